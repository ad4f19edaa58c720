/*
 * Runs a carton-packing screen. A scanned product code is looked up, each item and its quantity is
 * posted to the server, and a button closes the current carton and then starts its print and
 * shipping calls. Four AsyncTasks do the work off the UI thread and report back in onPostExecute,
 * and they share the activity's nrkartonu and refno fields. The order is getData, then saveData
 * (automatic, or after the quantity is typed by hand) once per item, then verifyData; on success
 * that launches wydrukWywolanie, and the activity closes only when wydrukWywolanie reports no
 * error.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class JagPakowanieKartActivity extends AppCompatActivity {

    @BindView(R.id.uiTextKarton) TextView uiTextKarton;
    @BindView(R.id.uiTextProdukt) TextView uiTextProdukt;
    @BindView(R.id.uiTextIndeks) TextView uiTextIndeks;

    @BindView(R.id.uiInputKodProduktu) MaterialEditText uiInputKodProduktu;
    @BindView(R.id.uiInputIlosc) MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputDrukarka) MaterialEditText uiInputDrukarka;
    @BindView(R.id.uiInputWaga) MaterialEditText uiInputWaga;

    @BindView(R.id.button) Button button;
    @BindView(R.id.switchEditIlosc) Switch switchEditIlosc;

    /**
     * Carton number returned by the last saveData. It is empty until the first save, so the first
     * item is sent with an empty carton number. verifyData empties it again once a carton closes.
     */
    String nrkartonu = "";
    /**
     * Reference returned by saveData and sent back with every later save. Only saveData assigns
     * it, so closing a carton leaves it unchanged.
     */
    String refno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_pakowanie);

        // Fills the @BindView fields, which the label and listeners below use, so it must run
        // first.
        ButterKnife.bind(this);

        // The label reads "Nowy" whenever nrkartonu is empty: here, and again after verifyData
        // closes a carton.
        uiTextKarton.setText("Nowy");

        uiInputKodProduktu.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on key release makes one Enter press start one lookup instead of
                // two. Returning false below lets the field still handle the key itself.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (uiInputKodProduktu.getText().length() > 0) {
                        new getData().execute();
                    } else {
                        showTip("Wypełnij formularz i zatwierdź ponownie.");
                    }
                }
                return false;
            }
        });

        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {

                    // Manual save path, used when the quantity field was left editable by getData.
                    if (uiInputKodProduktu.getText().length() > 0 && uiInputIlosc.getText().length() > 0) {
                        new saveData().execute();
                    } else {
                        showTip("Wypełnij cały formularz i zatwierdź ponownie.");
                    }
                }
                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field check here: empty printer or weight fields are sent as empty strings.
                new verifyData().execute();
            }
        });

    }

    // >>>>>>>> >>>>>>>> FUNCTION SECTION <<<<<<<< <<<<<<<<
    private void showTip(String message) {
        try {
            // Any failure to show the toast is swallowed, so a message can never crash the screen.
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception e){
        }
    }

    // Calls the print URL and the shipping URL, then closes the screen; a failed call is told
    // instead (an empty URL is nothing to call)
    private class wydrukWywolanie extends AsyncTask<String, String, String> {

        /**
         * Stays null when both calls succeeded or were skipped; onPostExecute uses that to decide
         * between closing the screen and showing the error.
         */
        String blad = null;

        @Override
        protected String doInBackground(String... uri) {

            try {
                URL url = new URL(uri[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // getInputStream sends the request and throws on a connection failure or an
                    // HTTP error status, which the catch reports. The response body itself is
                    // never read.
                    new BufferedInputStream(urlConnection.getInputStream());
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e){
                if (uri[0].length() > 0) {
                    blad = "Błąd wydruku: " + e.getLocalizedMessage();
                }
            }

            // The shipping call is tried even when the print call failed.
            try {
                URL url = new URL(uri[1]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    new BufferedInputStream(urlConnection.getInputStream());
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e){
                if (uri[1].length() > 0) {
                    // When both calls fail, the two messages are joined on separate lines, e.g.
                    // "Błąd wydruku: X\nBłąd wysyłki: Y".
                    blad = (blad == null ? "" : blad + "\n") + "Błąd wysyłki: " + e.getLocalizedMessage();
                }
            }

            return "Requewst sended";
        }

        @Override
        protected void onPostExecute(String s) {
            // On any error the screen stays open so the message can be read.
            if (blad != null) {
                showTip(blad);
                return;
            }
            finish();
        }
    }

    // >>>>>>>> >>>>>>>> DATA CLASSES <<<<<<<< <<<<<<<<
    // ------- getData
    private class getData extends AsyncTask<String, Void, JSONArray> {

        String select = "SELECT INDEKS, NAZWAAS, ILOSC FROM [dbo].[jag_sf_wz_aso] ('@EANASN')";

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the view is read here, not in doInBackground.
            // Single quotes are doubled to keep the SQL literal intact, e.g. a scan of 12'3
            // becomes ('12''3').
            select = select.replace("@EANASN", uiInputKodProduktu.getText().toString().replace("'", "''"));
        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.getQuery(select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (jsonArray != null) {

                if (jsonArray.length() > 0) {

                    try {

                        // Only the first returned row is used.
                        JSONObject obj = jsonArray.getJSONObject(0);
                        uiInputKodProduktu.setError(null);

                        uiTextIndeks.setText(obj.optString("INDEKS"));
                        uiTextProdukt.setText(obj.optString("NAZWAAS"));
                        // The server's quantity is filled in on both paths below.
                        uiInputIlosc.setText(obj.optString("ILOSC"));

                        // The switch works once: it unlocks the quantity for manual entry and
                        // saving through the Enter listener, then turns itself off.
                        if(switchEditIlosc.isChecked()) {
                            uiInputIlosc.setEnabled(true);
                            uiInputIlosc.requestFocus();
                            switchEditIlosc.setChecked(false);
                        } else{

                            // With the switch off, the quantity is locked and the item is saved
                            // straight away. The check fails only if the server returned an empty
                            // ILOSC.
                            uiInputIlosc.setEnabled(false);

                            if (uiInputKodProduktu.getText().length() > 0 && uiInputIlosc.getText().length() > 0) {
                                new saveData().execute();
                            } else {
                                showTip("Wypełnij cały formularz i zatwierdź ponownie.");
                            }
                        }

                    } catch (Exception e) {

                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());

                    }

                } else {

                    // No rows means the code is unknown, so nothing is saved and the error is
                    // shown on the field.
                    uiInputKodProduktu.setError("Brak pozycji.");
                    uiInputKodProduktu.requestFocus();
                }
            } else {

                //errorMessage
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    private class verifyData extends AsyncTask<String, Void, JSONArray> {

        /**
         * All three placeholders are filled in onPreExecute with single quotes doubled.
         */
        String select = "EXEC [dbo].[jag_sp_term_zakoncz_kar] '@NRKARTONU','@DRUKARKA','@WAGA'";
        /**
         * Keeps "ERR" unless a returned row supplies STATUS.
         */
        String result = "ERR";

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.getQuery(select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            select = select.replace("@NRKARTONU", nrkartonu.replace("'", "''"));
            select = select.replace("@DRUKARKA", uiInputDrukarka.getText().toString().replace("'", "''"));
            select = select.replace("@WAGA", uiInputWaga.getText().toString().replace("'", "''"));
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {

            if (jsonArray != null) {

                if (jsonArray.length() > 0) {
                    try {

                        uiInputKodProduktu.setError(null);

                        JSONObject obj = jsonArray.getJSONObject(0);
                        result = obj.optString("STATUS");
                        String uwaga = obj.optString("UWAGI");

                        // UWAGI is shown whatever the status, so a successful close can also show
                        // a note.
                        showTip(uwaga);

                        if (result.equals("OK")) {

                            // Emptying nrkartonu makes the next saveData start a new carton.
                            nrkartonu = "";
                            uiInputKodProduktu.requestFocus();
                            uiTextKarton.setText("Nowy");
                            // WYDRUK is the print URL and WYSYLKA the shipping URL; an empty one
                            // is skipped by wydrukWywolanie.
                            new wydrukWywolanie().execute(obj.optString("WYDRUK"), obj.optString("WYSYLKA"));

                        }

                    } catch (Exception e) {
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {
                    // An empty result changes nothing except returning focus to the product code.
                    uiInputKodProduktu.requestFocus();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    private class saveData extends AsyncTask<String, Void, JSONArray> {

        String select = "EXEC [dbo].[jag_sp_term_pak] '@REFNO','@USERNAME','@NRKARTONU','@EANASN','@ILOSC'";
        String result = "Brak odpowiedzi";
        String kontrolka = "";
        String uwagi = "";

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.getQuery(select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            // Passing back the previous save's refno and nrkartonu ties this item to the open
            // carton.
            select = select.replace("@REFNO", refno.replace("'", "''"));
            select = select.replace("@NRKARTONU", nrkartonu.replace("'", "''"));
            select = select.replace("@EANASN", uiInputKodProduktu.getText().toString().replace("'", "''"));
            select = select.replace("@ILOSC", uiInputIlosc.getText().toString().replace("'", "''"));
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {

            if (jsonArray != null) {

                if (jsonArray.length() > 0) {
                    try {

                        JSONObject obj = jsonArray.getJSONObject(0);
                        result = obj.optString("STATUS");
                        kontrolka = obj.optString("KONTROLKA");
                        uwagi = obj.optString("UWAGI");
                        // These are stored whatever STATUS says, so the next save always uses the
                        // server's latest carton and reference.
                        nrkartonu = obj.optString("NRKARTONU");
                        refno = obj.optString("REFNO");

                        uiTextKarton.setText(nrkartonu);

                        // KONTROLKA names the field to flag with UWAGI. For example, "ILOSC" puts
                        // the error on the quantity and selects its text for re-entry. Any other
                        // value, including empty, only shows UWAGI as a toast when it is not
                        // empty.
                        switch (kontrolka){
                            case "EAN"      : uiInputKodProduktu.setError(uwagi);
                                              uiInputKodProduktu.requestFocus();
                                              uiInputKodProduktu.selectAll();
                                break;
                            case "ILOSC"    : uiInputIlosc.setError(uwagi);
                                              uiInputIlosc.requestFocus();
                                              uiInputIlosc.selectAll();
                                break;
                            case "WAGA"     : uiInputWaga.setError(uwagi);
                                              uiInputWaga.requestFocus();
                                              uiInputWaga.selectAll();
                                break;
                            default : if (uwagi.length() > 0){

                                //errorMessage
                                showTip(uwagi);
                            }
                        }

                        // The form is cleared only on OK; after an error the entries remain so
                        // they can be corrected.
                        if (result.equals("OK")) {
                            //clearingForm
                            uiInputKodProduktu.setText("");
                            uiInputIlosc.setText("");
                            uiTextProdukt.setText("...");
                            uiTextIndeks.setText("...");
                            uiInputKodProduktu.requestFocus();
                        }

                    } catch (Exception e) {
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {

                    //errorMessage
                    showTip("Brak odpowiedzi.");
                }
            } else {

                //errorMessage
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

}
