/*
 * An activity for booking a scanned item out of a source location: the user enters a location,
 * scans an EAN, picks a firm and enters a count of packages, and the record is sent through
 * WebService. Pressing Enter in the EAN field runs verifyAso, which looks the item up at the
 * location and stores its package size together with the EAN that passed. Pressing Enter in the
 * quantity field runs saveDocument, which accepts only that verified EAN, multiplies the count by
 * the package size and saves it under a reference and document number fetched once. pobierzFirmy
 * fills the firm spinner, and the selection sets the key sent with each save.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsKeyValue;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class pieprzykRW extends AppCompatActivity {
    private MaterialEditText uiEditSource;
    private MaterialEditText uiEditEan;
    private MaterialEditText uiEditIlosc;
    private TextView liczbaOpakowanie;

    /**
     * Both are null until the first save asks WebService for them, then reused for every later
     * save made by this activity instance.
     */
    private String docRefno;
    private String docLicznik;

    /**
     * Package size from the last successful verifyAso, used as the multiplier for the entered
     * quantity; starts at 0.
     */
    private double cOpakowania = 0;
    /**
     * EAN text that last passed verifyAso; saveDocument rejects any EAN field value that differs
     * from it.
     */
    private String cOpakowaniaEan;

    /**
     * Filled by pobierzFirmy in the same order as the spinner entries, so a spinner position
     * indexes this list directly.
     */
    private List<SsKeyValue> listaFirm;
    /**
     * Key of the selected firm, sent with each save; null until a firm is selected.
     */
    private String cNRIDODN;

    /**
     * Assigned by ButterKnife.bind through the generated pieprzykRW_ViewBinding.
     */
    @BindView(R.id.uiSpinnerFirma)
    MaterialSpinner uiSpinnerFirma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_rw);
        // Must follow setContentView, because the binding searches the decor view for the spinner.
        ButterKnife.bind(this);

        uiEditSource = (MaterialEditText) findViewById(R.id.editZLPickup);
        uiEditEan = (MaterialEditText) findViewById(R.id.editZLEan);
        uiEditIlosc = (MaterialEditText) findViewById(R.id.editZLQuantity);
        liczbaOpakowanie = (TextView) findViewById(R.id.textOpakowanie);

        // Returning false lets the Enter key keep its default handling after the save has been
        // started.
        uiEditIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    new saveDocument().execute();
                }
                return false;
            }
        });

        uiEditEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    new verifyAso().execute();
                }
                return false;
            }
        });

        // The spinner gets its adapter only after listaFirm is assigned, so the selection listener
        // below never indexes a list that is still unloaded.
        new pobierzFirmy().execute();
        uiSpinnerFirma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A negative position clears the key instead of indexing the list.
                if (position >= 0)
                    cNRIDODN = listaFirm.get(position).getKey();
                else
                    cNRIDODN = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        uiEditSource.requestFocus();

    }

    private class verifyAso extends AsyncTask<String, Void, JSONArray> {
        String adresFromValue;
        String eanInputValue;
        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray zwrot = WebService.pieprzyk_pobierzAsortymentLok(eanInputValue,adresFromValue);

            return zwrot;
        }
        @Override
        protected void onPreExecute() {
            // Views are read here on the UI thread, and doInBackground works only with these
            // copies.
            adresFromValue = uiEditSource.getText().toString();
            eanInputValue = uiEditEan.getText().toString();
        }
        @Override
        protected void onPostExecute(JSONArray result) {
            // Cleared first, so every path below except a parsed OPAK leaves the EAN unverified
            // and a later save rejected.
            cOpakowaniaEan = null;
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        try{
                            JSONObject row = result.getJSONObject(0);
                            // For example, OPAK "12" stores 12.0 and the label shows "x 12". A
                            // missing or non-numeric value throws and lands in the catch, which
                            // clears the EAN field.
                            cOpakowania = Double.parseDouble(row.optString("OPAK"));
                            // Set only after the parse succeeds, so the stored size and the
                            // verified EAN always come from the same lookup.
                            cOpakowaniaEan = eanInputValue;
                            liczbaOpakowanie.setText("x " + row.optString("OPAK"));
                            uiEditIlosc.requestFocus();
                        } catch (Exception e){
                            Toast.makeText(getBaseContext(), "Kod EAN jest błędnie zdefiniowany!", Toast.LENGTH_SHORT).show();
                            Log.e("ERROR",e.getMessage());
                            uiEditEan.setText("");
                            uiEditEan.requestFocus();
                        }
                    } else {
                        // An empty result keeps the EAN unverified and sends focus back to the EAN
                        // field for a new scan.
                        Toast.makeText(getBaseContext(), "Zeskanowany asortyment nie znajduje się w tej lokalizacji!", Toast.LENGTH_SHORT).show();
                        uiEditEan.requestFocus();
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {
        String cSource;
        String cEan;
        Double cIlosc;
        /**
         * Stays false when validation fails, which skips the save call and suppresses the generic
         * error toast in onPostExecute.
         */
        boolean inputCorrect = false;

        @Override
        protected SsDataTable doInBackground(String... params) {
            // These lookups run before the inputCorrect check, so the first attempt fetches them
            // even when its input was rejected.
            if (docRefno == null)
                docRefno = WebService.getRefno();

            if (docLicznik == null)
                docLicznik = WebService.getNumerDokumentu("0", "RW", "#RRRR-#MM-#XXXXX#TYP");

            if (inputCorrect)
                return WebService.pieprzyk_save_RW(docRefno,cEan,cIlosc,cSource,cNRIDODN, docLicznik);

            else
                return null;
        }

        @Override
        protected void onPreExecute() {
            uiSpinnerFirma.setEnabled(false);
            try {
                cSource = uiEditSource.getText().toString();
                cEan = uiEditEan.getText().toString();
                // A null cOpakowaniaEan never equals the text, so an unverified EAN ends in the
                // catch with the format toast.
                if (!cEan.equals(cOpakowaniaEan))
                    throw new IllegalStateException("EAN not verified");
                // entered number of packages times the package size from verifyAso
                cIlosc = Double.parseDouble(uiEditIlosc.getText().toString()) * cOpakowania;
                // For example, 3 packages with a package size of 12 give cIlosc 36.0. A
                // non-numeric quantity throws before this line.
                inputCorrect = true;

                // Locked while the save runs and unlocked in onPostExecute, so the field cannot be
                // edited during the request.
                uiEditIlosc.setEnabled(false);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_format_overal), Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        protected void onPostExecute(SsDataTable result) {
            try {
                if (result != null) {
                    if (result.Table().length() > 0) {
                        try {
                            // ACH in the first row selects the outcome. "1" clears every field and
                            // returns to the location, and "A", "I" and "L" clear and flag the
                            // EAN, quantity and location fields. Any other value shows the row's
                            // TYTUL text.
                            if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")){
                                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                uiEditSource.setText("");
                                uiEditEan.setText("");
                                uiEditIlosc.setText("");
                                // docRefno and docLicznik are kept, so the next line is saved
                                // under the same reference and number.
                                uiEditSource.requestFocus();
                            } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_aso_unavailable), Toast.LENGTH_SHORT).show();
                                uiEditEan.setText("");
                                uiEditEan.setError(getString(R.string.uni_aso_unavailable));
                            } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_quantity_unavailable), Toast.LENGTH_SHORT).show();
                                uiEditIlosc.setText("");
                                uiEditIlosc.setError(getString(R.string.uni_quantity_unavailable));
                            } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                uiEditSource.setText("");
                                uiEditSource.setError(getString(R.string.uni_wrong_adres));
                            } else {
                                Toast.makeText(getBaseContext(), result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else if (inputCorrect){
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // Reached after every branch above, including the inner catch.
                uiEditIlosc.setEnabled(true);
            } catch (Exception e) {

            }
        }
    }

    private class pobierzFirmy extends AsyncTask<String, Void, List<SsKeyValue>> {

        @Override
        protected List<SsKeyValue> doInBackground(String... params) {
            final JSONArray firmyPerDrop = WebService.pieprzyk_ListaFirm();

            List<SsKeyValue> firmyGlowne = new ArrayList<>();
            if (firmyPerDrop != null) {
                for (int i = 0; i < firmyPerDrop.length(); i++) {
                    try {
                        // getString throws when NRIDODN or NAZWA is missing, so such a row is
                        // skipped and the loop continues.
                        firmyGlowne.add(new SsKeyValue(firmyPerDrop.getJSONObject(i).getString("NRIDODN"), firmyPerDrop.getJSONObject(i).getString("NAZWA")));
                    } catch (Exception e) {
                    }
                }
            }
            // Never null: a null service response yields an empty list, which onPostExecute
            // reports with a toast.
            return firmyGlowne;
        }

        @Override
        protected void onPostExecute(List<SsKeyValue> firmyGlowne) {
            try {
                // Assigned before the adapter is built from it, so entry i of spinnerArray and
                // listaFirm.get(i) describe the same firm.
                listaFirm = firmyGlowne;

                if (listaFirm.size() > 0) {
                    List<String> spinnerArray = new ArrayList<>();
                    for (SsKeyValue k : listaFirm) {
                        spinnerArray.add(k.getValue());
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, spinnerArray);
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner);
                    uiSpinnerFirma.setAdapter(spinnerArrayAdapter);
                } else {
                    Toast.makeText(getBaseContext(), "Nie znaleziono listy firm w skorowidzu.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
            super.onPostExecute(firmyGlowne);
        }
    }
}
