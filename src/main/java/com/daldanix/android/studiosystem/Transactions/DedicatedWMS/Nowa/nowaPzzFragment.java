/*
 * Runs a receiving form against a web service: getOrders loads one order header plus a fresh
 * document refno and counter, scanning a code runs verifyAso to pick an item row, and Next runs
 * saveDocument to post one line. The tasks share state through the fragment's fields: getOrders
 * sets orderRefno, which verifyAso and the Part list query read, and verifyAso or pickPaleta set
 * cNRIDASN, cREFNOPOZ and cPozostalo, which the quantity check, verifyForm and saveDocument read.
 * clearForm after a successful save nulls cNRIDASN, so every new line needs a new scan. buildList
 * runs two queries and shows their rows grouped in an expandable dialog.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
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
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardLine2Adapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.Line2Item;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views in the optional extra panel and its buttons come from ButterKnife, the rest from
 * findViewById; both sets are only usable after onCreateView.
 */
public class nowaPzzFragment extends Fragment {
    @BindView(R.id.extraInputs)
    LinearLayout extraInputs;
    @BindView(R.id.inputKarton)
    MaterialEditText inputKarton;
    @BindView(R.id.inputInner)
    MaterialEditText inputInner;
    @BindView(R.id.inputKolor)
    MaterialEditText inputKolor;
    @BindView(R.id.buttonPart)
    Button buttonPart;
    @BindView(R.id.buttonLokalizacje)
    Button buttonLokalizacje;



    /**
     * Bundle key that newInstance writes and onCreate reads back into myDocument.
     */
    private static final String ARG_DOKUMENT = "ARGDOKUMENT";
    /**
     * Set only in getOrders.onPostExecute, from REFNO with everything from the first '.' on
     * dropped, so "1234.0" becomes "1234"; null until an order has loaded.
     */
    private String orderRefno;
    private String myDocument;
    /**
     * docREFNO and cLicznik are fetched anew in every getOrders run and passed to each save until
     * the next order load.
     */
    private String docREFNO;
    private String cLicznik;
    /**
     * Starts as the fragment argument; pokazZapytanie can replace it with typed text or "".
     * getOrders filters by it only when it is longer than one character.
     */
    private String cZlecenieNumer;
    /**
     * POZOSTALO of the chosen item row, parsed to a number; the quantity field is compared against
     * it when focus leaves.
     */
    private Double cPozostalo = 0.00;
    Unbinder unbinder;
    private String cREFNOPOZ;
    /**
     * Trimmed NRIDASN of the chosen row; null means no item is chosen, which verifyForm and the
     * Part button both check.
     */
    private String cNRIDASN;
    /**
     * Set only by a pick in pickPaleta and reset by clearForm; the pick dialog reopens on dismiss
     * while it is null or empty.
     */
    private String cRefnoPozZlec;
    /**
     * Quantity sent by saveDocument; set when the quantity field loses focus and parsed again
     * before each save.
     */
    private Double cIlosc = 0.00;

    // UI INPUTS
    private ScrollView mainView;
    private MaterialEditText uiInputEanAso;
    private MaterialEditText uiInputIlosc;
    private MaterialEditText uiInputAdres;
    private TextView uiTextOrderID;
    private TextView uiTextKontrahent;
    private TextView uiTextJedn;
    private TextView uiTextAsoNazwa;
    private TextView uiTextAsoIndeks;
    private MaterialEditText uiInputTermin;
    private MaterialEditText uiInputSeria;
    @BindView(R.id.buttonShowExtra)
    Button buttonShowExtra;
    private Button uiButtonEnd;
    private Button uiButtonNext;

    public nowaPzzFragment() {
    }

    /**
     * Fragments must keep a public no-argument constructor, so the document number travels in the
     * arguments Bundle instead.
     */
    public static nowaPzzFragment newInstance(String dokument) {
        nowaPzzFragment fragment = new nowaPzzFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DOKUMENT, dokument);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            myDocument = getArguments().getString(ARG_DOKUMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nowa_pz_z, container, false);
        // Binding must come before the buttonShowExtra, buttonPart and buttonLokalizacje listeners
        // below, which use the bound fields; onDestroyView releases the Unbinder.
        unbinder = ButterKnife.bind(this, view);
        mainView = view.findViewById(R.id.viewScrollPZZ);
        uiInputEanAso = view.findViewById(R.id.pzzEanEdit);
        uiInputIlosc = view.findViewById(R.id.pzzIloscEdit);
        uiInputAdres = view.findViewById(R.id.pzzDestEdit);
        uiTextOrderID = view.findViewById(R.id.pzzOrderID);
        uiTextKontrahent = view.findViewById(R.id.pzzKontra);
        uiTextJedn = view.findViewById(R.id.textViewJedn);
        uiTextAsoNazwa = view.findViewById(R.id.pzzProductName);
        uiTextAsoIndeks = view.findViewById(R.id.pzzProuctIndex);
        uiInputTermin = view.findViewById(R.id.pzzTerminEdit);
        uiInputSeria = view.findViewById(R.id.pzzSeriaEdit);
        uiButtonEnd = view.findViewById(R.id.button_pzz_save);
        uiButtonNext = view.findViewById(R.id.button_pzz_next);
        uiButtonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        uiButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyForm();
            }
        });
        // Only a focus loss with text starts a lookup; every other case, including the field
        // gaining focus, shows the mandatory error.
        uiInputEanAso.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && uiInputEanAso.getText().length() > 0)
                    new verifyAso().execute();
                else
                    uiInputEanAso.setError(getString(R.string.uni_field_mandatory));
            }
        });
        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any parseable quantity is stored in cIlosc; a warning only tells the user. With
                // cPozostalo 10, typing 12 or 8 sets an error and a toast, typing 10 gives
                // neither, and all three store the typed value.
                if (!hasFocus) {
                    try {
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(uiInputIlosc.getHelperText());
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                            cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
                        } else {
                            if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                                uiInputIlosc.setError(uiInputIlosc.getHelperText());
                                Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                                cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
                            } else {
                                cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        // An empty or non-numeric entry makes parseDouble throw, so the field is
                        // cleared and cIlosc keeps its previous value.
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });
        uiInputAdres.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        uiButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyForm();
            }
        });

        // Shows or hides the panel holding the carton, inner and colour inputs; clearForm hides it
        // again.
        buttonShowExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(extraInputs.getVisibility() == View.GONE)
                    extraInputs.setVisibility(View.VISIBLE);
                else
                    extraInputs.setVisibility(View.GONE);
            }
        });
        buttonPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positions query needs an item, so it waits for cNRIDASN. The first query
                // returns one HEADER row and the second returns rows under the same HEADER, which
                // SetStandardGroups joins; orderRefno is quoted in the call and cNRIDASN is put in
                // unquoted.
                if (cNRIDASN != null) {
                    new buildList().execute(
                            "SELECT 'Pozycje' AS HEADER"
                            ,"SELECT 'Pozycje' AS HEADER,(PART + ' : ') AS LEFT1," +
                                    "'Zrealizowano' AS LEFT2," +
                                    "'Pozostało' AS LEFT3 ," +
                                    "ILOSC AS RIGHT1, " +
                                    "ZREALIZOWANO AS RIGHT2, " +
                                    "POZOSTALO AS RIGHT3 FROM [dbo].[dpzle_zpz_refno_nridasn] ('" + orderRefno + "', " + cNRIDASN + ")"
                    );
                } else {
                    Toast.makeText(getContext(), "Najpierw wybierz asortyment.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        buttonLokalizacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists addresses for the current cREFNOPOZ, with the other columns as blank
                // strings so each row fits the six-field child layout.
                new buildList().execute(
                        "SELECT 'Lokalizacje' AS HEADER"
                        , "SELECT 'Lokalizacje' AS HEADER, ADRES AS LEFT1, ' ' AS LEFT2, " +
                                "' ' AS LEFT3, " +
                                "' ' AS RIGHT1, " +
                                "' ' AS RIGHT2, " +
                                "' ' AS RIGHT3 FROM [dbo].[knwms_refno_zlec] ('" + cREFNOPOZ + "')"
                );
            }
        });
        // The first load uses the document passed in; a value of one character or less makes
        // getOrders use the unfiltered call.
        cZlecenieNumer = myDocument;
        new getOrders().execute();
        return view;
    }


    /**
     * Needs a chosen item plus non-empty quantity and address; date, series and the extra inputs
     * may stay empty.
     */
    private void verifyForm() {
        if (cNRIDASN != null && uiInputIlosc.getText().length() > 0 && uiInputAdres.getText().length() > 0) {
            new saveDocument().execute();
        } else
            Toast.makeText(getContext(), getString(R.string.pz_fill_form), Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog can't be cancelled, so one of the two buttons must be pressed; both set
     * cZlecenieNumer and reload, the second with "" so the unfiltered order call is used.
     */
    private void pokazZapytanie() {
        LayoutInflater li = LayoutInflater.from(getContext());
        View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.pz_numer_dok_wybierz), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
                                cZlecenieNumer = userInput.getText().toString();
                                new getOrders().execute();
                            }
                        }
                )
                .setNegativeButton(getString(R.string.pz_numer_dok_nowy),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                cZlecenieNumer = "";
                                new getOrders().execute();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Looks up the scanned code within the loaded order and fills the item fields and shared item
     * state from the result.
     */
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {
        String eanInputValue;

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.inters_verify_PZZ(orderRefno, eanInputValue);
        }

        /**
         * The code is read here on the UI thread, since doInBackground must not touch views.
         */
        protected void onPreExecute() {
            eanInputValue = uiInputEanAso.getText().toString();
        }

        protected void onPostExecute(JSONArray data) {
            try {
                if (data != null) {
                    // Exactly one row is applied directly, several rows open pickPaleta, and an
                    // empty array clears the field and cNRIDASN so the form can't be saved.
                    if (data.length() == 1) {
                        try {
                            JSONObject singleDocument = data.getJSONObject(0);
                            uiTextAsoNazwa.setText(singleDocument.optString("NAZWAAS"));
                            uiTextAsoIndeks.setText(singleDocument.optString("INDEKS"));
                            uiInputIlosc.setHelperText("<=> " + singleDocument.optString("POZOSTALO"));
                            uiTextJedn.setText(singleDocument.optString("JEDN"));
                            uiInputAdres.setHint(singleDocument.optString("ADRES"));
                            // parseDouble throws on an empty or non-numeric POZOSTALO; the inner
                            // catch then shows a toast, leaving the text fields set above but
                            // cNRIDASN and cREFNOPOZ from before.
                            cPozostalo = Double.parseDouble(singleDocument.optString("POZOSTALO"));
                            // Keeps only the part before the first '.', so "57.0" becomes "57";
                            // REFNO_POZ below is trimmed the same way.
                            if (singleDocument.optString("NRIDASN").contains("."))
                                cNRIDASN = singleDocument.optString("NRIDASN").substring(0, singleDocument.optString("NRIDASN").indexOf('.'));
                            else
                                cNRIDASN = singleDocument.optString("NRIDASN");
                            if (singleDocument.optString("REFNO_POZ").contains("."))
                                cREFNOPOZ = singleDocument.optString("REFNO_POZ").substring(0, singleDocument.optString("REFNO_POZ").indexOf('.'));
                            else
                                cREFNOPOZ = singleDocument.optString("REFNO_POZ");
                            uiInputIlosc.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (data.length() > 1) {
                            pickPaleta(data);
                        } else {
                            uiInputEanAso.setText("");
                            uiInputEanAso.requestFocus();
                            uiInputEanAso.setError(getString(R.string.pz_z_wrong_aso));
                            cNRIDASN = null;
                        }
                    }
                } else {
                    // A null array is treated as a service failure, kept apart from an empty
                    // result.
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Shows one line per row, built from PART and ILOSC; choosing a line applies that row as
         * the single-row path does and also records cRefnoPozZlec.
         */
        private void pickPaleta(final JSONArray itemsArrayList) {
            ArrayList<Line2Item> paletas = new ArrayList<>();
            // A one-element array lets the anonymous click listener store the chosen row in a
            // local.
            final JSONObject[] document = new JSONObject[1];
            StandardLine2Adapter adapter;
            AlertDialog.Builder builder;
            try {
                for (int i = 0; i < itemsArrayList.length(); i++) {
                    Line2Item line2Item = new Line2Item(itemsArrayList.getJSONObject(i).optString("PART"), itemsArrayList.getJSONObject(i).optString("ILOSC"));
                    paletas.add(line2Item);
                }
            } catch (Exception e) {
                // If reading a row throws, the loop stops, and the rows built before it are still
                // offered.
                Diagnostics.error("LISTA_PAL", e.getMessage());
            }
            if (paletas.size() > 0) {
                adapter = new StandardLine2Adapter(getContext(), paletas);
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Wybierz:");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            cRefnoPozZlec = itemsArrayList.getJSONObject(which).optString("REFNO_POZ");
                            document[0] = itemsArrayList.getJSONObject(which);
                            uiTextAsoNazwa.setText(document[0].optString("NAZWAAS"));
                            uiTextAsoIndeks.setText(document[0].optString("INDEKS"));
                            uiInputIlosc.setHelperText("<=> " + document[0].optString("POZOSTALO"));
                            uiTextJedn.setText(document[0].optString("JEDN"));
                            uiInputAdres.setHint(document[0].optString("ADRES"));
                            cPozostalo = Double.parseDouble(document[0].optString("POZOSTALO"));
                            if (document[0].optString("NRIDASN").contains("."))
                                cNRIDASN = document[0].optString("NRIDASN").substring(0, document[0].optString("NRIDASN").indexOf('.'));
                            else
                                cNRIDASN = document[0].optString("NRIDASN");
                            if (document[0].optString("REFNO_POZ").contains("."))
                                cREFNOPOZ = document[0].optString("REFNO_POZ").substring(0, document[0].optString("REFNO_POZ").indexOf('.'));
                            else
                                cREFNOPOZ = document[0].optString("REFNO_POZ");
                            uiInputIlosc.requestFocus();
                        } catch (Exception e) {
                        }
                    }
                });
                builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Cancel dismisses too, so with no pick recorded the dialog comes back until a
                // line is chosen. Since only clearForm resets cRefnoPozZlec, a pick made earlier
                // stops this reopening for later scans.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // reopen the choice until a position has been picked
                        if (cRefnoPozZlec == null || cRefnoPozZlec.length() <= 0)
                            pickPaleta(itemsArrayList);
                    }
                });
                builder.show();
            } else {
                Toast.makeText(getActivity(), "Brak opcji PART", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts one received line built from the shared item state and the form, then reacts to the
     * ACH code of the first returned row.
     */
    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {

        String cDataWaznosci;
        String cNumerSerii;
        String cAdres;
        String cTermin;
        String cSeria;
        String cKarton;
        String cInner;
        String cKolor;

        @Override
        protected SsDataTable doInBackground(String... strings) {
            // Reads shared fields on the worker thread; cNRIDASN, cREFNOPOZ and cIlosc were set by
            // earlier tasks and must not change while the save runs.
            return WebService.inters_save_PZZ(docREFNO, orderRefno, cNRIDASN, cIlosc, cAdres, cREFNOPOZ, cTermin, cSeria, cLicznik, cKarton, cInner, cKolor);
        }

        protected void onPreExecute() {
            // Disabling Next until onPostExecute blocks a second save of the same line while this
            // one is in flight.
            uiButtonNext.setEnabled(false);
            try {
                // On a parse failure the value stored by the quantity focus handler is sent
                // instead.
                cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
            } catch (NumberFormatException e) {
            }
            cDataWaznosci = uiInputTermin.getText().toString();
            cNumerSerii = uiInputSeria.getText().toString();
            cAdres = uiInputAdres.getText().toString();
            cTermin = uiInputTermin.getText().toString();
            cSeria = uiInputSeria.getText().toString();
            cKarton = inputKarton.getText().toString();
            cInner = inputInner.getText().toString();
            cKolor = inputKolor.getText().toString();
        }

        protected void onPostExecute(SsDataTable data) {
            try {
                uiButtonNext.setEnabled(true);
                if (data != null) {
                    if (data.Table().length() > 0) {
                        try {
                            // "1" saves and clears the form; "L" clears only the address and "D"
                            // only the date, so the rest can be kept and resent; any other code
                            // shows the row's TYTUL.
                            if (data.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                clearForm();
                            } else {
                                if (data.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(getContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                    uiInputAdres.setText("");
                                    uiInputAdres.setError(getString(R.string.uni_wrong_adres));
                                } else {
                                    if (data.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("D")) {
                                        Toast.makeText(getContext(), getString(R.string.uni_wrong_format_date), Toast.LENGTH_SHORT).show();
                                        uiInputTermin.setText("");
                                        uiInputTermin.setError(getString(R.string.uni_wrong_format_date));
                                    } else {
                                        Toast.makeText(getContext(), data.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            clearForm();
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty table, a null result or a failure while reading the row all
                        // clear the form and show the generic error.
                        clearForm();
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    clearForm();
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Clears the inputs, hides the extra panel, scrolls to the top and focuses the code field.
         * It nulls cNRIDASN and cRefnoPozZlec, so the next save needs a new scan, and leaves
         * cPozostalo, cREFNOPOZ, cIlosc, docREFNO and cLicznik as they are.
         */
        private void clearForm() {
            uiInputEanAso.setText("");
            uiInputAdres.setText("");
            uiInputAdres.setHint("");
            uiInputIlosc.setText("");
            uiInputSeria.setText("");
            uiInputTermin.setText("");
            uiInputEanAso.setError("");
            uiInputIlosc.setError("");
            uiInputIlosc.setHelperText("");
            uiTextJedn.setText("");
            uiTextAsoIndeks.setText("...");
            uiTextAsoNazwa.setText("...");
            extraInputs.setVisibility(View.GONE);
            inputInner.setText("");
            inputKarton.setText("");
            inputKolor.setText("");
            mainView.fullScroll(ScrollView.FOCUS_UP);
            uiInputEanAso.requestFocus();
            cNRIDASN = null;
            cRefnoPozZlec = null;
        }
    }

    /**
     * Loads the order header and prepares the identifiers used for saving.
     */
    private class getOrders extends AsyncTask<String, Void, JSONArray> {


        @Override
        protected JSONArray doInBackground(String... strings) {
            // Each run fetches a new refno and document counter, so they change only when an order
            // is loaded again.
            docREFNO = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0", "PZ", "#RRRR-#MM-#XXXXX#TYP");
            if(cZlecenieNumer != null && cZlecenieNumer.length() > 1)
                return WebService.intersGetPZZ(cZlecenieNumer);
            else
                return WebService.intersGetPZZ();
        }

        protected void onPreExecute() {

        }

        protected void onPostExecute(JSONArray data) {
            try {
                if (data != null) {
                    // Only the first row is read; the action bar title shows ILOSC_DPMAG and
                    // ILOSC_POZ from it. An empty array changes nothing and shows no message.
                    if (data.length() > 0) {
                        try {
                            JSONObject singleDocument = data.getJSONObject(0);
                            ((MainActivity) getActivity()).setActionBarTitle("Przyj. ( " + singleDocument.optString("ILOSC_DPMAG") + " z " +
                                    singleDocument.optString("ILOSC_POZ") + " )");
                            uiTextOrderID.setText(singleDocument.optString("NRDOKUMENTU"));
                            uiTextKontrahent.setText(singleDocument.optString("KONTRAHENT"));
                            // Same trimming as for NRIDASN: "1234.0" gives orderRefno "1234".
                            if (singleDocument.optString("REFNO").contains("."))
                                orderRefno = singleDocument.optString("REFNO").substring(0, singleDocument.optString("REFNO").indexOf('.'));
                            else
                                orderRefno = singleDocument.optString("REFNO");
                            uiInputEanAso.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, because the views go away with
        // the view hierarchy.
        unbinder.unbind();
    }

    /**
     * Takes two queries, params[0] giving group headers and params[1] giving child rows, and shows
     * the result in an expandable dialog.
     */
    private class buildList extends AsyncTask<String, Void, String> {

        JSONArray responseGroupArray;
        JSONArray responsePositionsArray;
        boolean somethingToShow = false;
        boolean connectionCorrect = false;
        ArrayList<SsListParent> responseElements;
        StandardExpandListAdapter responseAdapter;

        @Override
        protected String doInBackground(String... params) {
            try {
                responseGroupArray = WebService.getCustomQuery(params[0]);
                responsePositionsArray = WebService.getCustomQuery(params[1]);
                // connectionCorrect needs both results non-null, and somethingToShow needs both
                // non-empty; a thrown exception leaves both false, which shows the connection
                // error.
                if (responseGroupArray != null && responsePositionsArray != null) {
                    connectionCorrect = true;
                    if ((responseGroupArray.length() > 0 && responsePositionsArray.length() > 0))
                        somethingToShow = true;
                }
            } catch (Exception e) {
                Diagnostics.error("SIMPLE_LIST", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment is detached by the time the queries finish, nothing is shown.
            if (getActivity() != null) {
                if (connectionCorrect) {
                    if (somethingToShow) {
                        try {
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.dialog_cat_list);
                            dialog.setTitle("");
                            final ExpandableListView listView = dialog.findViewById(R.id.pozycjeNIezrealizowane);
                            listView.setVisibility(View.VISIBLE);
                            responseElements = SetStandardGroups();
                            responseAdapter = new StandardExpandListAdapter(getActivity().getBaseContext(), responseElements);
                            listView.setAdapter(responseAdapter);
                            // Every group is expanded, so the rows show without a tap.
                            for (int i = 0; i < responseElements.size(); i++)
                                listView.expandGroup(i);
                            dialog.show();
                        } catch (Exception e) {
                            Diagnostics.error("SIMPLE_LIST", e.getMessage());
                        }
                    } else
                        Toast.makeText(getActivity().getBaseContext(), getResources()
                                .getString(R.string.missing_title), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity().getBaseContext(), getResources()
                            .getString(R.string.login_connection_error), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * For each group row, collects the child rows whose HEADER contains the group's HEADER, a
         * substring test: group "Pozycje" would also take a child headed "Pozycje 2". A fresh list
         * after each group keeps groups from sharing children.
         */
        ArrayList<SsListParent> SetStandardGroups() {
            ArrayList<SsListParent> listDataGroup = new ArrayList<>();
            ArrayList<SsListChild> listDataChild = new ArrayList<>();
            try {
                int sizeGroups = responseGroupArray.length();
                int sizeChilds = responsePositionsArray.length();
                for (int i = 0; i < sizeGroups; i++) {
                    JSONObject jsonObject = responseGroupArray.getJSONObject(i);
                    SsListParent ssListParent = new SsListParent();
                    ssListParent.setHeader(jsonObject.optString("HEADER"));
                    for (int j = 0; j < sizeChilds; j++) {
                        JSONObject jsonChilds = responsePositionsArray.getJSONObject(j);
                        if (jsonChilds.optString("HEADER").contains(jsonObject.optString("HEADER")))
                            listDataChild.add(new SsListChild(jsonChilds.optString("LEFT1"),
                                    jsonChilds.optString("LEFT2"),
                                    jsonChilds.optString("LEFT3"),
                                    jsonChilds.optString("RIGHT1"),
                                    jsonChilds.optString("RIGHT2"),
                                    jsonChilds.optString("RIGHT3")));
                    }
                    ssListParent.setItems(listDataChild);
                    listDataGroup.add(ssListParent);
                    listDataChild = new ArrayList<>();
                }
            } catch (Exception e) {
                // A failure part way through returns the groups completed before it.
                Diagnostics.error("SIMPLE_LIST", e.getMessage());
            }
            return listDataGroup;
        }
    }
}
