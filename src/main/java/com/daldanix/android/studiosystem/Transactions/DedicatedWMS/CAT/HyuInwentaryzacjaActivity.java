/*
 * Runs a handheld inventory-count screen in three steps: scan a location, then an item EAN, then
 * type a quantity. Pressing Enter in a field starts one of three AsyncTasks. Each task sends SQL
 * text through WebService.selectCustomFunction and reads the first JSON row. The fields
 * NRDOKUMENTU, NRIDWMS and NRIDASN carry state between steps: the location check fills the first
 * two, the EAN check fills the third, and the quantity save sends all three. Enabling and
 * disabling the inputs limits which step can accept input, and the two "next" buttons reset the
 * screen to the EAN or location step.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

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

public class HyuInwentaryzacjaActivity extends AppCompatActivity {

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
     * NRDOKUMENTU and NRIDWMS come from the location check and NRIDASN from the EAN check. All
     * start empty and are sent as quoted SQL string arguments by the following steps.
     */
    private String NRDOKUMENTU = "", NRIDWMS = "", EANASN = "", NRIDASN = "", ILOSC = "";

    // Podwaja apostrofy, aby wartość nie mogła wyjść poza literał SQL
    private static String escapeSql(String value) {
        // For example, a'b becomes a''b. String.valueOf turns a null argument into the text "null"
        // instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_inwentaryzacja);
        ButterKnife.bind(this);

        //---INICJALIZACJA KONTROLEK-------------------------------------------------------------------------------------------------------
        uiInputIlosc.setEnabled(false);
        uiInwEan.setEnabled(false);
        uiInwLokalizacja.requestFocus();
        // The tasks use this to open the keyboard on whichever field receives focus next.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //---------------------------------------------------------------------------------------------------------------------------------
        //---ZDARZENIE KONTROLKI BUTTONKONIEC----------------------------------------------------------------------------------------------
        buttonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //---------------------------------------------------------------------------------------------------------------------------------
        //---ZDARZENIE KONTROLKI UIINWLOKALIZACJA------------------------------------------------------------------------------------------
        uiInwLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-up of Enter starts a request, so a single press that fires both a
                // down and an up event launches one task, not two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (uiInwLokalizacja.getText().length() > 0) {
                        // NRDOKUMENTU is empty on the first check. After a success it holds the
                        // document number returned, and the next-location button does not clear
                        // it, so later checks send that number.
                        new sprawdzLokalizacje().execute(NRDOKUMENTU, uiInwLokalizacja.getText().toString());
                    }
                    else{
                        Toast.makeText(getBaseContext(), "Wskaż lokalizację dla której zleceona jest inwentaryzacja.", Toast.LENGTH_LONG).show();
                        uiInwLokalizacja.setError("Uzupełnij pole.");
                    }
                    // Returning true consumes Enter, so the field does not also handle the key
                    // itself.
                    return true;
                }
                return false;
            }
        });
        //---------------------------------------------------------------------------------------------------------------------------------
        //---ZDARZENIE KONTROLKI UIINWEAN--------------------------------------------------------------------------------------------------
        uiInwEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (uiInwEan.getText().length() > 0) {
                        // This field is enabled only after sprawdzLokalizacje succeeds, so NRIDWMS
                        // already holds the location id sent here.
                        new sprawdzEan().execute(NRDOKUMENTU, NRIDWMS, uiInwEan.getText().toString());
                    }else{
                        Toast.makeText(getBaseContext(), "Podaj kod EAN asortymentu.", Toast.LENGTH_SHORT).show();
                        uiInwEan.setError("Wartość wymagana");
                    }
                    return true;
                }
                return  false;
            }
        });
        //---------------------------------------------------------------------------------------------------------------------------------
        //---ZDARZENIE KONTROLKI UIINPUTILOSC---------------------------------------------------------------------------------------------
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (uiInputIlosc.getText().length() > 0) {
                        // NRIDASN was set by sprawdzEan for the item shown on screen.
                        new zatwierdzIlosc().execute(NRDOKUMENTU, NRIDWMS, NRIDASN, uiInputIlosc.getText().toString());
                    }else{
                        Toast.makeText(getBaseContext(), "Podaj kod EAN asortymentu.", Toast.LENGTH_SHORT).show();
                        uiInwEan.setError("Wartość wymagana");
                    }
                    return true;
                }
                return false;
            }
        });
        //---------------------------------------------------------------------------------------------------------------------------------
        //---ZDARZENIE KONTROLKI UIINWKOLEJNYASO-------------------------------------------------------------------------------------------
        uiInwKolejnyAso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a quantity is typed, zatwierdzIlosc saves it and its onPostExecute resets
                // to the EAN step. Otherwise the current item is dropped and the same reset is
                // done here.
                if (uiInputIlosc.getText().length() > 0) {
                    new zatwierdzIlosc().execute(NRDOKUMENTU, NRIDWMS, NRIDASN, uiInputIlosc.getText().toString());
                } else {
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
        //---------------------------------------------------------------------------------------------------------------------------------
        //---ZDARZENIE KONTROLKI UIINWKOLEJNALOK-------------------------------------------------------------------------------------------
        uiInwKolejnaLok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the location step. NRDOKUMENTU is kept, so the next location check
                // still sends the current document number.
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
        //---------------------------------------------------------------------------------------------------------------------------------
    }

    /**
     * Checks the scanned location against the inventory document on a background thread and, on
     * success, moves focus to the EAN step.
     */
    private class sprawdzLokalizacje extends AsyncTask<String, Void, Boolean> {
        String komunikatZwrotny = "";
        Boolean lokalizacjaOK = false;
        @Override
        protected void onPreExecute() {
            // Blocks a second Enter while the request runs. After a success the field stays
            // disabled until the next-location button re-enables it.
            uiInwLokalizacja.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean blokalizacjaOK = false;
            JSONArray jsonResult = null;
            // The document number and location are each escaped and wrapped in quotes. "@USERNAME"
            // is passed as literal text in the first argument.
            jsonResult = WebService.selectCustomFunction("SELECT * FROM terminal_dpinw_lok('@USERNAME'," + "'" + escapeSql(params[0]) + "'," + "'" + escapeSql(params[1]) + "')", "2019CustomConnectionString");

            // A null result and an empty array both end up as the "not covered by inventory"
            // message.
            if (jsonResult != null && jsonResult.length() > 0) {
                try {
                    JSONObject jsonObject = jsonResult.getJSONObject(0);
                    // These values are written on the background thread and read later by tasks
                    // started from the UI.
                    NRDOKUMENTU = jsonObject.optString("NRDOKUMENTU");
                    NRIDWMS = jsonObject.optString("NRIDWMS");
                    blokalizacjaOK = true;
                } catch (Exception e) {
                    Log.e("SPR_LOK", e.getMessage());
                    komunikatZwrotny = "Błąd odczytu informacji zwrotnej.";
                }
            } else {
                komunikatZwrotny = "Lokalizacja nie jest objęta inwentaryzacją.";
            }
            // Both an empty result and a parse error return false; only komunikatZwrotny tells
            // them apart.
            return blokalizacjaOK;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            lokalizacjaOK = aBoolean;
            try {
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
            }catch (Exception ex){
            }
        }
    }

    /**
     * Looks up the scanned EAN within the current document and location, fills in the item labels,
     * and warns if the item was already counted or is not on the sheet.
     */
    private class sprawdzEan extends AsyncTask<String, Void, Boolean> {
        String komunikatZwrotny = "";
        String nazwaAso, indeksAso, jednostkaAso, iloscArkusz;
        Integer iloscPoprzednia;
        @Override
        protected void onPreExecute() {
            uiInwEan.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean bepanOK = false;
            JSONArray jsonResult = null;
            jsonResult = WebService.selectCustomFunction("SELECT * FROM terminal_dpinw_ean('@USERNAME'," + "'" + escapeSql(params[0]) + "'" + "," + "'" + escapeSql(params[1]) + "'" + "," + "'" + escapeSql(params[2]) + "'" + ")", "2019CustomConnectionString");

            if (jsonResult != null && jsonResult.length() > 0) {
                try {
                    JSONObject jsonObject = jsonResult.getJSONObject(0);
                    NRIDASN = jsonObject.optString("NRIDASN");
                    // Strips the text ".0", so for example 125.0 becomes 125 before the id is sent
                    // to the save procedure.
                    NRIDASN = NRIDASN.replace(".0", "");
                    nazwaAso = jsonObject.optString("NAZWAAS");
                    indeksAso = jsonObject.optString("INDEKS");
                    jednostkaAso = jsonObject.optString("JEDN");
                    iloscArkusz = jsonObject.optString("DOKINW");
                    // optInt gives 0 when ILOSC is missing or not a number, and onPostExecute
                    // treats 0 as "never scanned".
                    iloscPoprzednia = jsonObject.optInt("ILOSC");
                    // This only sets a warning. bepanOK still becomes true, so the quantity step
                    // opens even for items that are not on the sheet.
                    if(iloscArkusz.equals("0")){
                        komunikatZwrotny = "Pozycja nie znajduje się na arkuszu, zweryfikuj przed zapisem.";
                    }
                    bepanOK = true;
                } catch (Exception e) {
                    Log.e("SPR_LOK", e.getMessage());
                    komunikatZwrotny = "Błąd odczytu informacji zwrotnej.";
                }
            } else {
                komunikatZwrotny = "Nie znaleziono kartoteki asortymentu.";
            }
            return bepanOK;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            if (aBoolean) {
                try {
                    uiInputIlosc.setEnabled(true);
                    uiInputIlosc.requestFocusFromTouch();
                    imm.showSoftInput(uiInputIlosc, InputMethodManager.SHOW_IMPLICIT);
                    uiInwAsortyment.setText(nazwaAso);
                    uiInwIndeks.setText(indeksAso);
                    uiInwJednostka.setText(jednostkaAso);
                    // For example, ILOSC 5 shows "Ilość:5" both in a toast and as helper text
                    // under the EAN field.
                    if(iloscPoprzednia != 0){
                        Toast.makeText(getBaseContext(), "Pozycja była wcześniej skanowana! Ilość:" + iloscPoprzednia, Toast.LENGTH_LONG).show();
                        uiInwEan.setHelperText("Pozycja wcześniej skanowana! Ilość:" + iloscPoprzednia);
                    }
                    if(iloscArkusz.equals("0")){
                        Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                }
            } else {
                // On failure the EAN field is re-enabled and its text selected, so the next scan
                // replaces the rejected code.
                uiInwEan.setEnabled(true);
                uiInwEan.requestFocus();
                uiInwEan.selectAll();
                uiInwEan.setError(komunikatZwrotny);
                imm.showSoftInput(uiInwEan, InputMethodManager.SHOW_IMPLICIT);
                Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Saves the quantity for the current item, then resets the screen to the EAN step whatever the
     * server answered.
     */
    private class zatwierdzIlosc extends AsyncTask<String, Void, Boolean> {
        Boolean zapisOK = false;
        String komunikatZwrotny = "";
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean bzapisOK = false;
            JSONArray jsonResult = null;
            // Calls a stored procedure with four quoted arguments in this order: document,
            // location id, item id and quantity. The quantity is sent as the typed text.
            jsonResult = WebService.selectCustomFunction("EXECUTE dbo.terminal_dpinw_dopisz '@USERNAME'," + "'" + escapeSql(params[0]) + "'" + "," + "'" + escapeSql(params[1]) + "'" + "," + "'" + escapeSql(params[2]) + "'" + "," + "'" + escapeSql(params[3]) + "'", "2019CustomConnectionString");

            if (jsonResult != null && jsonResult.length() > 0) {
                try {
                    JSONObject jsonObject = jsonResult.getJSONObject(0);
                    komunikatZwrotny = jsonObject.optString("KOMUNIKAT");
                   // Only a STATUS of exactly "OK" counts as saved. KOMUNIKAT is kept and shown in
                   // either case.
                   if(jsonObject.optString("STATUS")
                            .equals("OK")){
                        bzapisOK = true;
                    }else{
                        bzapisOK = false;
                    }

                } catch (Exception e) {
                    Log.e("SPR_LOK", e.getMessage());
                    komunikatZwrotny = "Błąd zapisu informacji.";
                }
            } else {
                komunikatZwrotny = "Nie otrzymano odpowiedzi zwrotnej!";
            }
            return bzapisOK;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            // The same reset runs on success and failure, so the toast with komunikatZwrotny is
            // the only sign of which one happened.
            try {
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
            }catch (Exception e){

            }
        }
    }
}
