/*
 * Screen for confirming an order chosen from a list loaded from the server. onCreate binds the
 * views and runs getOrdersInfo, which queries on a background thread and then, on the UI thread,
 * fills the spinner with each row's description and wires the spinner and the confirm button.
 * Confirming runs saveDocument with the chosen document number, keeps the button disabled while
 * the call runs, reloads the order list and shows the server's message. A menu action opens a QR
 * scanner whose result is typed into the focused field.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Core.SimpleQRScaner;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONArray;

public class lindeStrPrzyjecie extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; these fields are null before that call.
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

        // Loading starts only after bind, because onPostExecute writes to the bound spinner, label
        // and button.
        new getOrdersInfo().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_scan) {
            // Request code 2 is the code onActivityResult checks for the scanner's answer.
            startActivityForResult(new Intent(this, SimpleQRScaner.class), 2);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            // The scanned text arrives in the CODE extra; when the data or the extra is missing,
            // nothing happens.
            if (data != null && data.getStringExtra("CODE") != null) {
                try {
                    View view = getCurrentFocus();
                    // If the focused view is not a MaterialEditText, or nothing has focus, the
                    // exception is swallowed and the scan is lost.
                    MaterialEditText materialEditText = (MaterialEditText)view;
                    materialEditText.setText(data.getStringExtra("CODE"));
                    // An Enter down and up pair lets any key listener on the field react as if the
                    // user had pressed Enter after typing the code.
                    materialEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    materialEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                } catch (Exception e) { }
            }
        }
    }

    private class getOrdersInfo extends AsyncTask<String, Void, Boolean> {

        /**
         * Written in doInBackground on the worker thread and read in onPostExecute, which
         * AsyncTask runs afterwards on the UI thread.
         */
        JSONArray arrayListTasks;

        @Override
        protected Boolean doInBackground(String... params) {
            arrayListTasks = WebService.getCustomQuery("SELECT * FROM linde_str_zlecenia_do_przyjecia('@USERNAME')");

            // Always true, so a failed query shows up only as an empty or null array in
            // onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The three lists are filled in step, so index k in each of them refers to the
                // same server row.
                ArrayList<String> arrayZlecenia    = new ArrayList<String>();
                ArrayList<String> arrayKlienci     = new ArrayList<String>();
                ArrayList<String> arrayList_Oblicz = new ArrayList<String>();
                // A null array makes length() throw, which lands in the outer catch and shows the
                // generic error toast.
                if (arrayListTasks.length() > 0) {
                    try {
                        for (int i = 0; i < arrayListTasks.length(); i++) {
                            arrayZlecenia.add(arrayListTasks.getJSONObject(i).getString("NRDOKUMENTU"));
                            arrayKlienci.add(arrayListTasks.getJSONObject(i).getString("KLIENT"));
                            arrayList_Oblicz.add(arrayListTasks.getJSONObject(i).getString("OPIS"));
                        }
                    } catch (Exception e) {
                        Diagnostics.error("POBIERZ ZLECENIE STR", e.getMessage());
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    // Leaving the screen does not end this method: the adapter and listeners below
                    // are still set up on the empty lists.
                    onBackPressed();
                }

                // The spinner shows OPIS, while KLIENT and NRDOKUMENTU are looked up by position
                // when they are needed.
                ArrayAdapter adapter = new ArrayAdapter(getBaseContext(), R.layout.custom_spinner, arrayList_Oblicz);
                adapter.setDropDownViewResource(R.layout.custom_spinner);
                spinnerZlecenie.setAdapter(adapter);
                spinnerZlecenie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Position 0 is treated as no choice, so the list index is position
                            // minus 1; for position 3 the label shows arrayKlienci[2], while at
                            // position 0 index -1 throws and the label falls back to "...".
                            labelFirma.setText(arrayKlienci.get(spinnerZlecenie.getSelectedItemPosition() - 1));
                        } catch (Exception e) {
                            labelFirma.setText("...");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Set again on every reload, so a click always reads the arrayZlecenia from the
                // latest load.
                buttonPotw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With position 0 or lower nothing is sent.
                        if (spinnerZlecenie.getSelectedItemPosition() < 1) {
                            return;
                        }
                        new saveDocument().execute(arrayZlecenia.get(spinnerZlecenie.getSelectedItemPosition() - 1));
                    }
                });

            } catch (Exception e) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Takes one document number and returns the rows produced by the stored procedure.
         */
        private class saveDocument extends AsyncTask<String, Void, JSONArray> {

            @Override
            protected JSONArray doInBackground(String... params) {
                // quotes are doubled so the document number stays inside the SQL string literal
                return WebService.getCustomQuery("EXECUTE [dbo].[linde_dpzle_zpz_przyjmij] '" + String.valueOf(params[0]).replace("'", "''") + "','@USERNAME'");
            }

            @Override
            protected void onPreExecute() {
                // Disabled before the request so repeated taps cannot send the document again
                // while the call runs; each branch that inspects the result enables it again.
                buttonPotw.setEnabled(false);
                buttonPotw.setText("Trwa wysyłanie...");
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                try {
                    try {
                        // The list is reloaded before the result is examined, and a success starts
                        // a second reload.
                        new getOrdersInfo().execute();

                        if (result != null) {
                            if(result.length() > 0) {
                                try{
                                    // Only the first row counts: TYTUL equal to Success, in any
                                    // letter case, means the save went through. optString returns
                                    // an empty string for a missing key, which goes to the failure
                                    // branch. UWAGI is shown in both cases.
                                    if(result.getJSONObject(0).optString("TYTUL").equalsIgnoreCase("Success")){
                                        Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                                        new getOrdersInfo().execute();
                                        buttonPotw.setEnabled(true);
                                        buttonPotw.setText("Potwierdź");
                                    } else {
                                        Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                                        buttonPotw.setEnabled(true);
                                        buttonPotw.setText("Potwierdź");
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                                    buttonPotw.setEnabled(true);
                                    buttonPotw.setText("Potwierdź");
                                }
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                                buttonPotw.setEnabled(true);
                                buttonPotw.setText("Potwierdź");
                            }
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            buttonPotw.setEnabled(true);
                            buttonPotw.setText("Potwierdź");
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
