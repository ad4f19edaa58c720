/*
 * Records stock lines on one screen in two steps. Step one looks up the uiInputKontrahent code and
 * keeps its NRIDODN, and buttonDalejKontra then locks that field and shows step two. In step two,
 * ENTER on the EAN looks up the product's NRIDASN, and ENTER on the quantity checks the form and
 * calls nowa_save_uni. That call gets the menu item's SQL_QUERY, cRefnoDok, both ids and the
 * quantity, location, series and date texts. Each successful save clears only the product fields,
 * so the next line reuses the same ids, location and document.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Przyjęcie / wydanie bez zlecenia (Nowa): NOWA_PZB i NOWA_WZB. Transakcję (ZAPYTANIESQL pozycji
 * menu) przekazuje do dpzle_dopisz_terminal_bezp; kolejne pozycje trafiają do dokumentu, którego
 * REFNO zwrócił pierwszy zapis.
 */
public class nowaBezZleceniaActivity extends AppCompatActivity {

    private Toolbar ToolbarNowaBZ;

    private MaterialEditText uiInputKontrahent;
    private TextView uiTextKontrahent;
    private TextView uiTextKontrahentDet;
    private MaterialEditText uiInputLokalizacja;
    private Button buttonDalejKontra;

    private LinearLayout uiLayoutStep2;
    private MaterialEditText uiInputEAN;
    private TextView uiTextNazwaProd;
    private TextView uiTextIndeks;
    private MaterialEditText uiInputSeria;
    private MaterialEditText uiInputTermin;
    private MaterialEditText uiInputIlosc;

    /**
     * Both ids stay null until their lookup succeeds, and a failed lookup sets them back to null,
     * which blocks the next step.
     */
    private String cNRIDASN = null;
    private String cNRIDODN = null;
    /**
     * The first save sends "0". The value changes only on a save whose ACH is 1.
     */
    private String cRefnoDok = "0";

    private BigMenuPosition thisMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nowa_bez_zlecenia);

        ToolbarNowaBZ = findViewById(R.id.ToolbarNowaBZ);
        uiInputKontrahent = findViewById(R.id.uiInputKontrahent);
        uiTextKontrahent = findViewById(R.id.uiTextKontrahent);
        uiTextKontrahentDet = findViewById(R.id.uiTextKontrahentDet);
        uiInputLokalizacja = findViewById(R.id.uiInputLokalizacja);
        buttonDalejKontra = findViewById(R.id.buttonDalejKontra);
        uiLayoutStep2 = findViewById(R.id.uiLayoutStep2);
        uiInputEAN = findViewById(R.id.uiInputEAN);
        uiTextNazwaProd = findViewById(R.id.uiTextNazwaProd);
        uiTextIndeks = findViewById(R.id.uiTextIndeks);
        uiInputSeria = findViewById(R.id.uiInputSeria);
        uiInputTermin = findViewById(R.id.uiInputTermin);
        uiInputIlosc = findViewById(R.id.uiInputIlosc);

        // The screen relies on this extra, since its name, description and SQL_QUERY are all read
        // from it.
        thisMenuItem = (BigMenuPosition) this.getIntent().getSerializableExtra("MENU_ITEM");

        ToolbarNowaBZ.setTitle(thisMenuItem.getName());
        ToolbarNowaBZ.setSubtitle(thisMenuItem.getDescription());

        // INVISIBLE keeps the space of step two in the layout. It becomes visible only through
        // buttonDalejKontra.
        uiLayoutStep2.setVisibility(View.INVISIBLE);

        // Returning true consumes ENTER, so the field does not handle the key as well.
        uiInputKontrahent.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                new verifyKontra().execute();
                return true;
            }
            return false;
        });

        uiInputEAN.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                new verifyAso().execute();
                return true;
            }
            return false;
        });

        uiInputIlosc.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                verifyForm();
                return true;
            }
            return false;
        });

        buttonDalejKontra.setOnClickListener(view -> {
            // The code goes on only after a successful lookup. Disabling uiInputKontrahent then
            // means NRIDODN cannot change for the rest of the screen.
            if (cNRIDODN != null) {
                uiInputKontrahent.setEnabled(false);
                uiLayoutStep2.setVisibility(View.VISIBLE);
                uiInputEAN.requestFocus();
            } else {
                Toast.makeText(getBaseContext(), "Najpierw określ kontrahenta.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // zapis tylko po rozpoznanym asortymencie, z ilością i lokalizacją
    private void verifyForm() {
        // uiInputLokalizacja is checked only here, at save time. Empty uiInputSeria and
        // uiInputTermin are allowed.
        if (cNRIDASN != null && uiInputIlosc.getText().length() > 0 && uiInputLokalizacja.getText().length() > 0) {
            new saveDocument().execute();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.pz_fill_form), Toast.LENGTH_SHORT).show();
        }
    }

    private class verifyKontra extends AsyncTask<String, Void, JSONArray> {

        String kontraInputValue;

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.inters_verify_Kontra(kontraInputValue);
        }

        @Override
        protected void onPreExecute() {
            // The text is captured on the UI thread so doInBackground never reads the view.
            kontraInputValue = uiInputKontrahent.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    JSONObject row = jsonArray.optJSONObject(0);
                    uiTextKontrahent.setText(row.optString("NAZWA"));
                    uiTextKontrahentDet.setText(row.optString("MIEJSCOWOSC"));
                    // optInt turns a missing or non-numeric NRIDODN into 0, so the stored id then
                    // becomes the text "0".
                    cNRIDODN = String.valueOf(row.optInt("NRIDODN"));
                    uiInputLokalizacja.requestFocus();
                } else {
                    // A failed lookup clears both the text and the id, so buttonDalejKontra
                    // refuses until a valid code is entered.
                    cNRIDODN = null;
                    uiInputKontrahent.setText("");
                    uiInputKontrahent.requestFocus();
                    uiInputKontrahent.setError("Brak kontrahenta");
                }
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class verifyAso extends AsyncTask<String, Void, JSONArray> {

        String eanInputValue;

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.inters_verify_PZB_WZB(eanInputValue);
        }

        @Override
        protected void onPreExecute() {
            eanInputValue = uiInputEAN.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    JSONObject row = jsonArray.optJSONObject(0);
                    uiTextNazwaProd.setText(row.optString("NAZWAAS"));
                    uiTextIndeks.setText(row.optString("INDEKS"));
                    // As with NRIDODN, optInt stores a missing NRIDASN as "0".
                    cNRIDASN = String.valueOf(row.optInt("NRIDASN"));
                    uiInputIlosc.requestFocus();
                } else {
                    cNRIDASN = null;
                    uiInputEAN.setText("");
                    uiInputEAN.requestFocus();
                    uiInputEAN.setError(getString(R.string.pz_z_wrong_aso));
                }
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {

        String cIlosc, cAdres, cSeria, cTermin;

        @Override
        protected SsDataTable doInBackground(String... strings) {
            // The texts were copied in onPreExecute. cRefnoDok and the two ids are read here, on
            // the background thread, as they stand when the task runs.
            return WebService.nowa_save_uni(thisMenuItem.getSQL_QUERY(), cRefnoDok, cNRIDODN, cNRIDASN, cIlosc, cAdres, cSeria, cTermin);
        }

        @Override
        protected void onPreExecute() {
            cIlosc = uiInputIlosc.getText().toString();
            cAdres = uiInputLokalizacja.getText().toString();
            cSeria = uiInputSeria.getText().toString();
            cTermin = uiInputTermin.getText().toString();

            // Only the quantity field is disabled, which blocks another ENTER there until the
            // result arrives.
            uiInputIlosc.setEnabled(false);
        }

        @Override
        protected void onPostExecute(SsDataTable ssDataTable) {
            uiInputIlosc.setEnabled(true);
            if (ssDataTable != null && ssDataTable.Table().length() > 0) {
                JSONObject row = ssDataTable.Table().optJSONObject(0);
                // The outcome is read from ACH in the first row: 1 means saved, L means the
                // location was refused, and any other value shows TYTUL.
                if (row.optString("ACH").equalsIgnoreCase("1")) {
                    // kolejne pozycje dopisywane do tego samego dokumentu
                    cRefnoDok = row.optString("REFNO");
                    Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                    clearForm();
                } else if (row.optString("ACH").equalsIgnoreCase("L")) {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                    // On L only the location is cleared. The product and quantity stay, so the
                    // same line can be sent again once a new location is typed.
                    uiInputLokalizacja.setText("");
                    uiInputLokalizacja.setError(getString(R.string.uni_wrong_adres));
                } else {
                    Toast.makeText(getBaseContext(), row.optString("TYTUL"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The uiInputKontrahent data, uiInputLokalizacja and cRefnoDok are kept, so the next line
         * needs only the product fields re-entered.
         */
        private void clearForm() {
            uiInputEAN.setText("");
            uiTextNazwaProd.setText("...");
            uiTextIndeks.setText("...");
            uiInputSeria.setText("");
            uiInputTermin.setText("");
            uiInputIlosc.setText("");
            uiInputEAN.requestFocus();
            // Clearing NRIDASN forces a new EAN lookup before the next save.
            cNRIDASN = null;
        }
    }
}
