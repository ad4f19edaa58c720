/*
 * Lists the orders the query function linde_str_zlecenia_do_wydania_mm returns for the current
 * user, lets one be chosen and sends it to the linde_dpzle_wydaj procedure, which lindeStrWydanie
 * also calls. onCreate binds the views and starts getOrdersInfo. That task fills three
 * index-aligned lists from the rows: INFO for the spinner, KLIENT for the client label, and
 * NRDOKUMENTU for sending. It then wires the spinner and the confirm button to those lists.
 * saveDocument reports the first reply row and triggers reloads, and the scan menu fills the
 * focused field with a scanned code.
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

public class lindeStrWydanieMM extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate assigns these fields; until then they are null.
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
        setContentView(R.layout.activity_linde_str_wydanie);
        // Binding searches the layout set just above, so it must come after setContentView or the
        // required views are not found.
        ButterKnife.bind(this);
        // This runs the initial load. Later loads come from saveDocument and always use new task
        // objects, because an AsyncTask cannot be executed twice.
        new getOrdersInfo().execute();

    }

    /**
     * Queries the order list in the background, then on the UI thread rebuilds the adapter and
     * installs fresh listeners that capture the lists of this load.
     */
    private class getOrdersInfo extends AsyncTask<String,Void,Boolean> {

        /**
         * This is set on the background thread and read in onPostExecute on the UI thread.
         */
        JSONArray arrayListTasks ;

        @Override
        protected Boolean doInBackground(String... params) {
            // The '@USERNAME' token is sent as part of the query text as it stands. The task's
            // Boolean result is always true and is not used.
            arrayListTasks = WebService.getCustomQuery("SELECT * FROM linde_str_zlecenia_do_wydania_mm('@USERNAME')");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {

            // These lists are filled row by row, so equal indices in all three refer to the same
            // order.
            final ArrayList<String> arrayZlecenia = new ArrayList<>();
            final ArrayList<String> arrayKlienci = new ArrayList<>();
            final ArrayList<String> arrayZleceniaInfo = new ArrayList<>();

            try{

                // A null result throws here and ends in the outer catch with the generic error
                // toast.
                if(arrayListTasks.length()>0) {

                    try{
                        // A row missing NRDOKUMENTU, INFO or KLIENT ends the loop there. Earlier
                        // rows are kept and the exception is logged through Diagnostics.
                        for (int i = 0; i < arrayListTasks.length(); i++) {
                            arrayZlecenia.add(arrayListTasks.getJSONObject(i).getString("NRDOKUMENTU"));
                            arrayZleceniaInfo.add(arrayListTasks.getJSONObject(i).getString("INFO"));
                            arrayKlienci.add(arrayListTasks.getJSONObject(i).getString("KLIENT"));
                        }
                    }
                    catch (Exception ex){
                        Diagnostics.error("POBIERZ ZLECENIE STR",ex.getMessage());
                    }
                }
                else {
                    // An empty result shows the no-orders message and leaves the screen, yet the
                    // adapter and listeners below are still set, using empty lists.
                    Toast.makeText(getBaseContext(),getString(R.string.uni_brak_zlecen),Toast.LENGTH_LONG).show();
                    lindeStrWydanieMM.this.onBackPressed();
                }

                // Spinner entries are the INFO strings, and the custom_spinner row layout is used
                // for both the closed and the dropped-down views.
                ArrayAdapter<String> adapterZlecenie = new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, arrayZleceniaInfo);
                adapterZlecenie.setDropDownViewResource(R.layout.custom_spinner);
                spinnerZlecenie.setAdapter(adapterZlecenie);

                // Updates labelFirma with the client of each newly selected order.
                spinnerZlecenie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // With the hint selected, position 0 gives index -1, get throws, and the
                        // label shows "...". Position 4 shows arrayKlienci.get(3).
                        try{
                            // position 0 is the spinner hint, so list indices are shifted by one
                            labelFirma.setText(arrayKlienci.get(spinnerZlecenie.getSelectedItemPosition()-1));
                        }
                        catch (Exception ex){
                            labelFirma.setText("...");
                        }

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // The spinner position is read when the button is clicked.
                buttonPotw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only a real order is sent; for example, position 1 sends
                        // arrayZlecenia.get(0), and the hint at position 0 gives a toast instead.
                        if(spinnerZlecenie.getSelectedItemPosition()>0)
                        new saveDocument().execute(arrayZlecenia.get(spinnerZlecenie.getSelectedItemPosition()-1));

                        else
                            Toast.makeText(getBaseContext(),"Wybierz zlecenie",Toast.LENGTH_SHORT).show();

                    }
                });

            }catch (Exception ex){
                // Any exception before the listeners are attached ends here, so listeners from an
                // earlier load, if any, remain active.
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Runs the issue procedure for one document number and handles the reply on the UI thread.
         */
        private class saveDocument extends AsyncTask<String, Void, JSONArray> {

            @Override
            protected JSONArray doInBackground(String... params) {
                // Doubled single quotes keep the document number inside the quoted SQL argument;
                // A'B becomes 'A''B'.
                return WebService.getCustomQuery("EXECUTE [dbo].[linde_dpzle_wydaj] '"+  params[0].replace("'", "''") + "','@USERNAME'");
            }

            @Override
            protected void onPreExecute() {
                // Disabling the button before the request blocks repeated taps until a reply
                // branch enables it again.
                buttonPotw.setEnabled(false);
                buttonPotw.setText("Trwa wysyłanie...");
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                try {

                    // A reload starts before the reply is inspected, so the list refreshes on
                    // success and on failure alike.
                    new getOrdersInfo().execute();

                    // A null or empty reply gets the generic error and restores the button.
                    if (result == null) {

                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();

                        buttonPotw.setEnabled(true);
                        buttonPotw.setText("Potwierdź");

                        return;
                    }

                    if (result.length() <= 0) {

                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        buttonPotw.setEnabled(true);
                        buttonPotw.setText("Potwierdź");
                        return;
                    }

                    try {

                        // The decision rests on the first row's TYTUL compared to "Success"
                        // ignoring case. A missing TYTUL reads as "" and is treated as failure.
                        if (result.getJSONObject(0).optString("TYTUL").equalsIgnoreCase("Success")) {

                            Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                            buttonPotw.setEnabled(true);
                            buttonPotw.setText("Potwierdź");

                            // On success a second reload is started, after the one at the top of
                            // onPostExecute.
                            new getOrdersInfo().execute();

                        } else {
                            // The failure branch shows the server's own UWAGI text.
                            Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                            buttonPotw.setEnabled(true);
                            buttonPotw.setText("Potwierdź");
                        }
                    } catch (Exception ex) {
                        // This is reached when the first element cannot be read as a JSON object.
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        buttonPotw.setEnabled(true);
                        buttonPotw.setText("Potwierdź");
                        return;
                    }
                } catch (Exception ex) {
                    return;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from menu_scan; returning true displays it.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_scan) {
            // The request code 2 set here is what onActivityResult checks for.
            startActivityForResult(new Intent(lindeStrWydanieMM.this, SimpleQRScaner.class), 2);
        }

        // The superclass result is returned whether or not the scan item was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result is accepted whenever CODE is present, regardless of resultCode.
        if (requestCode == 2 && data != null && data.getStringExtra("CODE") != null) {
            try {

                // The cast requires the focused view to be a MaterialEditText. A null focus or
                // another type throws, and the scan is then ignored.
                MaterialEditText editText = (MaterialEditText)getCurrentFocus();
                editText.setText(data.getStringExtra("CODE"));
                // Sending Enter down and up after setting the text triggers whatever Enter
                // handling the field has, as if the code had been typed.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

            } catch (Exception ex) { }
        }
    }
}
