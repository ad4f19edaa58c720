/*
 * Reads the device's ANDROID_ID from secure system settings through the given context's content
 * resolver.
 */
package com.daldanix.android.studiosystem.Helpers.Utilities;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtilities {

    public static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
