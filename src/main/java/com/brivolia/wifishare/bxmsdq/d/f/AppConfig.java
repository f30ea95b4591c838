/*
 * Process-wide mutable statics: a cached token, a default text and an enabled flag.
 */
package com.brivolia.wifishare.bxmsdq.d.f;

public class AppConfig {

    public static String cachedToken = null;

    public static String defaultText = "";

    public static boolean enabled = true;

}
