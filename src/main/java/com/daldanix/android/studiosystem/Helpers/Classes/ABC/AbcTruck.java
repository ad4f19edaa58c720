/*
 * Holds a vehicle's plates, driver, phone, location and description as text, each defaulting to
 * "nie pobrano". The driver name is the only value transformed on the way in: its setter
 * capitalises each word, and getDriverFirstName reads that stored form to cut out the first word.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.ABC;

import org.apache.commons.lang3.text.WordUtils;

public class AbcTruck {

    private String registryPlate = "nie pobrano";
    private String secondeRegistryPlate = "nie pobrano";
    private String driverName = "nie pobrano";
    private String driverPhone = "nie pobrano";
    private String gpsLocation = "nie pobrano";
    private String description = "nie pobrano";

    public String getRegistryPlate() {
        return registryPlate;
    }

    public void setRegistryPlate(String registryPlate) {
        this.registryPlate = registryPlate;
    }

    public String getSecondeRegistryPlate() {
        return secondeRegistryPlate;
    }

    public void setSecondeRegistryPlate(String secondeRegistryPlate) {
        this.secondeRegistryPlate = secondeRegistryPlate;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        // capitalizeFully lowercases the whole text and then uppercases the first letter of each
        // whitespace-separated word, so "eXAMPLE dRIVER" is stored as "Example Driver".
        this.driverName = WordUtils.capitalizeFully(driverName);
    }

    /**
     * Returns the text before the first space, so "Example Driver" gives "Example", and a name
     * with no space comes back whole; the default "nie pobrano" contains a space, so before
     * setDriverName runs this returns "nie".
     */
    public String getDriverFirstName() {
        if(this.driverName.contains(" ")){
            return this.driverName.substring(0, this.driverName.indexOf(' '));
        }else {
            return this.driverName;
        }
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getGpsLocation() {
        return gpsLocation;
    }

    public void setGpsLocation(String gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
