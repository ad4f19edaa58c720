/*
 * Runs a line-by-line entry screen against one order fetched from WebService. getOrders loads the
 * order header, a new document refno and a document counter, and shows the order number and
 * counterparty. When the EAN field loses focus, verifyAso checks the code against that order and
 * fills in the item name, index, unit, remaining amount and the item ids. verifyForm then starts
 * saveDocument, which sends these values together with the typed quantity, address, term and
 * series, and reacts to the server's ACH code. The tasks share state only through the fragment's
 * fields, so they must finish in that order for a save to carry matching ids.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds every value the three AsyncTask inner classes pass to each other; they read and write
 * these fields on the UI and background threads without any locking.
 */
public class intersPzzFragment extends Fragment {
    /**
     * Set from the arguments in onCreate and copied into cZlecenieNumer in onCreateView; it stays
     * null when the fragment was built without arguments.
     */
    private String myDocument;

    // String
    private String docREFNO;
    /**
     * Filled by getOrders in the background and only passed through to the save call.
     */
    private String cLicznik;
    /**
     * Order number that getOrders sends; a value of one character or less makes it use the
     * no-argument lookup instead.
     */
    private String cZlecenieNumer;
    /**
     * REFNO of the first order row with everything from the first '.' removed, e.g. "1234.0"
     * becomes "1234"; it stays null until getOrders succeeds, and verifyAso and the save both send
     * it.
     */
    private String orderRefno;
    /**
     * Set by verifyAso for the matched item and cleared on an unmatched EAN or a successful save;
     * verifyForm refuses to save while it is null, so it marks that an item has been verified.
     */
    private String cNRIDASN;
    private String cREFNOPOZ;

    // Double
    private Double cIlosc = Double.valueOf(0);
    /**
     * Remaining amount from verifyAso; it is 0 until an item is verified, so any positive quantity
     * typed before then takes the over-limit branch of the quantity listener.
     */
    private Double cPozostalo = Double.valueOf(0);

    // INTERFACE
    private MaterialEditText uiInputEanAso;
    private MaterialEditText uiInputIlosc;
    private MaterialEditText uiInputAdres;
    private TextView         uiTextOrderID;
    private TextView         uiTextKontrahent;
    private TextView         uiTextJedn;
    private TextView         uiTextAsoNazwa;
    private TextView         uiTextAsoIndeks;
    private MaterialEditText uiInputTermin;
    private MaterialEditText uiInputSeria;
    private Button           uiButtonNext;
    private ScrollView       mainView;
    private Button           uiButtonEnd;

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_DOKUMENT = "ARGDOKUMENT";

    public intersPzzFragment() { }

    /**
     * Puts the order number in the arguments Bundle so the framework can restore it when it
     * recreates the fragment; onCreate reads it back.
     */
    public static intersPzzFragment newInstance(String ordernumber) {
        intersPzzFragment fragment = new intersPzzFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DOKUMENT, ordernumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public no-arg constructor,
        // which leaves myDocument null.
        if (getArguments() != null) {
            myDocument = getArguments().getString(ARG_DOKUMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_inters_pz_z, container, false);
        mainView        = view.findViewById(R.id.viewScrollPZZ);
        uiInputEanAso  = view.findViewById(R.id.pzzEanEdit);
        uiInputIlosc   = view.findViewById(R.id.pzzIloscEdit);
        uiInputAdres   = view.findViewById(R.id.pzzDestEdit);
        uiTextOrderID  = view.findViewById(R.id.pzzOrderID);
        uiTextKontrahent   = view.findViewById(R.id.pzzKontra);
        uiTextJedn         = view.findViewById(R.id.textViewJedn);
        uiTextAsoNazwa     = view.findViewById(R.id.pzzProductName);
        uiTextAsoIndeks    = view.findViewById(R.id.pzzProuctIndex);
        uiInputTermin      = view.findViewById(R.id.pzzTerminEdit);
        uiInputSeria       = view.findViewById(R.id.pzzSeriaEdit);
        uiButtonEnd         = view.findViewById(R.id.button_pzz_save);
        uiButtonNext        = view.findViewById(R.id.button_pzz_next);

        /** LISTENER -- END -- **/
        uiButtonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the key to the activity's back handling; nothing typed into the form is
                // saved.
                getActivity().onBackPressed();
            }
        });

        /** LISTENER -- NEXT -- **/
        uiButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyForm();
            }
        });

        /** LISTENER EAN ***/
        uiInputEanAso.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Verification runs only when focus leaves a non-empty field; the else branch also
                // runs whenever the field gains focus, so the mandatory error shows there too,
                // including after the requestFocus calls in getOrders and saveDocument.
                if (!hasFocus && uiInputEanAso.getText().length() > 0) {
                    // Every blur with text starts a new task, and earlier tasks are not cancelled,
                    // so the last one to finish decides which item is shown.
                    new verifyAso().execute();
                } else {
                    uiInputEanAso.setError(getString(R.string.uni_field_mandatory));
                }
            }
        });

        // LISTENER ILOSC
        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        // With a remaining amount of 10, typing 12 shows the over-limit toast, 8
                        // shows the too-low toast, and 10 passes silently; cIlosc takes the typed
                        // value in all three cases, so a mismatch only warns and never blocks.
                        if ((Double.parseDouble(uiInputIlosc.getText().toString())) > cPozostalo) {
                            uiInputIlosc.setError(uiInputIlosc.getHelperText());
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                            cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
                        } else if ((Double.parseDouble(uiInputIlosc.getText().toString())) < cPozostalo) {
                            uiInputIlosc.setError(uiInputIlosc.getHelperText());
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                            cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
                        } else {
                            cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
                        }
                    } catch (Exception e) {
                        // An empty or non-numeric entry makes parseDouble throw; the field is
                        // cleared and cIlosc keeps its previous value.
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });

        // LISTENER ADRES
        uiInputAdres.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        /** LISTENER NEXT **/
        uiButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyForm();
            }
        });

        // Pobranie zlecenia, licznika i REFNO dokumentu
        cZlecenieNumer = myDocument;
        new getOrders().execute();


        return view;
    }

    /**
     * Parses the quantity again because Next can be pressed while the quantity field still has
     * focus, before its focus listener has stored the value.
     */
    private void verifyForm() {
        try {
            cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
        } catch (Exception e) {
            // Clearing the field on a parse failure makes the length check below fail, so an
            // unparsable quantity never reaches saveDocument.
            uiInputIlosc.setText("");
            uiInputIlosc.setError(uiInputIlosc.getHelperText());
        }
        // Term and series are not checked here; a bad date is only reported by the server through
        // the "D" code in saveDocument.
        if (cNRIDASN != null &&
            uiInputIlosc.getText().length() > 0 &&
            uiInputAdres.getText().length() > 0) {
            new saveDocument().execute();
        } else {
            Toast.makeText(getContext(), getString(R.string.pz_fill_form), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for an order number in a dialog that cannot be dismissed, so one of its two buttons has
     * to be pressed; either button restarts getOrders with the new cZlecenieNumer.
     */
    private void pokazZapytanie() {
        LayoutInflater li = LayoutInflater.from(getContext());
        View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // set the prompt layout on the alert dialog builder
        alertDialogBuilder.setView(promptsView);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.pz_numer_dok_wybierz), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
                        cZlecenieNumer  = userInput.getText().toString();
                        new intersPzzFragment.getOrders().execute();
                    }
                })
                .setNegativeButton(getString(R.string.pz_numer_dok_nowy), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // An empty number makes getOrders call the no-argument lookup.
                        cZlecenieNumer = "";
                        new intersPzzFragment.getOrders().execute();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Each run fetches a fresh document refno and counter before the order, so re-running it
     * changes the docREFNO and cLicznik that later saves send.
     */
    private class getOrders extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            // Both web calls block, which is why they run in doInBackground and not on the UI
            // thread.
            docREFNO      = WebService.getRefno();
            cLicznik      = WebService.getNumerDokumentu("0",
                                                         "PZ",
                                                        "#RRRR-#MM-#XXXXX#TYP");
            // Czy nadać konkretny numer zlecenia?
            if (cZlecenieNumer != null && cZlecenieNumer.length() > 1) {
                // Konkretny numer zlecenia
                return WebService.intersGetPZZ(cZlecenieNumer);
            } else {
                // Also reached for a number of exactly one character, e.g. "7", because the check
                // above requires more than one.
                return WebService.intersGetPZZ();
            }
        }

        @Override
        protected void onPostExecute(final JSONArray schedules) {
            try {
                if (schedules != null){
                    // An empty array shows nothing and leaves orderRefno unchanged; only a null
                    // result shows the generic error toast.
                    if (schedules.length() > 0){
                        // ISTNIEJE
                        try {
                            // Only the first row is read; the action bar title is built from its
                            // ILOSC_DPMAG and ILOSC_POZ values.
                            JSONObject data = schedules.getJSONObject(0);
                            ((MainActivity) getActivity()).setActionBarTitle("Przyj. ( "+data.optString("ILOSC_DPMAG")+" z "+data.optString("ILOSC_POZ")+" )");
                            // ORDER INFO
                            uiTextOrderID.setText(data.optString("NRDOKUMENTU"));
                            uiTextKontrahent.setText(data.optString("KONTRAHENT"));
                            // REFNO (bez części po kropce)

                            if (data.optString("REFNO").contains(".")) {
                                // optString returns an empty string for a missing key, so a row
                                // without REFNO gives an empty orderRefno and not an exception.
                                orderRefno = data.optString("REFNO").substring(0, data.optString("REFNO").indexOf('.'));
                            } else {
                                orderRefno = data.optString("REFNO");
                            }

                            // INTERFACE
                            uiInputEanAso.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Looks up the typed EAN within the order named by orderRefno and loads that item's details
     * and ids.
     */
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {
        String eanInputValue;
        @Override
        protected void onPreExecute() {
            // The text is read in onPreExecute because onPreExecute runs on the UI thread, while
            // doInBackground runs on a worker thread where views must not be touched.
            eanInputValue = uiInputEanAso.getText().toString();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            // If getOrders has not finished yet, orderRefno is still null and is sent as such.
            return WebService.inters_verify_PZZ(orderRefno, eanInputValue);
        }

        @Override
        protected void onPostExecute(final JSONArray EAN) {
            try {
                if (EAN != null){
                    if (EAN.length() > 0){
                        try {
                            JSONObject data = EAN.getJSONObject(0);
                            uiTextAsoNazwa.setText(data.optString("NAZWAAS"));
                            uiTextAsoIndeks.setText(data.optString("INDEKS"));
                            uiInputIlosc.setHelperText("<=> "+data.optString("POZOSTALO"));
                            uiTextJedn.setText(data.optString("JEDN"));
                            // A missing or non-numeric POZOSTALO throws here and goes to the catch
                            // below; the ids assigned after this line then keep the values of the
                            // previous item.
                            cPozostalo = Double.parseDouble(data.optString("POZOSTALO"));

                            // Ids are cut at the first '.' the same way as REFNO, e.g. "56.0"
                            // becomes "56".
                            if (data.optString("NRIDASN").contains(".")) {
                                cNRIDASN = data.optString("NRIDASN").substring(0, data.optString("NRIDASN").indexOf('.'));
                            } else {
                                cNRIDASN = data.optString("NRIDASN");
                            }

                            if (data.optString("REFNO_POZ").contains(".")) {
                                cREFNOPOZ = data.optString("REFNO_POZ").substring(0, data.optString("REFNO_POZ").indexOf('.'));
                            } else {
                                cREFNOPOZ = data.optString("REFNO_POZ");
                            }

                            // Moving focus to the quantity field fires the EAN blur listener
                            // again, which starts another verifyAso with the same text.
                            uiInputIlosc.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // No matching item: the ids are cleared so verifyForm blocks the save
                        // until a valid EAN is entered.
                        uiInputEanAso.setText("");
                        uiInputEanAso.requestFocus();
                        uiInputEanAso.setError(getString(R.string.pz_z_wrong_aso));
                        cNRIDASN = null;
                        cREFNOPOZ = null;
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Sends one line and maps the first row's ACH value to a reset of the form, a field error or
     * the server's own message.
     */
    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {
        String cDataWaznosci;
        String cNumerSerii;
        String cAdres;
        String cTermin;
        String cSeria;
        @Override
        protected void onPreExecute() {
            // Disable Next
            uiButtonNext.setEnabled(false);
            // Getting form data
            cDataWaznosci = uiInputTermin.getText().toString();
            cNumerSerii   = uiInputSeria.getText().toString();
            // Form
            cAdres = uiInputAdres.getText().toString();
            // cTermin and cSeria are the values passed to the save call.
            cTermin = uiInputTermin.getText().toString();
            cSeria  = uiInputSeria.getText().toString();
        }

        @Override
        protected SsDataTable doInBackground(String... params) {
            // The save joins values from three sources. docREFNO, cLicznik and orderRefno come
            // from getOrders, cNRIDASN and cREFNOPOZ from verifyAso, and cIlosc from verifyForm.
            // Running it before those steps finish sends whatever they last held.
            return WebService.inters_save_PZZ(docREFNO, orderRefno, cNRIDASN, cIlosc, cAdres, cREFNOPOZ, cTermin, cSeria, cLicznik);
        }

        @Override
        protected void onPostExecute(final SsDataTable zapis) {
            // Next was disabled in onPreExecute so that it cannot start a second save while one is
            // pending; it is re-enabled first so that every outcome below hands it back.
            try {
                // Active Button
                uiButtonNext.setEnabled(true);
                // Check
                if (zapis != null){
                    if (zapis.Table().length() > 0){
                        /*
                         * ***************************************************************************
                         * V A L I D A T I O N
                         * ***************************************************************************
                         */
                        try {
                            // ACH is compared case-insensitively: "1" means saved, "L" a rejected
                            // address, "D" a bad date format, and any other value shows the row's
                            // TYTUL text.
                            if (zapis.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                // RESET
                                {
                                    // Only the item ids and the form are reset; orderRefno,
                                    // docREFNO and cLicznik stay, so the next line is saved under
                                    // the same order and document.
                                    cNRIDASN = null;
                                    cREFNOPOZ = null;
                                    uiInputEanAso.setText("");
                                    uiInputAdres.setText("");
                                    uiInputIlosc.setText("");
                                    uiInputSeria.setText("");
                                    uiInputTermin.setText("");
                                    uiInputEanAso.setError("");
                                    uiInputIlosc.setError("");
                                    uiInputIlosc.setHelperText("");
                                    uiTextJedn.setText("");
                                    uiTextAsoIndeks.setText("...");
                                    uiTextAsoNazwa.setText("...");
                                    mainView.fullScroll(View.FOCUS_UP);
                                    uiInputEanAso.requestFocus();
                                }
                            } else if (zapis.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    // Only the address is cleared, so the user can correct it and
                                    // press Next again with the same item.
                                    Toast.makeText(getContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                    uiInputAdres.setText("");
                                    uiInputAdres.setError(getString(R.string.uni_wrong_adres));
                            } else if (zapis.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("D")) {
                                    // Only the term field is cleared; the other entries stay for a
                                    // retry.
                                    Toast.makeText(getContext(), getString(R.string.uni_wrong_format_date), Toast.LENGTH_SHORT).show();
                                    uiInputTermin.setText("");
                                    uiInputTermin.setError(getString(R.string.uni_wrong_format_date));
                            } else {
                                    // The form is left as it is and only the server's message is
                                    // shown.
                                    Toast.makeText(getContext(), zapis.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                                // A JSON error resets the form like a success, but cNRIDASN and
                                // cREFNOPOZ are not cleared here, so verifyForm would still accept
                                // a save for the previous item.
                                uiInputEanAso.setText("");
                                uiInputAdres.setText("");
                                uiInputIlosc.setText("");
                                uiInputSeria.setText("");
                                uiInputTermin.setText("");
                                uiInputEanAso.setError("");
                                uiInputIlosc.setError("");
                                uiInputIlosc.setHelperText("");
                                uiTextJedn.setText("");
                                uiTextAsoIndeks.setText("...");
                                uiTextAsoNazwa.setText("...");
                                mainView.fullScroll(View.FOCUS_UP);
                                uiInputEanAso.requestFocus();
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty result table resets the form and shows the generic error, again
                        // without clearing the item ids.
                        uiInputEanAso.setText("");
                        uiInputAdres.setText("");
                        uiInputIlosc.setText("");
                        uiInputSeria.setText("");
                        uiInputTermin.setText("");
                        uiInputEanAso.setError("");
                        uiInputIlosc.setError("");
                        uiInputIlosc.setHelperText("");
                        uiTextJedn.setText("");
                        uiTextAsoIndeks.setText("...");
                        uiTextAsoNazwa.setText("...");
                        mainView.fullScroll(View.FOCUS_UP);
                        uiInputEanAso.requestFocus();
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // A null result, such as a failed call, gets the same reset and generic error
                    // toast.
                    uiInputEanAso.setText("");
                    uiInputAdres.setText("");
                    uiInputIlosc.setText("");
                    uiInputSeria.setText("");
                    uiInputTermin.setText("");
                    uiInputEanAso.setError("");
                    uiInputIlosc.setError("");
                    uiInputIlosc.setHelperText("");
                    uiTextJedn.setText("");
                    uiTextAsoIndeks.setText("...");
                    uiTextAsoNazwa.setText("...");
                    mainView.fullScroll(View.FOCUS_UP);
                    uiInputEanAso.requestFocus();
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){}
        }
    }

}
