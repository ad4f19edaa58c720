/*
 * Runs a step-by-step goods-issue screen for one order. On creation, a dialog asks for an order
 * number. getOrder then reserves a document refno and number, loads the order header and starts
 * getOrderPositions, which loads the order's lines and has showPositionAt fill the form for one
 * line at a time. The operator must scan the expected EAN before entering location, quantity,
 * batch and expiry, and the next or previous button runs saveDocumentOrJump, which either saves a
 * complete form and reloads the lines or, with an incomplete form, steps to a neighbouring line.
 * Fields shared by these tasks carry the order reference, document refno and counter, the line
 * list, the current index and the expected EAN. A save is only possible once a line has been
 * shown, because only showPositionAt sets a non-empty expected EAN.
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

/**
 * Created through newInstance with no arguments; all of its state comes from the dialogs and web
 * service calls made after the view is built.
 */
public class nowaWzzFragment extends Fragment {

    Unbinder unbinder;
    private View view;
    private AlertDialog alertDialog;

    private TextView uiNazwa;
    private TextView uiIndeks;
    private TextView uiIloscDoWydania;
    private TextView uiIloscStan;
    private TextView uiNumerZlecenia;
    private TextView uiKontrahent;
    private TextView uiLokalizacja;
    private MaterialEditText uiInputEan;
    private MaterialEditText uiInputIlosc;
    private MaterialEditText uiInputLokalizacja;
    private ScrollView mainView;
    private Button uiButtonNastepna;
    private Button uiButtonPoprzednia;
    private Button uiButtonKoniec;
    private Button uiButtonLokalizacje;
    /**
     * Only these two views are injected by ButterKnife; every other view is looked up with
     * findViewById in onCreateView.
     */
    @BindView(R.id.wzzSeriaEdit) MaterialEditText wzzSeriaEdit;
    @BindView(R.id.wzzTerminEdit) MaterialEditText wzzTerminEdit;

    /**
     * Quantity still to issue for the shown line, parsed from POZOSTALO; the quantity field is
     * compared with it on losing focus, and it stays null until a line is shown.
     */
    private Double cPozostalo;
    /**
     * Order reference used to fetch lines and sent with every save; taken from the order's REFNO
     * up to its first dot.
     */
    private String cRefnoZlecenia;
    /**
     * Order number typed in the opening dialog, or empty when the operator chooses the
     * new-document button.
     */
    private String cZlecenieNumer;
    /**
     * Lines of the current order, replaced whenever getOrderPositions gets a non-empty result,
     * including after each save attempt.
     */
    private JSONArray cPositonsOfOrder;
    /**
     * Document refno and number (cLicznik) are obtained in getOrder and passed unchanged to every
     * save for this order.
     */
    private String cRefno;
    private String cLicznik;
    /**
     * Index of the shown line in cPositonsOfOrder; showPositionAt clamps it to the list bounds.
     */
    private Integer cPosition;
    /**
     * Expiry date as rewritten by sprawdzDateWaznosci, or empty when the field is blank or fails
     * to parse.
     */
    private String cTerminWaznosciString = "";
    /**
     * EAN the operator must scan for the shown line; it is empty before any line is shown and
     * after a save request, which blocks further saves until showPositionAt sets it again.
     */
    private String correctEAN = "";
    /**
     * Used both to parse and to re-format expiry dates; sprawdzDateWaznosci switches it to strict
     * mode before each parse.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));

    public static nowaWzzFragment newInstance() {
        return new nowaWzzFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Parses the expiry strictly as year.month.day and stores it re-formatted, so a one-digit
     * month comes back padded to two digits. A day that does not exist, such as the 30th of
     * February, throws and leaves the stored value empty with an error on the field.
     */
    private void sprawdzDateWaznosci(String data){
        if(data.length()>0){
            try{
                dateFormat.setLenient(false);
                Date javaDate = dateFormat.parse(data);
                cTerminWaznosciString = dateFormat.format(javaDate);
            }catch (ParseException e){
                cTerminWaznosciString = "";
                wzzTerminEdit.setError("Niepoprawny format daty");
            }
        }else{
            // Blank input clears the stored date without marking the field as wrong.
            cTerminWaznosciString = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_nowa_wz_z, container, false);
        // Binding right after inflation makes the two @BindView fields usable by the listeners set
        // up below.
        unbinder = ButterKnife.bind(this, view);

        mainView = view.findViewById(R.id.scrollViewWZZ);
        uiNazwa =view.findViewById(R.id.wzzProductName);
        uiIndeks =view.findViewById(R.id.wzzProductIndeks);
        uiIloscDoWydania =view.findViewById(R.id.wzzIlosc);
        uiIloscStan =view.findViewById(R.id.wzzIloscStan);
        uiNumerZlecenia =view.findViewById(R.id.wzzOrderID);
        uiKontrahent =view.findViewById(R.id.wzzKontra);
        uiLokalizacja =view.findViewById(R.id.wzzLokalizacja);
        uiInputEan =view.findViewById(R.id.wzzEanEdit);
        uiInputIlosc =view.findViewById(R.id.wzzIloscEdit);
        uiInputLokalizacja =view.findViewById(R.id.wzzLokalizacjaEdit);
        uiButtonNastepna =view.findViewById(R.id.button_wzz_next);
        uiButtonLokalizacje =view.findViewById(R.id.buttonLokalizacje);
        uiButtonPoprzednia =view.findViewById(R.id.button_wzz_prev);
        uiButtonKoniec =view.findViewById(R.id.button_wzz_save);
        // Leaves the screen by back press without saving the form currently on screen.
        uiButtonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uiButtonKoniec.isEnabled()){
                    getActivity().onBackPressed();
                }
            }
        });
        // Sends "+" so that an incomplete form moves one line forward; with a complete form this
        // button saves instead, as decided in saveDocumentOrJump.
        uiButtonNastepna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uiButtonNastepna.isEnabled()){
                    new saveDocumentOrJump().execute("+");
                }
            }
        });
        // Sends "-" so that an incomplete form moves one line back; a complete form is saved
        // instead.
        uiButtonPoprzednia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uiButtonPoprzednia.isEnabled()) {
                    new saveDocumentOrJump().execute("-");
                }
            }
        });
        // Checks the scan when Enter is released. A match locks the EAN field and moves focus to
        // the location field. A mismatch clears the field and shows the error. Returning false
        // lets the key event continue to normal handling.
        uiInputEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if(correctEAN.equals(uiInputEan.getText().toString())){
                        uiInputEan.setEnabled(false);
                        uiInputLokalizacja.requestFocus();
                    }else{
                        uiInputEan.setText("");
                        uiInputEan.setError(getString(R.string.pz_z_wrong_aso));
                        Toast.makeText(getContext(), getString(R.string.pz_z_wrong_aso), Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });
        // Enforces scan order: the location field cannot keep focus while the EAN field is empty.
        uiInputLokalizacja.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    if(uiInputEan.getText().length()<1){
                        uiInputEan.requestFocus();
                    }
                }
            }
        });
        // On leaving the quantity field, compares it with cPozostalo. With 10 remaining, 12 shows
        // the exceeded error, 8 shows the too-low error and 10 shows none. These are warnings
        // only, since saving does not check the amount. Text that is not a number, or a null
        // cPozostalo before any line is shown, lands in the catch, which clears the field and
        // shows its helper text as the error.
        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus==false)
                {
                    try{
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(getString(R.string.pz_ilosc_przekroczona));
                            Toast.makeText(getContext(),getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                        } else {
                            if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                                uiInputIlosc.setError(getString(R.string.pz_ilosc_zbytNiska));
                                Toast.makeText(getContext(),getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                            }
                        }
                    }catch(Exception e){
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }});
        // Re-checks the expiry each time the field loses focus, so a bad date is flagged before
        // the save button is pressed.
        wzzTerminEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus==false)
                {
                        sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
                }
            }
        });
        uiButtonLokalizacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a scanned EAN. The first query gives the group header and the second gives
                // one row per stock entry, with address, quantity and client; buildList shows
                // both.
                if(uiInputEan.getText().toString().length()>0) {
                    // quotes are doubled so the scanned text stays inside the SQL string literal
                    String ean = uiInputEan.getText().toString().replace("'", "''");
                    String[] myTaskParams = {
                            "SELECT TOP(1) NAZWAAS AS HEADER FROM [dbo].[knaso_stan_EAN] ('" + ean + "')"
                            , "SELECT NAZWAAS AS HEADER,ADRES AS LEFT1,'Klient:' AS LEFT2,'' AS LEFT3 ,'Ilość: '+ISNULL(ILOSC,'') AS RIGHT1" +
                            ", ISNULL(KLIENT,'') AS RIGHT2" +
                            ", '' AS RIGHT3 FROM [dbo].[knaso_stan_EAN] ('" + ean + "')"
                    };
                    new buildList().execute(myTaskParams);
                }
            }
        });

        // The order dialog opens at once; the index starts at zero until getOrderPositions shows
        // the first line.
        pokazZapytanie();
        cPosition=0;

        return view;
    }

    /**
     * Builds the non-cancelable order-number dialog. The Enter key and the select button both read
     * the typed number, while the new button clears it so getOrder fetches without a number. The
     * Enter path dismisses through the alertDialog field explicitly, because the dialog buttons
     * close it on their own but a key does not.
     */
    private void pokazZapytanie(){
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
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
     * Clamps the requested index into the list and writes it back to cPosition. For example, with
     * 5 lines, 7 becomes 4 and the title reads "Wydanie (5 z 5)", while -1 becomes 0 and the title
     * reads "Wydanie (1 z 5)". It then copies the line's name, index, quantities, address and
     * expected EAN into the form and prefills the quantity with the remaining amount.
     */
    private void showPositionAt(int position){
        try {
            cPosition=position;
            if(cPosition<0){
                cPosition=0;
            }
            if(cPosition>=cPositonsOfOrder.length()){
                cPosition = cPositonsOfOrder.length()-1;
            }
            ((MainActivity) getActivity()).setActionBarTitle("Wydanie (" + String.valueOf(cPosition + 1) + " z " + cPositonsOfOrder.length() + ")");
            JSONObject position_json = cPositonsOfOrder.getJSONObject(position);

            uiNazwa.setText(position_json.optString("NAZWAAS"));
            uiIndeks.setText(position_json.optString("INDEKS"));
            uiIloscDoWydania.setText(position_json.optString("POZOSTALO"));
            uiIloscStan.setText(position_json.optString("STAN"));
            uiInputIlosc.setText(position_json.optString("POZOSTALO"));
            // A non-numeric POZOSTALO throws here, and the empty catch skips every update below,
            // including the new expected EAN and the button re-enabling.
            cPozostalo = Double.parseDouble(position_json.optString("POZOSTALO"));
            uiLokalizacja.setText(position_json.optString("ADRES"));
            correctEAN = position_json.optString("EANASN");

            // Resets the scan fields with focus on the EAN field; re-enabling the three buttons
            // ends the lock set in saveDocumentOrJump.onPreExecute.
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputEan.setEnabled(true);
            uiInputEan.requestFocus();
            wzzSeriaEdit.setText("");
            wzzTerminEdit.setText("");
            uiButtonNastepna.setEnabled(true);
            uiButtonPoprzednia.setEnabled(true);
            uiButtonKoniec.setEnabled(true);

        }catch(Exception ex){

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Runs two custom queries off the UI thread and shows their rows in a dialog as an expandable
     * list, one group per header row.
     */
    private class buildList extends AsyncTask<String, Void, String>{
        JSONArray responseGroupArray;
        JSONArray responsePositionsArray;
        ArrayList<SsListParent> responseElements;
        StandardExpandListAdapter responseAdapter;
        boolean somethingToShow = false;
        boolean connectionCorrect = false;

        @Override
        protected String doInBackground(String... args) {
            try {
                responseGroupArray = WebService.getCustomQuery(args[0]);
                responsePositionsArray = WebService.getCustomQuery(args[1]);

                // Both results must be non-null to count as a working connection, and both must be
                // non-empty for the dialog; otherwise onPostExecute shows the missing-data or
                // connection-error toast.
                if (responseGroupArray != null && responsePositionsArray!=null) {
                    connectionCorrect =true;
                    if(responseGroupArray.length()>0 && responsePositionsArray.length()>0){
                        somethingToShow=true;
                    }
                }
            } catch (Exception ex) {
                Diagnostics.error("SIMPLE_LIST",ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String pResult) {
            // Skips all UI work once the fragment is no longer attached to an activity.
            if(getActivity()!=null){
                if (connectionCorrect){
                    if(somethingToShow){
                        try{
                            Dialog dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.dialog_cat_list);
                            dialog.setTitle("");
                            ExpandableListView simpleExpandableList = (ExpandableListView) dialog.findViewById(R.id.pozycjeNIezrealizowane);
                            simpleExpandableList.setVisibility(View.VISIBLE);
                            responseElements = SetStandardGroups();
                            responseAdapter = new StandardExpandListAdapter(getActivity().getBaseContext(), responseElements);
                            simpleExpandableList.setAdapter(responseAdapter);
                            // Every group starts expanded.
                            for (int i = 0; i < responseElements.size(); i++) {
                                simpleExpandableList.expandGroup(i);
                            }
                            dialog.show(); }
                        catch(Exception ex){
                            Diagnostics.error("SIMPLE_LIST",ex.getMessage());
                        }
                    }else{
                        Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.missing_title), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.login_connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Places under each header row every detail row whose HEADER contains that header as a
         * substring. For example, header "AB" also collects a row headed "XAB1", and one row can
         * land in several groups. On an exception, the groups built so far are returned.
         */
        ArrayList<SsListParent> SetStandardGroups() {
            ArrayList<SsListParent> ret = new ArrayList<SsListParent>();
            ArrayList<SsListChild> list = new ArrayList<SsListChild>();
            try{
                int nTitles = responseGroupArray.length();
                int nDetails = responsePositionsArray.length();
                for (int i = 0; i < nTitles; i++) {
                    JSONObject title_json = responseGroupArray.getJSONObject(i);
                    SsListParent item = new SsListParent();
                    item.setHeader(title_json.optString("HEADER"));

                    for (int j = 0; j < nDetails; j++) {
                        JSONObject detail_json = responsePositionsArray.getJSONObject(j);
                        if (detail_json.optString("HEADER").contains(title_json.optString("HEADER"))) {
                            list.add(new SsListChild(detail_json.optString("LEFT1"), detail_json.optString("LEFT2"),
                                    detail_json.optString("LEFT3"), detail_json.optString("RIGHT1"), detail_json.optString("RIGHT2"),
                                    detail_json.optString("RIGHT3")));
                        }
                    }
                    item.setItems(list);
                    ret.add(item);
                    // A fresh list for each group keeps groups from sharing one child list.
                    list = new ArrayList<SsListChild>();
                }
            }catch(Exception ex){
                Diagnostics.error("SIMPLE_LIST",ex.getMessage());
            }
            return ret;
        }
    }

    /**
     * Either saves the current form or steps to a neighbouring line. A new instance is made per
     * click, so formCorrect and goBack start false each time.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable> {
        boolean formCorrect = false;
        boolean goBack = false;
        String dataInputIlosc;
        String dataInputLokalizacja;
        String dataInputEan;
        String dataInputSeria;
        String dataInputTermin;

        public saveDocumentOrJump() {
           }

        @Override
        protected SsDataTable doInBackground(String... args) {
            // goBack only takes effect in onPostExecute when the form was incomplete.
            if(args[0].equalsIgnoreCase("-")){goBack = true;}
            // The web call uses the snapshots taken in onPreExecute, because the views are read
            // only on the UI thread; an incomplete form returns null without any request.
            if(formCorrect){
                return WebService.inters_save_WZZ(dataInputLokalizacja, dataInputIlosc, dataInputEan, cRefnoZlecenia, cRefno, cLicznik, dataInputSeria, dataInputTermin);
            }
            return null;
        }
        /**
         * Locks the three buttons so no second task starts while this one runs. The form counts as
         * complete only when quantity, location and EAN are all non-empty and the EAN equals
         * correctEAN; the scan fields are then cleared at once.
         */
        @Override protected void onPreExecute() {
            uiButtonNastepna.setEnabled(false);
            uiButtonPoprzednia.setEnabled(false);
            uiButtonKoniec.setEnabled(false);
            dataInputEan=uiInputEan.getText().toString();
            dataInputIlosc=uiInputIlosc.getText().toString();
            dataInputLokalizacja=uiInputLokalizacja.getText().toString();
            dataInputSeria=wzzSeriaEdit.getText().toString();
            sprawdzDateWaznosci(wzzTerminEdit.getText().toString());
            // Any "null" text is stripped from the normalised date before it is sent.
            dataInputTermin=cTerminWaznosciString.replace("null","");
            if(dataInputIlosc.length()>0 && dataInputLokalizacja.length()>0 && dataInputEan.length()>0 && dataInputEan.equals(correctEAN)){
                formCorrect = true;
                uiInputLokalizacja.setText("");
                uiInputEan.setText("");
                uiInputEan.setEnabled(false);
                wzzSeriaEdit.setText("");
                wzzTerminEdit.setText("");
            }
        }
        /**
         * Scrolls back to the top in both branches. The outer catch swallows any exception,
         * leaving the buttons locked if it fires before they are re-enabled.
         */
        @Override protected void onPostExecute(SsDataTable result) {
            try{
                mainView.fullScroll(ScrollView.FOCUS_UP);
            // After a save request, the lines are reloaded, and showPositionAt then shows the
            // first line and unlocks the buttons. The ACH field of the first result row picks the
            // message: "1" saved, "L" wrong address, "A" no stock at the location, "I" batch or
            // expiry mismatch, and any other value shows the row's TYTUL.
            if(formCorrect) {
                new getOrderPositions().execute();
                correctEAN = "";
                if (result != null) {
                    if (result.Table().length() > 0) {
                        try {
                            if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                            } else {
                                if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(getContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                        Toast.makeText(getContext(), "Brak asortymentu na wskazanej lokalizacji.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                            Toast.makeText(getContext(), "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach.", Toast.LENGTH_LONG).show();
                                        }else {
                                            Toast.makeText(getContext(), result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }else {
                // With an incomplete form, nothing is saved and the index moves by one;
                // showPositionAt clamps it at either end of the list.
                if(goBack){
                    cPosition--;
                }else{
                    cPosition++;
                }
                showPositionAt(cPosition);
                uiButtonNastepna.setEnabled(true);
                uiButtonPoprzednia.setEnabled(true);
                uiButtonKoniec.setEnabled(true);
            }
            }catch (Exception ex){

            }
        }
    }

    /**
     * Loads the lines for cRefnoZlecenia and shows the first one; it is run after the order header
     * loads and again after each save request.
     */
    private class getOrderPositions extends AsyncTask<String, Void, JSONArray> {
        public getOrderPositions() {
        }
        @Override
        protected JSONArray doInBackground(String... args) {
            return WebService.inters_get_WZZ_positions(cRefnoZlecenia);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // The outer try swallows any exception, such as the NullPointerException from
            // getActivity() returning null once the fragment is detached.
            try{
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        cPositonsOfOrder = result;
                        // Probes that the first element is a JSON object; if not, the catch
                        // reports no lines and leaves the screen.
                        cPositonsOfOrder.getJSONObject(0);
                        showPositionAt(0);
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
            } else {
                // A null result leaves the screen before showing the error toast.
                getActivity().onBackPressed();
                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
            }catch (Exception e){

            }
        }
    }

    /**
     * Reserves document numbering and loads the order header chosen in the opening dialog, then
     * starts getOrderPositions.
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray> {
        public getOrder(){
        }

        @Override
        protected JSONArray doInBackground(String... args) {
            // A new document refno and number are fetched each time an order is loaded, before the
            // order lookup itself.
            cRefno = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0","WZ","#RRRR-#MM-#XXXXX#TYP");

            // A number of zero or one character is treated as absent, so a blank entry or the new
            // button uses the no-argument lookup.
            if (cZlecenieNumer != null && cZlecenieNumer.length() > 1) {
                return WebService.inters_get_WZZ(cZlecenieNumer);
            }else{
                return WebService.inters_get_WZZ();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try{
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        JSONObject order_json = result.getJSONObject(0);
                        uiNumerZlecenia.setText(order_json.optString("NRDOKUMENTU"));
                        uiKontrahent.setText(order_json.optString("KONTRAHENT"));
                        // Shows the order's remarks in a dialog whose OK button only closes it;
                        // loading continues without waiting for it.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.pz_uwagi))
                                .setMessage(order_json.optString("UWAGI"))
                                .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                        // REFNO is cut at its first dot before being used for lines and saves; for
                        // example, "123.0" becomes "123".
                        if (order_json.optString("REFNO").contains(".")) {
                            cRefnoZlecenia = order_json.optString("REFNO").substring(0, order_json.optString("REFNO").indexOf('.'));
                        } else {
                            cRefnoZlecenia = order_json.optString("REFNO");
                        }
                        new getOrderPositions().execute();
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    // An empty result leaves the screen, while a null result only shows a toast
                    // and stays.
                    getActivity().onBackPressed();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
            }catch (Exception e){

            }

        }
    }

}
