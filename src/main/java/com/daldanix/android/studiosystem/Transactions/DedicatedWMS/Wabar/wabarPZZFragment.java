/*
 * Drives receipt of goods against one order through a chain of web-service tasks that share state
 * in fields. getOrders runs first: it loads the order header and sets orderRefno, a fresh docREFNO
 * and cLicznik. Scanning an EAN runs verifyAso, which finds the matching order line, shows its
 * details and sets cNRIDASN, cREFNOPOZ and cPozostalo. Next validates the form and runs
 * saveDocument, which sends all of these. A successful save clears the form and reruns getOrders.
 * The verify and save tasks therefore depend on the values that getOrders sets earlier.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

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
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class wabarPZZFragment extends Fragment {

    private static final String ARG_DOKUMENT = "ARGDOKUMENT";

    /**
     * Scrolled back to the top whenever the form is reset after a save attempt.
     */
    private ScrollView mainView;
    // Komponenty wizualne
    private MaterialEditText uiInputSeria;
    private MaterialEditText uiInputTermin;
    private TextView uiTextAsoNazwa;
    private TextView uiTextAsoIndeks;
    private TextView uiTextJedn;
    private TextView uiTextOrderID;
    private TextView uiTextKontrahent;
    private MaterialEditText uiInputEanAso;
    private MaterialEditText uiInputIlosc;
    private MaterialEditText uiInputAdres;
    private Button uiButtonEnd;
    private Button uiButtonNext;
    /**
     * Order id from getOrders with any decimal part cut off; null until the first order loads, and
     * the close task does nothing while it is null.
     */
    private String orderRefno;
    /**
     * Fetched anew on every getOrders run, so each successful save is followed by a new value for
     * the next save.
     */
    private String docREFNO;
    /**
     * Document counter, also fetched on every getOrders run, with a fixed pattern and type "PZ".
     */
    private String cLicznik;
    // obsluga asortymentu i zlecenia
    private String cNRIDASN;
    private String cZlecenieNumer;
    /**
     * Remaining quantity of the last verified line. It starts at 0, so any positive quantity typed
     * before a verification is flagged as too high.
     */
    private Double cPozostalo = Double.valueOf(0);
    /**
     * Order-line id from verifyAso, trimmed the same way as cNRIDASN.
     */
    private String cREFNOPOZ;
    // obsluga parametrów wysłanych z activity
    private String myDocument;

    /**
     * The document number goes into the arguments bundle, so onCreate can read it again when the
     * fragment is recreated.
     */
    public static wabarPZZFragment newInstance(String cDocument) {
        wabarPZZFragment fragment = new wabarPZZFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DOKUMENT, cDocument);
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
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_wabar_pzz, container, false);

        mainView = myView.findViewById(R.id.viewScrollPZZ);

        uiInputEanAso = myView.findViewById(R.id.pzzEanEdit);
        uiInputIlosc = myView.findViewById(R.id.pzzIloscEdit);
        uiInputAdres = myView.findViewById(R.id.pzzDestEdit);
        uiTextOrderID = myView.findViewById(R.id.pzzOrderID);
        uiTextKontrahent = myView.findViewById(R.id.pzzKontra);
        uiTextJedn = myView.findViewById(R.id.textViewJedn);
        uiTextAsoNazwa = myView.findViewById(R.id.pzzProductName);
        uiTextAsoIndeks = myView.findViewById(R.id.pzzProuctIndex);
        uiInputTermin = myView.findViewById(R.id.pzzTerminEdit);
        uiInputSeria = myView.findViewById(R.id.pzzSeriaEdit);
        uiButtonEnd = myView.findViewById(R.id.button_pzz_save);
        uiButtonNext = myView.findViewById(R.id.button_pzz_next);

        uiButtonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close request runs in the background with no result handling, and the
                // fragment is left right after it starts without waiting for it.
                wabar_Close_Docs myClose = new wabar_Close_Docs();
                myClose.execute("");
                getActivity().onBackPressed();
            }
        });

        uiButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyForm();
            }
        });


        uiInputEanAso.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Verification starts when focus leaves a non-empty field. Any other change,
                // including the field gaining focus, marks it as mandatory.
                if (!hasFocus && (uiInputEanAso.getText().length() > 0)) {
                    verifyAso myAso = new verifyAso();
                    myAso.execute("");
                } else {
                    uiInputEanAso.setError(getString(R.string.uni_field_mandatory));
                }
            }
        });


        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    try {
                        // Both a higher and a lower quantity produce an error with the helper
                        // text, so only an exact match passes quietly. With cPozostalo 10, 12
                        // shows the exceeded toast, 8 the too-low toast, and 10 nothing. These are
                        // warnings only: verifyForm does not compare against cPozostalo.
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(uiInputIlosc.getHelperText());
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                        } else if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                            uiInputIlosc.setError(uiInputIlosc.getHelperText());
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        // Empty or non-numeric text makes parseDouble throw, and the field is
                        // cleared instead.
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

        // The document number from the arguments chooses the order. getOrders falls back to the
        // call without a number when it is null or at most one character.
        cZlecenieNumer = myDocument;
        getOrders myOrders = new getOrders();
        myOrders.execute("");

        // The series and address fields are hidden. Their text, normally empty, is still sent by
        // saveDocument.
        uiInputSeria.setVisibility(View.GONE);
        uiInputAdres.setVisibility(View.GONE);

        // Zwracam fragment
        return myView;
    }

    /**
     * Requires a verified line and a non-empty quantity. The trial parse returns early with a
     * field error, so saveDocument never starts with unparsable text.
     */
    private void verifyForm() {
        if (cNRIDASN != null && uiInputIlosc.getText().length() > 0) {
            try {
                Double.parseDouble(uiInputIlosc.getText().toString());
            } catch (NumberFormatException ex) {
                uiInputIlosc.setError(uiInputIlosc.getHelperText());
                return;
            }
            saveDocument mSave = new saveDocument();
            mSave.execute("");
        } else {
            Toast.makeText(getContext(), "Wybierz asortyment i podaj ilość.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for an order number in a non-cancelable dialog and reloads the order. The negative
     * button blanks the number, so getOrders uses its no-argument call.
     */
    private void pokazZapytanie() {
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // set prompts.xml to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.pz_numer_dok_wybierz),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // get user input and set it to result
                                EditText cField = promptsView.findViewById(R.id.editTextDialogUserInput);
                                cZlecenieNumer = cField.getText().toString();
                                getOrders myOrders = new getOrders();
                                myOrders.execute("");
                            }
                        })
                .setNegativeButton(getString(R.string.pz_numer_dok_nowy),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                cZlecenieNumer = "";
                                getOrders myOrders = new getOrders();
                                myOrders.execute("");
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    private class wabar_Close_Docs extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            // Without a loaded order there is nothing to close, so no request is sent.
            if (orderRefno == null)
                return null;

            JSONArray nResult = WebService.wabar_execute_Close_Docs(orderRefno);

            return nResult;
        }

    }

    // VERYFICATION ASORTYMENTU
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {

        String eanInputValue;

        @Override
        protected JSONArray doInBackground(String... strings) {
            JSONArray nResult = WebService.inters_verify_PZZ(orderRefno, eanInputValue);

            return nResult;
        }

        @Override
        protected void onPreExecute() {
            // The EAN is read on the UI thread before the background call. Clearing cNRIDASN means
            // that a pending or failed check leaves no line chosen, so saving is blocked until a
            // line is confirmed.
            eanInputValue = uiInputEanAso.getText().toString();
            cNRIDASN = null;
        }

        @Override
        protected void onPostExecute(JSONArray nResult) {
            // Obsługa braku odpowiedzi serwera
            try {
                if (nResult == null) {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first returned row is used.
                if (nResult.length() > 0) {
                    JSONObject rowObject = null;
                    try {
                        rowObject = nResult.getJSONObject(0);
                        uiTextAsoNazwa.setText(rowObject.optString("NAZWAAS"));
                        uiTextAsoIndeks.setText(rowObject.optString("INDEKS"));
                        // This helper text is later reused as the error text by the quantity
                        // checks.
                        uiInputIlosc.setHelperText("<=" + rowObject.optString("POZOSTALO"));
                        uiTextJedn.setText(rowObject.optString("JEDN"));
                        // A non-numeric POZOSTALO throws here. The outer catch then shows the
                        // missing-description toast, and cNRIDASN stays null.
                        cPozostalo = Double.parseDouble(rowObject.optString("POZOSTALO"));

                        try {
                            // Prefills the quantity, but no remaining-quantity check runs until
                            // the field loses focus.
                            uiInputIlosc.setText(rowObject.optString("ILOSC_PODSTAW"));
                        } catch (Exception ex) {
                        }

                        try {
                            // Ids may arrive with a decimal part; everything from the first dot is
                            // cut off, so "1234.0" becomes "1234".
                            if (rowObject.optString("NRIDASN").contains(".")) {
                                cNRIDASN = rowObject.optString("NRIDASN").substring(0, rowObject.optString("NRIDASN").indexOf('.'));
                            } else {
                                cNRIDASN = rowObject.optString("NRIDASN");
                            }

                            if (rowObject.optString("REFNO_POZ").contains(".")) {
                                cREFNOPOZ = rowObject.optString("REFNO_POZ").substring(0, rowObject.optString("REFNO_POZ").indexOf('.'));
                            } else {
                                cREFNOPOZ = rowObject.optString("REFNO_POZ");
                            }

                            // Moving to the quantity field lets the operator type or confirm the
                            // amount next.
                            uiInputIlosc.requestFocus();

                        } catch (Exception ey) {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty result means the EAN matched no line of this order, so the
                    // selection and the field are cleared for a rescan.
                    cNRIDASN = null;
                    uiInputEanAso.setText("");
                    uiInputEanAso.requestFocus();
                    uiInputEanAso.setError(getString(R.string.pz_z_wrong_aso));
                    return;
                }

            } catch (Exception ex) {
            }
        }

    }

    // POBRANIE REFNO DO transakcji przyjęcia PZ
    private class getOrders extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            // Both the new document refno and the counter are fetched before the order itself.
            // Every reload, including the one after each successful save, therefore gives the next
            // save fresh values.
            docREFNO = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0", "PZ", "#RRRR-#MM-#XXXXX#TYP");
            if (cZlecenieNumer == null || cZlecenieNumer.length() <= 1) {
                return WebService.intersGetPZZ();
            } else {
                return WebService.intersGetPZZ(cZlecenieNumer);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(JSONArray nResult) {

            // Obsługa braku odpowiedzi serwera
            try {
                if (nResult == null) {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (nResult.length() > 0) {
                    JSONObject rowObject = null;
                    try {
                        // Header data is taken from the first row only; an empty array leaves the
                        // screen unchanged without a message.
                        rowObject = nResult.getJSONObject(0);

                        ((wabarPZZActivity) getActivity()).setSubTitle("Przyj. ( " + rowObject.optString("ILOSC_DPMAG") + " z " + rowObject.optString("ILOSC_POZ") + " )");
                        // The subtitle shows the two quantities returned with the order. The cast
                        // assumes the host is wabarPZZActivity; any other host throws, and the
                        // inner catch shows the missing-description toast.
                        uiTextOrderID.setText(rowObject.optString("NRDOKUMENTU"));
                        uiTextKontrahent.setText(rowObject.optString("KONTRAHENT"));

                        // REFNO is trimmed at the first dot, the same way as the line ids, for
                        // example "987.0" becomes "987".
                        if (rowObject.optString("REFNO").contains(".")) {
                            orderRefno = rowObject.optString("REFNO").substring(0, rowObject.optString("REFNO").indexOf('.'));
                        } else {
                            orderRefno = rowObject.optString("REFNO");
                        }

                        uiInputEanAso.requestFocus();

                    } catch (Exception ex) {
                        Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception bx) {

            }
        }
    }


    // ZAPIS DOKUMENTU W SYSTEMI !!!
    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {

        String cDataWaznosci;
        String cNumerSerii;
        String cAdres;
        String cTermin;
        String cSeria;
        Double cIlosc;

        @Override
        protected SsDataTable doInBackground(String... strings) {
            // Reads only values captured in onPreExecute and fields set by earlier tasks, so no
            // views are touched off the UI thread.
            SsDataTable nResult = WebService.inters_save_PZZ(docREFNO, orderRefno, cNRIDASN, cIlosc, cAdres, cREFNOPOZ, cTermin, cSeria, cLicznik);
            return nResult;
        }

        @Override
        protected void onPreExecute() {
            // Disabling Next while the request runs keeps a second tap from sending the same line
            // twice; onPostExecute enables it again first.
            uiButtonNext.setEnabled(false);
            cDataWaznosci = uiInputTermin.getText().toString();
            cNumerSerii = uiInputSeria.getText().toString();
            cAdres = uiInputAdres.getText().toString();
            cTermin = uiInputTermin.getText().toString();
            cSeria = uiInputSeria.getText().toString();
            // The quantity is parsed here, on the UI thread. verifyForm checks that the field holds
            // a number before the task runs.
            cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());
        }

        @Override
        protected void onPostExecute(SsDataTable nResult) {

            // Obsługa braku odpowiedzi serwera
            try {

                uiButtonNext.setEnabled(true);
                // With no server response the form is reset to its empty state, with placeholder
                // product texts and focus on the EAN field, so the next line starts from a scan.
                if (nResult == null) {
                    uiInputEanAso.setText("");
                    uiInputAdres.setText("");
                    uiInputIlosc.setText("");
                    uiInputSeria.setText("");
                    uiInputTermin.setText("");
                    uiInputEanAso.setError("");
                    uiInputIlosc.setError(null);
                    uiInputIlosc.setHelperText(null);
                    uiTextJedn.setText("");
                    uiTextAsoIndeks.setText("...");
                    uiTextAsoNazwa.setText("...");
                    mainView.fullScroll(ScrollView.FOCUS_UP);
                    uiInputEanAso.requestFocus();
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }

                // An empty result table counts as a failure and gets the same reset.
                if (nResult.Table().length() <= 0) {
                    uiInputEanAso.setText("");
                    uiInputAdres.setText("");
                    uiInputIlosc.setText("");
                    uiInputSeria.setText("");
                    uiInputTermin.setText("");
                    uiInputEanAso.setError("");
                    uiInputIlosc.setError(null);
                    uiInputIlosc.setHelperText(null);
                    uiTextJedn.setText("");
                    uiTextAsoIndeks.setText("...");
                    uiTextAsoNazwa.setText("...");
                    mainView.fullScroll(ScrollView.FOCUS_UP);
                    uiInputEanAso.requestFocus();
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // ACH in the first row decides the outcome. "1" is success: the server title
                    // is shown, the form is reset, the line selection is cleared and the order is
                    // reloaded to refresh the subtitle counts and the refno. "L" and "D" clear
                    // only the address or date field so the rest can be resubmitted. Any other
                    // code shows the server title and keeps the form.
                    if (nResult.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), nResult.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                        uiInputEanAso.setText("");
                        uiInputAdres.setText("");
                        uiInputIlosc.setText("");
                        uiInputSeria.setText("");
                        uiInputTermin.setText("");
                        uiInputEanAso.setError("");
                        uiInputIlosc.setError(null);
                        uiInputIlosc.setHelperText(null);
                        uiTextJedn.setText("");
                        uiTextAsoIndeks.setText("...");
                        uiTextAsoNazwa.setText("...");
                        mainView.fullScroll(ScrollView.FOCUS_UP);
                        uiInputEanAso.requestFocus();
                        cNRIDASN = null;
                        getOrders myOrders = new getOrders();
                        myOrders.execute("");
                    } else if (nResult.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                        Toast.makeText(getContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                        uiInputAdres.setText("");
                        uiInputAdres.setError(getString(R.string.uni_wrong_adres));
                    } else if (nResult.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("D")) {
                        Toast.makeText(getContext(), getString(R.string.uni_wrong_format_date), Toast.LENGTH_SHORT).show();
                        uiInputTermin.setText("");
                        uiInputTermin.setError(getString(R.string.uni_wrong_format_date));
                    } else {
                        Toast.makeText(getContext(), nResult.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ax) {
                    // Reached when the first row is not a JSON object; the form is reset as for a
                    // missing response.
                    uiInputEanAso.setText("");
                    uiInputAdres.setText("");
                    uiInputIlosc.setText("");
                    uiInputSeria.setText("");
                    uiInputTermin.setText("");
                    uiInputEanAso.setError("");
                    uiInputIlosc.setError(null);
                    uiInputIlosc.setHelperText(null);
                    uiTextJedn.setText("");
                    uiTextAsoIndeks.setText("...");
                    uiTextAsoNazwa.setText("...");
                    mainView.fullScroll(ScrollView.FOCUS_UP);
                    uiInputEanAso.requestFocus();
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception bx) {

            }
        }
    }


}
