/*
 * Shows two tabs in a bottom bar, swapping one fragment into a shared container, and scans for
 * iBeacons while the activity is started. Location permission is checked in onCreate. Scanning
 * starts in onStart if the permission was already granted, or right after the user grants it, and
 * a refusal closes the screen. Each beacon update is stored in the application object and then
 * announced to every registered DataUpdateListener. onStop stops and drops the proximity manager,
 * so the next start builds a new one.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przypisanie;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Przypisanie wózków i osprzętu (Linde): zakładki lindeAssignForkliftsFragment i lindeAssignToolsFragment
 * w R.id.tab_assign_content. Beacony w zasięgu trafiają do StudioSystemApp, a zarejestrowane
 * fragmenty dostają każdą zmianę listy przez DataUpdateListener.
 */
public class lindeAssignActivity extends AppCompatActivity {

    /**
     * The callback carries no data. When it fires, the current beacon list is the one just stored
     * through updateBeaconList.
     */
    public interface DataUpdateListener {
        void onDataUpdate();
    }

    /**
     * Access goes through the three synchronized methods below, which all lock this activity.
     */
    private List<DataUpdateListener> mListeners = new ArrayList<>();

    /**
     * Set only once location permission is known to be granted. onStart reads it to decide whether
     * to scan.
     */
    public boolean isLocalizationEnabled = false;
    private ProximityManager proximityManager;
    /**
     * This is the application context cast to StudioSystemApp, and the cast throws if the
     * application class is a different one.
     */
    private StudioSystemApp myBeacons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_assign);

        myBeacons = (StudioSystemApp) getApplicationContext();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 3 is matched again in onRequestPermissionsResult. Until the user
            // answers, isLocalizationEnabled stays false and onStart does not scan.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
        } else {
            isLocalizationEnabled = true;
        }

        // Zakładki: wózki / osprzęt
        BottomBar bottomBar = findViewById(R.id.bottomBarAssign);
        bottomBar.setItems(R.xml.tabs_linde_assign);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // Each selection builds a new fragment instance, so this activity keeps no state
                // for the tab that was left.
                if (tabId == R.id.tab_forklift) {
                    replaceTabFragment(lindeAssignForkliftsFragment.newInstance());
                }
                if (tabId == R.id.tab_tools) {
                    replaceTabFragment(lindeAssignToolsFragment.newInstance());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This also runs when the screen comes back from the background, and it rebuilds the
        // manager that onStop cleared.
        if (isLocalizationEnabled) startScanning();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The manager is null when scanning never started, for example while the permission
        // request is still pending.
        if (proximityManager != null) {
            proximityManager.stopScanning();
            proximityManager.disconnect();
            // Clearing it makes startScanning create a fresh manager next time.
            proximityManager = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in onCreate is handled here.
        if (requestCode == 3) {
            // Android returns an empty grantResults when the request is interrupted, and here that
            // counts as a refusal, which finishes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isLocalizationEnabled = true;
                startScanning();
            } else {
                finish();
            }
        }
    }

    private void startScanning() {
        // An existing manager is reused. A new one is made on first use or after onStop has
        // cleared it.
        if (proximityManager == null) proximityManager = ProximityManagerFactory.create(this);
        proximityManager.setIBeaconListener(new IBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {
            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region) {
                // The whole list is handed to the application object, then listeners are told. The
                // discovery and loss callbacks do nothing, so this is the only path here that
                // changes the stored list.
                myBeacons.updateBeaconList(iBeacons);
                dataUpdated();
            }

            @Override
            public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) {
            }
        });
        // Scanning is started from this callback, which fires once the SDK service is ready.
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                try {
                    proximityManager.startScanning();
                } catch (Exception e) {
                }
            }
        });
    }

    public void replaceTabFragment(Fragment mFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag is the fragment's class name. Replace removes whatever fragment the container
        // held before.
        transaction.replace(R.id.tab_assign_content, mFragment, mFragment.getClass().getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    public synchronized void registerDataUpdateListener(DataUpdateListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unregisterDataUpdateListener(DataUpdateListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void dataUpdated() {
        // Iterating over a copy lets a listener unregister itself inside onDataUpdate without a
        // ConcurrentModificationException.
        for (DataUpdateListener listener : new ArrayList<>(mListeners)) {
            listener.onDataUpdate();
        }
    }

    public void setActionBarTitle(String title) {
        // This does nothing when the activity has no action bar.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }
}
