// Plain stand-in for com.kontakt.sdk.android.common.KontaktSDK (Kontakt.io Android SDK, Bluetooth
// beacons: a device), which no registry serves here. Only the member the app calls.
package com.kontakt.sdk.android.common;

import android.content.Context;

/** Nothing to set up here: the stand-in's beacons come from ProximityManagerFactory's test hook. */
public final class KontaktSDK {

    private static final KontaktSDK INSTANCE = new KontaktSDK();

    private KontaktSDK() {
    }

    public static KontaktSDK initialize(Context context) {
        return INSTANCE;
    }
}
