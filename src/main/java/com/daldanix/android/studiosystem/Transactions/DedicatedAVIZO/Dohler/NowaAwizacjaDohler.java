/*
 * Builds the Dohler advice form at runtime from POLA, one floating-label text field per entry, and
 * keeps each field in pola under its parameter name. The Save button first checks that both date
 * fields are filled. A background task then reads every field by name and passes them to
 * WebService.ssAwizoSaveDoehler. NowaAwizacja.pokazWynikZapisu reports the server's answer.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.NowaAwizacja;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.LinkedHashMap;

import org.json.JSONArray;

/**
 * Nowa awizacja (Dohler): pola formularza zapisywane procedurą doh_droid_calendar_insert; magazyn,
 * oddział i MPK są zalogowanego użytkownika, kontrahent domyślnie też.
 */
public class NowaAwizacjaDohler extends AppCompatActivity {

    /** Parametry ssAwizoSaveDoehler wpisywane przez użytkownika, w kolejności formularza, z podpowiedziami. */
    static final String[][] POLA = {
            {"NRIDODN", "Kontrahent (NRIDODN)"}, {"RODZAJAWI", "Rodzaj awizacji"}, {"RODZAJTRANS", "Rodzaj transportu"},
            {"TYPDOK", "Typ dokumentu"}, {"DATAOD", "Data od (rrrr.mm.dd gg:mm)"}, {"DATADO", "Data do (rrrr.mm.dd gg:mm)"},
            {"ASORTYMENT", "Asortyment"}, {"MIARA", "Jednostka miary"}, {"PALETA", "Paleta"}, {"ILOSC_PALET", "Ilość palet"},
            {"KONTENER", "Kontener"}, {"AWIZO_CENA", "Cena"}, {"WALUTA", "Waluta"}, {"PRZEWOZNIK", "Przewoźnik"},
            {"AUTO", "Numer auta"}, {"NRNACZEPY", "Numer naczepy"}, {"KIEROWCA", "Kierowca"}, {"KIEROWCA_TEL", "Telefon kierowcy"},
            {"NRZAMOWIENIA", "Numer zamówienia"}, {"UWAGI", "Uwagi"}};

    /**
     * Insertion-ordered, so the fields appear in POLA order. The keys are the parameter names that
     * wartosc looks up, which lets the save call use its own argument order.
     */
    LinkedHashMap<String, MaterialEditText> pola = new LinkedHashMap<>();
    Button buttonZapisz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awizo_formularz);

        LinearLayout formularz = findViewById(R.id.layoutFormularz);
        for (String[] pole : POLA) {
            MaterialEditText input = new MaterialEditText(this);
            input.setHint(pole[1]);
            input.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            formularz.addView(input);
            pola.put(pole[0], input);
        }
        // Pre-fills the contractor with the user's NRIDODN; it can still be edited before saving.
        pola.get("NRIDODN").setText(StudioUserData.getuNridodn());

        buttonZapisz = findViewById(R.id.buttonZapisz);
        buttonZapisz.setOnClickListener(v -> {
            // Bez zakresu dat awizacja nie ma miejsca w kalendarzu.
            for (String data : new String[]{"DATAOD", "DATADO"}) {
                // DATAOD is checked before DATADO, and the handler returns at the first empty one.
                // With both empty, only DATAOD gets the error and nothing is sent.
                if (wartosc(data).isEmpty()) {
                    pola.get(data).setError(getString(R.string.uni_field_mandatory));
                    return;
                }
            }
            new zapiszAwizacje().execute();
        });
    }

    /**
     * Returns the field's current text. The name must be a first-column entry of POLA, since any
     * other key gets null from the map.
     */
    private String wartosc(String pole) {
        return pola.get(pole).getText().toString();
    }

    private class zapiszAwizacje extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
            // Disabled while the save runs so a second tap cannot start another insert;
            // onPostExecute enables it again.
            buttonZapisz.setEnabled(false);
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            // The argument order here differs from the form order in POLA; for example, KONTENER
            // is the fourth user field sent but the eleventh on screen. Each value is fetched by
            // key, so reordering POLA does not change what is sent.
            return WebService.ssAwizoSaveDoehler(StudioUserData.getuMagazyn(), StudioUserData.getuOddzial(), StudioUserData.getuMPK(),
                    wartosc("NRIDODN"), wartosc("RODZAJAWI"), wartosc("RODZAJTRANS"), wartosc("KONTENER"), wartosc("ASORTYMENT"),
                    wartosc("WALUTA"), wartosc("MIARA"), wartosc("PALETA"), wartosc("PRZEWOZNIK"), wartosc("AUTO"), wartosc("KIEROWCA"),
                    wartosc("DATAOD"), wartosc("DATADO"), wartosc("UWAGI"), wartosc("ILOSC_PALET"), wartosc("NRNACZEPY"),
                    wartosc("AWIZO_CENA"), wartosc("KIEROWCA_TEL"), wartosc("NRZAMOWIENIA"), wartosc("TYPDOK"));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            buttonZapisz.setEnabled(true);
            // A null result shows a connection error and keeps the form open. Any other result
            // closes the screen.
            NowaAwizacja.pokazWynikZapisu(NowaAwizacjaDohler.this, result);
        }
    }
}
