/*
 * Passes tagged messages straight to Android's Log at info or error level.
 */
package com.lanvelor.fn.common.realname.util;

import android.util.Log;

public class RealNameLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
