/*
 * Drives a warehouse screen for unpacking cartons: the user scans a carton code and a product
 * code, the screen looks up the matching item and shows its index, name, remaining quantity and
 * location, then the user enters a quantity and an address and submits them. Each server round
 * trip is an AsyncTask that fills a SQL text template in onPreExecute on the UI thread, sends it
 * through WebService.getQuery with the "JAGCustomConnectionString" key on a background thread, and
 * reads the first row of the returned JSON array in onPostExecute. Lookup starts on Enter in
 * either code field once both are filled, save starts on Enter in the address field once all four
 * inputs are filled, and the button runs a check of the carton alone. A save with status OK locks
 * the carton field and clears the product part of the form for the next scan from the same carton.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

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

/**
 * The annotated view fields stay null until ButterKnife.bind runs in onCreate, so no handler or
 * task may read them earlier.
 */
public class JagRozpakowanieKartActivity extends AppCompatActivity {

    //region deklaracje
    @BindView(R.id.uiInputKodKartonu)
    MaterialEditText uiInputKodKartonu;
    @BindView(R.id.uiInputKodProduktu)
    MaterialEditText uiInputKodProduktu;
    @BindView(R.id.uiTextProdukt)
    TextView uiTextProdukt;
    @BindView(R.id.uiTextIndeks)
    TextView uiTextIndeks;
    @BindView(R.id.uiTextPozostalo)
    TextView uiTextPozostalo;
    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputAdres)
    MaterialEditText uiInputAdres;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.uiTextLokalizacja)
    TextView uiTextLokalizacja;
    //endregion


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_rozpakowanie);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // call inflates.
        ButterKnife.bind(this);

        //region Nasłuchuj przycisków KartonuProduktu Adresu
        uiInputKodKartonu.setOnKeyListener(new View.OnKeyListener() {
            // Reacting only to ACTION_UP starts one lookup per Enter press instead of two;
            // returning false leaves the key to the field's normal handling.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // React when the "enter" key is released

                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // The lookup query takes both codes together, so nothing is sent while either
                    // field is empty.
                    if (uiInputKodKartonu.getText().length() > 0 && uiInputKodProduktu.getText().length() > 0) {
                        new getData().execute();
                    }
                }
                return false;
            }
        });
        uiInputKodProduktu.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // React when the "enter" key is released

                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Same condition as the carton field, so the lookup starts from whichever code
                    // field the user confirms last.
                    if (uiInputKodKartonu.getText().length() > 0 && uiInputKodProduktu.getText().length() > 0) {
                        new getData().execute();
                    }

                }
                return false;
            }
        });
        uiInputAdres.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // React when the "enter" key is released

                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Only emptiness is checked here; comparing the quantity with the remaining
                    // count is left to the quantity field's own listener.
                    if (uiInputKodKartonu.getText().length() > 0
                            && uiInputKodProduktu.getText().length() > 0
                            && uiInputIlosc.getText().length() > 0
                            && uiInputAdres.getText().length() > 0) {

                        new saveData().execute();
                    } else {
                        showTip("Wypełnij cały formularz i zatwierdź ponownie.");
                    }

                }
                return false;
            }
        });
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // React when the "enter" key is released

                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    try {
                        // Compares the typed quantity with the remaining count shown by the last
                        // lookup: 5 against 3 marks the field as too large, 3 against 3 clears the
                        // error. After a save the remaining text is "...", which cannot be parsed,
                        // so the catch marks any quantity as invalid until a new lookup.
                        if (Integer.parseInt(uiInputIlosc.getText().toString()) > Integer.parseInt(uiTextPozostalo.getText().toString())){
                            uiInputIlosc.requestFocus();
                            uiInputIlosc.selectAll();
                            uiInputIlosc.setError("Zbyt duża ilość!");
                        }else{
                            uiInputIlosc.setError(null);
                        }
                    }catch (Exception e){
                        uiInputIlosc.setError("Niepoprawna wartość!");
                    }
                }
                return false;
            }
        });
        //endregion


        //region Nasłuchuj przycisku (button)
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The carton check needs only the carton code, unlike the lookup and the save.
                if (uiInputKodKartonu.getText().length() > 0) {
                    new verifyData().execute();
                } else {
                    showTip("Wprowadź numer kartonu");
                }
            }
        });
        //endregion

    }

    //prześlij komunikat
    private void showTip(String tip) {
        try {
            Toast.makeText(this.getBaseContext(), tip, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // the message is optional, ignore failures
        }
    }

    // Escapes a value for use inside a quoted SQL string literal
    private static String sqlText(CharSequence value) {
        // Doubling each apostrophe keeps the value inside its quoted literal, e.g. AB'12 becomes
        // AB''12.
        return value.toString().replace("'", "''");
    }


    //region Pobierz i zweryfikuj dane
    private class verifyData extends AsyncTask<String, Void, JSONArray> {
        /**
         * Each task object owns its own progress dialog, created with the task on the UI thread.
         */
        private ProgressDialog waitDialog = new ProgressDialog(JagRozpakowanieKartActivity.this);
        /**
         * The placeholder is replaced in onPreExecute, which runs on the UI thread before
         * doInBackground.
         */
        String select = "EXEC [dbo].[jag_sf_pz_aso_wer_sp] '@NRKARTONU'";

        @Override
        protected JSONArray doInBackground(String... params) {

            // Runs off the UI thread and uses only the already filled query text, not the views.
            return WebService.getQuery(select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();

            //zastąp dane w zapytaniu
            select = select.replace("@NRKARTONU", sqlText(uiInputKodKartonu.getText()));
        }

        @Override
        protected void onPostExecute(final JSONArray dat) {
            //Sprawdź dane
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            // Null means no usable reply from the service; an empty array means the procedure
            // returned no row.
            if (dat != null) {
                if (dat.length() > 0) {
                    try {
                        uiInputKodKartonu.setError(null);
                        uiInputKodProduktu.setError(null);

                        // Only the first row is read; any further rows are ignored.
                        JSONObject jsonData = dat.getJSONObject(0);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JagRozpakowanieKartActivity.this);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                JagRozpakowanieKartActivity.this.finish();
                            }
                        });
                        alertDialog.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setMessage(jsonData.optString("UWAGI"))
                                .setTitle(jsonData.optString("TYTUL"));
                        AlertDialog mdialog = alertDialog.create();

                        mdialog.show();
                    } catch (Exception Ex) {
                        showTip("Błąd podstawienia: " + Ex.getLocalizedMessage());
                    }
                } else {
                    // With no row for the carton, the carton field is flagged and focus moves on
                    // to the product code field.
                    uiInputKodKartonu.setError("Brak odpowiedzi weryf.");
                    uiInputKodProduktu.requestFocus();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    //endregion

    //region Pobierz dane
    private class getData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(JagRozpakowanieKartActivity.this);
        /**
         * The four selected column names are the keys read from the first row in onPostExecute.
         */
        String select = "SELECT INDEKS, NAZWAAS, ILOSC, LOKALIZACJA FROM [dbo].[jag_sf_pz_aso] ('@NRKARTONU','@EANASN')";

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();

            //zastąp dane w zapytaniu
            select = select.replace("@NRKARTONU", sqlText(uiInputKodKartonu.getText()));
            // Both placeholders are filled from the views on the UI thread before the query is
            // sent.
            select = select.replace("@EANASN", sqlText(uiInputKodProduktu.getText()));
        }

        @Override
        protected JSONArray doInBackground(String... params) {

            return WebService.getQuery(select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPostExecute(final JSONArray dat) {
            //Sprawdź dane
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (dat != null) {
                if (dat.length() > 0) {
                    try {
                        JSONObject jsonData = dat.getJSONObject(0);

                        uiInputKodProduktu.setError(null);
                        uiInputKodKartonu.setError(null);

                        // optString gives an empty string for a missing column, so an absent value
                        // shows as blank instead of throwing.
                        uiTextIndeks.setText(jsonData.optString("INDEKS"));
                        uiTextProdukt.setText(jsonData.optString("NAZWAAS"));
                        // This text becomes the upper limit that the quantity field parses on
                        // Enter.
                        uiTextPozostalo.setText(jsonData.optString("ILOSC"));
                        uiTextLokalizacja.setText(jsonData.optString("LOKALIZACJA"));

                        // Focus moves to the quantity field, the next input the user fills after a
                        // lookup.
                        uiInputIlosc.requestFocus();

                    } catch (Exception Ex) {
                        showTip("Błąd podstawienia: " + Ex.getLocalizedMessage());
                    }
                } else {
                    // No matching row flags both code fields and selects the product code so the
                    // next scan replaces it.
                    uiInputKodProduktu.setError("Błędny kod asortymentu.");
                    uiInputKodKartonu.setError("Błędny kod asortymentu.");
                    showTip("Błędny kod asortymentu.");
                    uiInputKodProduktu.requestFocus();
                    uiInputKodProduktu.selectAll();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    //endregion

    //region Prześlij dane
    private class saveData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(JagRozpakowanieKartActivity.this);
        /**
         * Template for the save call; the placeholders are replaced with escaped input text in
         * onPreExecute.
         */
        String select = "EXEC [dbo].[jag_sp_term_pz] '@USERNAME','@NRKARTONU','@EANASN','@ILOSC','@ADRES'";
        //set default status
        String result = "Brak odpowiedzi";
        String kontrolka = "";
        String uwagi = "";
        @Override
        protected JSONArray doInBackground(String... params) {

            return WebService.getQuery(select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();

            //zastąp dane w zapytaniu
            select = select.replace("@NRKARTONU", sqlText(uiInputKodKartonu.getText()));
            select = select.replace("@EANASN", sqlText(uiInputKodProduktu.getText()));
            select = select.replace("@ILOSC", sqlText(uiInputIlosc.getText()));
            select = select.replace("@ADRES", sqlText(uiInputAdres.getText()));
        }

        @Override
        protected void onPostExecute(final JSONArray dat) {
            //Sprawdź dane
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (dat != null) {
                if (dat.length() > 0) {
                    try {
                        //Odczytaj odpowiedź
                        JSONObject jsonData = dat.getJSONObject(0);

                        // STATUS decides whether the form resets, KONTROLKA names the field to
                        // flag, and UWAGI is the message for it.
                        result = jsonData.optString("STATUS");
                        kontrolka = jsonData.optString("KONTROLKA");
                        uwagi = jsonData.optString("UWAGI");

                        //ustaw kontrolkę pola i dystrybuuj
                        switch (kontrolka){
                        // Each known field name puts the message on that input and selects its
                        // text; any other value, including empty, falls to the default, which
                        // shows the message as a toast when it is not empty.
                        case "ADRES":
                            uiInputAdres.setError(uwagi);
                            uiInputAdres.requestFocus();
                            uiInputAdres.selectAll();
                            break;

                        case "ILOSC":
                            uiInputIlosc.setError(uwagi);
                            uiInputIlosc.requestFocus();
                            uiInputIlosc.selectAll();
                            break;

                        case "KARTON":
                            uiInputKodKartonu.setError(uwagi);
                            uiInputKodKartonu.requestFocus();
                            uiInputKodKartonu.selectAll();
                            break;

                        case "EAN":
                            uiInputKodProduktu.setError(uwagi);
                            uiInputKodProduktu.requestFocus();
                            uiInputKodProduktu.selectAll();
                            break;

                        //domyślnie:
                        default:
                            if(uwagi.length() > 0){
                                showTip(uwagi);
                            }
                        }
                        //sprawdź status i zareaguj
                        if (result.equals("OK")) {
                            //zablokuj numer kartonu
                            uiInputKodKartonu.setEnabled(false);

                            uiInputKodProduktu.setText("");
                            uiInputIlosc.setText("");
                            uiInputAdres.setText("");
                            uiTextProdukt.setText("...");
                            uiTextLokalizacja.setText("...");
                            uiTextIndeks.setText("...");
                            uiTextPozostalo.setText("...");
                            // The "..." placeholders mark the product details as empty until the
                            // next lookup fills them.
                            uiInputKodProduktu.requestFocus();
                        }

                    } catch (Exception Ex) {
                        showTip("Błąd podstawienia: " + Ex.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        //prześlij komunikat
        private void showTip(String tip) {
            // Shadows the activity's showTip inside this task and shows the toast through the
            // activity's base context.
            try {
                Toast.makeText(JagRozpakowanieKartActivity.this.getBaseContext(), tip, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // the message is optional, ignore failures
            }
        }
    }
    //endregion
}
