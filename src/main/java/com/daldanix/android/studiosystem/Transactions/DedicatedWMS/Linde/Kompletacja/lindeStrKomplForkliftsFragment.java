/*
 * Shows the forklift part of a picking order, taken from fields on lindeStrKomplActivity, confirms
 * the forklift by its beacon and checks a typed barcode with the web service. onCreateView fills
 * the views from the activity once. onWSDataUpdate fills them again each time the activity reports
 * new data, but it only runs between onStart and onStop, while this fragment is a registered
 * listener. A found beacon is written to act.forkliftChecked, so a rebuilt view can show the
 * confirmed state at once. A barcode the server accepts is stored in act.forkliftBarcode, which
 * lindeStrKomplSummaryFragment reads when it decides whether to save the forklift.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.text.DecimalFormat;

public class lindeStrKomplForkliftsFragment extends Fragment implements lindeStrKomplActivity.WSDataUpdateListener {
    private lindeStrKomplActivity act;

    private StudioSystemApp myBeacons;
    /**
     * Set by the first beacon lookup that succeeds. After that, onWSDataUpdate skips the lookup,
     * so the signal value shown stays the one from the first reading. It belongs to this instance
     * only, while act.forkliftChecked carries the result across view rebuilds.
     */
    private boolean wasInRange = false;

    /**
     * Both colours are resolved in onCreateView. White tints the colour line once the beacon is
     * found, and the contrast colour marks it as not found.
     */
    private int colorWhite;
    private int colorContrast;

    private TextView uiStrKomplBeaconNazwa;
    private TextView uiStrKomplBeaconSignal;
    private TextView uiNazwaKontrahenta;
    private TextView uiNumerZlecenie;
    private TextView uiModelWozka;
    private TextView uiNumerWozka;
    private TextView uiInneWozka;
    private TextView uiLokalizacja;
    private ImageView lineColorCode;
    private LinearLayout mBecon;
    /**
     * Background of the beacon panel. The layout must give it a TransitionDrawable, or the cast in
     * onCreateView fails.
     */
    private TransitionDrawable tBeacon;
    private MaterialEditText uiBarcodeEdit;

    public static lindeStrKomplForkliftsFragment newInstance() {
        return new lindeStrKomplForkliftsFragment();
    }

    @Override
    public void onWSDataUpdate(String dataType) {
        // The texts are rewritten on every update, so they always show what the activity holds
        // now.
        uiStrKomplBeaconNazwa.setText(act.forkliftBeacon);
        uiNazwaKontrahenta.setText(act.clientName);
        uiNumerZlecenie.setText(act.orderDocument);
        uiModelWozka.setText(act.forkliftModel);
        uiNumerWozka.setText(act.forkliftSerial);
        uiInneWozka.setText(act.forkliftMore);
        uiLokalizacja.setText(act.forkliftLocation);

        //Sprawdź iBeacony
        if (!wasInRange) {
            // Looks the beacon up by the name in act.forkliftBeacon. A null result means it has
            // not been seen yet, and the panel stays unchanged.
            IBeaconDevice beacon = myBeacons.getBeacon(act.forkliftBeacon);

            if (beacon != null) {
                wasInRange = true;
                // Kept on the activity so the confirmed state outlives this view, and so the
                // summary fragment counts it as a reason to save the forklift.
                act.forkliftChecked = true;
                // Fades the panel to the second layer of its background over 100 ms.
                tBeacon.startTransition(100);
                uiStrKomplBeaconNazwa.setTextColor(getResources().getColor(R.color.white));
                uiStrKomplBeaconSignal.setTextColor(getResources().getColor(R.color.white));
                lineColorCode.setColorFilter(colorWhite);

                DecimalFormat df = new DecimalFormat("####0.00");
                // Shows the RSSI raised by 100 with two decimals. For example, an RSSI of -67
                // becomes 33.00, with the decimal separator of the default locale.
                uiStrKomplBeaconSignal.setText(df.format(beacon.getRssi() + 100));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be lindeStrKomplActivity, because every data field shown here is read from
        // it.
        act = (lindeStrKomplActivity) getActivity();

        //iBeacon Get
        myBeacons = (StudioSystemApp) getActivity().getApplicationContext();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Listener is removed here and in onStop, and registered again in onStart on return.
        act.unregisterWSDataUpdateListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here, after onCreateView has set the views, so onWSDataUpdate never runs
        // before they exist.
        act.registerWSDataUpdateListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        act.unregisterWSDataUpdateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View homeView = inflater.inflate(R.layout.fragment_linde_str_kompl_forklifts, container, false);

        mBecon = (LinearLayout) homeView.findViewById(R.id.uiLinearLayoutWoz1);
        tBeacon = (TransitionDrawable) mBecon.getBackground();

        uiStrKomplBeaconNazwa = (TextView) homeView.findViewById(R.id.uiStrKomplBeaconNazwa);
        uiStrKomplBeaconSignal = (TextView) homeView.findViewById(R.id.uiStrKomplBeaconSignal);
        uiNazwaKontrahenta = (TextView) homeView.findViewById(R.id.uiStrKomplKlient);
        uiNumerZlecenie = (TextView) homeView.findViewById(R.id.uiStrKomplNumerZlec);
        uiModelWozka = (TextView) homeView.findViewById(R.id.uiStrKomplModel);
        uiNumerWozka = (TextView) homeView.findViewById(R.id.uiStrKomplSerial);
        uiInneWozka = (TextView) homeView.findViewById(R.id.uiStrKomplWiecej);
        uiLokalizacja = (TextView) homeView.findViewById(R.id.uiStrKomplLokalizacja);
        lineColorCode = (ImageView) homeView.findViewById(R.id.imageView4);

        colorWhite = getResources().getColor(R.color.white);
        colorContrast = getResources().getColor(R.color.buttonSelect);

        uiBarcodeEdit = (MaterialEditText) homeView.findViewById(R.id.editPKLBatKod);

        // Restores a code that was accepted earlier, shown in green. The length check means the
        // activity must hold a non-null string here.
        uiBarcodeEdit.setText(act.forkliftBarcode);
        if (act.forkliftBarcode.length() > 0)
            uiBarcodeEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.green));

        uiBarcodeEdit.setOnKeyListener(new View.OnKeyListener() {
            // Any key turns the text grey, so an edited code no longer looks accepted until the
            // server confirms it again.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-up event on the "enter" button
                uiBarcodeEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));

                // Only the key-up of Enter starts a check, so one press sends one request and not
                // one each for the down and up events.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Sends the forklift's position reference together with the code now in the
                    // field.
                    new checkBarcode().execute(new String[]{act.forkliftRefnoPoz, uiBarcodeEdit.getText().toString()});
                }

                // Returning false leaves the key to the edit text's own handling, so typing still
                // works.
                return false;
            }
        });

        uiStrKomplBeaconNazwa.setText(act.forkliftBeacon);
        uiNazwaKontrahenta.setText(act.clientName);
        uiNumerZlecenie.setText(act.orderDocument);
        uiModelWozka.setText(act.forkliftModel);
        uiNumerWozka.setText(act.forkliftSerial);
        uiInneWozka.setText(act.forkliftMore);
        uiLokalizacja.setText(act.forkliftLocation);

        // The forklift was confirmed earlier. The panel jumps to the lit state in 1 ms and shows
        // the OK text instead of a signal value, since no fresh reading is held here.
        if (act.forkliftChecked) {
            tBeacon.startTransition(1);
            uiStrKomplBeaconNazwa.setTextColor(getResources().getColor(R.color.white));
            uiStrKomplBeaconSignal.setTextColor(getResources().getColor(R.color.white));
            uiStrKomplBeaconNazwa.setText(act.forkliftBeacon);
            lineColorCode.setColorFilter(colorWhite);
            uiStrKomplBeaconSignal.setText(getString(R.string.alert_ok));
        } else {
            // Not confirmed yet: the line gets the contrast colour and the text says the beacon is
            // too far, until onWSDataUpdate finds it.
            lineColorCode.setColorFilter(colorContrast);
            uiStrKomplBeaconSignal.setText(getString(R.string.uni_too_far));
        }

        // Focus goes to the barcode field, so keys reach it without a tap.
        uiBarcodeEdit.requestFocusFromTouch();
        // Return the layout for this fragment
        return homeView;
    }

    /**
     * Checks one code for one position off the UI thread. param[0] is the position reference and
     * param[1] the code.
     */
    private class checkBarcode extends AsyncTask<String, Void, SsDataTable> {
        @Override
        protected SsDataTable doInBackground(String... param) {
            return WebService.linde_str_sprawdz_kod(param[0], param[1]);
        }

        @Override
        protected void onPreExecute() {
            // Disabled while the request runs, so this field cannot start a second check.
            uiBarcodeEdit.setEnabled(false);
        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            // Re-enabled first, so the field is usable whatever the outcome.
            uiBarcodeEdit.setEnabled(true);

            try {
                if (result != null && result.Table().length() > 0) {
                    // optString gives an empty string when STATUS is missing, and that case falls
                    // into the rejection branch.
                    String txtStatus = result.Table().getJSONObject(0).optString("STATUS");

                    // The comparison ignores case, so "ok" passes as well.
                    if (txtStatus.equalsIgnoreCase("OK")) {
                        uiBarcodeEdit.setTextColor(ContextCompat.getColor(act, R.color.green));
                        // Only an accepted code is kept on the activity.
                        act.forkliftBarcode = uiBarcodeEdit.getText().toString();
                    } else {
                        String incomeCode = uiBarcodeEdit.getText().toString();
                        // The rejected code is cleared from the field but named in the error. The
                        // stored barcode is emptied so the code is not saved with the forklift.
                        uiBarcodeEdit.setText("");
                        uiBarcodeEdit.setError("Nie można użyć tego asortymentu: " + incomeCode);
                        act.forkliftBarcode = "";
                    }
                } else
                    Toast.makeText(act, act.getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // A JSON error while reading the first row ends in the same generic message as a
                // null or empty result.
                Toast.makeText(act, act.getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
