/*
 * Lets the user close an order chosen from the rows returned by
 * linde_str_zlecenia_do_zakonczenia_mm. getOrdersInfo fetches the rows in the background and fills
 * three index-aligned lists: order number, position count and display text. It then wires the
 * spinner and the button. On a tap, saveDocument sends the chosen order number to
 * linde_dpzle_zakoncz, asking for confirmation first when the position count is not "0".
 * Afterwards it reloads the list. On a "Success" reply it closes the screen; on any other reply it
 * shows the message and re-enables the button.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class lindeStrKomplZakonczMM extends AppCompatActivity {

    @BindView(R.id.spinnerLindeKomplZakoncz) Spinner spinnerLindeKomplZakoncz;
    @BindView(R.id.buttonProtokol) Button buttonProtokol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_str_kompl_zakoncz);
        // Binding needs the layout inflated by setContentView first; otherwise the spinner and
        // button fields would stay null.
        ButterKnife.bind(this);
        // Until this load completes, the button has no click listener, so early taps do nothing.
        new getOrdersInfo().execute();
    }

    /**
     * doInBackground only fills arrayListTasks. onPostExecute reads it on the main thread after
     * the background step has finished.
     */
    private class getOrdersInfo extends AsyncTask<String, Void, Boolean>{
        JSONArray arrayListTasks;
        @Override
        protected Boolean doInBackground (String...url) {
            arrayListTasks = WebService.getCustomQuery("SELECT * FROM linde_str_zlecenia_do_zakonczenia_mm('@USERNAME')");
            // The returned flag is always true and is not read; the result is judged only from
            // arrayListTasks.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Row i of the query goes into index i of all three lists. The spinner displays INFO,
            // so its selected position selects the matching NRDOKUMENTU and POZYCJE. For example,
            // the third entry maps to arrayZlecenia.get(2).
            ArrayList<String> arrayZlecenia = new ArrayList<>();
            ArrayList<String> arrayZlecPoz = new ArrayList<>();
            ArrayList<String> arrayList = new ArrayList<>();
            try{
                // A null query result throws here, and the outer catch shows the generic error.
                // The spinner and button are then left unwired.
                if (arrayListTasks.length() > 0) {
                    try{
                        for(int a = 0; a < arrayListTasks.length(); a++) {
                            arrayZlecenia.add(arrayListTasks.getJSONObject(a).getString("NRDOKUMENTU"));
                            arrayZlecPoz.add(arrayListTasks.getJSONObject(a).getString("POZYCJE"));
                            arrayList.add(arrayListTasks.getJSONObject(a).getString("INFO"));
                        }

                    }catch (Exception exx){
                        Diagnostics.error("POBIERZ ZLECENIE STR", exx.getMessage());
                    }
                }
                else{
                    Toast.makeText(getBaseContext(), "Brak zamówień do zamknięcia.", Toast.LENGTH_LONG ).show();
                    // Execution continues past this branch, so the empty adapter and the listeners
                    // are still set.
                    onBackPressed();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(),R.layout.custom_spinner, arrayList);
                adapter.setDropDownViewResource(R.layout.custom_spinner);
                spinnerLindeKomplZakoncz.setAdapter(adapter);



                spinnerLindeKomplZakoncz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


                // Only the exact string "0" in POZYCJE sends without asking. A value such as "2"
                // opens the confirmation dialog first.
                buttonProtokol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(arrayZlecPoz.get(spinnerLindeKomplZakoncz.getSelectedItemPosition()).equals("0")){
                            new saveDocument().execute(arrayZlecenia.get(spinnerLindeKomplZakoncz.getSelectedItemPosition()));
                        }
                        else {
                            // The dialog's No button has no listener and only closes the dialog.
                            new AlertDialog.Builder(lindeStrKomplZakonczMM.this)
                                    .setTitle("Kompletacja niepełna")
                                    .setMessage("Kompletacja zlecenia nie została ukończona, czy jesteś pewien?")
                                    .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            new saveDocument().execute(arrayZlecenia.get(spinnerLindeKomplZakoncz.getSelectedItemPosition()));

                                        }
                                    })
                                    .setNegativeButton(getString(R.string.alert_no), null).show();
                        }
                    }
                });
            }catch (Exception ex){
                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * This task is nested inside getOrdersInfo and reaches the activity's button. It starts a
         * new getOrdersInfo because a finished AsyncTask cannot be executed again.
         */
        private class saveDocument extends AsyncTask<String, Void, JSONArray>{
            @Override
            protected JSONArray doInBackground(String... nrdok) {

                // quotes doubled so the document number stays inside the SQL string literal
                return WebService.getCustomQuery("EXECUTE [dbo].[linde_dpzle_zakoncz] '"+nrdok[0].replace("'", "''")+"','@USERNAME'");
            }

            @Override
            protected void onPreExecute() {
                // The button stays disabled until onPostExecute restores it on a failure path,
                // which blocks a second request in the meantime.
                buttonProtokol.setEnabled(false);
                buttonProtokol.setText("Trwa wysyłanie...");
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                try{
                    // The reload starts before the reply is checked, so after a failure the
                    // spinner reflects the current state on the server.
                    new getOrdersInfo().execute();
                    if(result != null){
                        if (result.length() > 0 ){
                            try{
                                // Only the first returned row counts, and TYTUL is compared
                                // case-insensitively with "Success". A missing TYTUL gives "", so
                                // it is treated as a failure, and UWAGI is shown in either case.
                                if(result.getJSONObject(0).optString("TYTUL").equalsIgnoreCase("Success")){
                                    Toast messToast = Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT);
                                    messToast.show();
                                    finish();
                                }
                                else{
                                    Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                                    buttonProtokol.setEnabled(true);
                                    // On each failure path the original label comes back and the
                                    // button is enabled again.
                                    buttonProtokol.setText("Potwierdź");
                                }
                            }catch(Exception exx) {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                                buttonProtokol.setEnabled(true);
                                buttonProtokol.setText("Potwierdź");
                            }

                        }
                        else {
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            buttonProtokol.setEnabled(true);
                            buttonProtokol.setText("Potwierdź");

                        }

                    }
                    else {
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        buttonProtokol.setEnabled(true);
                        buttonProtokol.setText("Potwierdź");

                    }
                }
                catch(Exception exx){}
            }
        }

    }
}
