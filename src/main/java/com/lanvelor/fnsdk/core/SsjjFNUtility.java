package com.lanvelor.fnsdk.core;

// Stands where the SDK's hidden-string decoder goes: it decodes nothing and hands its argument
// back as given.
public class SsjjFNUtility {

    public static String dd(String s) {
        return s;
    }
}
