/*
 * Start screen that places the login form in its frame, passing it the device model, the app's
 * version name and the Android ID. It finishes itself when a menu it started returns the close
 * result.
 */
package com.daldanix.android.studiosystem.Core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.Helpers.Utilities.DeviceUtilities;
import com.daldanix.android.studiosystem.R;

/**
 * Aktywność startowa: pokazuje ekran logowania, menu otwierane po zalogowaniu wracają tutaj.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Only on first creation, so a recreated activity keeps the restored login fragment and
        // whatever was typed into it.
        if (savedInstanceState == null) {
            String appVersion;
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package name falls back to an empty version instead of stopping the
                // start.
                appVersion = "";
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.loginFrame, LoginFragment.newInstance(Build.MODEL, appVersion, DeviceUtilities.getAndroidId(this)))
                    .commit();
        }
    }

    /**
     * Menu zamknięte przez "Zamknij" kończy aplikację; wylogowanie wraca do formularza logowania.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Const.RESULT_CLOSE) {
            finish();
        }
    }
}
