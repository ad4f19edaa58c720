// Plain stand-in for com.kontakt.sdk.android.common.profile.IBeaconRegion (Kontakt.io Android SDK),
// which no registry serves here. The app uses it only as a type.
package com.kontakt.sdk.android.common.profile;

public interface IBeaconRegion {
}
