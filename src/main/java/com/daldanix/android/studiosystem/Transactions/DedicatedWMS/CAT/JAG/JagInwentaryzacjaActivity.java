/*
 * Drives a stock-count screen in three steps: the user enters a location, then an EAN code for an
 * item at that location, then a quantity. Each step is checked or saved by a database call through
 * WebService in a background AsyncTask. The three tasks share the activity fields NRDOKUMENTU,
 * NRIDWMS and NRIDASN: the location check fills the first two, the EAN check fills NRIDASN, and
 * the save sends all three with the quantity. Each step enables the next input only on success, so
 * the calls must run in that order, and the two buttons reset either the item or the whole
 * location.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JagInwentaryzacjaActivity extends AppCompatActivity {
    /**
     * Document number returned by the location check. It starts empty, so the first location
     * lookup sends an empty value, and later lookups send the number from the previous location.
     */
    private String NRDOKUMENTU = "";
    @BindView(R.id.uiInwLokalizacja)
    MaterialEditText uiInwLokalizacja;
    @BindView(R.id.uiInwEan)
    MaterialEditText uiInwEan;
    @BindView(R.id.uiInwIndeks)
    TextView uiInwIndeks;
    @BindView(R.id.uiInwAsortyment)
    TextView uiInwAsortyment;
    @BindView(R.id.uiInwJednostka)
    TextView uiInwJednostka;
    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInwKolejnyAso)
    Button uiInwKolejnyAso;
    @BindView(R.id.uiInwKolejnaLok)
    Button uiInwKolejnaLok;
    @BindView(R.id.buttonKoniec)
    Button buttonKoniec;

    private InputMethodManager imm;
    /**
     * Location id from the location check; it is sent with every EAN check and save, and only the
     * next-location button clears it.
     */
    private String NRIDWMS = "";
    private String EANASN = "";
    /**
     * Item id from the EAN check; it is emptied after every save and by both reset buttons, so
     * each quantity needs a fresh EAN check first.
     */
    private String NRIDASN = "";
    private String ILOSC = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_inwentaryzacja);
        ButterKnife.bind(JagInwentaryzacjaActivity.this);
        // Only the location field starts enabled; the tasks below open the EAN and quantity fields
        // one at a time as each earlier step succeeds.
        uiInputIlosc.setEnabled(false);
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
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the release of Enter and consumes it; every other key event
                // returns false, so normal typing still works.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (uiInwLokalizacja.getText().length() > 0) {
                        // SPRAWDZAM LOKALIZACJE
                        new sprawdzLokalizacje().execute(NRDOKUMENTU, uiInwLokalizacja.getText().toString());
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
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // The EAN check also sends NRIDWMS, which the location check must have set
                    // first; this field is only enabled after that check succeeds.
                    if (uiInwEan.getText().length() > 0) {
                        // SPRAWDZAM POPRAWNOSC PODANEGO KODU EAN
                        new sprawdzEan().execute(NRDOKUMENTU, NRIDWMS, uiInwEan.getText().toString());
                    } else {
                        Toast.makeText(getBaseContext(), "Podaj kod EAN asortymentu.", Toast.LENGTH_SHORT).show();
                        uiInwEan.setError("Wartość wymagana");
                    }
                    return true;
                }
                return false;
            }
        });

        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Enter here saves the count for the current item; the save task clears the
                    // item fields afterwards, not this listener.
                    if (uiInputIlosc.getText().length() > 0) {
                        // ZAPISUJE ILOSC
                        new zatwierdzIlosc().execute(NRDOKUMENTU, NRIDWMS, NRIDASN, uiInputIlosc.getText().toString());
                    } else {
                        Toast.makeText(getBaseContext(), "Podaj kod EAN asortymentu.", Toast.LENGTH_SHORT).show();
                        uiInwEan.setError("Wartość wymagana");
                    }
                    return true;
                }
                return false;
            }
        });

        uiInwKolejnyAso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a quantity typed, the button saves it and the save task clears the fields;
                // with none, it skips the save and only clears the item so another EAN can be
                // entered at the same location.
                if (uiInputIlosc.getText().length() > 0) {
                    // ZAPISUJE ILOSC
                    new zatwierdzIlosc().execute(NRDOKUMENTU, NRIDWMS, NRIDASN, uiInputIlosc.getText().toString());
                } else {
                    // RESETUJE POLA
                    NRIDASN = "";
                    uiInwEan.setText("");
                    uiInwEan.setEnabled(true);
                    uiInwEan.requestFocusFromTouch();
                    uiInwIndeks.setText("");
                    uiInwJednostka.setText("");
                    uiInwAsortyment.setText("");
                    uiInputIlosc.setEnabled(false);
                    uiInputIlosc.setText("");
                }
            }
        });

        uiInwKolejnaLok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new location by clearing both ids and every item field, which returns
                // the screen to its starting state where only the location field is enabled.
                // NRDOKUMENTU is kept and goes into the next location lookup.
                uiInwLokalizacja.setText("");
                uiInwLokalizacja.setEnabled(true);
                uiInwLokalizacja.requestFocusFromTouch();
                NRIDASN = "";
                NRIDWMS = "";
                uiInwEan.setText("");
                uiInwEan.setEnabled(false);
                uiInwIndeks.setText("");
                uiInwJednostka.setText("");
                uiInwAsortyment.setText("");
                uiInputIlosc.setEnabled(false);
                uiInputIlosc.setText("");
            }
        });

    }

    // Doubles single quotes so a value cannot break out of a SQL string literal
    private static String escapeSql(String value) {
        // Null passes through unchanged; for example a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }

    // SPRAWDZAM POPRAWNOSC PODANEJ LOKALIZACJI
    private class sprawdzLokalizacje extends AsyncTask<String, Void, Boolean> {
        /**
         * Holds the message shown on failure, while lokalizacjaOK mirrors the returned result so
         * onPostExecute can read it.
         */
        String komunikatZwrotny = "";
        Boolean lokalizacjaOK = false;

        @Override
        protected void onPreExecute() {
            // The location field is locked while the lookup runs and stays locked on success; only
            // a failure or the next-location button opens it again.
            uiInwLokalizacja.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Arguments are the document number and the entered location, each escaped and placed
            // as a literal into a query on the JAG custom connection; the '@USERNAME' token is
            // passed as written.
            JSONArray jsonArray = WebService.selectCustomFunction("SELECT * FROM terminal_dpinw_lok('@USERNAME','" + escapeSql(arg0[0]) + "','" + escapeSql(arg0[1]) + "')", "JAGCustomConnectionString");

            // A null or empty result counts as a location not under stock count; only the first
            // row is read.
            if ((jsonArray != null) && (jsonArray.length() > 0)) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Replaces the shared document and location ids that every later EAN check and
                    // save sends.
                    NRDOKUMENTU = jsonObject.optString("NRDOKUMENTU");
                    NRIDWMS = jsonObject.optString("NRIDWMS");
                    lokalizacjaOK = true;
                } catch (Exception ex) {
                    Log.e("SPR_LOK", ex.getMessage());
                    komunikatZwrotny = "Błąd odczytu informacji zwrotnej.";
                    lokalizacjaOK = false;
                }
            } else {
                komunikatZwrotny = "Lokalizacja nie jest objęta inwentaryzacją.";
                lokalizacjaOK = false;
            }

            return lokalizacjaOK;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // On success focus moves to the EAN field; on failure the location text is
                // selected so the next entry overwrites it.
                if (lokalizacjaOK) {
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
            } catch (Exception ex) {

            }
        }
    }

    // SPRAWDZAM POPRAWNOSC PODANEGO KODU EAN
    private class sprawdzEan extends AsyncTask<String, Void, Boolean> {
        /**
         * The item details wait here between doInBackground and onPostExecute, which reads them
         * only when the check returned true.
         */
        String komunikatZwrotny = "";
        String nazwaAso;
        String indeksAso;
        String jednostkaAso;
        String iloscArkusz;

        @Override
        protected void onPreExecute() {
            uiInwEan.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Sends the document, location id and EAN in that order, each escaped, and expects at
            // least one row describing the item.
            JSONArray jsonArray = WebService.selectCustomFunction("SELECT * FROM terminal_dpinw_ean('@USERNAME','" + escapeSql(arg0[0]) + "','" + escapeSql(arg0[1]) + "','" + escapeSql(arg0[2]) + "')", "JAGCustomConnectionString");

            if ((jsonArray != null) && (jsonArray.length() > 0)) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    NRIDASN = jsonObject.optString("NRIDASN");
                    // Strips the decimal part from the item id, for example "1234.0" becomes
                    // "1234", before the id is sent in the save call.
                    NRIDASN = NRIDASN.replace(".0", "");
                    nazwaAso = jsonObject.optString("NAZWAAS");
                    indeksAso = jsonObject.optString("INDEKS");
                    jednostkaAso = jsonObject.optString("JEDN");
                    iloscArkusz = jsonObject.optString("DOKINW");
                    // A DOKINW value of exactly "0" does not fail the check; it only sets a
                    // warning that onPostExecute shows while still opening the quantity field.
                    if (iloscArkusz.equals("0")) komunikatZwrotny = "Pozycja nie znajduje się na arkuszu, zweryfikuj przed zapisem.";
                    return true;
                } catch (Exception ex) {
                    Log.e("SPR_LOK", ex.getMessage());
                    komunikatZwrotny = "Błąd odczytu informacji zwrotnej.";
                }
            } else {
                komunikatZwrotny = "Nie znaleziono kartoteki asortymentu.";
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the EAN field stays disabled until the save finishes or the item is
            // reset, so the item cannot change while a quantity is pending.
            if (result) {
                try {
                    uiInputIlosc.setEnabled(true);
                    uiInputIlosc.requestFocusFromTouch();
                    imm.showSoftInput(uiInputIlosc, InputMethodManager.SHOW_IMPLICIT);
                    uiInwAsortyment.setText(nazwaAso);
                    uiInwIndeks.setText(indeksAso);
                    uiInwJednostka.setText(jednostkaAso);
                    if (iloscArkusz.equals("0")) Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {

                }
            } else {
                // On failure the EAN field is reopened with its text selected, and the message is
                // shown both as a field error and as a toast.
                uiInwEan.setEnabled(true);
                uiInwEan.requestFocus();
                uiInwEan.selectAll();
                uiInwEan.setError(komunikatZwrotny);
                imm.showSoftInput(uiInwEan, InputMethodManager.SHOW_IMPLICIT);
                Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();
            }
        }
    }

    // ZATWIERDZAM ILOSC
    private class zatwierdzIlosc extends AsyncTask<String, Void, Boolean> {
        /**
         * zapisOK stays false unless the reply's STATUS is exactly OK.
         */
        Boolean zapisOK = false;
        String komunikatZwrotny = "";


        @Override
        protected Boolean doInBackground(String... arg0) {
            // Runs a stored procedure with the document, location id, item id and quantity, each
            // escaped; the quantity is sent as typed, with no numeric check here.
            JSONArray jsonArray = WebService.selectCustomFunction("EXECUTE dbo.terminal_dpinw_dopisz '@USERNAME','" + escapeSql(arg0[0]) + "','" + escapeSql(arg0[1]) + "','" + escapeSql(arg0[2]) + "','" + escapeSql(arg0[3]) + "'", "JAGCustomConnectionString");

            if ((jsonArray != null) && (jsonArray.length() > 0)) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // The server's KOMUNIKAT becomes the message whether or not STATUS is OK.
                    komunikatZwrotny = jsonObject.optString("KOMUNIKAT");
                    if (jsonObject.optString("STATUS").equals("OK")) zapisOK = true;
                } catch (Exception ex) {
                    Log.e("SPR_LOK", ex.getMessage());
                    komunikatZwrotny = "Błąd zapisu informacji.";
                }
            } else {
                komunikatZwrotny = "Nie otrzymano odpowiedzi zwrotnej!";
            }

            return zapisOK;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The item fields are cleared whatever the result, so a failed save still needs
                // the EAN entered again; the location and document ids are kept for the next item.
                Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();
                NRIDASN = "";
                uiInwIndeks.setText("");
                uiInwJednostka.setText("");
                uiInwAsortyment.setText("");
                uiInwEan.setText("");
                uiInwEan.setEnabled(true);
                uiInwEan.requestFocusFromTouch();
                uiInputIlosc.setEnabled(false);
                uiInputIlosc.setText("");
            } catch (Exception ex) {

            }
        }
    }

}
