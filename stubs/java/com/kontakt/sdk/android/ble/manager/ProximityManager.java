// Plain stand-in for com.kontakt.sdk.android.ble.manager.ProximityManager (Kontakt.io Android SDK),
// which no registry serves here. Only the members the app calls.
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;

/** Made by {@link ProximityManagerFactory#create}, which describes what it reports. */
public interface ProximityManager {

    void setIBeaconListener(IBeaconListener listener);

    void connect(OnServiceReadyListener onServiceReadyListener);

    void startScanning();

    void stopScanning();

    void disconnect();
}
