/*
 * Shows a list of protocol rows fetched through WebService.getCustomQuery when the activity is
 * created. onCreate binds the ListView and starts getProtocolsList. That task's onPostExecute runs
 * on the UI thread and turns each row's DOKUMENT, WOZEK and REFNO fields into a LindeStrProto,
 * fills a LindeSmallAdapter and installs a click listener. Each click starts a getFullProtocol
 * task, which runs its own query and keeps the result in its field.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalUTR;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.Helpers.Adapters.LindeSmallAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeStrProto;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class RealizacjaNaprawy extends AppCompatActivity {

    @BindView(R.id.listDoZamkniecia)
    ListView listDoZamkniecia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mms_realizacja_naprawy);
        // Binding must follow setContentView so the list view exists in the inflated layout, and
        // must come before the task, whose onPostExecute uses listDoZamkniecia.
        ButterKnife.bind(this);
        // An AsyncTask instance can run only once, so each load needs a new task object.
        new getProtocolsList().execute();
    }

    private class getFullProtocol extends AsyncTask<String, Void, Boolean> {
        /**
         * Written by doInBackground on the worker thread; AsyncTask runs onPostExecute only after
         * doInBackground returns, so the value is in place there.
         */
        JSONArray arrayListTasks;
        @Override
        protected Boolean doInBackground(String... strings) {
            String query = "SELECT * FROM [dbo].[lin_protokol] WHERE REFNO=''";
            arrayListTasks = WebService.getCustomQuery(query);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

        }
    }

    private class getProtocolsList extends AsyncTask<String, Void, Boolean> {
        JSONArray arrayListTasks;
        @Override
        protected Boolean doInBackground(String... strings) {
            // The result is kept in arrayListTasks for onPostExecute; the returned flag is always
            // true and onPostExecute does not read it.
            String query = "SELECT TOP(1000) * FROM ('@USERNAME')";
            arrayListTasks = WebService.getCustomQuery(query);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try{
                ArrayList<LindeStrProto> arrayList = new ArrayList<>();

                // With no rows a toast is shown, but the adapter is still set below with the empty
                // list, so the view shows no entries rather than keeping old ones.
                if (arrayListTasks.length() > 0) {
                    // A row missing any of the three keys makes getString throw; the loop stops
                    // there, the error is logged and the rows read so far are still shown.
                    try{
                        for(int i = 0; i < arrayListTasks.length(); i++) {
                            arrayList.add(new LindeStrProto(
                                    arrayListTasks.getJSONObject(i).getString("DOKUMENT"),
                                    arrayListTasks.getJSONObject(i).getString("WOZEK"),
                                    arrayListTasks.getJSONObject(i).getString("REFNO")
                            ));
                        }
                    }
                    catch (Exception e) {
                        Diagnostics.error("LISTA_PROT", e.getMessage());
                    }
                }
                else {
                    Toast.makeText(RealizacjaNaprawy.this, getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                }

                LindeSmallAdapter lindeSmallAdapter = new LindeSmallAdapter(RealizacjaNaprawy.this, arrayList);
                listDoZamkniecia.setAdapter(lindeSmallAdapter);
                // The clicked position is not passed on; each click starts a new getFullProtocol
                // task.
                listDoZamkniecia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try{
                            new getFullProtocol().execute();
                        } catch (Exception ex) {
                        }
                    }
                });

            } catch (Exception ex) {
            }
        }
    }
}
