/*
 * Collects uiInputAdres, uiInputWaga and uiInputDrukarka; pressing Enter in the first two moves
 * focus forward once the current field has text. Enter in uiInputDrukarka, or the buttonKoniec
 * button, calls Verification, which starts SaveData only when uiInputAdres and uiInputWaga are
 * filled. SaveData runs the stored procedure through WebService.getQuery and checks STATUS. On
 * success it clears the form and starts wydrukWywolanie with the URL from WYDRUK. The activity
 * finishes only after that request's result is reported.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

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

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class JagZamkniecieKartActivity extends AppCompatActivity {

    @BindView(R.id.toolbarBasic)
    Toolbar toolbarBasic;
    @BindView(R.id.uiInputDrukarka)
    MaterialEditText uiInputDrukarka;
    @BindView(R.id.uiInputWaga)
    MaterialEditText uiInputWaga;
    @BindView(R.id.uiInputAdres)
    MaterialEditText uiInputAdres;
    @BindView(R.id.buttonKoniec)
    Button buttonKoniec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_zamykanie);
        ButterKnife.bind(this);
        // The listeners are attached after ButterKnife.bind, because the fields are null until
        // then.
        EventsOfFormControls();
        uiInputAdres.requestFocus();
    }

    private void EventsOfFormControls() {
        uiInputAdres.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // The condition tests the same field twice, so only uiInputAdres having text
                    // decides whether focus moves to uiInputWaga.
                    if (uiInputAdres.getText().length() > 0 && uiInputAdres.getText().length() > 0) {
                        uiInputWaga.setFocusableInTouchMode(true);
                        uiInputWaga.requestFocus();
                    } else {
                        uiInputAdres.setFocusableInTouchMode(true);
                        uiInputAdres.requestFocus();
                    }
                }
                return false;
            }
        });

        uiInputWaga.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (uiInputWaga.getText().length() > 0 && uiInputWaga.getText().length() > 0) {
                        uiInputDrukarka.requestFocus();
                    } else {
                        uiInputWaga.requestFocus();
                    }
                }
                return false;
            }
        });

        uiInputDrukarka.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Pressing Enter here runs Verification even when uiInputDrukarka is empty.
                    // That field is never required.
                    Verification();
                }
                return false;
            }
        });
        buttonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Verification();
            }
        });
    }

    /**
     * With both fields empty, the message is "Wprowadź adres \r\nWprowadź wagę \r\n" and focus
     * goes to uiInputAdres, because it is checked first.
     */
    private void Verification(){
        if (uiInputAdres.getText().length() > 0 && uiInputWaga.getText().length() > 0) {
            new SaveData().execute();
        } else {
            String message = (uiInputAdres.getText().length() < 1 ? "Wprowadź adres " + "\r\n" : "" )+
                    (uiInputWaga.getText().length() < 1 ? "Wprowadź wagę " + "\r\n" : "" ) ;
            if(uiInputAdres.getText().length() < 1){
                uiInputAdres.requestFocus();
            }
            else if(uiInputWaga.getText().length() < 1){
                uiInputWaga.requestFocus();
            }
            ShowTip(message);
        }
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String sqlValue(CharSequence value) {
        return value.toString().replace("'", "''");
    }


    /**
     * Unlike the save task in the other activity, this one shows no wait dialog. The user can
     * therefore trigger another save while one is still running.
     */
    private class SaveData extends AsyncTask<String, Void, JSONArray> {

        String select =  "";
        @Override
        protected void onPreExecute() {
            // The template is rebuilt on each run. The weight placeholder sits after a leading
            // space inside its quotes, so the procedure receives the weight with a space in front.
            // @USERNAME is filled in by WebService.getQuery.
            select =  "EXEC [dbo].[jag_sp_term_wz_exp] '@USERNAME','@ADRES_Z','@DRUKARKA',' @WAGA'";
            select = select.replace("@ADRES_Z",sqlValue(uiInputAdres.getText()));
            select = select.replace("@DRUKARKA",sqlValue(uiInputDrukarka.getText()));
            select = select.replace("@WAGA",sqlValue(uiInputWaga.getText()));
        }

        @Override
        protected JSONArray doInBackground(String... uri) {
            // The query runs off the UI thread. select was already filled from the fields in
            // onPreExecute, so no view is touched here.
            return WebService.getQuery(select,"JAGCustomConnectionString");
        }

        protected void onPostExecute(JSONArray all) {



            if (all != null) {
                if (all.length() > 0) {
                        try {
                            JSONObject jo = all.getJSONObject(0);
                            String uwagi = jo.optString("UWAGI");
                            String status = jo.optString("STATUS");
                            String wydruk = jo.optString("WYDRUK");

                            // The match is case-insensitive and on a substring: "OK", "ok" and
                            // "Ok." all pass, while "" does not.
                            if(status.toLowerCase().contains("ok")) {
                                uiInputAdres.setText("");
                                uiInputWaga.setText("");
                                uiInputDrukarka.setText("");
                                uiInputAdres.requestFocus();
                                // WYDRUK becomes the URL. If the row has no WYDRUK, optString
                                // gives "" and the request is skipped.
                                new wydrukWywolanie().execute(wydruk);
                            } else{
                                // On failure the entered values are kept so they can be corrected
                                // and sent again.
                                ShowTip("Błąd zapisywania danych..."+uwagi);
                            }
                        } catch (Exception e) {
                            ShowTip("Błąd podstawienia: " + e.getLocalizedMessage());
                        }


                } else {
                    ShowTip("Brak odpowiedzi.");
                }
            } else {
                ShowTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    private void ShowTip(String tip){
        try {
            Toast.makeText(getBaseContext(),tip, Toast.LENGTH_LONG).show();
        }catch (Exception e){}
    }

    /**
     * Opens the given URL and disconnects without reading the body. A failed request gives null; an
     * empty URL (no printout) is skipped.
     */
    private class wydrukWywolanie extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... url_in) {
            try {
                // An empty string makes new URL throw. The catch then falls through to the
                // non-null return because the length is 0.
                URL url = new URL(url_in[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // Only getInputStream is called; it sends the request and waits for the
                    // response, and the body is never read. A connection failure or an HTTP error
                    // status makes it throw, which leads to null.
                    new BufferedInputStream(urlConnection.getInputStream());
                } finally {
                    // The connection is disconnected in finally, so it is released whether or not
                    // getInputStream throws.
                    urlConnection.disconnect();
                }

            } catch (Exception e) {
                if (url_in[0].length() > 0) {
                    return null;
                }
            }
            return "Requewst sended";
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs after every request, even a failed one, so this message and finish() always
            // follow a successful save; a failed printout is told in the message.
            ShowTip(result == null ? "Dane zostały zapisane. Błąd wydruku." : "Dane zostały zapisane");
            finish();
        }
    }


}
