/*
 * Receives goods against a ZPZ order. The order list loads first. Picking an order fetches its
 * remaining positions, and on the first pick it also fetches one REFNO and one PZ document number
 * for the session. Scanning an EAN checks that the item is on the order and loads its pack size
 * and remaining quantity. Leaving the quantity field multiplies and compares those values. ENTER
 * in the address field sends the position through save_PZZ. After each successful save the order
 * is fetched again to refresh the count of remaining positions.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przyjecie;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Przyjęcie do zlecenia ZPZ (Linde): lista zleceń (f_droid_zpz_nagl), po wyborze pozycje zlecenia;
 * EAN + ENTER sprawdza asortyment na zleceniu, ilość (x opakowanie) porównuje z pozostałą, a ENTER
 * w lokalizacji zapisuje pozycję dokumentu PZ (jeden REFNO i numer dokumentu na zlecenie).
 */
public class lindeStrPrzyjecieZlecenieActivity extends AppCompatActivity {

    private ListView uiListZlecenia;
    private View uiForm;
    private TextView uiTextZlecenie, uiTextKontrahent, uiTextNazwa, uiTextIndeks;
    private MaterialEditText uiInputEan, uiInputIlosc, uiInputSeria, uiInputTermin, uiInputAdres;

    /**
     * cZlecenieNumer comes from the list pick. orderRefno comes from getOrder. docREFNO and
     * cLicznik are fetched once and reused for every position.
     */
    private String cZlecenieNumer;
    private String orderRefno;
    private String docREFNO;
    private String cLicznik;
    /**
     * cNRIDASN and cREFNOPOZ are set by a successful verifyAso and cleared on a failed scan or
     * after a save.
     */
    private String cNRIDASN;
    private String cREFNOPOZ;
    /**
     * Multiplier for the typed quantity; "1" until an item is scanned.
     */
    private String cOpakowanie = "1";
    /**
     * Total quantity in base units. null means no valid quantity, which verifyForm rejects.
     */
    private Double cIlosc;
    /**
     * Remaining quantity of the scanned item on the order; 0.0 before a scan or when POZOSTALO is
     * not a number.
     */
    private Double cPozostalo = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_pzz);
        BigMenuPosition item = (BigMenuPosition) getIntent().getSerializableExtra("MENU_ITEM");
        if (item != null) setTitle(item.getName());

        uiListZlecenia = findViewById(R.id.listLindePZZ);
        uiForm = findViewById(R.id.formLindePZZ);
        uiTextZlecenie = findViewById(R.id.textLindePZZZlecenie);
        uiTextKontrahent = findViewById(R.id.textLindePZZKontrahent);
        uiTextNazwa = findViewById(R.id.textLindePZZNazwa);
        uiTextIndeks = findViewById(R.id.textLindePZZIndeks);
        uiInputEan = findViewById(R.id.editLindePZZEan);
        uiInputIlosc = findViewById(R.id.editLindePZZIlosc);
        uiInputSeria = findViewById(R.id.editLindePZZSeria);
        uiInputTermin = findViewById(R.id.editLindePZZTermin);
        uiInputAdres = findViewById(R.id.editLindePZZAdres);

        uiInputEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false, so ENTER still reaches the field's default handling after the
                // check starts.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    new verifyAso().execute();
                }
                return false;
            }
        });

        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Quantity is checked on losing focus, typically when moving on to the next field.
                if (!hasFocus) sprawdzIlosc();
            }
        });

        uiInputAdres.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    verifyForm();
                    return true;
                }
                return false;
            }
        });

        new getOrdersList().execute();
    }

    /**
     * Ilość wpisana to liczba opakowań: mnożona przez OPAK pozycji. Więcej lub mniej niż pozostało na
     * zleceniu tylko ostrzega; niepoprawna liczba czyści pole.
     */
    private void sprawdzIlosc() {
        try {
            // Example: typing 3 with OPAK "12" gives cIlosc 36.0. With POZOSTALO 40 this warns
            // "too low"; with 36 there is no warning.
            cIlosc = Double.parseDouble(uiInputIlosc.getText().toString()) * Double.parseDouble(cOpakowanie);
            // Either warning leaves cIlosc set, so a quantity above or below the remainder can
            // still be saved.
            if (cIlosc > cPozostalo) {
                uiInputIlosc.setError(uiInputIlosc.getHelperText());
                Toast.makeText(getBaseContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
            } else if (cIlosc < cPozostalo) {
                uiInputIlosc.setError(uiInputIlosc.getHelperText());
                Toast.makeText(getBaseContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A non-numeric quantity or pack size lands here. The cleared cIlosc makes verifyForm
            // refuse until a valid number is typed.
            cIlosc = null;
            uiInputIlosc.setText("");
            uiInputIlosc.setError(uiInputIlosc.getHelperText());
        }
    }

    private void verifyForm() {
        // Series and expiry date are optional; item, quantity and a non-empty address are
        // required.
        if (cNRIDASN != null && cIlosc != null && uiInputAdres.getText().length() >= 1) {
            new saveDocument().execute();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.pz_fill_form), Toast.LENGTH_SHORT).show();
        }
    }

    // Identyfikatory mogą przyjść jako tekst dziesiętny, np. "123.0": wysyłane jest "123"
    private static String bezCzesciDziesietnej(String value) {
        // Text without a dot is returned unchanged; anything from the first dot on is dropped, so
        // "12.5" gives "12".
        return value.contains(".") ? value.substring(0, value.indexOf('.')) : value;
    }

    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private class getOrdersList extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.get_PZZ_List();
        }

        @Override
        protected void onPostExecute(final JSONArray result) {
            if (result == null) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            // With no open orders there is nothing to receive, so the screen closes.
            if (result.length() == 0) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            List<String> values = new ArrayList<>();
            try {
                for (int x = 0; x < result.length(); x++) {
                    values.add(result.getJSONObject(x).getString("NRDOKUMENTU") + "  " + result.getJSONObject(x).optString("UWAGI"));
                }
            } catch (Exception e) {
                // A malformed row ends the loop early; the list then shows only the rows read
                // before it.
                Diagnostics.error("LINDE ZPZ", e.getMessage());
            }
            uiListZlecenia.setAdapter(new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, values));
            uiListZlecenia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions index result directly because values was built from it in the
                    // same order.
                    cZlecenieNumer = result.optJSONObject(position).optString("NRDOKUMENTU");
                    new getOrder().execute();
                }
            });
        }
    }

    private class getOrder extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... strings) {
            // REFNO i numer dokumentu PZ pobierane raz na zlecenie, wspólne dla wszystkich pozycji
            if (docREFNO == null) {
                // Runs on the background thread. Later getOrder calls, including the refresh after
                // each save, skip this and keep the same document.
                docREFNO = WebService.getRefno();
                cLicznik = WebService.getNumerDokumentu("0", "PZ", "#RRRR-#MM-#XXXXX#TYP");
            }
            return WebService.get_PZZ(sqlEscape(cZlecenieNumer));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result == null) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            // After the last position is saved, the form stays visible and only the subtitle
            // changes.
            if (result.length() == 0) {
                // brak pozycji do przyjęcia: wszystko zrealizowane
                getSupportActionBar().setSubtitle("Zrealizowano wszystko");
                return;
            }
            // Header fields come from the first position; all rows belong to one order.
            JSONObject obj = result.optJSONObject(0);
            uiTextZlecenie.setText(obj.optString("NRDOKUMENTU"));
            uiTextKontrahent.setText(obj.optString("SKROCO"));
            orderRefno = bezCzesciDziesietnej(obj.optString("REFNO"));
            uiListZlecenia.setVisibility(View.GONE);
            uiForm.setVisibility(View.VISIBLE);
            // Each row is one position still to receive, so the count falls as positions are
            // completed.
            getSupportActionBar().setSubtitle("Pozostało pozycji: " + result.length());
            uiInputEan.requestFocus();
        }
    }

    private class verifyAso extends AsyncTask<String, Void, JSONArray> {
        String eanInputValue;

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background call, which must not touch views.
            eanInputValue = uiInputEan.getText().toString();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.verify_PZZ(sqlEscape(cZlecenieNumer), sqlEscape(eanInputValue));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result == null) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.length() > 0) {
                JSONObject obj = result.optJSONObject(0);
                uiTextNazwa.setText(obj.optString("NAZWAAS"));
                uiTextIndeks.setText(obj.optString("INDEKS"));
                uiInputIlosc.setHelperText("Na zleceniu: " + obj.optString("POZOSTALO"));
                // Replaces the default "1"; the quantity typed next is counted in these packs.
                cOpakowanie = obj.optString("OPAK");
                try {
                    cPozostalo = Double.parseDouble(obj.optString("POZOSTALO"));
                } catch (Exception e) {
                    // With 0.0, any positive quantity triggers the "exceeded" warning in
                    // sprawdzIlosc.
                    cPozostalo = 0.0;
                }
                // Stripped of a decimal part before being sent back, e.g. "123.0" becomes "123".
                cNRIDASN = bezCzesciDziesietnej(obj.optString("NRIDASN"));
                cREFNOPOZ = bezCzesciDziesietnej(obj.optString("REFNO_POZYCJA"));
                uiInputIlosc.requestFocus();
            } else {
                // Clearing the item makes verifyForm reject ENTER until an item that belongs to
                // the order is scanned.
                cNRIDASN = null;
                Toast.makeText(getBaseContext(), "Zeskanowany asortyment nie należy do zlecenia!", Toast.LENGTH_SHORT).show();
                uiInputEan.setText("");
                uiInputEan.requestFocus();
            }
        }
    }

    private class saveDocument extends AsyncTask<String, Void, JSONArray> {
        String cAdres, cTermin, cSeria;

        @Override
        protected void onPreExecute() {
            // Inputs are captured on the UI thread; the address field is disabled so a second
            // ENTER cannot send the same position twice.
            cAdres = uiInputAdres.getText().toString();
            cTermin = uiInputTermin.getText().toString();
            cSeria = uiInputSeria.getText().toString();
            uiInputAdres.setEnabled(false);
        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            // Free-text fields are escaped for their SQL literals. cIlosc goes as a number already
            // multiplied by the pack size.
            return WebService.save_PZZ(docREFNO, orderRefno, cNRIDASN, cIlosc, sqlEscape(cAdres), sqlEscape(cTermin), sqlEscape(cSeria), cLicznik, cREFNOPOZ);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            uiInputAdres.setEnabled(true);
            // Re-enabling first lets the user retry the same position after any failure.
            if (result == null || result.length() <= 0) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject obj = result.optJSONObject(0);
            // WYNIK "1" means saved; otherwise the server's KOMUNIKAT is shown and all inputs are
            // kept.
            if (obj.optString("WYNIK").equals("1")) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                cNRIDASN = null;
                cIlosc = null;
                uiInputEan.setText("");
                uiInputIlosc.setText("");
                uiInputIlosc.setHelperText("");
                uiInputIlosc.setError(null);
                uiInputSeria.setText("");
                uiInputTermin.setText("");
                uiInputAdres.setText("");
                uiTextNazwa.setText("...");
                uiTextIndeks.setText("...");
                // The reset clears item, quantity and helper text, so the next position starts
                // from a fresh scan; getOrder then runs again to refresh the remaining-positions
                // subtitle.
                uiInputEan.requestFocus();
                // odśwież liczbę pozostałych pozycji
                new getOrder().execute();
            } else {
                Toast.makeText(getBaseContext(), obj.optString("KOMUNIKAT"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
