/*
 * Shows a selection list in one of two modes, chosen from the starting intent. With an NRDOKUMENTU
 * extra it loads the positions of that document, and tapping a row opens the detail activity with
 * that row's ZLECENIE and TYP. Otherwise it loads the order list, using the MM list when
 * TRANSAKCJA is "MM". Tapping an order restarts this same activity with the order's NRDOKUMENTU,
 * first showing UWAGI_MAG in a dialog when present. Each mode fetches JSON on a background thread,
 * turns it into row objects in onPostExecute and binds them to the list adapter.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.Helpers.Adapters.LindeBigAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeStrTask;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class lindeStrKomplActivityList extends AppCompatActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, so it is only usable after that call.
     */
    @BindView(R.id.lindeStrTaskList)        ListView        lindeStrTaskList;

    /**
     * Set by the order-list click handler before the notes dialog opens, so the dialog's OK button
     * reopens the activity for the row that was tapped.
     */
    String nrDokumentu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_str_kompl_list);

        ButterKnife.bind(this);

        // NRDOKUMENTU is checked first, so an intent carrying both extras opens the positions
        // view. In the last branch an empty string is passed so the order task's equalsIgnoreCase
        // never gets null, and "" selects the standard list.
        if(getIntent().getStringExtra("NRDOKUMENTU") != null) {
            new getPositionsInfo().execute(getIntent().getStringExtra("NRDOKUMENTU"));
            setActionBarTitle(getIntent().getStringExtra("NRDOKUMENTU"));
        } else if(getIntent().getStringExtra("TRANSAKCJA") != null) {
            new getOrdersInfo().execute(getIntent().getStringExtra("TRANSAKCJA"));
            setActionBarTitle("Wybierz zlecenie");
        } else {
            new getOrdersInfo().execute("");
            setActionBarTitle("Wybierz zlecenie");
        }
    }

    /**
     * The action bar can be absent, depending on the theme, so the title is only set when it
     * exists.
     */
    public void setActionBarTitle(String title){
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Loads the positions of one document. The result array is kept in a field so that both
     * onPostExecute and the click listener can read the raw JSON rows.
     */
    private class getPositionsInfo extends AsyncTask<String, Void, Boolean> {
        JSONArray arrayListTasks;

        @Override
        protected Boolean doInBackground(String... args) {
            // Runs off the UI thread. The Boolean returned is always true, and onPostExecute does
            // not read it.
            arrayListTasks = WebService.linde_str_kompl_zestawy(args[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ArrayList<LindeStrTask> listArray = new ArrayList<>();

            try {
                // If the array is null, length() throws and the outer catch ends the method
                // without setting an adapter.
                if(arrayListTasks.length()>0) {
                    try {
                        for (int i = 0; i < arrayListTasks.length(); i++) {
                            // Each row is built from NAZWA, OPIS, UKONCZONE and CZESCIOWE. A row
                            // missing one of these keys makes getString throw, which stops the
                            // loop, keeps the rows already added and shows the message.
                            listArray.add(new LindeStrTask(
                                    arrayListTasks.getJSONObject(i).getString("NAZWA"),
                                    arrayListTasks.getJSONObject(i).getString("OPIS"),
                                    arrayListTasks.getJSONObject(i).getString("UKONCZONE"),
                                    arrayListTasks.getJSONObject(i).getString("CZESCIOWE")
                            ));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), "POBIERZ POZYCJE ZLECENIA STR " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // When the array is empty, the back action is triggered. Execution still goes
                    // on to set an empty adapter and listener below.
                    Toast.makeText(getBaseContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    onBackPressed();
                }

                LindeBigAdapter adapter = new LindeBigAdapter(getBaseContext(), listArray);
                lindeStrTaskList.setAdapter(adapter);

                lindeStrTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter,View v, int position, long id) {
                        String typ,zlecenie;

                        try {
                            // The list position is used directly as the JSON index. This works
                            // because rows were appended in array order starting at 0, so row 2
                            // shown is element 2.
                            typ = arrayListTasks.getJSONObject(position).getString("TYP");
                            zlecenie = arrayListTasks.getJSONObject(position).getString("ZLECENIE");

                            Intent lindeStrActivityAllocation = new Intent(getBaseContext(),lindeStrKomplActivity.class);
                            lindeStrActivityAllocation.putExtra("ZLECENIE", zlecenie);
                            lindeStrActivityAllocation.putExtra("TYP", typ);
                            startActivityForResult(lindeStrActivityAllocation, 3);
                        }
                        catch (Exception e) {
                        }
                    }
                });
            }catch (Exception e){
            }
        }
    }

    /**
     * Loads the order list. The first argument selects the endpoint: "mm" or "MM" gives the MM
     * list, and anything else, including "", gives the standard list.
     */
    private class getOrdersInfo extends AsyncTask<String, Void, Boolean> {
        JSONArray arrayListTasks;

        @Override
        protected Boolean doInBackground(String... args) {
            if(args[0].equalsIgnoreCase("MM")) {
                arrayListTasks = WebService.linde_str_kompl_list_mm();
            } else {
                arrayListTasks = WebService.linde_str_kompl_list();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ArrayList<LindeStrTask> listArray = new ArrayList<>();

            try {
                if(arrayListTasks.length()>0) {
                    try {
                        for (int i = 0; i < arrayListTasks.length(); i++) {
                            // Order rows show NRDOKUMENTU, DDOWOD, PRIORYTET and ODPOWIEDZIALNY. A
                            // missing key stops the loop, and the error is only logged through
                            // Diagnostics.
                            listArray.add(new LindeStrTask(
                                    arrayListTasks.getJSONObject(i).getString("NRDOKUMENTU"),
                                    arrayListTasks.getJSONObject(i).getString("DDOWOD"),
                                    arrayListTasks.getJSONObject(i).getString("PRIORYTET"),
                                    arrayListTasks.getJSONObject(i).getString("ODPOWIEDZIALNY")
                            ));
                        }
                    } catch (Exception e) {
                        Diagnostics.error("POBIERZ ZLECENIE STR", e.getMessage());
                    }
                }
                else
                {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    onBackPressed();
                }

                LindeBigAdapter adapter = new LindeBigAdapter(getBaseContext(), listArray);
                lindeStrTaskList.setAdapter(adapter);

                lindeStrTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter,View v, int position, long id) {
                        try {
                            nrDokumentu = arrayListTasks.getJSONObject(position).getString("NRDOKUMENTU");
                            // optString returns "" when UWAGI_MAG is absent, so that case goes
                            // straight to the positions view.
                            String uwagi = arrayListTasks.getJSONObject(position).optString("UWAGI_MAG");

                            // Only notes longer than three characters open the dialog. For
                            // example, "abc" skips it and "abcd" shows it.
                            if (uwagi.length()>3) {
                                showAlertDialogButtonClicked(uwagi);
                                Log.e("WS", "Komunikat uwag: " + uwagi);
                            }
                            else {
                                Intent lindeStrActivityAllocation = new Intent(getBaseContext(), lindeStrKomplActivityList.class);
                                lindeStrActivityAllocation.putExtra("NRDOKUMENTU", nrDokumentu);
                                // finish removes this order list from the back stack. Pressing
                                // back in the positions view therefore skips it.
                                finish();
                                startActivity(lindeStrActivityAllocation);
                            }
                        }
                        catch (Exception ignored) {

                        }
                    }
                });
            }catch (Exception ignored){

            }
        }

        /**
         * Navigation happens only from the OK button. If the dialog is dismissed another way, for
         * example with back, the activity stays on the order list.
         */
        private void showAlertDialogButtonClicked(String uwagi) {
            AlertDialog.Builder builder = new AlertDialog.Builder(lindeStrKomplActivityList.this);
            builder.setTitle("Uwagi");
            builder.setMessage(uwagi);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Intent lindeStrActivityAllocation = new Intent(getBaseContext(), lindeStrKomplActivityList.class);
                            lindeStrActivityAllocation.putExtra("NRDOKUMENTU", nrDokumentu);
                            finish();
                            startActivity(lindeStrActivityAllocation);
                        }
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }
}
