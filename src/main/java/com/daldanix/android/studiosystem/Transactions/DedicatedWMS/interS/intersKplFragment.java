/*
 * Runs a mobile completion screen for one order at a time, fetched from the server through the
 * static WebService calls. pokazZapytanie asks for an order number and starts getOrder, which
 * loads the order header, shows its remarks, asks for a target location (checked by
 * chceckLocation) and starts getOrderPositions. showPositionAt then fills the form from one
 * position row, and the user scans the EAN and types a source location and quantity. The next and
 * previous buttons run saveDocumentOrJump. A complete form is saved and the positions are
 * reloaded; an incomplete one moves back, or skips forward through skipPositionExecute. All these
 * tasks share the fragment's fields, and their onPostExecute steps run on the UI thread.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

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

/**
 * Holds the order and position state that the async tasks read and write, so each task depends on
 * the fields set by the one before it.
 */
public class intersKplFragment extends Fragment
{
    /**
     * Index into cPositonsOfOrder of the shown row; getOrderPositions sets it to 0 and the
     * previous and next paths move it by one.
     */
    private Integer cPosition;
    /**
     * Remaining quantity of the shown row, parsed from POZOSTALO; the quantity field is checked
     * against it when it loses focus.
     */
    private Double cPozostalo;
    /**
     * Fetched again on every getOrder run and passed unchanged to each save.
     */
    private String cRefno;

    /**
     * Document number built by WebService.getNumerDokumentu from the pattern in getOrder; it is
     * sent with every save.
     */
    private String cLicznik;
    /**
     * Order REFNO with everything from the first dot removed; it is used to load positions and is
     * sent with saves.
     */
    private String cRefnoZlecenia;
    /**
     * Text from the first dialog; an empty or one-character value makes getOrder use the
     * no-argument query.
     */
    private String cZlecenieNumer;
    /**
     * Either the expiry date reformatted by dateFormat or "", written only by sprawdzDateWaznosci.
     */
    private String cTerminWaznosciString = "";
    /**
     * EANASN of the shown row; a scan must equal it exactly. It is set to "" after a save until
     * the reload refills it, so any non-empty scan in that gap is rejected.
     */
    private String correctEAN = "";
    /**
     * Used only for the expiry date; after a non-lenient parse, reformatting pads one-digit months
     * and days to two digits.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl","PL"));


    /**
     * Show the order header and the fields of the current position row.
     */
    private TextView uiNazwa,uiIndeks, uiIloscDoWydania, uiIloscStan, uiNumerZlecenia, uiKontrahent, uiLokalizacja;
    /**
     * uiInputIlosc is prefilled with the row's remaining quantity; uiInputLokalizacja is the
     * source location sent on save.
     */
    private MaterialEditText uiInputIlosc, uiInputLokalizacja, uiInputEan;

    /**
     * Target location typed in the location dialog; it is validated by chceckLocation and sent as
     * the second argument of every save.
     */
    private String dataLokalizacjaDocelowa;

    /**
     * Kept in a field so the Enter-key handler of the order dialog can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Rows from the latest positions load; each reload replaces the whole array.
     */
    private JSONArray cPositonsOfOrder;
    /**
     * Scrolled to the top after each save or jump.
     */
    private ScrollView mainView;
    /**
     * REFNO_DPZLE of the shown row, sent by skipPositionExecute; it is cleared before each
     * positions load.
     */
    private String refnoDPZLE = "";

    private View view;
    private Button uiButtonNastepna, uiButtonPoprzednia, uiButtonKoniec;
    /**
     * Released in onDestroyView; only wzzSeriaEdit and wzzTerminEdit are bound through it, and the
     * other views come from findViewById.
     */
    Unbinder unbinder;
    @BindView(R.id.wzzSeriaEdit)
    MaterialEditText wzzSeriaEdit;
    @BindView(R.id.wzzTerminEdit) MaterialEditText wzzTerminEdit;


    /**
     * Takes no arguments; everything the screen needs comes from the dialogs and web calls.
     */
    public static intersKplFragment newInstance()
    {
        return new intersKplFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Parses the typed text non-leniently, so a month or day out of range fails instead of rolling
     * over, then formats it back so the stored value always follows yyyy.MM.dd. A failed parse
     * stores "" and marks the field with an error. Empty input stores "" with no error.
     */
    private void sprawdzDateWaznosci(String data)
    {
        if(data.length() > 0) {
            try {
                // Set on every call because the formatter is a shared field.
                dateFormat.setLenient(false);
                Date parsed = dateFormat.parse(data);
                cTerminWaznosciString = dateFormat.format(parsed);
            } catch (ParseException pe) {
                cTerminWaznosciString = "";
                this.wzzTerminEdit.setError("Niepoprawny format daty");
            }
        } else {
            cTerminWaznosciString = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // ButterKnife.bind needs the inflated view, and must run before wzzTerminEdit gets its
        // listener below.
        view = inflater.inflate(R.layout.fragment_inters_wz_z, container, false);
        unbinder = ButterKnife.bind(this,view);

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

        // Only leaves the screen; it saves nothing itself.
        uiButtonKoniec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // saveDocumentOrJump disables all three buttons while it runs, so this check
                // refuses taps until the task re-enables them.
                if(uiButtonKoniec.isEnabled())
                {
                    getActivity().onBackPressed();
                }
            }
        });

        uiButtonNastepna.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(uiButtonNastepna.isEnabled())
                {
                   // "+" means forward; doInBackground treats any value other than "-" the same
                   // way.
                   new saveDocumentOrJump().execute("+");
                }
            }
        });

        uiButtonPoprzednia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(uiButtonPoprzednia.isEnabled())
                {
                    new saveDocumentOrJump().execute("-");
                }
            }
        });


        // Accepts a scan only if it equals correctEAN. On a match the field is locked and focus
        // moves to the location; on a mismatch the field is cleared and an error is shown.
        uiInputEan.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acting only on ACTION_UP makes one Enter press trigger once rather than on both
                // key down and key up.
                if (keyCode ==  KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    if (!correctEAN.equals(uiInputEan.getText().toString()))
                    {
                        uiInputEan.setText("");
                        uiInputEan.setError(getString(R.string.pz_z_wrong_aso));
                        Toast.makeText(getContext(), getString(R.string.pz_z_wrong_aso), Toast.LENGTH_LONG).show();

                    } else
                    {
                        uiInputEan.setEnabled(false);
                        uiInputLokalizacja.requestFocus();
                    }
                }
                // Returning false lets the key event continue to the view's own handling.
                return false;
            }
        });

        // Sends focus back to the EAN field while it is empty, so the location cannot be filled
        // before a scan.
        uiInputLokalizacja.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    if(uiInputEan.getText().length() < 1)
                    {
                        uiInputEan.requestFocus();
                    }
                }
            }
        });

        // Checks the quantity only when focus leaves, and flags both too much and too little. Only
        // an exact match passes: with cPozostalo 5.0, "4" shows the too-low error, while "5"
        // passes. Non-numeric text, or a null cPozostalo before any row is shown, throws, which
        // clears the field and shows its helper text as the error. These are warnings only; a save
        // checks only that the field is non-empty.
        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    try
                    {
                        if(Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo)
                        {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_przekroczona));
                            Toast.makeText(getContext(),getString(R.string.pz_ilosc_przekroczona),Toast.LENGTH_LONG).show();
                        }
                        else if(Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo)
                        {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_zbytNiska));
                            Toast.makeText(getContext(),getString(R.string.pz_ilosc_zbytNiska),Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });

        // Gives early feedback on the date; saveDocumentOrJump runs the same check again before
        // each save.
        wzzTerminEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
                }
            }
        });

        // Starts locked; chceckLocation or showPositionAt unlocks it.
        uiInputEan.setEnabled(false);
        // Opens the order dialog, which starts the whole load chain; cPosition starts at 0 and
        // getOrderPositions resets it again.
        pokazZapytanie();
        cPosition = 0;
        return view;
    }

    /**
     * The dialog cannot be cancelled, and each of its three exits starts getOrder. Enter and the
     * positive button use the typed number; the negative button uses an empty number.
     */
    private void pokazZapytanie()
    {
        final View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);


        alertDialogBuilder.setOnKeyListener(new Dialog.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event)
            {
                // The Enter path must dismiss the dialog itself, because only button clicks close
                // it automatically.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                    cZlecenieNumer = userInput.getText().toString();
                    alertDialog.dismiss();
                    new getOrder().execute();
                }
                return false;
            }
        });

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.pz_numer_dok_wybierz), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                        cZlecenieNumer = userInput.getText().toString();
                        new getOrder().execute();
                    }
                })
                .setNegativeButton(getString(R.string.pz_numer_dok_nowy), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // An empty number sends getOrder down its no-argument branch.
                        cZlecenieNumer = "";
                        new getOrder().execute();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Cannot be cancelled and has only OK. Each OK runs chceckLocation, which reopens this dialog
     * when the server rejects the location, so it repeats until one is accepted.
     */
    private void pokazZapytanieLokalizacja()
    {
        final View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.elements_inters_alert_lok_kompl, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                        dataLokalizacjaDocelowa = userInput.getText().toString();
                        new chceckLocation().execute();
                    }
                });

        AlertDialog container = alertDialogBuilder.create();
        container.show();
    }


    /**
     * The content of the result is never read: null means the location is rejected or the call
     * failed, and any non-null value counts as accepted.
     */
    private class chceckLocation extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            return WebService.checkLocationDocKpl(dataLokalizacjaDocelowa);
        }

        @Override
        protected void onPostExecute(String resultsArray)
        {
            if(resultsArray != null)
            {
                uiInputEan.setEnabled(true);
                uiInputEan.requestFocus();
            }
            else
            {
                pokazZapytanieLokalizacja();
            }
        }
    }


    /**
     * Fetches a new refno and document number before the order itself, so every order chosen gets
     * fresh values.
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray>
    {

        @Override
        protected JSONArray doInBackground(String... params)
        {
            cRefno = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0","ZLK","#RRRR-#MM-#XXXXX#TYP");

            // A number needs at least two characters to be used; shorter input falls through to
            // the no-argument query.
            if(cZlecenieNumer != null && cZlecenieNumer.length() > 1)
            {
                return WebService.inters_get_KPLZ(cZlecenieNumer);
            }
            else
            {
                return WebService.inters_get_KPLZ();
            }
        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected void onPostExecute(JSONArray resultsArray)
        {
            try
            {
                if(resultsArray != null)
                {
                    if(resultsArray.length() > 0)
                    {
                        try
                        {
                            // Only the first row is read as the order header.
                            JSONObject headerOrder = resultsArray.getJSONObject(0);
                            uiNumerZlecenia.setText(headerOrder.optString("NRDOKUMENTU"));
                            uiKontrahent.setText(headerOrder.optString("KONTRAHENT"));

                            // OK on this remarks alert opens the location dialog, so the location
                            // is asked only after an order has been found.
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setTitle(getString(R.string.pz_uwagi));      alert.setMessage(headerOrder.optString("UWAGI"));
                            alert.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    pokazZapytanieLokalizacja();
                                }
                            });
                            alert.setCancelable(false);
                            alert.show();



                            // Drops the dot and everything after it, so a REFNO of "123.0" becomes
                            // "123".
                            if(headerOrder.optString("REFNO").contains("."))
                            {
                                cRefnoZlecenia = headerOrder.optString("REFNO").substring(0, headerOrder.optString("REFNO").indexOf('.'));
                            }
                            else
                            {
                                cRefnoZlecenia = headerOrder.optString("REFNO");
                            }

                            // Positions start loading right away, while the remarks alert is still
                            // on screen.
                            new getOrderPositions().execute();
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                            // An empty result means no order was found, and the screen is closed.
                            Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                            getActivity().onBackPressed();
                    }
                }
                else
                {
                    Toast.makeText(getContext(),getString(R.string.uni_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception ex)
            {

            }
        }
    }


    /**
     * Runs after the first load and after every save, so the list always comes fresh from the
     * server. Because it resets to row 0, the first remaining row is shown after each save.
     */
    private class getOrderPositions  extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected void onPreExecute()
        {
            // Cleared so that a skip during the reload sends "" rather than a stale row id.
            refnoDPZLE = "";
        }

        @Override
        protected JSONArray doInBackground(String... params)
        {
            return WebService.inters_get_KPLZ_positions(cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(JSONArray resultArray)
        {
            try
            {
                if(resultArray != null)
                {
                    if(resultArray.length() > 0)
                    {
                        try
                        {
                            // Replaces the list and restarts at the first row.
                            cPositonsOfOrder = resultArray;
                            cPosition = 0;
                            showPositionAt(0);
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(getContext(),getString(R.string.uni_brak_pozycji_zlecenie),Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    }
                    else
                    {
                        Toast.makeText(getContext(),getString(R.string.uni_brak_pozycji_zlecenie),Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                }
                else
                {
                    // A null result is treated as a network error, and the screen is closed.
                    getActivity().onBackPressed();
                    Toast.makeText(getContext(),"Błąd sieci",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exception)
            {

            }
        }
    }

    /**
     * Clamps cPosition into [0, length-1] for the title, but reads the row at the position
     * argument; callers pass cPosition or 0. With 4 rows and cPosition 0 the title reads "(1 z
     * 4)". An exception stops the update at that step, and fields set before it keep their new
     * values.
     */
    private void showPositionAt(int position)
    {
        try
        {
            if(cPosition < 0) { cPosition = 0; }
            if(cPosition >= cPositonsOfOrder.length()) { cPosition = cPositonsOfOrder.length()-1; }

            ((MainActivity)this.getActivity()).setActionBarTitle("Kompl. (" + String.valueOf(1+ cPosition) + " z " + cPositonsOfOrder.length() + ")");
            JSONObject cPositionRow = cPositonsOfOrder.getJSONObject(position);

            uiNazwa.setText(cPositionRow.optString("NAZWAAS"));
            uiIndeks.setText(cPositionRow.optString("INDEKS"));
            uiIloscDoWydania.setText(cPositionRow.optString("POZOSTALO"));
            uiIloscStan.setText(cPositionRow.optString("STAN"));
            uiInputIlosc.setText(cPositionRow.optString("POZOSTALO"));
            // Parsed from the same text that prefills the quantity field, so an untouched field
            // passes the focus check.
            cPozostalo = Double.parseDouble(cPositionRow.optString("POZOSTALO"));

            uiLokalizacja.setText(cPositionRow.optString("ADRES"));
            // Both values are read from the shown row: correctEAN for checking scans, refnoDPZLE
            // for a later skip.
            correctEAN = cPositionRow.optString("EANASN");
            // A skip sends the shown row's REFNO_DPZLE.
            refnoDPZLE = cPositionRow.optString("REFNO_DPZLE");

            // Clears the inputs and focuses the EAN so each row starts with a fresh scan.
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputEan.setEnabled(true);
            uiInputEan.requestFocus();

            wzzSeriaEdit.setText("");
            wzzTerminEdit.setText("");

            // Re-enables the buttons that saveDocumentOrJump disabled.
            uiButtonNastepna.setEnabled(true);
            uiButtonPoprzednia.setEnabled(true);
            uiButtonKoniec.setEnabled(true);
        }
        catch (Exception ignored) {}
    }

    /**
     * onPreExecute takes a snapshot of the inputs on the UI thread. The form counts as complete
     * when quantity, location and EAN are non-empty and the EAN equals correctEAN. A complete form
     * is always saved, whichever button was pressed; an incomplete one moves back or skips
     * forward.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable>
    {
        /**
         * Kept per task instance; a fresh instance is made for every button tap.
         */
        boolean formCorrect = false;
        boolean goBack = false;


        String dataInputIlosc;
        String dataInputLokalizacja;
        String dataInputEan;
        String dataInputSeria;
        String dataInputTermin;

        @Override
        protected void onPreExecute()
        {
            // Disabled until one of the onPostExecute paths (reload, showPositionAt or skip) turns
            // them on again.
            uiButtonNastepna.setEnabled(false);
            uiButtonPoprzednia.setEnabled(false);
            uiButtonKoniec.setEnabled(false);

            dataInputEan = uiInputEan.getText().toString();
            dataInputIlosc = uiInputIlosc.getText().toString();
            dataInputLokalizacja = uiInputLokalizacja.getText().toString();
            dataInputSeria = wzzSeriaEdit.getText().toString();
            // The expiry date is validated from the text field here, so a date that failed
            // parsing is sent as an empty string.
            sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
            dataInputTermin = cTerminWaznosciString.replace("null", "");

            // Series and expiry are optional and do not affect whether the form is complete.
            if(dataInputIlosc.length() > 0 && dataInputLokalizacja.length() > 0 && dataInputEan.length() > 0 && dataInputEan.equals(correctEAN))
            {
                formCorrect = true;

                // Inputs are cleared only after their values are copied, so the form resets at
                // once while the save runs.
                uiInputLokalizacja.setText("");
                uiInputEan.setText("");
                uiInputEan.setEnabled(false);
                wzzSeriaEdit.setText("");
                wzzTerminEdit.setText("");
            }
        }

        @Override
        protected SsDataTable doInBackground(String... params)
        {
            // The direction is recorded here but used only when the form is incomplete.
            if(params[0].equalsIgnoreCase("-")){goBack = true;}
            if(formCorrect)
            {
                // Argument order: source location, target location, quantity, EAN, order refno,
                // refno, document number, series, expiry.
                return WebService.inters_save_KPLZ(dataInputLokalizacja,dataLokalizacjaDocelowa,dataInputIlosc,dataInputEan,cRefnoZlecenia,cRefno,cLicznik,dataInputSeria,dataInputTermin);
            }
            else
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(SsDataTable resultsDataTable)
        {
            try
            {
                mainView.fullScroll(View.FOCUS_UP);

                // After a save attempt the positions are reloaded whatever the result, and
                // correctEAN stays empty until the reload sets it.
                if(formCorrect)
                {
                    new getOrderPositions().execute();
                    correctEAN = "";

                    if(resultsDataTable != null)
                    {
                        if(resultsDataTable.Table().length() > 0)
                        {
                            try
                            {
                                // The ACH code of the first row picks the message and is compared
                                // without case: "1" shows the saved text, "L", "A" and "I" show
                                // their own texts, and any other value shows the row's TYTUL.
                                if(resultsDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1"))
                                {
                                    Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                }
                                else if(resultsDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L"))
                                {
                                    Toast.makeText(getContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                }
                                else if(resultsDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A"))
                                {
                                    Toast.makeText(getContext(), "Brak asortymentu na wskazanej lokalizacji.", Toast.LENGTH_SHORT).show();
                                }
                                else if(resultsDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I"))
                                {
                                    Toast.makeText(getContext(), "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach.", Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    Toast.makeText(getContext(), resultsDataTable.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (Exception eException)
                            {
                                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // With no save: backward lowers cPosition and shows that row at once. Forward
                    // raises cPosition and asks the server to skip a row before showing the next
                    // one.
                    if(goBack)
                    {
                        cPosition--;
                        showPositionAt(cPosition);
                        uiButtonNastepna.setEnabled(true);
                        uiButtonPoprzednia.setEnabled(true);
                        uiButtonKoniec.setEnabled(true);
                    }
                    else
                    {
                        cPosition++;
                        new skipPositionExecute().execute();
                    }
                }
            }
            catch (Exception ignored) {
            }

        }
    }

    /**
     * Its result is ignored: the next row is shown and the buttons are re-enabled whether or not
     * the server call worked.
     */
    private class skipPositionExecute extends AsyncTask<String, Void, SsDataTable>
    {
        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected SsDataTable doInBackground(String... strings)
        {
            // refnoDPZLE still belongs to the row shown before cPosition was raised, because
            // showPositionAt has not run yet.
            return WebService.inters_sp_terminal_pomin_poz(refnoDPZLE);
        }

        @Override
        protected void onPostExecute(SsDataTable resultArray)
        {
            showPositionAt(cPosition);
            uiButtonNastepna.setEnabled(true);
            uiButtonPoprzednia.setEnabled(true);
            uiButtonKoniec.setEnabled(true);
        }
    }

    /**
     * Runs two custom queries, the first for group rows and the second for child rows, and shows
     * them in a dialog as an expandable list with every group open.
     */
    private class buildList extends AsyncTask<String, Void, String>
    {
        boolean connectionCorrect = false;
        boolean somethingToShow = false;
        JSONArray responseGroupArray, responsePositionsArray;
        ArrayList<SsListParent> responseElements;
        StandardExpandListAdapter responseAdapter;

        @Override
        protected String doInBackground(final String ... parameters)
        {
            try
            {
                responseGroupArray = WebService.getCustomQuery(parameters[0]);
                responsePositionsArray = WebService.getCustomQuery(parameters[1]);

                // Both arrays non-null means the connection worked; both non-empty means there is
                // something to show.
                if(responseGroupArray != null && responsePositionsArray != null)
                {
                    connectionCorrect = true;
                    if(responseGroupArray.length() > 0 && responsePositionsArray.length() > 0){ somethingToShow = true; }
                }
            }
            catch (Exception ex)
            {
                Diagnostics.error("SIMPLE_LIST",ex.getMessage());
            }
            // The results are passed to onPostExecute through the task's fields, not through the
            // return value.
            return null;
        }

        @Override
        protected void onPostExecute(final String result)
        {
            // With no activity, the fragment is detached and nothing is shown.
            if(getActivity() != null)
            {
                if (connectionCorrect)
                {
                    if (somethingToShow)
                    {
                        try
                        {
                            final Dialog docksDialog = new Dialog(getActivity());
                            docksDialog.setContentView(R.layout.dialog_cat_list);
                            docksDialog.setTitle("");
                            ExpandableListView mExpandable = (ExpandableListView) docksDialog.findViewById(R.id.pozycjeNIezrealizowane);
                            mExpandable.setVisibility(View.VISIBLE);

                            responseElements = SetStandardGroups();

                            responseAdapter = new StandardExpandListAdapter(getActivity().getBaseContext(), responseElements);
                            mExpandable.setAdapter(responseAdapter);

                            for(int i = 0; i < responseElements.size(); i++) {
                                mExpandable.expandGroup(i);
                            }
                            docksDialog.show();
                        }
                        catch (Exception ex)
                        {
                            Diagnostics.error("SIMPLE_LIST", ex.getMessage());
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.missing_title), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.login_connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * For each group row, collects every position row whose HEADER contains the group's
         * HEADER. This is a substring match, so a group "A1" also takes children headed "A12".
         * Each group costs one pass over all positions.
         */
        ArrayList<SsListParent> SetStandardGroups()
        {
            ArrayList<SsListParent> _headerList = new ArrayList<>();
            ArrayList<SsListChild> _childList = new ArrayList<>();
            SsListParent _parent;

            try
            {
                int headerCount = responseGroupArray.length();
                int positionsCount = responsePositionsArray.length();

                for( int h=0; h < headerCount; h++) {
                    final JSONObject _currentHeader = responseGroupArray.getJSONObject(h);

                    _parent = new SsListParent();
                    _parent.setHeader(_currentHeader.optString("HEADER"));


                    for( int i=0; i<positionsCount; i++) {
                        JSONObject _getObject = responsePositionsArray.getJSONObject(i);
                        String headerName = _getObject.optString("HEADER");
                        if(headerName.contains(_currentHeader.optString("HEADER")))
                            _childList.add(new SsListChild(_getObject.optString("LEFT1"), _getObject.optString("LEFT2"), _getObject.optString("LEFT3"), _getObject.optString("RIGHT1"), _getObject.optString("RIGHT2"), _getObject.optString("RIGHT3")));
                    }
                    _parent.setItems(_childList);
                    _headerList.add(_parent);
                    // A new list for each group keeps parents from sharing children.
                    _childList = new ArrayList<>();
                }
            }
            catch (Exception ex)
            {
                Diagnostics.error("SIMPLE_LIST", ex.getMessage());
            }
            // If an exception occurs, the groups built before it are still returned.
            return _headerList;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView once the view is gone.
        unbinder.unbind();
    }

}
