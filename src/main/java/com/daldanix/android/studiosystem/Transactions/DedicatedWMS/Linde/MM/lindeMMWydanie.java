/*
 * Lets the user choose one of their pending orders from a server list, then confirm its release
 * once they are physically at the right spot. After a row is tapped, the list view is swapped for
 * a detail view, and the row's required beacon id and barcode become the targets. Each beacon
 * update from the Kontakt SDK is stored in the application object and re-evaluated to colour the
 * beacon label green or red. The confirm button passes only if the strongest beacon is the
 * required one or the typed barcode equals the required code. It then runs a stored procedure with
 * the order reference and pick-up location, closing the activity on success.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.MM;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Adapters.LindeSmallAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeStrProto;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class lindeMMWydanie extends AppCompatActivity {

    private ProximityManager proximityManager;
    /**
     * Application object that keeps the latest beacon list between scan callbacks; onDataUpdate
     * reads it back through getAllBeacons.
     */
    private StudioSystemApp myBeacons;
    /**
     * Strongest beacon seen in the last update, or null if none was seen; sprawdzDane compares its
     * id with szukanyBeacon.
     */
    protected IBeaconDevice cSelectedDevice;

    /**
     * Row of the chosen order, set by loadMM; saveMM reads its REFNO when the send starts, so
     * sending assumes a row has been chosen.
     */
    private JSONObject jsonMM;

    /**
     * Targets copied from the chosen row by loadMM; they stay null until then, so beacon updates
     * before a selection never match.
     */
    private String szukanyKod;
    private String szukanyBeacon;
    private String aktualnyKod;

    @BindView(R.id.listMM)
    ListView listMM;
    @BindView(R.id.listLayout)
    RelativeLayout listLayout;
    @BindView(R.id.textNazwaAsortymentu)
    TextView textNazwaAsortymentu;
    @BindView(R.id.textKodKreskowy)
    MaterialEditText textKodKreskowy;
    @BindView(R.id.uiMMBeaconNazwa)
    TextView uiMMBeaconNazwa;
    @BindView(R.id.uiMMBeaconSignal)
    TextView uiMMBeaconSignal;
    @BindView(R.id.uiLinearLayoutMMBeacon)
    LinearLayout uiLinearLayoutMMBeacon;
    @BindView(R.id.buttonMMWydaj)
    Button buttonMMWydaj;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    @BindView(R.id.textLokPobrania)
    MaterialEditText textLokPobrania;

    /**
     * Gates every ProximityManager call in the lifecycle methods; set only once the fine location
     * permission is known to be granted.
     */
    public boolean isLocalizationEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_mmwydanie);

        ButterKnife.bind(this);
        // The list is shown first, and the detail layout stays hidden until loadMM runs for a
        // tapped row.
        mainLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 3 routes the answer to the matching case in onRequestPermissionsResult,
            // which starts scanning or finishes the activity.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 3);
        } else {
            isLocalizationEnabled = true;
        }

        myBeacons = (StudioSystemApp) getApplicationContext();
        (new getMMOrders()).execute();

        buttonMMWydaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sprawdzDane()) {
                    (new saveMM()).execute();
                } else {
                    Toast.makeText(lindeMMWydanie.this, "Najbliższy beacon nie odpowiada wymaganemu - zbliż się lub zeskanuj kod kreskowy.", Toast.LENGTH_LONG).show();
                }
            }
        });
        textKodKreskowy.requestFocusFromTouch();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Creates the manager only if onPause released it or none exists yet, then connects and
        // scans.
        if (isLocalizationEnabled && proximityManager == null) {
            proximityManager = ProximityManagerFactory.create(this);
        }
        if (isLocalizationEnabled) startScanning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is null here only after onPause has released it without a later onStart, so
        // scanning restarts only in that case.
        if (isLocalizationEnabled && proximityManager == null) startScanning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop scanning and release the manager when the activity goes to the background.
        if (isLocalizationEnabled) proximityManager.stopScanning();
        if (isLocalizationEnabled) proximityManager.disconnect();
        if (isLocalizationEnabled) proximityManager = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied permission, or an empty result array from a cancelled request, finishes the
        // activity because the screen cannot work without it.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //do nothing
                } else {
                    finish();
                }
                return;
            }
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //location permission granted at runtime
                    isLocalizationEnabled = true;
                    startScanning();
                } else {
                    //location permission denied.
                    finish();
                }
                return;
        }
    }

    /**
     * Method used to start scanning process.
     */
    private void startScanning() {
        if (proximityManager == null)
            proximityManager = ProximityManagerFactory.create(this);
        // The listener is attached before connecting so that no update is missed; scanning itself
        // may only start in onServiceReady, once the SDK service is bound.
        proximityManager.setIBeaconListener(createIBeaconListener());

        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                try {
                    proximityManager.startScanning();
                } catch (Exception ex) {
                    //ignored
                }
            }
        });
    }


    private IBeaconListener createIBeaconListener() {
        return new IBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {
            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> iBeacon, IBeaconRegion region) {
                // Only bulk updates drive the UI; the discovered and lost callbacks are left
                // empty, so the display changes on the next update.
                myBeacons.updateBeaconList(iBeacon);
                onDataUpdate();
            }

            @Override
            public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) {
            }
        };
    }

    /**
     * Copies the beacon list, then in one pass keeps the entry with the highest RSSI and the entry
     * whose id equals szukanyBeacon. RSSI values are negative, so with beacons at -75 and -60, the
     * one at -60 wins.
     */
    public void onDataUpdate() {
        IBeaconDevice cBeacon = null;
        IBeaconDevice sBeacon = null;
        ArrayList<IBeaconDevice> temp = new ArrayList<IBeaconDevice>();
        temp.addAll(myBeacons.getAllBeacons());
        List<IBeaconDevice> lista = temp;
        try {
            for (IBeaconDevice beacon : lista) {
                if (cBeacon == null) cBeacon = beacon;
                if (beacon.getRssi() > cBeacon.getRssi()) cBeacon = beacon;
                if (beacon.getUniqueId().equals(szukanyBeacon)) sBeacon = beacon;
            }
        } catch (Exception ex) {
            Log.e("Beacon", "No device to pick");
        }
        // Stored even when null, so an update with no beacons makes sprawdzDane fall back to the
        // barcode check.
        cSelectedDevice = cBeacon;
        if (cBeacon != null && cBeacon.getUniqueId().equals(szukanyBeacon)) {
            uiMMBeaconNazwa.setText(szukanyBeacon);
            // Shows signal as RSSI plus 100, so -65 displays as 35 and stronger signals give
            // larger numbers.
            uiMMBeaconSignal.setText(String.valueOf(cBeacon.getRssi() + 100));
            uiMMBeaconSignal.setTextColor(Color.GREEN);
            uiMMBeaconNazwa.setTextColor(Color.GREEN);
        } else {
            uiMMBeaconNazwa.setText(szukanyBeacon);
            // If the required beacon is present but not strongest, its own signal is shown in red;
            // if it is absent, a "too far" text is shown instead.
            if (sBeacon == null) {
                uiMMBeaconSignal.setText("Za daleko");
            } else {
                uiMMBeaconSignal.setText(String.valueOf(sBeacon.getRssi() + 100));
            }
            uiMMBeaconSignal.setTextColor(Color.RED);
            uiMMBeaconNazwa.setTextColor(Color.RED);
        }
    }

    private void loadMM(JSONObject obj) {
        jsonMM = obj;
        szukanyBeacon = obj.optString("BEACON");
        szukanyKod = obj.optString("KOD");
        // The warning fires only when both fields come back as the text "null"; the detail view
        // still opens, and the check in sprawdzDane then decides whether saving is allowed.
        if (szukanyKod.equals("null") && (szukanyBeacon).equals("null")) {
            Toast.makeText(getBaseContext(), "Asortyment nie posiada kodu kreskowego ani beacona, nie można go wydać!", Toast.LENGTH_LONG).show();
        }
        listLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        textNazwaAsortymentu.setText(obj.optString("NAZWA"));
        textKodKreskowy.requestFocusFromTouch();
    }

    private boolean sprawdzDane() {
        aktualnyKod = textKodKreskowy.getText().toString();
        // Either condition is enough: the strongest beacon equals the required id, or the typed
        // text equals the required code exactly.
        return ((cSelectedDevice != null && cSelectedDevice.getUniqueId().equals(szukanyBeacon)) || aktualnyKod.equals(szukanyKod));
    }

    /**
     * Class used to get list from the server
     */
    private class getMMOrders extends AsyncTask<String, Void, Boolean> {
        JSONArray arrayListTasks;
        protected Boolean doInBackground(String... urls) {
            // Runs on a background thread; the rows are only kept in the field and turned into
            // list items in onPostExecute on the UI thread.
            arrayListTasks = WebService.getCustomQuery("SELECT * FROM [dbo].[linde_mm_wydania] ('@USERNAME')");
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            ArrayList<LindeStrProto> tasks = new ArrayList<LindeStrProto>();
            try {
                // With no rows, a message is shown and the activity finishes, but the adapter is
                // still set on the empty list before the activity closes.
                if (arrayListTasks.length() > 0) {
                    try {
                        // If a row lacks one of the three keys, the loop stops there, and only the
                        // rows read so far are listed.
                        for (int i = 0; i < arrayListTasks.length(); i++) {
                            tasks.add(new LindeStrProto(
                                    arrayListTasks.getJSONObject(i).getString("NAZWA"),
                                    arrayListTasks.getJSONObject(i).getString("ODBIORCA"),
                                    arrayListTasks.getJSONObject(i).getString("REFNO")));
                        }
                    } catch (Exception ex) {
                        Diagnostics.error("LISTA_PROT", ex.getMessage());
                    }
                } else {
                    Toast.makeText(lindeMMWydanie.this, getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    finish();
                }
                LindeSmallAdapter adapter = new LindeSmallAdapter(lindeMMWydanie.this, tasks);
                listMM.setAdapter(adapter);
                listMM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        try {
                            // The tapped position indexes arrayListTasks directly, which works
                            // because tasks was filled in the same order from index 0.
                            loadMM(arrayListTasks.getJSONObject(position));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Class used to send completed task to the server
     */
    private class saveMM extends AsyncTask<String, Integer, JSONArray> {
        String pZlecenie;
        String pLokalizacja;

        protected JSONArray doInBackground(String... params) {
            // Single quotes are doubled so the values cannot break out of the SQL literals.
            JSONArray result = WebService.getCustomQuery("EXECUTE linde_mm_zapisz_wz '" + pZlecenie.replace("'", "''") + "','" + pLokalizacja.replace("'", "''") + "','@USERNAME'");
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Disabling the button blocks a second submission while the request runs; every
            // failure path below re-enables it and restores its label.
            buttonMMWydaj.setEnabled(false);
            buttonMMWydaj.setText("Trwa wysyłanie...");
            // Inputs are read here on the UI thread, because doInBackground must not touch views.
            pLokalizacja = textLokPobrania.getText().toString();
            pZlecenie = jsonMM.optString("REFNO");
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null && result.length() > 0) {
                    // Only the first result row is read: its STATUS decides between closing and
                    // retrying, and its UWAGI text is shown either way.
                    if (result.getJSONObject(0).optString("STATUS").equals("Successs")) {
                        Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                        // After a rejected save, focus returns to the location field with its text
                        // selected, so a new scan replaces it.
                        textLokPobrania.requestFocusFromTouch();
                        textLokPobrania.selectAll();
                        buttonMMWydaj.setEnabled(true);
                        buttonMMWydaj.setText("Potwierdź");
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Brak odpowiedzi z serwera. Spróbuj ponownie.", Toast.LENGTH_SHORT).show();
                    buttonMMWydaj.setEnabled(true);
                    buttonMMWydaj.setText("Potwierdź");
                }
            } catch (Exception ex) {
                Toast.makeText(getBaseContext(), "Błąd procesowania. Spróbuj ponownie.", Toast.LENGTH_SHORT).show();
                Log.e("ERR_MM_SEND", ex.getMessage());
                buttonMMWydaj.setEnabled(true);
                buttonMMWydaj.setText("Potwierdź");
            }
        }
    }

}
