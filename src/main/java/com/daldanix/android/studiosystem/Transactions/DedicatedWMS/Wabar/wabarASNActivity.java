/*
 * Looks up an article by the EAN typed or scanned into the first field, then saves extra data for
 * it. Pressing Enter there clears the detail fields, disables saving and runs verifyAso. That task
 * queries a table function and fills the fields and NRIDASN from the first row it returns. The
 * save button runs saveInfo, which sends NRIDASN and the edited fields to a stored procedure. When
 * the status is OK, saveInfo clears the form and returns focus to the EAN field. NRIDASN links the
 * two tasks, and saving is enabled only after a lookup that returns at least one row.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class wabarASNActivity extends AppCompatActivity {

    @BindView(R.id.wzzEanEdit)
    MaterialEditText wzzEanEdit;

    @BindView(R.id.wzzProductName)
    TextView wzzProductName;

    @BindView(R.id.wzzProductIndeks)
    TextView wzzProductIndeks;

    @BindView(R.id.wzzTerminEdit)
    MaterialEditText wzzTerminEdit;

    @BindView(R.id.wzzIloscEdit)
    MaterialEditText wzzIloscEdit;

    @BindView(R.id.buttonSave)
    Button buttonSave;

    @BindView(R.id.wzzEanSztt)
    MaterialEditText wzzEanSztt;

    @BindView(R.id.wzzEanOpak)
    MaterialEditText wzzEanOpak;

    @BindView(R.id.wzzDefLok)
    MaterialEditText wzzDefLok;


    @BindView(R.id.ToolbarPZZ)
    Toolbar ToolbarPZZ;

    /**
     * Set by the last successful lookup and not cleared on a new Enter or after saving; saving
     * stays disabled until the next lookup succeeds.
     */
    String NRIDASN = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //-------Przypisuję layout na ekranie ----------------------------------
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wabar_asn);
        // Must follow setContentView so the views exist; wabarASNActivity_ViewBinding then assigns
        // the annotated fields.
        ButterKnife.bind(this);

        //--------Listenery ----------------------------------------------------
        buttonSave.setEnabled(false);
        wzzEanEdit.requestFocusFromTouch();

        wzzEanEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int actionId, KeyEvent event) {
                // Reacting only to key up makes one Enter press start one lookup instead of two.
                // Returning false lets the field's default key handling continue.
                if (actionId == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    // Clearing first keeps the previous product's values from being saved against
                    // a new EAN.
                    wzzProductName.setText("...");
                    wzzProductIndeks.setText("...");
                    wzzIloscEdit.setText("");
                    wzzTerminEdit.setText("");
                    wzzEanSztt.setText("");
                    wzzEanOpak.setText("");
                    wzzDefLok.setText("");
                    buttonSave.setEnabled(false);

                    new verifyAso().execute();
                }
                return false;
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new saveInfo().execute();

            }
        });
    }

    /**
     * The EAN text is read in onPreExecute on the UI thread, the query runs in the background, and
     * the views are filled in onPostExecute.
     */
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {

        String eanInputValue;

        @Override
        protected JSONArray doInBackground(String... params) {
            // Single quotes are doubled so the value stays inside its SQL string literal
            return WebService.selectCustomFunction("SELECT * FROM [dbo].[knaso_EAN_1]('" + eanInputValue.replace("'", "''") + "')" );

        }

        @Override
        protected void onPreExecute() {
            eanInputValue = wzzEanEdit.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try{
                if (result != null) {
                    if (result.length() > 0) {
                        try{
                            // Only the first row is used. optString returns "" for a missing key,
                            // so an absent column blanks its field instead of throwing.
                            JSONObject jsonObj = result.getJSONObject(0);

                            wzzProductName.setText(jsonObj.optString("NAZWAAS"));
                            wzzProductIndeks.setText(jsonObj.optString("INDEKS"));
                            wzzIloscEdit.setText(jsonObj.optString("CENANETTO"));
                            wzzTerminEdit.setText(jsonObj.optString("CENABRUTTO"));
                            NRIDASN = jsonObj.optString("NRIDASN");
                            wzzEanSztt.setText(jsonObj.optString("EAN_SZT"));
                            wzzEanOpak.setText(jsonObj.optString("EAN_OPAK"));
                            wzzDefLok.setText(jsonObj.optString("DEF_LOK"));
                            buttonSave.setEnabled(true);

                        } catch (Exception e){
                            Toast.makeText(wabarASNActivity.this, getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty result means no match; the field is cleared and flagged so the
                        // next scan starts fresh.
                        wzzEanEdit.setText("");
                        wzzEanEdit.requestFocus();
                        wzzEanEdit.setError(getString(R.string.pz_z_wrong_aso));
                    }
                } else {
                    // A null result from the web service shows only a generic error and leaves the
                    // form as it is.
                    Toast.makeText(wabarASNActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                wzzEanEdit.setText("");
            }
        }
    }

    /**
     * Saves the current form values for the article found by the last lookup and resets the screen
     * when the server reports OK.
     */
    private class saveInfo extends AsyncTask<String, Void, JSONArray> {

        String termin, ilosc, EAN_OPAK, EAN_SZT, DEF_LOK;

        @Override
        protected JSONArray doInBackground(String... params) {
            // Each placeholder is swapped by plain text replacement inside its own quoted literal.
            // For example, NRIDASN 12 and quantity 5 give "EXEC WAP_UPD_KANSO_EXT '12','5',...".
            String SQL_PLR = "EXEC WAP_UPD_KANSO_EXT '@NRIDASN','@ILOSC','@TERMIN', '@EAN_SZT', '@EAN_OPAK', '@DEF_LOK'";
            // Single quotes are doubled so values stay inside their SQL string literals
            SQL_PLR = SQL_PLR
                    .replace("@NRIDASN", NRIDASN.replace("'", "''"))
                    .replace("@ILOSC", ilosc.replace("'", "''"))
                    .replace("@TERMIN", termin.replace("'", "''"))
                    .replace("@EAN_SZT", EAN_SZT.replace("'", "''"))
                    .replace("@EAN_OPAK", EAN_OPAK.replace("'", "''"))
                    .replace("@DEF_LOK", DEF_LOK.replace("'", "''"));
            return WebService.selectCustomFunction(SQL_PLR);
        }

        @Override
        protected void onPreExecute() {
            // The values are captured on the UI thread, because doInBackground must not touch the
            // views.
            termin = wzzTerminEdit.getText().toString();
            ilosc = wzzIloscEdit.getText().toString();
            EAN_OPAK = wzzEanOpak.getText().toString();
            EAN_SZT = wzzEanSztt.getText().toString();
            DEF_LOK = wzzDefLok.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            JSONObject jsonObj = result.getJSONObject(0);
                            // Only the status "OK" resets the form; any other status keeps the
                            // entries so the user can correct them. KOMUNIKAT is shown in both
                            // cases.
                            if (jsonObj.optString("STATUS").equals("OK")) {
                                wzzProductName.setText("...");
                                wzzProductIndeks.setText("...");
                                wzzIloscEdit.setText("");
                                wzzTerminEdit.setText("");
                                wzzEanSztt.setText("");
                                wzzEanOpak.setText("");
                                wzzDefLok.setText("");

                                buttonSave.setEnabled(false);
                                wzzEanEdit.setText("");
                                wzzEanEdit.requestFocusFromTouch();
                            }

                            Toast.makeText(wabarASNActivity.this, jsonObj.optString("KOMUNIKAT"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(wabarASNActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        // An empty array means the procedure returned no result row, so the form
                        // is kept unchanged.
                        Toast.makeText(wabarASNActivity.this, "Brak odpowiedzi z serwera inf. o rezultacie.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(wabarASNActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {

            }

        }
    }

}
