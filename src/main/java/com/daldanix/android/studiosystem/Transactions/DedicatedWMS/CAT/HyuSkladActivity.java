/*
 * Lets the user fill four input fields (uiInputSource, uiInputProduct, uiInputIlosc,
 * uiInputDestination) and submits them as one EXEC statement through WebService.getQuery on a
 * background task. Pressing Enter in a field starts a new saveData task once the fields that
 * listener checks hold text. The task builds the statement from the field texts on the UI thread,
 * runs the query on a worker thread, and then reads the first returned row to keep its REFNO, mark
 * the field named by KONTROLKA and clear the form when STATUS is OK. The button only closes the
 * screen.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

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

public class HyuSkladActivity extends AppCompatActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and set back to null by
     * HyuSkladActivity_ViewBinding.unbind, so listeners and tasks rely on the views existing
     * between those two calls.
     */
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

    String refno = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_skladowanie);
        // This must follow setContentView, because binding looks the ids up in the inflated layout
        // and fails if a view is absent.
        ButterKnife.bind(this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Enter on the destination field submits once the destination and source texts are
        // non-empty; uiInputProduct and uiInputIlosc are not checked in this listener.
        uiInputDestination.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is matched, so one Enter press, which delivers both a down and an
                // up event, starts one task rather than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (uiInputDestination.getText().length() > 0
                            && uiInputSource.length() > 0) new saveData().execute();
                }
                // Returning false leaves the event unconsumed, so the field's default Enter
                // handling still runs.
                return false;
            }
        });

        // Enter in the source, product or uiInputIlosc field submits only when all four fields
        // hold text.
        uiInputSource.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (uiInputDestination.getText().length() > 0
                            && uiInputIlosc.length() > 0
                            && uiInputProduct.length() > 0
                            && uiInputSource.length() > 0) new saveData().execute();
                }
                return false;
            }
        });

        uiInputProduct.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (uiInputDestination.getText().length() > 0
                            && uiInputIlosc.length() > 0
                            && uiInputProduct.length() > 0
                            && uiInputSource.length() > 0) new saveData().execute();
                }
                return false;
            }
        });

        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                        if (uiInputDestination.getText().length() > 0
                            && uiInputIlosc.length() > 0
                            && uiInputProduct.length() > 0
                            && uiInputSource.length() > 0) new saveData().execute();
                }
                return false;
            }
        });
    }

    private class getData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog;
        String status;

        public getData() {
            waitDialog = new ProgressDialog(HyuSkladActivity.this);
        }

        @Override
        protected JSONArray doInBackground(String... urls) {
            JSONArray result = WebService.getQuery("", "2019CustomConnectionString");
            return result;
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }

        @Override
        protected void onPostExecute(JSONArray data) {
            if (waitDialog.isShowing()) waitDialog.dismiss();

            if (data != null) {
                if (data.length() > 0) {
                    try {
                        JSONObject row = data.getJSONObject(0);
                        status = row.optString("STATUS");
                    } catch (Exception ex) {
                        showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        private void showTip(String message) {
            try {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * A new instance is created for every submission, because an AsyncTask instance can be
     * executed only once and onPreExecute rewrites the select template in place.
     */
    private class saveData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog;
        /**
         * Placeholders are replaced by name, not position, so the procedure's argument order can
         * change without touching onPreExecute. Each placeholder sits inside single quotes, which
         * is why inserted values pass through escapeSql.
         */
        String select = "EXEC [dbo].[hyu_sp_term_zl_dea_all] '@REFNO','@USERNAME','@ADRES_Z','@ADRES_DO','@EANASN','@ILOSC'";
        String status, kontrolka, uwagi;


        public saveData() {
            waitDialog = new ProgressDialog(HyuSkladActivity.this);
        }

        @Override
        protected JSONArray doInBackground(String... urls) {
            // Runs on a worker thread and uses only the already-built select string. The returned
            // array, possibly null, is handed to onPostExecute on the UI thread.
            JSONArray result = WebService.getQuery(select, "2019CustomConnectionString");
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the field texts are read here rather
            // than in the background.
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
            // Example: product text AB'12 becomes AB''12, giving the literal 'AB''12' in the
            // statement.
            select = select.replace("@EANASN", escapeSql(uiInputProduct.getText()));
            select = select.replace("@ILOSC", escapeSql(uiInputIlosc.getText()));
            select = select.replace("@ADRES_Z", escapeSql(uiInputSource.getText()));
            select = select.replace("@ADRES_DO", escapeSql(uiInputDestination.getText()));
            select = select.replace("@REFNO", escapeSql(refno));
        }

        @Override
        protected void onPostExecute(JSONArray data) {
            if (waitDialog.isShowing()) waitDialog.dismiss();

            // A null result and an empty array are reported with different messages, and the
            // fields keep their text in both cases.
            if (data != null) {
                if (data.length() > 0) {
                    try {
                        JSONObject row = data.getJSONObject(0);
                        refno = row.optString("REFNO");
                        status = row.optString("STATUS");
                        kontrolka = row.optString("KONTROLKA");
                        uwagi = row.optString("UWAGI");


                        // The message is toasted whenever it is present, in addition to being set
                        // as the error of the field named below.
                        if (uwagi.length() > 0) showTip(uwagi);

                        // KONTROLKA names the field to correct; any other value, including an
                        // empty one, marks no field.
                        switch (kontrolka) {
                            case "ADRES_Z":
                                // Setting the error, focusing and selecting all lets the next
                                // scanned or typed value replace the wrong entry directly.
                                uiInputSource.setError(uwagi);
                                uiInputSource.requestFocus();
                                uiInputSource.selectAll();
                                break;

                            case "ADRES_DO":
                                uiInputDestination.setError(uwagi);
                                uiInputDestination.requestFocus();
                                uiInputDestination.selectAll();
                                break;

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
                        }

                        // This runs after the switch, so with STATUS "OK" the fields are cleared
                        // even if one was just flagged, and focus returns to the source field for
                        // the next entry. Any other STATUS keeps the form as entered for
                        // correction.
                        if (status.equals("OK")){
                            uiInputProduct.setText("");
                            uiInputIlosc.setText("");
                            uiInputSource.setText("");
                            uiInputDestination.setText("");
                            uiInputSource.requestFocus();
                        }
                    } catch (Exception ex) {
                        showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

    }

    // podwaja apostrofy, aby wartość nie wyszła poza literał SQL
    private String escapeSql(CharSequence value) {
        // Example: A'B becomes A''B, and text without apostrophes comes back unchanged.
        return value.toString().replace("'", "''");
    }

    /**
     * Any exception from building or showing the Toast is swallowed, so a failure while showing
     * feedback does not reach the caller.
     */
    private void showTip(String message) {
        try {
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }
}
