/*
 * Records location changes for products through three scanned fields: source location, EAN and
 * destination. ENTER in the EAN field looks up the product and keeps its NRIDASN. ENTER in the
 * destination field saves one line through a stored procedure. A successful save locks the source
 * field and clears the rest for the next product. docREFNO is fetched on the first save and reused
 * for every later line on this screen.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Zmiana lokalizacji (Linde): lokalizacja pobrania, kod EAN asortymentu i lokalizacja docelowa;
 * ENTER w lokalizacji docelowej zapisuje jedną pozycję w dokumencie ekranu.
 */
public class lindeZL extends AppCompatActivity {

    private MaterialEditText uiEditSource;
    private MaterialEditText uiEditEan;
    private MaterialEditText uiEditDest;
    private TextView uiTextNazwa;

    /**
     * Null until the first save, then fixed for the life of the activity.
     */
    private String docREFNO;
    /**
     * Id of the last product found. Null means there is no valid product, which blocks saving.
     */
    private String cNRIDASN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_zl);
        BigMenuPosition item = (BigMenuPosition) getIntent().getSerializableExtra("MENU_ITEM");
        // The title comes from the menu item when one was passed. Otherwise the default title
        // stays.
        if (item != null) setTitle(item.getName());

        uiEditSource = findViewById(R.id.editLindeZLPickup);
        uiEditEan = findViewById(R.id.editLindeZLEan);
        uiEditDest = findViewById(R.id.editLindeZLDest);
        uiTextNazwa = findViewById(R.id.textLindeZLNazwa);

        uiEditSource.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting to ACTION_UP only means one ENTER press acts once, not on both key down
                // and key up.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    uiEditEan.requestFocus();
                }
                // Returning false lets the key event still reach the text field itself.
                return false;
            }
        });

        uiEditEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    new verifyAso().execute();
                }
                return false;
            }
        });

        uiEditDest.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // A save needs a found product and non-empty source and destination. The EAN
                    // text itself is not checked, only the result of its lookup.
                    if (cNRIDASN != null && uiEditSource.getText().length() > 0 && uiEditDest.getText().length() > 0) {
                        new saveDocument().execute();
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.pz_fill_form), Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        uiEditSource.requestFocus();
    }

    // Podwaja apostrofy, żeby wartość nie wyszła poza swój literał SQL
    private static String sqlEscape(String value) {
        // For example, A'1 becomes A''1. A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    private class verifyAso extends AsyncTask<String, Void, JSONArray> {
        String eanInputValue;

        @Override
        protected void onPreExecute() {
            // The text is read on the UI thread, before doInBackground runs, because views must
            // not be touched from the background thread.
            eanInputValue = uiEditEan.getText().toString();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.linde_pobierzAsortyment(sqlEscape(eanInputValue));
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (jsonArray == null) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            if (jsonArray.length() > 0) {
                JSONObject aso = jsonArray.optJSONObject(0);
                // If several rows match, only the first is used.
                cNRIDASN = aso.optString("NRIDASN");
                uiTextNazwa.setText(aso.optString("NAZWAAS"));
                uiEditDest.requestFocus();
            } else {
                // Clearing the id stops a save from using the product of an earlier scan.
                cNRIDASN = null;
                uiTextNazwa.setText("...");
                Toast.makeText(getBaseContext(), "Nie znaleziono asortymentu!", Toast.LENGTH_SHORT).show();
                uiEditEan.requestFocus();
                uiEditEan.selectAll();
            }
        }
    }

    private class saveDocument extends AsyncTask<String, Void, JSONArray> {
        String cSource;
        String cDest;

        @Override
        protected void onPreExecute() {
            cSource = uiEditSource.getText().toString();
            cDest = uiEditDest.getText().toString();
            // A disabled field gets no key events, so a second ENTER cannot start another save
            // while this one runs.
            uiEditDest.setEnabled(false);
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            // Jeden numer dokumentu na cały ekran: kolejne pozycje trafiają do tego samego dokumentu
            if (docREFNO == null) {
                // This runs on the background thread. If getRefno returns null, the next save asks
                // again.
                docREFNO = WebService.getRefno();
            }
            // The arguments are the document number, product id, source, destination and the
            // '@USERNAME' text, and all except the last are escaped.
            return WebService.getCustomQuery("EXECUTE [dbo].[linde_android_zl_zapisz] '" + sqlEscape(docREFNO) + "','" + sqlEscape(cNRIDASN)
                    + "','" + sqlEscape(cSource) + "','" + sqlEscape(cDest) + "','@USERNAME'");
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // The field is re-enabled before the result is checked, so the user can retry after
            // any outcome.
            uiEditDest.setEnabled(true);
            if (result == null || result.length() <= 0) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject obj = result.optJSONObject(0);
            // Only WYNIK equal to the text 1 counts as saved. Anything else shows KOMUNIKAT and
            // leaves the destination selected for correction.
            if (obj.optString("WYNIK").equals("1")) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                // lokalizacja pobrania zostaje dla kolejnych pozycji dokumentu
                uiEditSource.setEnabled(false);
                // Resetting the id means the next line needs a new EAN lookup before it can be
                // saved.
                cNRIDASN = null;
                uiEditEan.setText("");
                uiEditDest.setText("");
                uiTextNazwa.setText("...");
                uiEditEan.requestFocus();
            } else {
                Toast.makeText(getBaseContext(), obj.optString("KOMUNIKAT"), Toast.LENGTH_LONG).show();
                uiEditDest.requestFocus();
                uiEditDest.selectAll();
            }
        }
    }
}
