/*
 * Loads one completion order's forklift, batteries, chargers and tools from a web service in
 * background tasks, then reveals a bottom tab bar whose tabs swap the matching fragments into the
 * content area. Each task fills its own fields or list on the main thread, sets a ready flag and
 * calls setupBottomBar, and the bar is shown only once all four flags are set. In parallel, when
 * fine location permission is held, a beacon scanner feeds the application-wide beacon list, picks
 * the strongest beacon and notifies registered listeners. Scanned codes from the menu are typed
 * into the focused edit field.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.daldanix.android.studiosystem.Core.SimpleQRScaner;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeBattery;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeCharger;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeTool;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class lindeStrKomplActivity extends AppCompatActivity {

    /**
     * Gates every use of proximityManager; set only when location permission is already granted in
     * onCreate or granted later in onRequestPermissionsResult.
     */
    public boolean isLocalizationEnabled = false;
    private BottomBar bottomBar;

    private ProximityManager proximityManager;
    /**
     * Application object that stores the latest beacon batch; onDataUpdate reads the beacons back
     * from it.
     */
    private StudioSystemApp myBeacons;
    /**
     * Beacon with the highest RSSI from the most recent non-empty update; it keeps its old value
     * when an update holds no beacons.
     */
    protected IBeaconDevice cSelectedDevice;

    /**
     * Filled from the first row of the forklift query when the order type is W; they stay empty
     * strings otherwise.
     */
    protected String orderDocument = "";
    protected String clientName = "";
    protected String forkliftModel = "";
    protected String forkliftSerial = "";
    protected String forkliftLocation = "";
    protected String forkliftRefnoPoz = "";
    protected String forkliftMore = "";
    protected Boolean forkliftChecked = false;
    protected String forkliftBeacon = "";
    protected String forkliftBarcode = "";
    protected String forkliftMessageBox = "";

    /**
     * One flag per background load; setupBottomBar shows the bar only when all four are true, so
     * the tasks may finish in any order.
     */
    private boolean batReady = false;
    private boolean chargReady = false;
    private boolean toolReady = false;
    private boolean kliftReady = false;

    /**
     * Appended to by the load tasks and never cleared here, so each list holds exactly the rows of
     * the single load started in onCreate.
     */
    protected List<LindeBattery> batteriesList = new ArrayList<>();
    protected List<LindeCharger> chargersList = new ArrayList<>();
    protected List<LindeTool> toolsList = new ArrayList<>();

    private String cRefno;
    private String cLicznik;
    private String cRefnoZlecenia;

    /**
     * Listeners notified by WSdataUpdated; created in onCreate after the tasks start, which is
     * safe because their onPostExecute is queued on the main thread and cannot run before onCreate
     * returns.
     */
    private List<WSDataUpdateListener> mListeners;

    /**
     * Callback for views that must refresh when order data or the selected beacon changes; the
     * argument is "BATTERY" after the battery load and an empty string after a beacon update.
     */
    public interface WSDataUpdateListener {
        void onWSDataUpdate(String type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_str_kompl_tabs);

        //NAV BAR
        bottomBar = findViewById(R.id.bottomBar);
        // Kept hidden until setupBottomBar has every load result, so tabs never open on
        // half-loaded lists.
        bottomBar.setVisibility(View.INVISIBLE);

        myBeacons = (StudioSystemApp) getApplicationContext();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 3 is the one handled in onRequestPermissionsResult; until the user
            // answers, isLocalizationEnabled stays false and onStart does not scan.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
        } else {
            isLocalizationEnabled = true;
        }

        // The launching intent must carry a TYP extra. W adds the forklift load and forklift tab;
        // any other value marks the forklift as ready at once so it cannot block the gate.
        if (getIntent().getStringExtra("TYP").equals("W")) {
            new getOrderForklift().execute();
        } else {
            kliftReady = true;
        }
        // Each task reads the ZLECENIE extra from the intent as the order key for its query.
        new getOrderBattery().execute();
        new getOrderCharger().execute();
        new getOrderTools().execute();

        //Observer init
        mListeners = new ArrayList<>();
    }

    /**
     * Called by every task when it finishes. Only the last call passes the gate and sets items and
     * badge counts. For type W with 2 batteries, 0 chargers and 3 tools the badges are 1, 2, 0 and
     * 3; without the forklift tab the same data gives 2, 0 and 3.
     */
    private void setupBottomBar() {
        if (batReady && chargReady && toolReady && kliftReady) {
            bottomBar.setVisibility(View.VISIBLE);

            //Bottom bar layout
            if (getIntent().getStringExtra("TYP").equals("W")) {
                bottomBar.setItems(R.xml.tabs_koml_str);
                bottomBar.getTabAtPosition(0).setBadgeCount(1);
                bottomBar.getTabAtPosition(1).setBadgeCount(batteriesList.size());
                bottomBar.getTabAtPosition(2).setBadgeCount(chargersList.size());
                bottomBar.getTabAtPosition(3).setBadgeCount(toolsList.size());
            } else {
                bottomBar.setItems(R.xml.tabs_koml_str_podzespoly);
                bottomBar.getTabAtPosition(0).setBadgeCount(batteriesList.size());
                bottomBar.getTabAtPosition(1).setBadgeCount(chargersList.size());
                bottomBar.getTabAtPosition(2).setBadgeCount(toolsList.size());
            }
        }

        //Bottom bar on click changes tabs
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // Each tab id sets the action bar title and swaps in a new instance of the
                // matching fragment; replaceTabFragment reuses an existing one of the same class
                // where it can.
                if (tabId == R.id.tab_forklift) {
                    getSupportActionBar().setTitle(getString(R.string.linde_wozki));
                    replaceTabFragment(lindeStrKomplForkliftsFragment.newInstance());
                }
                if (tabId == R.id.tab_battery) {
                    getSupportActionBar().setTitle(getString(R.string.linde_baterie));
                    replaceTabFragment(lindeStrKomplBatteriesFragment.newInstance());
                }
                if (tabId == R.id.tab_plug) {
                    getSupportActionBar().setTitle(getString(R.string.linde_prostowniki));
                    replaceTabFragment(lindeStrKomplChargersFragment.newInstance());
                }
                if (tabId == R.id.tab_tools) {
                    getSupportActionBar().setTitle(getString(R.string.linde_osprzet));
                    replaceTabFragment(lindeStrKomplToolsFragment.newInstance());
                }
                if (tabId == R.id.tab_summary) {
                    getSupportActionBar().setTitle(getString(R.string.uni_podsumowanie));
                    replaceTabFragment(lindeStrKomplSummaryFragment.newInstance());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Creates the manager ahead of startScanning, so the null check in onResume skips a second
        // connect right after onStart.
        if (isLocalizationEnabled && proximityManager == null) {
            proximityManager = ProximityManagerFactory.create(this);
        }

        if (isLocalizationEnabled)
            startScanning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches a pause followed directly by a resume: onPause nulled the manager and onStart
        // was not called again, so scanning restarts here.
        if (isLocalizationEnabled && proximityManager == null)
            startScanning();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The manager is released on pause and rebuilt in onStart or onResume. onStop repeats this
        // inside a try, because a second stopScanning on the already-nulled manager would otherwise
        // throw.
        if (isLocalizationEnabled)
            proximityManager.stopScanning();
        if (isLocalizationEnabled)
            proximityManager.disconnect();
        if (isLocalizationEnabled)
            proximityManager = null;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                return;
            }
            // Grant turns on localization and starts scanning right away, because onStart has
            // already run with the flag off; denial closes the activity.
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isLocalizationEnabled = true;
                    startScanning();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * startScanning is reached from onStart, onResume and the permission grant, so it creates the
     * manager lazily and sets the beacon listener. Scanning can only begin once the service-ready
     * callback fires.
     */
    private void startScanning() {
        if (proximityManager == null)
            proximityManager = ProximityManagerFactory.create(this);
        // The listener is attached before connect so no update batch arrives without a handler.
        proximityManager.setIBeaconListener(createIBeaconListener());
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                try {
                    // The SDK allows scanning only after its service is bound, which is why this
                    // call sits in the ready callback; any failure is ignored and scanning simply
                    // does not run.
                    proximityManager.startScanning();
                } catch (Exception e) {
                }
            }
        });
    }

    private IBeaconListener createIBeaconListener() {
        // Only update batches drive selection; discovery and loss callbacks do nothing, so a lost
        // beacon stays chosen until the stored list changes.
        return new IBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {

            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region) {
                // The batch is stored in the application object first, because onDataUpdate reads
                // beacons from there rather than from this argument.
                myBeacons.updateBeaconList(iBeacons);
                onDataUpdate();
            }

            @Override
            public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) {

            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_scan) {
            // Request code 2 is the one onActivityResult checks to take the scanned CODE extra.
            Intent intentScan = new Intent(this, SimpleQRScaner.class);
            startActivityForResult(intentScan, 2);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentScan) {
        super.onActivityResult(requestCode, resultCode, intentScan);
        if (requestCode == 2) { //Intent do SKANOWANIA
            if (intentScan != null) {  //Jesli uda sie odczytac kod 2D/kreskowy
                if (intentScan.getStringExtra("CODE") != null) {
                    try {
                        // Works only when the focused view is a MaterialEditText; a null focus or
                        // another view type throws, and the exception is dropped so the scan is
                        // ignored.
                        MaterialEditText tc1 = (MaterialEditText) getCurrentFocus();
                        tc1.setText(intentScan.getStringExtra("CODE"));
                        // A down and up Enter pair makes the field's key handling react as if the
                        // user typed the code and pressed Enter.
                        KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                        KeyEvent kevent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
                        tc1.dispatchKeyEvent(keyEvent1);
                        tc1.dispatchKeyEvent(kevent2);
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    public void replaceTabFragment(Fragment mFragment) {
        // The fragment class name serves as both back-stack entry name and fragment tag, so there
        // is at most one entry per fragment class.
        String backStateName = mFragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        // With flags 0 this pops everything above the named entry and leaves that entry on top.
        // Battery, then charger, then battery again pops the charger entry and shows the first
        // battery fragment without creating a new one.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        // A fragment is added only when it is neither on the back stack nor found by tag; if the
        // tag exists but the entry was not popped, nothing changes.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) { //fragment not in back stack, create it.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.tab_content, mFragment, backStateName);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(backStateName);
            transaction.commit();
        }
    }

    public void onDataUpdate() {
        // Copies the stored beacons into a local list so the selection loop iterates a snapshot
        // rather than the application's list.
        ArrayList<IBeaconDevice> mAllBeacons = new ArrayList<>();
        mAllBeacons.addAll(myBeacons.getAllBeacons());

        if (mAllBeacons.size() > 0) {
            IBeaconDevice selected = null;

            try {
                for (IBeaconDevice ibd : mAllBeacons) {
                    if (selected == null) {
                        selected = ibd;
                    }
                    // RSSI values are negative dBm, so the larger value is the stronger signal:
                    // -60 beats -75. On a tie the earlier beacon stays selected.
                    if (ibd.getRssi() > selected.getRssi()) {
                        selected = ibd;
                    }
                }
            } catch (Exception e) {
                Log.e("Beacon", "No device to pick");
            }

            this.cSelectedDevice = selected;
            // Notifies every listener with an empty type so views can react to the new selected
            // beacon.
            WSdataUpdated("");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same release as in onPause; after a pause the manager is already null, and the resulting
        // exception is caught so stopping continues.
        try {
            if (isLocalizationEnabled)
                proximityManager.stopScanning();
            if (isLocalizationEnabled)
                proximityManager.disconnect();
            if (isLocalizationEnabled)
                proximityManager = null;
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized together with unregister and WSdataUpdated so the list is not changed while it
     * is being iterated from another thread.
     */
    public synchronized void registerWSDataUpdateListener(WSDataUpdateListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unregisterWSDataUpdateListener(WSDataUpdateListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void WSdataUpdated(String from) {
        for (WSDataUpdateListener listener : mListeners) {
            listener.onWSDataUpdate(from);
        }
    }

    @Override
    public void onBackPressed() {
        // Back on tab 0 asks for confirmation before finishing; on any other tab it only jumps
        // back to tab 0, which is the forklift tab for type W and the battery tab otherwise.
        if (bottomBar.getCurrentTabPosition() == 0) {
            new AlertDialog.Builder(lindeStrKomplActivity.this)
                    .setTitle("Zamknąć kompletację?")
                    .setMessage("")
                    .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.alert_no), null).show();
        } else {
            bottomBar.selectTabAtPosition(0);
        }
    }

    //Get forklift to build
    private class getOrderForklift extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            // Runs off the main thread: fetches a refno, a document number built from the given
            // pattern, and the order positions; only the positions array is returned to
            // onPostExecute.
            cRefno = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0", "ZLK", "#RRRR-#MM-#XXXXX#TYP");
            return WebService.linde_str_pobierz_pozycje(getIntent().getStringExtra("ZLECENIE"));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        // Only the first row is used; any further rows are ignored.
                        JSONObject jo = result.getJSONObject(0);
                        orderDocument = jo.optString("NRDOKUMENTU");
                        clientName = jo.optString("SKROCO");
                        forkliftModel = jo.optString("NAZWA2");
                        forkliftSerial = jo.optString("SERIA");
                        forkliftLocation = jo.optString("MAGAZYN");
                        forkliftMore = jo.optString("UWAGI");
                        forkliftBeacon=jo.optString("PALETAKOD");
                        forkliftRefnoPoz = jo.optString("REFNO_POZYCJA");

                        // Keeps the part of REFNO before the first dot, so "1234.5" becomes
                        // "1234", while a value without a dot is kept whole.
                        if(jo.optString("REFNO").contains(".")) {
                            cRefnoZlecenia = jo.optString("REFNO").substring(0,jo.optString("REFNO").indexOf('.'));
                        } else {
                            cRefnoZlecenia = jo.optString("REFNO");
                        }
                    } catch (Exception e) {
                        // A JSON failure leaves the fields assigned before it and the rest empty;
                        // the ready flag is still set below.
                        Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty result means the forklift is already completed: both labels get
                    // that text, tab 0 is hidden and the battery fragment is shown instead.
                    forkliftModel = "Skompletowano";
                    forkliftSerial = "Skompletowano";
                    bottomBar.getTabAtPosition(0).setVisibility(View.GONE);
                    replaceTabFragment(lindeStrKomplBatteriesFragment.newInstance());
                    Toast.makeText(getBaseContext(), "Wózek jest już skompletowany.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
            // Set on every path, including a null result, so a failed request still lets the bar
            // appear.
            kliftReady = true;
            setupBottomBar();
        }

        private void showAlertDialogButtonClicked(String uwagi) {
            // Create an alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(lindeStrKomplActivity.this);
            builder.setTitle("Uwagi");
            builder.setMessage(uwagi);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }


    //Get batteries to install
    private class getOrderBattery extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            // Background query for the batteries of the order; a null return means the request
            // failed.
            return WebService.linde_str_kompl_b(getIntent().getStringExtra("ZLECENIE"));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jo = result.getJSONObject(i);
                            // Constructor arguments are taken in the order TYP, POJEMNOSC, SERIA,
                            // PRODUCENT, REFNO_POZYCJA; rows added before a JSON failure stay in
                            // the list.
                            batteriesList.add(new LindeBattery(jo.optString("TYP"),
                                    jo.optString("POJEMNOSC"),
                                    jo.optString("SERIA"),
                                    jo.optString("PRODUCENT"),
                                    jo.optString("REFNO_POZYCJA")
                            ));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }
                    // Only the battery load notifies listeners, and it does so even after a
                    // parsing failure, but not when the result is null or empty.
                    WSdataUpdated("BATTERY");
                }
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
            // An empty result shows no message; the flag is still set so the bar can appear with a
            // badge count of 0.
            batReady = true;
            setupBottomBar();
        }
    }

    //Get chargers to install
    private class getOrderCharger extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            // Background query for the chargers of the order; a null return means the request
            // failed.
            return WebService.linde_str_kompl_p(getIntent().getStringExtra("ZLECENIE"));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jo = result.getJSONObject(i);
                            // Here the serial number SERIA comes last, after REFNO_POZYCJA, unlike
                            // in the battery constructor call.
                            chargersList.add(new LindeCharger(jo.optString("MODEL"),
                                    jo.optString("NAPIECIE"),
                                    jo.optString("NATEZENIE"),
                                    jo.optString("REFNO_POZYCJA"),
                                    jo.optString("SERIA")
                            ));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
            // Set for null, empty and failed results alike; unlike the battery load, no listener
            // is notified.
            chargReady = true;
            setupBottomBar();
        }
    }

    //Get tools to install
    private class getOrderTools extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            // Background query for the tools of the order; a null return means the request failed.
            return WebService.linde_str_kompl_o(getIntent().getStringExtra("ZLECENIE"));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jo = result.getJSONObject(i);
                            // Arguments are taken as TYP, PRODUCENT, ROZMIAR, REFNO_POZYCJA,
                            // SERIA.
                            toolsList.add(new LindeTool(jo.optString("TYP"),
                                    jo.optString("PRODUCENT"),
                                    jo.optString("ROZMIAR"),
                                    jo.optString("REFNO_POZYCJA"),
                                    jo.optString("SERIA")
                            ));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
            // Set for null, empty and failed results alike, so setupBottomBar can reveal the bar
            // if the other three flags are already set.
            toolReady = true;
            setupBottomBar();
        }
    }
}
