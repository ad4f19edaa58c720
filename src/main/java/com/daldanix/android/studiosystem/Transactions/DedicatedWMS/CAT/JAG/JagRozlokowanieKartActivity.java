/*
 * Runs a handheld screen for relocating a scanned carton's contents. Scanning the carton code and
 * pressing Enter runs getData, which queries the JAG database for the carton's positions. It shows
 * the first row's product, index, remaining quantity and suggested target address, and fills a
 * dialog that groups positions by source address. Pressing Enter on the address field runs
 * saveData, which calls a stored procedure; an OK status locks the carton field and reloads
 * positions through getData. Each saveData reply row stores its WYSYLKA value in confirmUrl, which
 * the end button sends as an HTTP GET before closing the screen. The tasks share allRows, myRow,
 * confirmUrl and dialog with the activity, and touch views only in onPreExecute or onPostExecute
 * on the main thread.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardExpandListAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JagRozlokowanieKartActivity extends AppCompatActivity {

    //ToolBar
    //--------------------------------------------------------------------------------------------------------------
    // TOOL BAR
    @BindView(R.id.toolbarBasic) Toolbar toolbarBasic;
    //--------------------------------------------------------------------------------------------------------------

    //Ui Components
    //--------------------------------------------------------------------------------------------------------------
    // EDITS
    @BindView(R.id.uiInputKodKartonu) MaterialEditText uiInputKodKartonu;
    @BindView(R.id.buttonLista) Button buttonLista;
    @BindView(R.id.textViewPN) TextView textViewPN;
    @BindView(R.id.textViewPI) TextView textViewPI;
    @BindView(R.id.textViewNL) TextView textViewNL;
    @BindView(R.id.textViewSA) TextView textViewSA;
    @BindView(R.id.uiTextProdukt) TextView uiTextProdukt;
    @BindView(R.id.uiTextIndeks) TextView uiTextIndeks;
    @BindView(R.id.uiTextPozostalo) TextView uiTextPozostalo;
    @BindView(R.id.uiTextSugerowanyAdres) TextView uiTextSugerowanyAdres;
    @BindView(R.id.uiInputKodProduktu) MaterialEditText uiInputKodProduktu;
    @BindView(R.id.uiInputIlosc) MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputAdres) MaterialEditText uiInputAdres;
    @BindView(R.id.buttonKoniec) Button buttonKoniec;
    /**
     * Created once in onCreate and reused: getData replaces its content view on each load, and
     * buttonLista only shows it.
     */
    Dialog dialog;
    //--------------------------------------------------------------------------------------------------------------

    // Properties
    //--------------------------------------------------------------------------------------------------------------
    JSONArray allRows;
    /**
     * Index into allRows of the row on display; the shown code only ever sets it to 0.
     */
    int myRow = 0;
    /**
     * Empty until a saveData reply row arrives; the end button sends whatever value it holds at
     * that moment.
     */
    String confirmUrl = "";
    //--------------------------------------------------------------------------------------------------------------

    //Overrides
    //--------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_rozlokowanie);

        // Binds
        ButterKnife.bind(this);

        // The button stays off until getData has both groups and positions, so the dialog is never
        // shown before its content view is set.
        buttonLista.setEnabled(false); // Set disabled

        //Dialog
        dialog = new Dialog(this);

        uiInputKodKartonu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Filtering on ACTION_UP fires the query once per Enter press rather than on both
                // key down and key up; returning false lets the field still handle the key
                // normally.
                if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER){
                    // Validation
                    if(uiInputKodKartonu.getText().length() > 0){
                        // An empty carton code is ignored without any message.
                        new getData().execute();
                    }
                }
                return false;
            }
        });

        uiInputAdres.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER){
                    // All four fields must be non-empty; if one is missing, nothing is sent and
                    // the user gets a tip instead.
                    if(uiInputKodKartonu.getText().length() > 0 && uiInputKodProduktu.getText().length() > 0 && uiInputIlosc.getText().length() > 0 && uiInputAdres.getText().length() > 0){
                        new saveData().execute();
                    }else{
                        showTip("Wypełnij cały formularz i zatwierdź ponownie.");
                    }
                }
                return false;
            }
        });

        buttonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmUrl is read at click time and passed as the task's single argument.
                new wydrukWywolanie().execute(confirmUrl);
            }
        });

        buttonLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }
    //--------------------------------------------------------------------------------------------------------------

    //Screen
    //--------------------------------------------------------------------------------------------------------------
    private void showTip(String message){
        // Any failure while showing the toast is swallowed, so a tip can never break the callback
        // that calls it.
        try {
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }
    //--------------------------------------------------------------------------------------------------------------

    private void showCurrentRow(){
        try {
            // optString yields empty text for a missing key, so a row without ADRES_DO shows a
            // blank suggested address; an index past the end throws JSONException and is only
            // printed.
            uiTextProdukt.setText(allRows.getJSONObject(myRow).optString("NAZWAAS"));
            uiTextIndeks.setText(allRows.getJSONObject(myRow).optString("INDEKS"));
            uiTextPozostalo.setText(allRows.getJSONObject(myRow).optString("ILOSC"));
            uiTextSugerowanyAdres.setText(allRows.getJSONObject(myRow).optString("ADRES_DO"));
            // Clearing the inputs and focusing the product field lets the next scan start a fresh
            // entry for the row just shown.
            uiInputKodProduktu.setText("");
            uiInputAdres.setText("");
            uiInputIlosc.setText("");
            uiInputKodProduktu.requestFocus();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class wydrukWywolanie extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... uri) {
            try{
                URL url = new URL(uri[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Opening the input stream is what sends the GET; the body is never read, and
                // HttpURLConnection throws IOException for error statuses such as 404 or 500, so
                // those count as failures.
                try {
                    new BufferedInputStream(urlConnection.getInputStream());
                }
                finally {
                    // Disconnecting in finally releases the connection whether or not the stream
                    // opened.
                    urlConnection.disconnect();
                }
            }
            catch(Exception e)
            {
                // an empty URL (nothing saved yet) has nothing to confirm: the screen closes
                if(uri[0].length() > 0){
                    return null;
                }
            }
            // Any non-null value means success to onPostExecute; only the content of the null case
            // matters.
            return "Requewst sended";
        }
        @Override
        protected void onPostExecute(String result) {
            // Null arises only from a failed request to a non-empty URL; the screen stays open so
            // the user can press the button again.
            if(result == null){
                showTip("Nie udało się wysłać potwierdzenia, spróbuj ponownie.");
                return;
            }
            finish();
        }
    }

    private class saveData extends AsyncTask<String, Void, JSONArray> {
        /**
         * Placeholders are filled in onPreExecute, on the main thread, because the input views may
         * only be read there, before doInBackground runs.
         */
        String select="EXEC [dbo].[jag_sp_term_skl] '@USERNAME','@KARTON','@EANASN','@ILOSC','@ADRES'";
        String result = "Brak odpowiedzi";
        String status;
        String kontrolka = "";
        String uwagi = "";

        @Override
        protected JSONArray doInBackground(String... id) {
            // Query server
            return WebService.getQuery(select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            // Prepare (single quotes doubled to keep input inside the SQL string literals)
            select = select.replace("@KARTON", String.valueOf(uiInputKodKartonu.getText()).replace("'", "''"));
            select = select.replace("@EANASN", String.valueOf(uiInputKodProduktu.getText()).replace("'", "''"));
            select = select.replace("@ILOSC", String.valueOf(uiInputIlosc.getText()).replace("'", "''"));
            select = select.replace("@ADRES", String.valueOf(uiInputAdres.getText()).replace("'", "''"));
        }

        /**
         * A null reply, an empty reply and a reply with rows each lead to a different message or
         * action below.
         */
        protected void onPostExecute(JSONArray response) {
            if(response != null){
                // Fill
                if(response.length() > 0){
                    try{
                        // Only the first row of the reply is read.
                        JSONObject row = response.getJSONObject(0);
                        result = row.optString("STATUS");
                        confirmUrl = row.optString("WYSYLKA");
                        kontrolka = row.optString("KONTROLKA");
                        uwagi = row.optString("UWAGI");

                        // KONTROLKA names the field that UWAGI refers to; for example, a reply of
                        // ILOSC puts the message on the quantity field and selects its text, so
                        // the next entry replaces it.
                        switch (kontrolka) {
                            case "KARTON":
                                uiInputKodKartonu.setError(uwagi);
                                uiInputKodKartonu.requestFocus();
                                uiInputKodKartonu.selectAll();
                                break;
                            case "EAN":
                                uiInputKodProduktu.setError(uwagi);
                                uiInputKodProduktu.requestFocus();
                                uiInputKodProduktu.selectAll();
                                break;
                            case "ILOSC":
                                uiInputIlosc.setError(uwagi);
                                uiInputIlosc.requestFocus();
                                uiInputIlosc.selectAll();
                                break;
                            case "ADRES":
                                uiInputAdres.setError(uwagi);
                                uiInputAdres.requestFocus();
                                uiInputAdres.selectAll();
                                break;
                            default:
                                if(uwagi.length() > 0){
                                    showTip(uwagi);
                                }
                                break;
                        }

                        // Any status other than OK leaves the inputs as typed so the flagged field
                        // can be corrected and resubmitted.
                        if(result.equals("OK")){
                            uiInputKodKartonu.setEnabled(false);
                            uiInputKodProduktu.setText("");
                            uiInputIlosc.setText("");
                            uiInputAdres.setText("");
                            uiTextProdukt.setText("...");
                            uiTextIndeks.setText("...");
                            uiTextPozostalo.setText("...");
                            // After a successful save the positions are reloaded, and the display
                            // restarts at the first row.
                            myRow = 0; //Do pierwszego rzedu

                            //Refresh + Lista
                            new getData().execute(); //EXEC Select
                        }
                    } catch (Exception e) {
                        // Catches JSON errors and any exception thrown by the view updates above.
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }

                }else{
                    showTip("Brak odpowiedzi.");
                }
            }else{
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /**
     * Background Async Task that loads the positions of the entered carton code
     * */
    private class getData extends AsyncTask<String, Void, JSONArray> {
        //Properties
        private ProgressDialog waitDialog = new ProgressDialog(JagRozlokowanieKartActivity.this);
        /**
         * Position rows for the carton; ADRES_Z is later used to place each row under its group.
         */
        String select="SELECT NRIDASN, INDEKS, NAZWAAS, ILOSC, ADRES_Z, NRIDWMS_Z, ADRES_DO, NRIDWMS_DO FROM [dbo].[jag_sf_skl_poz] ('@ADRES')";
        /**
         * Distinct source addresses for the same carton, used as group headers in the dialog.
         */
        String select1="SELECT DISTINCT ADRES_Z FROM [dbo].[jag_sf_skl_poz] ('@ADRES')";
        JSONArray responseGroupsArray;
        JSONArray responsePositionsArray;
        StandardExpandListAdapter responseAdapter;
        ArrayList<SsListParent> responseElements;
        private boolean somethingToShow = false;
        private boolean connectionCorrect = false;

        @Override
        protected JSONArray doInBackground(String... id) {
            // Query server
            responseGroupsArray = WebService.getQuery(select1, "JAGCustomConnectionString"); // 1st
            responsePositionsArray = WebService.getQuery(select, "JAGCustomConnectionString"); // 2nd
            if(responseGroupsArray!=null && responsePositionsArray!=null){
                connectionCorrect = true;
                if((responseGroupsArray.length()>0) && (responsePositionsArray.length()>0)){
                    somethingToShow = true;
                }
            }
            // Only the positions array is returned, so onPostExecute checks positions directly and
            // checks groups through somethingToShow.
            return responsePositionsArray;
        }

        @Override
        protected void onPreExecute() {
            // Bar
            waitDialog.setMessage("Proszę czekać...");
            // The wait dialog is shown before the queries start and is dismissed in onPostExecute
            // only if it is still showing.
            waitDialog.show();

            // Prepare (single quotes doubled to keep input inside the SQL string literals)
            select = select.replace("@ADRES", String.valueOf(uiInputKodKartonu.getText()).replace("'", "''"));
            select1 = select1.replace("@ADRES", String.valueOf(uiInputKodKartonu.getText()).replace("'", "''"));
        }

        protected void onPostExecute(JSONArray response) {
            // Bar
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            if(response != null){
                // Fill
                if(response.length() > 0){
                    try{
                        // Prepare
                        myRow = 0;
                        // A fresh reply replaces the previous rows entirely.
                        allRows = response;
                        showCurrentRow();

                        try {
                            if(somethingToShow){
                                // Resetting the content view on every load keeps the dialog in
                                // step with the latest query.
                                dialog.setContentView(R.layout.dialog_cat_list);
                                dialog.setTitle("");

                                //----------------------------------------------------
                                ExpandableListView listView = (ExpandableListView) dialog.findViewById(R.id.pozycjeNIezrealizowane);
                                listView.setVisibility(View.VISIBLE);
                                responseElements = SetStandardGroups();
                                listView.setAdapter(responseAdapter = new StandardExpandListAdapter(JagRozlokowanieKartActivity.this, responseElements));
                                //----------------------------------------------------

                                // Expand all
                                for(int group=0; (group < responseElements.size()); group++){
                                    listView.expandGroup(group);
                                }
                                // This is the only place the list button is enabled.
                                buttonLista.setEnabled(true);
                            }
                        } catch (Exception e) {
                            showTip("Błąd dialog: " + e.getLocalizedMessage());
                        }
                    } catch (Exception ex) {
                        showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                    }
                }else{
                    // Selecting the carton text lets the next scan overwrite a code that returned
                    // no positions.
                    uiInputKodKartonu.selectAll();
                    uiInputKodKartonu.requestFocus();
                    showTip("Brak pozycji.");
                }
            }else{
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        /**
         * Builds one parent per group row and attaches to it each position whose source address
         * matches the group header.
         */
        ArrayList<SsListParent> SetStandardGroups() {

            ArrayList<SsListParent> parents = new ArrayList<SsListParent>();
            ArrayList<SsListChild> children = new ArrayList<SsListChild>();

            int grCount;
            int poCount;

            JSONObject singleJGroup;
            JSONObject singleJPosition;

            // Build
            try{
                grCount = responseGroupsArray.length();
                poCount = responsePositionsArray.length();

                for(int grIndex=0; grIndex < grCount; grIndex++){

                        singleJGroup = responseGroupsArray.getJSONObject(grIndex);
                        SsListParent singleParent = new SsListParent(); // Parent

                        singleParent.setHeader(singleJGroup.optString("ADRES_Z"));

                        for(int poIndex=0; poIndex < poCount; poIndex++){
                            singleJPosition = responsePositionsArray.getJSONObject(poIndex);

                            // This is a substring match: group A1 also takes a position at A12, so
                            // one position can appear under more than one group.
                            if(singleJPosition.optString("ADRES_Z").contains(singleJGroup.optString("ADRES_Z"))){
                                children.add(new SsListChild(
                                        singleJPosition.optString("NAZWAAS"),
                                        singleJPosition.optString("INDEKS"),
                                        singleJPosition.optString("ADRES_DO"),
                                        "",
                                        "Pozostało:",
                                        singleJPosition.optString("ILOSC")
                                ));
                            }
                        }

                    singleParent.setItems(children);
                    parents.add(singleParent);
                    // Each group gets a new list, because the previous list now belongs to the
                    // parent just added.
                    children = new ArrayList<SsListChild>();

                }
            } catch (Exception ex) {
                // On failure the error is logged and the groups completed so far are returned; the
                // group being built at that point is dropped.
                Diagnostics.error("SIMPLE_LIST", ex.getMessage());
            }

            return parents;
        }
    }

}
