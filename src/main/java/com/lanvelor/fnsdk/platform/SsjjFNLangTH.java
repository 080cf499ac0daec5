package com.lanvelor.fnsdk.platform;

// Thai, for region 5: the same servers as English
public class SsjjFNLangTH extends SsjjFNLangEN {
}
