/*
 * Records scanned items against an order fetched from the web service, one line per save. When the
 * view is created, a background task fetches a fresh document reference and counter and loads the
 * order header. Each scanned code is then checked against that order by a second task. A third
 * task posts the entered quantity, expiry and batch. The three AsyncTasks share the fragment's
 * fields: getOrders sets docREFNO, cLicznik and orderRefno; verifyAso sets cNRIDASN, cREFNOPOZ and
 * cPozostalo; saveDocument reads them all. A save is accepted only after a lookup has set
 * cNRIDASN, and a successful save clears it again.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.annotation.SuppressLint;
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

public class wabarPZZ1Fragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the order number and onCreate reads it back, so
     * the value survives fragment re-creation by the framework.
     */
    private static final String ARG_DOKUMENT = "ARGDOKUMENT";

    private String myDocument;
    /**
     * Reference obtained once per getOrders run and sent with every line saved afterwards, until
     * getOrders runs again.
     */
    private String docREFNO;
    /**
     * Order reference from the first row of getOrders, with any part from the first '.' on
     * dropped; verifyAso and saveDocument both send it.
     */
    private String orderRefno;

    /**
     * Item id from the last successful lookup. Null means no item is selected, and verifyForm
     * refuses to save while it is null.
     */
    private String cNRIDASN;
    private String cREFNOPOZ;
    private String cZlecenieNumer;
    private String cLicznik;
    /**
     * Remaining quantity from the last lookup. It starts at 0.0, so before any lookup every
     * positive quantity is reported as too high when the field loses focus.
     */
    private Double cPozostalo = 0.0;

    private Button uiButtonEnd;
    private Button uiButtonNext;

    private TextView uiTextKontrahent;
    private TextView uiTextOrderID;
    private TextView uiTextJedn;
    private TextView uiTextAsoNazwa;
    private TextView uiTextAsoIndeks;

    private ScrollView mainView;

    private MaterialEditText uiInputEanAso;
    private MaterialEditText uiInputIlosc;
    private MaterialEditText uiInputAdres;
    private MaterialEditText uiInputTermin;
    private MaterialEditText uiInputSeria;

    public wabarPZZ1Fragment() {
        // Required empty public constructor
    }

    /**
     * Passes the order number through the arguments Bundle rather than a constructor, because the
     * framework re-creates fragments with the empty constructor.
     */
    public static wabarPZZ1Fragment newInstance(String dokument) {
        wabarPZZ1Fragment fragment = new wabarPZZ1Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_DOKUMENT, dokument);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments myDocument stays null, and getOrders then takes the branch that calls
        // the service without an order number.
        if (getArguments() != null) {
            myDocument = getArguments().getString(ARG_DOKUMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view lookups below assume that this layout contains every id used. A missing id
        // leaves the field null, and the first listener call on it throws.
        View rootView = inflater.inflate(R.layout.fragment_wabar_pzz, container, false);

        mainView            = rootView.findViewById(R.id.viewScrollPZZ);

        uiInputEanAso       = rootView.findViewById(R.id.pzzEanEdit);
        uiInputIlosc        = rootView.findViewById(R.id.pzzIloscEdit);
        uiInputAdres        = rootView.findViewById(R.id.pzzDestEdit);
        uiTextOrderID       = rootView.findViewById(R.id.pzzOrderID);
        uiTextKontrahent    = rootView.findViewById(R.id.pzzKontra);
        uiTextJedn          = rootView.findViewById(R.id.textViewJedn);
        uiTextAsoNazwa      = rootView.findViewById(R.id.pzzProductName);
        uiTextAsoIndeks     = rootView.findViewById(R.id.pzzProuctIndex);
        uiInputTermin       = rootView.findViewById(R.id.pzzTerminEdit);
        uiInputSeria        = rootView.findViewById(R.id.pzzSeriaEdit);

        uiButtonEnd         = rootView.findViewById(R.id.button_pzz_save);
        uiButtonNext        = rootView.findViewById(R.id.button_pzz_next);

        uiButtonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the screen does not save anything. Only lines already posted by
                // saveDocument remain.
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
            public void onFocusChange(View view, boolean hasFocus) {
                // The field is marked mandatory whenever it gains focus, or when it loses focus
                // while empty. Only leaving it with text starts the lookup.
                if (hasFocus || uiInputEanAso.getText().length() <= 0) {
                    uiInputEanAso.setError(getString(R.string.uni_field_mandatory));
                } else {
                    try {
                        // When the first two characters parse to 21..29, characters 7 to 11 are
                        // read as a number and divided by 1000. For example, "2512345006750…"
                        // yields 675 / 1000 = 0.675 as the quantity.
                        if (Integer.parseInt(uiInputEanAso.getText().toString().substring(0, 2)) > 20 && Integer.parseInt(uiInputEanAso.getText().toString().substring(0, 2)) < 30) {
                            uiInputIlosc.setText(String.valueOf(Double.parseDouble(uiInputEanAso.getText().toString().substring(7, 12)) / 1000));
                        }
                    } catch (Exception e) {
                        // Text shorter than 12 characters, or with non-digits in the parsed
                        // places, throws here. Only a toast is shown, and the lookup below still
                        // runs with the raw text.
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The lookup runs whatever the prefix is, so codes without an embedded
                    // quantity still select an item.
                    new verifyAso().execute();
                }
            }
        });

        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Checked only on losing focus. A quantity equal to cPozostalo is the only value
                // that gets no warning. With 5.0 remaining, 6 is reported as too high and 4 as too
                // low.
                if (!hasFocus) {
                    try {
                        if (Double.parseDouble(uiInputIlosc.getText().toString()) > cPozostalo) {
                            uiInputIlosc.setError(uiInputIlosc.getHelperText());
                            // These warnings do not block saving: verifyForm checks only that an
                            // item is selected and that the text parses.
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                        }
                        else if (Double.parseDouble(uiInputIlosc.getText().toString()) < cPozostalo) {
                            uiInputIlosc.setError(uiInputIlosc.getHelperText());
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e) {
                        // Non-numeric text is cleared, which later makes verifyForm refuse to save
                        // until a number is entered.
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }

            }
        });

        uiInputAdres.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                }
            }
        });

        uiButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyForm();
            }
        });

        // The order number from the arguments is used for the first load. The task fetches a new
        // document reference and counter and fills the header.
        cZlecenieNumer = myDocument;
        new getOrders().execute();


        // Batch and address are hidden, so their values are normally empty when saveDocument reads
        // them.
        uiInputSeria.setVisibility(View.GONE);
        uiInputAdres.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Gate for saving. It needs a successful item lookup (non-null cNRIDASN) and a quantity that
     * parses as a double. Empty text shows the toast, and unparsable text is cleared and marked
     * without any request.
     */
    private void verifyForm() {
        if (cNRIDASN != null && uiInputIlosc.getText().length() > 0) {
            try {
                Double.parseDouble(uiInputIlosc.getText().toString());
            } catch (NumberFormatException e) {
                uiInputIlosc.setText("");
                uiInputIlosc.setError(uiInputIlosc.getHelperText());
                return;
            }
            new saveDocument().execute();
        } else {
            Toast.makeText(getContext(), "Wybierz asortyment i podaj ilość.", Toast.LENGTH_SHORT).show();
        }
    }

    private void pokazZapytanie() {
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.pz_numer_dok_wybierz),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
                                cZlecenieNumer = userInput.getText().toString();
                                new getOrders().execute();
                            }
                        })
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

    private class getOrders extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            // Both values are fetched on the background thread before the order, and every later
            // save uses them.
            docREFNO = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0", "PZ", "#RRRR-#MM-#XXXXX#TYP");
            // A number of one character or less, empty or null, takes the service call without an
            // order number.
            if (cZlecenieNumer != null && cZlecenieNumer.length() > 1) {
                return WebService.intersGetPZZ_rf(cZlecenieNumer);
            } else {
                return WebService.intersGetPZZ_rf();
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {

                    if (result.length() > 0) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = result.getJSONObject(0);
                            ((wabarPZZ1Activity) getActivity()).setSubTitle("Przyj. ( " + jsonObject.optString("ILOSC_DPMAG") + " z " + jsonObject.optString("ILOSC_POZ") + " )");
                            uiTextOrderID.setText(jsonObject.optString("NRDOKUMENTU"));
                            uiTextKontrahent.setText(jsonObject.optString("KONTRAHENT"));

                            // Truncates at the first '.', so "1234.0" becomes "1234"; a value
                            // without a dot is kept as is.
                            if (jsonObject.optString("REFNO").contains(".")) {
                                orderRefno = jsonObject.optString("REFNO").substring(0, jsonObject.optString("REFNO").indexOf('.'));
                            } else {
                                orderRefno = jsonObject.optString("REFNO");
                            }


                            // Moving focus to the code field starts the scan-then-quantity cycle.
                            uiInputEanAso.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // A null result means the call failed. An empty array shows nothing and leaves
                    // orderRefno unchanged.
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    }

    private class verifyAso extends AsyncTask<String, Void, JSONArray> {

        String eanInputValue;

        @Override
        protected void onPreExecute() {
            // The code is read on the UI thread before the background call, so later edits to the
            // field do not change what is sent.
            eanInputValue = uiInputEanAso.getText().toString();
            // Clearing the id first means verifyForm refuses to save while a lookup is running or
            // after it fails.
            cNRIDASN = null;
        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            // This relies on orderRefno having been set by getOrders; before that first load
            // completes, it is null.
            return WebService.inters_verify_PZZ(orderRefno, eanInputValue);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            JSONObject jsonObject = result.getJSONObject(0);
                            uiTextAsoNazwa.setText(jsonObject.optString("NAZWAAS"));
                            uiTextAsoIndeks.setText(jsonObject.optString("INDEKS"));
                            // The helper text shows the allowed maximum and is later reused as the
                            // error text on the quantity field.
                            uiInputIlosc.setHelperText("<=" + jsonObject.optString("POZOSTALO"));
                            uiTextJedn.setText(jsonObject.optString("JEDN"));
                            // A missing or non-numeric POZOSTALO throws here, so the item id below
                            // stays unset and only a toast is shown.
                            cPozostalo = Double.parseDouble(jsonObject.optString("POZOSTALO"));
                            // Item ids and line references get the same truncation at the first
                            // '.' as the order reference, for example "77.0" becomes "77".
                            if (jsonObject.optString("NRIDASN").contains(".")) {
                                cNRIDASN = jsonObject.optString("NRIDASN").substring(0, jsonObject.optString("NRIDASN").indexOf('.'));
                            } else {
                                cNRIDASN = jsonObject.optString("NRIDASN");
                            }

                            if (jsonObject.optString("REFNO_POZ").contains(".")) {
                                cREFNOPOZ = jsonObject.optString("REFNO_POZ").substring(0, jsonObject.optString("REFNO_POZ").indexOf('.'));
                            } else {
                                cREFNOPOZ = jsonObject.optString("REFNO_POZ");
                            }


                            // Focus moves to quantity only when every parse above has succeeded.
                            uiInputIlosc.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty result means the code was not matched on this order. The field
                        // is cleared and refocused for a new scan, and cNRIDASN stays null.
                        uiInputEanAso.setText("");
                        uiInputEanAso.requestFocus();
                        uiInputEanAso.setError(getString(R.string.pz_z_wrong_aso));
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posts one line from the form, using the ids left by getOrders and verifyAso, then resets or
     * marks fields according to the first row's ACH code.
     */
    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {

        String cTermin;
        String cSeria;
        Double cIlosc;
        String cAdres;
        String cDataWaznosci;
        String cNumerSerii;

        @Override
        protected void onPreExecute() {
            // Disabling Next while the request runs stops a second tap from posting the same line
            // twice; onPostExecute enables it again.
            uiButtonNext.setEnabled(false);
            cDataWaznosci   = uiInputTermin.getText().toString();
            cNumerSerii     = uiInputSeria.getText().toString();
            cAdres          = uiInputAdres.getText().toString();
            cTermin         = uiInputTermin.getText().toString();
            cSeria          = uiInputSeria.getText().toString();
            // This does not throw on non-numeric text only because verifyForm rejects empty or
            // non-numeric text. If that check changes, this line can fail on the UI thread.
            cIlosc          = Double.parseDouble(uiInputIlosc.getText().toString());
        }

        @Override
        protected SsDataTable doInBackground(String... strings) {
            // Sends the header reference and counter from getOrders, the item and line ids from
            // verifyAso, and the form values read in onPreExecute.
            return WebService.inters_save_PZZ_RF(docREFNO, orderRefno, cNRIDASN, cIlosc, cAdres, cREFNOPOZ, cTermin, cSeria, cLicznik);
        }

        @SuppressLint("ShowToast")
        @Override
        protected void onPostExecute(SsDataTable result) {
            try {
                // Enabled first so that every branch below, including the error paths, leaves the
                // button usable.
                uiButtonNext.setEnabled(true);
                if (result != null) {
                    if (result.Table().length() > 0) {
                        try {
                            // ACH is compared without regard to case, so "l" and "d" match the
                            // same branches as "L" and "D".
                            if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                Toast.makeText(getContext(), result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_LONG).show();
                                // On success the item id is cleared, so the next save needs a
                                // fresh scan and lookup.
                                cNRIDASN = null;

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
                                // Scrolling to the top and focusing the code field prepares the
                                // form for the next scan.
                                mainView.fullScroll(ScrollView.FOCUS_UP);
                                uiInputEanAso.requestFocus();
                            } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                Toast.makeText(getContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                uiInputAdres.setText("");
                                uiInputAdres.setError(getString(R.string.uni_wrong_adres));
                            } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("D")) {
                                Toast.makeText(getContext(), getString(R.string.uni_wrong_format_date), Toast.LENGTH_SHORT).show();
                                uiInputTermin.setText("");
                                uiInputTermin.setError(getString(R.string.uni_wrong_format_date));
                            } else {
                                // Any other ACH value only shows the server's title and keeps the
                                // form unchanged.
                                Toast.makeText(getContext(), result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                            // A row that cannot be read resets the form like a success, but
                            // cNRIDASN keeps its value. The cleared quantity is what stops
                            // verifyForm from saving again.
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
                    } else {

                        // An empty table is handled like an unreadable row: the form is reset and
                        // a generic error is shown.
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
                } else {

                    // A null result, meaning the call failed, gets the same reset and generic
                    // error. The line may or may not have been stored, so the operator has to
                    // check.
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
            } catch (Exception e) {

            }
        }
    }
}
