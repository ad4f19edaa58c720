/*
 * Runs a goods-receipt screen against one order: it loads the order's lines from the web service,
 * checks each scanned EAN against them, fills in product details and limits, then posts quantity,
 * location, expiry date, series and price as one document line. onCreateView wires the field
 * listeners and starts getOrders, which fills the shared fields docREFNO, cLicznik, orderRefno and
 * zleceniePozycjeWszystkie. Leaving the EAN field runs verifyAso, which sets the per-product
 * fields or, for an unknown EAN, offers the order lines so the EAN can be mapped through
 * pokazZapytanie and saveEAN. Pressing Enter in the location field runs verifyForm and
 * saveDocument, which clears the form and runs getPozycje to refresh the remaining-lines subtitle.
 * A save needs getOrders to have finished first, because it sends the values getOrders fetched.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsKeyValue;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must be pieprzykPZZ, because getOrders and getPozycje cast getActivity() to it
 * to set the subtitle.
 */
public class pieprzykPZZ_F extends Fragment {
    /**
     * Set by ButterKnife.bind at the end of onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Bundle key under which newInstance stores the order number that onCreate reads back.
     */
    private static final String ARG_DOKUMENT = "ARGDOKUMENT";


    /**
     * Order reference taken from the first order line in getOrders, with any decimal part cut off,
     * and sent with every save.
     */
    private String orderRefno;
    /**
     * Every order line returned by getOrders, kept so that showAsoList can offer them when a
     * scanned EAN is unknown.
     */
    private JSONArray zleceniePozycjeWszystkie;
    private String myDocument;

    private String cZlecenieNumer;
    /**
     * Product id of the verified EAN, integer part only; verifyForm refuses to save while it is
     * null, and saveDocument sets it back to null after each save.
     */
    private String cNRIDASN;
    /**
     * Order-line reference for the verified product, cut to its integer part in the same way as
     * cNRIDASN.
     */
    private String cREFNOPOZ;
    /**
     * Maximum price text from CENASPRZ. After a save it is null, so the price listener's parse
     * throws and no limit is checked until the next product is verified.
     */
    private String cenaMaks;

    /**
     * Kept in a field so the dialog's own key listener can dismiss it, since the dialog is only
     * created after the listener is attached.
     */
    private AlertDialog alertDialog;

    /**
     * New document reference and document number, fetched once in getOrders and reused for every
     * line saved from this fragment.
     */
    private String docREFNO;
    private String cLicznik;

    /**
     * Entered quantity times the pack size. For example, 3 entered with OPAK "12" gives 36, and
     * that is what is compared with cPozostalo and sent on save.
     */
    private Double cIlosc = 0.0;
    /**
     * Quantity still open on the order line, parsed from POZOSTALO by verifyAso.
     */
    private Double cPozostalo = 0.0;
    /**
     * Pack multiplier as text; it stays "1" until verifyAso reads OPAK for a product.
     */
    private String cOpakowanie = "1";

    /**
     * cTerminWaznosciString is the validated expiry text that gets saved; cMinTermin is today plus
     * the product's POJEMNOS days, or null before any product has one.
     */
    private Date cTerminWaznosci;
    private String cTerminWaznosciString;
    private Date cMinTermin;

    /**
     * Expiry dates are typed and shown as year.month.day separated by dots; sprawdzDateWaznosci
     * turns off lenient parsing before each use.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));

    private ScrollView mainView;

    @BindView(R.id.uiInputCena)
    MaterialEditText uiInputCena;
    private MaterialEditText uiInputEanAso;
    private MaterialEditText uiInputIlosc;
    private TextView uiTextJedn;
    private MaterialEditText uiInputAdres;

    private TextView uiTextAsoNazwa;
    private TextView uiTextAsoIndeks;
    private MaterialEditText uiInputTermin;
    private MaterialEditText uiInputSeria;





    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param dokument order document number
     * @return A new instance of fragment pieprzykPZZ_F.
     */
    public static pieprzykPZZ_F newInstance(String dokument) {
        pieprzykPZZ_F fragment = new pieprzykPZZ_F();
        Bundle args = new Bundle();
        args.putString(ARG_DOKUMENT, dokument);
        fragment.setArguments(args);
        return fragment;
    }
    private TextView uiTextOrderID;
    private TextView uiTextKontrahent;

    public pieprzykPZZ_F() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            myDocument = getArguments().getString(ARG_DOKUMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up one by one, and only uiInputCena is also bound by ButterKnife.
        View view = inflater.inflate(R.layout.fragment_pieprzyk_pz_z, container, false);

        mainView = view.findViewById(R.id.viewScrollPZZ);

        uiInputEanAso = view.findViewById(R.id.pzzEanEdit);
        uiInputIlosc = view.findViewById(R.id.pzzIloscEdit);
        uiInputAdres = view.findViewById(R.id.pzzDestEdit);
        uiTextOrderID = view.findViewById(R.id.pzzOrderID);
        uiTextKontrahent = view.findViewById(R.id.pzzKontra);
        uiTextJedn = view.findViewById(R.id.textOpakowania);
        uiTextAsoNazwa = view.findViewById(R.id.pzzProductName);
        uiTextAsoIndeks = view.findViewById(R.id.pzzProuctIndex);
        uiInputTermin = view.findViewById(R.id.pzzTerminEdit);
        uiInputSeria = view.findViewById(R.id.pzzSeriaEdit);
        uiInputCena = view.findViewById(R.id.uiInputCena);

        // Losing focus with text starts verifyAso. In every other case, including when the field
        // gains focus, it is marked as mandatory.
        uiInputEanAso.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && uiInputEanAso.getText().length() > 0) {
                    new verifyAso().execute();
                } else {
                    uiInputEanAso.setError(getString(R.string.uni_field_mandatory));
                }
            }
        });

        uiInputIlosc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the field, the typed count is multiplied by the pack size. Only a
                // total exactly equal to cPozostalo passes without an error and toast, but
                // verifyForm still allows saving either way.
                if (!hasFocus) {
                    try {
                        cIlosc = Double.parseDouble(uiInputIlosc.getText().toString());

                        cIlosc = cIlosc * Double.parseDouble(cOpakowanie);

                        if (cIlosc > cPozostalo) {
                            uiInputIlosc.setError(uiInputIlosc.getHelperText());
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                        } else if (cIlosc < cPozostalo) {
                            uiInputIlosc.setError(uiInputIlosc.getHelperText());
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Text that is not a number clears the field and leaves cIlosc null.
                        cIlosc = null;
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });

        // No-op listener; the location field is handled only by the Enter key listener below.
        uiInputAdres.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        uiInputTermin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    // Validation runs on blur so the error is shown before saving; saveDocument
                    // runs it again.
                    sprawdzDateWaznosci(uiInputTermin.getText().toString());
                }
            }
        });


        uiInputAdres.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on key release only, and returning true, stops Enter from also moving
                // focus and keeps one save per key press.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    verifyForm(); // save document
                    return true;
                }
                return false;
            }
        });


        uiInputCena.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                try {
                    if (!b) {
                        // A price that is not a number, or a missing cenaMaks, throws here and is
                        // ignored, so no error is shown in those cases.
                        if (Double.parseDouble(uiInputCena.getText().toString()) > Double.parseDouble(cenaMaks)) {
                            uiInputCena.setError("Przekroczono wartość maksymalną: " + cenaMaks);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });



        // Set before getOrders starts, because its background step reads cZlecenieNumer.
        cZlecenieNumer = myDocument;
        // Pobranie informacji o zleceniu
        new getOrders().execute();

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Validates the expiry text and stores the outcome in cTerminWaznosci and
     * cTerminWaznosciString. Empty or unparsable text stores null and an empty string. A date not
     * after now counts as expired and is dropped, so today's date, parsed as midnight, is
     * rejected. A date not after cMinTermin is kept but flagged: with POJEMNOS "30", a date ten
     * days ahead is saved with the short-date warning.
     */
    private void sprawdzDateWaznosci(String date) {
        if(date.length() > 0) {
            try {
                // Non-lenient parsing rejects out-of-range parts such as month 13 instead of
                // rolling them into the next year.
                dateFormat.setLenient(false);
                cTerminWaznosci = dateFormat.parse(date);
                if(!cTerminWaznosci.after(new Date())) {
                    cTerminWaznosci = null;
                    cTerminWaznosciString = "";
                    uiInputTermin.setError("Towar przeterminowany!");
                } else {
                    if(cMinTermin != null) {
                        if(!cTerminWaznosci.after(cMinTermin)) {
                            cTerminWaznosciString = date;
                            uiInputTermin.setError("Krótki termin!");
                        } else {
                            cTerminWaznosciString = date;
                        }
                    } else {
                        cTerminWaznosciString = date;
                    }
                }
            } catch (ParseException e) {
                cTerminWaznosci = null;
                cTerminWaznosciString = "";
                uiInputTermin.setError("Niepoprawny format daty");
            }
        } else {
            cTerminWaznosci = null;
            cTerminWaznosciString = "";
        }
    }

    private void verifyForm() {
        // Checks only that a product is selected and that quantity and location are non-empty;
        // quantity match, expiry and price are not checked here.
        if(cNRIDASN != null && uiInputIlosc.getText().length() >= 1 &&
                uiInputAdres.getText().length() >= 1) {
            // Wszystko OK - można zapisać dokument
            new saveDocument().execute();
        } else {
            Toast.makeText(getContext(), getString(R.string.pz_fill_form), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding created in onCreateView.
        unbinder.unbind();
    }

    // Zapytanie o wartość dla wybranego asortymentu i zeskanowanego EAN
    private void pokazZapytanie(final String NRIDASN, final String EAN) {
        // Builds a dialog asking for a number to store with the scanned EAN for the chosen product
        // id, and sends it through saveEAN.
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_pieprzyk_alert_ean, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The Enter key dismisses the dialog and sends the text as typed, without the
                // greater-than-zero check that the OK button applies.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
                    String myInput = userInput.getText().toString();
                    // Zapamiętanie EAN
                    alertDialog.dismiss();
                    new saveEAN().execute(NRIDASN, EAN, myInput);
                }
                return false;
            }
        });


        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);

                                // OK sends the value only if it parses as a number above zero;
                                // otherwise a toast reports that nothing was saved.
                                try {
                                    String myInput = userInput.getText().toString();
                                    if (Double.parseDouble(myInput) > 0) {
                                        // Zapamiętanie EAN
                                        new saveEAN().execute(NRIDASN, EAN, myInput);
                                    } else {
                                        Toast.makeText(getContext(), "Podaj wartość większą od 0. Zapis odrzucony.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getContext(), "Podaj poprawną wartość! Zapis odrzucony.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

        alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }






    // ASYNC TASKS

    private class verifyAso extends AsyncTask<String, Void, JSONArray> {

        /**
         * Captured in onPreExecute on the UI thread, so the background step never reads the view.
         */
        String eanInputValue;
        JSONArray aso;

        @Override
        protected JSONArray doInBackground(String... params) {
            // Two lookups: the general product lookup for the EAN, then the check against this
            // order; the first decides later whether the EAN is known at all.
            aso = WebService.pieprzyk_pobierzAsortyment(eanInputValue);
            return WebService.pieprzyk_verify_PZZ(myDocument, eanInputValue);
        }

        @Override
        protected void onPreExecute() {
            eanInputValue = uiInputEanAso.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if(result != null) {
                    // A non-empty result means the EAN belongs to the order, and its first row
                    // fills every per-product field.
                    if (result.length() > 0) {
                        // Asortyment należy do zlecenia
                        try {
                            JSONObject obj = result.getJSONObject(0);

                            uiTextAsoNazwa.setText(obj.optString("NAZWAAS"));
                            uiTextAsoIndeks.setText(obj.optString("INDEKS"));

                            // Minimalny termin ważności na podstawie liczby dni z POJEMNOS
                            if(TextUtils.isDigitsOnly(obj.optString("POJEMNOS"))) {
                                if (obj.optString("POJEMNOS").length() > 0) {
                                    if (Integer.parseInt(obj.optString("POJEMNOS")) > 0) {
                                        cMinTermin = DateUtils.addDays(new Date(), Integer.parseInt(obj.optString("POJEMNOS")));
                                        uiInputTermin.setText(dateFormat.format(cMinTermin));
                                    } else {
                                        cMinTermin = DateUtils.addDays(new Date(), Integer.parseInt(obj.optString("POJEMNOS")));
                                        uiInputTermin.setText("");
                                    }
                                }
                            }

                            uiInputIlosc.setHelperText("Na zleceniu: " + obj.optString("POZOSTALO"));

                            cOpakowanie = obj.optString("OPAK");
                            uiTextJedn.setText("x " + obj.optString("OPAK"));

                            // A non-numeric POZOSTALO throws into the catch below, which shows a
                            // toast; fields already set above keep their new values.
                            cPozostalo = Double.parseDouble(obj.optString("POZOSTALO"));
                            // Drops the decimal part the service may return, for example "123.0"
                            // becomes "123".
                            if (obj.optString("NRIDASN").contains(".")) {
                                cNRIDASN = obj.optString("NRIDASN").substring(0, obj.optString("NRIDASN").indexOf('.'));
                            } else {
                                cNRIDASN = obj.optString("NRIDASN");
                            }

                            if (obj.optString("REFNO_POZYCJA").contains(".")) {
                                cREFNOPOZ = obj.optString("REFNO_POZYCJA").substring(0, obj.optString("REFNO_POZYCJA").indexOf('.'));
                            } else {
                                cREFNOPOZ = obj.optString("REFNO_POZYCJA");
                            }

                            cenaMaks = obj.optString("CENASPRZ");
                            uiInputCena.setHelperText("Maksymalnie: " + obj.optString("CENASPRZ"));

                            // - PRZENIEŚ FOCUS DALEJ
                            uiInputIlosc.requestFocus();
                        } catch (Exception e) {
                            try {
                                Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                                Log.e("ERROR", e.getMessage());
                                e.printStackTrace();
                            } catch (Exception ee) {

                            }
                        }
                    } else {
                        // Nie należy do zlecenia. Nieznany EAN - pokaż listę.
                        if(aso != null && aso.length() > 0) {
                            Toast.makeText(getContext(), "Zeskanowany asortyment nie należy do zlecenia!", Toast.LENGTH_SHORT).show();
                            uiInputEanAso.setText("");
                            uiInputEanAso.requestFocus();
                        } else {
                            showAsoList();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {

            }
        }

        /**
         * Lists the names of all order lines in a dialog. The parallel itemsArrayList keeps the
         * product ids in the same order, so the clicked index maps back to the id. If getOrders
         * has not finished yet, the loop throws, the exception is swallowed and the list is empty.
         */
        private void showAsoList() {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
            builderSingle.setTitle("Wybierz asortyment:");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
            final ArrayList<SsKeyValue> itemsArrayList = new ArrayList<>();
            try {
                for(int i = 0; i < zleceniePozycjeWszystkie.length(); i++) {
                    JSONObject item = zleceniePozycjeWszystkie.getJSONObject(i);
                    itemsArrayList.add(new SsKeyValue(item.optString("NRIDASN"), item.optString("NAZWAAS")));
                }
            } catch (Exception ignored) {

            }

            for(SsKeyValue item : itemsArrayList) {
                arrayAdapter.add(item.getValue());
            }

            // Cancelling clears the scan so the operator can scan again.
            builderSingle.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    try {
                        uiInputEanAso.setText("");
                        uiInputEanAso.requestFocus();
                    } catch (Exception ignored) {

                    }
                }
            });

            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen product id is passed as returned by the service, without cutting
                    // the decimal part, together with the EAN scanned in this task.
                    SsKeyValue wartosc = itemsArrayList.get(which);
                    pokazZapytanie(wartosc.getKey(), eanInputValue);
                }
            });

            builderSingle.show();
        }
    }


    /**
     * Runs once when the view is created and fetches the new document reference, the document
     * number built from the pattern, and the order lines.
     */
    private class getOrders extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            docREFNO = WebService.getRefno();
            cLicznik = WebService.getNumerDokumentu("0", "PZ", "#RRRR-#MM-#XXXXX#TYP");
            return WebService.pieprzyk_get_PZZ(cZlecenieNumer);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                        // Stored before the emptiness check, so showAsoList has the list even when
                        // it is empty.
                        zleceniePozycjeWszystkie = result;
                        // Pobrano asortymenty
                        if (result.length() > 0) {
                            try {
                                JSONObject obj = result.getJSONObject(0);

                                ((pieprzykPZZ) getActivity()).setSubTitle("Pozostało pozycji: " +
                                        result.length());
                                uiTextOrderID.setText(obj.optString("NRDOKUMENTU"));
                                uiTextKontrahent.setText(obj.optString("SKROCO"));

                                // Ustal pola REFNO
                                if (obj.optString("REFNO").contains(".")) {
                                    // Same integer-part cut as in verifyAso, for example "57.0"
                                    // becomes "57".
                                    orderRefno = obj.optString("REFNO").substring(0, obj.optString("REFNO").indexOf('.'));
                                } else {
                                    orderRefno =obj.optString("REFNO");
                                }

                                // Focus goes to the EAN field only after the order header is
                                // loaded.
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

    /**
     * Fetches the order lines again after each save, only to update the remaining-lines subtitle.
     */
    private class getPozycje extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.pieprzyk_get_PZZ(cZlecenieNumer);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if(result != null) {
                    if (result.length() > 0) {
                        try {
                            // Used only as a check that a first row exists; a failure here is
                            // treated as all lines done.
                            result.getJSONObject(0);

                            // Ustaw liczbe pozycji
                            ((pieprzykPZZ) getActivity()).setSubTitle("Pozostało pozycji: " + result.length());

                        } catch (Exception e) {
                            try {
                                // Brak pozycji, wszystko zrealizowane
                                ((pieprzykPZZ) getActivity()).setSubTitle("Zrealizowano wszystko");
                            } catch (Exception ee) {

                            }
                        }
                    } else {
                        ((pieprzykPZZ) getActivity()).setSubTitle("Zrealizowano wszystko");
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Saves one received line. Form values are read on the UI thread in onPreExecute, while the
     * product fields are read from the shared fields when the background step runs.
     */
    private class saveDocument extends AsyncTask<String, Void, JSONArray> {

        String cNumerSerii;
        String cAdres;
        String cTermin;
        String cSeria;
        String cCena;

        @Override
        protected JSONArray doInBackground(String... strings) {
            // The server call uses docREFNO, cLicznik and orderRefno from getOrders; before
            // getOrders finishes, they are still null.
            return WebService.pieprzyk_save_PZZ(docREFNO, orderRefno, cNRIDASN, cIlosc, cAdres, cTermin, cSeria, cLicznik, cREFNOPOZ, cCena);
        }

        @Override
        protected void onPreExecute() {
            // Ustawienie wartości
            cNumerSerii = uiInputSeria.getText().toString();
            cAdres = uiInputAdres.getText().toString();
            // Re-validates the expiry text so the saved value matches the field even if it never
            // lost focus. An expired, invalid or empty date is sent as an empty string.
            sprawdzDateWaznosci(uiInputTermin.getText().toString());
            cTermin = cTerminWaznosciString;
            cSeria = uiInputSeria.getText().toString();
            cCena = uiInputCena.getText().toString();

            // Blokada pola na czas
            uiInputAdres.setEnabled(false);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                // Czyszczenie formularza
                uiInputEanAso.setText("");
                uiInputIlosc.setText("");
                uiInputSeria.setText("");
                uiInputTermin.setText("");

                uiInputEanAso.setError("");
                uiInputIlosc.setError("");
                uiInputIlosc.setHelperText("");
                uiTextJedn.setText("");
                uiInputCena.setText("");
                uiInputCena.setHelperText("");

                uiTextAsoIndeks.setText("...");
                uiTextAsoNazwa.setText("...");
                // Clearing these makes verifyForm refuse a save until a new EAN is verified.
                cNRIDASN = null;
                cenaMaks = null;

                // Przewiń na góre okna
                mainView.fullScroll(View.FOCUS_UP);

                // Odświeżenie informacji o zleceniu
                new getPozycje().execute();

                if(result != null) {
                    if (result.length() > 0) {
                        try {
                            JSONObject obj = result.getJSONObject(0);
                            // The server reports success as WYNIK "1"; any other value shows its
                            // KOMUNIKAT text.
                            if(obj.optString("WYNIK").equals("1")) {
                                Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                uiInputEanAso.requestFocus();
                            } else {
                                Toast.makeText(getContext(), result.getJSONObject(0).optString("KOMUNIKAT"), Toast.LENGTH_LONG).show();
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

                // Re-enabled only after the whole result handling above finishes without an
                // exception.
                uiInputAdres.setEnabled(true);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Stores the mapping of product id, scanned EAN and entered value in that parameter order,
     * then shows the server's WYNIK text.
     */
    private class saveEAN extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.pieprzykWpiszEAN(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {

                        JSONObject obj = result.getJSONObject(0);
                        Toast.makeText(getActivity().getBaseContext(), obj.optString("WYNIK"), Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception ignored) {

            }

            // Przed-pobierz asortyment
            new verifyAso().execute();
        }
    }
}
