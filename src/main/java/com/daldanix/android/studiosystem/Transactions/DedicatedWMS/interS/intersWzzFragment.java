/*
 * Runs a goods-issue picking screen: a startup dialog asks for an order number, getOrder loads
 * that order's header together with a document refno and counter, and getOrderPositions then loads
 * its positions, which are shown one at a time by showPositionAt. The user scans the code of the
 * shown position, which must equal correctEAN, then enters location, quantity and optional series
 * and expiry date. Next and Previous both run saveDocumentOrJump: a complete form is saved through
 * WebService and the positions are reloaded, while an incomplete one only moves cPosition.
 * getOrderPositions depends on cRefnoZlecenia, so it only starts after getOrder has set it, and
 * each save sends that value with cRefno and cLicznik.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class intersWzzFragment extends Fragment {

    public static intersWzzFragment newInstance() {
        return new intersWzzFragment();
    }

    private View view;
    private ScrollView mainView;
    private TextView uiLokalizacja, uiNazwa, uiKontrahent, uiNumerZlecenia, uiIloscStan, uiIloscDoWydania, uiIndeks;
    private MaterialEditText uiInputIlosc, uiInputLokalizacja, uiInputEan;
    private Button uiButtonNastepna, uiButtonPoprzednia, uiButtonKoniec;

    /**
     * Positions from the last getOrderPositions call, indexed by cPosition; replaced after every
     * successful save.
     */
    private JSONArray cPositonsOfOrder;
    /**
     * cRefnoZlecenia holds the order REFNO cut at its first dot; cRefno and cLicznik are fetched
     * once per getOrder and sent with every save.
     */
    private String cZlecenieNumer /* typ_numer */, cRefnoZlecenia, cLicznik, cRefno;

    /**
     * Index of the shown position; null until onCreateView sets it to 0.
     */
    private Integer cPosition;

    private AlertDialog alertDialog; // zapytanie o id
    /**
     * Code the scan must match for the shown position; it is empty before the first position and
     * right after a save, and save also demands a non-empty scan, so nothing is saved in that
     * window.
     */
    private String correctEAN = "";
    /**
     * Remaining quantity of the shown position, parsed in showPositionAt and compared by the
     * quantity focus listener.
     */
    private Double cPozostalo;

    @BindView(R.id.wzzSeriaEdit)
    MaterialEditText wzzSeriaEdit;
    @BindView(R.id.wzzTerminEdit)
    MaterialEditText wzzTerminEdit;
    // dane serii i terminu
    private String cTerminWaznosciString ="";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd",new Locale("pl","PL"));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Parses the text strictly, so a month of 13 is rejected, and re-formats it, so single-digit
     * month and day come back with two digits and any text after a valid date is dropped; on
     * failure the stored value is cleared and the field shows an error.
     */
    private void sprawdzDateWaznosci(String pDataWaznosci){
        if(pDataWaznosci.length()>0){
            try{
                dateFormat.setLenient(false);
                Date mData = dateFormat.parse(pDataWaznosci);
                cTerminWaznosciString = dateFormat.format(mData);

            }catch (ParseException e) {
                cTerminWaznosciString = "";
                wzzTerminEdit.setError("Niepoprawny format daty");
            }
        }else{
            cTerminWaznosciString = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_inters_wz_z, container, false);
        // Binding fills wzzSeriaEdit and wzzTerminEdit, which the listeners below use; the
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        mainView = (ScrollView) view.findViewById(R.id.scrollViewWZZ);

        uiNazwa = (TextView) view.findViewById(R.id.wzzProductName);
        uiIndeks = (TextView) view.findViewById(R.id.wzzProductIndeks);
        uiIloscDoWydania = (TextView) view.findViewById(R.id.wzzIlosc);
        uiIloscStan = (TextView) view.findViewById(R.id.wzzIloscStan);
        uiNumerZlecenia = (TextView) view.findViewById(R.id.wzzOrderID);
        uiKontrahent = (TextView) view.findViewById(R.id.wzzKontra);
        uiLokalizacja = (TextView) view.findViewById(R.id.wzzLokalizacja);
        uiInputEan = (MaterialEditText) view.findViewById(R.id.wzzEanEdit);
        uiInputIlosc = (MaterialEditText) view.findViewById(R.id.wzzIloscEdit);
        uiInputLokalizacja = (MaterialEditText) view.findViewById(R.id.wzzLokalizacjaEdit);
        uiButtonNastepna = (Button) view.findViewById(R.id.button_wzz_next);
        uiButtonPoprzednia = (Button) view.findViewById(R.id.button_wzz_prev);
        uiButtonKoniec = (Button) view.findViewById(R.id.button_wzz_save);
        // click listeners
        uiButtonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uiButtonKoniec.isEnabled()) {
                    getActivity().onBackPressed();
                }
            }
        });

        // Next and Previous start the same task; it saves when the form is complete and only moves
        // between positions otherwise.
        uiButtonNastepna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uiButtonNastepna.isEnabled()) new saveDocumentOrJump().execute("+");
            }
        });

        uiButtonPoprzednia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uiButtonPoprzednia.isEnabled()) new saveDocumentOrJump().execute("-");
            }
        });

        // On Enter key-up, a scan equal to correctEAN locks the field and moves on to location; a
        // wrong scan is wiped and flagged.
        uiInputEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        // sprawdzenie poprawnosci
                        if (correctEAN.equals(uiInputEan.getText().toString())) {
                            uiInputEan.setEnabled(false);
                            uiInputLokalizacja.requestFocus();
                        } else {
                            uiInputEan.setText("");
                            uiInputEan.setError(getString(R.string.pz_z_wrong_aso));
                            Toast.makeText(getContext(), getString(R.string.pz_z_wrong_aso), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Returning false leaves the key event to the field's default handling.
                return false;
            }
        });
        // Location cannot be entered before a code has been scanned; focus jumps back to the code
        // field.
        uiInputLokalizacja.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (uiInputEan.getText().length() < 1) {
                        uiInputEan.requestFocus();
                    }
                }
            }
        });
        // On leaving the field the quantity must equal the remaining amount: with 10 remaining, 12
        // is flagged too high, 8 too low, and only 10 passes silently. These are warnings only and
        // do not block the save.
        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    try {
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_przekroczona));
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                        }else if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_zbytNiska));
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception _x) {
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });

        // The date is checked as soon as the field loses focus, and again in saveDocumentOrJump.
        wzzTerminEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b){
                    sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
                }
            }
        });


        // The order is requested right away; positions arrive asynchronously after the dialog, so
        // the index starts at 0 before any data exists.
        pokazZapytanie();
        // select first element
        cPosition = 0;
        return view;
    }

    /**
     * Builds the order-number prompt; each of its three exits (Enter, choose, new) sets
     * cZlecenieNumer and starts getOrder.
     */
    private void pokazZapytanie() {
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setView(promptsView);
        // Enter has the same effect as the positive button but has to dismiss the dialog itself.
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER) {
                    EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                    cZlecenieNumer = userInput.getText().toString();
                    alertDialog.dismiss();
                    new getOrder().execute();
                }
                return false;
            }
        });
        // set dialog message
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
                            // An empty number makes getOrder use the fetch without an order
                            // number.
                            public void onClick(DialogInterface dialog, int id) {
                                cZlecenieNumer = "";
                                new getOrder().execute();
                            }
                        });
        alertDialog = alertDialogBuilder.create();
        // show it!
        alertDialog.show();
    }

    /**
     * Loads the order header on a background thread and shows it on the UI thread, then chains
     * getOrderPositions.
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected JSONArray doInBackground(String... strings) {

            // A new refno and document counter are fetched on every run and later passed unchanged
            // to each save.
            cRefno = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0", "WZ", "#RRRR-#MM-#XXXXX#TYP");

            // A single-character entry counts as no number: "7" takes the no-argument fetch.
            if (cZlecenieNumer != null && cZlecenieNumer.length() > 1) {
                return WebService.inters_get_WZZ(cZlecenieNumer);
            } else {
                return WebService.inters_get_WZZ();
            }
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                // Only the first returned row is used. An empty array leaves the screen, while
                // null shows an error and keeps the screen open.
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            JSONObject one = result.getJSONObject(0);
                            uiNumerZlecenia.setText(one.optString("NRDOKUMENTU"));
                            uiKontrahent.setText(one.optString("KONTRAHENT"));

                            // po z podaniu uwag
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.pz_uwagi))
                                    .setMessage(one.optString("UWAGI"))
                                    .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .show();
                            // pobranie refno zlecenia (oba uzywane sa przy zapisie!)
                            if (one.optString("REFNO").contains(".")) {
                                cRefnoZlecenia = one.optString("REFNO").substring(0, one.optString("REFNO").indexOf('.'));
                            } else {
                                cRefnoZlecenia = one.optString("REFNO");
                            }
                            // pobranie pozycji zlecenia
                            new getOrderPositions().execute();

                        } catch (Exception _x) {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                        getActivity().onBackPressed();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception _x) {
                // ignored
            }
        }
    }

    /**
     * Loads the positions of cRefnoZlecenia; it runs after getOrder and again after each
     * successful save.
     */
    private class getOrderPositions extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.inters_get_WZZ_positions(cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            cPositonsOfOrder = result;
                            // Reading the first element throws if it is not a JSON object, which
                            // sends the user back just as an empty list does.
                            cPositonsOfOrder.getJSONObject(0);
                            showPositionAt(0);
                        } catch (Exception _x) {
                            Toast.makeText(getContext(), getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                } else {
                    getActivity().onBackPressed();
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception _x) {

            }
        }
    }

    /**
     * Clamps the index, updates the title, fills every field from the chosen position and resets
     * the inputs and buttons; any exception stops it part-way, leaving the remaining fields and
     * buttons as they were.
     */
    private void showPositionAt(int pPosition) {
        try {
            cPosition = pPosition;
            // Out-of-range requests from Next or Previous are pinned to the first or last index.
            if (cPosition < 0) {
                cPosition = 0;
            }
            if (cPosition >= cPositonsOfOrder.length()) {
                cPosition = cPositonsOfOrder.length() - 1;
            }
            ((MainActivity) getActivity()).setActionBarTitle("Wydanie (" + String.valueOf(cPosition + 1) + " z " + cPositonsOfOrder.length() + ")");

            JSONObject one = cPositonsOfOrder.getJSONObject(pPosition);
            uiNazwa.setText(one.optString("NAZWAAS"));
            uiIndeks.setText(one.optString("INDEKS"));
            uiIloscDoWydania.setText(one.optString("POZOSTALO"));
            uiIloscStan.setText(one.optString("STAN"));
            uiInputIlosc.setText(one.optString("POZOSTALO"));
            // A non-numeric POZOSTALO throws here, so the fields after this line keep their old
            // values.
            cPozostalo = Double.parseDouble(one.optString("POZOSTALO"));
            uiLokalizacja.setText(one.optString("ADRES"));
            correctEAN = one.optString("EANASN");
            // clear edittexts
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputEan.setEnabled(true);
            uiInputEan.requestFocus();
            wzzSeriaEdit.setText("");
            wzzTerminEdit.setText("");

            // These enable calls also release the buttons after a save, because the reload ends
            // here.
            uiButtonNastepna.setEnabled(true);
            uiButtonPoprzednia.setEnabled(true);
            uiButtonKoniec.setEnabled(true);

        } catch (Exception _x) {

        }
    }


    /**
     * Decides in onPreExecute whether the form is complete, saves in the background if it is, and
     * in onPostExecute either reports the save result or moves to the next or previous position.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable> {
        /**
         * Set once per task instance; a new instance is created for every button press.
         */
        boolean formCorrect = false, goBack = false;
        String dataInputEan, dataInputIlosc, dataInputLokalizacja,dataInputSeria, dataInputTermin;

        @Override
        protected SsDataTable doInBackground(String... strings) {
            // The direction argument only matters when no save happens.
            if (strings[0].equalsIgnoreCase("-")) goBack = true;

            // Only the values captured in onPreExecute reach the background thread; the views are
            // never read here.
            if (formCorrect) {
               return WebService.inters_save_WZZ(dataInputLokalizacja, dataInputIlosc, dataInputEan, cRefnoZlecenia, cRefno, cLicznik, dataInputSeria, dataInputTermin);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            uiButtonNastepna.setEnabled(false);
            uiButtonPoprzednia.setEnabled(false);
            uiButtonKoniec.setEnabled(false);


            // Input is snapshotted on the UI thread before the background work starts.
            dataInputEan = uiInputEan.getText().toString();
            dataInputIlosc = uiInputIlosc.getText().toString();
            dataInputLokalizacja = uiInputLokalizacja.getText().toString();
            dataInputSeria = wzzSeriaEdit.getText().toString();
            // An invalid date leaves cTerminWaznosciString empty, so the save sends an empty
            // expiry date instead of the typed text.
            sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
            dataInputTermin = cTerminWaznosciString.replace("null","");

            // Location, quantity and a scan equal to correctEAN are all required; series and date
            // are optional.
            if (dataInputIlosc.length() > 0 && dataInputLokalizacja.length() > 0 && dataInputEan.length() > 0 && dataInputEan.equals(correctEAN)) {
                formCorrect = true;
                // The inputs are cleared at once so the same entry cannot be submitted twice while
                // the save runs.
                uiInputLokalizacja.setText("");
                uiInputEan.setText("");
                uiInputEan.setEnabled(false);
                wzzSeriaEdit.setText("");
                wzzTerminEdit.setText("");
            }
        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            try {
                // Both outcomes return the view to its top, where the code field is.
                mainView.fullScroll(ScrollView.FOCUS_UP);
                if (formCorrect) {
                    // The reload ends in showPositionAt(0), which shows the first position again
                    // and re-enables the buttons.
                    new getOrderPositions().execute();
                    // Stays empty until the reload shows a position, so no scan matches in
                    // between.
                    correctEAN = "";
                    if (result != null) {
                        if (result.Table().length() > 0) {
                            try {
                                // The first row's ACH code selects the message: "1" for saved,
                                // "L", "A" and "I" for specific rejections, and any other value
                                // shows the server's TYTUL text.
                                if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                    Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(getContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                    Toast.makeText(getContext(), "Brak asortymentu na wskazanej lokalizacji.", Toast.LENGTH_SHORT).show();
                                }else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                    Toast.makeText(getContext(), "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(), result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception _x) {
                                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // go to next or previous
                    if (goBack) cPosition--;
                    else cPosition++;

                    showPositionAt(cPosition);
                    // The buttons are enabled again here as well, because showPositionAt may stop
                    // before reaching its own enable calls.
                    uiButtonNastepna.setEnabled(true);
                    uiButtonPoprzednia.setEnabled(true);
                    uiButtonKoniec.setEnabled(true);
                }
            } catch (Exception _x) {

            }


        }
    }

    /**
     * Set in onCreateView; unbinding nulls wzzSeriaEdit and wzzTerminEdit.
     */
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the two bound fields are null until the view is created again.
        unbinder.unbind();
    }
}
