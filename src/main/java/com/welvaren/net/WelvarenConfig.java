/*
 * Lazily makes one shared config that holds the device's ANDROID_ID, read through the first
 * context passed in; later contexts are ignored. advertisingId is a separate static that starts
 * empty.
 */
package com.welvaren.net;

import android.content.Context;
import android.provider.Settings;

public class WelvarenConfig {
    public static String advertisingId = "";
    private static WelvarenConfig instance;
    public String deviceId;

    private WelvarenConfig(Context context) {
        this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static synchronized WelvarenConfig getInstance(Context context) {
        if (instance == null) {
            instance = new WelvarenConfig(context);
        }
        return instance;
    }
}
