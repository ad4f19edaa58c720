/*
 * Holds the address parts, date and time window of one order stop, and joins them into display
 * strings.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.ABC;

/**
 * A loading or landing place of an order: address, date (yyyy-MM-dd) and time window (HH:mm).
 */
public class AbcLocationPoint {

    /**
     * Every field starts empty, so the joined strings never contain "null" unless a setter stores
     * null.
     */
    private String city = "";
    private String name = "";
    private String adress = "";
    private String number = "";
    private String date = "";
    private String timeFrom = "";
    private String timeUntil = "";
    private String countryCode = "";
    private String postalCode = "";

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public void setTimeUntil(String timeUntil) {
        this.timeUntil = timeUntil;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryAndPostal() {
        // Example: country PL and postal code 12-345 give "PL 12-345"; with neither set the result
        // is a single space.
        return countryCode + " " + postalCode;
    }

    public String getDateAndTime() {
        // Example: date D from 08:00 until 16:00 gives "D 08:00 - 16:00"; with nothing set the
        // result is two spaces, a hyphen and a space.
        return date + " " + timeFrom + " - " + timeUntil;
    }

    public String getDateAndTime2Line() {
        // Same parts as getDateAndTime, but a line break takes the place of the first space, so
        // the date and the time window sit on two lines.
        return date + "\n" + timeFrom + " - " + timeUntil;
    }
}
