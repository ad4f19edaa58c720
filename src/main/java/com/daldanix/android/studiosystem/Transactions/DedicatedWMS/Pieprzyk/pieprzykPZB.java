/*
 * An Android screen for entering goods-receipt lines one at a time and saving each through
 * WebService calls. On start, background tasks load the company list into a spinner and the
 * supplier list into an autocomplete field. Leaving the EAN field looks up the item, which fills
 * its details, a minimum expiry date, a pack multiplier and a price ceiling. Focus-loss listeners
 * on the other inputs check values and copy them into the activity's fields. Pressing Enter in the
 * location field runs zapiszDokument, which checks the required keys and starts zapiszDok; a
 * successful save clears only the per-line values.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

/**
 * All entry state lives in the c-prefixed fields, which listeners and AsyncTask callbacks write
 * and zapiszDok reads when it sends the line.
 */
public class pieprzykPZB extends AppCompatActivity {

    @BindView(R.id.uiInputEAN)
    MaterialEditText uiInputEAN;

    @BindView(R.id.uiTextIndeks)
    TextView uiTextIndeks;

    @BindView(R.id.uiTextNazwaProd)
    TextView uiTextNazwaProd;

    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;

    @BindView(R.id.textOpakowanie)
    TextView textOpakowanie;

    @BindView(R.id.uiInputTermin)
    MaterialEditText uiInputTermin;

    @BindView(R.id.uiInputSeria)
    MaterialEditText uiInputSeria;

    @BindView(R.id.uiInputLokalizacja)
    MaterialEditText uiInputLokalizacja;

    @BindView(R.id.uiInputCena)
    MaterialEditText uiInputCena;

    @BindView(R.id.uiSpinnerFirma)
    MaterialSpinner uiSpinnerFirma;

    @BindView(R.id.uiSpinnerDostawca)
    AutoCompleteTextView uiAutoFillDostawca;

    /**
     * cNRIDODN, cNRIDCRM, cNRIDASN and cNRIDWMS hold keys chosen in the UI; null means not chosen,
     * and zapiszDokument refuses to save while any of them is null. cNUMERDOK is set to the same
     * value as cREFNO.
     */
    private String cREFNO, cNUMERDOK, cNRIDODN, cNRIDCRM, cNRIDASN, cNRIDWMS, cSeria, cTerminWaznosciString, cOpakowanie;
    /**
     * cIlosc is the entered quantity already multiplied by the pack size, and it stays null until
     * a valid quantity is entered. cCenaSprzedazy is the price ceiling, which stays null until an
     * item lookup succeeds.
     */
    private Double cIlosc, cCenaZakupu, cCenaSprzedazy;
    /**
     * cMinTermin is the current time plus the lookup's day count; an expiry that is not after it
     * is accepted but flagged.
     */
    private Date cTerminWaznosci, cMinTermin;
    private SimpleDateFormat dateFormat;
    private List<SsKeyValue> listaFirm, listaDostawcy;

    /**
     * Defaults: a pack size of "1" leaves the quantity unscaled before any lookup, and the null
     * supplier key forces a pick from the list.
     */
    public pieprzykPZB() {
        cNRIDCRM = null;
        cTerminWaznosciString = "";
        cSeria = "";
        cOpakowanie = "1";
        cCenaZakupu = 0.0;
        // The yyyy.MM.dd pattern is used both to parse typed expiry dates and to format the
        // prefilled minimum date.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_pzb);
        ButterKnife.bind(this);

        // Both lists load off the UI thread, and their results are applied in onPostExecute on the
        // UI thread.
        new pobierzFirmy().execute();
        new pobierzDostawcy().execute();

        uiInputEAN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // The lookup runs on every focus loss with whatever text is in the field,
                    // including empty text.
                    new pobierzAsortyment().execute(uiInputEAN.getText().toString());
                }
            }
        });

        uiInputTermin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    sprawdzDateWaznosci(uiInputTermin.getText().toString());
                }
            }
        });

        // The listener reacts only to Enter: key-up saves and consumes the event, while key-down
        // returns false and so does nothing.
        uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int key, KeyEvent keyEvent) {
                if (key == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {

                        // An empty location becomes null, so zapiszDokument will reject the save
                        // with a toast.
                        if (uiInputLokalizacja.getText().length() > 0) {
                            cNRIDWMS = uiInputLokalizacja.getText().toString();
                        } else {
                            cNRIDWMS = null;
                        }

                        zapiszDokument();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        uiInputSeria.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // The series is captured only when the field loses focus, so the value sent is
                    // the last one committed this way.
                    cSeria = uiInputSeria.getText().toString();
                }
            }
        });

        uiInputCena.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Before a lookup, cCenaSprzedazy is null, so unboxing it throws and the catch
                    // sets the purchase price to 0.0; an unparsable entry also gives 0.0.
                    try {
                        // With a ceiling of 12.5, an entry of 15 shows the error but 15 is still
                        // stored as the purchase price; an entry of 10 is stored and the helper
                        // text is refreshed.
                        if(cCenaSprzedazy < Double.parseDouble(uiInputCena.getText().toString())){
                            uiInputCena.setError("Przekroczono: " + String.valueOf(cCenaSprzedazy));
                            cCenaZakupu = Double.parseDouble(uiInputCena.getText().toString());
                        } else{
                            cCenaZakupu = Double.parseDouble(uiInputCena.getText().toString());
                            uiInputCena.setHelperText("Maksymalnie: " + String.valueOf(cCenaSprzedazy));
                        }
                    } catch (Exception e) {
                        cCenaZakupu = 0.0;
                    }
                }
            }
        });

        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        // Example: an entry of 3 with cOpakowanie "12" stores 36.0. If the lookup
                        // left cOpakowanie empty or non-numeric, parsing fails and the error is
                        // shown.
                        Double newIlosc = Double.parseDouble(uiInputIlosc.getText().toString()),
                                iloscopakowanie = Double.parseDouble(cOpakowanie);

                        // A zero or negative entry, or a failed parse, leaves cIlosc at its
                        // previous value, which may be null.
                        if (newIlosc <= 0) {
                            uiInputIlosc.setError("Wartość musi być większa niż 0.");
                        } else {
                            cIlosc = newIlosc * iloscopakowanie;
                        }
                    } catch (Exception e) {
                        uiInputIlosc.setError("Wprowadź poprawną wartość!");
                    }
                }
            }
        });

        uiSpinnerFirma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes listaFirm directly, because pobierzFirmy builds the
                // adapter's labels in the same order. A negative position clears the company.
                if (i >= 0) {
                    cNRIDODN = listaFirm.get(i).getKey();
                } else {
                    cNRIDODN = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        uiAutoFillDostawca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the field is left without a supplier picked from the list, the free text is
                // wiped and the list is reopened, so only listed suppliers can be chosen.
                if (!hasFocus) {
                    if(cNRIDCRM == null){
                        uiAutoFillDostawca.setText("");
                        uiAutoFillDostawca.showDropDown();
                    }
                }
            }
        });

        uiAutoFillDostawca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit drops the chosen key, so typing after a pick requires a new pick. A
                // pick also replaces the text and fires this, but AutoCompleteTextView calls the
                // item-click listener after replacing the text, so the picked key survives.
                cNRIDCRM = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        uiAutoFillDostawca.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0) {
                    // The click position indexes the list the adapter shows, which filtering by
                    // typed text shortens, so the supplier is read from the shown item.
                    cNRIDCRM = ((SsKeyValue) adapterView.getItemAtPosition(i)).getKey();
                } else {
                    cNRIDCRM = null;
                }
            }
        });
    }

    /**
     * Validates the typed expiry and sets cTerminWaznosciString, which is the value actually sent.
     * Empty text clears both expiry fields.
     */
    private void sprawdzDateWaznosci(String DataWaznosci) {
        if (DataWaznosci.length() > 0) {
            try {
                // Non-lenient parsing rejects out-of-range parts such as month 13 instead of
                // rolling them into the next year.
                dateFormat.setLenient(false);
                cTerminWaznosci = dateFormat.parse(DataWaznosci);

                // A parsed date falls at midnight, so entering today's date is not after the
                // current time and is treated as expired and cleared.
                if (!cTerminWaznosci.after(new Date())) {
                    cTerminWaznosci = null;
                    cTerminWaznosciString = "";
                    uiInputTermin.setError("Towar przeterminowany!");
                } else {
                    // A date at or before cMinTermin is kept and sent, but is flagged with a
                    // warning. With no item looked up, cMinTermin is null and this check is
                    // skipped.
                    if (cMinTermin != null && !cTerminWaznosci.after(cMinTermin)) {
                        cTerminWaznosciString = DataWaznosci;
                        uiInputTermin.setError("Krótki termin!");
                    } else {
                        cTerminWaznosciString = DataWaznosci;
                    }
                }
            } catch (ParseException e) {
                cTerminWaznosci = null;
                cTerminWaznosciString = "";
                uiInputTermin.setError("Niepoprawny format daty");
            }
        } else {
            cTerminWaznosci = null;
            cTerminWaznosciString = "";
        }
    }

    /**
     * Checks company, supplier, item, location and quantity in that order, and the first one
     * missing shows a toast and stops the save. Series, expiry and price are optional.
     */
    private Boolean zapiszDokument() {
        if (cNRIDODN == null) {
            Toast.makeText(getBaseContext(), "Nie określono firmy głównej", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cNRIDCRM == null) {
            Toast.makeText(getBaseContext(), "Nie określono dostawcy", Toast.LENGTH_SHORT).show();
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

        // The company and supplier are locked after the first save attempt, so later lines go to
        // the same pair.
        uiAutoFillDostawca.setEnabled(false);
        uiSpinnerFirma.setEnabled(false);

        new zapiszDok().execute();
        return true;
    }

    @Override
    public void onBackPressed() {
        // No fragments on this screen: back asks before leaving.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_exit))
                    .setMessage(getString(R.string.alert_exit_message))
                    .setPositiveButton(getString(R.string.alert_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                    .setNegativeButton(getString(R.string.alert_no), null)
                    .show();
        }
    }

    /**
     * Looks up the scanned code and uses only the first returned row. A null response shows a
     * generic error, and an empty one clears the item.
     */
    private class pobierzAsortyment extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.pieprzyk_pobierzAsortyment(strings[0]);
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            try {
                if (response == null) {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (response.length() > 0) {
                    try {
                        JSONObject xResponse = response.getJSONObject(0);
                        uiTextNazwaProd.setText(xResponse.optString("NAZWAAS"));
                        uiTextIndeks.setText(xResponse.optString("INDEKS"));
                        // The item key is set before the fields that can fail to parse, so a later
                        // failure still leaves an item chosen.
                        cNRIDASN = xResponse.optString("NRIDASN");
                        // isDigitsOnly returns true for an empty string, hence the length check.
                        // Values such as "-5" or "1.5" skip this block, leaving cMinTermin from
                        // the previous item.
                        if (TextUtils.isDigitsOnly(xResponse.optString("POJEMNOS")) && xResponse.optString("POJEMNOS").length() > 0) {
                            if (Integer.parseInt(xResponse.optString("POJEMNOS")) > 0) {
                                // With POJEMNOS "30", cMinTermin becomes now plus 30 days and is
                                // prefilled as the expiry in yyyy.MM.dd form.
                                cMinTermin = DateUtils.addDays(new Date(), Integer.parseInt(xResponse.optString("POJEMNOS")));
                                uiInputTermin.setText(dateFormat.format(cMinTermin));
                                cTerminWaznosciString = dateFormat.format(cMinTermin);
                            } else {
                                // With zero days, cMinTermin is the current time and the expiry
                                // field is left empty for the user.
                                cMinTermin = DateUtils.addDays(new Date(), Integer.parseInt(xResponse.optString("POJEMNOS")));
                                uiInputTermin.setText("");
                                cTerminWaznosciString = "";
                            }
                        }
                        // optString returns an empty string for a missing OPAK, and that empty
                        // value later makes the quantity listener report an error.
                        cOpakowanie = xResponse.optString("OPAK");
                        textOpakowanie.setText("x " + xResponse.optString("OPAK"));
                        // A missing or non-numeric CENASPRZ throws here, which skips the helper
                        // text and the focus move and shows the missing-description toast.
                        cCenaSprzedazy = Double.parseDouble(xResponse.optString("CENASPRZ"));
                        uiInputCena.setHelperText("Maksymalnie: " + xResponse.optString("CENASPRZ"));

                        uiInputIlosc.requestFocus();
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    uiTextNazwaProd.setText("");
                    uiTextIndeks.setText("");
                    cNRIDASN = null;
                    // Refocusing and selecting all lets the next scan overwrite the rejected code.
                    uiInputEAN.requestFocus();
                    uiInputEAN.setError("Kod EAN nie znajduje się w bazie asortymentu.");
                    uiInputEAN.selectAll();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Besides loading companies, this task fetches the reference number used as both cREFNO and
     * cNUMERDOK for every line saved on this screen.
     */
    private class pobierzFirmy extends AsyncTask<String, Void, List<SsKeyValue>> {
        @Override
        protected List<SsKeyValue> doInBackground(String... strings) {
            cREFNO = WebService.getRefno();
            cNUMERDOK = cREFNO;

            JSONArray firmyResponse = WebService.pieprzyk_ListaFirm();
            List<SsKeyValue> listaFirm = new ArrayList<>();

            if (firmyResponse != null) {
                for (int i = 0; i < firmyResponse.length(); i++) {
                    try {
                        // A row without NRIDODN or NAZWA throws and is skipped, so the list may be
                        // shorter than the response.
                        listaFirm.add(new SsKeyValue(firmyResponse.getJSONObject(i).getString("NRIDODN"), firmyResponse.getJSONObject(i).getString("NAZWA")));
                    } catch (Exception e) {
                    }
                }
            }
            return listaFirm;
        }

        @Override
        protected void onPostExecute(final List<SsKeyValue> firmyGlowne) {
            try {
                // The list is replaced before the adapter is built, keeping spinner positions
                // aligned with listaFirm indexes.
                listaFirm = firmyGlowne;

                if (listaFirm.size() > 0) {
                    ArrayList<String> listaTypow = new ArrayList<String>();

                    for (SsKeyValue entry : listaFirm) {
                        listaTypow.add(entry.getValue());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.custom_spinner, listaTypow);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);
                    uiSpinnerFirma.setAdapter(adapter);
                } else {
                    Toast.makeText(getBaseContext(), "Nie znaleziono listy firm w skorowidzu.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

            super.onPostExecute(firmyGlowne);
        }
    }

    /**
     * Builds the supplier list in its own field and returns the same list, so onPostExecute can
     * read either.
     */
    private class pobierzDostawcy extends AsyncTask<String, Void, List<SsKeyValue>> {
        List<SsKeyValue> firmyDostawcy;

        @Override
        protected List<SsKeyValue> doInBackground(String... strings) {
            JSONArray firmyResponse = WebService.pieprzyk_ListaDostawcy();
            firmyDostawcy = new ArrayList<>();

            if (firmyResponse != null) {
                for (int i = 0; i < firmyResponse.length(); i++) {
                    try {
                        firmyDostawcy.add(new SsKeyValue(firmyResponse.getJSONObject(i).getString("NRIDODN"), firmyResponse.getJSONObject(i).getString("NAZWA")));
                    } catch (Exception e) {
                    }
                }
            }

            return firmyDostawcy;
        }

        @Override
        protected void onPostExecute(final List<SsKeyValue> firmyGlowne) {
            try {
                listaDostawcy = firmyDostawcy;

                if (listaDostawcy.size() > 0) {
                    // ArrayAdapter shows and filters items by their toString(), and clicks deliver
                    // the SsKeyValue object itself.
                    ArrayAdapter<SsKeyValue> adapter = new ArrayAdapter<SsKeyValue>(getBaseContext(), android.R.layout.select_dialog_item, listaDostawcy);
                    uiAutoFillDostawca.setAdapter(adapter);

                    // Android raises a threshold below 1 to 1, so filtering starts from the first
                    // typed character. The full list on an empty field comes from showDropDown in
                    // the focus listener.
                    uiAutoFillDostawca.setThreshold(0);
                } else {
                    Toast.makeText(getBaseContext(), "Nie znaleziono listy dostawców w skorowidzu.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

            super.onPostExecute(firmyGlowne);
        }
    }

    private class zapiszDok extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
            // Disabling the location field stops Enter from starting a second save while this one
            // runs.
            uiInputLokalizacja.setEnabled(false);
        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            // The expiry and series may be empty strings, and the price is sent as text, 0.0 when
            // no valid price was entered.
            return WebService.pieprzyk_PZB(cREFNO, cNUMERDOK, cNRIDCRM, cNRIDODN, cNRIDASN, cNRIDWMS, cIlosc, cSeria, cTerminWaznosciString, cCenaZakupu.toString());
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            try {
                if (response != null) {
                    if (response.length() > 0) {
                        // Success is signalled only by WYNIK "1"; any other row shows the server's
                        // KOMUNIKAT text.
                        if (response.getJSONObject(0).optString("WYNIK").equals("1")) {
                            Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();

                            // After a save the line's values are cleared with their fields.
                            // Company, supplier and location keep their values.
                            cNRIDASN = null;
                            // cOpakowanie and cMinTermin keep the last item's values until the
                            // next lookup replaces them.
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
                            // Focus returns to the code field, so leaving it after the next scan
                            // starts the next lookup.
                            uiInputEAN.requestFocus();
                        } else {
                            Toast.makeText(getBaseContext(), response.getJSONObject(0).optString("KOMUNIKAT"), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
                // A null response shows no message and only re-enables the location field for
                // another try.
                uiInputLokalizacja.setEnabled(true);
            } catch (Exception e) {
            }
        }
    }
}
