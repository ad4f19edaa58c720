/*
 * Shows the orders waiting to be issued for the current user, lets the user pick one in a spinner
 * and sends that pick to the server as an issue. onCreate binds the views and starts
 * getOrdersInfo, which runs a query in the background and then, on the UI thread, fills three
 * parallel lists from the returned rows: INFO labels the spinner, KLIENT fills the client label,
 * and NRDOKUMENTU is what the confirm button sends. The button starts saveDocument, which executes
 * a stored procedure with that document number, shows the first reply row's UWAGI text and reloads
 * the list. A scan menu item opens the QR scanner and types its result into the focused field.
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

public class lindeStrWydanie extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null before that call.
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
        // This must follow setContentView, because binding looks the views up by id in the
        // inflated layout and fails on any view it cannot find.
        ButterKnife.bind(this);
        // This is the first load; saveDocument starts later loads, each as a fresh task, since one
        // AsyncTask instance can run only once.
        new getOrdersInfo().execute();

    }

    /**
     * Loads the order list off the UI thread, then rebuilds the spinner adapter and both
     * listeners. Each reload therefore replaces the handlers with ones that read the new lists.
     */
    private class getOrdersInfo extends AsyncTask<String,Void,Boolean> {

        /**
         * This is written in doInBackground and read in onPostExecute, and AsyncTask makes the
         * background write visible on the UI thread.
         */
        JSONArray arrayListTasks ;

        @Override
        protected Boolean doInBackground(String... params) {
            // The query text passes the literal '@USERNAME' token unchanged. doInBackground always
            // returns true, so onPostExecute judges the outcome by arrayListTasks alone.
            arrayListTasks = WebService.getCustomQuery("SELECT * FROM linde_str_zlecenia_do_wydania('@USERNAME')");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {

            // These lists run in parallel: index i of each comes from row i of the result, so one
            // spinner position picks matching entries from all three.
            final ArrayList<String> arrayZlecenia = new ArrayList<>();
            final ArrayList<String> arrayKlienci = new ArrayList<>();
            final ArrayList<String> arrayZleceniaInfo = new ArrayList<>();

            try{

                // If the result is null, this length call throws, and the outer catch turns that
                // into the generic error toast.
                if(arrayListTasks.length()>0) {

                    try{
                        // The loop stops at the first row that lacks one of the three keys. Rows
                        // read before it stay in the lists, and the error is only logged.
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
                    // With no rows, the user is told there are no orders and the screen is closed,
                    // but the code below still runs and sets an empty adapter.
                    Toast.makeText(getBaseContext(),getString(R.string.uni_brak_zlecen),Toast.LENGTH_LONG).show();
                    lindeStrWydanie.this.onBackPressed();
                }

                // The spinner shows each row's INFO text, and the same row layout serves both the
                // closed view and the drop-down.
                ArrayAdapter<String> adapterZlecenie = new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, arrayZleceniaInfo);
                adapterZlecenie.setDropDownViewResource(R.layout.custom_spinner);
                spinnerZlecenie.setAdapter(adapterZlecenie);

                // When an order is picked, its client is shown in labelFirma.
                spinnerZlecenie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Picking the hint gives position 0, so get(-1) throws and the label falls
                        // back to "...". Position 2 shows arrayKlienci.get(1).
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

                // The click handler reads the spinner position at click time, not at the moment
                // the handler is set.
                buttonPotw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Position 3 sends arrayZlecenia.get(2). Position 0, the hint, only shows
                        // a toast.
                        if(spinnerZlecenie.getSelectedItemPosition()>0)
                        new saveDocument().execute(arrayZlecenia.get(spinnerZlecenie.getSelectedItemPosition()-1));

                        else
                            Toast.makeText(getBaseContext(),"Wybierz zlecenie",Toast.LENGTH_SHORT).show();

                    }
                });

            }catch (Exception ex){
                // This catches failures before the listeners are set, such as a null result, and
                // leaves any adapter and listeners set earlier in place.
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Sends the single document number passed to execute to the server and reports the
         * server's reply on the UI thread.
         */
        private class saveDocument extends AsyncTask<String, Void, JSONArray> {

            @Override
            protected JSONArray doInBackground(String... params) {
                // Each single quote is doubled so the number stays inside its SQL string literal;
                // for example, O'1 is sent as 'O''1'.
                return WebService.getCustomQuery("EXECUTE [dbo].[linde_dpzle_wydaj] '"+  params[0].replace("'", "''") + "','@USERNAME'");
            }

            @Override
            protected void onPreExecute() {
                // This runs on the UI thread before the request and disables the button, so a
                // second save cannot start while this one is pending.
                buttonPotw.setEnabled(false);
                buttonPotw.setText("Trwa wysyłanie...");
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                try {

                    // The list is reloaded before the reply is checked, so the spinner is rebuilt
                    // whichever branch below runs.
                    new getOrdersInfo().execute();

                    // A null or empty reply is reported as a generic error, and the button is
                    // re-enabled with its normal label for another try.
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

                        // Only the first row is read. optString gives "" for a missing TYTUL,
                        // which falls to the else branch, and the match ignores case, so "SUCCESS"
                        // also counts.
                        if (result.getJSONObject(0).optString("TYTUL").equalsIgnoreCase("Success")) {

                            Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                            buttonPotw.setEnabled(true);
                            buttonPotw.setText("Potwierdź");

                            // This starts another reload after success, in addition to the one at
                            // the top of this method.
                            new getOrdersInfo().execute();

                        } else {
                            // When the server refuses, its UWAGI message is shown in place of the
                            // generic text.
                            Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                            buttonPotw.setEnabled(true);
                            buttonPotw.setText("Potwierdź");
                        }
                    } catch (Exception ex) {
                        // getJSONObject(0) throws if the first element is not an object, and that
                        // case also gets the generic toast.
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
        // Adds the scan action from menu_scan; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_scan) {
            // Request code 2 is matched in onActivityResult to recognise the scanner's reply.
            startActivityForResult(new Intent(lindeStrWydanie.this, SimpleQRScaner.class), 2);
        }

        // The superclass result is returned even when the scan item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the request code and a non-null CODE extra are checked; resultCode is not.
        if (requestCode == 2 && data != null && data.getStringExtra("CODE") != null) {
            try {

                // The focused view must be a MaterialEditText. If nothing has focus or the view
                // has another type, the code throws and the empty catch drops the scan.
                MaterialEditText editText = (MaterialEditText)getCurrentFocus();
                editText.setText(data.getStringExtra("CODE"));
                // A full Enter press, down then up, lets any Enter handling on the field act as if
                // the code had been typed and confirmed.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

            } catch (Exception ex) { }
        }
    }
}
