/*
 * Drives a two-step inventory count on a scanner terminal. First, a scanned location is checked
 * against the server. Then each EAN scanned there is added to the count document with a quantity
 * of one. Enter in the location field starts sprawdzLokalizacje, whose reply fills NRDOKUMENTU and
 * NRIDWMS and unlocks the EAN field. Enter in the EAN field starts zatwierdzIlosc with those two
 * values. The next-location button clears the location and NRIDWMS and locks the EAN field again,
 * so EANs can only be entered after a location check succeeds.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class InwentaryzacjaActivity extends AppCompatActivity {

    /**
     * Starts empty, so the first location check sends an empty document number. After that it
     * holds the number from the last successful check and is never cleared, so it carries over to
     * later locations.
     */
    private String NRDOKUMENTU = "";
    /**
     * Set by a successful location check, cleared by the next-location button, and sent with every
     * EAN.
     */
    private String NRIDWMS = "";
    private String EANASN = "";
    private String ILOSC = "";

    private InputMethodManager imm;

    @BindView(R.id.uiInwLokalizacja) MaterialEditText uiInwLokalizacja;
    @BindView(R.id.uiInwEan) MaterialEditText uiInwEan;
    @BindView(R.id.uiInwKolejnaLok) Button uiInwKolejnaLok;
    @BindView(R.id.buttonKoniec) Button buttonKoniec;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ika_inwentaryzacja);
        ButterKnife.bind(this);

        // EAN entry stays locked until a location is accepted.
        uiInwEan.setEnabled(false);
        uiInwLokalizacja.requestFocus();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        buttonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        uiInwLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on key release means one press starts one task; the key press itself
                // returns false and is not consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // sprawdzam czy wpisano lokalizację
                    if (uiInwLokalizacja.getText().length() > 0) {
                        // Passes the current document number and the typed location; the task's
                        // onPreExecute disables this field while the request runs.
                        new sprawdzLokalizacje().execute(
                                NRDOKUMENTU,
                                uiInwLokalizacja.getText().toString()
                        );
                    } else {
                        Toast.makeText(getBaseContext(), "Wskaż lokalizację dla której zleceona jest inwentaryzacja.", Toast.LENGTH_LONG).show();
                        uiInwLokalizacja.setError("Uzupełnij pole.");
                    }
                    return true;
                }
                return false;
            }
        });


        uiInwEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // sprawdzam czy wpisano EAN
                    if (uiInwEan.getText().length() > 0) {
                        // The quantity is fixed at "1", so each scan adds one unit; counting
                        // several units means scanning several times.
                        new zatwierdzIlosc().execute(
                                NRDOKUMENTU,
                                NRIDWMS,
                                uiInwEan.getText().toString(),
                                "1"
                        );
                    } else {
                        Toast.makeText(getBaseContext(), "Podaj kod EAN asortymentu.", Toast.LENGTH_SHORT).show();
                        uiInwEan.setError("Wartość wymagana");
                    }

                    return true;
                }
                return false;
            }
        });


        // kolejna lokalizacja / paleta
        uiInwKolejnaLok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the screen to the location step but keeps NRDOKUMENTU.
                uiInwLokalizacja.setText("");
                uiInwLokalizacja.setEnabled(true);
                uiInwLokalizacja.requestFocusFromTouch();
                NRIDWMS = "";
                uiInwEan.setText("");
                uiInwEan.setEnabled(false);

            }
        });


    }


    /**
     * Doubles each single quote so the value stays inside the quoted SQL literal it is pasted
     * into, e.g. O'Neil becomes O''Neil. A null argument becomes the text "null" through
     * String.valueOf.
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Dopisuje zeskanowany EAN z ilością do dokumentu inwentaryzacji.
     */
    private class zatwierdzIlosc extends AsyncTask<String, Void, Boolean> {

        Boolean zapisOK = false;
        String komunikatZwrotny = "";

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean go = false;
            // Arguments in order: the literal '@USERNAME' token, document number, location id, EAN
            // and quantity.
            JSONArray result = WebService.selectCustomFunction("EXECUTE sp_terminal_dpinw_dopisz '@USERNAME','" + sqlText(strings[0]) + "','" + sqlText(strings[1]) + "','" + sqlText(strings[2]) + "','" + sqlText(strings[3]) + "'");

            if (result == null || result.length() <= 0) {
                komunikatZwrotny = "Nie otrzymano odpowiedzi zwrotnej!";
                return go;
            }

            try {
                JSONObject jsonObj = result.getJSONObject(0);
                komunikatZwrotny = jsonObj.optString("KOMUNIKAT");
                // optString returns "" for a missing key, so a reply without STATUS counts as a
                // failed save instead of throwing.
                if (jsonObj.optString("STATUS").equals("OK")) zapisOK = true;
                return zapisOK;
            } catch (Exception e) {
                Log.e("SPR_LOK", e.getMessage());
                komunikatZwrotny = "Błąd zapisu informacji.";
                return go;
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                // Whatever the outcome, the server message (or the local error text) is shown, and
                // the EAN field is cleared and refocused for the next scan.
                Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();

                uiInwEan.setText("");
                uiInwEan.setEnabled(true);
                uiInwEan.requestFocusFromTouch();
            } catch (Exception ignored) {}
        }
    }

    private class sprawdzLokalizacje extends AsyncTask<String, Void, Boolean> {

        String komunikatZwrotny = "";
        Boolean lokalizacjaOK = false;

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean go = false;
            // Sends the document number and the typed location; an empty reply is read as the
            // location not being part of the count.
            JSONArray result = WebService.selectCustomFunction("EXEC sp_terminal_dpinw_lok '@USERNAME','" + sqlText(strings[0]) + "','" + sqlText(strings[1]) + "' ");

            if (result == null || result.length() <= 0) {
                komunikatZwrotny = "Paleta nie jest objęta inwentaryzacją.";
                return go;
            }

            try {
                JSONObject jsonObj = result.getJSONObject(0);
                // These fields are written on the background thread; AsyncTask makes them visible
                // on the UI thread by the time onPostExecute and later listeners run.
                NRDOKUMENTU = jsonObj.optString("NRDOKUMENTU");
                NRIDWMS = jsonObj.optString("NRIDWMS");
                return true;
            } catch (Exception e) {
                Log.e("SPR_LOK", e.getMessage());
                komunikatZwrotny = "Błąd odczytu informacji zwrotnej.";
                return go;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            lokalizacjaOK = aBoolean;
            try {
                // On success the location field stays disabled from onPreExecute, which locks the
                // location until the next-location button is pressed. On failure the field is
                // re-enabled with its text selected, so the next scan replaces it.
                if (aBoolean) {
                    uiInwEan.setEnabled(true);
                    uiInwEan.requestFocusFromTouch();
                    imm.showSoftInput(uiInwEan, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    uiInwLokalizacja.setEnabled(true);
                    uiInwLokalizacja.requestFocusFromTouch();
                    uiInwLokalizacja.selectAll();
                    imm.showSoftInput(uiInwLokalizacja, InputMethodManager.SHOW_IMPLICIT);
                    Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {}

        }

        @Override
        protected void onPreExecute() {
            // Stops another Enter from starting a second check while this one runs.
            uiInwLokalizacja.setEnabled(false);
        }
    }

}
