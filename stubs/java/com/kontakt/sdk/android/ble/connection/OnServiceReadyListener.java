// Plain stand-in for com.kontakt.sdk.android.ble.connection.OnServiceReadyListener (Kontakt.io
// Android SDK), which no registry serves here. Only the member the app calls.
package com.kontakt.sdk.android.ble.connection;

public interface OnServiceReadyListener {

    void onServiceReady();
}
