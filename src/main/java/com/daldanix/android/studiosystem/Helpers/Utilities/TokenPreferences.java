package com.daldanix.android.studiosystem.Helpers.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Klasa zajmująca się trzymaniem i obsługą tokenu odświeżającego w preferencjach.
 */
public class TokenPreferences {
    /**
     * Separate preferences file for the token, kept apart from the license store.
     */
    private static final String PREFS_NAME = "token_preferences";
    private static final String PARAM_REFRESH_TOKEN = "refresh_token";

    private Context mContext;

    /**
     * Konstruktor pusty.
     */
    public TokenPreferences() {
        this.mContext = null;
    }

    /**
     * Konstruktor jawny - z użyciem kontekstu.
     * @param context Kontekst Activity.
     */
    public TokenPreferences(Context context) {
        this.mContext = context;
    }

    /**
     * Ustawia refresh token w preferencjach.
     * @param refreshToken Refresh token.
     */
    public void setRefreshToken(String refreshToken) {
        // With a null context, the token is silently not saved.
        if (mContext == null)
            return;

        SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPrefs.edit();

        // Passing null here removes the key, so getRefreshToken will then return null.
        prefEditor.putString(PARAM_REFRESH_TOKEN, refreshToken);
        prefEditor.apply();
    }

    /**
     * Zwraca refresh token z przechowywania.
     * @return Refresh token lub null - jeśli inicjalizacja braku mContext, lub brak tokenu.
     */
    public String getRefreshToken() {
        if (mContext == null)
            return null;

        SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPrefs.getString(PARAM_REFRESH_TOKEN, null);
    }

    /**
     * Usuwa refresh token z zasobów z wykorzystaniem odpowiednich komend SharedPreferences.
     */
    public void removeRefreshToken() {
        if (mContext == null)
            return;

        SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPrefs.edit();

        // The remove() call on the same editor wins at commit, so the key ends up absent and
        // getRefreshToken returns null, not an empty string.
        prefEditor.putString(PARAM_REFRESH_TOKEN, "");
        prefEditor.remove(PARAM_REFRESH_TOKEN);
        prefEditor.apply();
    }
}
