/*
 * Keeps the logged-in user's profile strings and a session id in static fields, so every caller in
 * the process reads and writes one shared copy, whatever instance it goes through. Each value is
 * null until its setter runs, passing null clears it, and all values are lost when the process
 * ends. The getters and setters do nothing beyond plain reads and assignments.
 */
package com.daldanix.android.studiosystem.Helpers.Extenders;

import android.app.Application;

public class StudioUserData extends Application {
    /**
     * Session id, set independently of the user fields that follow.
     */
    private static String cSessionID;

    private static String uUsername;
    private static String uMagazyn;
    private static String uOddzial;
    private static String uRolasys;
    private static String uImie;
    private static String uNazwisko;
    private static String uEmail;
    private static String uStanowisko;
    private static String uNridodn;
    private static String uMPK;

    public static String getuUsername() {
        return uUsername;
    }

    /**
     * A later call from any part of the app overwrites the value for all readers.
     */
    public static void setuUsername(String uUsername) {
        StudioUserData.uUsername = uUsername;
    }

    public static String getuMagazyn() {
        return uMagazyn;
    }

    public static void setuMagazyn(String uMagazyn) {
        StudioUserData.uMagazyn = uMagazyn;
    }

    public static String getuOddzial() {
        return uOddzial;
    }

    public static void setuOddzial(String uOddzial) {
        StudioUserData.uOddzial = uOddzial;
    }

    public static String getuRolasys() {
        return uRolasys;
    }

    public static void setuRolasys(String uRolasys) {
        StudioUserData.uRolasys = uRolasys;
    }

    public static String getuImie() {
        return uImie;
    }

    public static void setuImie(String uImie) {
        StudioUserData.uImie = uImie;
    }

    public static String getuNazwisko() {
        return uNazwisko;
    }

    public static void setuNazwisko(String uNazwisko) {
        StudioUserData.uNazwisko = uNazwisko;
    }

    public static String getuEmail() {
        return uEmail;
    }

    public static void setuEmail(String uEmail) {
        StudioUserData.uEmail = uEmail;
    }

    public static String getuStanowisko() {
        return uStanowisko;
    }

    public static void setuStanowisko(String uStanowisko) {
        StudioUserData.uStanowisko = uStanowisko;
    }

    public static String getuNridodn() {
        return uNridodn;
    }

    public static void setuNridodn(String uNridodn) {
        StudioUserData.uNridodn = uNridodn;
    }

    public static String getuMPK() {
        return uMPK;
    }

    public static void setuMPK(String uMPK) {
        StudioUserData.uMPK = uMPK;
    }

    /**
     * Returns null if setcSessionID has not been called yet in this process.
     */
    public static String getcSessionID() {
        return cSessionID;
    }

    public static void setcSessionID(String cSessionID) {
        StudioUserData.cSessionID = cSessionID;
    }
}
