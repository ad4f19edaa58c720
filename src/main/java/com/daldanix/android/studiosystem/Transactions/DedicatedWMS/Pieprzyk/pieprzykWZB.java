/*
 * Runs a direct-issue screen: the user enters a source location, scans an EAN, then types a number
 * of packages. At startup the recipient list is loaded into the spinner. Enter on the EAN field
 * runs verifyAso, which fetches the package size for that item at that location. Enter on the
 * quantity field runs saveDocument, which turns packages into units and posts one line. The tasks
 * share the activity fields cOpakowania, cNRIDCRM, docREFNO and docLicznik, so a save only passes
 * after a recipient is chosen and an EAN check has succeeded.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsKeyValue;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class pieprzykWZB extends AppCompatActivity {

    private TextView      liczbaOpakowanie;
    /**
     * Both are filled on the first save and reused for every later save while the activity lives,
     * so all lines saved here go under the same reference and document number.
     */
    private String        docREFNO, docLicznik;
    private List<SsKeyValue> listaFirm;
    /**
     * Stays null until pobierzDostawcy finishes. It holds entries in the same order as the
     * spinner's adapter, so a spinner position indexes straight into it.
     */
    private List<SsKeyValue> listaDostawcy;

    private MaterialEditText uiEditSource, uiEditEan, uiEditIlosc;
    @BindView(R.id.uiSpinnerDostawca)   MaterialSpinner uiSpinnerDostawca;

    /**
     * The key of the selected recipient, or null when nothing is selected; saveDocument rejects
     * input while it is null.
     */
    private String cNRIDCRM;
    /**
     * Units per package from the last successful EAN check. Each check and each successful save
     * resets it to 0, and a value of 0 blocks saving.
     */
    private double cOpakowania = 0;

    @BindView(R.id.toolbar3)
    Toolbar toolbarWZB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_wzb);
        ButterKnife.bind(this);

        toolbarWZB.setSubtitle("Wydanie bezpośrednie");

        //Pola formularza
        uiEditSource = findViewById(R.id.editZLPickup);
        uiEditEan    = findViewById(R.id.editZLEan);
        uiEditIlosc  = findViewById(R.id.editZLQuantity);

        //Dodatkowe elementy
        liczbaOpakowanie  = findViewById(R.id.textOpakowanie);

        // Enter on the quantity field starts a save. The listener returns false on both paths, so
        // the key event is never consumed here.
        uiEditIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    new saveDocument().execute();
                    return false;
                }   return false;
            }
        });

        // Enter on the EAN field starts the package-size check for the current source location and
        // EAN.
        uiEditEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    new verifyAso().execute();
                    return false;
                } return false;
            }
        });

        // The recipient list is requested once, each time the activity is created.
        new pobierzDostawcy().execute();

        uiSpinnerDostawca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A negative position clears the recipient. Otherwise the key comes from
                // listaDostawcy at the same index the adapter was built with.
                if (position >= 0) cNRIDCRM = pieprzykWZB.this.listaDostawcy.get(position).getKey();
                else cNRIDCRM = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) { }
        });

        uiEditSource.requestFocus();
    }

    /**
     * Loads recipients in the background as key/value pairs built from NRIDODN and NAZWA. A row
     * that fails to parse is skipped alone, so one bad row does not drop the rest.
     */
    private class pobierzDostawcy extends AsyncTask<String,Void, List<SsKeyValue>> {

        List<SsKeyValue> firmyDostawcy;

        @Override
        protected List<SsKeyValue> doInBackground(String... params) {
            JSONArray data = WebService.pieprzyk_ListaOdbiorcy();

            firmyDostawcy = new ArrayList<>();

            // A null response leaves the list empty, and onPostExecute then shows the "not found"
            // toast.
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        firmyDostawcy.add(new SsKeyValue(data.getJSONObject(i).getString("NRIDODN"), data.getJSONObject(i).getString("NAZWA")));
                    } catch (Exception e)  { }
                }
            }
            // The list is also kept in the field, and onPostExecute reads that field; both refer
            // to the same list object.
            return firmyDostawcy;
        }
        @Override
        protected void onPostExecute(List<SsKeyValue> firmyGlowne) {
            try {
                listaDostawcy = firmyDostawcy;
                // With an empty list no adapter is set, so no recipient can be chosen and every
                // save is rejected as incomplete input.
                if (listaDostawcy.size() > 0) {
                    List<String> list = new ArrayList<>();
                    for (SsKeyValue value : listaDostawcy) list.add(value.getValue());
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(),R.layout.custom_spinner, list);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);
                    uiSpinnerDostawca.setAdapter(adapter);
                } else {
                    Toast.makeText(getBaseContext(),"Nie znaleziono listy odbiorców w skorowidzu.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) { } super.onPostExecute(firmyGlowne);
        }
    }

    /**
     * Reads source and EAN on the UI thread before the background call, then takes OPAK from the
     * first returned row as the package size.
     */
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {
        String adresFromValue;
        String eanInputValue;

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.pieprzyk_pobierzAsortymentLok(eanInputValue, adresFromValue);
        }

        @Override
        protected void onPreExecute() {
            adresFromValue = uiEditSource.getText().toString();
            eanInputValue  = uiEditEan.getText().toString();
            // The quantity field stays disabled during the check, so Enter cannot start a save
            // with a half-updated package size. It is enabled again at the end on every path
            // inside the try.
            uiEditIlosc.setEnabled(false); // zablokuj pole ilości
            // Reset first, so a failed or empty check leaves the size at 0 and the next save is
            // refused.
            cOpakowania = 0;
        }

        @Override
        protected void onPostExecute (JSONArray data) {
            try {
                if (data != null) {
                    if (data.length() > 0) {
                        try {
                            JSONObject jdata = data.getJSONObject(0);

                            // For example, OPAK "12" gives 12.0 and the label "x 12". A missing
                            // OPAK comes back from optString as an empty string, which throws here
                            // and lands in the catch that clears the EAN.
                            cOpakowania = Double.parseDouble(jdata.optString("OPAK"));
                            liczbaOpakowanie.setText("x " + jdata.optString("OPAK"));

                            uiEditIlosc.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), "Kod EAN jest błędnie zdefiniowany!", Toast.LENGTH_SHORT).show();
                            Log.e("ERROR", e.getMessage());

                            uiEditEan.setText("");
                            uiEditEan.requestFocus();
                        }
                    } else {
                        // An empty array means the scanned item was not found at this source
                        // location. The EAN is kept and refocused so it can be rescanned.
                        Toast.makeText(getBaseContext(),"Zeskanowany asortyment nie znajduje się w tej lokalizacji!", Toast.LENGTH_SHORT).show();
                        uiEditEan.requestFocus();
                    }
                }
                else Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                // koniec blokady formularza
                uiEditIlosc.setEnabled(true);
            } catch (Exception e) { }
        }
    }

    /**
     * Snapshots the form and computes the unit quantity on the UI thread, then saves in the
     * background, then routes the server's ACH code to a message and clears the matching field.
     */
    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {

        String cSource;
        String cEan;
        Double cIlosc;
        boolean inputCorrect = false;

        @Override
        protected SsDataTable doInBackground(String... params) {
            // The reference and document counter are fetched even when the input is invalid, so
            // they are set from the first Enter onward. The counter is asked for type WZB with the
            // given pattern.
            if (docREFNO == null)    docREFNO    = WebService.getRefno();
            if (docLicznik == null)  docLicznik  = WebService.getNumerDokumentu("0", "WZB" ,"#RRRR-#MM-#XXXXX#TYP");

            // For invalid input the server call is skipped and null is returned; onPostExecute
            // tells this apart from a failed call through inputCorrect.
            if (inputCorrect) {
                return WebService.pieprzyk_save_WZB(docREFNO, cEan, cIlosc, cSource, cNRIDCRM, "0", docLicznik);
            } else
                return null;

        }

        @Override
        protected void onPreExecute() {
            // The spinner is disabled here while the save runs and is enabled again when it
            // finishes.
            uiSpinnerDostawca.setEnabled(false);  //Zamroź kontrolki na czas aktualizacji

            try {
                cSource = uiEditSource.getText().toString();
                cEan = uiEditEan.getText().toString();
                // Quantity sent is entered packages times the unit count from the last EAN check,
                // e.g. 3 packages of OPAK 12 gives 36. If no check succeeded, cOpakowania stays 0
                // and the input is rejected.
                cIlosc = Double.parseDouble(uiEditIlosc.getText().toString()) * cOpakowania;  //Ilość w sztukach: liczba opakowań razy ich zawartość

                // Input only counts as correct when a recipient is chosen and a package size is
                // known. Empty source or EAN text still passes, and any quantity parse error lands
                // in the catch with inputCorrect still false.
                if (cNRIDCRM != null && cOpakowania > 0) inputCorrect = true;
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_format_overal), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            // The spinner is re-enabled before anything that can throw, so it is unlocked whatever
            // the result.
            uiSpinnerDostawca.setEnabled(true);
            try {
                if (result == null) {
                    if (inputCorrect) Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    else Toast.makeText(getBaseContext(), "Uzupełnij poprawnie wszystkie pola!", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (result.Table().length() > 0) {
                        try {
                            // ACH "1" marks success. It is compared ignoring case, as are the
                            // letter codes below.
                            boolean ach = result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1");
                            if (ach) {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                // After a successful save, source, EAN and quantity are cleared
                                // and focus returns to source for the next scan. The recipient is
                                // kept and the package size is reset.
                                cOpakowania = 0;
                                uiEditSource.setText("");
                                uiEditEan.setText("");
                                uiEditIlosc.setText("");
                                uiEditSource.requestFocus();
                            }
                            else {
                                // Failure codes: "A" means the item is unavailable and clears the
                                // EAN, "I" means not enough quantity and clears the quantity, and
                                // "L" means a wrong address and clears the source. In these cases
                                // cOpakowania is not reset.
                                if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                    Toast.makeText(getBaseContext(), getString(R.string.uni_aso_unavailable), Toast.LENGTH_SHORT).show();
                                    uiEditEan.setText("");
                                    uiEditEan.setError(getString(R.string.uni_aso_unavailable));
                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                    Toast.makeText(getBaseContext(), getString(R.string.uni_quantity_unavailable), Toast.LENGTH_SHORT).show();
                                    uiEditIlosc.setText("");
                                    uiEditIlosc.setError(getString(R.string.uni_quantity_unavailable));
                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                    uiEditSource.setText("");
                                    uiEditSource.setError(getString(R.string.uni_wrong_adres));
                                } else {
                                    // For any other code, the server's own TYTUL text is shown as
                                    // the message.
                                    Toast.makeText(getBaseContext(),result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (Exception e) {
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch(Exception e) { }
        }
    }

}
