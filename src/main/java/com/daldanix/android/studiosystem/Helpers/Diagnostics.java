/*
 * Writes messages to the Android error log, prefixed with "Diag: ".
 */
package com.daldanix.android.studiosystem.Helpers;

public class Diagnostics {

    public static void error(String TAG, String error) {
        android.util.Log.e(TAG, "Diag: " + error);
    }

}
