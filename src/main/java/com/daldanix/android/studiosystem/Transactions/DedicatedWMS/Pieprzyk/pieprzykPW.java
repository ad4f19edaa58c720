/*
 * Runs a warehouse receipt screen that saves one product line at a time into a single document. It
 * loads a list of companies and a reference number from the web service and looks up a product by
 * EAN when that field loses focus. It validates quantity, expiry date, batch and price as each
 * field loses focus, and saves the line when Enter is released in the location field. The
 * c-prefixed fields are shared state written by the focus listeners and the three AsyncTasks and
 * read by zapiszDokument and zapiszDok. After a successful save the per-line fields are cleared so
 * the next EAN can be scanned into the same document.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsKeyValue;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class pieprzykPW extends AppCompatActivity {

    @BindView(R.id.uiSpinnerFirma)     MaterialSpinner uiSpinnerFirma;
    @BindView(R.id.uiInputEAN)         MaterialEditText uiInputEAN;
    @BindView(R.id.uiTextNazwaProd)    TextView        uiTextNazwaProd;
    @BindView(R.id.uiTextIndeks)       TextView        uiTextIndeks;
    @BindView(R.id.uiInputIlosc)       MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputTermin)      MaterialEditText uiInputTermin;
    @BindView(R.id.uiInputSeria)       MaterialEditText uiInputSeria;
    @BindView(R.id.uiInputLokalizacja) MaterialEditText uiInputLokalizacja;
    @BindView(R.id.textOpakowanie)     TextView        textOpakowanie;
    @BindView(R.id.uiInputCena)        MaterialEditText uiInputCena;

    /**
     * Companies in the same order as the spinner's adapter values, so a spinner position indexes
     * straight into this list to get the company key.
     */
    private List<SsKeyValue> listaFirm;

    /**
     * Reference number fetched once in pobierzFirmy; the document number is set to the same value,
     * so every line saved from this screen carries the same pair.
     */
    private String cREFNO;
    private String cNUMERDOK;
    private String cNRIDODN;
    private String cNRIDASN;
    private String cNRIDWMS;
    private String cSeria = "";
    /**
     * Pack size as text from the product's OPAK; it stays "1" until a product is looked up and
     * multiplies the entered quantity.
     */
    private String cOpakowanie = "1";
    /**
     * Quantity in base units after multiplying by the pack size; null means no valid quantity yet
     * and blocks saving.
     */
    private Double cIlosc;
    private Double cCenaZakupu = 0.0;
    /**
     * Earliest acceptable expiry, set from the product's POJEMNOS day count; null until a product
     * with a digit-only, non-empty POJEMNOS is found.
     */
    private Date cMinTermin;
    private Date cTerminWaznosci;
    /**
     * Expiry text actually sent with the line; empty means no date.
     */
    private String cTerminWaznosciString = "";
    private Double cCenaSprzedazy;
    /**
     * Pattern used both to parse typed expiry dates and to prefill the field, e.g. 2030.01.15.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_pw);
        ButterKnife.bind(this);

        /* wypelnij liste firm */
        new pobierzFirmy().execute();

        /* "Nacisnieto przycisk enter" */
        uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release of Enter triggers, so one press saves once rather than on
                // both key down and key up.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (uiInputLokalizacja.getText().length() > 0) {
                        cNRIDWMS = uiInputLokalizacja.getText().toString();
                    }
                    else {
                        // An empty location becomes null so zapiszDokument rejects it with a
                        // message.
                        cNRIDWMS = null;
                    }
                    zapiszDokument();
                    return true;
                }
                return false;
            }
        });

        /* "Wybrano Firme" */
        uiSpinnerFirma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    // Positions match listaFirm because the adapter values were built from this
                    // list in the same order.
                    cNRIDODN = listaFirm.get(position).getKey();
                }
                else {
                    cNRIDODN = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        /* "Odebrano focus z pola EAN" */
        uiInputEAN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The lookup runs on every focus loss, even with an empty field; a hit fills
                    // the product labels and moves focus to the quantity.
                    new pobierzAsortyment().execute(uiInputEAN.getText().toString());
                }
            }
        });

        /* "Odebrano focus z pola ilosci" */
        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        Double cTmpIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
                        // OPAK text from the product; if it is not a number, parsing throws and
                        // the generic invalid-value error is shown.
                        Double iOpk = Double.parseDouble(cOpakowanie);
                        if (cTmpIlosc > 0) {
                            // Example: pack size 12 and an entry of 3 give cIlosc 36. A zero or
                            // negative entry only sets the error and leaves cIlosc at its previous
                            // value.
                            cIlosc = iOpk * cTmpIlosc;
                        }
                        else {
                            uiInputIlosc.setError("Wartość musi być większa niż 0.");
                        }
                    }
                    catch (Exception ex) {
                        uiInputIlosc.setError("Wprowadź poprawną wartość!");
                    }
                }
            }
        });

        /* "Odebrano focus z pola terminu" */
        uiInputTermin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sprawdzDateWaznosci(uiInputTermin.getText().toString());
                }
            }
        });

        /* "Odebrano focus z pola serii" */
        uiInputSeria.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Batch is taken as typed with no check; an empty field sends an empty batch.
                    cSeria = uiInputSeria.getText().toString();
                }
            }
        });

        /* "Odebrano focus z pola ceny" */
        uiInputCena.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        // A price above the product's selling price is still kept as the purchase
                        // price and only warned about, e.g. selling price 10.0 and typed 12 give
                        // cCenaZakupu 12.0 and the error "Przekroczono: 10.0".
                        if (cCenaSprzedazy < Double.parseDouble(uiInputCena.getText().toString())) {
                            cCenaZakupu = Double.parseDouble(uiInputCena.getText().toString());
                            uiInputCena.setError("Przekroczono: " + String.valueOf(cCenaSprzedazy));
                        }
                        else {
                            cCenaZakupu = Double.parseDouble(uiInputCena.getText().toString());
                            uiInputCena.setHelperText("Maksymalnie: " + String.valueOf(cCenaSprzedazy));
                        }
                    }
                    catch (Exception ex) {
                        // Unparsable input resets the purchase price to zero, which is the value
                        // then sent.
                        cCenaZakupu = 0.0;
                    }
                }
            }
        });
    }

    /* metoda sprawdza poprawnosc wprowadzonej daty waznosci */
    private void sprawdzDateWaznosci(String iData) {
        /* jesli podano date */
        if (iData.length() > 0) {
            try {
                // Non-lenient parsing rejects impossible dates such as 2024.02.30 instead of
                // rolling them over into the next month.
                dateFormat.setLenient(false);
                cTerminWaznosci = dateFormat.parse(iData);
                /* jesli wprowadzona data jest przetermninowana */
                if (!cTerminWaznosci.after(new Date())) {
                    cTerminWaznosci = null;
                    cTerminWaznosciString = "";
                    uiInputTermin.setError("Towar przeterminowany!");
                }
                else {
                    /* jesli termin jest zbyt krotki */
                    if ((cMinTermin != null) && !cTerminWaznosci.after(cMinTermin)) {
                        cTerminWaznosciString = iData;
                        uiInputTermin.setError("Krótki termin!");
                    }
                    else {
                        cTerminWaznosciString = iData;
                    }
                }
            }
            catch (ParseException ex) {
                // A badly formatted date clears both the Date and the string so no earlier value
                // is sent.
                cTerminWaznosci = null;
                cTerminWaznosciString = "";
                uiInputTermin.setError("Niepoprawny format daty");
            }
        }
        else {
            cTerminWaznosci = null;
            cTerminWaznosciString = "";
        }
    }

    /* zapisz dokument */
    private Boolean zapiszDokument() {
        // Checks run in this order and stop at the first missing value, so only one message shows
        // at a time; batch, expiry and price are not required here.
        if (cNRIDODN == null) {
            Toast.makeText(getBaseContext(), "Nie określono firmy głównej", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cNRIDASN == null) {
            Toast.makeText(getBaseContext(), "Nie wskazano asortymentu do przyjęcia", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cNRIDWMS == null) {
            Toast.makeText(getBaseContext(), "Nie wskazano poprawnego adresu przyjęcia", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cIlosc == null) {
            Toast.makeText(getBaseContext(), "Nie wskazano poprawnej ilości", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Company selection is locked from the first save on; nothing in this class re-enables the
        // spinner, so all lines saved from this screen use one company.
        uiSpinnerFirma.setEnabled(false);
        new zapiszDok().execute();
        return true;
    }

    /* pobierz liste firm z skorowidzu */
    private class pobierzFirmy extends AsyncTask<String, Void, List<SsKeyValue>> {

        @Override
        protected List<SsKeyValue> doInBackground(String... strings) {
            // Runs on the background thread and writes the shared reference fields directly;
            // zapiszDok reads them later.
            cREFNO = WebService.getRefno();
            cNUMERDOK = cREFNO;
            JSONArray firmy = WebService.pieprzyk_ListaFirm();
            List<SsKeyValue> firmyGlowne = new ArrayList<SsKeyValue>();
            if (firmy != null) {
                for (int cnt=0; cnt<firmy.length(); cnt++) {
                    try {
                        // A row lacking NRIDODN or NAZWA throws inside getString and is skipped,
                        // so one bad row does not drop the whole list.
                        firmyGlowne.add(new SsKeyValue(firmy.getJSONObject(cnt).getString("NRIDODN"),firmy.getJSONObject(cnt).getString("NAZWA")));
                    }
                    catch (Exception ex) {
                        // Do nothing
                    }
                }
            }
            return firmyGlowne;
        }

        @Override
        protected void onPostExecute(List<SsKeyValue> firmyGlowne) {
            try {
                listaFirm = firmyGlowne;
                // An empty list, which is also what a null service response yields, leaves the
                // spinner without an adapter and shows a message.
                if (listaFirm.size() > 0) {
                    ArrayList<String> values = new ArrayList<>();
                    for (SsKeyValue item : listaFirm) {
                        values.add(item.getValue());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.custom_spinner, values);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);
                    uiSpinnerFirma.setAdapter(adapter);
                }
                else {
                    Toast.makeText(getBaseContext(), "Nie znaleziono listy firm w skorowidzu.", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception ex) {
                // Do nothing
            }
            super.onPostExecute(firmyGlowne);
        }
    }

    /* pobierz asortyment po EAN */
    private class pobierzAsortyment extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            // Only the first argument, the EAN text, is sent.
            return WebService.pieprzyk_pobierzAsortyment(strings[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                // null from the service is treated as a failed call, distinct from an empty array,
                // which means the EAN is unknown.
                if (result == null) {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
                else {
                    if (result.length() > 0) {
                        try {
                            // Only the first matching product is used.
                            JSONObject asort = result.getJSONObject(0);
                            uiTextNazwaProd.setText(asort.optString("NAZWAAS"));
                            uiTextIndeks.setText(asort.optString("INDEKS"));
                            cNRIDASN = asort.optString("NRIDASN");
                            // isDigitsOnly accepts an empty string, hence the separate length
                            // check; digit-only text also rules out negative values, so the else
                            // branch below handles zero.
                            if (TextUtils.isDigitsOnly(asort.optString("POJEMNOS"))) {
                                if ((asort.optString("POJEMNOS").length() > 0)) {
                                    if (Integer.parseInt(asort.optString("POJEMNOS")) > 0) {
                                        // Example: POJEMNOS 30 sets the minimum expiry to 30 days
                                        // from now and prefills that date in the field.
                                        cMinTermin = DateUtils.addDays(new Date(), Integer.parseInt(asort.optString("POJEMNOS")));
                                        uiInputTermin.setText(dateFormat.format(cMinTermin));
                                        cTerminWaznosciString = dateFormat.format(cMinTermin);
                                    }
                                    else {
                                        // With POJEMNOS 0 the minimum expiry becomes the current
                                        // moment and the field is left empty for the user to fill.
                                        cMinTermin = DateUtils.addDays(new Date(), Integer.parseInt(asort.optString("POJEMNOS")));
                                        uiInputTermin.setText("");
                                        cTerminWaznosciString = "";
                                    }
                                }
                            }
                            // Steps run in order, so if CENASPRZ fails to parse below, the product
                            // key, labels and pack size set above stay updated and only the
                            // message reports the problem.
                            cOpakowanie = asort.optString("OPAK");
                            textOpakowanie.setText("x " + asort.optString("OPAK"));
                            cCenaSprzedazy = Double.parseDouble(asort.optString("CENASPRZ"));
                            uiInputCena.setHelperText("Maksymalnie: " + asort.optString("CENASPRZ"));
                            uiInputIlosc.requestFocus();
                        }
                        catch (Exception ex) {
                            Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        uiTextNazwaProd.setText("");
                        uiTextIndeks.setText("");
                        cNRIDASN = null;
                        // Focus returns to the EAN field with its text selected so the next scan
                        // replaces it.
                        uiInputEAN.requestFocus();
                        uiInputEAN.setError("Kod EAN nie znajduje się w bazie asortymentu.");
                        uiInputEAN.selectAll();
                    }
                }
            }
            catch (Exception ex) {
            }
        }
    }

    private class zapiszDok extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            // Reads the shared fields when the task runs; the quantity goes in base units and the
            // price as Double text such as 0.0.
            return WebService.pieprzyk_PZW(cREFNO, cNUMERDOK, cNRIDODN, cNRIDASN, cNRIDWMS, cIlosc, cSeria, cTerminWaznosciString, cCenaZakupu.toString());
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        // WYNIK equal to 1 marks success; any other value shows the service's
                        // KOMUNIKAT text instead.
                        if (result.getJSONObject(0).optString("WYNIK").equals("1")) {
                            Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                            // Clears the data for this line with its fields; company, location
                            // and cMinTermin are kept.
                            cNRIDASN = null;
                            cSeria = "";
                            cCenaZakupu = 0.0;
                            cIlosc = null;
                            cTerminWaznosciString = "";
                            uiInputEAN.setText("");
                            textOpakowanie.setText("");
                            uiInputIlosc.setText("");
                            uiInputSeria.setText("");
                            uiInputTermin.setText("");
                            uiInputIlosc.setHelperText("");
                            uiInputCena.setText("");
                            uiInputCena.setHelperText("");
                            uiTextNazwaProd.setText("");
                            uiTextIndeks.setText("");
                            uiInputEAN.requestFocus();
                        }
                        else {
                            Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("KOMUNIKAT"), Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
                // Re-enables the location field after any handled response, including a null one,
                // which shows no message.
                uiInputLokalizacja.setEnabled(true);
            }
            catch (Exception ex) {
                // | Do nothing |
            }
        }

        @Override
        protected void onPreExecute() {
            // Disabling the location field while the save runs keeps further Enter presses from
            // starting a second save of the same line.
            uiInputLokalizacja.setEnabled(false);
        }
    }

}
