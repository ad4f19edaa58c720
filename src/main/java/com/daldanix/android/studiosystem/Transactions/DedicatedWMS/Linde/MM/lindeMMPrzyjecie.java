/*
 * Screen that confirms an MM order. It loads pending orders from the web service into a list, and
 * tapping a row switches to a detail view with the item name and the beacon and barcode that row
 * expects. While location permission is held, a proximity manager scans iBeacons, and every update
 * refreshes the beacon list kept in the application object and recolours the required beacon's
 * name and signal. Confirming goes ahead only when the nearest beacon is the required one or the
 * typed barcode matches. In that case saveMM sends the order reference and pick-up location and
 * closes the screen on success.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.MM;

import android.Manifest;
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

public class lindeMMPrzyjecie extends AppCompatActivity {
    @BindView(R.id.listMM) ListView listMM;
    @BindView(R.id.listLayout) RelativeLayout listLayout;

    @BindView(R.id.textNazwaAsortymentu) TextView textNazwaAsortymentu;
    @BindView(R.id.textKodKreskowy) MaterialEditText textKodKreskowy;
    @BindView(R.id.uiMMBeaconNazwa) TextView uiMMBeaconNazwa;
    @BindView(R.id.uiMMBeaconSignal) TextView uiMMBeaconSignal;
    @BindView(R.id.uiLinearLayoutMMBeacon) LinearLayout uiLinearLayoutMMBeacon;
    @BindView(R.id.buttonMMWydaj) Button buttonMMWydaj;
    @BindView(R.id.mainLayout) RelativeLayout mainLayout;

    /**
     * Row picked from the order list, set by loadMM. saveMM reads its REFNO, so confirming depends
     * on a row having been picked first.
     */
    private JSONObject jsonMM;
    /**
     * Beacon unique id and barcode expected for the picked row, both filled by loadMM. aktualnyKod
     * holds the text last checked by sprawdzDane.
     */
    private String szukanyBeacon;
    private String szukanyKod;
    private String aktualnyKod;

    @BindView(R.id.textLokPobrania)
    MaterialEditText textLokPobrania;

    //Location
    public boolean isLocalizationEnabled = false;
    /**
     * Application object shared across screens; it holds the latest beacon list that onDataUpdate
     * reads.
     */
    private StudioSystemApp myBeacons;
    /**
     * Created lazily by onStart or startScanning and set back to null in onPause, so each return
     * to the screen builds a fresh manager.
     */
    private ProximityManager proximityManager;
    /**
     * Strongest-signal beacon from the last update, compared with szukanyBeacon by sprawdzDane.
     */
    protected IBeaconDevice cSelectedDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_mmprzyjecie);
        ButterKnife.bind(this);
        // The order list shows first; loadMM swaps to the detail view once a row is tapped.
        mainLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        // Request code 3 is the one onRequestPermissionsResult matches to turn scanning on after a
        // grant. If permission is already held, the flag is set here and onStart does the
        // scanning.
        int MY_PERMISSIONS_REQUEST_CLOSE_ACTIVITY = 3;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_CLOSE_ACTIVITY);
        } else {
            isLocalizationEnabled = true;
        }
        myBeacons = (StudioSystemApp) getApplicationContext();
        // Orders load off the main thread; the list adapter and its click handler are attached in
        // getMMOrders.onPostExecute.
        new getMMOrders().execute();

        buttonMMWydaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sprawdzDane())
                {
                    new saveMM().execute();
                }
                else
                {
                    Toast.makeText(lindeMMPrzyjecie.this, "Najbliższy beacon nie odpowiada wymaganemu - zbliż się lub zeskanuj kod kreskowy.", Toast.LENGTH_LONG).show();
                }
            }
        });


        textKodKreskowy.requestFocusFromTouch();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The manager is created before startScanning runs, but only when localisation is on and
        // no manager is left over.
        if (isLocalizationEnabled && proximityManager == null) proximityManager = ProximityManagerFactory.create(this);
        if (isLocalizationEnabled) startScanning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause without a stop, onStart does not run, but onPause has already nulled the
        // manager, so scanning restarts here. After a full stop, onStart has recreated the manager
        // and this branch is skipped.
        if (isLocalizationEnabled && proximityManager == null) startScanning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning is stopped and the service disconnected before the reference is dropped, so the
        // next start creates and connects a new manager.
        if (isLocalizationEnabled) proximityManager.stopScanning();
        if (isLocalizationEnabled) proximityManager.disconnect();
        if (isLocalizationEnabled) proximityManager = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                } else {
                    // permission denied
                    finish();
                }
                break;
            }
            // Matches the request made in onCreate. A grant turns localisation on and starts
            // scanning at once, because onStart has already passed without it; a denial closes the
            // screen.
            case 3:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    isLocalizationEnabled = true;
                    startScanning();
                } else {
                    // permission denied
                    finish();
                }
                break;
            }
        }
    }

    private void startScanning() {
        if (proximityManager == null) proximityManager = ProximityManagerFactory.create(this);
        proximityManager.setIBeaconListener(createIBeaconListener());
        // Scanning can start only after the service reports it is ready. An exception while
        // starting is swallowed, and the beacon display then simply stops updating.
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

    private IBeaconListener createIBeaconListener() {
        return new IBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {
            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region) {
                // The list is stored in the application object first, because onDataUpdate reads
                // it from there rather than from this argument.
                myBeacons.updateBeaconList(iBeacons);

                onDataUpdate();
            }

            @Override
            public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) {

            }
        };
    }

    /**
     * Recomputes the nearest beacon and paints the required beacon's name and signal: green when
     * it is the nearest, red otherwise. The signal shows "Za daleko" when the required beacon is
     * not in the list at all.
     */
    public void onDataUpdate(){
        ArrayList<IBeaconDevice> newBeaconList = new ArrayList<IBeaconDevice>();
        IBeaconDevice closestDevice = null;
        IBeaconDevice matchingDevice = null;
        // Beacons are copied into a local list, so the loop walks a snapshot instead of the shared
        // list.
        newBeaconList.addAll(myBeacons.getAllBeacons());

        try
        {
            // A single pass keeps the highest RSSI as closest (-60 beats -75, and a tie keeps the
            // one seen first) and separately notes the required beacon if it is present.
            for (IBeaconDevice bc : newBeaconList) {
                if(closestDevice == null) closestDevice = bc;
                if(bc.getRssi() > closestDevice.getRssi()) closestDevice = bc;
                if(bc.getUniqueId().equals(szukanyBeacon)) matchingDevice = bc;
            }
        }
        catch (Exception e)
        {
            Log.e("Beacon", "No device to pick");
        }

        // Saved even when null, so sprawdzDane stops accepting the beacon once no devices are
        // reported.
        cSelectedDevice = closestDevice;
        if(closestDevice != null)
        {
            if(closestDevice.getUniqueId().equals(szukanyBeacon))
            {
                uiMMBeaconNazwa.setText(szukanyBeacon);
                // Displayed strength is RSSI plus 100; for example, -65 shows as 35.
                uiMMBeaconSignal.setText(String.valueOf(closestDevice.getRssi()+100));
                uiMMBeaconSignal.setTextColor(Color.GREEN);
                uiMMBeaconNazwa.setTextColor(Color.GREEN);
            }
            else
            {
                uiMMBeaconNazwa.setText(szukanyBeacon);
                if(matchingDevice == null)
                {
                    uiMMBeaconSignal.setText("Za daleko");
                }
                else
                {
                    // The required beacon is in range but weaker than another one, so its own
                    // strength is shown in red.
                    uiMMBeaconSignal.setText(String.valueOf(matchingDevice.getRssi()+100));
                }

                uiMMBeaconSignal.setTextColor(Color.RED);
                uiMMBeaconNazwa.setTextColor(Color.RED);
            }
        }
        else
        {
            uiMMBeaconNazwa.setText(szukanyBeacon);
            uiMMBeaconSignal.setText("Za daleko");
            uiMMBeaconSignal.setTextColor(Color.RED);
            uiMMBeaconNazwa.setTextColor(Color.RED);
        }
    }

    /**
     * optString gives an empty string for a missing key, so the expected beacon and code are never
     * null after a row is picked.
     */
    private void loadMM(JSONObject jsonMM){
        this.jsonMM = jsonMM;
        this.szukanyBeacon = jsonMM.optString("BEACON");
        this.szukanyKod = jsonMM.optString("KOD");
        listLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        textNazwaAsortymentu.setText(jsonMM.optString("NAZWA"));
        textKodKreskowy.requestFocusFromTouch();
    }

    private boolean sprawdzDane(){
        this.aktualnyKod = this.textKodKreskowy.getText().toString();
        // Either condition is enough. For example, if another beacon is nearest but the typed text
        // equals KOD, confirming is still allowed.
        if((this.cSelectedDevice !=null && this.cSelectedDevice.getUniqueId().equals(this.szukanyBeacon)) || this.aktualnyKod.equals(this.szukanyKod))
            return true; else
            return false;
    }

    private class getMMOrders extends AsyncTask<String, Void, Boolean> {
        JSONArray arrayListTasks;

        @Override
        protected Boolean doInBackground(String... params) {

            // @USERNAME is left as a placeholder in the query text
            arrayListTasks = WebService.getCustomQuery("SELECT * FROM [dbo].[linde_mm_przyjecia] ('@USERNAME')");

            return true;
        }


        @Override
        protected void onPostExecute(Boolean success) {

            ArrayList<LindeStrProto> arrayList = new ArrayList<LindeStrProto>();
            try {
                // An empty result shows a message and closes the screen.
                if(arrayListTasks.length()>0) {

                    try{
                        // Rows are added in order and parsing stops at the first bad row, so
                        // adapter position i still matches row i of arrayListTasks for the click
                        // handler below.
                        for (int i = 0; i < arrayListTasks.length(); i++){
                            arrayList.add(new LindeStrProto(arrayListTasks.getJSONObject(i).getString("NAZWA"), arrayListTasks.getJSONObject(i).getString("NADAWCA"), arrayListTasks.getJSONObject(i).getString("REFNO")));
                        }
                    }
                    catch(Exception f){
                        Diagnostics.error("LISTA_PROT", f.getMessage());
                    }
                }
                else {
                    Toast.makeText(lindeMMPrzyjecie.this, getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    finish();
                }

                LindeSmallAdapter adapter = new LindeSmallAdapter(lindeMMPrzyjecie.this, arrayList);
                listMM.setAdapter(adapter);

                listMM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The tapped row is read from the raw JSON array rather than the
                            // adapter item, so BEACON and KOD, which LindeStrProto does not carry,
                            // are available.
                            loadMM(arrayListTasks.getJSONObject(position));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the picked order's REFNO and the entered pick-up location to a stored procedure, then
     * reads STATUS and UWAGI from the first returned row.
     */
    private class saveMM extends AsyncTask<String, Integer, JSONArray> {
        String pZlecenie;
        String pLokalizacja;

        @Override
        protected JSONArray doInBackground(String... params) {
            // quotes are doubled so the values stay inside the SQL string literals
            String webQuery = "EXECUTE linde_mm_zapisz_pz '" + pZlecenie.replace("'", "''") + "','" + pLokalizacja.replace("'", "''") + "','@USERNAME'";

            // The result is handed to onPostExecute; a null or empty array is treated there as no
            // server reply.
            return WebService.getCustomQuery(webQuery);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. It disables the button so only one send
            // is in flight and reads the view and JSON values that the background step uses.
            buttonMMWydaj.setEnabled(false);
            buttonMMWydaj.setText("Trwa wysyłanie...");
            pLokalizacja = textLokPobrania.getText().toString();
            pZlecenie = jsonMM.optString("REFNO");

        }

        @Override
        protected void onPostExecute(JSONArray listaPozycji) {

            try {
                // Every failure path re-enables the button and restores its label, so the user can
                // retry.
                if (listaPozycji == null || listaPozycji.length() <= 0) {
                    Toast.makeText(lindeMMPrzyjecie.this.getBaseContext(), "Brak odpowiedzi z serwera. Spróbuj ponownie.", Toast.LENGTH_SHORT).show();
                    buttonMMWydaj.setEnabled(true);
                    buttonMMWydaj.setText("Potwierdź");
                }
                else {
                    String infoZapisu = listaPozycji.getJSONObject(0).optString("STATUS");
                    // Only this exact STATUS value closes the screen; any other value keeps it
                    // open and shows UWAGI.
                    if (infoZapisu.equals("Successs")) {
                        Toast.makeText(lindeMMPrzyjecie.this.getBaseContext(), listaPozycji.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(lindeMMPrzyjecie.this.getBaseContext(), listaPozycji.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                        // The location field is focused and selected so a rejected location can be
                        // re-scanned over the old text.
                        textLokPobrania.requestFocusFromTouch();
                        textLokPobrania.selectAll();
                        buttonMMWydaj.setEnabled(true);
                        buttonMMWydaj.setText("Potwierdź");
                    }
                }
            }
            catch(Exception e)
            {
                // Covers errors such as a first row that is not a JSON object; the button is
                // restored as on the other failure paths.
                Toast.makeText(lindeMMPrzyjecie.this.getBaseContext(), "Błąd procesowania. Spróbuj ponownie.", Toast.LENGTH_SHORT).show();
                Log.e("ERR_MM_SEND", e.getMessage());
                buttonMMWydaj.setEnabled(true);
                buttonMMWydaj.setText("Potwierdź");
            }

        }

    }
}
