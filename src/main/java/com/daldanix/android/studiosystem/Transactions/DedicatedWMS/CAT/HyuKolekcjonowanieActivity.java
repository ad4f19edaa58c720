/*
 * Runs a picking screen driven by one reference typed into uiInputDyspozycja. Pressing Enter there
 * starts getData, which calls stored procedures through WebService.getQuery, keeps the rows in
 * allRows and shows one row at a time, indexed by myRow; buttonNext steps through them. Enter in
 * uiInputIlosc, with all four scan fields filled, starts saveData, which reloads through getData
 * when STATUS is OK. The finish button, after a confirmation, starts confirmData, which resets the
 * screen. Each task fills its query from the views in onPreExecute, runs it in doInBackground and
 * updates the views in onPostExecute.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HyuKolekcjonowanieActivity extends AppCompatActivity {

    @BindView(R.id.toolbarBasic)    Toolbar toolbarBasic;
    @BindView(R.id.uiInputDyspozycja)   MaterialEditText uiInputDyspozycja;

    @BindView(R.id.uiTextProdukt)  TextView uiTextProdukt;
    @BindView(R.id.uiTextIndeks)  TextView uiTextIndeks;
    @BindView(R.id.uiTextIlosc)  TextView uiTextIlosc;
    @BindView(R.id.uiTextLokalizacja)  TextView uiTextLokalizacja;

    @BindView(R.id.uiInputWozek)   MaterialEditText uiInputWozek;
    @BindView(R.id.uiInputAdres)   MaterialEditText uiInputAdres;
    @BindView(R.id.uiInpuEan)   MaterialEditText uiInpuEan;
    @BindView(R.id.uiInputIlosc)   MaterialEditText uiInputIlosc;
    @BindView(R.id.button)  Button button;
    @BindView(R.id.buttonLista)  Button buttonLista;
    @BindView(R.id.buttonNext)  Button buttonNext;

    /**
     * Shared list dialog, created empty here; only getData gives it a layout and an adapter, and
     * buttonLista only shows it.
     */
    Dialog dialog;

    /**
     * Position rows from the last getData that returned at least one row; null until then, which
     * the Next button checks before touching it.
     */
    JSONArray allRows;
    /**
     * Index into allRows of the row on screen; showCurrentRow wraps it back to 0 when it runs past
     * the end.
     */
    int myRow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_kolekcjonowanie);

        ButterKnife.bind(this);

        dialog  = new Dialog(this);

        uiInputDyspozycja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Matching only ACTION_UP means one Enter press starts a single load, not one per
                // key event; returning false still lets the field handle the key itself.
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
                    // An empty reference starts no request.
                    if(uiInputDyspozycja.getText().length() > 0) {
                        new getData().execute();
                    }
                }
                return false;
            }
        });
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
                    // All four scan fields must be filled before saving; if any is empty, only a
                    // toast is shown and no request is sent.
                    if(uiInputWozek.getText().length() > 0
                            &&
                            uiInpuEan.getText().length() > 0
                            &&
                            uiInputIlosc.getText().length() > 0
                            &&
                            uiInputAdres.getText().length() > 0
                    ) {
                        new saveData().execute();
                    } else {
                        showTip("Wypełnij cały formularz i zatwierdź ponownie.");
                    }
                }
                return false;
            }
        });

        buttonLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first successful load there are no rows, so the button does nothing.
                if (allRows == null) {
                    return;
                }
                // Wrapping happens in showCurrentRow: with 3 rows, myRow goes 2 to 3, and 3 is
                // reset to 0, so the first row shows again.
                myRow++;
                showCurrentRow();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only the positive button starts confirmData, and
                // the negative one just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(HyuKolekcjonowanieActivity.this);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new confirmData().execute();
                    }
                });

                builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setMessage("Czy na pewno chcesz zakończyć?").setTitle("Zakończ");
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    private void showTip(String message) {
        try {
            // Any exception from Toast is swallowed, so showing a tip can never break the caller.
            Toast.makeText(this.getBaseContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    // Doubles single quotes so user input stays inside a quoted SQL string literal
    private static String sqlEscape(CharSequence value) {
        // Example: the input O'Neil becomes O''Neil, which stays one literal inside the quoted
        // '@...' placeholders.
        return value.toString().replace("'", "''");
    }

    /**
     * Requires a non-null allRows; both callers ensure this, because Next returns early on null
     * and getData assigns the rows before calling. Keys missing from a row show as empty text
     * through optString.
     */
    private void showCurrentRow(){
        try {
            // Also catches an index that an earlier, longer row set left beyond the new length.
            if (myRow >= allRows.length()){
                myRow = 0;
            }

            uiTextProdukt.setText(allRows.getJSONObject(myRow).optString("NAZWAAS"));
            uiTextIndeks.setText(allRows.getJSONObject(myRow).optString("INDEKS"));
            uiTextIlosc.setText(allRows.getJSONObject(myRow).optString("ILOSC"));
            uiTextLokalizacja.setText(allRows.getJSONObject(myRow).optString("ADRES"));
            // The subtitle takes ILOSCD from the same row, so it changes as the user steps through
            // rows.
            toolbarBasic.setSubtitle("Kompletacja - " + allRows.getJSONObject(myRow).optString("ILOSCD")+"dealerów");

            // Clears the scan fields so values typed for the previous row are not sent against the
            // row now shown.
            uiInpuEan.setText("");
            uiInputAdres.setText("");
            uiInputIlosc.setText("");
            uiInputWozek.setText("");

            // Focus goes to uiInputWozek, the first field in the scan sequence.
            uiInputWozek.requestFocus();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Sends the four scan fields plus the reference in one stored procedure call, then reads one
     * status row back.
     */
    private class  saveData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(HyuKolekcjonowanieActivity.this);

        /**
         * Each placeholder sits inside single quotes, so onPreExecute must replace it with an
         * escaped value for the call to stay one string literal per argument.
         */
        String select = "EXEC [dbo].sp_hyu_sp_term_kpl_save '@REFNO','@ADRES_DO','@ADRES_Z','@EANASN','@ILOSC','@USERNAME'";

        String result = "Brak odpowiedzi";
        String kontrolka = "";
        String uwagi = "";

        @Override
        protected JSONArray doInBackground(String... strings) {

            // Runs off the UI thread; null and empty results are told apart in onPostExecute.
            return WebService.getQuery(select, "2019CustomConnectionString");

        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            // The wait dialog is closed before any branch, so it goes away on success, on an empty
            // reply and on a null reply alike.
            if(waitDialog.isShowing()){
                waitDialog.dismiss();
            }

            if (jsonArray != null){
                if(jsonArray.length() > 0){
                    try {
                        // Only the first row is read; its STATUS, KONTROLKA and UWAGI drive
                        // everything below.
                        JSONObject row = jsonArray.getJSONObject(0);

                        this.result = row.optString("STATUS");
                        this.kontrolka = row.optString("KONTROLKA");
                        this.uwagi = row.optString("UWAGI");

                        // KONTROLKA names the field to mark. For example, "ILOSC" puts UWAGI as
                        // the error on uiInputIlosc and selects its text so the next scan replaces
                        // it. Any other value, including empty, only shows UWAGI as a toast, and
                        // only when UWAGI is non-empty.
                        switch (kontrolka){
                            case "EANASN": uiInpuEan.setError(this.uwagi);
                                uiInpuEan.requestFocus();
                                uiInpuEan.selectAll();
                                break;
                            case "ADRES_Z": uiInputAdres.setError(this.uwagi);
                                uiInputAdres.requestFocus();
                                uiInputAdres.selectAll();
                                break;
                            case "ILOSC": uiInputIlosc.setError(this.uwagi);
                                uiInputIlosc.requestFocus();
                                uiInputIlosc.selectAll();
                                break;
                            case "ADRES_DO": uiInputWozek.setError(this.uwagi);
                                uiInputWozek.requestFocus();
                                uiInputWozek.selectAll();
                                break;
                            default:
                                if (this.uwagi.length() > 0){
                                    showTip(this.uwagi);
                                }
                                break;
                        }

                        // Runs after the field handling, so a field can be marked even when STATUS
                        // is OK, just before the form is cleared.
                        if(result.equals("OK")){
                            uiInputWozek.setText("");
                            uiInputIlosc.setText("");
                            uiInputAdres.setText("");
                            uiInpuEan.setText("");

                            uiTextProdukt.setText("...");
                            uiTextIndeks.setText("...");
                            uiTextIlosc.setText("...");
                            uiTextLokalizacja.setText("...");

                            // Resets the row index, then reloads the positions for the same
                            // reference, which is still in the disabled uiInputDyspozycja.
                            myRow = 0;

                            new getData().execute();
                        }
                    }catch (Exception e){
                        // A failure while reading the row or updating views is shown as a toast
                        // and leaves the form as it was.
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            }else {
                // A null result means no usable reply came back, so the form is kept for another
                // try.
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the views are read here
            // and the finished query is ready for the background call.
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();

            // Each placeholder name is replaced on its own; the five calls fill distinct names in
            // the template.
            select = select.replace("@EANASN", sqlEscape(uiInpuEan.getText()));
            select = select.replace("@ADRES_Z", sqlEscape(uiInputAdres.getText()));
            select = select.replace("@ILOSC", sqlEscape(uiInputIlosc.getText()));
            select = select.replace("@ADRES_DO", sqlEscape(uiInputWozek.getText()));
            select = select.replace("@REFNO", sqlEscape(uiInputDyspozycja.getText()));
        }

        /**
         * Same behaviour as the activity's showTip; inside this task it is the one that gets
         * called.
         */
        private void showTip(String message) {
            try {
                Toast.makeText(HyuKolekcjonowanieActivity.this.getBaseContext(), message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes out the current reference with one stored procedure call and resets the screen when
     * the reply says OK.
     */
    private class  confirmData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(HyuKolekcjonowanieActivity.this);

        String select = "EXEC [dbo].sp_hyu_sp_term_zakoncz_kpl '@REFNO'";

        String result = "Brak odpowiedzi";
        String kontrolka = "";
        String uwagi = "";

        @Override
        protected JSONArray doInBackground(String... strings) {

            return WebService.getQuery(select, "2019CustomConnectionString");

        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if(waitDialog.isShowing()){
                waitDialog.dismiss();
            }

            if (jsonArray != null){
                if(jsonArray.length() > 0){
                    try {
                        JSONObject row = jsonArray.getJSONObject(0);

                        this.result = row.optString("STATUS");
                        this.kontrolka = row.optString("KONTROLKA");
                        this.uwagi = row.optString("UWAGI");

                        // Unlike saveData, any non-empty UWAGI is shown here as a toast, whatever
                        // KONTROLKA holds.
                        if (this.uwagi.length() > 0){
                            showTip(this.uwagi);
                        }

                        if(result.equals("OK")){
                            uiInputWozek.setText("");
                            uiInputIlosc.setText("");
                            uiInputAdres.setText("");
                            uiInpuEan.setText("");

                            uiTextProdukt.setText("...");
                            uiTextIndeks.setText("...");
                            uiTextIlosc.setText("...");
                            uiTextLokalizacja.setText("...");

                            // The subtitle loses the dealer count that showCurrentRow added.
                            toolbarBasic.setSubtitle("Kompletacja");

                            // Re-enables the reference field that getData disabled, clears it and
                            // focuses it so a new reference can be entered.
                            uiInputDyspozycja.setEnabled(true);
                            uiInputDyspozycja.setText("");
                            uiInputDyspozycja.requestFocus();
                        }
                    }catch (Exception e){
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            }else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();

            select = select.replace("@REFNO", sqlEscape(uiInputDyspozycja.getText()));
        }
    }

    /**
     * Loads the group list and the positions for the reference in two queries, shows the first
     * position and builds the grouped list in the dialog.
     */
    private class getData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(HyuKolekcjonowanieActivity.this);

        String select = "EXEC [dbo].[sp_hyu_sp_term_pobierz_kpl_poz] '@REFNO', '@USERNAME'";

        /**
         * Returns one fixed group row, whose GRUPA value becomes the header the positions are
         * matched against.
         */
        String select1 = "SELECT 'wszystkie' AS GRUPA";

        boolean somethingToShow = false;
        boolean connectionCorrect = false;

        JSONArray responseGroupArray;
        JSONArray responsePositionsArray;

        StandardExpandListAdapter responseAdapter;
        ArrayList<SsListParent> responseElements;

        @Override
        protected JSONArray doInBackground(String... strings) {

            // connectionCorrect needs both results to be non-null; somethingToShow also needs both
            // to be non-empty, and only that flag lets the dialog be built.
            responseGroupArray = WebService.getQuery(select1, "2019CustomConnectionString");
            responsePositionsArray = WebService.getQuery(select, "2019CustomConnectionString");

            if(responseGroupArray != null && responsePositionsArray != null) {
                connectionCorrect = true;
                if (responseGroupArray.length() > 0 && responsePositionsArray.length() > 0) {
                    somethingToShow = true;
                }
            }

            // Only the positions are handed to onPostExecute; the group rows are read later from
            // responseGroupArray.
            return responsePositionsArray;
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();

            select = select.replace("@REFNO", sqlEscape(uiInputDyspozycja.getText()));
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if(waitDialog.isShowing()){
                waitDialog.dismiss();
            }
            if (jsonArray != null){
                if(jsonArray.length() > 0){
                    try {
                        // Resets the index before the new rows replace the old ones, so the first
                        // position is shown.
                        myRow = 0;
                        allRows = jsonArray;

                        showCurrentRow();

                        // Locks the reference while its positions are on screen; confirmData
                        // re-enables it.
                        uiInputDyspozycja.setEnabled(false);

                        // A nested try, so a failure while building the dialog still leaves the
                        // loaded row on screen.
                        try {
                            if(somethingToShow) {
                                dialog.setContentView(R.layout.dialog_cat_list);
                                dialog.setTitle("");
                                ExpandableListView expandableListView = (ExpandableListView)dialog.findViewById(R.id.pozycjeNIezrealizowane);

                                expandableListView.setVisibility(View.VISIBLE);

                                responseElements = SetStandardGroups();
                                responseAdapter = new StandardExpandListAdapter(HyuKolekcjonowanieActivity.this, responseElements);

                                expandableListView.setAdapter(responseAdapter);

                                // Expands every group, so all positions are visible as soon as the
                                // dialog opens.
                                for(int i=0; i < responseElements.size(); i++) {
                                    expandableListView.expandGroup(i);
                                }

                                buttonLista.setEnabled(true);
                            }
                        }catch (Exception e){
                            showTip("Błąd dialog: " + e.getLocalizedMessage());
                        }

                    }catch (Exception e){
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                }else {
                    // An empty list for the reference closes the activity after the toast.
                    showTip("Brak pozycji na dyspozycji.");
                    HyuKolekcjonowanieActivity.this.finish();
                }
            }else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        /**
         * Builds one parent per group row. Its children are the positions whose GRUPA contains the
         * group's GRUPA as a substring, not an exact match: a group "A" takes positions from "A"
         * and "AB". A position with no GRUPA reads as "" and matches no non-empty group.
         */
        ArrayList<SsListParent> SetStandardGroups() {
            ArrayList<SsListParent> list = new ArrayList<>();
            ArrayList<SsListChild> list2 = new ArrayList<>();

            try {
                SsListParent tmpParent;
                SsListChild tmpChild;
                JSONObject row;
                JSONObject rowC;
                int rows = responseGroupArray.length();
                int rowsC = responsePositionsArray.length();

                for(int i=0; i < rows; i++) {
                    row = responseGroupArray.getJSONObject(i);

                    tmpParent = new SsListParent();

                    tmpParent.setHeader(row.optString("GRUPA"));

                    for(int j=0; j < rowsC; j++) {
                        rowC = responsePositionsArray.getJSONObject(j);

                        if (rowC.optString("GRUPA").contains(row.optString("GRUPA"))) {
                            // Passes NAZWAAS, INDEKS, ADRES, an empty string, the fixed label and
                            // ILOSC, in that order.
                            tmpChild = new SsListChild(
                                    rowC.optString("NAZWAAS"),
                                    rowC.optString("INDEKS"),
                                    rowC.optString("ADRES"),
                                    "",
                                    "Ilość:",
                                    rowC.optString("ILOSC")
                            );

                            list2.add(tmpChild);
                        }
                    }

                    tmpParent.setItems(list2);

                    list.add(tmpParent);

                    // Starts a new list for the next group rather than clearing the one just
                    // passed to setItems.
                    list2 = new ArrayList<>();
                }

            } catch (Exception e) {
                // On any exception the error is logged, and the groups built so far are returned.
                Diagnostics.error("SIMPLE_LIST",e.getMessage());
            }

            return list;
        }
    }

}
