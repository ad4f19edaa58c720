/*
 * Collects four scanned text fields (uiInputSource, uiInputProduct, uiInputIlosc,
 * uiInputDestination) and saves them through a stored procedure when Enter is released in any of
 * them and the required fields are filled. Each save is a new saveData task. It fills the EXEC
 * template from the fields on the UI thread, runs it through WebService.getQuery on a background
 * thread, and reads the first returned row. That row's KONTROLKA names the field to mark with the
 * UWAGI error, and STATUS "OK" clears the form for the next entry. The REFNO in each reply is kept
 * in refno and sent with the following save, so saves made in one activity session are chained.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

public class JagSkladActivity extends AppCompatActivity {

    @BindView(R.id.toolbarBasic)
    Toolbar toolbarBasic;
    @BindView(R.id.uiInputSource)
    MaterialEditText uiInputSource;
    @BindView(R.id.uiInputProduct)
    MaterialEditText uiInputProduct;
    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputDestination)
    MaterialEditText uiInputDestination;
    @BindView(R.id.button)
    Button button;
    /**
     * Starts as "0" and is overwritten by every reply that has at least one row. If the reply
     * lacks REFNO, optString makes it "".
     */
    String refno="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_skladowanie);
        ButterKnife.bind(this);
        // The button does not save anything; it only closes the activity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        uiInputDestination.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP makes one Enter press start a single save rather than
                // one on key-down and another on key-up. Returning false leaves the key to the
                // default handling as well.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        // Unlike the other three listeners, this one requires only
                        // uiInputDestination and uiInputSource to have text. Empty product or
                        // quantity fields are sent as empty strings.
                        if (uiInputDestination.getText().length() > 0 && uiInputSource.length() > 0) {
                            new saveData().execute();
                        }
                    }

                return false;
            }
        });
        uiInputSource.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        // All four fields must have text before a save starts. Otherwise Enter
                        // does nothing here.
                        if (uiInputDestination.getText().length() > 0 && uiInputIlosc.length() > 0&& uiInputProduct.length() > 0&& uiInputSource.length() > 0) {
                            new saveData().execute();

                        }
                }

                return false;
            }
        });
        uiInputProduct.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        if (uiInputDestination.getText().length() > 0 && uiInputIlosc.length() > 0&& uiInputProduct.length() > 0&& uiInputSource.length() > 0) {
                            new saveData().execute();
                        }
                }

                return false;
            }
        });
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        if (uiInputDestination.getText().length() > 0 && uiInputIlosc.length() > 0&& uiInputProduct.length() > 0&& uiInputSource.length() > 0) {
                            new saveData().execute();
                        }
                    }

                return false;
            }
        });
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String sqlValue(CharSequence value) {
        // For example, the input A'B becomes A''B.
        return value.toString().replace("'", "''");
    }

    /**
     * An AsyncTask runs only once, so every Enter creates a new instance. Its select template and
     * result fields therefore start fresh each time.
     */
    private class saveData extends AsyncTask<String, Void, JSONArray> {

        private ProgressDialog waitDialog = new ProgressDialog(JagSkladActivity.this);
        String kontrolka,status,uwagi;
        String select =  "EXEC [dbo].[jag_sp_term_zl_dea_all] '@REFNO','@USERNAME','@ADRES_Z','@ADRES_DO','@EANASN','@ILOSC'";

        @Override
        protected JSONArray doInBackground(String... uri) {
            return WebService.getQuery(select,"JAGCustomConnectionString");
        }

        /**
         * This runs on the UI thread before doInBackground, which is why the EditText values are
         * read here and not in the background. The wait dialog stays up until onPostExecute
         * dismisses it.
         */
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
            select = select.replace("@EANASN", sqlValue(uiInputProduct.getText()));
            select = select.replace("@ILOSC", sqlValue(uiInputIlosc.getText()));
            select = select.replace("@ADRES_Z", sqlValue(uiInputSource.getText()));
            select = select.replace("@ADRES_DO", sqlValue(uiInputDestination.getText()));
            select = select.replace("@REFNO", sqlValue(refno));
        }

        /**
         * There are three failure outcomes, each shown as a toast: a null reply, an empty array,
         * and an exception while reading row 0. The fields keep their text in all three.
         */
        protected void onPostExecute(JSONArray all) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (all != null) {
                if (all.length() > 0) {
                        try {
                            JSONObject jo = all.getJSONObject(0);
                            // refno is taken from the reply even when STATUS is not "OK", so the
                            // next attempt sends the returned REFNO.
                            refno = jo.optString("REFNO");
                            status = jo.optString("STATUS");
                            kontrolka = jo.optString("KONTROLKA");
                             uwagi = jo.optString("UWAGI");
                            if (uwagi.length() > 0) {
                                showTip(uwagi);
                            }
                            // Any KONTROLKA value other than the four listed, including "", marks
                            // no field.
                            switch (kontrolka){
                                case "EAN":
                                    uiInputProduct.setError(uwagi);
                                    uiInputProduct.requestFocus();
                                    uiInputProduct.selectAll();
                                    break;
                                case "ILOSC":
                                    uiInputIlosc.setError(uwagi);
                                    uiInputIlosc.requestFocus();
                                    uiInputIlosc.selectAll();
                                    break;
                                case "ADRES_Z":
                                    uiInputSource.setError(uwagi);
                                    uiInputSource.requestFocus();
                                    uiInputSource.selectAll();
                                    break;
                                case "ADRES_DO":
                                    uiInputDestination.setError(uwagi);
                                    uiInputDestination.requestFocus();
                                    uiInputDestination.selectAll();
                                    break;
                            }
                            // This check comes after the switch, so on "OK" focus moves to
                            // uiInputSource even if KONTROLKA named another field. The match is
                            // exact and case-sensitive.
                            if (status.equals("OK")) {
                                uiInputProduct.setText("");
                                uiInputIlosc.setText("");
                                uiInputSource.setText("");
                                uiInputDestination.setText("");
                                uiInputSource.requestFocus();

                            }
                        } catch (Exception e) {
                            showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                        }


                } else {
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /**
     * This task sends an empty query string and keeps only the first row's STATUS in its own
     * field. Its failure handling matches saveData.
     */
    private class getData extends AsyncTask<String, Void, JSONArray> {

        private ProgressDialog waitDialog = new ProgressDialog(JagSkladActivity.this);
        String status;
        @Override
        protected JSONArray doInBackground(String... uri) {
            return WebService.getQuery("","JAGCustomConnectionString");
        }

        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }

        protected void onPostExecute(JSONArray all) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (all != null) {
                if (all.length() > 0) {
                        try {
                            JSONObject jo = all.getJSONObject(0);
                            status = jo.optString("STATUS");
                        } catch (Exception e) {
                            showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                        }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        private void showTip(String tip){
            try {
                Toast.makeText(getBaseContext(),tip, Toast.LENGTH_LONG).show();
            }catch (Exception e){}
        }

    }

    /**
     * Shows a long toast. Any exception thrown while creating or showing the toast is swallowed,
     * so a failed message never interrupts the caller.
     */
    private void showTip(String tip){
        try {
            Toast.makeText(getBaseContext(),tip, Toast.LENGTH_LONG).show();
        }catch (Exception e){}
    }


}
