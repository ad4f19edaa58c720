/*
 * Sends an address and a code to a stored procedure when Enter is pressed in the client field.
 * sendKontr reads both fields and disables them, makes the call in the background, and then
 * enables them again. Any non-empty response clears both fields and shows the KOMUNIKAT value from
 * the first row. An empty or null response leaves the entries in place and shows an error toast.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class wabarKontahentActivity extends AppCompatActivity {

    @BindView(R.id.konAdres)
    MaterialEditText konAdres;

    @BindView(R.id.konKlient)
    MaterialEditText konKlient;

    /**
     * Template whose @ placeholders are filled by plain text replacement in doInBackground.
     */
    private String SQL_KON = "EXEC dbo.sp_kon_aktualizacja '@ADRES','@KOD','@USERNAME'";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_wabar_kontahent);
            ButterKnife.bind(this);

           konKlient.setOnKeyListener(new View.OnKeyListener() {
               @Override
               public boolean onKey(View v, int i, KeyEvent keyEvent) {
                   // Only key up sends, so one press sends once. Returning true consumes that
                   // event.
                   if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                       new sendKontr().execute();
                       return true;
                   }

                   return false;
               }
           });
    }

    private class sendKontr extends AsyncTask<String, Void, JSONArray> {

         String inputAdres, inputKon;

        @Override
        protected JSONArray doInBackground(String... params) {
            // Single quotes are doubled so values stay inside their SQL string literals
            return WebService.getCustomQuery(SQL_KON.replace("@ADRES", inputAdres.replace("'", "''"))
                    .replace("@KOD", inputKon.replace("'", "''")));
        }

        @Override
        protected void onPreExecute() {
            inputAdres = konAdres.getText().toString();
            inputKon = konKlient.getText().toString();

            // Disabling keeps the values from being edited while the request runs; onPostExecute
            // enables the fields again.
            konAdres.setEnabled(false);
            konKlient.setEnabled(false);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                // The fields are enabled first, so they are usable again on the error paths below
                // too.
                konAdres.setEnabled(true);
                konKlient.setEnabled(true);
                if (result != null) {

                    if (result.length() > 0) {
                        try {
                            // Any non-empty response clears the form whatever its message says,
                            // and focus returns to the address field for the next entry.
                            konAdres.setText("");
                            konKlient.setText("");
                            konAdres.requestFocus();
                            JSONObject jsonObject = result.getJSONObject(0);
                            Toast.makeText(getBaseContext(), jsonObject.optString("KOMUNIKAT"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On an empty response the inputs are kept and focus goes to the client
                        // field for correction.
                        konKlient.requestFocus();
                        Toast.makeText(getBaseContext(), "Błędne dane, brak odpowiedzi.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    }

    }
