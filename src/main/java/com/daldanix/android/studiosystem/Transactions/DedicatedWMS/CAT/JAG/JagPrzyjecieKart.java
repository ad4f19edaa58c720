/*
 * Runs a carton-receiving screen. Each code scanned into the input and confirmed with Enter is
 * sent to a stored procedure, and the returned STATUS is shown in the status text. getDocument
 * runs the query off the UI thread behind a progress dialog, then clears the input for the next
 * scan. showTip reports errors and also writes them into the status text, and the button simply
 * closes the screen.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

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

public class JagPrzyjecieKart extends AppCompatActivity {

    @BindView(R.id.toolbarHyuPrzyjecieKart) Toolbar toolbarJagPrzyjecieKart;
    @BindView(R.id.inputKod) MaterialEditText inputKod;
    @BindView(R.id.testStatus) TextView testStatus;
    @BindView(R.id.buttonZakoncz) Button buttonZakoncz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_przyjecie_kart);

        ButterKnife.bind(this);

        inputKod.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    new getDocument().execute(inputKod.getText().toString());
                    // Returning true consumes the Enter so the field does not also process it. The
                    // code is read at the moment of release and handed to the task.
                    return true;
                }
                return false;
            }
        });


        buttonZakoncz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showTip(String message) {
        try {
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            // Also writing the message into the status text keeps it visible after the toast
            // disappears.
            testStatus.setText(message);
        } catch (Exception e){
        }
    }

    private class getDocument extends AsyncTask<String, Void, JSONArray> {

        String status;
        /**
         * Built when the task is created, which happens in the key listener on the UI thread, with
         * the activity as its context.
         */
        private ProgressDialog waitDialog = new ProgressDialog(JagPrzyjecieKart.this);

        @Override
        protected JSONArray doInBackground(String... strings) {
            // The scanned code goes in with single quotes doubled, e.g. A'1 becomes 'A''1'.
            return WebService.getQuery("EXECUTE [dbo].[jag_sp_term_kar] '@USERNAME','" + strings[0].replace("'", "''") + "'", "JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            // The dialog is dismissed first so that it goes away in every branch below.
            if(waitDialog.isShowing()){
                waitDialog.dismiss();
            }
            if (jsonArray != null) {

                if (jsonArray.length() > 0) {

                    try {

                        JSONObject obj = jsonArray.getJSONObject(0);
                        status = obj.optString("STATUS");
                        testStatus.setText(status);
                        // After a result the input is emptied and focused, ready for the next
                        // scan.
                        inputKod.setText("");
                        inputKod.selectAll();
                        inputKod.requestFocus();

                    } catch (Exception e) {

                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                        // On failure the code is kept but selected, so the next scan replaces it.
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
