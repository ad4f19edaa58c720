/*
 * Drives a picking screen for the order fetched under the number ZBIORCZE. getOrder loads the
 * order header and a new document number, getOrderPositions loads the order's lines into
 * cPositonsOfOrder, and showPositionAt puts one line on screen. The user scans a code and confirms
 * quantity, location, series and expiry date. The next or previous button runs saveDocumentOrJump,
 * which either saves the line through the web service and reloads the list, or, when the form is
 * incomplete, only steps one line. The fields cPosition, cPozostalo, correctEAN and opakEAN hold
 * the state of the shown line, which the listeners and tasks read, and the save button runs
 * saveIMAG to close the order.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

public class rofoodZBKPLActivity extends AppCompatActivity {

    Unbinder unbinder;
    @BindView(R.id.wzzSeriaEdit)
    MaterialEditText wzzSeriaEdit;
    @BindView(R.id.wzzTerminEdit)
    MaterialEditText wzzTerminEdit;
    @BindView(R.id.ToolbarPZZ)
    Toolbar ToolbarKPL;
    private String cZlecenieNumer, cRefnoZlecenia;
    private Integer cPosition;
    /**
     * Quantity still to pick on the shown line, parsed from POZOSTALO in showPositionAt; the
     * quantity field's focus check compares against it.
     */
    private Double cPozostalo;
    private String dataLokalizacjaDocelowa;
    private String cLicznik;
    private String cRefno;
    /**
     * Lines of the order from getOrderPositions; each reload replaces the whole array, and
     * cPosition indexes into it.
     */
    private JSONArray cPositonsOfOrder;
    /**
     * Normalised expiry date written by sprawdzDateWaznosci; it is empty when the field is blank
     * or fails to parse.
     */
    private String cTerminWaznosciString = "";
    private TextView uiNazwa, uiIndeks, uiIloscDoWydania, uiIloscStan, uiNumerZlecenia, uiKontrahent, uiLokalizacja;
    private MaterialEditText uiInputIlosc, uiInputLokalizacja, uiInputEan;
    private Button uiButtonPoprzednia, uiButtonNastepna, uiButtonKoniec;
    private ScrollView mainView;
    /**
     * Accepted prefixes for the scanned code, taken from the line's EANASN and KODPCN values;
     * opakEAN only counts when it is non-empty.
     */
    private String correctEAN = "", opakEAN = "";
    /**
     * Reused by sprawdzDateWaznosci both to parse the expiry date and to format it again.
     */
    private java.text.SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wabar_kpl_zb);
        // Binding must come before any use of wzzSeriaEdit, wzzTerminEdit or ToolbarKPL, because
        // only ButterKnife fills those fields.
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


        // Closes the whole order on the server; see saveIMAG.
        uiButtonKoniec.setOnClickListener(v -> new saveIMAG().execute());

        uiButtonNastepna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a task only while the button is enabled; saveDocumentOrJump disables all
                // three buttons in onPreExecute.
                if (uiButtonNastepna.isEnabled())
                    new saveDocumentOrJump().execute("+");
            }
        });

        uiButtonPoprzednia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiButtonPoprzednia.isEnabled())
                    new saveDocumentOrJump().execute("-");
            }
        });

        uiInputEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the release of Enter, so each press is handled once rather than
                // on both down and up; returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    double ilosc = 0;
                    double conv = 0;

                    // The code is accepted if it starts with the line's EANASN value, or with its
                    // KODPCN value when that is non-empty.
                    if (uiInputEan.getText().toString().startsWith(correctEAN) || (opakEAN.length() > 0 && uiInputEan.getText().toString().startsWith(opakEAN))) {

                        try {
                            // Weight-embedded barcodes (prefix 21-29) carry the quantity in grams at positions 7-12
                            if (Integer.parseInt(uiInputEan.getText().toString().substring(0, 2)) > 20 && Integer.parseInt(uiInputEan.getText().toString().substring(0, 2)) < 30) {

                                // Takes characters 7 to 11 and divides them by 1000; for example,
                                // the digits 01250 give a quantity of 1.25.
                                ilosc = Double.parseDouble(uiInputEan.getText().toString().substring(7, 12));
                                conv = (ilosc / 1000);
                                uiInputIlosc.setText(String.valueOf(conv));
                            }
                        } catch (Exception ex) {
                            // A code that is too short or not numeric in those places ends up here
                            // and only shows a toast; focus still moves on to the quantity.
                            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        uiInputIlosc.requestFocusFromTouch();
                    } else {
                        // On a mismatch the field is cleared and refocused, so the next scan
                        // starts empty.
                        uiInputEan.setText("");
                        uiInputEan.setError(getString(R.string.pz_z_wrong_aso));
                        uiInputEan.requestFocusFromTouch();
                        Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.pz_z_wrong_aso), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });

        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Checked only when the quantity field loses focus. More than cPozostalo is an
                // error and selects the text for retyping, less only gives a warning, and an equal
                // amount passes with no message.
                if (!hasFocus) {
                    try {
                        if ((Double.parseDouble(uiInputIlosc.getText().toString())) > cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_przekroczona));
                            Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                            uiInputIlosc.selectAll();
                        } else {
                            if ((Double.parseDouble(uiInputIlosc.getText().toString())) < cPozostalo) {
                                uiInputIlosc.setError(getString(R.string.pz_ilosc_zbytNiska));
                                Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {
                        // Text that is not a number, such as empty input, is cleared and flagged
                        // with the field's helper text.
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });

        wzzTerminEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Validates the expiry date and stores it in cTerminWaznosciString when the
                    // user leaves the field.
                    sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
                }
            }
        });

        uiInputEan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Keeps the soft keyboard shown while the code field has focus.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });


        uiInputEan.requestFocusFromTouch();
        uiInputIlosc.clearFocus();

        // Fixed order number that getOrder passes to the order lookup.
        cZlecenieNumer = "ZBIORCZE";
        new getOrder().execute();
        // This runs before getOrder's result arrives, because onPostExecute is posted to the main
        // thread and runs only after onCreate returns.
        cPosition = 0;
    }


    public void FinishAfterAsyncTask() {
        finish();
    }

    /**
     * Clamps the wanted index into the list, so with 3 lines an index of 5 becomes 2 and -1
     * becomes 0. It then fills the screen from that line, pre-fills the quantity with POZOSTALO,
     * and resets the inputs and buttons for a fresh scan. Any error, such as a POZOSTALO that is
     * not a number or an empty list, is swallowed and can leave the screen partly filled.
     */
    private void showPositionAt(int cPosition) {
        try {
            this.cPosition = cPosition;
            if (this.cPosition < 0) {
                this.cPosition = 0;
            }
            if (this.cPosition >= cPositonsOfOrder.length())
                this.cPosition = cPositonsOfOrder.length() - 1;

            // The title shows how many lines the list holds, not the current index.
            ToolbarKPL.setTitle("Kompl. (Pozostało: " + cPositonsOfOrder.length() + ")");

            JSONObject curItem = cPositonsOfOrder.getJSONObject(cPosition);
            uiNazwa.setText(curItem.optString("NAZWAAS"));
            uiIndeks.setText(curItem.optString("INDEKS"));
            uiIloscDoWydania.setText(curItem.optString("POZOSTALO"));
            uiIloscStan.setText(curItem.optString("STAN"));
            uiInputIlosc.setText(curItem.optString("POZOSTALO"));
            // Sets the bound that the quantity focus check tests against in both directions.
            cPozostalo = Double.parseDouble(curItem.optString("POZOSTALO"));
            uiLokalizacja.setText(curItem.optString("ADRES"));
            correctEAN = curItem.optString("EANASN");
            opakEAN = curItem.optString("KODPCN");

            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputEan.setEnabled(true);
            uiInputIlosc.setEnabled(true);
            uiInputLokalizacja.setEnabled(true);
            uiInputEan.requestFocusFromTouch();
            uiInputIlosc.clearFocus();
            wzzSeriaEdit.setText("");
            wzzTerminEdit.setText("");
            uiButtonNastepna.setEnabled(true);
            uiButtonPoprzednia.setEnabled(true);
            uiButtonKoniec.setEnabled(true);

        } catch (Exception ex) {

        }
    }

    /**
     * Empty input clears the stored date. Otherwise the text is parsed strictly, so impossible
     * values such as month 13 fail, and a successful parse is formatted again in the yyyy.MM.dd
     * pattern with padded fields. A failure clears the stored date and marks the field with an
     * error.
     */
    private void sprawdzDateWaznosci(String data) {
        if (data.length() > 0) {
            try {
                dateFormat.setLenient(false);
                Date immidiatDate = dateFormat.parse(data);

                cTerminWaznosciString = dateFormat.format(immidiatDate);
            } catch (ParseException e) {
                cTerminWaznosciString = "";
                wzzTerminEdit.setError("Niepoprawny format daty");
            }

        } else {
            cTerminWaznosciString = "";
        }
    }


    /**
     * Started with + or -. When the form is complete it saves the current line and reloads the
     * list; otherwise it moves one line in that direction without saving.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable> {

        String dataInputEan, dataInputIlosc, dataInputLokalizacja, dataInputSeria, dataInputTermin;
        boolean formCorrect = false, goBack = false;

        @Override
        protected void onPreExecute() {

            // The buttons stay disabled until the task ends: onPostExecute enables them again
            // after a move, and showPositionAt does so after a reload.
            uiButtonNastepna.setEnabled(false);
            uiButtonPoprzednia.setEnabled(false);
            uiButtonKoniec.setEnabled(false);

            // Inputs are read here on the main thread, because doInBackground runs on a worker
            // thread and must not touch the views.
            dataInputEan = uiInputEan.getText().toString();
            dataInputIlosc = uiInputIlosc.getText().toString();
            dataInputLokalizacja = uiInputLokalizacja.getText().toString();
            dataInputSeria = wzzSeriaEdit.getText().toString();
            sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
            // Removes the text null from the stored date before it is sent.
            dataInputTermin = cTerminWaznosciString.replace("null", "");
            // A save needs a quantity and a code that matches the line's prefixes; the location,
            // series and date may be empty. The inputs are cleared at once, so the next scan
            // starts from an empty form.
            if (dataInputIlosc.length() > 0 && dataInputEan.length() > 0 && (dataInputEan.startsWith(correctEAN) || (opakEAN.length() > 0 && dataInputEan.startsWith(opakEAN)))) {
                formCorrect = true;
                uiInputLokalizacja.setText("");
                uiInputEan.setText("");
                wzzSeriaEdit.setText("");
                wzzTerminEdit.setText("");
            }
        }

        @Override
        protected SsDataTable doInBackground(String... param) {

            // Records the direction for onPostExecute; any argument other than - counts as
            // forward.
            if (param[0].equalsIgnoreCase("-"))
                goBack = true;

            if (formCorrect) {
                // Sends the captured inputs together with the order and document identifiers that
                // getOrder stored.
                return WebService.inters_save_ROKWKPLZ_ZB(
                        dataInputLokalizacja, dataLokalizacjaDocelowa, dataInputIlosc,
                        dataInputEan, cRefnoZlecenia, cRefno, cLicznik, dataInputSeria, dataInputTermin);
            }

            return null;

        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            try {
                mainView.fullScroll(ScrollView.FOCUS_UP);
                if (formCorrect) {

                    // After a save the list is fetched again and shown from its first line, so the
                    // direction is not used. The prefixes stay empty until that reload sets them.
                    new getOrderPositions().execute();
                    correctEAN = "";
                    opakEAN = "";

                    if (result != null) {
                        if (result.Table().length() > 0) {
                            try {

                                if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                    Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();

                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();

                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                    Toast.makeText(rofoodZBKPLActivity.this, "Niepoprawna lokalizacja.", Toast.LENGTH_SHORT).show();

                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                    Toast.makeText(rofoodZBKPLActivity.this, "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach.", Toast.LENGTH_LONG).show();
                                } else
                                    Toast.makeText(rofoodZBKPLActivity.this, result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                            } catch (Exception ex) {
                                Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();


                } else {

                    // showPositionAt clamps out-of-range steps, so at either end of the list the
                    // same line is shown again.
                    if (goBack)
                        cPosition--;
                    else
                        cPosition++;

                    showPositionAt(cPosition);

                    uiButtonNastepna.setEnabled(true);
                    uiButtonPoprzednia.setEnabled(true);
                    uiButtonKoniec.setEnabled(true);
                }

            } catch (Exception ex) {

            }

        }
    }

    /**
     * Loads the lines for cRefnoZlecenia and shows the first one; an empty list or a failed call
     * leaves the screen through onBackPressed.
     */
    private class getOrderPositions extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... param) {

            return WebService.wabar_get_ROKPLZ_positions_ZB(cRefnoZlecenia);

        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {

                        try {
                            cPositonsOfOrder = result;
                            showPositionAt(0);

                        } catch (Exception ex) {
                            Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    } else {
                        Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } else {
                    // A null result is treated as a network failure.
                    onBackPressed();
                    Toast.makeText(rofoodZBKPLActivity.this, "Błąd sieci", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Fetches a reference number and a new document number in the background, then the order
     * header for cZlecenieNumer. The header's first row fills the screen, its notes appear in a
     * dialog, and it sets cRefnoZlecenia before the lines are loaded.
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... param) {

            cRefno = WebService.getRefno();
            // Both values are kept for saveDocumentOrJump, which sends them with every save.
            cLicznik = WebService.getNumerDokumentu("0", "ZLK", "#RRRR-#MM-#XXXXX#TYP");

            return WebService.inters_get_ROKPLZ_ZB(cZlecenieNumer);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {

                        try {
                            JSONObject curItem = result.getJSONObject(0);
                            uiNumerZlecenia.setText(curItem.optString("NRDOKUMENTU"));
                            uiKontrahent.setText(curItem.optString("KONTRAHENT"));

                            new AlertDialog.Builder(rofoodZBKPLActivity.this)
                                    .setTitle(getString(R.string.pz_uwagi))
                                    .setMessage(curItem.optString("UWAGI"))
                                    .setPositiveButton(getString(R.string.alert_ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {

                                                    uiInputEan.setEnabled(true);
                                                    uiInputEan.requestFocusFromTouch();
                                                    uiInputIlosc.clearFocus();
                                                    // The target location sent with each save is set
                                                    // here, when the notes dialog is confirmed.
                                                    dataLokalizacjaDocelowa = "";
                                                }
                                            })

                                    .show();

                            // Keeps the part before the first dot, so 123.0 becomes 123.
                            if (curItem.optString("REFNO").contains(".")) {
                                cRefnoZlecenia = curItem.optString("REFNO").substring(0, curItem.optString("REFNO").indexOf('.'));
                            } else {
                                cRefnoZlecenia = curItem.optString("REFNO");
                            }
                            // Starts right after the dialog is shown, without waiting for the user
                            // to dismiss it.
                            new getOrderPositions().execute();
                        } catch (Exception ex) {
                            Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                } else
                    Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();


            } catch (Exception ex) {
            }
        }
    }

    /**
     * Closes the order through a stored procedure and finishes the activity when the server
     * answers with at least one row; otherwise it only shows an error.
     */
    private class saveIMAG extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... param) {

            // Nothing is sent until getOrder has set the order reference.
            if (cRefnoZlecenia == null)
                return null;

            String mapString = "EXEC [sp_imag_zamykanie_zamowienia] '@REFNO', '@USERNAME'";
            // Single quotes are doubled so the reference stays inside its quoted literal; for
            // example, a'b becomes a''b.
            mapString = mapString.replace("@REFNO", cRefnoZlecenia.replace("'", "''"));

            return WebService.getCustomQuery(mapString);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null && result.length() > 0) {

                    JSONObject revData = result.getJSONObject(0);
                    // Shows the first row's KOMUNIKAT as the server's message before the activity
                    // closes.
                    Toast.makeText(rofoodZBKPLActivity.this, revData.optString("KOMUNIKAT"), Toast.LENGTH_SHORT).show();
                    FinishAfterAsyncTask();

                } else
                    Toast.makeText(rofoodZBKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();


            } catch (Exception ex) {
            }
        }
    }

}
