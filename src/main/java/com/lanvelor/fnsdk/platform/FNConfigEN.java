package com.lanvelor.fnsdk.platform;

// The game's settings for the platform
public class FNConfigEN {
    public static String fn_gameId = "";
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
    public static String googlepublicKey = "";
    public static String CLIENT_ID = "";
    public static String CLIENT_KEY = "";
    // A custom domain for the SDK's servers; empty keeps the defaults
    public static String domainName = "";
    public static boolean needAccessFNServer = true;
    public static boolean isDebug = false;
    public static boolean isShowGameCenter = false;
    public static boolean isUseAssistant = false;
}
