package com.daldanix.android.studiosystem.Helpers.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestResponse;

/**
 * Klasa zajmująca się obsługą przechowywania i manipulacji licencjami.
 */
public class LicenseManager {
    /**
     * Licenses live in their own preferences file, as a count under COUNT_KEY plus one JSON entry
     * per slot under "license_0", "license_1" and so on.
     */
    private static final String PREFS_NAME = "licenses_list";
    private Context mContext;

    private static final String COUNT_KEY = "license_count";
    private static final String LICENSE_ID_KEY = "license_";

    /**
     * Konstruktor pusty.
     */
    public LicenseManager() {
        this.mContext = null;
    }

    /**
     * Konstruktor jawny - z użyciem kontekstu.
     *
     * @param context Kontekst Activity.
     */
    public LicenseManager(Context context) {
        this.mContext = context;
    }

    /**
     * Zwraca ilość przechowywanych licencji.
     *
     * @return Ilość przechowywanych licencji.
     */
    public int getLicensesCount() {
        // Every method treats a null context as an empty store instead of throwing.
        if (mContext == null)
            return 0;

        SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPrefs.getInt(COUNT_KEY, 0);
    }

    /**
     * Zwraca licencję na wskazanej pozycji.
     *
     * @param i Pozycja licencji w tablicy (zaczyna się do zera).
     * @return Licencja jako RestResponse, null gdy pusta ścieżka danych lub index poza dopuszczalnym.
     */
    public RestResponse getLicenseAtIndex(int i) {
        if (mContext == null)
            return null;

        // The stored count, not key presence, bounds valid indices; slots at or above it may still
        // hold stale JSON left by removals.
        int count = getLicensesCount();

        if (i < 0 || i >= count)
            return null;

        SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String licenseJson = sharedPrefs.getString(LICENSE_ID_KEY + Integer.toString(i), null);
        if (licenseJson == null)
            return null;

        // The same lenient Gson setup with this date format must be used for both reading and
        // writing, or stored dates may fail to parse.
        Gson gson = new GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        return gson.fromJson(licenseJson, RestResponse.class);
    }

    /**
     * Sprawdza, czy licencja o zadanym id znajduje się w zasobach.
     *
     * @param licenseNumber Numer id licencji.
     * @return Czy licencja istnieje, czy nie.
     */
    public boolean containsLicenseByKey(String licenseNumber) {
        if (mContext == null)
            return false;

        int count = getLicensesCount();
        if (count == 0)
            return false;

        for (int i = 0; i < count; i++) {
            RestResponse testResp = getLicenseAtIndex(i);

            // Matching ignores case, so "AB1" and "ab1" count as the same license. Each iteration
            // deserializes one stored entry.
            if (testResp.licenseNumber.toLowerCase().equals(licenseNumber.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Zwraca pozycję w tablicy, na jakiej znajduje się wskazana licencja. Jeśli nie istnieje, zwraca -1.
     *
     * @param licenseNumber Numer id licencji.
     * @return Pozycja w tablicy wskazanej licencji lub -1 - jeśli nie takowej w zbiorze.
     */
    public int getIndexOfLicenseByKey(String licenseNumber) {
        if (mContext == null)
            return -1;

        int count = getLicensesCount();
        if (count == 0)
            return -1;

        for (int i = 0; i < count; i++) {
            RestResponse testResp = getLicenseAtIndex(i);
            // This is the same case-insensitive match as containsLicenseByKey, and the first
            // matching index is returned.
            if (testResp.licenseNumber.toLowerCase().equals(licenseNumber.toLowerCase())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Zapisuje do trwałego magazynu ilość obecnie przechowywanych licencji.
     *
     * @param i Ilość licencji.
     */
    private void updateCount(int i) {
        if (mContext == null)
            return;

        SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putInt(COUNT_KEY, i);
        prefsEditor.apply();
    }

    /**
     * Dodaje nową licencję do trwałego zbioru na końcu tablicy.
     *
     * @param resp Odpowiedź serwera jako RestResponse.
     * @return Czy dodanie się powiodło (false - nie udało się lub licencja o tym id istnieje).
     */
    public boolean addLicense(RestResponse resp) {
        if (mContext == null)
            return false;

        // Duplicates are rejected, so an existing license is never overwritten here.
        if (containsLicenseByKey(resp.licenseNumber))
            return false; //we don't handle updates for now

        int count = getLicensesCount();

        // The new entry goes at the slot equal to the current count; for example with 3 licenses
        // it is written to "license_3" and the count becomes 4.
        String key = LICENSE_ID_KEY + Integer.toString(count);

        Gson gson = new GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();
        String newLicenseJson = gson.toJson(resp, RestResponse.class);

        SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString(key, newLicenseJson);
        prefsEditor.apply();

        // The entry and the count are written in two separate apply() calls, so for a brief time
        // the new slot can exist while the count still has its old value.
        updateCount(count + 1);

        return true;
    }

    /**
     * Odpowiednik addLicense(), ale przypisuje wartości do miejsca w tablicy, gdzie znajduje się
     * istniejąca licencja.
     *
     * @param license Obiekt RestResponse.
     * @param i       Index w tablicy. Jeśli lokalizacja jest poza rozmiarem tabeli, operacja nie zostanie dokonana.
     */
    private void updateLicenseAtIndex(RestResponse license, int i) {
        if (mContext == null || license == null)
            return;

        int count = getLicensesCount();
        // Only existing slots can be overwritten; this method never grows the array.
        if (i < 0 || i >= count)
            return;

        String key = LICENSE_ID_KEY + Integer.toString(i);

        Gson gson = new GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        String licenseJson = gson.toJson(license, RestResponse.class);

        SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPrefs.edit();
        prefEditor.putString(key, licenseJson);
        prefEditor.apply();
    }

    /**
     * Rzeczywiste usunięcie licencji. TLDR - zapisze ostatnią licencję w tablicy w miejscu wskazanej oraz aktualizuje ilość licencji.
     *
     * @param i Miejsce w tablicy. Jeśli poza tabelą, operacja nie wykonana.
     */
    public void removeLicenseAtIndex(int i) {
        if (mContext == null)
            return;

        int count = getLicensesCount();
        if (i < 0 || i >= count)
            return;

        // Swap-with-last removal keeps slots 0..count-1 contiguous but changes order. For example,
        // removing index 1 of 4 copies slot 3 into slot 1 and sets the count to 3.
        if (i >= 0 && i < (count - 1)) {
            RestResponse lastResp = getLicenseAtIndex(count - 1);
            updateLicenseAtIndex(lastResp, i);
        }

        // The last slot's JSON is not deleted; it simply falls outside the count and will be
        // overwritten by the next addLicense.
        count--;
        updateCount(count);
    }
}
