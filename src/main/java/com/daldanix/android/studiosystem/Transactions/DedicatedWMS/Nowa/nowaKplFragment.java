/*
 * Walks a user through picking the positions of one order fetched from a web service. On view
 * creation a dialog asks for an order number. getOrder loads the order header and shows its
 * remarks, then asks for a target location, which chceckLocation must accept. getOrderPositions
 * loads the positions into cPositonsOfOrder. The user scans an EAN that must equal the shown
 * position's EANASN, then fills in location, quantity, series and expiry. Next/Prev run
 * saveDocumentOrJump, which either saves and reloads the positions or only moves the index, so
 * getOrder must set cRefnoZlecenia before any positions fetch or save runs.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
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

public class nowaKplFragment extends Fragment {

    //Fixed
    private View view;
    Unbinder unbinder;


    //Entity
    private JSONArray cPositonsOfOrder;
    /**
     * Index of the shown position; reset to 0 on view creation and after each reload, and moved by
     * one step per jump in saveDocumentOrJump.
     */
    private Integer cPosition;
    /**
     * EANASN of the shown position; a scanned EAN must match it exactly, and it is cleared after a
     * save until the reloaded list shows a position again.
     */
    private String correctEAN = "";

    @BindView(R.id.wzzTerminEdit)
    MaterialEditText wzzTerminEdit;
    @BindView(R.id.wzzSeriaEdit)
    MaterialEditText wzzSeriaEdit;


    /**
     * Normalized expiry text written by sprawdzDateWaznosci, or "" when the field is empty or does
     * not parse.
     */
    private String cTerminWaznosciString = "";
    /**
     * Order number typed in the first dialog, or "" from the negative button; getOrder does a
     * numbered lookup only when it is longer than one character.
     */
    private String cZlecenieNumer;
    /**
     * cRefno and cLicznik are fetched once per getOrder run and passed unchanged into every save.
     */
    private String cRefno;
    private String cLicznik;
    /**
     * Remaining quantity of the shown position, parsed from POZOSTALO; the quantity field is
     * compared against it when it loses focus.
     */
    private Double cPozostalo;
    /**
     * REFNO of the loaded order with everything from the first '.' removed; it keys both the
     * positions fetch and every save.
     */
    private String cRefnoZlecenia;
    /**
     * Target location entered in the second dialog; checked by chceckLocation and then sent with
     * every save.
     */
    private String dataLokalizacjaDocelowa;
    /**
     * Holds the order-number dialog so its Enter key handler can dismiss it; the location dialog
     * uses its own local variable instead.
     */
    private AlertDialog alertDialog;

    //Controls
    private ScrollView mainView;
    private TextView uiNazwa;
    private TextView uiIndeks;
    private TextView uiKontrahent;
    private TextView uiIloscDoWydania;
    private TextView uiLokalizacja;
    private TextView uiIloscStan;
    private MaterialEditText uiInputEan;
    private MaterialEditText uiInputLokalizacja;
    private MaterialEditText uiInputIlosc;
    private Button uiButtonKoniec;
    private Button uiButtonPoprzednia;
    private Button uiButtonNastepna;
    private Button uiButtonLokalizacje;
    private TextView uiNumerZlecenia;

    public static nowaKplFragment newInstance() {
        return new nowaKplFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Together with setLenient(false), a day that does not exist in its month makes parse throw
     * instead of rolling into the next month.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd" , new Locale("pl", "PL"));

    /**
     * Parses the expiry text and stores it reformatted, so the save always receives the yyyy.MM.dd
     * layout or "". On a parse failure the bad text stays in the field with an error mark, and the
     * stored value becomes "".
     */
    private void sprawdzDateWaznosci(String data) {
        if (data.length() > 0) {
            try {
                dateFormat.setLenient(false);
                Date javaDate = dateFormat.parse(data);
                cTerminWaznosciString = dateFormat.format(javaDate);
            } catch (ParseException e) {
                cTerminWaznosciString = "";
                wzzTerminEdit.setError("Niepoprawny format daty");
            }
        }else{
            cTerminWaznosciString = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds the two annotated fields (series and expiry) here; they are unbound in
        // onDestroyView, and the other views are looked up by hand.
        view = inflater.inflate(R.layout.fragment_nowa_wz_z, container, false);
        unbinder = ButterKnife.bind(this, view);
        mainView = view.findViewById(R.id.scrollViewWZZ);
        uiNazwa = view.findViewById(R.id.wzzProductName);
        uiIndeks = view.findViewById(R.id.wzzProductIndeks);
        uiIloscDoWydania = view.findViewById(R.id.wzzIlosc);
        uiIloscStan = view.findViewById(R.id.wzzIloscStan);
        uiNumerZlecenia = view.findViewById(R.id.wzzOrderID);
        uiKontrahent = view.findViewById(R.id.wzzKontra);
        uiLokalizacja = view.findViewById(R.id.wzzLokalizacja);
        uiInputEan = view.findViewById(R.id.wzzEanEdit);
        uiInputIlosc = view.findViewById(R.id.wzzIloscEdit);
        uiInputLokalizacja = view.findViewById(R.id.wzzLokalizacjaEdit);
        uiButtonNastepna = view.findViewById(R.id.button_wzz_next);
        uiButtonLokalizacje = view.findViewById(R.id.buttonLokalizacje);
        uiButtonPoprzednia = view.findViewById(R.id.button_wzz_prev);
        uiButtonKoniec = view.findViewById(R.id.button_wzz_save);


        // Finish only leaves the screen and sends nothing; the enabled check follows the state
        // that saveDocumentOrJump toggles while it runs.
        uiButtonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(uiButtonKoniec.isEnabled()){
                    getActivity().onBackPressed();
                }
            }
        });
        uiButtonNastepna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uiButtonNastepna.isEnabled()) {
                    // Any direction other than "-" moves forward, and the same task saves when the
                    // form is complete.
                    saveDocumentOrJump saveDocument = new saveDocumentOrJump();
                    saveDocument.execute("+");
                }
            }
        });

        uiButtonPoprzednia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uiButtonPoprzednia.isEnabled()) {
                    saveDocumentOrJump saveDocument = new saveDocumentOrJump();
                    saveDocument.execute("-");
                }
            }
        });

        // Enter on the EAN field checks the scan against correctEAN: a mismatch clears the field
        // and warns, while a match locks the field and moves focus to the location. Returning
        // false lets the key event keep propagating.
        uiInputEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    if (!correctEAN.equals(uiInputEan.getText().toString())) {
                        uiInputEan.setText("");
                        uiInputEan.setError(getString(R.string.pz_z_wrong_aso));
                        Toast.makeText(getContext(), getString(R.string.pz_z_wrong_aso), Toast.LENGTH_LONG).show();
                    } else {
                        uiInputEan.setEnabled(false);
                        uiInputLokalizacja.requestFocus();
                    }
                }
                return false;
            }
        });

        // While the EAN is still empty, focus is pushed back to it, so the location cannot be
        // filled before a scan.
        uiInputLokalizacja.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (uiInputEan.getText().length() < 1) {
                        uiInputEan.requestFocus();
                    }
                }
            }
        });

        // Only warns and never blocks saving. For example, with cPozostalo 5, entering 7 shows the
        // exceeded message and 3 shows the too-low one. Non-numeric text, or a null cPozostalo
        // before any position is shown, throws, which clears the field and shows the helper text
        // as the error.
        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //sprawdz czy ilosc podana sie zgadza ze stanem
                    try {
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_przekroczona));
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                        } else if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_zbytNiska));
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception error){
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });

        // The expiry is validated when the user leaves the field, and again in saveDocumentOrJump
        // before it is sent.
        wzzTerminEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //sprawdz poprawnosc daty waznosci
                    sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
                }
            }
        });

        // Runs only with a scanned EAN. The first query gives the group header and the second the
        // detail rows, which SetStandardGroups then matches to groups by HEADER.
        uiButtonLokalizacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uiInputEan.getText().toString().length() > 0) {
                    // EAN jest wstawiany do literalu SQL, wiec apostrofy sa podwajane
                    String ean = uiInputEan.getText().toString().replace("'", "''");
                    buildList getArray = new buildList();
                    getArray.execute(
                            "SELECT TOP(1) NAZWAAS AS HEADER FROM [dbo].[knaso_stan_EAN] ('" + ean + "')",
                            "SELECT NAZWAAS AS HEADER,'Adres:' AS LEFT1,'Klient:' AS LEFT2,'Ilość:' AS LEFT3 ,ISNULL(ADRES,'') AS RIGHT1, ISNULL(KLIENT,'') AS RIGHT2, ISNULL(ILOSC,'') AS RIGHT3 FROM [dbo].[knaso_stan_EAN] ('" + ean + "')"
                    );
                }
            }
        });

        // The EAN field stays locked until the target location is accepted or a position is shown.
        uiInputEan.setEnabled(false);

        // Everything downstream (order, remarks, location, positions) is triggered from this
        // dialog's handlers.
        pokazZapytanie();

        // The dialog and the tasks it starts finish later, so this reset happens before any
        // position is shown.
        cPosition = 0;
        return view;
    }

    /**
     * Shows a non-cancellable prompt for the order number with three exits. Enter and the positive
     * button use the typed text, while the negative button clears the number so getOrder fetches
     * without it.
     */
    private void pokazZapytanie() {
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Key events do not close an AlertDialog the way its buttons do, so this path
                // dismisses the dialog itself; alertDialog is assigned before show(), so it is set
                // when a key arrives.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
                    cZlecenieNumer = userInput.getText().toString();
                    alertDialog.dismiss();
                    getOrder getArray = new getOrder();
                    getArray.execute();
                }

                return false;
            }
        });

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.pz_numer_dok_wybierz),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
                                cZlecenieNumer = userInput.getText().toString();
                                getOrder getArray = new getOrder();
                                getArray.execute();
                            }
                        })
                .setNegativeButton(getString(R.string.pz_numer_dok_nowy),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                cZlecenieNumer = "";
                                getOrder getArray = new getOrder();
                                getArray.execute();
                            }
                        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asks for the target location and hands it to chceckLocation, whose null result reopens this
     * same dialog; the user loops here until a location is accepted.
     */
    private void pokazZapytanieLokalizacja() {
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_lok_kompl, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.alert_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
                                dataLokalizacjaDocelowa = userInput.getText().toString();
                                chceckLocation chk = new chceckLocation();
                                chk.execute();
                            }
                        });

        // This local variable shadows the field, so the field keeps pointing at the order-number
        // dialog.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Fills the screen from one position object. optString gives "" for missing keys, and any
     * exception (for example a POZOSTALO that is not a number) stops the filling at that point and
     * is swallowed, leaving later views and the buttons as they were.
     */
    private void showPositionAt(int lPosition) {
        try {

            // Clamps the index into the list's range so the title counter stays between 1 and the
            // count; with 3 positions, an index of 3 becomes 2 and the title reads "Kompl. (3 z
            // 3)".
            if (cPosition < 0) {
                cPosition = 0;
            }
            if (cPosition >= cPositonsOfOrder.length()) {
                cPosition = cPositonsOfOrder.length() - 1;
            }

            ((MainActivity) getActivity()).setActionBarTitle("Kompl. (" + String.valueOf(cPosition + 1) + " z " + cPositonsOfOrder.length() + ")");

            JSONObject lJsonPosition = cPositonsOfOrder.getJSONObject(lPosition);
            uiNazwa.setText(lJsonPosition.optString("NAZWAAS"));
            uiIndeks.setText(lJsonPosition.optString("INDEKS"));
            uiIloscDoWydania.setText(lJsonPosition.optString("POZOSTALO"));
            uiIloscStan.setText(lJsonPosition.optString("STAN"));
            // The quantity is prefilled with the remaining amount, so the default value passes the
            // focus check without warnings.
            uiInputIlosc.setText(lJsonPosition.optString("POZOSTALO"));
            cPozostalo = Double.parseDouble(lJsonPosition.optString("POZOSTALO"));
            uiLokalizacja.setText(lJsonPosition.optString("ADRES"));
            // Switches the expected EAN to the new position, clears the per-position inputs, and
            // reopens the EAN field for a fresh scan.
            correctEAN = lJsonPosition.optString("EANASN");
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputEan.setEnabled(true);
            uiInputEan.requestFocus();
            wzzSeriaEdit.setText("");
            wzzTerminEdit.setText("");

            // Re-enables the buttons that saveDocumentOrJump disabled in onPreExecute.
            uiButtonNastepna.setEnabled(true);
            uiButtonPoprzednia.setEnabled(true);
            uiButtonKoniec.setEnabled(true);

        } catch (Exception error) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Backs both Next and Prev with one direction argument. When quantity, location and EAN are
     * filled and the EAN matches, it saves through WebService and reloads the positions; otherwise
     * it only moves the index by one.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable> {
        String dataInputIlosc;
        String dataInputEan;
        String dataInputLokalizacja;
        String dataInputSeria;
        String dataInputTermin;
        boolean formCorrect = false;
        boolean goBack = false;

        @Override
        protected void onPreExecute() {
            // The buttons stay disabled for the whole task and are re-enabled by showPositionAt or
            // by the jump branch below.
            uiButtonNastepna.setEnabled(false);
            uiButtonPoprzednia.setEnabled(false);
            uiButtonKoniec.setEnabled(false);

            // Inputs are read here on the UI thread, because doInBackground must not touch views.
            dataInputEan = uiInputEan.getText().toString();
            dataInputIlosc = uiInputIlosc.getText().toString();
            dataInputLokalizacja = uiInputLokalizacja.getText().toString();
            dataInputSeria = wzzSeriaEdit.getText().toString();
            // The expiry is revalidated right before sending; any "null" substring is stripped
            // from the stored text.
            sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
            dataInputTermin = cTerminWaznosciString.replace("null","");

            // Inputs are cleared only when the form will be saved; an incomplete or mismatching
            // form is kept as typed and the task just jumps.
            if (dataInputIlosc.length() > 0
                    && dataInputLokalizacja.length() > 0
                    && dataInputEan.length() > 0) {
                if (dataInputEan.equals(correctEAN)) {
                    formCorrect = true;
                    uiInputLokalizacja.setText("");
                    uiInputEan.setText("");
                    uiInputEan.setEnabled(false);
                    wzzSeriaEdit.setText("");
                    wzzTerminEdit.setText("");
                }
            }
        }

        @Override
        protected SsDataTable doInBackground(String... directions) {

            // goBack only decides the jump direction; after a save the list restarts at the first
            // position either way.
            if (directions[0].equalsIgnoreCase("-")) {
                goBack = true;
            }
            // A null result for a plain jump is never read, because onPostExecute inspects the
            // result only inside the formCorrect branch.
            if (formCorrect) {
                return WebService.inters_save_KPLZ(dataInputLokalizacja, dataLokalizacjaDocelowa, dataInputIlosc, dataInputEan, cRefnoZlecenia,cRefno,cLicznik,dataInputSeria, dataInputTermin);
            }
            return null;
        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            try {

                mainView.fullScroll(View.FOCUS_UP);

                if (formCorrect) {
                    // After a save attempt the positions are reloaded whatever the outcome, and
                    // getOrderPositions shows index 0 and re-enables the buttons.
                    getOrderPositions sprawdzPozycje = new getOrderPositions();
                    sprawdzPozycje.execute();
                    correctEAN = "";
                    if (result != null) {
                        if (result.Table().length() > 0) {
                            try {
                                // The first row's ACH code picks the message, compared
                                // case-insensitively: "1" saved, "L" bad address, "A" no stock at
                                // the location, "I" no matching quantity for the series and
                                // expiry. Any other code shows the row's TYTUL text.
                                if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                    Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(getContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                    Toast.makeText(getContext(), "Brak asortymentu na wskazanej lokalizacji.", Toast.LENGTH_SHORT).show();
                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                    Toast.makeText(getContext(), "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(), result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception error) {
                                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // Steps one position and lets showPositionAt clamp it. The buttons are
                    // re-enabled here as well, because showPositionAt returns silently if it fails
                    // before its own enable lines.
                    if (goBack == true) {
                        cPosition--;
                    } else {
                        cPosition++;
                    }
                    showPositionAt(cPosition);

                    uiButtonNastepna.setEnabled(true);
                    uiButtonPoprzednia.setEnabled(true);
                    uiButtonKoniec.setEnabled(true);
                }
            } catch (Exception error) {
            }

        }
    }

    /**
     * Fetches the positions for cRefnoZlecenia, so it must run only after getOrder has set that
     * value. On success it restarts at the first position. An empty list leaves the screen with a
     * no-positions message, and a null result leaves it with a network error.
     */
    private class getOrderPositions extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... documentID) {
            return WebService.inters_get_KPLZ_positions(cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) { //sprawdz czy polaczenie sie udalo
                    //sprawdzenie czy sa dokumenty
                    if (result.length() > 0) {
                        //wypelnienieformularza
                        try {
                            cPositonsOfOrder = result;
                            JSONObject jOrder = cPositonsOfOrder.getJSONObject(0);
                            cPosition = 0;
                            showPositionAt(0);
                        } catch (Exception error) {
                            Toast.makeText(getContext(), getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                } else {
                    getActivity().onBackPressed();
                    Toast.makeText(getContext(), "Błąd sieci", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception Error) {
            }
        }
    }

    /**
     * In the background it takes a new cRefno and a document counter, then fetches the order by
     * number or, when the number has at most one character (for example "7"), without one. Only
     * the first returned row is used.
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONArray doInBackground(String... documentID) {
            cRefno = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0", "ZLK", "#RRRR-#MM-#XXXXX#TYP");
            if (cZlecenieNumer != null && cZlecenieNumer.length() > 1) {
                return WebService.inters_get_KPLZ(cZlecenieNumer);
            } else {
                return WebService.inters_get_KPLZ();
            }
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) { //sprawdz czy polaczenie sie udalo
                    //sprawdzenie czy sa dokumenty
                    if (result.length() > 0) {
                        //wypelnienieformularza
                        try {
                            JSONObject jOrder = result.getJSONObject(0);
                            uiNumerZlecenia.setText(jOrder.optString("NRDOKUMENTU"));
                            uiKontrahent.setText(jOrder.optString("KONTRAHENT"));

                            // The remarks dialog leads on to the location prompt when closed,
                            // while the positions fetch below starts at once without waiting for
                            // it.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.pz_uwagi))
                                    .setMessage(jOrder.optString("UWAGI"))
                                    .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            pokazZapytanieLokalizacja();
                                        }
                                    }).setCancelable(false).show();
                            // Cuts REFNO at the first '.', so "1234.0" becomes "1234".
                            if (jOrder.optString("REFNO").contains(".")) {
                                cRefnoZlecenia = jOrder.optString("REFNO").substring(0, jOrder.optString("REFNO").indexOf('.'));
                            } else {
                                cRefnoZlecenia = jOrder.optString("REFNO");
                            }

                            getOrderPositions getOrderPositionsList = new getOrderPositions();
                            getOrderPositionsList.execute();
                        } catch (Exception error) {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // No order found leaves the screen, while a null result only shows a
                        // message and stays with nothing loaded.
                        Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                        getActivity().onBackPressed();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception Error) {
            }
        }
    }

    /**
     * Any non-null answer accepts the target location and opens the EAN field for scanning; a null
     * answer asks for the location again. The content of the answer is not inspected.
     */
    private class chceckLocation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... lok) {
            return WebService.checkLocationDocKpl(dataLokalizacjaDocelowa);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                uiInputEan.setEnabled(true);
                uiInputEan.requestFocus();
            } else {
                pokazZapytanieLokalizacja();
            }
        }
    }

    /**
     * Runs the two queries off the UI thread. connectionCorrect needs both results to be non-null
     * and somethingToShow needs both to be non-empty; the display side first checks getActivity
     * because the fragment may have been detached by then.
     */
    private class buildList extends AsyncTask<String, Void, String> {

        JSONArray responseGroupArray;
        JSONArray responsePositionsArray;
        StandardExpandListAdapter responseAdapter;
        ArrayList<SsListParent> responseElements;
        boolean somethingToShow = false;
        boolean connectionCorrect = false;

        @Override
        protected String doInBackground(String... params) {
            try {
                responseGroupArray = WebService.getCustomQuery(params[0]);
                responsePositionsArray = WebService.getCustomQuery(params[1]);

                if (responseGroupArray != null && responsePositionsArray != null) {
                    connectionCorrect = true;
                    if (responseGroupArray.length() > 0 && responsePositionsArray.length() > 0) {
                        somethingToShow = true;
                    }
                }

            } catch (Exception Error) {
                Diagnostics.error("SIMPLE_LIST", Error.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() != null) {
                if (connectionCorrect) {
                    if (somethingToShow) {
                        try {
                            // Shows the results in a plain dialog with every group expanded.
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.dialog_cat_list);
                            dialog.setTitle("");
                            ExpandableListView expandableListView = dialog.findViewById(R.id.pozycjeNIezrealizowane);
                            expandableListView.setVisibility(View.VISIBLE);

                            responseElements = SetStandardGroups();
                            responseAdapter = new StandardExpandListAdapter(getActivity().getBaseContext(), responseElements);
                            expandableListView.setAdapter(responseAdapter);

                            for (int i = 0; i < responseElements.size(); i++)
                                expandableListView.expandGroup(i);

                            dialog.show();
                        } catch (Exception Error) {
                            Diagnostics.error("SIMPLE_LIST", Error.getMessage());
                        }
                    } else {
                        Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.missing_title), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.login_connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Builds one group per header row and attaches each detail row whose HEADER contains that
         * group's HEADER. The match is a substring test, so group "AB" also takes rows headed
         * "ABC" and a row can appear under several groups. The work grows with groups times rows,
         * and an exception returns the groups built so far.
         */
        ArrayList<SsListParent> SetStandardGroups() {
            ArrayList<SsListParent> list = new ArrayList<SsListParent>();
            ArrayList<SsListChild> list2 = new ArrayList<SsListChild>();

            try {
                int parentCount = responseGroupArray.length();
                int childCount = responsePositionsArray.length();

                for (int i = 0; i < parentCount; i++) {
                    JSONObject rParent = responseGroupArray.getJSONObject(i);
                    SsListParent cParent = new SsListParent();
                    cParent.setHeader(rParent.optString("HEADER"));

                    for (int p = 0; p < childCount; p++) {
                        JSONObject rChild = responsePositionsArray.getJSONObject(p);
                        if (rChild.optString("HEADER").contains(rParent.optString("HEADER"))) {
                            SsListChild cChild = new SsListChild(
                                    rChild.optString("LEFT1"),
                                    rChild.optString("LEFT2"),
                                    rChild.optString("LEFT3"),
                                    rChild.optString("RIGHT1"),
                                    rChild.optString("RIGHT2"),
                                    rChild.optString("RIGHT3")
                            );
                            list2.add(cChild);
                        }
                    }

                    cParent.setItems(list2);
                    list.add(cParent);
                    // A new child list per group, so groups never share one list instance.
                    list2 = new ArrayList<SsListChild>();
                }
            } catch (Exception Error) {
                Diagnostics.error("SIMPLE_LIST", Error.getMessage());
            }

            return list;
        }
    }
}
