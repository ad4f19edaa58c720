/*
 * Runs a barcode-scanning screen that looks up each scanned code on the web service, shows the
 * matching item and its pack size, then takes a quantity in packs and posts it with the screen
 * type passed in the "TYP" extra. The camera hands a decoded code to handleResult, which starts
 * pobierzAsortyment. A successful lookup fills the item fields and opens the quantity box, and the
 * send action on that box starts zapiszDok. The item fields set by the lookup are the state the
 * save reads, so a save only goes out after a successful lookup. After a save is sent or a lookup
 * fails, the scanner is re-armed for the next code.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.Result;
import com.daldanix.android.studiosystem.Helpers.QRScanActivity;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class pieprzykPunktSkan extends QRScanActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    /**
     * Values copied from the first row of the last lookup reply (NRIDASN, OPAK, OPAK_KOD). cRODZAJ
     * comes from the "TYP" extra. zapiszDok sends cNRIDASN and cKODOPAKOWANIA and uses cOPAKOWANIE
     * as the multiplier.
     */
    private String cRODZAJ, cNRIDASN, cOPAKOWANIE, cKODOPAKOWANIA;
    /**
     * Total sent by zapiszDok, computed in its onPreExecute as packs entered times the pack size.
     */
    private double cILOSC;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pieprzykSkanAsortyment)
    TextView pieprzykSkanAsortyment;
    @BindView(R.id.pieprzykSkanIlosc)
    EditText pieprzykSkanIlosc;
    @BindView(R.id.pieprzykSkanOpakowanie)
    TextView pieprzykSkanOpakowanie;
    @BindView(R.id.pieprzykSkanStatus)
    TextView pieprzykSkanStatus;

    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_pieprzyk_qrscaner);
        ButterKnife.bind(this);
        cRODZAJ = getIntent().getStringExtra("TYP");
        if (cRODZAJ.length() < 1) finish();

        ViewGroup contentFrame = findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The quantity box stays hidden and disabled until a lookup finds an item, so a save
        // cannot be started before the lookup fields are filled.
        pieprzykSkanIlosc.setVisibility(View.INVISIBLE);
        pieprzykSkanIlosc.setEnabled(false);
        pieprzykSkanIlosc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the IME send action starts a save. Returning true consumes every editor
                // action, so none falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    new zapiszDok().execute();
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler is registered on each resume before the camera starts, and onPause
        // stops the camera again.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String cEAN = rawResult.getText();
        // Each decoded text starts one lookup. The scanner is re-armed through odblokujSkaner only
        // when the lookup fails or a save is sent.
        new pobierzAsortyment().execute(cEAN);
    }

    /**
     * Re-registers this activity as the result handler and restarts the camera so the next code
     * reaches handleResult.
     */
    private void odblokujSkaner() {
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    private class zapiszDok extends AsyncTask<String, Void, JSONArray> {
        /**
         * Set on the UI thread in onPreExecute, then read in doInBackground and onPostExecute.
         * When it is false, nothing is sent and the user is asked to correct the quantity.
         */
        boolean ready = false;

        @Override
        protected JSONArray doInBackground(String... params) {
            if (ready)
                return WebService.pieprzykPunktNoweZam(cRODZAJ, cNRIDASN, cKODOPAKOWANIA, String.valueOf(cILOSC));
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                pieprzykSkanIlosc.setEnabled(false);
                // For 3 packs entered and OPAK "12", cILOSC is 36.0 and is sent as "36.0".
                // Non-numeric input, an empty box or a null cOPAKOWANIE all throw here and are
                // caught below, leaving ready false.
                cILOSC = Double.parseDouble(pieprzykSkanIlosc.getText().toString()) * Double.parseDouble(cOPAKOWANIE);
                // A zero or negative total is refused in the same way as unparsable input.
                ready = cILOSC > 0;
            } catch (Exception ex) {
                ready = false;
            }
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (ready) {
                    // Once a send has run, cNRIDASN and cOPAKOWANIE are cleared and the screen is
                    // reset before the reply is read. Whatever the server answered, a null
                    // cOPAKOWANIE makes the next onPreExecute fail, so another save needs a new
                    // scan.
                    cNRIDASN = cOPAKOWANIE = null;
                    odblokujSkaner();
                    pieprzykSkanIlosc.setEnabled(true);
                    pieprzykSkanIlosc.setVisibility(View.INVISIBLE);
                    pieprzykSkanOpakowanie.setText("---");
                    pieprzykSkanAsortyment.setText("Czekam na skan...");
                    if (result != null) {
                        if (result.length() > 0) {
                            // Only the first row is read: WYNIK "1" counts as saved, and any other
                            // value shows that row's KOMUNIKAT as status and toast.
                            if (result.getJSONObject(0).optString("WYNIK").equals("1")) {
                                pieprzykSkanStatus.setText("Pozycja zapisna!");
                                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                            } else {
                                pieprzykSkanStatus.setText(result.getJSONObject(0).optString("KOMUNIKAT"));
                                Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("KOMUNIKAT"), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pieprzykSkanStatus.setText("Brak odpowiedzi!");
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        pieprzykSkanStatus.setText("Brak odpowiedzi!");
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // let the user correct the quantity
                    pieprzykSkanIlosc.setEnabled(true);
                    Toast.makeText(getBaseContext(), "Podaj poprawną ilość", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private class pobierzAsortyment extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            // The decoded text is sent unchanged as the lookup key.
            return WebService.pieprzyk_pobierzAsortyment(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            // Only the first row of the reply is used. optString yields an empty
                            // string for a missing key, so a missing OPAK surfaces later as a
                            // failed quantity parse.
                            JSONObject jasn = result.getJSONObject(0);
                            pieprzykSkanAsortyment.setText(jasn.optString("NAZWAAS"));
                            pieprzykSkanOpakowanie.setText(jasn.optString("OPAK") + " sztuk");
                            cNRIDASN = jasn.optString("NRIDASN");
                            // The pack size is kept as text and parsed only when a save starts.
                            cOPAKOWANIE = jasn.optString("OPAK");
                            cKODOPAKOWANIA = jasn.optString("OPAK_KOD");
                            pieprzykSkanIlosc.setVisibility(View.VISIBLE);
                            pieprzykSkanIlosc.setEnabled(true);
                            // Focus, select-all and a forced soft keyboard let the user type a
                            // quantity straight over any earlier entry.
                            pieprzykSkanIlosc.requestFocus();
                            pieprzykSkanIlosc.selectAll();
                            if (inputMethodManager != null) {
                                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                            odblokujSkaner();
                        }
                    } else {
                        pieprzykSkanAsortyment.setText("Czekam na skan...");
                        pieprzykSkanOpakowanie.setText("---");
                        // An unknown code clears the item and re-arms the scanner; a null reply
                        // re-arms it as well.
                        cNRIDASN = cOPAKOWANIE = null;
                        Toast.makeText(pieprzykPunktSkan.this, "Nieznany asortyment", Toast.LENGTH_SHORT).show();
                        odblokujSkaner();
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    odblokujSkaner();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
