/*
 * Drives a picking screen for one order. The user enters an order number, and the order and its
 * positions are fetched from the web service. Each position is confirmed by a source location, a
 * scanned barcode and a quantity, with optional batch and expiry date. Background tasks pass data
 * through shared fields: getOrder fills the document ids and order reference, then starts
 * getOrderPositions, which stores the rows and shows index 0. The next and previous buttons run
 * saveDocumentOrJump, which saves a valid form and reloads the rows, or only moves between rows
 * when the form is incomplete. After the last row is saved, a target-location dialog runs
 * chceckLocation, which closes the screen once the service accepts the location.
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
 * Fields are read and written on the main thread. The exceptions are the doInBackground methods,
 * which read values set before execute and write cRefno, cLicznik and goBack for later steps.
 */
public class rofoodWKPLActivity  extends AppCompatActivity {

    @BindView(R.id.ToolbarPZZ)
    Toolbar ToolbarKPL;

    private AlertDialog alertDialog;

    private Button uiButtonNastepna, uiButtonPoprzednia, uiButtonKoniec;
    private MaterialEditText uiInputEan, uiInputIlosc, uiInputLokalizacja;
    private TextView uiNazwa, uiIndeks, uiIloscDoWydania, uiIloscStan, uiNumerZlecenia, uiKontrahent, uiLokalizacja;
    private ScrollView mainView;
    /**
     * cRefno and cLicznik come from getOrder and are passed unchanged to every save.
     * cRefnoZlecenia is the order reference with any part after a dot removed.
     * dataLokalizacjaDocelowa holds "0" after the remarks dialog and the typed target location
     * after the final prompt.
     */
    private String cRefno, cLicznik, cZlecenieNumer, cRefnoZlecenia, dataLokalizacjaDocelowa;
    /**
     * Remaining quantity of the shown row, parsed from POZOSTALO; the quantity field's focus check
     * compares against it, and it stays null until a row has been shown.
     */
    private Double cPozostalo;
    /**
     * Rows of the current order as returned by the service; replaced on every reload after a valid
     * save.
     */
    private JSONArray cPositonsOfOrder;
    /**
     * Index into cPositonsOfOrder of the row on screen.
     */
    private Integer cPosition;


    @BindView(R.id.wzzSeriaEdit)
    MaterialEditText wzzSeriaEdit;
    @BindView(R.id.wzzTerminEdit)
    MaterialEditText wzzTerminEdit ;

    /**
     * Expiry date as re-formatted by sprawdzDateWaznosci, or empty when the field is blank or
     * cannot be parsed.
     */
    private String cTerminWaznosciString = "";


    Unbinder unbinder;

    /**
     * Accepted barcode prefixes for the shown row, taken from EANASN and KODPCN; opakEAN only
     * counts when it is non-empty. Both are reset after each valid save, until showPositionAt sets
     * them again.
     */
    private String correctEAN = "";
    private String opakEAN = "";

    /**
     * Non-lenient parsing is switched on before each use in sprawdzDateWaznosci, so an
     * out-of-range month or day fails instead of rolling over.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));

    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        setContentView(R.layout.activity_wabar_kpl);


        // Fills the annotated fields (toolbar, batch and expiry inputs); the other views are
        // looked up by id below.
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

        uiButtonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location prompt is only shown while the buttons are enabled, that is, not
                // during a save, and once an order is loaded.
                if (uiButtonKoniec.isEnabled() && cRefnoZlecenia != null)
                    pokazZapytanieLokalizacja();
            }
        });

        uiButtonNastepna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are disabled while a save task runs, so a second press cannot start
                // another task.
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
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    // The scan is accepted if it begins with the row's barcode, or with the
                    // packaging code when one is set. Otherwise the field is cleared and keeps
                    // focus.
                    if (!uiInputEan.getText().toString().startsWith(correctEAN) && !(opakEAN.length() > 0 && uiInputEan.getText().toString().startsWith(opakEAN))
                           ) {
                        uiInputEan.setText("");
                        uiInputEan.setError(getString(R.string.pz_z_wrong_aso));
                        uiInputEan.requestFocus();
                        Toast.makeText(rofoodWKPLActivity.this, getString(R.string.pz_z_wrong_aso), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // Text shorter than two characters, or a non-numeric prefix, throws
                            // here; the catch only shows the message, and focus still moves to the
                            // quantity field.
                            int compIndex = Integer.parseInt(uiInputEan.getText().toString().substring(0, 2));

                            // prefiks 21-29: kod wagowy, ilosc zapisana w cyfrach 7-12 (w tysiecznych)
                            if(compIndex > 20 && compIndex < 30)
                            {
                                // Characters at indices 7 to 11 are read as a number and divided
                                // by 1000. For example, a scan starting "2112345001250" yields
                                // "00125", so the quantity field gets 0.125.
                                uiInputIlosc.setText(String.valueOf(Double.parseDouble(uiInputEan.getText().toString().substring(7,12)) / 1000));
                            }

                        }catch (Exception e)
                        {
                            Toast.makeText(getBaseContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                        uiInputIlosc.requestFocus();
                    }

                    // Consuming the Enter release keeps it from reaching the field's default
                    // handling.
                    return true;
                }

                return false;
            }
        });

        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Checked only when the field loses focus, and an exact match shows no error. With
                // 5 remaining, 6 is flagged as too high and selected for retyping, and 4 is
                // flagged as too low.
                if (!hasFocus) {
                    try {
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_przekroczona));
                            Toast.makeText(rofoodWKPLActivity.this, getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                            uiInputIlosc.selectAll();
                        } else if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_zbytNiska));
                            Toast.makeText(rofoodWKPLActivity.this, getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Empty or non-numeric text, or no row shown yet (cPozostalo null), ends
                        // here: the field is cleared and its helper text becomes the error.
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });


        wzzTerminEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus){
                    // Validates and normalises the date as soon as the user leaves the field; the
                    // save path runs the same check again.
                    sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
                }

            }
        });

        // The order dialog opens without blocking. cPosition is set before any dialog click or
        // task result is handled, because both run only after onCreate returns.
        uiInputLokalizacja.requestFocus();
        pokazZapytanie();
        cPosition = 0;
    }

    /**
     * Asks for an order number. The dialog cannot be cancelled, so each of its actions starts
     * getOrder.
     */
    private void pokazZapytanie() {
        //Tworzymy okno z wpisywaniem numeru zlecenia
        LayoutInflater li = LayoutInflater.from(this);
        final View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);


        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Enter reads the typed number, closes the dialog and starts getOrder, like the
                // choose button does.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //obsŁUga wpisywania enterem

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
                                // An empty number makes getOrder call the service without an order
                                // number.
                                cZlecenieNumer = "";
                                new getOrder().execute();
                            }
                        });

        // create alert dialog

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asks for the target location, either after the last row is saved or from the end button. OK
     * stores the text and starts chceckLocation, which reopens this dialog when the service
     * rejects the value.
     */
    private void pokazZapytanieLokalizacja() {
        //Tworzymy okno z wpisywaniem lokalizacji docelowej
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

        // A local dialog is used here, so the alertDialog field still refers to the order-number
        // dialog.
        AlertDialog alertDialog = alertDialogBuilder.create();// create alert dialog
        alertDialog.show();


    }

    /**
     * Fetches a new document reference and counter, then the order header, and hands over to
     * getOrderPositions.
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            cRefno = WebService.getRefno();

            // The counter is requested for type ZLK with the given numbering mask; both values are
            // kept for all saves of this order.
            cLicznik = WebService.getNumerDokumentu("0", "ZLK", "#RRRR-#MM-#XXXXX#TYP");


            // Numbers of three or fewer characters, including the empty one from the new button,
            // use the call without a number. For example, "123" takes that branch and "1234" does
            // not.
            if (cZlecenieNumer.length() > 3) {
                return WebService.inters_get_ROKPLZ(cZlecenieNumer);
            } else
                return WebService.inters_get_ROKPLZ();
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            try {


            // Null means the call failed, and the screen stays open; an empty array means no
            // order, which closes the screen.
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {

                    try {
                        //pobranie wartosci
                        JSONObject cSingle = jsonArray.getJSONObject(0);


                        uiNumerZlecenia.setText(cSingle.optString("NRDOKUMENTU"));
                        uiKontrahent.setText(cSingle.optString("KONTRAHENT"));

                        // The remarks dialog does not wait for the user, so the rows start loading
                        // below while it is open. Its OK re-enables the barcode field and sets the
                        // target location to "0", the value sent with each save until the final
                        // prompt.
                        new AlertDialog.Builder(rofoodWKPLActivity.this)
                                .setTitle(getString(R.string.pz_uwagi))
                                .setMessage(cSingle.optString("UWAGI"))
                                .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        uiInputEan.setEnabled(true);
                                        uiInputLokalizacja.requestFocus();

                                        dataLokalizacjaDocelowa ="0";
                                    }
                                })
                                .show();

                        // A reference such as "123.0" becomes "123". That value is used to load
                        // rows, save them and set the location.
                        if(cSingle.optString("REFNO").contains("."))
                            cRefnoZlecenia =  cSingle.optString("REFNO").substring(0,cSingle.optString("REFNO").indexOf('.'));
                        else
                            cRefnoZlecenia =  cSingle.optString("REFNO");


                        new getOrderPositions().execute();

                    } catch (Exception e) {
                        // Any JSON error here stops the chain, so no rows are loaded.
                        Toast.makeText(rofoodWKPLActivity.this, getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(rofoodWKPLActivity.this, getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
            }
            else {
                Toast.makeText(rofoodWKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Shows one row, resets the scan inputs and re-enables the three buttons. Every exception is
     * swallowed, which leaves whatever fields were already set.
     */
    private void showPositionAt(int position) {

       try {
           // cPosition is kept within 0 to length-1. For example, with 4 rows a request for -1
           // gives 0 and one for 6 gives 3.
           cPosition = position;
           if (cPosition < 0)
               cPosition = 0;

           if (cPosition >= cPositonsOfOrder.length() - 1)
               cPosition = cPositonsOfOrder.length() - 1;


           //pokaz
           ToolbarKPL.setTitle("Kompl. (Pozostało: " + cPositonsOfOrder.length() + ")");
           JSONObject positionSingle = cPositonsOfOrder.getJSONObject(position);
           uiNazwa.setText(positionSingle.optString("NAZWAAS"));
           uiIndeks.setText(positionSingle.optString("INDEKS"));

           uiIloscDoWydania.setText(positionSingle.optString("POZOSTALO"));
           uiIloscStan.setText(positionSingle.optString("STAN"));
           uiInputIlosc.setText(positionSingle.optString("POZOSTALO"));
           // A non-numeric POZOSTALO throws here, which ends the method before the barcode
           // prefixes and the buttons are set.
           cPozostalo = Double.parseDouble(positionSingle.optString("POZOSTALO"));
           uiLokalizacja.setText(positionSingle.optString("ADRES"));

           // These prefixes are checked both by the barcode key listener and by the save
           // validation.
           correctEAN = positionSingle.optString("EANASN");
           opakEAN = positionSingle.optString("KODPCN");

           uiInputLokalizacja.setText("");
           uiInputEan.setText("");
           uiInputEan.setEnabled(true);
           uiInputLokalizacja.requestFocus();

           wzzSeriaEdit.setText("");
           wzzTerminEdit.setText("");

           uiButtonNastepna.setEnabled(true);
           uiButtonPoprzednia.setEnabled(true);
           uiButtonKoniec.setEnabled(true);
       }catch (Exception e)
       {
       }
    }

    /**
     * Loads the order's rows by cRefnoZlecenia and shows the first one; it runs after getOrder and
     * after each valid save that is not the final one.
     */
    private class getOrderPositions extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {

            return WebService.wabar_get_ROKPLZ_positions(cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            try {
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {

                    try {
                        //pobranie wartosci
                        cPositonsOfOrder = jsonArray;

                        // sprawdzenie, czy pierwsza pozycja jest obiektem
                        cPositonsOfOrder.getJSONObject(0);

                        showPositionAt(0);
                    } catch (Exception e) {
                        Toast.makeText(rofoodWKPLActivity.this, getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }

                } else {
                    Toast.makeText(rofoodWKPLActivity.this, getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }
            else {
                // A null result also closes the screen, with a network error message.
                onBackPressed();
                Toast.makeText(rofoodWKPLActivity.this, "Błąd sieci", Toast.LENGTH_SHORT).show();
            }
            }catch (Exception e)
            {
            }
        }

    }

    /**
     * Runs for next ("+") and previous ("-"). It captures the form on the main thread, saves in
     * the background when the form is valid, and then reloads, finishes or moves.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable> {

        String dataInputEan, dataInputIlosc, dataInputLokalizacja;
        String dataInputSeria,dataInputTermin;

        boolean formCorrect = false;
        boolean goBack = false;

        @Override
        protected void onPreExecute() {

            // The buttons stay disabled until showPositionAt re-enables them, which happens after
            // a reload or a move but not on the path to the target-location prompt.
            uiButtonNastepna.setEnabled(false);
            uiButtonPoprzednia.setEnabled(false);
            uiButtonKoniec.setEnabled(false);

            dataInputEan = uiInputEan.getText().toString();
            dataInputIlosc = uiInputIlosc.getText().toString();
            dataInputLokalizacja = uiInputLokalizacja.getText().toString();
            dataInputSeria = wzzSeriaEdit.getText().toString();
            // Refreshes cTerminWaznosciString from the field; the text "null" is removed from the
            // result before it is sent.
            sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
            dataInputTermin = cTerminWaznosciString.replace("null", "");

            // A valid form needs a quantity, a source location and a barcode matching the row's
            // prefixes; batch and expiry are optional. Inputs are cleared only in that case, so an
            // invalid form keeps what the user typed.
            if (dataInputIlosc.length() > 0 && dataInputLokalizacja.length() > 0 && dataInputEan.length() > 0 && (dataInputEan.startsWith(correctEAN) || (opakEAN.length() > 0 && dataInputEan.startsWith(opakEAN))))
            {
                formCorrect = true;
                uiInputLokalizacja.setText("");
                uiInputEan.setText("");

                wzzSeriaEdit.setText("");
                wzzTerminEdit.setText("");
            }
        }

        @Override
        protected SsDataTable doInBackground(String... strings) {

            // goBack is set here but read only in onPostExecute.
            if (strings[0].equalsIgnoreCase("-"))
                goBack = true;

            // Without a valid form nothing is sent and null is returned, so onPostExecute moves
            // between rows instead of reporting a result.
            if (formCorrect) {
                return WebService.inters_save_ROKWKPLZ(dataInputLokalizacja,dataLokalizacjaDocelowa, dataInputIlosc,dataInputEan, cRefnoZlecenia, cRefno, cLicznik,dataInputSeria,dataInputTermin);
            } else
                return null;

        }

        @Override
        protected void onPostExecute(SsDataTable results) {

            try {
                // Returns the form to the top before any result is shown.
                mainView.fullScroll(View.FOCUS_UP);

            // With a valid form the press saves, and its direction is ignored, since the list then
            // either restarts at index 0 or finishes.
            if (formCorrect) {

                // After a successful save on the last index, the target location is asked for and
                // the order is closed. Otherwise the positions are loaded again, which calls
                // showPositionAt(0).
                if (cPosition == cPositonsOfOrder.length() - 1 && results != null && results.Table().length() > 0 && results.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) //ostatnia pozycja z listy
                {
                    pokazZapytanieLokalizacja();
                } else {
                    new getOrderPositions().execute();
                }

                // The prefixes stay empty until showPositionAt sets those of the reloaded row.
                correctEAN = "";
                opakEAN = "";

                if (results != null) {
                    if (results.Table().length() > 0) {
                        try {
                            // ACH selects the message: "1" saved, "L" wrong address, "A" no stock
                            // at the location, "I" no stock matching batch and expiry. Any other
                            // value shows the service's TYTUL text.
                            if (results.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {

                                Toast.makeText(rofoodWKPLActivity.this, getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();

                            } else if (results.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                Toast.makeText(rofoodWKPLActivity.this, getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                            } else if (results.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                Toast.makeText(rofoodWKPLActivity.this, "Brak asortymentu na wskazanej lokalizacji.", Toast.LENGTH_SHORT).show();
                            } else if (results.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                Toast.makeText(rofoodWKPLActivity.this, "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(rofoodWKPLActivity.this, results.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(rofoodWKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(rofoodWKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(rofoodWKPLActivity.this, getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } else {

                // An invalid form only moves: "-" steps back and "+" forward, and showPositionAt
                // holds the index at both ends.
                if (goBack)
                    cPosition--;
                else
                    cPosition++;

                showPositionAt(cPosition);

                uiButtonNastepna.setEnabled(true);
                uiButtonPoprzednia.setEnabled(true);
                uiButtonKoniec.setEnabled(true);
            }
            }catch (Exception e)
            {
            }
        }
    }

    /**
     * Sends the target location with the order reference; the screen can only be left through an
     * accepted location.
     */
    private class chceckLocation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            return WebService.setLocationDocKplRO(dataLokalizacjaDocelowa,cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(String results) {

            // Any non-null string counts as accepted; null reopens the prompt, so the user stays
            // there until the service accepts a location.
            if(results != null){
                Toast.makeText(rofoodWKPLActivity.this, "Lokalizacja poprawna, skompletowano.", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
            else
                pokazZapytanieLokalizacja();
        }
    }

    /**
     * Normalises a "yyyy.MM.dd" expiry date into cTerminWaznosciString; blank input gives an empty
     * value without an error.
     */
    private void sprawdzDateWaznosci(String dataWaznosci){
        if(dataWaznosci.length()>0) {
            try {
                dateFormat.setLenient(false);
                // parse reads from the start of the text, and re-formatting stores the zero-padded
                // pattern form rather than the typed text.
                Date parsedDate = dateFormat.parse(dataWaznosci);

                cTerminWaznosciString = dateFormat.format(parsedDate);
            } catch (ParseException e) {
                // A failed parse replaces any earlier value with an empty one, so a bad date is
                // sent as no date while the field shows the error.
                cTerminWaznosciString = "";

                wzzTerminEdit.setError("Niepoprawny format daty");
            }
        }else {
            cTerminWaznosciString = "";
        }
    }

}
