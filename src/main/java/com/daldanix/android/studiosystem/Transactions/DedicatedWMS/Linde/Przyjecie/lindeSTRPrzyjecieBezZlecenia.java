/*
 * Records goods received without an order, one position at a time, all under the REFNO fetched
 * when the screen opens. The firm list loads first, and the chosen firm becomes the client. An EAN
 * lookup fills in the item. ENTER in the location field checks the three inputs and sends the
 * position through linde_PZB. A successful save clears the item and location for the next scan but
 * keeps the client and REFNO. The spinner is locked after the first send, so every position goes
 * to one client.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przyjecie;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsKeyValue;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Przyjęcie bez zlecenia (Linde): klient z listy firm, kod EAN asortymentu i lokalizacja; ENTER w
 * lokalizacji zapisuje pozycję w dokumencie ekranu (jeden REFNO na ekran).
 */
public class lindeSTRPrzyjecieBezZlecenia extends AppCompatActivity {

    private Spinner uiSpinnerKlient;
    private MaterialEditText uiInputEAN;
    private MaterialEditText uiInputLokalizacja;
    private TextView uiTextNazwa;
    private TextView uiTextIndeks;

    /**
     * cREFNO is set once by pobierzFirmy. cKlient follows the spinner. cNRIDASN is set only by a
     * successful EAN lookup and cleared after each save or failed lookup, so each position needs a
     * fresh scan.
     */
    private String cREFNO, cKlient, cNRIDASN;
    /**
     * Kept in the same order as the spinner adapter's names, so a spinner position indexes this
     * list directly.
     */
    private List<SsKeyValue> listaFirm = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_pzb);
        BigMenuPosition item = (BigMenuPosition) getIntent().getSerializableExtra("MENU_ITEM");
        if (item != null) setTitle(item.getName());

        uiSpinnerKlient = findViewById(R.id.spinnerLindePZBKlient);
        uiInputEAN = findViewById(R.id.editLindePZBEan);
        uiInputLokalizacja = findViewById(R.id.editLindePZBLokalizacja);
        uiTextNazwa = findViewById(R.id.textLindePZBNazwa);
        uiTextIndeks = findViewById(R.id.textLindePZBIndeks);

        // Also fetches cREFNO; until it finishes, cKlient stays null and zapiszDokument refuses to
        // send.
        new pobierzFirmy().execute();

        uiSpinnerKlient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions match listaFirm because onPostExecute builds the adapter from that
                // list in order.
                cKlient = i >= 0 ? listaFirm.get(i).getKey() : null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                cKlient = null;
            }
        });

        uiInputEAN.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int key, KeyEvent keyEvent) {
                // Checking ACTION_UP makes one key press start one lookup. Returning false leaves
                // the key to the field's own handling.
                if (key == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    new pobierzAsortyment().execute(uiInputEAN.getText().toString());
                }
                return false;
            }
        });

        uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int key, KeyEvent keyEvent) {
                // Returning true consumes ENTER so the location field does not also act on it.
                if (key == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    zapiszDokument();
                    return true;
                }
                return false;
            }
        });
    }

    // Podwaja apostrofy, żeby wartość nie wyszła poza swój literał SQL
    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sprawdza po kolei klienta, asortyment i lokalizację; pierwszy brak pokazuje komunikat i nic nie
     * wysyła.
     */
    private void zapiszDokument() {
        // The checks run in order (client, item, location), so only the first missing one is
        // reported.
        if (cKlient == null) {
            Toast.makeText(getBaseContext(), "Nie określono klienta", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cNRIDASN == null) {
            Toast.makeText(getBaseContext(), "Nie wskazano asortymentu do przyjęcia", Toast.LENGTH_SHORT).show();
            return;
        }
        if (uiInputLokalizacja.getText().length() <= 0) {
            Toast.makeText(getBaseContext(), "Nie wskazano poprawnego adresu przyjęcia", Toast.LENGTH_SHORT).show();
            return;
        }
        // klient zostaje ten sam dla wszystkich pozycji dokumentu
        uiSpinnerKlient.setEnabled(false);
        // The location text is read here on the UI thread and passed in, so the background task
        // never touches the view.
        new zapiszDok().execute(uiInputLokalizacja.getText().toString());
    }

    private class pobierzFirmy extends AsyncTask<String, Void, List<SsKeyValue>> {
        @Override
        protected List<SsKeyValue> doInBackground(String... strings) {
            // Runs before the firm request, so the REFNO is in place by the time any position can
            // be saved.
            cREFNO = WebService.getRefno();

            JSONArray firmyResponse = WebService.linde_ListaFirm();
            List<SsKeyValue> firmy = new ArrayList<>();
            if (firmyResponse != null) {
                for (int i = 0; i < firmyResponse.length(); i++) {
                    try {
                        // A row that lacks NRIDODN or NAZWA throws and is skipped, so the list
                        // holds only complete firms.
                        firmy.add(new SsKeyValue(firmyResponse.getJSONObject(i).getString("NRIDODN"), firmyResponse.getJSONObject(i).getString("NAZWA")));
                    } catch (Exception e) {
                    }
                }
            }
            return firmy;
        }

        @Override
        protected void onPostExecute(List<SsKeyValue> firmy) {
            listaFirm = firmy;
            // With no firms the spinner gets no adapter and cKlient stays null, so no position can
            // be saved.
            if (listaFirm.size() > 0) {
                ArrayList<String> nazwy = new ArrayList<>();
                for (SsKeyValue entry : listaFirm) {
                    nazwy.add(entry.getValue());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, nazwy);
                adapter.setDropDownViewResource(R.layout.custom_spinner);
                uiSpinnerKlient.setAdapter(adapter);
                uiInputEAN.requestFocus();
            } else {
                Toast.makeText(getBaseContext(), "Nie znaleziono listy firm w skorowidzu.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class pobierzAsortyment extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... strings) {
            // The scanned text is escaped for its SQL literal; only the first returned row is used
            // below.
            return WebService.linde_pobierzAsortyment(sqlEscape(strings[0]));
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            // A null response is a failed call. An empty array means the EAN is unknown, which the
            // else branch handles.
            if (response == null) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            if (response.length() > 0) {
                JSONObject aso = response.optJSONObject(0);
                uiTextNazwa.setText(aso.optString("NAZWAAS"));
                uiTextIndeks.setText(aso.optString("INDEKS"));
                // From here zapiszDokument accepts this item; focus moves to location so the next
                // scan goes there.
                cNRIDASN = aso.optString("NRIDASN");
                uiInputLokalizacja.requestFocus();
            } else {
                uiTextNazwa.setText("...");
                uiTextIndeks.setText("...");
                // Clearing the item blocks a save with the previous scan. selectAll lets the next
                // scan overwrite the bad code.
                cNRIDASN = null;
                uiInputEAN.requestFocus();
                uiInputEAN.setError("Kod EAN nie znajduje się w bazie asortymentu.");
                uiInputEAN.selectAll();
            }
        }
    }

    private class zapiszDok extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
            // Disabling the location field blocks a second ENTER from sending a duplicate position
            // while this one is in flight.
            uiInputLokalizacja.setEnabled(false);
        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            // cREFNO groups all positions of this screen into one document; cKlient and cNRIDASN
            // come from earlier steps.
            return WebService.linde_PZB(sqlEscape(cREFNO), sqlEscape(cNRIDASN), sqlEscape(strings[0]), sqlEscape(cKlient));
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            uiInputLokalizacja.setEnabled(true);
            // Re-enabled before any outcome check, so the user can retry after a failure.
            if (response == null || response.length() <= 0) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject obj = response.optJSONObject(0);
            // WYNIK "1" means saved; any other value shows the server's KOMUNIKAT and keeps the
            // inputs for a retry.
            if (obj.optString("WYNIK").equals("1")) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                // Only the item and location reset; client and REFNO carry over to the next
                // position.
                cNRIDASN = null;
                uiInputEAN.setText("");
                uiInputLokalizacja.setText("");
                uiTextNazwa.setText("...");
                uiTextIndeks.setText("...");
                uiInputEAN.requestFocus();
            } else {
                Toast.makeText(getBaseContext(), obj.optString("KOMUNIKAT"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
