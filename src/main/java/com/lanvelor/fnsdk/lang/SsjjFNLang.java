/*
 * Holds the one language object from which the SDK reads its server addresses. setLang builds the
 * given subclass through its no-argument constructor and runs afterInit on it. Only after both
 * succeed does it publish the object, so getLang returns null until the first successful setLang.
 */
package com.lanvelor.fnsdk.lang;

public class SsjjFNLang {
    private static SsjjFNLang current;

    public boolean isHW;
    public String URL_UDP;
    public String URL_FXD;
    public String URL_FXD_TEST;
    public String URL_API;
    public String URL_SHARE;
    public String URL_INIT_INFO;
    public String URL_GET_IP;
    public String URL_FNS;
    public String URL_FNAPI;
    public String URL_FNSS;
    public String LOG_YD_URL;
    public String LOG_URL_YD_ERROR;
    public String LOG_URL_FN_ERROR;

    // Run once the language is made, after its own field set-up
    public void afterInit() {
    }

    public static void setLang(Class<? extends SsjjFNLang> langClass) {
        try {
            SsjjFNLang lang = langClass.getDeclaredConstructor().newInstance();
            lang.afterInit();
            current = lang;
        } catch (ReflectiveOperationException e) {
            // A subclass without a usable no-argument constructor, or one whose constructor
            // throws, ends up here, and current keeps its earlier value.
            throw new IllegalArgumentException("cannot make language " + langClass.getName(), e);
        }
    }

    public static SsjjFNLang getLang() {
        return current;
    }
}
