/*
 * Loads the MM orders waiting for receipt from a database function, lists their descriptions in a
 * spinner and, on confirm, sends the chosen document number to a stored procedure. getOrdersInfo
 * fetches the rows off the UI thread and fills three index-aligned lists. Only after that does it
 * attach the spinner adapter and the handlers for the spinner and the button, and both handlers
 * read those lists. saveDocument runs the procedure. When the first result row's TYTUL is Success,
 * it starts a new getOrdersInfo, which reloads the lists and attaches fresh handlers.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przyjecie;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Przyjęcie zlecenia MM (Linde): ten sam przebieg i układ co lindeStrPrzyjecie, ale lista pochodzi z
 * linde_str_zlecenia_do_przyjecia_mm; potwierdzenie wysyła ta sama procedura linde_dpzle_zpz_przyjmij
 * (jak lindeStrWydanieMM wobec lindeStrWydanie).
 */
public class lindeStrPrzyjecieZlecenieMMActivity extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until that call.
     */
    @BindView(R.id.toolbarWydanie)
    Toolbar toolbarWydanie;
    @BindView(R.id.spinnerZlecenie)
    MaterialSpinner spinnerZlecenie;
    @BindView(R.id.labelFirma)
    TextView labelFirma;
    @BindView(R.id.contnetHolder)
    LinearLayout contnetHolder;
    @BindView(R.id.buttonPotw)
    Button buttonPotw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_str_przyjecie);
        ButterKnife.bind(this);

        // Loading starts at once. The spinner adapter and the button listener are set only when
        // this task finishes, so until then the button has no click handler from this class.
        new getOrdersInfo().execute();
    }

    private class getOrdersInfo extends AsyncTask<String, Void, Boolean> {

        /**
         * Holds the rows from the query. It is written on the background thread and read in
         * onPostExecute, and null there is the sign that the call failed.
         */
        JSONArray arrayListTasks;

        @Override
        protected Boolean doInBackground(String... params) {
            arrayListTasks = WebService.getCustomQuery("SELECT * FROM linde_str_zlecenia_do_przyjecia_mm('@USERNAME')");
            // This is always true. Failure shows up as arrayListTasks staying null, not through
            // this result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Entry i of each list comes from row i, so one spinner choice gives the same index
            // into all three.
            final ArrayList<String> arrayZlecenia = new ArrayList<>();
            final ArrayList<String> arrayKlienci = new ArrayList<>();
            final ArrayList<String> arrayOpisy = new ArrayList<>();
            try {
                // A null result shows the generic error and leaves the screen. The return stops
                // the rest of the setup.
                if (arrayListTasks == null) {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                    onBackPressed();
                    return;
                }
                if (arrayListTasks.length() > 0) {
                    try {
                        // If a row lacks one of the three keys, getString throws, the error is
                        // logged and the loop ends there. Rows read before that point stay in the
                        // lists.
                        for (int i = 0; i < arrayListTasks.length(); i++) {
                            arrayZlecenia.add(arrayListTasks.getJSONObject(i).getString("NRDOKUMENTU"));
                            arrayKlienci.add(arrayListTasks.getJSONObject(i).getString("KLIENT"));
                            arrayOpisy.add(arrayListTasks.getJSONObject(i).getString("OPIS"));
                        }
                    } catch (Exception e) {
                        Diagnostics.error("POBIERZ ZLECENIE STR", e.getMessage());
                    }
                } else {
                    // With no rows, the no-orders message is shown and the screen goes back. The
                    // adapter and listener code below still runs, with empty lists.
                    Toast.makeText(getBaseContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    onBackPressed();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, arrayOpisy);
                adapter.setDropDownViewResource(R.layout.custom_spinner);
                spinnerZlecenie.setAdapter(adapter);
                spinnerZlecenie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // For example, picking spinner position 2 shows arrayKlienci[1]. On the
                        // hint, position 0 gives index -1, get throws, and the label falls back to
                        // "...".
                        try {
                            // pozycja 0 to podpowiedź spinnera
                            labelFirma.setText(arrayKlienci.get(spinnerZlecenie.getSelectedItemPosition() - 1));
                        } catch (Exception e) {
                            labelFirma.setText("...");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                buttonPotw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position 0 is refused here, so the minus one below never gives -1.
                        // Choosing position 3 sends arrayZlecenia[2].
                        if (spinnerZlecenie.getSelectedItemPosition() > 0)
                            new saveDocument().execute(arrayZlecenia.get(spinnerZlecenie.getSelectedItemPosition() - 1));
                        else
                            Toast.makeText(getBaseContext(), "Wybierz zlecenie", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
            }
        }

        /**
         * This task is nested in getOrdersInfo so it can start a new getOrdersInfo after a
         * success. It sends one document number and returns the procedure's result rows.
         */
        private class saveDocument extends AsyncTask<String, Void, JSONArray> {

            @Override
            protected JSONArray doInBackground(String... params) {
                // apostrofy podwojone, żeby numer dokumentu został w literale SQL
                return WebService.getCustomQuery("EXECUTE [dbo].[linde_dpzle_zpz_przyjmij] '" + params[0].replace("'", "''") + "','@USERNAME'");
            }

            @Override
            protected void onPreExecute() {
                // The button is disabled while the request runs, so more taps cannot start
                // overlapping saves.
                buttonPotw.setEnabled(false);
                buttonPotw.setText("Trwa wysyłanie...");
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                // The button is restored before the result is checked, so it comes back after
                // success, after an empty result and after an exception alike.
                buttonPotw.setEnabled(true);
                buttonPotw.setText("Potwierdź");
                try {
                    if (result != null && result.length() > 0) {
                        // The first row's UWAGI is shown whatever TYTUL says. Only TYTUL equal to
                        // Success, in any letter case, reloads the order list.
                        Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                        if (result.getJSONObject(0).optString("TYTUL").equalsIgnoreCase("Success")) {
                            new getOrdersInfo().execute();
                        }
                    } else {
                        // A null result and a result with no rows are both treated as failure.
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
