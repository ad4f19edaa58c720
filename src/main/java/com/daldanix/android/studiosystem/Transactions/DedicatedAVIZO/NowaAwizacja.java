/*
 * Collects a new advice in dependent steps. Warehouses load first. Choosing one clears any fetched
 * slots and loads that warehouse's recipients. The slot button asks for free slots for the chosen
 * warehouse, time and date. Save sends the warehouse key, the chosen slot's SLOT, GODZINA and
 * KONIEC, the optional recipient key, the document, date and notes to WebService.ssAwizoSave. Each
 * server call runs in its own AsyncTask and fills a list that backs a spinner. The static
 * pokazWynikZapisu is shared with the Dohler screens.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsKeyValue;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nowa awizacja: magazyn, dzień i czas rozładunku, wolny termin (slot), odbiorca, dokument i uwagi.
 */
public class NowaAwizacja extends AppCompatActivity {

    MaterialSpinner spinnerMagazyn;
    MaterialEditText inputData;
    MaterialEditText inputCzas;
    Button buttonSloty;
    MaterialSpinner spinnerSlot;
    MaterialSpinner spinnerOdbiorca;
    MaterialEditText inputDokument;
    MaterialEditText inputUwagi;
    Button buttonZapisz;

    /**
     * Both lists are replaced, not cleared, after each fetch. Spinner positions index straight
     * into them, so each list must be the one behind its spinner's adapter.
     */
    ArrayList<SsKeyValue> listMagazyny = new ArrayList<>();
    ArrayList<SsKeyValue> listOdbiorcy = new ArrayList<>();
    /** Wolne terminy: SLOT, GODZINA i KONIEC z droid_wolne_sloty. */
    ArrayList<JSONObject> listSloty = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nowa_awizacja);
        spinnerMagazyn = findViewById(R.id.spinnerMagazyn);
        inputData = findViewById(R.id.inputData);
        inputCzas = findViewById(R.id.inputCzas);
        buttonSloty = findViewById(R.id.buttonSloty);
        spinnerSlot = findViewById(R.id.spinnerSlot);
        spinnerOdbiorca = findViewById(R.id.spinnerOdbiorca);
        inputDokument = findViewById(R.id.inputDokument);
        inputUwagi = findViewById(R.id.inputUwagi);
        buttonZapisz = findViewById(R.id.buttonZapisz);

        BigMenuPosition item = (BigMenuPosition) getIntent().getSerializableExtra("MENU_ITEM");
        if (item != null) setTitle(item.getName());

        // The date defaults to today as yyyy.MM.dd and is sent as typed, both for the slot query
        // and the save.
        inputData.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date()));

        spinnerMagazyn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Każdy magazyn ma swoich odbiorców i swoje terminy.
                listSloty.clear();
                // The slot list and the slot spinner are emptied together. This keeps their
                // positions aligned and requires a new slot query for the new warehouse.
                spinnerSlot.setAdapter(new ArrayAdapter<>(NowaAwizacja.this, R.layout.custom_spinner, new ArrayList<String>()));
                new pobierzOdbiorcow().execute(listMagazyny.get(position).getKey());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        buttonSloty.setOnClickListener(v -> {
            // A negative position means no warehouse is chosen yet, which is also the case while
            // the warehouse list is still loading.
            if (spinnerMagazyn.getSelectedItemPosition() < 0) {
                Toast.makeText(this, getString(R.string.awizo_wybierz_magazyn), Toast.LENGTH_SHORT).show();
                return;
            }
            // The arguments are warehouse key, time and date, in that order, matching params[0],
            // params[1] and params[2] in pobierzSloty.
            new pobierzSloty().execute(listMagazyny.get(spinnerMagazyn.getSelectedItemPosition()).getKey(),
                    inputCzas.getText().toString(), inputData.getText().toString());
        });

        buttonZapisz.setOnClickListener(v -> {
            // Saving needs a chosen slot from a non-empty slot list; the recipient is not
            // required.
            if (spinnerSlot.getSelectedItemPosition() < 0 || listSloty.isEmpty()) {
                Toast.makeText(this, getString(R.string.awizo_wybierz_termin), Toast.LENGTH_SHORT).show();
                return;
            }
            new zapiszAwizacje().execute();
        });

        new pobierzMagazyny().execute();
    }

    /**
     * Maps each row's KOD and OPIS to an SsKeyValue in server order. A null array gives an empty
     * list, so the spinner fed from it is simply empty.
     */
    private static ArrayList<SsKeyValue> skorowidz(JSONArray json) {
        ArrayList<SsKeyValue> list = new ArrayList<>();
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject row = json.optJSONObject(i);
            list.add(new SsKeyValue(row.optString("KOD"), row.optString("OPIS")));
        }
        return list;
    }

    private class pobierzMagazyny extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... voids) {
            return WebService.ssAwizoMagazyn();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // Without warehouses no slot query or save can pass its checks, so only a toast is
            // shown and the spinner stays empty.
            if (result == null) {
                Toast.makeText(NowaAwizacja.this, getString(R.string.login_connection_error), Toast.LENGTH_SHORT).show();
                return;
            }
            listMagazyny = skorowidz(result);
            spinnerMagazyn.setAdapter(new ArrayAdapter<>(NowaAwizacja.this, R.layout.custom_spinner, listMagazyny));
        }
    }

    private class pobierzOdbiorcow extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.ssAwizoOsoby(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // A null reply leaves the recipient spinner empty, and the save then sends an empty
            // recipient.
            listOdbiorcy = skorowidz(result);
            spinnerOdbiorca.setAdapter(new ArrayAdapter<>(NowaAwizacja.this, R.layout.custom_spinner, listOdbiorcy));
        }
    }

    private class pobierzSloty extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.ssAwizoSloty(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // Cleared and refilled in the same loop that builds the labels, so label i always
            // describes listSloty.get(i).
            listSloty.clear();
            ArrayList<String> opisy = new ArrayList<>();
            for (int i = 0; result != null && i < result.length(); i++) {
                JSONObject slot = result.optJSONObject(i);
                listSloty.add(slot);
                // The label joins start and end with a dash, for example 08:00 - 09:00.
                opisy.add(slot.optString("GODZINA") + " - " + slot.optString("KONIEC"));
            }
            spinnerSlot.setAdapter(new ArrayAdapter<>(NowaAwizacja.this, R.layout.custom_spinner, opisy));
            if (listSloty.isEmpty()) {
                Toast.makeText(NowaAwizacja.this, getString(R.string.awizo_brak_terminow), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class zapiszAwizacje extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
            buttonZapisz.setEnabled(false);
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            // Slot position i maps to listSloty.get(i) because both were built in the same loop;
            // the click handler checked that a slot is selected.
            JSONObject slot = listSloty.get(spinnerSlot.getSelectedItemPosition());
            // The recipient is optional: with nothing selected, an empty string is sent.
            String odbiorca = spinnerOdbiorca.getSelectedItemPosition() < 0 ? "" : listOdbiorcy.get(spinnerOdbiorca.getSelectedItemPosition()).getKey();
            return WebService.ssAwizoSave(listMagazyny.get(spinnerMagazyn.getSelectedItemPosition()).getKey(),
                    slot.optString("SLOT"), odbiorca, inputDokument.getText().toString(), inputData.getText().toString(),
                    slot.optString("GODZINA"), slot.optString("KONIEC"), inputUwagi.getText().toString());
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // Re-enabled before the result is handled. After a connection error the user can try
            // again from the same form.
            buttonZapisz.setEnabled(true);
            pokazWynikZapisu(NowaAwizacja.this, result);
        }
    }

    /**
     * Komunikat procedury zapisu (KOMUNIKAT), a gdy go nie ma - potwierdzenie; po zapisie ekran się zamyka.
     */
    public static void pokazWynikZapisu(AppCompatActivity activity, JSONArray result) {
        // A null result shows the connection-error message and returns without finishing, so the
        // form stays filled for another attempt.
        if (result == null) {
            Toast.makeText(activity, activity.getString(R.string.login_connection_error), Toast.LENGTH_LONG).show();
            return;
        }
        // Only the first row is read. An empty array gives a null row and an empty message, and
        // therefore the generic saved confirmation.
        JSONObject row = result.optJSONObject(0);
        String komunikat = row == null ? "" : row.optString("KOMUNIKAT");
        Toast.makeText(activity, komunikat.isEmpty() ? activity.getString(R.string.awizo_zapisano) : komunikat, Toast.LENGTH_LONG).show();
        // Finishes for every non-null result, including when KOMUNIKAT carries the server's own
        // text instead of the confirmation.
        activity.finish();
    }
}
