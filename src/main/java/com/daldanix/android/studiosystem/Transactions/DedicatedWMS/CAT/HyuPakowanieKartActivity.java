/*
 * Runs a packing screen in which a scanned product code is looked up, saved into a carton and the
 * carton is then closed. Pressing ENTER on the code field starts getData, which fills the index,
 * name and quantity from the first row returned. If the switch is off, getData goes straight on to
 * saveData; if it is on, the user edits the quantity and presses ENTER to save. saveData stores
 * the returned nrkartonu and refno in the activity, and the next save sends them back. The button
 * runs verifyData, and on OK it starts wydrukWywolanie with two URLs, which closes the activity
 * unless a call to a non-empty URL failed. getData, saveData and verifyData each build their SQL
 * text in onPreExecute by replacing placeholders with escapeSql values, then run it through
 * WebService.getQuery on a background thread.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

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

public class HyuPakowanieKartActivity extends AppCompatActivity {
    /* Initialize data of activity */
    String nrkartonu = "";
    /**
     * Holds the REFNO value from the latest saveData response and is sent with the next save;
     * nothing in this class resets it.
     */
    String refno = "";

    @BindView(R.id.uiTextKarton) TextView uiTextKarton;
    @BindView(R.id.uiInputKodProduktu) MaterialEditText uiInputKodProduktu;
    @BindView(R.id.uiTextProdukt) TextView uiTextProdukt;
    @BindView(R.id.uiTextIndeks) TextView uiTextIndeks;
    @BindView(R.id.uiInputIlosc) MaterialEditText uiInputIlosc;
    @BindView(R.id.button) Button button;
    @BindView(R.id.switchEditIlosc) Switch switchEditIlosc;

    @BindView(R.id.uiInputDrukarka) MaterialEditText uiInputDrukarka;
    @BindView(R.id.uiInputWaga) MaterialEditText uiInputWaga;

    /* Main Activity rutine */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_pakowanie);
        ButterKnife.bind(this);

        // "Nowy" is the label shown while nrkartonu is empty; saveData replaces it with the
        // returned number and verifyData puts it back on OK.
        uiTextKarton.setText("Nowy");

        uiInputKodProduktu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ENTER on key-up acts, so one press starts one query; returning false lets
                // the field still handle the key in its default way.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (uiInputKodProduktu.getText().length() > 0) {
                        // The lookup may chain straight into saveData, depending on
                        // switchEditIlosc.
                        new getData().execute();
                    } else {
                        showTip("Wypełnij formularz i zatwierdź ponownie.");
                    }
                }
                return false;
            }
        });

        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Saving from the quantity field needs both the code and the quantity; an
                    // empty field shows a tip and sends nothing.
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
                // No field check is made here; empty printer or weight values are sent as '' to
                // the procedure.
                new verifyData().execute();
           }
        });

    }

    /* Show tip in application context */
    private void showTip(String text) {
        try {
            // Any exception from building or showing the toast is swallowed, so a tip can never
            // break the caller.
            Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
        } catch (Exception e){}
    }

    /* Double single quotes so the value stays inside its SQL string literal */
    private static String escapeSql(CharSequence value) {
        // Doubling quotes turns O'Neil into O''Neil, which the server reads back as the original
        // text inside '...'. A null value returns null.
        return value == null ? null : value.toString().replace("'", "''");
    }


    /* Get data from web app */
    private class getData extends AsyncTask<String, Void, JSONArray> {
        String select = "SELECT INDEKS, NAZWAAS, ILOSC FROM [dbo].[hyu_sf_wz_aso] ('@EANASN')";

        @Override
        protected JSONArray doInBackground(String... strings) {
            // A null result is treated in onPostExecute as no answer from the server.
            JSONArray result = WebService.getQuery(select, "2019CustomConnectionString");
            return result;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the view can be read
            // here. Each task object runs once, so the replace happens only once.
            select = select.replace("@EANASN", escapeSql(uiInputKodProduktu.getText()));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        // Only the first row is used; any further rows are ignored.
                        JSONObject jsonObject = result.getJSONObject(0);
                        uiInputKodProduktu.setError(null);
                        uiTextIndeks.setText(jsonObject.optString("INDEKS"));
                        uiTextProdukt.setText(jsonObject.optString("NAZWAAS"));
                        uiInputIlosc.setText(jsonObject.optString("ILOSC"));

                        // With the switch on, the quantity becomes editable and gets focus, and
                        // the switch is reset so the override applies to this scan only. The save
                        // then waits for ENTER in the quantity field.
                        if (switchEditIlosc.isChecked()) {
                            uiInputIlosc.setEnabled(true);
                            uiInputIlosc.requestFocus();
                            switchEditIlosc.setChecked(false);
                        } else {
                            uiInputIlosc.setEnabled(false);
                            // optString returns "" for a missing ILOSC, which lands here as an
                            // empty quantity and shows a tip instead of saving.
                            if (uiInputKodProduktu.getText().length() > 0 && uiInputIlosc.getText().length() > 0) {
                                new saveData().execute();
                            } else {
                                showTip("Wypełnij cały formularz i zatwierdź ponownie.");
                            }
                        }

                    } catch (Exception e) {
                        showTip("Błąd podstawienia: "+e.getLocalizedMessage());
                    }
                } else {
                    // An empty result set marks the code field as unknown and refocuses it for a
                    // rescan.
                    uiInputKodProduktu.setError ("Brak pozycji.");
                    uiInputKodProduktu.requestFocus();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /* Save data to web app */
    private class saveData extends AsyncTask<String, Void, JSONArray> {
        String select = "EXEC [dbo].[hyu_sp_term_pak] '@REFNO','@USERNAME','@NRKARTONU','@EANASN','@ILOSC'";
        /**
         * result starts as the fallback status and is overwritten by STATUS. The onPostExecute
         * parameter has the same name, so the field must be reached as this.result.
         */
        String result = "Brak odpowiedzi", kontrolka = "", uwagi = "";
        @Override
        protected JSONArray doInBackground(String... strings) {
            JSONArray resultSet = WebService.getQuery(select, "2019CustomConnectionString");
            return resultSet;
        }

        @Override
        protected void onPreExecute() {
            // refno and nrkartonu come from the previous save's response, so the first save of a
            // carton sends '' for both.
            select = select.replace("@REFNO", escapeSql(refno));
            select = select.replace("@NRKARTONU", escapeSql(nrkartonu));
            select = select.replace("@EANASN", escapeSql(uiInputKodProduktu.getText()));
            select = select.replace("@ILOSC", escapeSql(uiInputIlosc.getText()));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        JSONObject jsonObject = result.getJSONObject(0);
                        this.result = jsonObject.optString("STATUS");
                        this.kontrolka = jsonObject.optString("KONTROLKA");
                        this.uwagi = jsonObject.optString("UWAGI");
                        // Both values are overwritten on every non-empty response, whatever the
                        // status. optString gives "" for a missing key, which would reset the
                        // carton to empty.
                        nrkartonu = jsonObject.optString("NRKARTONU");
                        refno = jsonObject.optString("REFNO");
                        uiTextKarton.setText(nrkartonu);

                        // KONTROLKA names the field to flag with UWAGI and focus with its text
                        // selected. Any other value, including "", only shows UWAGI as a tip, and
                        // only when it is non-empty.
                        switch (kontrolka) {
                            case "EAN":
                                uiInputKodProduktu.setError (uwagi);
                                uiInputKodProduktu.requestFocus();
                                uiInputKodProduktu.selectAll();
                                break;
                            case "ILOSC":
                                uiInputIlosc.setError (uwagi);
                                uiInputIlosc.requestFocus();
                                uiInputIlosc.selectAll();
                                break;
                            case "WAGA":
                                uiInputWaga.setError (uwagi);
                                uiInputWaga.requestFocus();
                                uiInputWaga.selectAll();
                                break;
                            default:
                                if (uwagi.length() > 0) showTip(uwagi);
                        }

                        // Only an OK status clears the form for the next scan; on any other status
                        // the entered values stay so they can be corrected.
                        if (this.result.equals("OK")) {
                            uiInputKodProduktu.setText("");
                            uiInputIlosc.setText("");
                            uiTextProdukt.setText("...");
                            uiTextIndeks.setText("...");
                            uiInputKodProduktu.requestFocus();
                        }

                    } catch (Exception e) {
                        showTip("Błąd podstawienia: "+e.getLocalizedMessage());
                    }
                } else {
                    // A response with no rows is reported without touching the form.
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }


    /* Verify data */
    private class verifyData extends AsyncTask<String, Void, JSONArray> {
        /**
         * The three values are the activity's current carton and the printer and weight fields at
         * the moment the button is pressed.
         */
        String select = "EXEC [dbo].[hyu_sp_term_zakoncz_kar] '@NRKARTONU','@DRUKARKA','@WAGA'";
        /**
         * Starts as "ERR" so the OK check fails unless STATUS really is OK.
         */
        String result = "ERR";

        @Override
        protected JSONArray doInBackground(String... strings) {
            JSONArray result = WebService.getQuery(select, "2019CustomConnectionString");
            return result;
        }

        @Override
        protected void onPreExecute() {
            // toString() is optional here because escapeSql takes any CharSequence.
            select = select.replace("@NRKARTONU", escapeSql(nrkartonu));
            select = select.replace("@DRUKARKA", escapeSql(uiInputDrukarka.getText().toString()));
            select = select.replace("@WAGA", escapeSql(uiInputWaga.getText().toString()));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        uiInputKodProduktu.setError(null);
                        JSONObject jsonObject = result.getJSONObject(0);
                        this.result = jsonObject.optString("STATUS");
                        // UWAGI is shown on every status; if the key is missing, an empty tip
                        // appears.
                        showTip(jsonObject.optString("UWAGI"));

                        if (this.result.equals("OK")) {
                            // Clearing nrkartonu makes the next save open a new carton. WYDRUK and
                            // WYSYLKA become uri[0] and uri[1] of the next task, with "" when a
                            // key is missing.
                            nrkartonu = "";
                            uiInputKodProduktu.requestFocus();
                            uiTextKarton.setText("Nowy");

                            /* Send print and shipment requests */
                            new wydrukWywolanie().execute(jsonObject.optString("WYDRUK"), jsonObject.optString("WYSYLKA"));
                        }
                    } catch (Exception e) {
                        showTip("Błąd podstawienia: "+e.getLocalizedMessage());
                    }
                } else {
                        // An empty response only moves focus back and shows no tip.
                        uiInputKodProduktu.requestFocus();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }



    /* Send print request to web app; a failed call is told instead of closing (an empty URL is nothing to call) */
    private class wydrukWywolanie extends AsyncTask<String, String, String> {
        /**
         * blad stays null unless a call to a non-empty URL failed; onPostExecute relies on this to
         * decide whether to close.
         */
        String blad = null;

        @Override
        protected String doInBackground(String... uri) {
            HttpURLConnection urlConnection;
            try {
                // An empty string makes new URL throw, and the length check below keeps that case
                // silent.
                URL url = new URL(uri[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // getInputStream sends the GET request and waits for the response status. The
                    // body is not read, and disconnect in finally releases the connection even
                    // when the request throws.
                    new BufferedInputStream(urlConnection.getInputStream());
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // A failure is recorded only for a non-empty URL.
                if (uri[0].length() > 0) {
                    blad = "Błąd wydruku: " + e.getLocalizedMessage();
                }
            }
            try {
                // The shipment call runs whatever happened to the print call.
                URL url = new URL(uri[1]);
                urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    new BufferedInputStream(urlConnection.getInputStream());
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                if (uri[1].length() > 0) {
                    // With both calls failing, blad becomes "Błąd wydruku: a" and "Błąd wysyłki:
                    // b" joined by a newline.
                    blad = (blad == null ? "" : blad + "\n") + "Błąd wysyłki: " + e.getLocalizedMessage();
                }
            }
            // onPostExecute ignores this return value.
            return "Requewst sended";
        }

        @Override
        protected void onPostExecute(String result) {
            // On any recorded error the tip is shown and the activity stays open; otherwise it
            // closes.
            if (blad != null) {
                showTip(blad);
                return;
            }
            HyuPakowanieKartActivity.this.finish();
        }
    }
}
