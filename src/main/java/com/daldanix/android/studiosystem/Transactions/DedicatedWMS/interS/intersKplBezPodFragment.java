/*
 * Runs a picking screen for one order. The user enters an order number, or asks for an order
 * without a number, confirms a target location, then scans each item's EAN and enters source
 * location, quantity, series and expiry, saving each line to a web service. Control passes through
 * chained background tasks: getOrder loads the order header and starts getOrderPositions, its
 * remarks dialog opens the location prompt checked by chceckLocation, and saveDocumentOrJump saves
 * a line and then reloads the positions. The tasks share fragment fields such as cRefnoZlecenia,
 * cPositonsOfOrder, cPozostalo and dataLokalizacjaDocelowa, so a save depends on getOrder and the
 * location prompt having run first.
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

public class intersKplBezPodFragment extends Fragment {

    @BindView(R.id.wzzSeriaEdit)
    MaterialEditText wzzSeriaEdit;
    @BindView(R.id.wzzTerminEdit)
    MaterialEditText wzzTerminEdit;
    Unbinder unbinder;

    private View view;
    private ScrollView mainView;

    // TextBoxes
    private TextView uiNumerZlecenia;
    private TextView uiIloscDoWydania;
    private TextView uiIloscStan;
    private TextView uiLokalizacja;
    private TextView uiIndeks;
    private TextView uiKontrahent;
    private TextView uiNazwa;
    private MaterialEditText uiInputEan;
    private MaterialEditText uiInputIlosc;
    private MaterialEditText uiInputLokalizacja;
    private Button uiButtonNastepna;
    private Button uiButtonKoniec;

    /**
     * Holds the expiry date as normalized by sprawdzDateWaznosci, or an empty string when the
     * field is empty or invalid; saveDocumentOrJump reads it right after calling that method.
     */
    private String cTerminWaznosciString = "";
    /**
     * Shared parser and formatter for expiry dates; sprawdzDateWaznosci switches it to strict
     * parsing before each use.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));

    /**
     * Rows of the current order, replaced on every getOrderPositions refresh; the EAN lookup and
     * showPositionAt index into it.
     */
    private JSONArray cPositonsOfOrder;
    /**
     * Document counter fetched by getOrder and sent unchanged with every save.
     */
    private String cLicznik;
    /**
     * Reference fetched by getOrder and passed to each save.
     */
    private String cRefno;
    /**
     * Order reference derived from the header's REFNO; used both to load positions and to save
     * lines.
     */
    private String cRefnoZlecenia;
    private String cZlecenieNumer;
    private Integer cPosition;
    /**
     * Remaining quantity of the shown position; the quantity field warns when the entry is above
     * or below this value.
     */
    private Double cPozostalo;


    /**
     * Kept as a field so the Enter key handler can close the order-number dialog, which does not
     * close on its own the way the button clicks do.
     */
    private AlertDialog alertDialog;

    /**
     * Target location typed in the location prompt; sent to chceckLocation and later with every
     * save.
     */
    private String dataLokalizacjaDocelowa;

    /**
     * Taken from the first position row on each refresh and cleared before each reload.
     */
    private String refnoDPZLE = "";

    public static intersKplBezPodFragment newInstance() {
        return new intersKplBezPodFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Normalizes a typed expiry date with strict parsing, so impossible dates such as a thirteenth
     * month are rejected. For example, "2024.1.5" parses and is stored as "2024.01.05".
     * Unparseable text clears the stored value and sets an error on the field. Empty input just
     * clears the value.
     */
    private void sprawdzDateWaznosci(String cTerminWaznosci) {

        if (cTerminWaznosci.length() > 0) {
            try {

                dateFormat.setLenient(false);
                Date date = dateFormat.parse(cTerminWaznosci);
                cTerminWaznosciString = dateFormat.format(date);

            } catch (ParseException e) {
                cTerminWaznosciString = "";
                wzzTerminEdit.setError("Niepoprawny format daty");
            }
        } else {
            cTerminWaznosciString = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_inters_wz_z_bezpod, container, false);

        // Binds only the series and expiry fields; every other view is looked up by hand below.
        unbinder = ButterKnife.bind(this, view);

        mainView = view.findViewById(R.id.scrollViewWZZ);

        // Textboxy
        uiNazwa = view.findViewById(R.id.wzzProductName);
        uiIndeks = view.findViewById(R.id.wzzProductIndeks);
        uiIloscDoWydania = view.findViewById(R.id.wzzIlosc);
        uiIloscStan = view.findViewById(R.id.wzzIloscStan);
        uiNumerZlecenia = view.findViewById(R.id.wzzOrderID);
        uiKontrahent = view.findViewById(R.id.wzzKontra);
        uiLokalizacja = view.findViewById(R.id.wzzLokalizacja);

        uiButtonNastepna = view.findViewById(R.id.button_wzz_next);
        uiInputEan = view.findViewById(R.id.wzzEanEdit);

        uiInputIlosc = view.findViewById(R.id.wzzIloscEdit);
        uiInputLokalizacja = view.findViewById(R.id.wzzLokalizacjaEdit);
        // Przyciski
        uiButtonKoniec = view.findViewById(R.id.button_wzz_save);

        uiButtonNastepna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the enabled state so a click is ignored until a position has been shown.
                if (uiButtonNastepna.isEnabled()) {
                    // Passes "+", so the task's goBack flag stays false.
                    new saveDocumentOrJump().execute("+");
                }

            }
        });

        // On Enter key-up, searches the order rows in order for the first one whose EANASN equals
        // the typed text and shows it. If nothing matches, or the rows are not loaded yet, the
        // field is cleared and flagged with an error.
        uiInputEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-up event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {

                    boolean flag = false;
                    try {

                        for (int i = 0; i < cPositonsOfOrder.length(); i++) {
                            if (cPositonsOfOrder.getJSONObject(i).optString("EANASN").equals(uiInputEan.getText().toString())) {
                                showPositionAt(i);
                                flag = true;
                                break;
                            }
                        }

                    } catch (Exception ignored) {
                    }

                    if (!flag) {
                        uiInputEan.setText("");
                        uiInputEan.setError(getString(R.string.pz_z_wrong_aso));
                        Toast.makeText(getContext(), getString(R.string.pz_z_wrong_aso), Toast.LENGTH_LONG).show();
                    }
                }
                // Returns false so the key event also reaches the field's default handling.
                return false;
            }
        });
        // Moves focus back to the EAN field while it is empty, so a location cannot be entered
        // before an item is chosen.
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
        // When the quantity field loses focus, warns if the entry differs from the remaining
        // quantity in either direction, but does not block it. If the text does not parse, or no
        // position has been shown so cPozostalo is still unset, the field is cleared and its
        // helper text becomes the error.
        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_przekroczona));
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                        } else if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_zbytNiska));
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });
        // Validates the expiry when leaving the field, so a bad date shows its error before
        // saving.
        wzzTerminEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
                }
            }
        });
        // Scanning stays disabled until the order positions load and the target location is
        // confirmed.
        uiInputEan.setEnabled(false);


        // Opens the order-number prompt; everything else on this screen starts from that dialog.
        pokazZapytanie();

        cPosition = 0;
        return view;

    }

    /**
     * Builds a non-cancelable prompt with three ways out. Enter or the positive button stores the
     * typed order number, and the negative button clears it. Each path then starts getOrder.
     */
    private void pokazZapytanie() {
        // Okno dialogowe z pytaniem o numer zlecenie lub podaniem nowego
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {


                // Checks only the key code and not the action, and dismisses the dialog by hand
                // before loading the order.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    EditText editTextPZ = promptsView.findViewById(R.id.editTextDialogUserInput);

                    cZlecenieNumer = editTextPZ.getText().toString();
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
                                EditText editTextPZ = promptsView.findViewById(R.id.editTextDialogUserInput);

                                cZlecenieNumer = editTextPZ.getText().toString();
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

// create alert dialog
        alertDialog = alertDialogBuilder.create();

// show it

        alertDialog.show();
    }

    /**
     * Prompts for the target location in a non-cancelable dialog; OK stores the text and starts
     * chceckLocation, which reopens this prompt until the service accepts the location.
     */
    private void pokazZapytanieLokalizacja() {
        // Okno dialogowe z pytaniem o lokalizację docelową
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_lok_kompl, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setView(promptsView);


        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditText editTextPZ = promptsView.findViewById(R.id.editTextDialogUserInput);

                                dataLokalizacjaDocelowa = editTextPZ.getText().toString();

                                new chceckLocation().execute();
                            }
                        });


        // This local dialog hides the alertDialog field, so the order prompt reference is left
        // unchanged.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Fills the screen from the row at the given index, resets series, expiry and source location,
     * and prefills the quantity with POZOSTALO. The title uses the clamped cPosition; with three
     * rows and cPosition 0 it reads "Kompl. (1 z 3)". Any exception stops filling silently,
     * leaving the remaining fields as they were.
     */
    private void showPositionAt(int position) {

        try {

            if (cPosition < 0) {
                cPosition = 0;
            }

            if (cPosition >= cPositonsOfOrder.length()) {
                cPosition = cPositonsOfOrder.length() - 1;
            }


            ((MainActivity) getActivity()).setActionBarTitle("Kompl. (" + String.valueOf(cPosition + 1) + " z " + cPositonsOfOrder.length() + ")");

            JSONObject product = cPositonsOfOrder.getJSONObject(position);

            uiNazwa.setText(product.optString("NAZWAAS"));
            uiIndeks.setText(product.optString("INDEKS"));
            uiIloscDoWydania.setText(product.optString("POZOSTALO"));
            uiIloscStan.setText(product.optString("STAN"));


            // ustawiam domysle wartości
            uiInputIlosc.setText(product.optString("POZOSTALO"));
            // Remaining quantity comes from the row's text; a non-numeric value throws and ends
            // this method.
            cPozostalo = Double.parseDouble(product.optString("POZOSTALO"));

            uiLokalizacja.setText(product.optString("ADRES"));
            uiInputLokalizacja.setText("");

            // EAN input is locked while a position is shown and is unlocked again when the
            // positions reload after a save.
            uiInputEan.setEnabled(false);
            uiInputLokalizacja.requestFocus();
            wzzSeriaEdit.setText("");
            wzzTerminEdit.setText("");

            uiButtonNastepna.setEnabled(true);
            uiButtonKoniec.setEnabled(true);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Saves the shown line. All field values are read on the UI thread in onPreExecute, because
     * doInBackground runs on a worker thread. The web call is made only when quantity, source
     * location and EAN are all non-empty.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable> {

        boolean goBack = false;
        boolean formCorrect = false;

        String dataInputIlosc;
        String dataInputLokalizacja;
        String dataInputEan;
        String dataInputSeria;
        String dataInputTermin;


        @Override
        protected void onPreExecute() {
            // Disabled for the duration of the task; it is enabled again only on the invalid-form
            // path or by a later showPositionAt.
            uiButtonKoniec.setEnabled(false);

            dataInputEan = uiInputEan.getText().toString();
            dataInputIlosc = uiInputIlosc.getText().toString();
            dataInputLokalizacja = uiInputLokalizacja.getText().toString();

            dataInputSeria = wzzSeriaEdit.getText().toString();
            sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
            dataInputTermin = cTerminWaznosciString.replace("null", "");


            // The form is cleared only when it is complete, so an incomplete form keeps its values
            // until onPostExecute resets the screen.
            if ((dataInputIlosc.length() > 0) && (dataInputLokalizacja.length() > 0) && (dataInputEan.length() > 0)) {
                formCorrect = true;

                uiInputLokalizacja.setText("");
                uiInputEan.setText("");
                uiInputEan.setEnabled(false);
                wzzSeriaEdit.setText("");
                wzzTerminEdit.setText("");

            }
        }

        @Override
        protected SsDataTable doInBackground(String... strings) {

            // Sets goBack only when "-" is passed.
            if (strings[0].equalsIgnoreCase("-")) {
                goBack = true;
            }

            if (formCorrect) {

                return WebService.inters_save_KPLZ(dataInputLokalizacja, dataLokalizacjaDocelowa, dataInputIlosc, dataInputEan, cRefnoZlecenia, cRefno, cLicznik, dataInputSeria, dataInputTermin);


            } else {
                // A null result tells onPostExecute nothing was sent.
                return null;
            }
        }

        @Override
        protected void onPostExecute(SsDataTable result) {

            try {

                mainView.fullScroll(33);
                if (formCorrect) {
                    // Positions are reloaded whatever the save outcome, which refreshes the
                    // remaining quantities and re-enables scanning.
                    new getOrderPositions().execute();

                    if (result != null) {
                        if (result.Table().length() > 0) {
                            try {
                                // Maps the first row's ACH code to a message: "1" saved, "L" wrong
                                // address, "A" no item at the location, "I" no stock with that
                                // series and expiry. Any other code shows the row's TYTUL text.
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


                            } catch (Exception e) {
                                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An incomplete form resets the whole screen and returns the user to scanning.
                    uiInputEan.setEnabled(true);
                    uiInputEan.setText("");
                    uiInputEan.requestFocusFromTouch();

                    uiNazwa.setText("");
                    uiIndeks.setText("");
                    uiIloscDoWydania.setText("");
                    uiIloscStan.setText("");
                    uiInputIlosc.setText("");
                    uiLokalizacja.setText("");
                    uiInputLokalizacja.setText("");

                    wzzSeriaEdit.setText("");
                    wzzTerminEdit.setText("");
                    uiButtonKoniec.setEnabled(true);
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Loads the positions of cRefnoZlecenia. On success it stores them and unlocks EAN scanning.
     * An empty list or a failure reading the first row shows a no-positions message and leaves the
     * screen, and a null result leaves with a network error.
     */
    private class getOrderPositions extends AsyncTask<String, Void, JSONArray> {


        @Override
        protected void onPreExecute() {
            refnoDPZLE = "";
        }

        @Override
        protected JSONArray doInBackground(String... params) {

            return WebService.inters_get_KPLZ_positions(cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(JSONArray result) {

            try {

                if (result != null) {
                    if (result.length() > 0) {
                        try {

                            cPositonsOfOrder = result;

                            JSONObject temp = cPositonsOfOrder.getJSONObject(0);

                            // Taken from the first row only; every row is assumed to carry the
                            // same value.
                            refnoDPZLE = temp.optString("REFNO_DPZLE");

                            uiInputEan.setEnabled(true);
                            uiInputEan.setText("");
                            uiInputEan.requestFocusFromTouch();
                        } catch (Exception e) {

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

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Asks the service about the target location; a null answer reopens the location prompt, and
     * any other answer unlocks scanning.
     */
    private class chceckLocation extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {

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
     * Fetches the reference and document counter, then the order header. It asks by number only
     * when more than one character was typed; otherwise it calls the variant without a number. The
     * first header row fills the order number and contractor, shows the remarks, and starts the
     * position load.
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONArray doInBackground(String... params) {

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

                if (result != null) {
                    if (result.length() > 0) {
                        try {

                            JSONObject temp = result.getJSONObject(0);

                            uiNumerZlecenia.setText(temp.optString("NRDOKUMENTU"));
                            uiKontrahent.setText(temp.optString("KONTRAHENT"));

                            // Wiadomosc do odczytania jest
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.pz_uwagi))
                                    .setMessage(temp.optString("UWAGI"))
                                    .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            pokazZapytanieLokalizacja();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();


                            // Keeps REFNO only up to its first dot, so "1234.0" becomes "1234"; a
                            // value without a dot is used whole.
                            if (temp.optString("REFNO").contains(".")) {
                                cRefnoZlecenia = temp.optString("REFNO").substring(0, temp.optString("REFNO").indexOf('.'));
                            } else {
                                cRefnoZlecenia = temp.optString("REFNO");
                            }

                            // download DedicatedWMS positons
                            new getOrderPositions().execute();


                        } catch (Exception e) {

                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                        // No order found leaves the screen; a null result only shows an error and
                        // stays.
                        getActivity().onBackPressed();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
