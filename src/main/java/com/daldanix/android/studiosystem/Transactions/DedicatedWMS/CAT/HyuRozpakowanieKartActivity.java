/*
 * Drives a carton-unpacking screen in which a carton code and a product code are looked up on the
 * server, then a quantity and an address are entered and submitted, while a separate button runs a
 * carton check that can close the screen. Key listeners on the four inputs react to Enter key-up
 * and start one of three AsyncTasks: getData, saveData or verifyData. Each task builds its SQL
 * text on the UI thread in onPreExecute by putting escaped field values into placeholders, sends
 * it through WebService.getQuery in doInBackground, and uses only the first JSON row in
 * onPostExecute. The remaining quantity that getData writes into uiTextPozostalo is the bound the
 * quantity listener checks, so a lookup has to come before quantity entry.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HyuRozpakowanieKartActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills these view fields, so they are null before binding.
     */
    @BindView(R.id.uiInputKodKartonu) MaterialEditText uiInputKodKartonu;
    @BindView(R.id.uiInputKodProduktu) MaterialEditText uiInputKodProduktu;
    @BindView(R.id.uiTextProdukt) TextView uiTextProdukt;
    @BindView(R.id.uiTextIndeks) TextView uiTextIndeks;
    /**
     * Holds the remaining quantity from the last lookup; the quantity listener parses it as an
     * int, so while it shows "..." that parse fails.
     */
    @BindView(R.id.uiTextPozostalo) TextView uiTextPozostalo;
    @BindView(R.id.uiInputIlosc) MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputAdres) MaterialEditText uiInputAdres;
    @BindView(R.id.button) Button button;
    @BindView(R.id.uiTextLokalizacja) TextView uiTextLokalizacja;

    /**
     * The layout must be set before ButterKnife.bind, because the binding searches the window's
     * decor view for each id.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_rozpakowanie);
        ButterKnife.bind(this);

        // Starts a lookup only when both codes are non-empty; checking for ACTION_UP keeps one
        // Enter press from firing twice (once on down, once on up), and returning false lets
        // normal key handling go on.
        uiInputKodKartonu.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (uiInputKodKartonu.getText().length() > 0 && uiInputKodProduktu.getText().length() > 0) {
                            new getData().execute();
                        }
                    }}
                return false;
            }
        });

        // Same trigger as the carton field, so Enter in either code field starts the lookup once
        // both are filled.
        uiInputKodProduktu.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (uiInputKodKartonu.getText().length() > 0 && uiInputKodProduktu.getText().length() > 0) {
                            new getData().execute();
                        }
                    }}
                return false;
            }
        });

        // Submits only when all four inputs are non-empty; the quantity is not checked against the
        // remaining amount again here.
        uiInputAdres.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (uiInputKodKartonu.getText().length() > 0
                                && uiInputKodProduktu.getText().length() > 0
                                && uiInputIlosc.getText().length() > 0
                                && uiInputAdres.getText().length() > 0)
                        {
                            new saveData().execute();
                        }else {
                            showTip("Wypełnij cały formularz i zatwierdź ponownie.");
                        }
                    }}
                return false;
            }
        });

        // Compares the typed quantity with the remaining one: typed 7 with 5 remaining gives 7 >
        // 5, so the field is flagged and selected; typed 5 clears the error; non-numeric text in
        // either field throws and is reported as an invalid value.
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        try {
                            int wpisano = Integer.parseInt(uiInputIlosc.getText().toString());
                            int pozostalo = Integer.parseInt(uiTextPozostalo.getText().toString());
                            if (wpisano > pozostalo){
                                uiInputIlosc.requestFocus();
                                uiInputIlosc.selectAll();
                                uiInputIlosc.setError("Zbyt duża ilość!");
                            }
                            else
                            {
                                uiInputIlosc.setError(null);
                            }
                        }catch (Exception ex){
                            uiInputIlosc.setError("Niepoprawna wartość!");
                        }
                    }}
                return false;
            }
        });

        // The carton check needs only the carton code, not the product code.
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if (uiInputKodKartonu.getText().length() > 0) {
                    new verifyData().execute();
                }else {
                    showTip("Wprowadź numer kartonu");
                }
            }});
    }

    // Doubles single quotes so user input stays inside the SQL string literal.
    private static String sqlEscape(CharSequence value) {
        // For example, O'Neil becomes O''Neil, so the quote stays inside the surrounding quoted
        // literal.
        return value.toString().replace("'", "''");
    }

    /**
     * Asks the server to verify the carton. A new instance is created for every run, because an
     * AsyncTask can execute only once and onPreExecute rewrites select in place.
     */
    private class verifyData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(HyuRozpakowanieKartActivity.this);
        String select =
                "EXEC [dbo].[hyu_sf_pz_aso_wer_sp] '@NRKARTONU'";

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.getQuery(select, "2019CustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
            // The EditText is read here because onPreExecute runs on the UI thread; doInBackground
            // then only uses the finished string.
            select = select.replace("@NRKARTONU", sqlEscape(uiInputKodKartonu.getText()));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            // A null result means no usable server reply, and an empty array means the check
            // returned no row.
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        uiInputKodKartonu.setError(null);
                        uiInputKodProduktu.setError(null);
                        // Only the first row counts; its TYTUL and UWAGI columns become the dialog
                        // title and message, and optString gives "" for a missing column.
                        JSONObject record = result.getJSONObject(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(HyuRozpakowanieKartActivity.this);
                        // Confirming closes the whole activity, while the negative button only
                        // dismisses the dialog and keeps the form as it is.
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.setMessage(record.optString("UWAGI")).setTitle(record.optString("TYTUL"));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } catch (Exception ex) {
                        showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                    }

                }else {
                    // With no row, the carton field is flagged and focus moves on to the product
                    // field.
                    uiInputKodKartonu.setError("Brak odpowiedzi weryf.");
                    uiInputKodProduktu.requestFocus();
                }
            }else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /**
     * Looks up the product in the carton and fills the label fields, including the remaining
     * quantity that later limits the quantity input.
     */
    private class getData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(HyuRozpakowanieKartActivity.this);
        /**
         * Both placeholders sit inside quotes as arguments of a table-valued function, so each
         * value is escaped before substitution.
         */
        String select =
                "SELECT INDEKS, NAZWAAS, ILOSC, LOKALIZACJA FROM [dbo].[hyu_sf_pz_aso] ('@NRKARTONU','@EANASN')";

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.getQuery(select, "2019CustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
            select = select.replace("@NRKARTONU", sqlEscape(uiInputKodKartonu.getText()));
            select = select.replace("@EANASN", sqlEscape(uiInputKodProduktu.getText()));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        // Fills the index, name, remaining quantity and location labels from the
                        // first row; a missing column shows as an empty string.
                        JSONObject record = result.getJSONObject(0);

                        uiInputKodProduktu.setError(null);
                        uiInputKodKartonu.setError(null);
                        uiTextIndeks.setText(record.optString("INDEKS"));
                        uiTextProdukt.setText((record.optString("NAZWAAS")));
                        uiTextPozostalo.setText(record.optString("ILOSC"));
                        uiTextLokalizacja.setText((record.optString("LOKALIZACJA")));

                        // Moves the user on to quantity, the next input in the flow.
                        uiInputIlosc.requestFocus();

                    }
                    catch (Exception ex) {
                        showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                    }
                }else {
                    // With no row, both code fields are flagged, and the product code is focused
                    // and selected so it can be scanned again over the old text.
                    uiInputKodProduktu.setError("Błędny kod asortymentu.");
                    uiInputKodKartonu.setError("Błędny kod asortymentu.");
                    showTip("Błędny kod asortymentu.");
                    uiInputKodProduktu.requestFocus();
                    uiInputKodProduktu.selectAll();
                }
            }else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /**
     * Submits the unpacking entry, then uses the server's STATUS, KONTROLKA and UWAGI columns to
     * flag a field or reset the form for the next product.
     */
    private class saveData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(HyuRozpakowanieKartActivity.this);

        String select =
                "EXEC [dbo].[hyu_sp_term_pz] '@USERNAME','@NRKARTONU','@EANASN','@ILOSC','@ADRES'";
        /**
         * Starts as a fallback text and is overwritten by STATUS; the onPostExecute parameter has
         * the same name, so the code writes this.result.
         */
        String result = "Brak odpowiedzi";
        /**
         * Names the input the server wants corrected, and uwagi carries the message shown for it.
         */
        String kontrolka = "";
        String uwagi = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.getQuery(select, "2019CustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
            select = select.replace("@NRKARTONU", sqlEscape(uiInputKodKartonu.getText()));
            select = select.replace("@EANASN", sqlEscape(uiInputKodProduktu.getText()));
            select = select.replace("@ILOSC", sqlEscape(uiInputIlosc.getText()));
            select = select.replace("@ADRES", sqlEscape(uiInputAdres.getText()));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        JSONObject record = result.getJSONObject(0);
                        this.result = record.optString("STATUS");
                        kontrolka = record.optString("KONTROLKA");
                        uwagi = record.optString("UWAGI");

                        // Sends the message to the named field, for example KONTROLKA "ILOSC" with
                        // UWAGI "x" puts error x on the quantity field and selects it; any other
                        // value shows the message as a toast, but only if it is non-empty.
                        switch (kontrolka) {
                            case "EAN":
                                uiInputKodProduktu.setError(uwagi);
                                uiInputKodProduktu.requestFocus();
                                uiInputKodProduktu.selectAll();
                                break;
                            case "KARTON":
                                uiInputKodKartonu.setError(uwagi);
                                uiInputKodKartonu.requestFocus();
                                uiInputKodKartonu.selectAll();
                                break;
                            case "ILOSC":
                                uiInputIlosc.setError(uwagi);
                                uiInputIlosc.requestFocus();
                                uiInputIlosc.selectAll();
                                break;
                            case "ADRES":
                                uiInputAdres.setError(uwagi);
                                uiInputAdres.requestFocus();
                                uiInputAdres.selectAll();
                                break;
                            default:
                                if (uwagi.length() > 0) {
                                    showTip(uwagi);
                                }
                                break;
                        }
                        // This runs after the switch, so a field error can still be set when the
                        // status is OK.
                        if (this.result.equals("OK")) {
                            // On OK the carton code stays fixed and disabled for the next
                            // products, the per-product inputs are cleared, and the labels go back
                            // to "..." until the next lookup.
                            uiInputKodKartonu.setEnabled(false);
                            uiInputKodProduktu.setText("");
                            uiInputIlosc.setText("");
                            uiInputAdres.setText("");
                            uiTextProdukt.setText("...");
                            uiTextLokalizacja.setText("...");
                            uiTextIndeks.setText("...");
                            uiTextPozostalo.setText("...");
                            uiInputKodProduktu.requestFocus();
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

        /**
         * Calls to showTip inside saveData resolve to this member rather than the activity's
         * method; both behave the same.
         */
        private void showTip(String message) {
            try {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shows a long toast; any exception is swallowed so that a failing toast cannot interrupt the
     * caller's flow.
     */
    private void showTip(String message) {
        try {
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }


}
