/*
 * Runs a stock count screen in three server-checked steps: a location is scanned, then an EAN,
 * then the uiInputIlosc value is saved together with the Seria and Termin fields. Each step is an
 * AsyncTask whose doInBackground builds a query string, sends it through
 * WebService.selectCustomFunction and reads only the first JSON row, and whose onPostExecute
 * enables the next field and moves focus. Identifiers returned by one step (NRDOKUMENTU, NRIDWMS,
 * NRIDASN) are kept in activity fields and passed into the next task, so the tasks depend on
 * running in the order location, EAN, save. Two buttons reset the screen back to the EAN step or
 * to the location step.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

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

public class pieprzykInwentaryzacja extends AppCompatActivity
{
    /**
     * Filled by ButterKnife.bind in onCreate, so none of these may be touched before that call.
     */
    @BindView(R.id.uiInwLokalizacja)    MaterialEditText uiInwLokalizacja;
    @BindView(R.id.uiInwEan)            MaterialEditText uiInwEan;

    @BindView(R.id.uiInwIndeks)         TextView uiInwIndeks;
    @BindView(R.id.uiInwJednostka)      TextView uiInwJednostka;
    @BindView(R.id.uiInwAsortyment)     TextView uiInwAsortyment;

    @BindView(R.id.uiInputIlosc)        MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInwKolejnyAso)     Button uiInwKolejnyAso;
    @BindView(R.id.uiInwKolejnaLok)     Button uiInwKolejnaLok;
    @BindView(R.id.buttonKoniec)        Button buttonKoniec;
    @BindView(R.id.uiInwSeria)          MaterialEditText uiInwSeria;
    @BindView(R.id.uiInwTermin)         MaterialEditText uiInwTermin;

    /**
     * Used after each step to raise the soft keyboard on the field that just received focus.
     */
    private InputMethodManager imm;

    /**
     * Values carried between the tasks; they start empty, so the first location check sends an
     * empty NRDOKUMENTU. They are written in doInBackground on a background thread and read later
     * on the UI thread.
     */
    private String NRDOKUMENTU   = "";
    private String NRIDWMS       = "";
    private String EANASN        = "";
    private String NRIDASN       = "";
    private String ILOSC         = "";

    // Podwaja apostrofy, aby wartość nie mogła zamknąć literału SQL
    private static String sqlQuote(String value)
    {
        // Example: a scanned value a'b becomes a''b, so the quote stays inside the literal; null
        // is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pieprzyk_inwentaryzacja);
        ButterKnife.bind(this);

        // Only the location field is usable at start, which forces the location step before an EAN
        // or an amount can be typed.
        uiInputIlosc.setEnabled(false);
        uiInwEan.setEnabled(false);
        uiInwSeria.setEnabled(false);
        uiInwLokalizacja.requestFocus();

        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

        buttonKoniec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the screen at once; anything typed but not yet sent is dropped.
                finish();
            }
        });

        uiInwLokalizacja.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Reacting only to key-up means each Enter press starts one request rather than
                // one per key event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (uiInwLokalizacja.getText().length()>0) {
                        // Sends the current NRDOKUMENTU, which is empty the first time and keeps
                        // the last server value after the location reset button.
                        new sprawdzLokalizacje().execute(NRDOKUMENTU, uiInwLokalizacja.getText().toString());
                    }else{
                        Toast.makeText(getBaseContext(), "Wskaż lokalizację dla której zleceona jest inwentaryzacja.", Toast.LENGTH_LONG).show();
                        uiInwLokalizacja.setError("Uzupełnij pole.");
                    }
                    return true;
                }
                // Keys other than Enter are passed on so normal typing into the location field
                // still works.
                return false;
            }
        });

        uiInwEan.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if(uiInwEan.getText().length()>0){
                        // NRIDWMS here comes from the last successful location check, so the EAN
                        // lookup is tied to that location.
                        new sprawdzEan().execute(NRDOKUMENTU, NRIDWMS, uiInwEan.getText().toString());
                    }else{
                        Toast.makeText(getBaseContext(), "Podaj kod EAN asortymentu.", Toast.LENGTH_SHORT).show();
                        uiInwEan.setError("Wartość wymagana");
                    }
                    return true;
                }
                return false;
            }
        });

        uiInputIlosc.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if(uiInputIlosc.getText().length()>0){
                        // The seven arguments follow the index order listed at the top of
                        // zatwierdzIlosc.doInBackground; Seria, Termin and EAN are sent as typed,
                        // possibly empty.
                        new zatwierdzIlosc().execute(NRDOKUMENTU, NRIDWMS, NRIDASN, uiInputIlosc.getText().toString(), uiInwSeria.getText().toString(),uiInwTermin.getText().toString(), uiInwEan.getText().toString());
                    }else{
                        Toast.makeText(getBaseContext(), "Podaj kod EAN asortymentu.", Toast.LENGTH_SHORT).show();
                        uiInwEan.setError("Wartość wymagana");
                    }
                    return true;
                }
                return false;
            }
        });

        uiInwKolejnyAso.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With an amount entered the button saves it just as Enter does, and the task's
                // onPostExecute then clears the article fields; with the field empty it clears
                // them directly, keeping the location and document so another EAN can be scanned.
                if(uiInputIlosc.getText().length()>0){
                    new zatwierdzIlosc().execute(NRDOKUMENTU, NRIDWMS, NRIDASN, uiInputIlosc.getText().toString(), uiInwSeria.getText().toString(),uiInwTermin.getText().toString(), uiInwEan.getText().toString());
                }else{
                    NRIDASN = "";
                    uiInwEan.setText("");
                    uiInwEan.setEnabled(true);
                    uiInwSeria.setEnabled(true);
                    uiInwEan.requestFocusFromTouch();

                    uiInwIndeks.setText("");
                    uiInwJednostka.setText("");
                    uiInwAsortyment.setText("");
                    uiInwSeria.setText("");
                    uiInwTermin.setText("");

                    uiInputIlosc.setEnabled(false);
                    uiInputIlosc.setText("");
                }
            }
        });

        // Returns to the location step; NRDOKUMENTU is not cleared, so the next location check
        // still sends the previous document value.
        uiInwKolejnaLok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiInwLokalizacja.setText("");
                uiInwLokalizacja.setEnabled(true);
                uiInwLokalizacja.requestFocusFromTouch();

                NRIDASN= "";
                NRIDWMS = "";

                uiInwEan.setText("");
                uiInwEan.setEnabled(false);

                uiInwSeria.setText("");
                uiInwSeria.setEnabled(false);

                uiInwTermin.setText("");
                uiInwTermin.setEnabled(false);

                uiInwIndeks.setText("");
                uiInwJednostka.setText("");
                uiInwAsortyment.setText("");

                uiInputIlosc.setEnabled(false);
                uiInputIlosc.setText("");
            }
        });
    }

    // ***********************************************************************************************
    // AsyncTask - Wywołanie funkcji procedury PO sprawdzenia lokalizacji.                         ||
    // ***********************************************************************************************

    private class sprawdzLokalizacje extends AsyncTask<String, Void, Boolean>
    {
        /**
         * Copied from the result in onPostExecute; the UI decision itself uses the parameter
         * passed to onPostExecute.
         */
        Boolean lokalizacjaOK = false;
        String komunikatZwrotny = "";

        @Override
        protected void onPreExecute()
        {
            // Disabling the field while the request runs stops another Enter from starting a
            // second lookup; onPostExecute re-enables it only on failure.
            uiInwLokalizacja.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // [0] - NRDOKUMENTU
            // [1] - symbol lokalizacji

            // sprawdzamy dokument na serwerze ze wskazaną lokalizacją
            String _qryFunction = "SELECT * FROM terminal_dpinw_lok('@USERNAME','" + sqlQuote(params[0]) +  "','" + sqlQuote(params[1]) + "')";

            // Odpytujemy serwer
            JSONArray result =  WebService.selectCustomFunction(_qryFunction);

            // A null or empty array is treated as the location not belonging to the count; any
            // extra rows are ignored.
            if (result != null && result.length() > 0) {
                try {
                    JSONObject jsonObject = result.getJSONObject(0);

                    // These overwrite the activity fields used by later steps; optString gives an
                    // empty string for a missing key rather than throwing.
                    NRDOKUMENTU = jsonObject.optString("NRDOKUMENTU");
                    NRIDWMS     = jsonObject.optString("NRIDWMS");
    
                    return true;
                }
                catch (Exception parseEx)
                {
                    Log.e("SPR_LOK", parseEx.getMessage());
                    komunikatZwrotny = "Błąd odczytu informacji zwrotnej.";
                    return false;
                }
            }else{
                komunikatZwrotny = "Lokalizacja nie jest objęta inwentaryzacją.";
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean lokalizacjaOK)
        {
            this.lokalizacjaOK = lokalizacjaOK;
            try {
                // On success the location field stays disabled, locking the location until the
                // location reset button is pressed.
                if (lokalizacjaOK) {
                    uiInwEan.setEnabled(true);
                    uiInwSeria.setEnabled(true);
                    uiInwTermin.setEnabled(true);
                    uiInwEan.requestFocusFromTouch();
                    imm.showSoftInput(uiInwEan, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    uiInwLokalizacja.setEnabled(true);
                    uiInwLokalizacja.requestFocusFromTouch();
                    // Selecting the text lets the next scan replace the rejected value instead of
                    // appending to it.
                    uiInwLokalizacja.selectAll();
                    imm.showSoftInput(uiInwLokalizacja, InputMethodManager.SHOW_IMPLICIT);
                    Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_SHORT).show();
                }
            }catch ( Exception ex){}
        }
    }

    // ***********************************************************************************************
    // AsyncTask - Sprawdzenie kodu EAN asortymentu.                                               ||
    // ***********************************************************************************************

    private class sprawdzEan extends AsyncTask<String, Void, Boolean>
    {
        String komunikatZwrotny = "";

        /**
         * Filled in doInBackground and shown in onPostExecute; they stay null when the lookup
         * fails.
         */
        String nazwaAso;
        String indeksAso;
        String jednostkaAso;
        String iloscArkusz;

        @Override
        protected void onPreExecute()
        {
            // Stays disabled after a successful lookup, so the EAN cannot change until the save
            // finishes or a reset button clears it.
            uiInwEan.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // Arguments are NRDOKUMENTU, NRIDWMS and the scanned EAN, each quoted with sqlQuote.
            String _qryFunction = "SELECT * FROM terminal_dpinw_ean('@USERNAME','" + sqlQuote(params[0]) +  "','" + sqlQuote(params[1]) + "','" + sqlQuote(params[2]) +"')";

            // Odpytujemy serwer
            JSONArray result =  WebService.selectCustomFunction(_qryFunction);

            if (result != null && result.length() > 0) {
                try {
                    JSONObject jsonObject = result.getJSONObject(0);

                    NRIDASN         = jsonObject.optString("NRIDASN");
                    // Strips a numeric suffix from the id text, for example 123.0 becomes 123,
                    // before it is sent to the save call.
                    NRIDASN         = NRIDASN.replace(".0","");

                    nazwaAso        = jsonObject.optString("NAZWAAS");
                    indeksAso       = jsonObject.optString("INDEKS");
                    jednostkaAso    = jsonObject.optString("JEDN");
                    iloscArkusz     = jsonObject.optString("DOKINW");

                    // A DOKINW value of exactly "0" only sets a warning; the method still returns
                    // true and the amount may be saved.
                    if(iloscArkusz.equals("0")){
                        komunikatZwrotny = "Pozycja nie znajduje się na arkuszu, zweryfikuj przed zapisem.";
                    }

                    return true;

                } catch (Exception parseEx) {
                    Log.e("SPR_LOK", parseEx.getMessage());
                    komunikatZwrotny = "Błąd odczytu informacji zwrotnej.";
                    return false;
                }
            }else{
                komunikatZwrotny = "Nie znaleziono kartoteki asortymentu.";
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean lokalizacjaOK)
        {
            if (lokalizacjaOK) {
                try {
                    uiInputIlosc.setEnabled(true);
                    // Focus goes to the Seria field first, while the keyboard request targets
                    // uiInputIlosc.
                    uiInwSeria.requestFocusFromTouch();
                    imm.showSoftInput(uiInputIlosc, InputMethodManager.SHOW_IMPLICIT);
                    uiInwAsortyment.setText(nazwaAso);
                    uiInwIndeks.setText(indeksAso);
                    uiInwJednostka.setText(jednostkaAso);

                    // iloscArkusz is set whenever this branch runs, because a true result is
                    // returned only after it was read.
                    if(iloscArkusz.equals("0")){
                        Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();
                    }

                }catch (Exception ex){

                }
            } else {
                // On failure the message appears both as the field error and as a toast, and the
                // EAN text is selected for rescanning.
                uiInwEan.setEnabled(true);
                uiInwEan.requestFocus();
                uiInwEan.selectAll();
                uiInwEan.setError(komunikatZwrotny);
                imm.showSoftInput(uiInwEan, InputMethodManager.SHOW_IMPLICIT);
                Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();
            }
        }
    }

    // ***********************************************************************************************
    // AsyncTask - Zatwierdzamy ilość asortymentu.                                                 ||
    // ***********************************************************************************************

    private class zatwierdzIlosc extends AsyncTask<String, Void, Boolean>
    {
        Boolean zapisOK = false;
        String komunikatZwrotny = "";

        @Override
        protected void onPreExecute()
        {
            // Both controls are disabled so the same amount cannot be submitted twice while the
            // save is running.
            uiInwKolejnyAso.setEnabled(false);
            uiInputIlosc.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // [0] NRDOKUMENTU
            // [1] NRIDWMS
            // [2] NRIDASN
            // [3] ILOSC
            // [4] seria
            // [5] termin
            // [6] EAN

            String _qryFunctionZapis = "EXECUTE dbo.terminal_dpinw_dopisz_pak '@USERNAME','" +
                    sqlQuote(params[0]) + "','" +
                    sqlQuote(params[1]) + "','" +
                    sqlQuote(params[2]) + "','" +
                    sqlQuote(params[3]) + "','" +
                    sqlQuote(params[4]) + "','" +
                    sqlQuote(params[5]) + "','" +
                    sqlQuote(params[6]) + "'";

            // Odpytujemy serwer
            JSONArray result =  WebService.selectCustomFunction(_qryFunctionZapis);

            // A null or empty array means no reply, reported with a fixed message.
            if (result != null && result.length() > 0) {
                try {
                    JSONObject jsonObject = result.getJSONObject(0);

                    // KOMUNIKAT from the server is shown whatever the status, so server-side
                    // rejections reach the user.
                    komunikatZwrotny = jsonObject.optString("KOMUNIKAT");
                    // Only the exact string OK counts as success; any other value, including a
                    // missing STATUS, returns false.
                    if (jsonObject.optString("STATUS").equals("OK")) zapisOK = true;

                    return zapisOK;

                } catch (Exception parseEx) {
                    Log.e("SPR_LOK", parseEx.getMessage());
                    komunikatZwrotny = "Błąd zapisu informacji.";
                    return false;
                }
            }else{
                komunikatZwrotny = "Nie otrzymano odpowiedzi zwrotnej!";
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean zapisOK)
        {
            // Re-enabled before the try block so the button is usable again even if the reset
            // below throws.
            uiInwKolejnyAso.setEnabled(true);
            try
            {
                // The reset runs on success and on failure alike, so a rejected entry must be
                // scanned and typed again.
                Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();
                // Clearing NRIDASN means the next save needs a fresh EAN lookup to supply a new
                // id.
                NRIDASN = "";

                uiInwIndeks.setText("");
                uiInwJednostka.setText("");
                uiInwAsortyment.setText("");

                uiInwEan.setText("");
                uiInwEan.setEnabled(true);
                uiInwEan.requestFocusFromTouch();

                uiInwSeria.setText("");
                uiInwTermin.setText("");

                uiInputIlosc.setEnabled(false);
                uiInputIlosc.setText("");
            }catch (Exception ex){
            }
        }
    }
}
