/*
 * Runs a picking screen driven by three background tasks that share the activity's views and the
 * allRows/myRow cursor. Entering a reference in uiInputDyspozycja and releasing Enter runs
 * getData, which loads that reference's rows through WebService.getQuery into allRows, shows one
 * row with showCurrentRow and builds a grouped list for the list dialog. Filling the four inputs
 * and releasing Enter on uiInputIlosc runs saveData; it either marks the input named by the
 * server's KONTROLKA or, on STATUS "OK", reloads the rows. The finish button asks for confirmation
 * and runs confirmData, which on "OK" clears the whole form and unlocks the reference field.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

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

public class JagKolekcjonowanieActivity extends AppCompatActivity {
    @BindView(R.id.toolbarBasic)
    Toolbar toolbarBasic;
    @BindView(R.id.uiInputDyspozycja)
    MaterialEditText uiInputDyspozycja;
    @BindView(R.id.uiTextProdukt)
    TextView uiTextProdukt;
    @BindView(R.id.uiTextIndeks)
    TextView uiTextIndeks;
    @BindView(R.id.uiTextIlosc)
    TextView uiTextIlosc;
    @BindView(R.id.uiTextLokalizacja)
    TextView uiTextLokalizacja;
    @BindView(R.id.uiInputWozek)
    MaterialEditText uiInputWozek;
    @BindView(R.id.uiInputAdres)
    MaterialEditText uiInputAdres;
    @BindView(R.id.uiInpuEan)
    MaterialEditText uiInpuEan;
    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.buttonLista)
    Button buttonLista;
    @BindView(R.id.buttonNext)
    Button buttonNext;
    /**
     * One Dialog reused for the positions list; only getData sets its content, and it does so
     * again on each fetch that has rows to show.
     */
    Dialog dialog;
    /**
     * Rows of the current reference, replaced on each fetch with rows. It stays null until the
     * first fetch returns rows, and buttonNext checks for that null.
     */
    JSONArray allRows;
    /**
     * Index into allRows of the row on screen. showCurrentRow resets it to 0 once it reaches the
     * row count.
     */
    int myRow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_hyu_kolekcjonowanie);
        ButterKnife.bind(this);
        dialog = new Dialog(this);
        uiInputDyspozycja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking for ACTION_UP fires once per key press instead of on both down and up.
                // Returning false below lets the key still reach the field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (uiInputDyspozycja.getText().length() > 0) {
                        new getData().execute();
                    }
                }
                return false;
            }
        });
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // All four inputs must hold text before a save is sent; with any field empty
                    // only a toast is shown and nothing is sent.
                    if (uiInputWozek.getText().length() > 0 && uiInpuEan.getText().length() > 0 && uiInputIlosc.getText().length() > 0 && uiInputAdres.getText().length() > 0) {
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
                if (allRows == null) {
                    return;
                }
                // Moves to the next row and wraps. With 3 rows, myRow 2 becomes 3, and
                // showCurrentRow turns it into 0.
                myRow += 1;
                showCurrentRow();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before closing the reference; only the positive button
                // starts confirmData.
                AlertDialog.Builder builder = new AlertDialog.Builder(JagKolekcjonowanieActivity.this);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        new confirmData().execute();
                    }
                });
                builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });
                builder.setMessage("Czy na pewno chcesz zakończyć?").setTitle("Zakończ");
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    // Escapes single quotes so user input stays inside the quoted SQL literal
    private static String sqlLiteral(CharSequence value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Shows a long toast and swallows any exception, so a failed toast never breaks a task
     * callback.
     */
    private void showTip(String text) {
        try {
            Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }

    /**
     * Fills the four labels from the NAZWAAS, INDEKS, ILOSC and ADRES fields of row myRow and puts
     * ILOSCD in the subtitle. It then empties all inputs and focuses uiInputWozek, the first field
     * of the entry order. allRows must not be null here.
     */
    private void showCurrentRow() {
        try {
            // Wrap check runs before any read, so an index past the end never reaches
            // getJSONObject.
            if (myRow >= allRows.length()) {
                myRow = 0;
            }
            uiTextProdukt.setText(allRows.getJSONObject(myRow).optString("NAZWAAS"));
            uiTextIndeks.setText(allRows.getJSONObject(myRow).optString("INDEKS"));
            uiTextIlosc.setText(allRows.getJSONObject(myRow).optString("ILOSC"));
            uiTextLokalizacja.setText(allRows.getJSONObject(myRow).optString("ADRES"));
            toolbarBasic.setSubtitle("Kompletacja - " + allRows.getJSONObject(myRow).optString("ILOSCD") + "dealerów");
            uiInpuEan.setText("");
            uiInputAdres.setText("");
            uiInputIlosc.setText("");
            uiInputWozek.setText("");
            uiInputWozek.requestFocus();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the current reference on the server and, on STATUS "OK", returns the screen to its
     * empty starting state.
     */
    private class confirmData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(JagKolekcjonowanieActivity.this);
        String select = "EXEC [dbo].sp_jag_sp_term_zakoncz_kpl '@REFNO'";
        String result = "Brak odpowiedzi";
        String kontrolka = "";
        String uwagi = "";

        @Override
        protected JSONArray doInBackground(String... strings) {

            return WebService.getQuery(select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            this.waitDialog.setMessage("Proszę czekać...");
            this.waitDialog.show();
            select = select.replace("@REFNO", sqlLiteral(uiInputDyspozycja.getText()));

        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            // A null result means no usable reply. An empty array means the server answered with
            // no rows, and each case gets its own toast.
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    try {
                        // Only the first row matters; STATUS, KONTROLKA and UWAGI are read from
                        // it, and optString yields "" for any missing key.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        result = jsonObject.optString("STATUS");
                        kontrolka = jsonObject.optString("KONTROLKA");
                        uwagi = jsonObject.optString("UWAGI");
                        if (uwagi.length() > 0) {
                            showTip(uwagi);
                        }
                        // Any other STATUS leaves the form as it is, so the user can retry. On
                        // "OK" the reference field, disabled by getData, becomes editable again.
                        if(result.equals("OK")) {
                            uiInputWozek.setText("");
                            uiInputIlosc.setText("");
                            uiInputAdres.setText("");
                            uiInpuEan.setText("");
                            uiTextProdukt.setText("...");
                            uiTextIndeks.setText("...");
                            uiTextIlosc.setText("...");
                            uiTextLokalizacja.setText("...");
                            toolbarBasic.setSubtitle("Kompletacja");
                            uiInputDyspozycja.setEnabled(true);
                            uiInputDyspozycja.setText("");
                            uiInputDyspozycja.requestFocus();
                        }
                    } catch (Exception x) {
                        showTip("Błąd podstawienia: " + x.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /**
     * Sends one picked line (reference, both addresses, EAN and quantity) and reacts to the
     * server's verdict on the first row returned.
     */
    private class saveData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(JagKolekcjonowanieActivity.this);
        String select = "EXEC [dbo].sp_jag_sp_term_kpl_save '@REFNO','@ADRES_DO','@ADRES_Z','@EANASN','@ILOSC','@USERNAME'";
        String result = "Brak odpowiedzi";
        String kontrolka = "";
        String uwagi = "";

        @Override
        protected JSONArray doInBackground(String... strings) {

            return WebService.getQuery(select, "JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            this.waitDialog.setMessage("Proszę czekać...");
            this.waitDialog.show();
            // Each input goes into its own placeholder through sqlLiteral. uiInputWozek fills
            // @ADRES_DO and uiInputAdres fills @ADRES_Z.
            select = select.replace("@EANASN", sqlLiteral(uiInpuEan.getText()));
            select = select.replace("@ADRES_Z", sqlLiteral(uiInputAdres.getText()));
            select = select.replace("@ILOSC", sqlLiteral(uiInputIlosc.getText()));
            select = select.replace("@ADRES_DO", sqlLiteral(uiInputWozek.getText()));
            select = select.replace("@REFNO", sqlLiteral(uiInputDyspozycja.getText()));

        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        result = jsonObject.optString("STATUS");
                        kontrolka = jsonObject.optString("KONTROLKA");
                        uwagi = jsonObject.optString("UWAGI");
                        // KONTROLKA names the input the server rejected. That input gets UWAGI as
                        // its error, takes focus and selects its text, so the next scan replaces
                        // it. Any other value, including "", only shows UWAGI as a toast when it
                        // is non-empty.
                        switch (kontrolka) {
                            case "EANASN":
                                uiInpuEan.setError(uwagi);
                                uiInpuEan.requestFocus();
                                uiInpuEan.selectAll();
                                break;
                            case "ADRES_Z":
                                uiInputAdres.setError(uwagi);
                                uiInputAdres.requestFocus();
                                uiInputAdres.selectAll();
                                break;
                            case "ILOSC":
                                uiInputIlosc.setError(uwagi);
                                uiInputIlosc.requestFocus();
                                uiInputIlosc.selectAll();
                                break;
                            case "ADRES_DO":
                                uiInputWozek.setError(uwagi);
                                uiInputWozek.requestFocus();
                                uiInputWozek.selectAll();
                                break;
                            default:
                                if (uwagi.length() > 0) {
                                    showTip(uwagi);
                                }
                                break;
                        }
                        // STATUS is checked apart from the switch, so a reply can flag a field and
                        // still count as saved.
                        if(result.equals("OK")) {
                            uiInputWozek.setText("");
                            uiInputIlosc.setText("");
                            uiInputAdres.setText("");
                            uiInpuEan.setText("");
                            uiTextProdukt.setText("...");
                            uiTextIndeks.setText("...");
                            uiTextIlosc.setText("...");
                            uiTextLokalizacja.setText("...");
                            // On success the rows are fetched again, so the display follows what
                            // the server still has open for this reference; getData also resets
                            // myRow to 0.
                            myRow = 0;
                            new getData().execute();
                        }
                    } catch (Exception x) {
                        showTip("Błąd podstawienia: " + x.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        /**
         * Shadows the activity's showTip with the same behaviour, so calls inside this task
         * resolve here.
         */
        private void showTip(String text) {
            try {
                Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Loads the rows for the entered reference plus a group list, then fills the row display and
     * the list dialog.
     */
    private class getData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(JagKolekcjonowanieActivity.this);
        String select = "EXEC [dbo].[sp_jag_sp_term_pobierz_kpl_poz] '@REFNO', '@USERNAME'";
        /**
         * Fixed query that returns one row, GRUPA = 'wszystkie', used as the list's only group
         * header.
         */
        String select1 = "SELECT 'wszystkie' AS GRUPA";
        JSONArray responsePositionsArray;
        JSONArray responseGroupArray;
        StandardExpandListAdapter responseAdapter;
        ArrayList<SsListParent> responseElements;
        boolean somethingToShow = false;
        boolean connectionCorrect = false;

        @Override
        protected JSONArray doInBackground(String... strings) {

            // The two queries run one after the other on the worker thread. somethingToShow needs
            // both to return at least one row.
            responseGroupArray = WebService.getQuery(select1, "JAGCustomConnectionString");
            responsePositionsArray = WebService.getQuery(select, "JAGCustomConnectionString");
            if (responseGroupArray != null && responsePositionsArray != null) {
                connectionCorrect = true;
                if (responseGroupArray.length() > 0 && responsePositionsArray.length() > 0) {
                    somethingToShow = true;
                }
            }
            // Only the positions go to onPostExecute; the group array stays in a field for
            // SetStandardGroups.
            return responsePositionsArray;
        }

        @Override
        protected void onPreExecute() {
            this.waitDialog.setMessage("Proszę czekać...");
            this.waitDialog.show();
            select = select.replace("@REFNO", sqlLiteral(uiInputDyspozycja.getText()));

        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            // Null gives a toast and keeps the screen. An empty result gives a toast and finish()
            // closes the activity.
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    try {
                        myRow = 0;
                        allRows = jsonArray;
                        showCurrentRow();
                        // Locks the reference while its rows are being picked; confirmData's "OK"
                        // unlocks it.
                        uiInputDyspozycja.setEnabled(false);
                        try {
                            // The dialog is rebuilt only when both queries returned rows;
                            // otherwise it keeps its earlier content and buttonLista is left as it
                            // was.
                            if (somethingToShow) {
                                dialog.setContentView(R.layout.dialog_cat_list);
                                dialog.setTitle("");
                                ExpandableListView expandableListView = dialog.findViewById(R.id.pozycjeNIezrealizowane);
                                expandableListView.setVisibility(View.VISIBLE);
                                responseElements = SetStandardGroups();
                                responseAdapter = new StandardExpandListAdapter(JagKolekcjonowanieActivity.this, responseElements);
                                expandableListView.setAdapter(responseAdapter);
                                // Expands every group, so all positions are visible as soon as the
                                // dialog opens.
                                for (int i = 0; i < responseElements.size(); i++) {
                                    expandableListView.expandGroup(i);
                                }
                                buttonLista.setEnabled(true);
                            }
                        } catch (Exception x) {
                            showTip("Błąd dialog: " + x.getLocalizedMessage());
                        }
                    } catch (Exception x) {
                        showTip("Błąd podstawienia: " + x.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak pozycji na dyspozycji.");
                    finish();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        /**
         * Builds one parent per group row and adds each position whose GRUPA contains the group
         * name as a substring. For example, header "A" collects positions with GRUPA "A" and "AB",
         * so one position can fall under several groups. On any exception it logs and returns the
         * groups built so far.
         */
        ArrayList<SsListParent> SetStandardGroups() {
            ArrayList<SsListParent> allGroups = new ArrayList<>();
            ArrayList<SsListChild> childList = new ArrayList<>();
            try {
                int groupsNumber = responseGroupArray.length();
                int childNumber = responsePositionsArray.length();
                for (int i = 0; i < groupsNumber; i++) {
                    JSONObject singleGroup = responseGroupArray.getJSONObject(i);
                    SsListParent ssListParent = new SsListParent();
                    ssListParent.setHeader(singleGroup.optString("GRUPA"));
                    for (int j = 0; j < childNumber; j++) {
                        JSONObject singleChild = responsePositionsArray.getJSONObject(j);
                        if (singleChild.optString("GRUPA").contains(singleGroup.optString("GRUPA"))) {
                            childList.add(new SsListChild(singleChild.optString("NAZWAAS"), singleChild.optString("INDEKS"), singleChild.optString("ADRES"), "", "Ilość:", singleChild.optString("ILOSC")));
                        }
                    }
                    ssListParent.setItems(childList);
                    allGroups.add(ssListParent);
                    // A fresh list per group keeps the parents from sharing and growing one child
                    // list.
                    childList = new ArrayList<>();
                }
            } catch (Exception x) {
                Diagnostics.error("SIMPLE_LIST", x.getMessage());
            }
            return allGroups;
        }
    }
}
