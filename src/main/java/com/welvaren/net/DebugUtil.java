/*
 * Forwards tagged messages to Android's Log at debug and verbose levels.
 */
package com.welvaren.net;

import android.util.Log;

public class DebugUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void dev(String tag, String msg) {
        Log.v(tag, msg);
    }
}
