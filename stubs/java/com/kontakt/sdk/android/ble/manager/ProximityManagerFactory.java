// Plain stand-in for com.kontakt.sdk.android.ble.manager.ProximityManagerFactory (Kontakt.io Android
// SDK, Bluetooth beacons: a device), which no registry serves here. Only create(Context) is called
// by the app.
//
// THE STAND-IN'S TEST HOOK: there is no radio here, so the "beacons in range" are the ones a test
// registers: registerBeacon(new StandInIBeaconDevice(uniqueId, major, minor, rssi, txPower,
// distance)), removeBeacon(uniqueId), clearBeacons(). Callbacks come on the main looper (under
// Robolectric: idle the main looper to receive them).
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * connect() reports onServiceReady. startScanning() reports onIBeaconDiscovered for each
 * registered beacon this manager has not reported yet, onIBeaconLost for each it reported that is
 * no longer registered, then onIBeaconsUpdated with all registered beacons; a scanning manager
 * reports again in this way whenever a test registers or removes a beacon. stopScanning() and
 * disconnect() end the reports.
 */
public final class ProximityManagerFactory {

    private static final IBeaconRegion EVERYWHERE = new IBeaconRegion() {
    };
    private static final List<IBeaconDevice> beacons = new ArrayList<>();
    private static final List<StandInProximityManager> scanning = new ArrayList<>();

    private ProximityManagerFactory() {
    }

    public static ProximityManager create(Context context) {
        return new StandInProximityManager();
    }

    /** Test hook: puts a beacon in range, replacing a registered one with the same unique id. */
    public static synchronized void registerBeacon(IBeaconDevice beacon) {
        removeById(beacon.getUniqueId());
        beacons.add(beacon);
        reportToScanning();
    }

    /** Test hook: takes the beacon with this unique id out of range. */
    public static synchronized void removeBeacon(String uniqueId) {
        removeById(uniqueId);
        reportToScanning();
    }

    /**
     * Test hook, for the start of a test: forgets every beacon and every scanning manager (those
     * of earlier tests too) without reporting anything.
     */
    public static synchronized void clearBeacons() {
        beacons.clear();
        scanning.clear();
    }

    private static void removeById(String uniqueId) {
        for (int i = beacons.size() - 1; i >= 0; i--) {
            if (beacons.get(i).getUniqueId().equals(uniqueId)) beacons.remove(i);
        }
    }

    private static void reportToScanning() {
        for (StandInProximityManager manager : scanning) manager.postReport();
    }

    private static synchronized List<IBeaconDevice> registeredBeacons() {
        return new ArrayList<>(beacons);
    }

    private static final class StandInProximityManager implements ProximityManager {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Map<String, IBeaconDevice> reported = new LinkedHashMap<>();
        private IBeaconListener listener;
        private volatile boolean connected;
        private volatile boolean isScanning;

        @Override
        public void setIBeaconListener(IBeaconListener listener) {
            this.listener = listener;
        }

        @Override
        public void connect(final OnServiceReadyListener onServiceReadyListener) {
            connected = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected && onServiceReadyListener != null) onServiceReadyListener.onServiceReady();
                }
            });
        }

        @Override
        public void startScanning() {
            isScanning = true;
            synchronized (ProximityManagerFactory.class) {
                if (!scanning.contains(this)) scanning.add(this);
            }
            postReport();
        }

        @Override
        public void stopScanning() {
            isScanning = false;
            synchronized (ProximityManagerFactory.class) {
                scanning.remove(this);
            }
        }

        @Override
        public void disconnect() {
            stopScanning();
            connected = false;
        }

        void postReport() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report();
                }
            });
        }

        private void report() {
            if (!isScanning || listener == null) return;
            List<IBeaconDevice> inRange = registeredBeacons();
            Map<String, IBeaconDevice> lost = new LinkedHashMap<>(reported);
            for (IBeaconDevice beacon : inRange) {
                lost.remove(beacon.getUniqueId());
                if (reported.put(beacon.getUniqueId(), beacon) == null) listener.onIBeaconDiscovered(beacon, EVERYWHERE);
            }
            for (IBeaconDevice beacon : lost.values()) {
                reported.remove(beacon.getUniqueId());
                listener.onIBeaconLost(beacon, EVERYWHERE);
            }
            listener.onIBeaconsUpdated(inRange, EVERYWHERE);
        }
    }
}
