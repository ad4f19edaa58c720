/*
 * Fixed build switches: every check returns false, so any code gated on them takes its false path.
 */
package com.daldanix.android.studiosystem.Helpers.Utilities;

public class AppVersion {

    private static final String FLAVOUR_ABC = "abc";
    private static final String FLAVOUR_DEMO = "demo";

    public static boolean isAbc() {
        return false;
    }

    public static boolean isDemo() {
        return false;
    }

    public static boolean supportsNewApi() {
        return false;
    }
}
