/*
 * Runs a warehouse picking screen for one order, line by line, against a web service. A dialog
 * asks for an order number, then getOrder loads the order header and a document number, and
 * getOrderPositions loads its lines. showPositionAt shows one line, keeps the expected codes and
 * the remaining quantity, and clamps the shared index cPosition. saveDocumentOrJump either saves
 * the scanned line and reloads the lines, or only moves one line forward or back when the form is
 * incomplete. The finish button asks for a target location and sends it to the server until the
 * server gives a non-null answer.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardExpandListAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each background task below reads and writes the activity's fields, so a line can only be saved
 * after getOrder has set cRefno, cLicznik and cRefnoZlecenia.
 */
public class wabarKPLActivity extends AppCompatActivity {

    /**
     * Scrolled back to the top after each save or jump.
     */
    private ScrollView mainView;
    private TextView uiNazwa;
    private TextView uiIndeks;
    private TextView uiIloscDoWydania;
    private TextView uiNumerZlecenia;
    private TextView uiKontrahent;
    private TextView uiLokalizacja;
    private TextView uiIloscStan;
    private MaterialEditText uiInputEan;
    private MaterialEditText uiInputIlosc;
    private MaterialEditText uiInputLokalizacja;
    private Button uiButtonNastepna;
    private Button uiButtonPoprzednia;
    private Button uiButtonKoniec;
    /**
     * Target location sent with every saved line. It is set to "0" when the order remarks are
     * confirmed, and replaced by the operator's entry in the finishing dialog.
     */
    private String dataLokalizacjaDocelowa;

    /**
     * Lines of the current order as returned by the server. The list is replaced after each
     * successful save, and showPositionAt reads rows from it by index.
     */
    private JSONArray cPositonsOfOrder;
    /**
     * Index into cPositonsOfOrder of the shown line. showPositionAt keeps it within the array
     * bounds.
     */
    private Integer cPosition;
    /**
     * Document number from getOrder, passed unchanged to each line save.
     */
    private String cLicznik;
    private String cRefno;
    /**
     * Order key taken from the REFNO column up to the first dot. It stays null until an order has
     * loaded, which blocks the finish button.
     */
    private String cRefnoZlecenia;
    /**
     * Text typed in the order dialog. An empty value or one of three characters or fewer loads the
     * default order instead of a numbered one.
     */
    private String cZlecenieNumer;
    private AlertDialog alertDialog;
    /**
     * Quantity still to pick for the shown line, parsed from POZOSTALO. The quantity field is
     * checked against it.
     */
    private Double cPozostalo;
    /**
     * Expiry date normalised by sprawdzDateWaznosci. It is empty when the field is blank or
     * unparsable.
     */
    private String cTerminWaznosciString = "";


    @BindView(R.id.wzzTerminEdit)
    MaterialEditText wzzTerminEdit;
    @BindView(R.id.wzzSeriaEdit)
    MaterialEditText wzzSeriaEdit;
    @BindView(R.id.ToolbarPZZ)
    Toolbar ToolbarKPL;

    Unbinder unbinder;
    /**
     * Two codes are accepted for the shown line, the EANASN and KODPCN columns of its row. Both
     * are cleared after a save until the lines reload.
     */
    private String correctEAN = "";
    private String opakEAN = "";

    /**
     * Non-lenient yyyy.MM.dd parser used both to check and to reformat the expiry date, so a day
     * or month out of range fails instead of rolling over.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));


    /**
     * Binds views, wires the listeners, then opens the order dialog. The dialog is asynchronous,
     * so cPosition is set to 0 before any order data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wabar_kpl);

        unbinder = ButterKnife.bind(this);

        mainView = (ScrollView) findViewById(R.id.scrollViewWZZ);
        uiNazwa = (TextView) findViewById(R.id.wzzProductName);
        uiIndeks = (TextView) findViewById(R.id.wzzProductIndeks);
        uiIloscDoWydania = (TextView) findViewById(R.id.wzzIlosc);
        uiIloscStan = (TextView) findViewById(R.id.wzzIloscStan);
        uiNumerZlecenia = (TextView) findViewById(R.id.wzzOrderID);
        uiKontrahent = (TextView) findViewById(R.id.wzzKontra);
        uiLokalizacja = (TextView) findViewById(R.id.wzzLokalizacja);
        uiInputEan = (MaterialEditText) findViewById(R.id.wzzEanEdit);
        uiInputIlosc = (MaterialEditText) findViewById(R.id.wzzIloscEdit);
        uiInputLokalizacja = (MaterialEditText) findViewById(R.id.wzzLokalizacjaEdit);
        uiButtonNastepna = (Button) findViewById(R.id.button_wzz_next);
        uiButtonPoprzednia = (Button) findViewById(R.id.button_wzz_prev);
        uiButtonKoniec = (Button) findViewById(R.id.button_wzz_save);

        // Finishing needs a loaded order, and the button must not be disabled by a save that is
        // still running.
        uiButtonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiButtonKoniec.isEnabled() && cRefnoZlecenia != null) {
                    pokazZapytanieLokalizacja();
                }
            }
        });

        // "+" moves to the next line and "-" to the previous one, but only when the form is
        // incomplete. A complete form is saved instead (see saveDocumentOrJump).
        uiButtonNastepna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiButtonNastepna.isEnabled()) {
                    new saveDocumentOrJump().execute("+");
                }

            }
        });

        uiButtonPoprzednia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiButtonPoprzednia.isEnabled()) {
                    new saveDocumentOrJump().execute("-");
                }

            }
        });

        // Handles Enter on key release only. A code matching neither accepted code is cleared and
        // flagged, while a match moves focus to the quantity. Enter is consumed either way.
        uiInputEan.setOnKeyListener(new View.OnKeyListener() {
                                        @Override
                                        public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                            if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (i == KeyEvent.KEYCODE_ENTER)) {

                                                if (!correctEAN.equals(uiInputEan.getText().toString()) && !opakEAN.equals(uiInputEan.getText().toString())) {
                                                    uiInputEan.setText("");
                                                    uiInputEan.setError(getString(R.string.pz_z_wrong_aso));
                                                    uiInputEan.requestFocus();
                                                    Toast.makeText(wabarKPLActivity.this, getString(R.string.pz_z_wrong_aso), Toast.LENGTH_LONG).show();
                                                } else {
                                                    uiInputIlosc.requestFocus();
                                                }

                                                return true;
                                            } else {
                                                return false;
                                            }
                                        }
                                    }
        );

        // Checks the quantity when the field loses focus. For example, with 5 remaining, 7 is
        // rejected and focus returns with the text selected, 3 only raises a warning, and 5
        // passes.
        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    //Sprawdzenie poprawności wprowadzonych danych
                    try {
                        // Any parse failure, or a null cPozostalo before a line is shown, lands in
                        // the catch below and clears the field.
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_przekroczona));
                            Toast.makeText(wabarKPLActivity.this, getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                            uiInputIlosc.requestFocus();
                            uiInputIlosc.selectAll();
                        } else {
                            if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                                uiInputIlosc.setError(getString(R.string.pz_ilosc_zbytNiska));
                                Toast.makeText(wabarKPLActivity.this, getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (Exception o) {
                        // The field's helper text is reused as the error message.
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }


                }

            }
        });

        // The result is kept in cTerminWaznosciString for the next save.
        wzzTerminEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
                }

            }
        });

        uiInputLokalizacja.requestFocus();
        pokazZapytanie();
        cPosition = 0;

    }


    /**
     * Builds the order-number prompt. It cannot be cancelled, so the only ways out are to pick a
     * numbered order or to request the default one. Every path starts getOrder.
     */
    private void pokazZapytanie() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        // Enter in the dialog acts like the positive button, but also dismisses the dialog itself,
        // because a key event does not close it the way a button does.
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Only the key code is checked here, not the action.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

                    cZlecenieNumer = userInput.getText().toString();

                    alertDialog.dismiss();

                    new getOrder().execute();
                }
                return false;
            }

        });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.pz_numer_dok_wybierz), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

                                cZlecenieNumer = userInput.getText().toString();

                                new getOrder().execute();

                            }
                        }

                )
                .setNegativeButton(getString(R.string.pz_numer_dok_nowy), new DialogInterface.OnClickListener() {
                    // The "new" choice clears the number, so getOrder falls back to the
                    // parameterless request.
                    public void onClick(DialogInterface dialog, int id) {
                        cZlecenieNumer = "";
                        new getOrder().execute();
                    }
                });


        // Kept in a field so the key listener above can dismiss it.
        alertDialog = alertDialogBuilder.create();

        alertDialog.show();


    }

    /**
     * Loads the order header on a worker thread. On success it shows the remarks, stores the order
     * key and chains to getOrderPositions.
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * cRefno and cLicznik are fetched before the order itself and written from this worker
         * thread. Later saves send both values.
         */
        @Override
        protected JSONArray doInBackground(String... params) {

            //pobierz refno i licznik dla zlecenia
            cRefno = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0", "ZLK", "#RRRR-#MM-#XXXXX#TYP");

            // For example, "1234" requests that order, while "" or "123" calls the parameterless
            // variant.
            if (cZlecenieNumer.length() > 3) {
                return WebService.inters_get_KPLZ(cZlecenieNumer);
            } else {
                return WebService.inters_get_KPLZ();
            }
        }

        /**
         * A null response shows an error and keeps the screen open. An empty array means there is
         * nothing to pick, so the activity backs out.
         */
        @Override
        protected void onPostExecute(JSONArray response) {
            try {
                if (response != null) {
                    if (response.length() > 0) {

                        try {
                            // Only the first row is used for the header, the remarks and the key.
                            JSONObject row = response.getJSONObject(0);
                            uiNumerZlecenia.setText(row.optString("NRDOKUMENTU"));
                            uiKontrahent.setText(row.optString("KONTRAHENT"));

                            //uwagi
                            new AlertDialog.Builder(wabarKPLActivity.this)
                                    .setTitle(getString(R.string.pz_uwagi))
                                    .setMessage(row.optString("UWAGI"))
                                    .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                        // Confirming the remarks enables scanning and sets the
                                        // default target location.
                                        public void onClick(DialogInterface dialog, int which) {

                                            uiInputEan.setEnabled(true);
                                            uiInputLokalizacja.requestFocus();
                                            dataLokalizacjaDocelowa = "0";
                                        }
                                    }).show();

                            //wyciągnij refno dokumentu
                            if (row.optString("REFNO").contains(".")) {
                                // Drops everything from the first dot, so "123.0" becomes "123". A
                                // value without a dot is kept whole.
                                cRefnoZlecenia = row.optString("REFNO").substring(0, row.optString("REFNO").indexOf('.'));
                            } else {
                                cRefnoZlecenia = row.optString("REFNO");
                            }
                            //dodaj pozycje zlecenia
                            new getOrderPositions().execute();
                        } catch (Exception e) {
                            // Any JSON failure while reading the header ends here, and the order
                            // lines are not requested.
                            Toast.makeText(wabarKPLActivity.this, getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //pokaż info
                        Toast.makeText(wabarKPLActivity.this, getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                } else {
                    Toast.makeText(wabarKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Saves or navigates, depending on whether the form is complete. All three buttons are
     * disabled for the duration, and showPositionAt is what enables them again.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable> {

        String dataInputEan;
        String dataInputIlosc;
        String dataInputLokalizacja;
        String dataInputSeria;
        String dataInputTermin;

        /**
         * Decided on the UI thread in onPreExecute and read by both later stages.
         */
        boolean formCorrect = false;
        /**
         * Set in doInBackground from the direction argument and read in onPostExecute.
         */
        boolean goBack = false;

        /**
         * Inputs are copied here on the UI thread because doInBackground must not read views.
         */
        @Override
        protected void onPreExecute() {
            uiButtonNastepna.setEnabled(false);
            uiButtonPoprzednia.setEnabled(false);
            uiButtonKoniec.setEnabled(false);

            dataInputEan = uiInputEan.getText().toString();
            dataInputIlosc = uiInputIlosc.getText().toString();
            dataInputLokalizacja = uiInputLokalizacja.getText().toString();
            dataInputSeria = wzzSeriaEdit.getText().toString();
            // Re-parses the date so the field's current text is used even if it never lost focus.
            sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
            // Any literal "null" text in the date string is removed before sending.
            dataInputTermin = cTerminWaznosciString.replace("null", "");

            // A save needs a quantity, a location and a code, and the code must match one of the
            // two accepted values. Otherwise formCorrect stays false and the task only navigates.
            if (dataInputIlosc.length() > 0 && dataInputLokalizacja.length() > 0 && dataInputEan.length() > 0) {
                if ((dataInputEan.equals(correctEAN) || dataInputEan.equals(opakEAN))) {
                    formCorrect = true;
                    // The inputs are cleared up front once they have been captured for sending.
                    uiInputLokalizacja.setText("");
                    uiInputEan.setText("");

                    wzzSeriaEdit.setText("");
                    wzzTerminEdit.setText("");
                }
            }
        }

        @Override
        protected SsDataTable doInBackground(String... params) {

            // Any argument other than "-" counts as forward.
            if (params[0].equalsIgnoreCase("-")) {
                goBack = true;
            }

            // Nothing is sent for an incomplete form, so onPostExecute gets null and takes the
            // navigation branch.
            if (formCorrect) {
                return WebService.inters_save_KPLZ(dataInputLokalizacja, dataLokalizacjaDocelowa, dataInputIlosc, dataInputEan, cRefnoZlecenia, cRefno, cLicznik, dataInputSeria, dataInputTermin);
            }

            return null;
        }

        /**
         * After a save the lines reload, which shows the first line again and re-enables the
         * buttons. A failed reload backs out of the screen instead.
         */
        @Override
        protected void onPostExecute(SsDataTable response) {
            try {
                //przeskocz widok na gore
                mainView.fullScroll(View.FOCUS_UP);

                if (formCorrect) {
                    // Started before the result is read, so the line list refreshes even when the
                    // server rejects the line.
                    new getOrderPositions().execute();

                    //resetuj kody
                    correctEAN = "";
                    // Cleared so no code matches until the reloaded line sets new ones.
                    opakEAN = "";


                    if (response != null) {
                        if (response.Table().length() > 0) {
                            try {
                                // The first row's ACH column selects the message. "1" means saved,
                                // "L" a wrong address, "A" no stock at the location, "I" not
                                // enough stock for the given series and expiry date. Any other
                                // value shows the server's TYTUL text.
                                if (response.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                    Toast.makeText(wabarKPLActivity.this, getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (response.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                        Toast.makeText(wabarKPLActivity.this, getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (response.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                            Toast.makeText(wabarKPLActivity.this, "Brak asortymentu na wskazanej lokalizacji.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (response.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                                Toast.makeText(wabarKPLActivity.this, "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach.", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(wabarKPLActivity.this, response.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(wabarKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(wabarKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(wabarKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Moves one step in the chosen direction. showPositionAt clamps the result, so
                    // at the first or last line the index stays put.
                    if (goBack) {
                        cPosition--;
                    } else {
                        cPosition++;
                    }

                    showPositionAt(cPosition);

                    uiButtonNastepna.setEnabled(true);
                    uiButtonPoprzednia.setEnabled(true);
                    uiButtonKoniec.setEnabled(true);
                }

            } catch (Exception e) {

            }
        }

    }

    /**
     * Fetches the lines of the current order by cRefnoZlecenia and always starts display at the
     * first one. An empty list, a malformed first row or a null response backs out of the
     * activity.
     */
    private class getOrderPositions extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            // Reads cRefnoZlecenia, so this task must start only after getOrder has set it.
            return WebService.wabar_get_KPLZ_positions(cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            try {
                if (response != null) {
                    if (response.length() > 0) {
                        try {
                            cPositonsOfOrder = response;
                            // Reads the first row only as a check, so a non-object first element
                            // triggers the "no lines" exit.
                            cPositonsOfOrder.getJSONObject(0);
                            showPositionAt(0);

                        } catch (Exception e) {
                            Toast.makeText(wabarKPLActivity.this, getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }

                    } else {
                        Toast.makeText(wabarKPLActivity.this, getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                    Toast.makeText(wabarKPLActivity.this, "Błąd sieci", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

        }


    }

    /**
     * Sends the chosen target location for the order. A non-null reply finishes the activity, and
     * a null one opens the location prompt again.
     */
    private class chceckLocation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return WebService.setLocationDocKpl(dataLokalizacjaDocelowa, cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(String response) {
            if (response != null) {
                Toast.makeText(wabarKPLActivity.this, "Lokalizacja poprawna, skompletowano.", Toast.LENGTH_SHORT).show();
                onBackPressed();
            } else {
                pokazZapytanieLokalizacja();
            }
        }

    }

    /**
     * Clamps the index, for example 5 becomes 3 and -1 becomes 0 with four lines. It then fills
     * the views and the expected codes from that row. Any exception, such as a non-numeric
     * POZOSTALO or no loaded lines, is swallowed and stops the update at that step.
     */
    private void showPositionAt(int position) {

        try {
            cPosition = position;

            if (cPosition < 0) {
                cPosition = 0;
            }

            if (cPosition >= cPositonsOfOrder.length()) {
                cPosition = cPositonsOfOrder.length() - 1;
            }

            // The title shows how many lines the server returned.
            ToolbarKPL.setTitle("Kompl. (Pozostało: " + cPositonsOfOrder.length() + ")");

            JSONObject row = cPositonsOfOrder.getJSONObject(cPosition);
            //pokaż pozycje
            uiNazwa.setText(row.optString("NAZWAAS"));
            uiIndeks.setText(row.optString("INDEKS"));
            uiIloscDoWydania.setText(row.optString("POZOSTALO"));
            uiIloscStan.setText(row.optString("STAN"));
            uiInputIlosc.setText(row.optString("POZOSTALO"));
            // Sets the quantity limit used by the quantity focus check.
            cPozostalo = Double.parseDouble(row.optString("POZOSTALO"));
            uiLokalizacja.setText(row.optString("ADRES"));
            // These two become the only codes the scanner listener and the save accept.
            correctEAN = row.optString("EANASN");
            opakEAN = row.optString("KODPCN");

            // Clears the previous line's entries so they cannot be saved against this line.
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputEan.setEnabled(true);
            uiInputLokalizacja.requestFocus();

            wzzSeriaEdit.setText("");
            wzzTerminEdit.setText("");

            // Re-enables the buttons that saveDocumentOrJump disabled.
            uiButtonNastepna.setEnabled(true);
            uiButtonPoprzednia.setEnabled(true);
            uiButtonKoniec.setEnabled(true);
        } catch (Exception e) {

        }

    }


    /**
     * Prompts for the target location when finishing. The dialog cannot be cancelled, and
     * chceckLocation reopens it after a null reply.
     */
    private void pokazZapytanieLokalizacja() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.elements_inters_alert_lok_kompl, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

                        // Overwrites the default "0" set when the remarks were confirmed.
                        dataLokalizacjaDocelowa = userInput.getText().toString();

                        new chceckLocation().execute();

                    }
                });

        alertDialogBuilder.create().show();

    }

    /**
     * Runs two custom queries, params[0] for group headers and params[1] for rows. It shows them
     * in a dialog as an expandable list with every group opened.
     */
    private class buildList extends AsyncTask<String, Void, String> {

        /**
         * True only when both queries return at least one row.
         */
        boolean somethingToShow = false;

        /**
         * True when both queries return non-null arrays, even if they are empty.
         */
        boolean connectionCorrect = false;


        JSONArray responseGroupArray;
        JSONArray responsePositionsArray;

        ArrayList<SsListParent> responseElements;
        StandardExpandListAdapter responseAdapter;

        @Override
        protected String doInBackground(String... params) {
            try {

                // An exception from either query is logged, and both flags stay at the values
                // reached so far.
                responseGroupArray = WebService.getCustomQuery(params[0]);
                responsePositionsArray = WebService.getCustomQuery(params[1]);

                if (responseGroupArray != null && responsePositionsArray != null) {
                    connectionCorrect = true;

                    if (responseGroupArray.length() > 0 && responsePositionsArray.length() > 0) {
                        somethingToShow = true;
                    }
                }

            } catch (Exception e) {
                Diagnostics.error("SIMPLE_LIST", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            //upewnij sie czy ciagle jestesmy w aplikacji
            if (wabarKPLActivity.this != null) {
                //przy sukcesie polaczenie
                if (connectionCorrect) {
                    // Both results being empty or either being empty shows a message instead of
                    // the dialog.
                    if (somethingToShow) {

                        try {

                            final Dialog dialogList = new Dialog(wabarKPLActivity.this);
                            dialogList.setContentView(R.layout.dialog_cat_list);
                            dialogList.setTitle("");
                            ExpandableListView elv = (ExpandableListView) dialogList.findViewById(R.id.pozycjeNIezrealizowane);
                            elv.setVisibility(View.VISIBLE);
                            // Grouping happens here on the UI thread, using the arrays stored by
                            // doInBackground.
                            responseElements = SetStandardGroups();

                            responseAdapter = new StandardExpandListAdapter(wabarKPLActivity.this.getBaseContext(), responseElements);

                            elv.setAdapter(responseAdapter);

                            // Expands each group so all rows are visible at once.
                            for (int i = 0; i < responseElements.size(); i++) {
                                elv.expandGroup(i);
                            }

                            dialogList.show();


                        } catch (Exception e) {
                            Diagnostics.error("SIMPLE_LIST", e.getMessage());
                        }


                    } else {
                        Toast.makeText(wabarKPLActivity.this.getBaseContext(), getResources().getString(R.string.missing_title), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //brak polaczenia
                    Toast.makeText(wabarKPLActivity.this.getBaseContext(), getResources().getString(R.string.login_connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * For each group row, collects every position whose HEADER contains the group's HEADER as
         * a substring. A position can therefore fall under several groups, for example "A1" under
         * both "A" and "A1". A parse error stops the loops and returns the groups built so far.
         */
        ArrayList<SsListParent> SetStandardGroups() {

            ArrayList<SsListParent> list = new ArrayList<SsListParent>();
            ArrayList<SsListChild> list2 = new ArrayList<SsListChild>();

            try {

                int dataLength = responseGroupArray.length();
                int dataLength2 = responsePositionsArray.length();

                JSONObject row;
                JSONObject row2;

                //Przelec wszystkie grupy
                for (int i = 0; i < dataLength; i++) {
                    //pobierz pozycje z tablicy
                    row = responseGroupArray.getJSONObject(i);
                    // One parent per group row, in query order, even if it ends up with no
                    // children.
                    SsListParent tempParent = new SsListParent();

                    //wpisz naglowowek
                    tempParent.setHeader(row.optString("HEADER"));

                    //przelec wszystkie pozycje w grupie
                    for (int j = 0; j < dataLength2; j++) {
                        //pobierz pozycje z tablicy
                        row2 = responsePositionsArray.getJSONObject(j);

                        //jeśli to pozycja z aktualnie sprawdzanej grupy
                        if (row2.optString("HEADER").contains(row.optString("HEADER"))) {
                            //dane wiersza do naglowka grupy
                            list2.add(new SsListChild(
                                    row2.optString("LEFT1"),
                                    row2.optString("LEFT2"),
                                    row2.optString("LEFT3"),
                                    row2.optString("RIGHT1"),
                                    row2.optString("RIGHT2"),
                                    row2.optString("RIGHT3"))
                            );
                        }
                    }

                    tempParent.setItems(list2);
                    list.add(tempParent);
                    // A fresh list per group, because each parent keeps the list it was given.
                    list2 = new ArrayList<SsListChild>();
                }

            } catch (Exception e) {
                Diagnostics.error("SIMPLE_LIST", e.getMessage());
            }

            return list;
        }
    }

    //-------------- SPRAWDZANIE DATY -----------------
    private void sprawdzDateWaznosci(String mDate) {

        // Blank input gives an empty date. Otherwise the parse must succeed for the date to be
        // kept in the yyyy.MM.dd form.
        if (mDate.length() > 0) {

            try {
                // Set on each call so the formatter rejects impossible days or months instead of
                // rolling them over.
                dateFormat.setLenient(false);

                // Formatting the parsed date back gives a normalised text, with zero-padded day
                // and month for example.
                Date convertedDate = dateFormat.parse(mDate);
                cTerminWaznosciString = dateFormat.format(convertedDate);


            } catch (ParseException ex) {
                // An invalid date is not sent, and the field is marked with an error.
                cTerminWaznosciString = "";
                wzzTerminEdit.setError("Niepoprawny format daty");
            }
        } else {
            cTerminWaznosciString = "";
        }


    }

}
