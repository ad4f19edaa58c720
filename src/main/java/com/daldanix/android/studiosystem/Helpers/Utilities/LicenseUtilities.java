/*
 * Normalises a REST base address and keeps connection settings in the private "settings_rest"
 * preferences file. A static helper shapes raw input into an https address ending in api/.
 * Instance methods wrap a context and read or write the address, a license selection id and title,
 * and an SSL flag. Every instance method first checks the context: when it is null, readers return
 * a neutral value (false, -1 or null) and writers do nothing. Writes use apply, so they are saved
 * asynchronously rather than before the call returns.
 */
package com.daldanix.android.studiosystem.Helpers.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

public class LicenseUtilities {

    private static final String PREFS_NAME = "settings_rest";
    private static final String PARAM_REST_URI = "rest_uri";
    private static final String IGNORE_SSL = "false";
    private static final String PARAM_SELECTION_ID = "license_selection_id";
    private static final String PARAM_SELECTION_TITLE = "license_selection_title";

    private static final String REQUIRED_PROTOCOL = "https://";
    private static final String URL_PREFIX = "https://";
    private static final String URL_SUFFIX = "api/";

    private Context mContext;

    public static String getValidUri(String uri)
    {
        if(uri.charAt(uri.length()-1) != '/') {
            uri += "/";
        }
        if(!uri.contains("https://")) {
            uri = URL_PREFIX + uri;
        }
        if(!uri.endsWith(URL_SUFFIX)) {
            uri += URL_SUFFIX;
        }
        return uri;
    }

    public LicenseUtilities(Context context) {
        mContext = context;
    }

    public boolean hasRestUri() {
        if(mContext == null) return false;
        return mContext.getSharedPreferences(PREFS_NAME, 0).contains(PARAM_REST_URI);
    }

    /**
     * Adds a trailing slash on read so callers can append paths directly. An empty stored string
     * is returned unchanged, and a missing key gives null.
     */
    public String getRestUri() {
        if(mContext == null) return null;
        String result = mContext.getSharedPreferences(PREFS_NAME, 0).getString(PARAM_REST_URI, null);
        if(result != null && result.length() > 0 && result.charAt(result.length()-1) != '/') {
            result += "/";
        }
        return result;
    }

    public void setRestUri(String restUri) {
        if(mContext == null) return;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putString(PARAM_REST_URI, restUri);
        editor.apply();
    }

    public boolean isHttps(String restUri) {
        return (restUri.contains(REQUIRED_PROTOCOL));
    }

    public boolean isValid(String restUri) {
        return Patterns.WEB_URL.matcher(restUri).matches();
    }

    public boolean hasLicenseSelection() {
        if(mContext == null) return false;
        return mContext.getSharedPreferences(PREFS_NAME, 0).contains(PARAM_SELECTION_ID);
    }

    public void setSelectionId(int id) {
        if(mContext == null) return;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putInt(PARAM_SELECTION_ID, id);
        editor.apply();
    }

    public int getSelectionId() {
        if(mContext == null) return -1;
        // -1 is returned both when no selection has been saved and when there is no context.
        return mContext.getSharedPreferences(PREFS_NAME, 0).getInt(PARAM_SELECTION_ID, -1);
    }

    public void setSelectionTitle(String title) {
        if(mContext == null) return;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putString(PARAM_SELECTION_TITLE, title);
        editor.apply();
    }

    public String getSelectionTitle() {
        if(mContext == null) return null;
        return mContext.getSharedPreferences(PREFS_NAME, 0).getString(PARAM_SELECTION_TITLE, null);
    }

    public void setIgnoreSSL(Boolean ignoreSSL) {
        if(mContext == null) return;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putBoolean(IGNORE_SSL, ignoreSSL);
        editor.apply();
    }

    public Boolean getIgnoreSSL() {
        if(mContext == null) return null;
        // Returns false when nothing has been saved, but null when there is no context, so callers
        // unboxing the result must check for null.
        return mContext.getSharedPreferences(PREFS_NAME, 0).getBoolean(IGNORE_SSL, false);
    }
}
