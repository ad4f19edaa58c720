// Plain stand-in for com.kontakt.sdk.android.common.profile.IBeaconDevice (Kontakt.io Android SDK),
// which no registry serves here. Only the getters the app calls.
package com.kontakt.sdk.android.common.profile;

public interface IBeaconDevice {

    String getUniqueId();

    int getMajor();

    int getMinor();

    int getRssi();

    int getTxPower();

    double getDistance();
}
