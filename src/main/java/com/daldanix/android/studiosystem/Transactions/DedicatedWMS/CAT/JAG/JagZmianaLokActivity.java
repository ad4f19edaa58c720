/*
 * Runs a stock location change from four fields: source, product, quantity and destination. When
 * all four have text, a button click or an Enter key release in any field starts a new saveData
 * task. The task puts the field text into a stored-procedure call, runs it through
 * WebService.getQuery off the main thread and reads the first result row. The shared refno field
 * is sent with every call and replaced by the REFNO each response returns, so each save carries
 * the value from the previous reply. The reply's KONTROLKA and UWAGI columns flag the field that
 * failed, and a STATUS of OK clears the form.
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

public class JagZmianaLokActivity extends AppCompatActivity {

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
        setContentView(R.layout.activity_cat_hyu_zmiana_lokalizacji);
        ButterKnife.bind(this);

        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only checks that each field is not empty; the text is sent to the server as
                // typed. EditText.length() and getText().length() both give the text length.
                if (uiInputDestination.getText().length() > 0
                        && uiInputIlosc.length() > 0 && uiInputProduct.length() > 0 && uiInputSource.length() > 0)
                    new saveData().execute();
                else
                    showTip("Uzupełnij cały formularz.");
            }
        });

        //UZUPEŁNIANIE EDITÓW
        this.uiInputDestination.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP means one Enter press, which sends a down and an up
                // event, starts at most one save.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    if (uiInputDestination.getText().length() > 0
                            && uiInputIlosc.length() > 0 && uiInputProduct.length() > 0 && uiInputSource.length() > 0)
                        new saveData().execute();

                }
                // Returning false leaves the key event unconsumed, so the field's default Enter
                // handling still runs.
                return false;
            }
        });
        // Same Enter handling as the destination field, so a scan that ends with Enter in any
        // field can submit the form once all four are filled.
        this.uiInputSource.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    if (uiInputDestination.getText().length() > 0
                            && uiInputIlosc.length() > 0 && uiInputProduct.length() > 0 && uiInputSource.length() > 0)
                        new saveData().execute();
                }
                return false;
            }
        });

        this.uiInputProduct.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    if (uiInputDestination.getText().length() > 0
                            && uiInputIlosc.length() > 0 && uiInputProduct.length() > 0 && uiInputSource.length() > 0)
                        new saveData().execute();
                }
                return false;
            }
        });
        this.uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    if (uiInputDestination.getText().length() > 0
                            && uiInputIlosc.length() > 0 && uiInputProduct.length() > 0 && uiInputSource.length() > 0)
                        new saveData().execute();
                }
                return false;
            }
        });
    }

    /**
     * Each save creates a new instance because an AsyncTask can execute only once. Since select is
     * an instance field, every instance starts from the untouched template, and substitutions from
     * an earlier save never carry over.
     */
    private class saveData extends AsyncTask<String, Void, JSONArray> {

        /**
         * Built when the task is constructed, which happens in the UI listeners on the main
         * thread.
         */
        private ProgressDialog waitDialog = new ProgressDialog(JagZmianaLokActivity.this);
        /**
         * The placeholders sit inside single-quoted SQL literals and are replaced by text in
         * onPreExecute before the query runs.
         */
        private String select = "EXEC [dbo].[jag_sp_term_zl] '@USERNAME', '@REFNO', '@ADRES_Z', '@EANASN', '@ILOSC', '@ADRES_DO'";

        String status;
        String kontrolka;
        String uwagi;

        @Override
        protected JSONArray doInBackground(String... x) {
            // Runs on a worker thread after onPreExecute, so select already holds the substituted
            // values. A null result is handled in onPostExecute.
            return WebService.getQuery(this.select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            this.waitDialog.setMessage("Proszę czekać...");
            this.waitDialog.show();

            // Field text is read here on the main thread because doInBackground must not touch
            // views. For example, the product text 12'A becomes 12''A inside the quoted literal.
            this.select = this.select.replace("@EANASN", escapeSql(uiInputProduct.getText()));
            this.select = this.select.replace("@ILOSC", escapeSql(uiInputIlosc.getText()));
            this.select = this.select.replace("@ADRES_Z", escapeSql(uiInputSource.getText()));
            this.select = this.select.replace("@ADRES_DO", escapeSql(uiInputDestination.getText()));
            // Uses the REFNO from the last reply, or "0" on the first save.
            this.select = this.select.replace("@REFNO", refno);

        }

        @Override
        protected void onPostExecute(JSONArray result) {

            if (waitDialog.isShowing())
                waitDialog.dismiss();

            if (result != null) {
                if (result.length() > 0) {
                    try {
                        // Only the first row is read; any other rows are ignored.
                        JSONObject pozycja = result.getJSONObject(0);
                        refno = pozycja.optString("REFNO");

                        status = pozycja.optString("STATUS");
                        //UWAGI Z WSKAZANIEM GDZIE BYLA NIEZGODNOSC
                        kontrolka = pozycja.optString("KONTROLKA");
                        //UWAGI Z APLIKACJI
                        uwagi = pozycja.optString("UWAGI");

                        // KONTROLKA names the field the server rejected. That field gets UWAGI as
                        // its error, takes focus and has its text selected, so the next input
                        // replaces it. Any other value, including an empty one, falls to default,
                        // which shows UWAGI as a toast only when it has text.
                        switch (kontrolka) {
                            case "EAN" :
                                uiInputProduct.setError(uwagi);
                                uiInputProduct.requestFocus();
                                uiInputProduct.selectAll();
                                break;
                            case "ADRES_Z" :
                                uiInputSource.setError(uwagi);
                                uiInputSource.requestFocus();
                                uiInputSource.selectAll();
                                break;
                            case "ADRES_DO" :
                                uiInputDestination.setError(uwagi);
                                uiInputDestination.requestFocus();
                                uiInputDestination.selectAll();
                                break;
                            case "ILOSC" :
                                uiInputIlosc.setError(uwagi);
                                uiInputIlosc.requestFocus();
                                uiInputIlosc.selectAll();
                                break;
                            default:
                                if (uwagi.length() > 0)
                                    showTip(uwagi);

                        }

                        // Checked after the switch, so one reply can both show remarks and clear
                        // the form. refno is kept, so the next save sends the returned value.
                        // Focus goes back to the source field for the next move.
                        if (status.equals("OK")) {
                            uiInputProduct.setText("");
                            uiInputIlosc.setText("");
                            uiInputSource.setText("");
                            uiInputDestination.setText("");

                            uiInputSource.requestFocus();
                        }


                    } catch (Exception ex) {
                        // Catches JSON errors from reading the row and reports them as a toast
                        // instead of ending the task with an exception.
                        showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                    }

                } else {
                    // An empty array gets a different message from a null result, which falls to
                    // the outer else.
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    // Doubles single quotes so the input stays inside its SQL string literal
    private static String escapeSql(CharSequence value) {
        return value.toString().replace("'", "''");
    }

    /**
     * Any exception from building or showing the toast is caught and dropped, so a tip can never
     * end the caller.
     */
    private void showTip(String message) {
        try {
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {

        }
    }
}
