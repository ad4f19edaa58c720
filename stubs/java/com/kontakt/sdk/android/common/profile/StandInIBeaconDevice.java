// Part of the plain stand-in for the Kontakt.io Android SDK (Bluetooth beacons), which no registry
// serves here: a beacon that a test registers with ProximityManagerFactory.registerBeacon.
package com.kontakt.sdk.android.common.profile;

public class StandInIBeaconDevice implements IBeaconDevice {

    private final String uniqueId;
    private final int major;
    private final int minor;
    private final int rssi;
    private final int txPower;
    private final double distance;

    public StandInIBeaconDevice(String uniqueId, int major, int minor, int rssi, int txPower, double distance) {
        this.uniqueId = uniqueId;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.txPower = txPower;
        this.distance = distance;
    }

    @Override public String getUniqueId() { return uniqueId; }

    @Override public int getMajor() { return major; }

    @Override public int getMinor() { return minor; }

    @Override public int getRssi() { return rssi; }

    @Override public int getTxPower() { return txPower; }

    @Override public double getDistance() { return distance; }
}
