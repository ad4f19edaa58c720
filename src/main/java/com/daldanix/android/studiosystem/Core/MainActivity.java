package com.daldanix.android.studiosystem.Core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;

/**
 * Menu SOAP: MainMenuFragment w kontenerze activity_main; typ budowy menu przychodzi w extra "BUILDTYPE".
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Added only on first creation. After recreation the restored fragment stays.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_main, MainMenuFragment.newInstance())
                    .commit();
        }
    }

    public void setActionBarTitle(String title) {
        // With no action bar in the theme the title is simply not set.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }

    /**
     * Wstecz zamyka najpierw otwarte ekrany, a z samego menu wylogowuje.
     */
    @Override
    public void onBackPressed() {
        // setResult must come before super, which finishes the activity when no entry is left.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setResult(Const.REESULT_LOGOFF);
        }
        super.onBackPressed();
    }
}
