/*
 * Records internal stock issues line by line: the user scans a source location and an EAN, enters
 * a quantity in packages, and picks a recipient from a spinner loaded when the screen opens. Enter
 * on the EAN field runs verifyAso, which reads the package size for that item at that location
 * into cOpakowania. Enter on the quantity field runs saveDocument, which multiplies the quantity
 * by that size and sends the line with the chosen recipient key. The document reference and
 * counter are obtained on the first save and then shared by later saves, so successive lines go to
 * one document.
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
import androidx.appcompat.widget.Toolbar;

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

public class pieprzykWZB_RW extends AppCompatActivity {

    /**
     * Package size from the last EAN lookup, used as the quantity multiplier; verifyAso sets it to
     * 0 when a lookup starts, so a save is refused until a lookup succeeds.
     */
    private double cOpakowania = 0.00;
    private TextView liczbaOpakowanie;
    /**
     * Requested in saveDocument only while null, so after the first successful fetch every later
     * save of this activity reuses the same reference and counter.
     */
    private String docREFNO;
    private String docLicznik;
    /**
     * Key of the selected recipient, set by the spinner listener and null until a selection is
     * made; saving requires it.
     */
    private String cNRIDCRM;
    /**
     * Kept in the same order as the spinner adapter's names, so a spinner position indexes this
     * list directly.
     */
    private List<SsKeyValue> listaDostawcy;

    @BindView(R.id.toolbar3) Toolbar toolbarWZB;
    @BindView(R.id.uiSpinnerDostawca) MaterialSpinner uiSpinnerDostawca;

    private MaterialEditText uiEditSource;
    private MaterialEditText uiEditEan;
    private MaterialEditText uiEditIlosc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_rw2);
        ButterKnife.bind(this);
        toolbarWZB.setSubtitle("Wydanie wewnętrzne");
        uiEditSource = (MaterialEditText) findViewById(R.id.editZLPickup);
        uiEditEan = (MaterialEditText) findViewById(R.id.editZLEan);
        uiEditIlosc = (MaterialEditText) findViewById(R.id.editZLQuantity);
        liczbaOpakowanie = (TextView) findViewById(R.id.textOpakowanie);

        // Only the release of Enter triggers a save, so one key press starts one task; returning
        // false lets the key event continue to the view's own handling.
        uiEditIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    new pieprzykWZB_RW.saveDocument().execute();
                }

                return false;

            }



        });

        uiEditEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter released on the EAN field starts the location lookup that supplies the
                // package size.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    new pieprzykWZB_RW.verifyAso().execute();
                }

                return false;

            }



        });

        // Runs asynchronously; until it finishes the spinner has no adapter and no recipient can
        // be chosen.
        new pobierzDostawcy().execute();

        uiSpinnerDostawca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A negative position clears the recipient, which makes saveDocument reject the
                // input.
                if (position >= 0) {
                    cNRIDCRM = listaDostawcy.get(position).getKey();
                } else {
                    cNRIDCRM = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Focus starts on the source location, the first field of the scan sequence location, EAN,
        // quantity.
        uiEditSource.requestFocus();

    }


    // verify ASO od strony czyaza jego wystepowanie w okreslonej lokalizacji
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {

        String adresFromValue;
        String eanInputValue;


        @Override
        protected JSONArray doInBackground(String... params) {

            // The field values were copied in onPreExecute on the UI thread; this background step
            // only uses those copies.
            return WebService.pieprzyk_pobierzAsortymentLok(eanInputValue, adresFromValue);


        }

        @Override
        protected void onPreExecute() {


            adresFromValue = uiEditSource.getText().toString();
            eanInputValue = uiEditEan.getText().toString();
            cOpakowania = 0.00;
            // The quantity field stays disabled during the lookup and is enabled again once the
            // result has been handled.
            uiEditIlosc.setEnabled(false);

        }


        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    // A null result means the request failed; an empty array means the item is not
                    // at this location, and the package size stays 0.
                    if (result.length() > 0) {
                        try {
                            JSONObject wynikObject = result.getJSONObject(0);

                            // A missing or non-numeric OPAK makes parseDouble throw; the catch
                            // below reports a bad EAN and leaves cOpakowania at 0.
                            cOpakowania = Double.parseDouble(wynikObject.optString("OPAK"));

                            // Shows the multiplier beside the quantity, for example "x 12" when
                            // OPAK is 12.
                            liczbaOpakowanie.setText("x " + wynikObject.optString("OPAK"));


                            uiEditIlosc.requestFocus();
                        } catch (Exception ex) {
                            Toast.makeText(getBaseContext(), "Kod EAN jest błędnie zdefiniowany!", Toast.LENGTH_SHORT).show();
                            Log.e("ERROR", ex.getMessage());

                            uiEditEan.setText("");

                            uiEditEan.requestFocus();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Zeskanowany asortyment nie znajduje się w tej lokalizacji!", Toast.LENGTH_SHORT).show();

                        uiEditEan.requestFocus();
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }

                uiEditIlosc.setEnabled(true);

            } catch (Exception e) {

            }
        }

    }



    /**
     * Validates the entered line on the UI thread, gets the document identifiers and saves in the
     * background, then reacts to the first row's ACH code.
     */
    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {

        String cSource;
        String cEan;
        Double cIlosc;
        boolean inputCorrect = false;

        @Override
        protected SsDataTable doInBackground(String... params) {

            // Both identifiers are fetched before the input check, so an attempt with invalid
            // input can still obtain them for later saves.
            if (docREFNO == null) {
                docREFNO = WebService.getRefno();
            }

            if (docLicznik == null) {
                docLicznik = WebService.getNumerDokumentu("0", "RW", "#RRRR-#MM-#XXXXX#TYP");
            }

            if (inputCorrect) {
                return WebService.pieprzyk_save_RW2(docREFNO, cEan, cIlosc, cSource, cNRIDCRM, docLicznik);
            } else {
                return null;
            }

        }

        @Override
        protected void onPreExecute() {

            // Locks the recipient while the save runs; onPostExecute unlocks it in every case.
            uiSpinnerDostawca.setEnabled(false);

            try {


                cSource = uiEditSource.getText().toString();
                cEan = uiEditEan.getText().toString();
                // The entry counts packages: 3 with a package size of 12 gives 36. Non-numeric
                // text throws here, before inputCorrect can be set, so it stays false.
                cIlosc = Double.parseDouble(uiEditIlosc.getText().toString()) * cOpakowania;

                // inputCorrect is set only when the quantity parsed, a recipient is chosen and a
                // package size is known; otherwise doInBackground returns null without calling the
                // save.
                if (cNRIDCRM != null && cOpakowania > 0) {
                    inputCorrect = true;
                }


            } catch (Exception e) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_format_overal), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(SsDataTable result) {

            uiSpinnerDostawca.setEnabled(true);

            try {
                if (result != null) {
                    if (result.Table().length() > 0) {
                        try {

                            // ACH "1" means saved: all three fields are cleared and focus returns
                            // to the location for the next line. "A", "I" and "L" each clear and
                            // mark with an error only the field they reject. Any other code shows
                            // the server's TYTUL text.
                            if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                uiEditSource.setText("");
                                uiEditEan.setText("");
                                uiEditIlosc.setText("");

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
                } else {
                    // With inputCorrect true a null result means the server call failed; otherwise
                    // the input was rejected before any call was made.
                    if (inputCorrect) {
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), "Uzupełnij poprawnie wszystkie pola!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {

            }


        }


    }



    /**
     * Loads recipients as key and name pairs for the spinner; the keys become cNRIDCRM when
     * selected.
     */
    private class pobierzDostawcy extends AsyncTask<String, Void, List<SsKeyValue>> {

        List<SsKeyValue> firmyDostawcy;

        @Override
        protected List<SsKeyValue> doInBackground(String... params) {
            JSONArray wynik = WebService.pieprzyk_ListaOdbiorcy();
            firmyDostawcy = new ArrayList<SsKeyValue>();
            if (wynik != null) {
                for (int i = 0; i < wynik.length(); i++) {
                    try {
                        // A row lacking NRIDODN or NAZWA makes getString throw and is skipped, so
                        // the list can be shorter than the returned array.
                        firmyDostawcy.add(new SsKeyValue(wynik.getJSONObject(i).getString("NRIDODN"), wynik.getJSONObject(i).getString("NAZWA")));
                    } catch (Exception e) {
                    }
                }
            }

            return firmyDostawcy;
        }


        @Override
        protected void onPostExecute(List<SsKeyValue> firmyGlowne) {
            try {
                // Takes the list built in doInBackground, the same object passed in as the result.
                listaDostawcy = firmyDostawcy;
                if (listaDostawcy.size() > 0) {

                    List<String> spinnerArray = new ArrayList<String>();
                    for (SsKeyValue dostawca : listaDostawcy) {
                        spinnerArray.add(dostawca.getValue());
                    }

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.custom_spinner, spinnerArray);
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner);
                    uiSpinnerDostawca.setAdapter(spinnerArrayAdapter);


                } else {
                    // An empty list, which is also what a failed request yields, leaves the
                    // spinner without an adapter.
                    Toast.makeText(getBaseContext(), "Nie znaleziono listy odbiorców w skorowidzu.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {

            }
            super.onPostExecute(firmyGlowne);
        }


    }




}
