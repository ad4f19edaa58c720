/*
 * A warehouse terminal screen that places the items of a scanned carton. Scanning a carton code
 * runs getData, which asks the server for the carton's positions. The first position fills the
 * labels, and a dialog lists every position grouped by source address. Entering the product code,
 * quantity and address and pressing Enter on the address field runs saveData, which calls a stored
 * procedure; an OK result reloads the positions through getData. The end button runs
 * wydrukWywolanie with the confirmation address from the last save and closes the screen. All
 * three tasks share the activity's fields: allRows, myRow, confirmUrl and dialog.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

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

public class HyuRozlokowanieKartActivity extends AppCompatActivity {

    @BindView(R.id.toolbarBasic)
    Toolbar toolbarBasic;

    @BindView(R.id.buttonLista)
    Button buttonLista;
    @BindView(R.id.textViewPN)
    TextView textViewPN;
    @BindView(R.id.uiTextProdukt)
    TextView uiTextProdukt;
    @BindView(R.id.textViewPI)
    TextView textViewPI;
    @BindView(R.id.uiTextIndeks)
    TextView uiTextIndeks;
    @BindView(R.id.textViewNL)
    TextView textViewNL;
    @BindView(R.id.uiTextPozostalo)
    TextView uiTextPozostalo;
    @BindView(R.id.textViewSA)
    TextView textViewSA;
    @BindView(R.id.uiTextSugerowanyAdres)
    TextView uiTextSugerowanyAdres;
    @BindView(R.id.uiInputKodKartonu)
    MaterialEditText uiInputKodKartonu;
    @BindView(R.id.uiInputKodProduktu)
    MaterialEditText uiInputKodProduktu;
    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputAdres)
    MaterialEditText uiInputAdres;
    @BindView(R.id.buttonKoniec)
    Button buttonKoniec;

    /**
     * Created once in onCreate; getData gives it new content after each load that returns both
     * groups and positions, and the list button only shows it.
     */
    Dialog dialog ;

    /**
     * Index into allRows of the row on screen; it is set to 0 on every load and after every OK
     * save, and nothing here moves it further, so the form always shows the first returned row.
     */
    int myRow = 0;

    /**
     * Last non-empty positions result from getData; it stays null until the first successful load,
     * so showCurrentRow must not run before that.
     */
    JSONArray allRows;

    /**
     * Filled from the WYSYLKA column of a save response; it stays empty until some save has
     * answered, and the end button sends whatever it holds at that moment.
     */
    String confirmUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_rozlokowanie);

        ButterKnife.bind(this);

        // Kept disabled until a load returns both a non-empty group list and a non-empty position
        // list, because before that the dialog has no content.
        buttonLista.setEnabled(false);

        dialog = new Dialog(this);

        // Pressing Enter on the carton field starts a load, and an empty field is ignored;
        // returning false lets the key event go on to its default handling.
        uiInputKodKartonu.setOnKeyListener(
                new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // If the event is a key-up event on the "enter" button
                        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                        {
                            if(uiInputKodKartonu.getText().length() > 0)
                            {
                                new getData().execute();
                            }
                        }
                        return false;
                    }
                }
        );

        uiInputAdres.setOnKeyListener(
                new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // If the event is a key-up event on the "enter" button
                        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                        {
                            // The address is the last field of a placement, so Enter there submits
                            // it, but only when all four inputs hold text.
                            if(uiInputKodKartonu.getText().length() > 0 && uiInputKodProduktu.getText().length() > 0 && uiInputIlosc.getText().length() > 0 && uiInputAdres.getText().length() > 0)
                            {
                                new saveData().execute();
                            }
                            else
                            {
                                showTip("Wypełnij cały formularz i zatwierdź ponownie.");
                            }
                        }
                        return false;
                    }
                }
        );

        buttonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is closed only from this task's result, so a failed send keeps the
                // screen open.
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



    private void showTip(String message)
    {
        try
        {
            // Any exception from showing the toast is dropped, so a failed message never breaks
            // the task callback that called it.
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
        }
        catch(Exception d)
        {

        }
    }

    // Doubles single quotes so input can be placed inside a quoted SQL literal
    private static String escapeSql(CharSequence value)
    {
        // Example: the input O'Neil becomes O''Neil.
        return value.toString().replace("'", "''");
    }

    private void showCurrentRow()
    {
        try {

            // Each label reads row myRow again; if that row does not exist, the JSONException is
            // only printed and the labels keep their old text.
            uiTextProdukt.setText(allRows.getJSONObject(myRow).optString("NAZWAAS"));
            uiTextIndeks.setText(allRows.getJSONObject(myRow).optString("INDEKS"));
            uiTextPozostalo.setText(allRows.getJSONObject(myRow).optString("ILOSC"));
            uiTextSugerowanyAdres.setText(allRows.getJSONObject(myRow).optString("ADRES_DO"));

            // Clearing the three per-item inputs and focusing the product code readies the form
            // for the next scan of the same carton.
            uiInputKodProduktu.setText("");
            uiInputAdres.setText("");
            uiInputIlosc.setText("");
            uiInputKodProduktu.requestFocus();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs two queries for the scanned carton: the distinct source addresses, used as groups, and
     * the full position rows. Only the positions reach onPostExecute; the groups stay in a field
     * for SetStandardGroups.
     */
    private class getData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(HyuRozlokowanieKartActivity.this);
        JSONArray responseGroupArray, responsePositionsArray;
        String select = "SELECT NRIDASN, INDEKS, NAZWAAS, ILOSC, ADRES_Z, NRIDWMS_Z, ADRES_DO, NRIDWMS_DO FROM [dbo].[hyu_sf_skl_poz] ('@ADRES')";
        String select1 = "SELECT DISTINCT ADRES_Z FROM [dbo].[hyu_sf_skl_poz] ('@ADRES')";
        /**
         * True only when both queries returned at least one row; it decides whether the list
         * dialog is rebuilt.
         */
        boolean somethingToShow = false;
        boolean connectionCorrect = false;
        StandardExpandListAdapter responseAdapter;
        ArrayList<SsListParent> responseElements;

        @Override
        protected JSONArray doInBackground(String... strings) {

            // Both queries run one after the other on the background thread, and a null from
            // either means the server gave no usable answer.
            responseGroupArray = WebService.getQuery(select1, "2019CustomConnectionString");

            responsePositionsArray = WebService.getQuery(select, "2019CustomConnectionString");

            if(responseGroupArray != null){
                if(responsePositionsArray != null){
                    connectionCorrect = true;

                    // jezeli cos jest
                    if(responseGroupArray.length() > 0){
                        if(responsePositionsArray.length() > 0){
                            somethingToShow = true;
                        }
                    }

                }
            }

            return responsePositionsArray;
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
            // The carton code is read here because onPreExecute runs on the UI thread, where view
            // reads are allowed; doInBackground then uses the filled-in strings.
            select = select.replace("@ADRES", escapeSql(uiInputKodKartonu.getText()));
            select1 = select1.replace("@ADRES", escapeSql(uiInputKodKartonu.getText()));
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {

            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

                // A null result points the user to the server and the form, while an empty result
                // selects the carton field so a new code can be scanned over the old one.
                if(jsonArray != null)
                {
                    if(jsonArray.length() > 0)
                    {
                        try
                        {
                            myRow = 0;
                            allRows = jsonArray;
                            showCurrentRow();

                            try
                            {
                                // When the group query came back empty, the dialog and the list
                                // button keep their state from the previous load.
                                if(somethingToShow)
                                {
                                    dialog.setContentView(R.layout.dialog_cat_list);
                                    dialog.setTitle("");

                                    ExpandableListView eListView1 = dialog.findViewById(R.id.pozycjeNIezrealizowane);

                                    eListView1.setVisibility(View.VISIBLE);

                                    responseElements = SetStandardGroups();
                                    responseAdapter = new StandardExpandListAdapter(HyuRozlokowanieKartActivity.this, responseElements);
                                    eListView1.setAdapter(responseAdapter);

                                    // Every group is expanded, so all positions are visible as
                                    // soon as the dialog opens.
                                    int count = responseElements.size();
                                    for (int position = 0; position < count; position++)
                                        eListView1.expandGroup(position);

                                    buttonLista.setEnabled(true);

                                }

                            }
                            catch (Exception e){ showTip("Błąd dialog: " + e.getLocalizedMessage()); }

                        }
                        catch (Exception e){ showTip("Błąd podstawienia: " + e.getLocalizedMessage()); }

                    }
                    else{
                        uiInputKodKartonu.selectAll();
                        uiInputKodKartonu.requestFocus();
                        showTip("Brak pozycji.");
                    }
                }
                else
                {
                    showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
                }

        }

        /**
         * Builds one parent per source address and attaches each position whose ADRES_Z contains
         * that address as a substring. For example, group A1 also takes positions at A10, so a
         * position can appear under more than one group. The work grows as groups times positions.
         * On an exception, the groups built so far are returned.
         */
        ArrayList<SsListParent> SetStandardGroups() {
            ArrayList<SsListParent> list = new ArrayList<>();
            ArrayList<SsListChild> list2 = new ArrayList<>();
            try {

                int groupsCount = responseGroupArray.length();
                int childsCount = responsePositionsArray.length();

                for (int i = 0; i < groupsCount; i++) {

                    JSONObject tempGroup = responseGroupArray.getJSONObject(i);

                    SsListParent gru = new SsListParent();
                    gru.setHeader(tempGroup.optString("ADRES_Z"));

                    for (int s = 0; s < childsCount; s++) {

                        JSONObject tempChild = responsePositionsArray.getJSONObject(s);

                        if(tempChild.optString("ADRES_Z").contains(tempGroup.optString("ADRES_Z"))){
                            list2.add(new SsListChild(
                                    tempChild.optString("NAZWAAS"),
                                    tempChild.optString("INDEKS"),
                                    tempChild.optString("ADRES_DO"),
                                    "",
                                    "Pozostało:",
                                    tempChild.optString("ILOSC")
                            ));
                        }
                    }

                    gru.setItems(list2);
                    list.add(gru);

                    // A new child list for each group keeps groups from sharing or adding to one
                    // another's items.
                    list2 = new ArrayList<>();
                }

            } catch (Exception e) {

                Diagnostics.error("SIMPLE_LIST", e.getMessage());
            }

            return list;
        }



    }


    /**
     * Sends one placement to the stored procedure, with the carton, product code, quantity and
     * address placeholders filled from the inputs in onPreExecute, on the UI thread.
     */
    private class saveData extends AsyncTask<String, Void, JSONArray> {

        String select = "EXEC [dbo].[hyu_sp_term_skl] '@USERNAME','@KARTON','@EANASN','@ILOSC','@ADRES'";
        String status;
        /**
         * These defaults stand only until a non-empty response overwrites them.
         */
        String result = "Brak odpowiedzi", kontrolka = "", uwagi = "";

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.getQuery(select, "2019CustomConnectionString");
        }

        @Override
        protected void onPreExecute() {

            select = select.replace("@KARTON", escapeSql(uiInputKodKartonu.getText()));
            select = select.replace("@EANASN", escapeSql(uiInputKodProduktu.getText()));
            select = select.replace("@ILOSC", escapeSql(uiInputIlosc.getText()));
            select = select.replace("@ADRES", escapeSql(uiInputAdres.getText()));

        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {

            if(jsonArray != null)
            {
                if(jsonArray.length() > 0)
                {
                    try
                    {
                        // Only the first response row is read: STATUS decides success, WYSYLKA
                        // becomes the confirmation address, KONTROLKA names the field to flag, and
                        // UWAGI carries the message.
                        JSONObject tempResponse = jsonArray.getJSONObject(0);
                        result = tempResponse.optString("STATUS");
                        confirmUrl = tempResponse.optString("WYSYLKA");
                        kontrolka = tempResponse.optString("KONTROLKA");
                        uwagi = tempResponse.optString("UWAGI");

                        // The named input gets UWAGI as its error and is focused with its text
                        // selected, so the next scan replaces it; any other KONTROLKA value shows
                        // a non-empty UWAGI as a toast. This runs whatever the status is.
                        switch (kontrolka)
                        {
                            case "EAN":
                                uiInputKodProduktu.setError(uwagi);
                                uiInputKodProduktu.requestFocus();
                                uiInputKodProduktu.selectAll();
                                break;
                            case "KARTON":
                                uiInputKodKartonu.setError(uwagi);
                                uiInputKodKartonu.requestFocus();
                                uiInputKodKartonu.selectAll();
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
                                if(uwagi.length() > 0)
                                {
                                    showTip(uwagi);
                                }
                                break;
                        }


                        // After OK, the carton field is locked so later placements stay on the
                        // same carton, the form is cleared, and a fresh load shows the carton's
                        // updated remaining positions.
                        if(result.equals("OK"))
                        {
                            uiInputKodKartonu.setEnabled(false);
                            uiInputKodProduktu.setText("");
                            uiInputIlosc.setText("");
                            uiInputAdres.setText("");
                            uiTextProdukt.setText("...");
                            uiTextIndeks.setText("...");
                            uiTextPozostalo.setText("...");
                            myRow = 0;
                            new getData().execute();
                        }

                    }
                    catch (Exception e){ showTip("Błąd podstawienia: " + e.getLocalizedMessage()); }
                }
                else{
                    showTip("Brak odpowiedzi.");
                }
            }
            else{
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }

        }

    }


    /**
     * Calls the confirmation address and closes the screen when the call succeeds or when there
     * was no address to call.
     */
    private class wydrukWywolanie extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            try {
                URL url = new URL(uri[0]);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // Opening the input stream makes HttpURLConnection send the request, by
                    // default a GET; the body is never read, and the finally block always
                    // disconnects.
                    new BufferedInputStream(urlConnection.getInputStream());
                } finally {
                    urlConnection.disconnect();
                }

            } catch (Exception e) {
                // an empty URL (nothing saved yet) has nothing to confirm: the screen closes
                if (uri[0].length() > 0) {
                    return null;
                }
            }
            // Any non-null result counts as success in onPostExecute.
            return "Requewst sended";
        }

        @Override
        protected void onPostExecute(String result) {
            // Null only comes back when a non-empty address failed, so the screen stays open for
            // another try.
            if (result == null) {
                showTip("Nie udało się wysłać potwierdzenia, spróbuj ponownie.");
                return;
            }
            finish();
        }
    }



}
