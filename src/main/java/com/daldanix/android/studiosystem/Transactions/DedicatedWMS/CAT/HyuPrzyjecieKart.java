/*
 * Runs a scan screen in which each code entered with ENTER is sent to a stored procedure, and the
 * returned STATUS is shown. getDocument shows a wait dialog, runs the query in the background and
 * then writes the status to testStatus. On success it clears the input for the next scan; on
 * failure it keeps the code selected so a rescan replaces it. The finish button closes the
 * activity.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import android.app.ProgressDialog;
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

public class HyuPrzyjecieKart extends AppCompatActivity {
    @BindView(R.id.inputKod) MaterialEditText inputKod;
    @BindView(R.id.testStatus) TextView testStatus;
    @BindView(R.id.buttonZakoncz) Button buttonZakoncz;
    @BindView(R.id.toolbarHyuPrzyjecieKart) Toolbar toolbarHyuPrzyjecieKart;

    /* Main Activity rutine */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_przyjecie_kart);
        ButterKnife.bind(this);

        inputKod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any ENTER key-up starts a query, even with an empty field, which is sent as ''.
                // Returning true consumes the key; other keys return false and keep their default
                // handling.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // The text is read on the UI thread and handed over as the task's first
                    // parameter, which doInBackground reads as strings[0].
                    new getDocument().execute(inputKod.getText().toString());
                    return true;
                }
                else {
                    return false;
                }

            }
        });

        buttonZakoncz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HyuPrzyjecieKart.this.finish();
            }
        });
    }

    /* Show tip in application context */
    private void showTip(String text) {
        try {
            Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
            // The text is also written to testStatus, so the last message stays on screen after
            // the toast fades.
            testStatus.setText(text);
        } catch (Exception e){}
    }

    /* Double single quotes so the value stays inside its SQL string literal */
    private static String escapeSql(String value) {
        // A code such as A'1 is sent as A''1, keeping the value inside its quoted SQL literal.
        return value == null ? null : value.replace("'", "''");
    }

    /* Get data from web app */
    private class getDocument extends AsyncTask<String, Void, JSONArray> {
        String status;
        /**
         * The dialog is built when the task object is created, which happens on the UI thread
         * inside onKey.
         */
        private ProgressDialog waitDialog = new ProgressDialog(HyuPrzyjecieKart.this);

        @Override
        protected JSONArray doInBackground(String... strings) {
            // The escaped code is joined straight into the quoted argument, while '@USERNAME' is
            // passed as written.
            JSONArray result = WebService.getQuery("EXECUTE [dbo].[hyu_sp_term_kar] '@USERNAME','"+escapeSql(strings[0])+"'", "2019CustomConnectionString");
            return result;
        }

        @Override
        protected void onPreExecute() {
            this.waitDialog.setMessage("Proszę czekać...");
            this.waitDialog.show();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // The dialog is dismissed before the result is handled, so every branch below runs
            // with it closed.
            if (this.waitDialog.isShowing()) this.waitDialog.dismiss();
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        JSONObject jsonObject = result.getJSONObject(0);
                        status = jsonObject.optString("STATUS");
                        testStatus.setText(status);
                        // On success the field is emptied and focused, ready for the next scan.
                        inputKod.setText("");
                        inputKod.selectAll();
                        inputKod.requestFocus();
                    } catch (Exception e) {
                        showTip("Błąd podstawienia: "+e.getLocalizedMessage());
                        // On every failure branch the code is kept and selected, so the next scan
                        // overwrites it.
                        inputKod.selectAll();
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                    inputKod.selectAll();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
                inputKod.selectAll();
            }



        }
    }


}
