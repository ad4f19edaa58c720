/*
 * An Android screen that records lines of one "ZL" document. The operator fills in a source
 * location, an EAN, a quantity and a destination. Enter in the EAN field runs verifyAso, which
 * checks the item at the source through the web service and stores its package size and the EAN it
 * was checked for. Enter in the destination field runs saveDocument, which gets the document
 * reference and number on first use and sends the line. Each task reads fields in onPreExecute,
 * calls the service in doInBackground and updates the screen in onPostExecute.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class pieprzykZL extends AppCompatActivity {


    /**
     * Shows the package size from the last successful lookup, written as "x " followed by the
     * value.
     */
    private TextView liczbaOpakowanie;

    private MaterialEditText uiEditSource;
    private MaterialEditText uiEditEan;
    private MaterialEditText uiEditIlosc;
    private MaterialEditText uiEditDest;

    /**
     * Null until the first save fetches it. After that it is reused, so every line saved on this
     * screen goes to the same document.
     */
    private String docREFNO;
    /**
     * Fetched once like docREFNO and then kept for all later saves on this screen.
     */
    private String docLicznik;
    /**
     * Package size from the last successful lookup. It is 0 before any lookup, but the EAN check
     * in saveDocument stops a save before then.
     */
    private double cOpakowania = 0;
    /**
     * The EAN text that cOpakowania belongs to. It is cleared at the start of every lookup result
     * and set only after OPAK parses, so saveDocument can check that the quantity is scaled by the
     * right package size.
     */
    private String cOpakowaniaEan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_zl);

        uiEditSource = (MaterialEditText)findViewById(R.id.editZLPickup);
        uiEditEan  = (MaterialEditText)findViewById(R.id.editZLEan);
        uiEditIlosc  = (MaterialEditText)findViewById(R.id.editZLQuantity);
        uiEditDest = (MaterialEditText)findViewById(R.id.editZLDest);
        liczbaOpakowanie  = (TextView)findViewById(R.id.textOpakowanie);

        // Runs only when Enter is released. Returning false lets the field still handle the key as
        // usual.
        uiEditDest.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
                    new saveDocument().execute();
                }
                return false;
            }
        });

        uiEditEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
                    new verifyAso().execute();
                }
                return false;
            }
        });
        uiEditSource.requestFocus();

    }

    /**
     * Looks up the scanned EAN at the typed source location and keeps its package size for the
     * quantity multiplier.
     */
    private class verifyAso extends AsyncTask<String, Void, JSONArray>
    {
        String adresFromValue;
        String eanInputValue;
        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.pieprzyk_pobierzAsortymentLok(eanInputValue, adresFromValue);
        }

        @Override
        protected void onPreExecute() {
            // The views are read here on the UI thread. doInBackground only uses these copies.
            adresFromValue = uiEditSource.getText().toString();
            eanInputValue = uiEditEan.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            // Cleared before the result is checked, so a failed, empty or unparsable lookup leaves
            // no EAN that a save could match.
            cOpakowaniaEan = null;
            try
            {

                if (jsonArray != null)
                {
                    if (jsonArray.length() > 0)
                    {
                        try
                        {
                            JSONObject ean = jsonArray.getJSONObject(0);
                            // A missing or non-numeric OPAK makes parseDouble throw before either
                            // field is assigned, and the inner catch clears the EAN.
                            cOpakowania = Double.parseDouble(ean.optString("OPAK"));
                            cOpakowaniaEan = eanInputValue;
                            liczbaOpakowanie.setText("x " + ean.optString("OPAK"));
                            uiEditIlosc.requestFocus();
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(getBaseContext(), "Kod EAN jest błędnie zdefiniowany!", Toast.LENGTH_SHORT).show();
                            Log.e("ERROR", ex.getMessage());

                            uiEditEan.setText("");
                            uiEditEan.requestFocus();
                        }
                    }
                    else
                    {
                        // An empty array means the service found nothing for this EAN at the given
                        // source, so the operator is sent back to the EAN field.
                        Toast.makeText(getBaseContext(), "Zeskanowany asortyment nie znajduje się w tej lokalizacji!", Toast.LENGTH_SHORT).show();
                        uiEditEan.requestFocus();
                    }
                }
                else
                {
                    // A null result is treated as a service failure. Fields and focus stay as they
                    // are.
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }


            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Saves one line: source, EAN, quantity already multiplied by package size, and destination.
     */
    private class saveDocument extends AsyncTask<String, Void, SsDataTable>{
        String cSource;
        String cEan;
        Double cIlosc;
        String cDest;
        /**
         * Set only when onPreExecute reads every field without error. It decides both whether the
         * service is called and whether a null result gets its own message.
         */
        boolean inputCorrect = false;

        @Override
        protected SsDataTable doInBackground(String... strings) {
            // These run before the inputCorrect check, so the first Enter fetches the reference
            // and document number even when the line itself is rejected.
            if (docREFNO == null){
                docREFNO = WebService.getRefno();
            }
            if (docLicznik == null){
                docLicznik = WebService.getNumerDokumentu("0", "ZL", "#RRRR-#MM-#XXXXX#TYP");
            }

            if (inputCorrect){
                return WebService.pieprzyk_save_ZL(docREFNO, cEan, cIlosc, cSource, cDest, docLicznik);
            }else{
                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            try {
                cSource = uiEditSource.getText().toString();
                cEan = uiEditEan.getText().toString();
                // Quantity sent to the server is the typed count times the package size from the
                // last EAN lookup, e.g. 3 typed with OPAK 12 gives 36. A line whose EAN does not
                // match the last successful lookup is not saved.
                if (!cEan.equals(cOpakowaniaEan)) {
                    throw new IllegalStateException();
                }
                // An empty or non-numeric quantity throws here, and inputCorrect stays false.
                cIlosc = Double.parseDouble(uiEditIlosc.getText().toString()) * cOpakowania;
                cDest = uiEditDest.getText().toString();

                // Set last, so a failure at any earlier step leaves it false.
                inputCorrect = true;
            }
            catch (Exception ex)
            {
                // One message covers both an EAN that does not match the last lookup and a
                // quantity that cannot be parsed.
                Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_format_overal), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(SsDataTable ssDataTable) {
            try {

                if (ssDataTable != null) {

                    if (ssDataTable.Table().length() > 0) {

                        try {

                            // Only the first row's ACH value is checked. "1", in any letter case,
                            // counts as success.
                            boolean responseStatus = ssDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1");

                            if (responseStatus) {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                // After the first successful line, the source field is disabled,
                                // so later lines keep the same source. The other fields are
                                // cleared and focus goes to the EAN field for the next scan.
                                uiEditSource.setEnabled(false);
                                uiEditEan.setText("");
                                uiEditIlosc.setText("");
                                uiEditDest.setText("");
                                uiEditEan.requestFocus();

                            } else {
                                if (ssDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")){
                                    Toast.makeText(getBaseContext(), getString(R.string.uni_aso_unavailable), Toast.LENGTH_SHORT).show();
                                    uiEditEan.setText("");
                                    uiEditEan.setError(getString(R.string.uni_aso_unavailable));
                                } else if (ssDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                    Toast.makeText(getBaseContext(), getString(R.string.uni_quantity_unavailable), Toast.LENGTH_SHORT).show();
                                    uiEditIlosc.setText("");
                                    uiEditIlosc.setError(getString(R.string.uni_quantity_unavailable));
                                } else if (ssDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                    uiEditSource.setText("");
                                    uiEditSource.setError(getString(R.string.uni_wrong_adres));
                                } else if (ssDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("W")) {
                                    Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                    uiEditDest.setText("");
                                    uiEditDest.setError(getString(R.string.uni_wrong_adres));
                                } else{
                                    // Any other code shows the server's TYTUL text as the message.
                                    Toast.makeText(getBaseContext(), ssDataTable.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // When inputCorrect is false, onPreExecute has already shown the format
                    // message and no call was made, so no second message is shown.
                    if (inputCorrect) {
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception ex) {

            }
        }
    }
}
