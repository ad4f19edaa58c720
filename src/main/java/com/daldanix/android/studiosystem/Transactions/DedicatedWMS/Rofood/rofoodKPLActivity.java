/*
 * Runs one order-picking session on a handheld screen against a web service. At start a dialog
 * asks for an order number; getOrder fetches a new reference, a document counter and the order
 * header, then getOrderPositions loads the order's positions and showPositionAt displays one of
 * them. For each position the user enters a source location, scans a code, and enters a quantity
 * with an optional series and expiry date. Next and Previous run saveDocumentOrJump, which saves
 * the line when the form is complete and otherwise only moves between positions. Finish asks for a
 * target location and chceckLocation sends it, closing the screen once the server answers. The
 * order reference, reference, counter, accepted codes, remaining quantity and target location live
 * in fields shared by the listeners and the tasks.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields hold the session state for the listeners and the AsyncTask classes; onPreExecute and
 * onPostExecute run on the main thread, so those parts may touch views while doInBackground only
 * reads copied values.
 */
public class rofoodKPLActivity extends AppCompatActivity {


    /**
     * Bound by ButterKnife in onCreate; showPositionAt writes the position counter into its title.
     */
    @BindView(R.id.ToolbarPZZ)
    Toolbar ToolbarKPL;

    private ScrollView mainView;
    private TextView uiNazwa;// WzzProductName
    private TextView uiIndeks; //  wzzProductIndeks
    private TextView uiIloscDoWydania; // wzzIlosc
    private TextView uiIloscStan; // wzzIloscStan
    private TextView uiNumerZlecenia; // wzzOrderID
    private TextView uiKontrahent; // wzzKontra
    private TextView uiLokalizacja; //  wzzLokalizacja
    private MaterialEditText uiInputEan; //  wzzEanEdit
    private MaterialEditText uiInputIlosc; //  wzzIloscEdit
    private MaterialEditText uiInputLokalizacja; //  wzzLokalizacjaEdit
    private Button uiButtonNastepna;
    private Button uiButtonPoprzednia;
    private Button uiButtonKoniec;

    /**
     * Used both to check and to rewrite the expiry date; sprawdzDateWaznosci turns off lenient
     * parsing before each use.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));
    /**
     * Expiry date as last checked by sprawdzDateWaznosci; it stays empty when the field is empty
     * or cannot be parsed, and saveDocumentOrJump sends it with each line.
     */
    private String cTerminWaznosciString = "";
    /**
     * Number typed in the start dialog; the new-order button sets it to an empty string, and any
     * value of three characters or fewer makes getOrder use the lookup without arguments.
     */
    private String cZlecenieNumer;
    /**
     * Index into cPositonsOfOrder of the shown position; Next and Previous change it by one when
     * nothing is saved.
     */
    private Integer cPosition;
    /**
     * Order reference with everything from the first dot removed; it stays null until getOrder
     * succeeds, which keeps the finish button from doing anything.
     */
    private String cRefnoZlecenia;
    /**
     * Remaining quantity of the shown position, compared with the typed quantity when that field
     * loses focus.
     */
    private Double cPozostalo;
    /**
     * Reference and counter are fetched once per getOrder and sent with every saved line.
     */
    private String cRefno;
    private String cLicznik;
    /**
     * Accepted codes of the shown position, taken from EANASN and KODPCN; the scanned code must
     * equal one of them.
     */
    private String correctEAN = "";
    private String opakEAN = "";
    /**
     * Target location; the remarks dialog sets it to "0", it is sent with every saved line, and
     * the finish dialog replaces it before chceckLocation sends it.
     */
    private String dataLokalizacjaDocelowa;

    /**
     * Positions of the loaded order as returned by the server; replaced on every reload after a
     * save.
     */
    private JSONArray cPositonsOfOrder;
    /**
     * Start dialog, kept in a field so its Enter key handler can dismiss it.
     */
    private AlertDialog alertDialog;

    @BindView(R.id.wzzSeriaEdit)
    MaterialEditText wzzSeriaEdit;

    @BindView(R.id.wzzTerminEdit)
    MaterialEditText wzzTerminEdit;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wabar_kpl);
        unbinder = ButterKnife.bind(this); // Binds Butterknife

        mainView = findViewById(R.id.scrollViewWZZ);

        uiNazwa = findViewById(R.id.wzzProductName);// WzzProductName
        uiIndeks = findViewById(R.id.wzzProductIndeks); //  wzzProductIndeks
        uiIloscDoWydania = findViewById(R.id.wzzIlosc); // wzzIlosc
        uiIloscStan = findViewById(R.id.wzzIloscStan); // wzzIloscStan
        uiNumerZlecenia = findViewById(R.id.wzzOrderID); // wzzOrderID
        uiKontrahent = findViewById(R.id.wzzKontra); // wzzKontra
        uiLokalizacja = findViewById(R.id.wzzLokalizacja); //  wzzLokalizacja
        uiInputEan = findViewById(R.id.wzzEanEdit); //  wzzEanEdit
        uiInputIlosc = findViewById(R.id.wzzIloscEdit); // wzzIloscEdit
        uiInputLokalizacja = findViewById(R.id.wzzLokalizacjaEdit); //  wzzLokalizacjaEdit
        uiButtonNastepna = findViewById(R.id.button_wzz_next);
        uiButtonPoprzednia = findViewById(R.id.button_wzz_prev);
        uiButtonKoniec = findViewById(R.id.button_wzz_save);


        //Listenery
        uiButtonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled check ignores clicks while a save task has the buttons disabled, and
                // nothing is closed before an order is loaded.
                if (uiButtonKoniec.isEnabled() && cRefnoZlecenia != null) {
                    // Asking for the target location starts the finishing flow; the order counts
                    // as closed only once chceckLocation gets an answer.
                    pokazZapytanieLokalizacja();
                }
            }
        });

        uiButtonNastepna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiButtonNastepna.isEnabled()) {
                    // The argument only chooses the direction; whether the position is saved or
                    // just skipped is decided from the form in onPreExecute.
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

        uiInputEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Acting only on key release runs the check once per Enter instead of on both down
                // and up.
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // A code matching either accepted value moves focus to the quantity; anything
                    // else clears the field and shows the error inline and as a toast.
                    if (uiInputEan.getText().toString().equals(correctEAN) || uiInputEan.getText().toString().equals(opakEAN)) {
                        uiInputIlosc.requestFocus();
                    } else {
                        uiInputEan.setText("");
                        uiInputEan.setError(getString(R.string.pz_z_wrong_aso));
                        uiInputEan.requestFocus();
                        Toast.makeText(rofoodKPLActivity.this, getString(R.string.pz_z_wrong_aso), Toast.LENGTH_LONG).show();
                    }
                    // Returning true consumes Enter so the field does not also handle it; other
                    // keys pass through.
                    return true;
                }
                return false;
            }
        });

        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With cPozostalo 10, typing 12 marks the quantity as exceeded and selects it for
                // retyping, 8 only warns that it is too low, and 10 passes; neither case blocks
                // saving.
                if (!hasFocus) {
                    try {
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_przekroczona));
                            Toast.makeText(rofoodKPLActivity.this, getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                            uiInputIlosc.selectAll();
                        }

                        if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_zbytNiska));
                            Toast.makeText(rofoodKPLActivity.this, getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        // An empty or non-numeric value makes parseDouble throw, as does unboxing
                        // cPozostalo before any position is loaded; the field is then cleared and
                        // its helper text shown as the error.
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });

        wzzTerminEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Checking on focus loss marks a bad date at once; the save path checks it
                    // again.
                    sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
                }
            }
        });


        uiInputLokalizacja.requestFocus();

        // The order dialog opens before any data exists; cPosition starts at 0 and showPositionAt
        // sets it once positions arrive.
        pokazZapytanie();
        cPosition = 0;


    }


    /**
     * Enter in the dialog, the choose button and the new button all start getOrder; the new button
     * passes an empty number so the lookup without arguments is used.
     */
    private void pokazZapytanie() {
        LayoutInflater li = LayoutInflater.from(this);
        final View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Enter is handled like the choose button; the dialog is dismissed by hand because
                // a key event does not close it.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                    cZlecenieNumer = userInput.getText().toString();
                    alertDialog.dismiss();
                    new getOrder().execute();

                }
                return false;

            }
        });

        // Not cancelable, so the dialog can only be left through one of its buttons or Enter, each
        // of which starts getOrder.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.pz_numer_dok_wybierz),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                                cZlecenieNumer = userInput.getText().toString();
                                new getOrder().execute();
                            }
                        })
                .setNegativeButton(getString(R.string.pz_numer_dok_nowy),

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                cZlecenieNumer = "";
                                new getOrder().execute();
                            }
                        });

        alertDialog = alertDialogBuilder.create();

        alertDialog.show();


    }

    /**
     * Asks for the target location when finishing; chceckLocation reopens this dialog whenever its
     * call returns null, so it repeats until the server answers.
     */
    private void pokazZapytanieLokalizacja() {
        LayoutInflater li = LayoutInflater.from(this);
        final View promptsView = li.inflate(R.layout.elements_inters_alert_lok_kompl, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                                dataLokalizacjaDocelowa = userInput.getText().toString();
                                new chceckLocation().execute();
                            }
                        });
        AlertDialog alertDialog1 = alertDialogBuilder.create();

        alertDialog1.show();


    }


    /**
     * Loads the positions of cRefnoZlecenia and shows the first one; it runs after a successful
     * order fetch and after each save.
     */
    private class getOrderPositions extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.wabar_get_ROKPLZW_positions(cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(JSONArray value) {
            try {
                if (value != null) {
                    if (value.length() > 0) {
                        try {
                            cPositonsOfOrder = value;
                            // Reading the first element makes a non-object entry throw here, which
                            // leads to the same message and exit as an empty list.
                            cPositonsOfOrder.getJSONObject(0);

                            showPositionAt(0);
                        } catch (Exception ex) {
                            Toast.makeText(rofoodKPLActivity.this, getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }

                    } else {
                        Toast.makeText(rofoodKPLActivity.this, getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } else {//value==NULL
                    // A null result from the web service is treated as a network error and the
                    // screen is closed.
                    onBackPressed();
                    Toast.makeText(rofoodKPLActivity.this, "Błąd sieci", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Fetches a fresh reference and document counter, then the order header: by number when more
     * than three characters were typed, otherwise through the lookup without arguments.
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... strings) {
            cRefno = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0", "ZLK", "#RRRR-#MM-#XXXXX#TYP");
            // cZlecenieNumer is never null here because every path of the start dialog sets it
            // before starting this task.
            if (cZlecenieNumer.length() > 3) {
                return WebService.inters_get_ROKPLZ(cZlecenieNumer);
            } else
                return WebService.inters_get_ROKPLZ();
        }

        @Override
        protected void onPostExecute(JSONArray value) {
            try {
                if (value != null) {
                    if (value.length() > 0) {
                        try {
                            JSONObject filteredJsonObject = value.getJSONObject(0);
                            uiNumerZlecenia.setText(filteredJsonObject.optString("NRDOKUMENTU"));
                            uiKontrahent.setText(filteredJsonObject.optString("KONTRAHENT"));
                            // The remarks dialog does not hold up the code below: the positions
                            // request starts at once, and only its OK button re-enables the scan
                            // field and sets the target location to "0".
                            new AlertDialog.Builder(rofoodKPLActivity.this)
                                    .setTitle(getString(R.string.pz_uwagi))
                                    .setMessage(filteredJsonObject.optString("UWAGI"))
                                    .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            uiInputEan.setEnabled(true);

                                            uiInputLokalizacja.requestFocus();

                                            dataLokalizacjaDocelowa = "0";


                                        }
                                    })
                                    .show();


                            // Cuts the reference at the first dot, so 4711.00 becomes 4711; a
                            // value without a dot is kept as is.
                            if (filteredJsonObject.optString("REFNO").contains("."))
                                cRefnoZlecenia = filteredJsonObject.optString("REFNO").substring(0, filteredJsonObject.optString("REFNO").indexOf('.'));
                            else
                                cRefnoZlecenia = filteredJsonObject.optString("REFNO");


                            new getOrderPositions().execute();


                        } catch (Exception ex) {
                            Toast.makeText(rofoodKPLActivity.this, getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // An empty result means there is no order to pick, so the screen closes.
                        Toast.makeText(rofoodKPLActivity.this, getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                } else {//value==NULL
                    // On a null result the screen stays open with the start dialog already gone.
                    Toast.makeText(rofoodKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception ex) {
            }

        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Saves a complete, matching form and reloads the positions; otherwise it sends nothing and
     * moves one position in the requested direction.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable> {

        /**
         * Set in onPreExecute and read in the later stages, which run after it.
         */
        boolean formCorrect = false;
        boolean goBack = false;
        String dataInputEan;
        String dataInputIlosc;
        String dataInputLokalizacja;
        String dataInputSeria;
        String dataInputTermin;


        /**
         * Disables all three buttons so no second task starts meanwhile, and copies the inputs
         * here because doInBackground must not read views.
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
            // Rechecks the date so cTerminWaznosciString matches the current field; an invalid
            // date gives an empty string, and the line is still saved without it.
            sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
            // Removes any literal "null" text from the date before it is sent.
            dataInputTermin = cTerminWaznosciString.replace("null", "");


            // Quantity, source location and code must all be non-empty and the code must match an
            // accepted value; series and date are optional.
            if (dataInputIlosc.length() > 0 && dataInputLokalizacja.length() > 0 && dataInputEan.length() > 0) {

                if (dataInputEan.equals(correctEAN) || dataInputEan.equals(opakEAN)) {
                    formCorrect = true;
                    // Clears the form before the request so the next position starts empty; the
                    // quantity keeps its value until showPositionAt refills it.
                    uiInputLokalizacja.setText("");
                    uiInputEan.setText("");
                    wzzSeriaEdit.setText("");
                    wzzTerminEdit.setText("");
                }
            }
        }

        @Override
        protected SsDataTable doInBackground(String... strings) {

            SsDataTable outputData = null;

            // Only "-" goes back; any other argument, "+" included, goes forward.
            if (strings[0].equalsIgnoreCase("-"))
                goBack = true;


            // Without a valid form no request is made and null is returned, which onPostExecute
            // does not read in that branch.
            if (formCorrect) {
                outputData = WebService.inters_save_ROKPLZ(dataInputLokalizacja, dataLokalizacjaDocelowa, dataInputIlosc, dataInputEan, cRefnoZlecenia, cRefno, cLicznik,
                        dataInputSeria, dataInputTermin);
            }


            return outputData;
        }

        @Override
        protected void onPostExecute(SsDataTable value) {
            try {
                mainView.fullScroll(ScrollView.FOCUS_UP);
                if (formCorrect) {
                    // Reloading shows the first position and re-enables the buttons through
                    // showPositionAt, as this branch does not enable them itself.
                    new getOrderPositions().execute();
                    // Cleared so the old codes no longer match while the reload is pending.
                    correctEAN = "";
                    opakEAN = "";
                    if (value != null) {

                        if (value.Table().length() > 0) {
                            try {
                                if (value.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                    Toast.makeText(rofoodKPLActivity.this, getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                } else if (value.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(rofoodKPLActivity.this, getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                } else if (value.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                    Toast.makeText(rofoodKPLActivity.this, "Brak asortymentu na wskazanej lokalizacji.", Toast.LENGTH_SHORT).show();
                                } else if (value.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                    Toast.makeText(rofoodKPLActivity.this, "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(rofoodKPLActivity.this, value.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(rofoodKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(rofoodKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(rofoodKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Nothing saved: move one step; showPositionAt clamps cPosition, so Previous
                    // on the first position stays at 0 and Next on the last stays on the last.
                    if (goBack)
                        cPosition--;
                    else
                        cPosition++;

                    showPositionAt(cPosition);
                    // Enabled here as well so the buttons come back even when showPositionAt
                    // throws before its own enabling lines.
                    uiButtonNastepna.setEnabled(true);
                    uiButtonPoprzednia.setEnabled(true);
                    uiButtonKoniec.setEnabled(true);
                }

            } catch (Exception ex) {
            }

        }
    }

    /**
     * Sends the target location for the order; any non-null answer shows a confirmation and closes
     * the screen, while null reopens the location dialog.
     */
    private class chceckLocation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return WebService.setLocationDocKplRO(dataLokalizacjaDocelowa, cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(String value) {
            if (value != null) {
                Toast.makeText(rofoodKPLActivity.this, "Lokalizacja poprawna, skompletowano.", Toast.LENGTH_SHORT).show();
                onBackPressed();
            } else {
                pokazZapytanieLokalizacja();
            }
        }
    }


    /**
     * Clamps the index into the list for cPosition and the title, so 5 in a three-row list gives
     * cPosition 2 and "Kompl. (3 z 3)"; it then fills the labels, presets the quantity to the
     * remaining amount, loads the accepted codes and clears the inputs.
     */
    private void showPositionAt(int whatPosition) {


        // Any exception stops the update part way and is ignored, leaving the remaining views as
        // they were.
        try {
            cPosition = whatPosition;
            if (cPosition < 0)
                cPosition = 0;

            // With an empty list this gives -1 and a title of 0 of 0; reading the row then throws
            // and is caught.
            if (cPosition >= cPositonsOfOrder.length())
                cPosition = cPositonsOfOrder.length() - 1;

            ToolbarKPL.setTitle("Kompl. (" + String.valueOf(cPosition + 1) + " z " + String.valueOf(cPositonsOfOrder.length()) + ")");


            JSONObject row = cPositonsOfOrder.getJSONObject(whatPosition);
            uiNazwa.setText(row.optString("NAZWAAS"));
            uiIndeks.setText(row.optString("INDEKS"));
            uiIloscDoWydania.setText(row.optString("POZOSTALO"));
            uiIloscStan.setText(row.optString("STAN"));
            uiInputIlosc.setText(row.optString("POZOSTALO"));
            // A non-numeric POZOSTALO throws here, so the fields below keep their previous values.
            cPozostalo = Double.parseDouble(row.optString("POZOSTALO"));
            uiLokalizacja.setText(row.optString("ADRES"));
            correctEAN = row.optString("EANASN");
            opakEAN = row.optString("KODPCN");
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputEan.setEnabled(true);
            uiInputLokalizacja.requestFocus();
            wzzSeriaEdit.setText("");
            wzzTerminEdit.setText("");
            uiButtonNastepna.setEnabled(true);
            uiButtonPoprzednia.setEnabled(true);
            uiButtonKoniec.setEnabled(true);
        } catch (Exception ex) {

        }
    }


    /**
     * Stores the formatter's own output for a parsed date rather than the typed text; empty text
     * or a failed parse leaves cTerminWaznosciString empty, and a failed parse also marks the
     * field.
     */
    private void sprawdzDateWaznosci(String value) {
        if (value.length() > 0) {
            try {
                // With lenient parsing off, out-of-range values such as month 13 fail instead of
                // rolling over into the next year.
                dateFormat.setLenient(false);
                Date javaDate = dateFormat.parse(value);
                cTerminWaznosciString =dateFormat.format(javaDate);

            } catch (ParseException e) {
                cTerminWaznosciString = "";
                wzzTerminEdit.setError("Niepoprawny format daty");
            }
        } else {
            cTerminWaznosciString = "";
        }
    }
}
