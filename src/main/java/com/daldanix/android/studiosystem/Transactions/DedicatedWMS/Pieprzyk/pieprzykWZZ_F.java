/*
 * Runs a warehouse issue screen: the user picks an order, steps through its positions, and for
 * each one scans an EAN, types a package count and confirms a location, then saves or skips it on
 * the server. Each server call runs in an AsyncTask whose onPostExecute updates shared fields
 * (cRefnoZlecenia, cPositonsOfOrder, cPosition, cOpakowanie, NRIDWMS and the palette flags) and
 * often starts the next task. The flow starts in pokazZapytanie, continues through getOrder and
 * getOrderPositions, and ends through wzPaletteControl and wzPaletteExists. Those two either close
 * the screen or open a second layout for recording pallets. The order is locked when it loads and
 * unlocked on every onPause.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.Log;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.Interfaces.IOnBackPressed;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for pieprzyk WZ Z
 */

public class pieprzykWZZ_F extends Fragment implements IOnBackPressed {

    //variables
    private TextView uiNazwa;
    private TextView uiIndeks;
    private TextView uiIloscDoWydania;
    private TextView uiNumerZlecenia;
    private TextView uiKontrahent;
    private TextView uiLokalizacja;
    private TextView uiOpakowania;
    /**
     * Product-layout inputs. The EAN is checked by verifyAso when it loses focus. The quantity is
     * a package count that is multiplied by cOpakowanie. The two location fields are filled from
     * the position's NRIDWMS and ADRES.
     */
    private MaterialEditText uiInputEan;
    private MaterialEditText uiInputIlosc;
    private MaterialEditText uiInputLokalizacja;
    private MaterialEditText uiInputLokalizacjaText;
    private TextView uiSztukOpak;
    private TextView uiUwagi;
    private Button uiButtonNastepna;
    private Button uiButtonPoprzednia;
    private Button uiButtonKoniec;
    private Button uiButtonPalette;
    // Palete layot
    private ScrollView uiLayoutProduct;
    /**
     * uiLayoutProduct and uiPalette_Layout are alternated: paletteViewShow hides the first and
     * shows the second, and paletteViewHide does the reverse.
     */
    private ScrollView uiPalette_Layout;
    private Button uiPalette_ButtonBack;
    private Button uiPalette_ButtonEnd;
    private Button uiPalette_ButtonSave;
    private MaterialEditText uiPalette_InputEan;
    private MaterialEditText uiPalette_InputAso;
    private MaterialEditText uiPalette_InputIlosc;
    private MaterialEditText uiPalette_InputLokalizacja;
    // pole
    private String correctEAN = null;
    private View view;
    /**
     * This is the same ScrollView as uiLayoutProduct, since both are looked up with
     * R.id.scrollViewWZZ. It is used to scroll back to the top after a position is saved.
     */
    private ScrollView mainView;
    /**
     * Order number typed in the prompt. When it is null, empty or one character long, getOrder
     * asks for an order without passing a number.
     */
    private String cZlecenieNumer;
    /**
     * Order reference taken from the REFNO column, with any part after the first dot removed. It
     * is null until getOrder succeeds, and while it is null wzPaletteControl closes the screen
     * instead of checking pallets.
     */
    private String cRefnoZlecenia;
    /**
     * Units per package, set by verifyAso from the OPAK column of the scanned EAN. The typed
     * package count is multiplied by it before comparison and saving. It stays null until the
     * first matching scan and is not reset when another position is shown.
     */
    private Double cOpakowanie;
    /**
     * Quantity still to issue for the shown position, parsed from POZOSTALO in showPositionAt.
     * Both quantity listeners compare against it.
     */
    private Double cPozostalo;
    /**
     * cRefno and cLicznik are fetched once per getOrder run and sent with every later save, for
     * positions and for pallets alike.
     */
    private String cRefno;
    private String cLicznik;
    /**
     * Position reference read from REFNO_DPZLE. It is sent with a position save and given to the
     * skip procedure, while a pallet save sends null in its place.
     */
    private String cRefnoDpzle;
    // positions
    private JSONArray cPositonsOfOrder;
    /**
     * Zero-based index of the shown position. saveDocumentOrJump moves it by one on a skip,
     * showPositionAt pulls it back into 0..length-1, and getOrderPositions resets it to 0 on every
     * reload.
     */
    private Integer cPosition;
    /**
     * These three flags gate the palette Save button in PaletteButtonSaveSetEnabled.
     * PaletteClearInputs sets all of them to false. The quantity key listener, palette_VerifiEan
     * and palette_GetLocation each set one of them to true when their step succeeds.
     */
    private Boolean paletteIloscIsOk;
    private Boolean paletteEanIsOk;
    private Boolean paletteLokalizacjaIsOk;
    private Integer numberOfPallets;
    // optional
    private AlertDialog alertDialog;
    /**
     * Holds the ButterKnife binding made in onCreateView, which onDestroyView releases.
     */
    Unbinder unbinder;
    // loc
    private String NRIDWMS = "";
    /**
     * Set to true just before each getActivity().onBackPressed() call that is meant to close the
     * screen, and exposed through getEndForce. onCreateView resets it to false for each new view.
     */
    boolean endForce = false;




    /**
     * Factory for fragment creating
     * @return Fragment
     */
    public static pieprzykWZZ_F newInstance() {
        return new pieprzykWZZ_F();
    }

    /**
     * Wymuszenie zamknięcia fragmentu przy getActivity().onBackPressed();
     */
    @Override
    public boolean getEndForce() {
        return this.endForce;
    }
    @Override
    public void setEndForce(boolean value) {
        this.endForce = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlocks the order on every pause by passing "0" to lockOrder, the counterpart of the "1"
        // that getOrder sends once an order is loaded. cRefnoZlecenia is passed as it is,
        // including before any order has loaded.
        new lockOrder().execute(new String[]{this.cRefnoZlecenia, "0"});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pieprzyk_wz_z, container, false);
        unbinder = ButterKnife.bind(this, view);
        // views
        mainView = (ScrollView) view.findViewById(R.id.scrollViewWZZ);
        uiNazwa = (TextView) view.findViewById(R.id.wzzProductName);
        uiIndeks = (TextView) view.findViewById(R.id.wzzProductIndeks);
        uiIloscDoWydania = (TextView) view.findViewById(R.id.wzzIlosc);
        uiNumerZlecenia = (TextView) view.findViewById(R.id.wzzOrderID);
        uiKontrahent = (TextView) view.findViewById(R.id.wzzKontra);
        uiLokalizacja = (TextView) view.findViewById(R.id.wzzLokalizacja);
        uiOpakowania = (TextView) view.findViewById(R.id.wzzIloscOpak);
        uiInputEan = (MaterialEditText) view.findViewById(R.id.wzzEanEdit);
        uiInputIlosc = (MaterialEditText) view.findViewById(R.id.wzzIloscEdit);
        uiInputLokalizacja = (MaterialEditText) view.findViewById(R.id.wzzLokalizacjaEdit);
        uiInputLokalizacjaText = (MaterialEditText) view.findViewById(R.id.wzzLokalizacjaText);
        uiSztukOpak = (TextView) view.findViewById(R.id.wzzUiSztukWOpak);
        uiUwagi = (TextView) view.findViewById(R.id.wzzUwagi);
        uiButtonNastepna = (Button) view.findViewById(R.id.button_wzz_next);
        uiButtonPoprzednia = (Button) view.findViewById(R.id.button_wzz_prev);
        uiButtonKoniec = (Button) view.findViewById(R.id.button_wzz_save);
        uiButtonPalette = (Button) view.findViewById(R.id.button_wzz_palette);
        // Palette layout
        uiLayoutProduct = (ScrollView) view.findViewById(R.id.scrollViewWZZ);
        uiPalette_Layout = (ScrollView) view.findViewById(R.id.pallete_LayoutPalette);
        uiPalette_ButtonBack = (Button) view.findViewById(R.id.pallete_ButtonBack);
        uiPalette_ButtonEnd = (Button) view.findViewById(R.id.pallete_ButtonEnd);
        uiPalette_ButtonSave = (Button) view.findViewById(R.id.pallete_ButtonSave);
        uiPalette_InputEan = (MaterialEditText) view.findViewById(R.id.palette_Ean);
        uiPalette_InputAso = (MaterialEditText) view.findViewById(R.id.palette_Aso);
        uiPalette_InputIlosc = (MaterialEditText) view.findViewById(R.id.palette_Quantity);
        uiPalette_InputLokalizacja = (MaterialEditText) view.findViewById(R.id.palette_Location);

        // default view
        uiPalette_ButtonBack.setVisibility(View.VISIBLE);
        // The screen starts on the product layout with the palette layout hidden. The End button
        // is shown only when the palette view is opened from the finishing dialog.
        uiPalette_ButtonEnd.setVisibility(View.GONE);
        uiLayoutProduct.setVisibility(View.VISIBLE);
        uiPalette_Layout.setVisibility(View.GONE);

        uiButtonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.AddVerificationLog("uiButtonKoniec - setOnClickListener() -> Click");
                // The isEnabled checks matter because saveDocumentOrJump disables all three
                // navigation buttons while a save or jump runs, so taps during that time do
                // nothing.
                if (uiButtonKoniec.isEnabled()) {
                    // Koniec leaves through the activity's back handling without setting endForce,
                    // unlike the closes in the tasks and the finishing dialog.
                    getActivity().onBackPressed();
                }
            }
        });

        uiButtonNastepna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.AddVerificationLog("uiButtonNastepna - setOnClickListener() -> Click");
                if (uiButtonNastepna.isEnabled()) {
                    // "+" only decides the direction of a skip. A successful save ignores it and
                    // reloads the positions, which starts again from index 0.
                    new saveDocumentOrJump().execute( "+" );
                }
            }
        });

        uiButtonPoprzednia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.AddVerificationLog("uiButtonPoprzednia - setOnClickListener() -> Click");
                if (uiButtonPoprzednia.isEnabled()) {
                    // "-" makes doInBackground set goBack, so a skip moves cPosition back by one
                    // instead of forward.
                    new saveDocumentOrJump().execute( "-" );
                }
            }
        });

        uiButtonPalette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.AddVerificationLog("uiButtonPalette - setOnClickListener() -> Click");
                // false shows the Back button in the palette view, so the user can return to the
                // product layout without finishing.
                paletteViewShow( false );
            }
        } );

        uiInputEan.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The EAN is checked on the server each time the field loses focus, including when
                // it is empty. In that case verifyAso skips the lookup and shows nothing.
                if(!hasFocus) {
                    new verifyAso().execute();
                }
            }
        });

        uiInputIlosc.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    try{
                        // The typed number is a package count. With a count of 3 and cOpakowanie
                        // 12 the quantity is 36, which is too low against cPozostalo 40 and too
                        // high against 30. Only an exact match with the remaining quantity passes
                        // without an error. A null cOpakowanie or text that is not a number throws
                        // and lands in the catch below.
                        if((Double.parseDouble(uiInputIlosc.getText().toString()) * cOpakowanie) > cPozostalo) {
                            uiInputIlosc.setError( getString(R.string.pz_ilosc_przekroczona) );
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                        }
                        else if ((Double.parseDouble(uiInputIlosc.getText().toString()) * cOpakowanie) < cPozostalo){
                            uiInputIlosc.setError( getString(R.string.pz_ilosc_zbytNiska) );
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Throwable thr) {
                        // Any parse failure clears the field and shows the field's helper text as
                        // its error.
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
            }
        });

        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The same check as on focus loss runs when Enter is released. Returning false
                // lets the key event continue to the default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    try{

                            if((Double.parseDouble(uiInputIlosc.getText().toString()) * cOpakowanie) > cPozostalo) {
                                uiInputIlosc.setError( getString(R.string.pz_ilosc_przekroczona) );
                                Toast.makeText(getContext(), getString(R.string.pz_ilosc_przekroczona), Toast.LENGTH_LONG).show();
                            }
                            else if ((Double.parseDouble(uiInputIlosc.getText().toString()) * cOpakowanie) < cPozostalo){
                                uiInputIlosc.setError( getString(R.string.pz_ilosc_zbytNiska) );
                                Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                            }

                    }
                    catch (Throwable thr) {
                        uiInputIlosc.setText("");
                        uiInputIlosc.setError(uiInputIlosc.getHelperText());
                    }
                }
                return false;
            }
        });
        // pallete view
        uiPalette_InputEan.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Enter on the palette EAN starts the lookup chain, palette_VerifiEan followed
                    // by palette_GetLocation. Returning true consumes the key.
                    new palette_VerifiEan().execute();
                    return true;
                }
                return false;
            }
        });

        uiPalette_InputIlosc.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    try{
                        // A pallet quantity is a plain count that must be at least 1: 0 and 0.5
                        // are rejected, while 1 and 2.5 are accepted.
                        if( Double.parseDouble(uiPalette_InputIlosc.getText().toString()) < 1 ){
                            uiPalette_InputIlosc.setError( getString(R.string.pz_ilosc_zbytNiska) );
                            Toast.makeText(getContext(), getString(R.string.pz_ilosc_zbytNiska), Toast.LENGTH_LONG).show();
                            paletteIloscIsOk = false;
                        }
                        else{
                            paletteIloscIsOk = true;
                        }
                    }
                    catch (Throwable thr) {
                        uiPalette_InputIlosc.setText("");
                        uiPalette_InputIlosc.setError(uiPalette_InputIlosc.getHelperText());
                        paletteIloscIsOk = false;
                    }

                    // true here means that when the EAN and location are already confirmed, a
                    // valid quantity saves the pallet at once without the Save button being
                    // pressed.
                    PaletteButtonSaveSetEnabled( true );
                    if( paletteIloscIsOk ){
                        // Focus moves on to the location field only after a valid count. Otherwise
                        // it stays on the quantity field for another try.
                        uiPalette_InputLokalizacja.requestFocus();
                        return true;
                    }
                    else{
                        uiPalette_InputIlosc.requestFocus();
                    }
                }
                return false;
            }
        });

        uiPalette_ButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.AddVerificationLog("uiPalette_ButtonBack - setOnClickListener() -> Click");
                // Back clears the palette inputs and returns to the product layout without saving
                // anything.
                paletteViewHide();
            }
        });

        uiPalette_ButtonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.AddVerificationLog("uiPalette_ButtonEnd - setOnClickListener() -> Click");
                // End is visible only when the palette view came from the finishing dialog. It
                // leaves through back handling without setting endForce.
                getActivity().onBackPressed();
            }
        });

        uiPalette_ButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.AddVerificationLog("uiPalette_ButtonSave - setOnClickListener() -> Click");
                // PaletteButtonSaveSetEnabled enables Save only when all three palette flags are
                // true, so this check blocks saving an incomplete pallet.
                if ( uiPalette_ButtonSave.isEnabled() ) {
                    Log.AddVerificationLog("uiPalette_ButtonSave - setOnClickListener() -> uiPalette_ButtonSave.isEnabled");
                    // The location text is passed along, but zapisaniePalety sends NRIDWMS from
                    // the last location lookup as the location.
                    new zapisaniePalety().execute(
                            uiPalette_InputEan.getText().toString(),
                            uiPalette_InputIlosc.getText().toString(),
                            uiPalette_InputLokalizacja.getText().toString() );
                }
            }
        });

        // The order prompt opens as soon as the view is built. Everything else on the screen waits
        // for getOrder to load an order.
        pokazZapytanie();
        // cPosition must not be null before the first showPositionAt call. getOrderPositions also
        // resets it to 0 when positions arrive.
        cPosition = 0;
        endForce = false;
        // return view
        return view;
    }

    /**
     *  Asks user for orcer number
     */
    private void pokazZapytanie(){

        // Builds a prompt that cannot be cancelled. All three of its exits start getOrder: Enter
        // and the positive button use the typed number, and the negative button clears the number
        // so the server is asked for an order without one.
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_pzz, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getContext());

        // set layout to alert dialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
                // Only the key code is checked here, so any Enter key event reaches this branch.
                // The dialog is dismissed explicitly because a key listener does not close it.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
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
                            public void onClick(DialogInterface dialog,int id) {
                                cZlecenieNumer = userInput.getText().toString();
                                new getOrder().execute();
                            }
                        })

                .setNegativeButton(getString(R.string.pz_numer_dok_nowy),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // An empty number makes getOrder call pieprzyk_get_WZZ without an
                                // argument.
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
     * Wyświetla wybraną pozycję zlecenia
     * @param index który wiersz ma być wyświetlony
     */
    private void showPositionAt(Integer index){
        // Keeps cPosition inside the loaded list before building the subtitle. It then fills the
        // product layout from the row at index and clears the EAN and quantity for a new scan.
        // With 5 rows, cPosition 5 becomes 4 and the subtitle reads "Pozycja (5 z 5)", and
        // cPosition -1 becomes 0. Any exception, including one from a null list, is only logged.
        try {
            Log.AddVerificationLog("pieprzykWZZ_F - showPositionAt() -> Wyświetlenie pozycji");

            if (cPosition < 0) {
                cPosition = 0;
            }

            if (cPosition >= cPositonsOfOrder.length()) {
                cPosition = cPositonsOfOrder.length() - 1;
            }

            ((pieprzykWZZ) getActivity()).setSubTitle( "Pozycja (" + String.valueOf(cPosition+1 ) + " z " + cPositonsOfOrder.length() + ")" );

            // The row is read at the index argument. saveDocumentOrJump passes cPosition, and
            // getOrderPositions passes 0 right after setting cPosition to 0.
            JSONObject obj = cPositonsOfOrder.getJSONObject(index);

            Log.AddVerificationLog("pieprzykWZZ_F - showPositionAt() -> Ustawienie kontrolek");

            uiNazwa.setText(obj.optString("NAZWAAS"));
            uiIndeks.setText(obj.optString("INDEKS"));
            uiIloscDoWydania.setText(obj.optString("POZOSTALO"));
            uiOpakowania.setText(obj.optString("OPAKOWANIA"));
            // cPozostalo drives both quantity checks. A missing POZOSTALO gives an empty string,
            // so parseDouble throws and the controls set after this line keep their old values.
            cPozostalo = Double.parseDouble(obj.optString("POZOSTALO"));
            uiLokalizacja.setText(obj.optString("ADRES"));
            uiUwagi.setText(obj.optString("UWAGI"));
            // correctEAN holds the product id that verifyAso compares with the NRIDASN of the
            // scanned code.
            correctEAN = obj.optString("NRIDASN");
            cRefnoDpzle = obj.optString("REFNO_DPZLE");
            // The location id NRIDWMS goes into uiInputLokalizacja, whose text saveDocumentOrJump
            // sends. The readable ADRES goes into uiInputLokalizacjaText.
            uiInputLokalizacja.setText( obj.optString("NRIDWMS") );
            uiInputLokalizacjaText.setText( obj.optString("ADRES") );

            uiInputIlosc.setText( "" );
            uiInputEan.setText( "" );
            // The EAN field is enabled again and focused, so the next scan goes there.
            uiInputEan.setEnabled(true);
            uiInputEan.requestFocus();

            Log.AddVerificationLog("pieprzykWZZ_F - showPositionAt() -> Kontrolki ustawione");

        } catch (Throwable thr) {
            Log.AddVerificationLog("pieprzykWZZ_F - showPositionAt() -> Błąd: " + thr.getMessage() );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Quotes a value as a T-SQL string literal, doubling embedded apostrophes
     */
    private static String sqlStringLiteral(String value) {
        // Wraps the value in apostrophes and doubles each apostrophe inside it, so a'b becomes
        // 'a''b'. A null value becomes the text null inside quotes, because String.valueOf turns
        // null into "null".
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Button save [Palette] activates only when all conditions are passed; with [autoSave] the palette is saved at once
     */
    private void PaletteButtonSaveSetEnabled ( boolean autoSave ) {
        // The three flags are Boolean objects. PaletteClearInputs gives them false before the
        // palette view is shown. With the EAN and location confirmed but the quantity still false,
        // Save stays disabled. Once the quantity passes, a call with autoSave true saves at once.
        if( paletteIloscIsOk && paletteEanIsOk && paletteLokalizacjaIsOk  )
        {
            uiPalette_ButtonSave.setEnabled( true );
            // autoSave is true from the quantity listener and from palette_GetLocation, and false
            // from palette_VerifiEan. Finishing the last of the three steps through either of the
            // first two therefore saves without a button press.
            if( autoSave ) {
                new zapisaniePalety().execute(uiPalette_InputEan.getText().toString(),
                        uiPalette_InputIlosc.getText().toString(),
                        uiPalette_InputLokalizacja.getText().toString());
            }
        } else {
            uiPalette_ButtonSave.setEnabled( false );
        }
    }

    /**
     * Clears [Palette] inputs; with [clearFocus] true the palette inputs become not focusable
     */
    private void PaletteClearInputs ( boolean clearFocus ) {
        // Resets the palette form for the next pallet: the texts are emptied, all three flags are
        // set to false and Save is disabled. With clearFocus false the palette inputs become
        // focusable and the EAN takes focus. paletteViewShow and a successful zapisaniePalety both
        // use it this way, while paletteViewHide passes true.
        try
        {
            Log.AddVerificationLog("pieprzykWZZ_F - PaletteClearInputs -> Czyszczenie kontrolek palety");
            uiPalette_InputEan.setText( "" );
            uiPalette_InputEan.setEnabled( true );
            paletteEanIsOk = false;

            Log.AddVerificationLog("pieprzykWZZ_F - PaletteClearInputs -> Czyszczenie kontrolek palety 2");
            uiPalette_InputAso.setText( "" );
            uiPalette_InputIlosc.setText( "" );
            uiPalette_InputIlosc.setEnabled( true );
            paletteIloscIsOk = false;

            Log.AddVerificationLog("pieprzykWZZ_F - PaletteClearInputs -> Czyszczenie kontrolek palety 3");
            uiPalette_InputLokalizacja.setText( "" );
            // The location input is disabled so that only palette_GetLocation fills it. NRIDWMS is
            // not cleared here and keeps the value from the last lookup.
            uiPalette_InputLokalizacja.setEnabled( false );
            paletteLokalizacjaIsOk = false;
            uiPalette_ButtonSave.setEnabled( false );

            Log.AddVerificationLog("pieprzykWZZ_F - PaletteClearInputs -> Czyszczenie kontrolek palety 4");
            // true is passed when leaving the palette view, so the hidden palette inputs cannot
            // take focus.
            if( clearFocus ){
                paletteViewSetFocus( false );
            }
            else{
                paletteViewSetFocus( true );
                uiPalette_InputEan.requestFocus();
            }
            Log.AddVerificationLog("pieprzykWZZ_F - PaletteClearInputs -> Wyczyszczono");
        } catch (Throwable thr) {
            Log.AddVerificationLog("pieprzykWZZ_F - PaletteClearInputs -> EXCEPTION: " + thr.getMessage());
        }
    }

    /**
     * Uruchamia kontrolę palet dla zlecenia
     */
    @Override
    public void wzPaletteControl() {
        // Starts the finishing chain. getOrderPositions also calls it when an order has no
        // positions left. If the task cannot be started, the failure is logged and shown as a
        // generic error.
        try
        {
            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl() -> Wywoływanie kontroli palety");
            new wzPaletteControl().execute();
        } catch (Throwable thr) {
            // init error
            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl() -> Exception: " + thr.getMessage());
            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Assigns the order to the current user
     */
    private class przypiszZamowienia extends AsyncTask<String, Void, SsDataTable> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected SsDataTable doInBackground(String... params) {
            // Sends the order reference and the username as path values to a fixed server query.
            // Its result is dropped and null is returned, so onPostExecute has nothing to handle.
            List<String> query_path_values = new ArrayList<String>();
            query_path_values.add(params[0]);
            query_path_values.add(params[1]);
            WebService.getByUID_CUSTOM("4F7D6448-E7FA-4409-A346-0DE065DFFB05", query_path_values);
            return null;
        }

        @Override
        protected void onPostExecute(SsDataTable result) {

        }
    }

    /**
     * Display Alert to user finish or add palette
     */
    private void wzPaletteControlDialog() {
        // Offers two ways out once no pallet is recorded for the order. The positive button sets
        // endForce and presses back. The negative button opens the palette view in end mode, where
        // End replaces Back. The new dialog replaces the reference that the order prompt left in
        // alertDialog.
        try {
            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControlDialog -> Wyświetlenie dialogu");

            LayoutInflater li = LayoutInflater.from(getContext());
            final View promptsView = li.inflate(R.layout.elements_inters_alert_wz, null);


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    getContext());

            // set layout to alert dialog builder
            alertDialogBuilder.setView(promptsView);

            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.wzPaletteControl_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControlDialog -> setPositiveButton CLICK");
                                    // endForce is set first, so getEndForce already returns true
                                    // while the back press is handled.
                                    endForce = true;
                                    getActivity().onBackPressed();
                                }
                            })

                    .setNegativeButton(getString(R.string.wzPaletteControl_Add),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControlDialog -> setNegativeButton CLICK");
                                    // true hides Back and shows End, so from here the user either
                                    // records pallets or leaves.
                                    paletteViewShow(true);
                                }
                            });

            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControlDialog -> alertDialogBuilder.create");
            // create alert dialog
            alertDialog = alertDialogBuilder.create();

            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControlDialog -> alertDialog.show");
            // show it
            alertDialog.show();
        }
        catch (Throwable thr) {
            // init error
            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControlDialog -> Exception: " + thr.getMessage());
        }
    }

    /**
     * <p>Display Pallets View
     * @param end = false [normal start]
     * @param end = true  [end view to finish]
     */
    private void paletteViewShow( boolean end ){
        // Switches to the palette layout. It chooses which exit button to show, hides the product
        // layout and stops its inputs from taking focus, and sets the subtitle. It then clears the
        // palette form and shows it with focus on the palette EAN. getActivity() is checked for
        // null only around the subtitle, and any other failure is only logged.
        try{
            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Pokazywanie widoku palety");
            if( end ){
                uiPalette_ButtonBack.setVisibility(View.GONE);
                uiPalette_ButtonEnd.setVisibility(View.VISIBLE);
            }
            else{
                uiPalette_ButtonBack.setVisibility(View.VISIBLE);
                uiPalette_ButtonEnd.setVisibility(View.GONE);
            }

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Pokazywanie widoku palety 2");
            uiLayoutProduct.setVisibility(View.GONE);

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Pokazywanie widoku palety 3");
            // The product inputs become unfocusable so that focus cannot move to the hidden layout
            // while pallets are being entered.
            mainViewSetFocus(false);

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Pokazywanie widoku palety 4");
            if( ((pieprzykWZZ) getActivity()) != null ) {
                ((pieprzykWZZ) getActivity()).setSubTitle("Paleta");
            }
            else{
                Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> BŁĄD: (pieprzykWZZ) getActivity() IS NULL" );
            }

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Pokazywanie widoku palety 5");
            // false leaves the palette inputs focusable and ready for a new scan.
            PaletteClearInputs( false );

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Pokazywanie widoku palety 6");
            uiPalette_Layout.setVisibility(View.VISIBLE);

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Pokazywanie widoku palety 7");
            uiPalette_InputEan.requestFocus();

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Pokazano");
        } catch (Throwable thr) {
            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewShow() -> EXCEPTION: " + thr.getMessage());
        }
    }

    /**
     * <p>Hides pallete view and brings back Product View Layout</>
     */
    private void paletteViewHide() {
        // Reverses paletteViewShow. It clears the palette form and makes it unfocusable, restores
        // the product inputs and layout, and puts back the position subtitle. wzPaletteExists also
        // calls it before closing. With no positions loaded the subtitle line throws, and that
        // exception is only logged after the visibility has already switched.
        try
        {
            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Ukrywanie widoku palety" );
            PaletteClearInputs( true );

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Ukrywanie widoku palety 2" );
            mainViewSetFocus( true );

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Ukrywanie widoku palety 3" );
            uiLayoutProduct.setVisibility(View.VISIBLE);

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Ukrywanie widoku palety 4" );
            uiPalette_Layout.setVisibility(View.GONE);

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Ukrywanie widoku palety 5" );
            ((pieprzykWZZ) getActivity()).setSubTitle( "Pozycja (" + String.valueOf(cPosition+1 ) + " z " + cPositonsOfOrder.length() + ")" );

            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> Ukryto" );
        } catch (Throwable thr) {
            Log.AddVerificationLog("pieprzykWZZ_F - paletteViewHide() -> EXCEPTION: " + thr.getMessage());
        }
    }

    /**
     * Turns focusability of the four product inputs on or off together. paletteViewShow switches
     * it off and paletteViewHide switches it back on.
     */
    private void mainViewSetFocus( boolean val ){
        uiInputEan.setFocusableInTouchMode(val);
        uiInputEan.setFocusable(val);
        uiInputIlosc.setFocusableInTouchMode(val);
        uiInputIlosc.setFocusable(val);
        uiInputLokalizacja.setFocusableInTouchMode(val);
        uiInputLokalizacja.setFocusable(val);
        uiInputLokalizacjaText.setFocusableInTouchMode(val);
        uiInputLokalizacjaText.setFocusable(val);
    }
    /**
     * Does the same for the palette inputs and the Save button. PaletteClearInputs switches it off
     * when leaving the palette view and on when readying the form.
     */
    private void paletteViewSetFocus( boolean val ){
        uiPalette_InputEan.setFocusableInTouchMode(val);
        uiPalette_InputAso.setFocusableInTouchMode(val);
        uiPalette_InputIlosc.setFocusableInTouchMode(val);
        uiPalette_InputLokalizacja.setFocusableInTouchMode(val);
        uiPalette_ButtonSave.setFocusableInTouchMode(val);

        uiPalette_InputEan.setFocusable(val);
        uiPalette_InputAso.setFocusable(val);
        uiPalette_InputIlosc.setFocusable(val);
        uiPalette_InputLokalizacja.setFocusable(val);
        uiPalette_ButtonSave.setFocusable(val);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in every case and changes no state. Closing is signalled separately through
        // endForce and getEndForce.
        return true;
    }

    /**
     * Checks if EAN after scan belongs to Assortment in List of Assortment in transaction.
     * if ( Assortment matches ) EAN packaging value is in variable [cOpakowanie]
     */
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {
            String eanInputValue;
            @Override
            protected void onPreExecute() {
                // The EAN text is read on the UI thread in onPreExecute, so doInBackground works
                // only with this copy and never with the view.
                eanInputValue = uiInputEan.getText().toString();
            }

            @Override
            protected JSONArray doInBackground(String... params) {
                // An empty field skips the lookup and returns null. The null branch below then
                // shows nothing, because the captured length is 0.
                if (eanInputValue.length() > 0) {
                    return WebService.pieprzyk_pobierzAsortyment(eanInputValue);
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                try {
                    if (result != null ) {
                        if ((result.length()) > 0) {
                            try {
                                JSONObject obj = result.getJSONObject(0);

                                // The scan counts as a match only when the first row's NRIDASN
                                // equals correctEAN from the shown position. Then OPAK becomes
                                // cOpakowanie; for example OPAK 12 shows "x 12", and a count of 3
                                // later means 36 units.
                                if (obj.optString("NRIDASN").equals(correctEAN)) {
                                    cOpakowanie = Double.parseDouble( obj.optString("OPAK") );
                                    uiSztukOpak.setText("x " + obj.optString("OPAK"));

                                    uiInputIlosc.requestFocus();
                                } else {
                                    // A different product clears the field and marks it with an
                                    // error. cOpakowanie keeps its value from the last match.
                                    Toast.makeText(getContext(), "Zeskanowano inny asortyment.", Toast.LENGTH_SHORT).show();
                                    uiInputEan.setText("");
                                    uiInputEan.setError("Błędny wybór");
                                    uiInputEan.requestFocus();
                                }
                            } catch (Throwable thr) {
                                // init error
                                Toast.makeText(getContext(), "Kod EAN jest błędnie zdefiniowany!", Toast.LENGTH_SHORT).show();
                                // This catch is reached when OPAK is not a number or the first row
                                // is not a JSON object.
                                android.util.Log.e("ERROR", thr.getMessage());
                                uiInputEan.setText("");
                                uiInputEan.requestFocus();
                            }
                        } else {
                            Toast.makeText(getContext(), "Zeskanowany asortyment jest nieodpowiedni.", Toast.LENGTH_SHORT).show();
                            uiInputEan.requestFocus();
                        }
                    } else {
                        // A null result with text in the field means the lookup failed. A field
                        // with only one character produces no message.
                        if( eanInputValue.length() > 1 )
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable thr) {

                }
            }
        }

    /**
     * <p> Get from the warehouse location for asortiment [Palette]
     *
     */
    private class palette_GetLocation extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            // params[0] is the product id NRIDASN passed by palette_VerifiEan. An empty id skips
            // the lookup and goes to the null branch.
            if (params[0].length() > 0) {
                return WebService.pieprzyk_pobierzLokalizacjeDlaAsorymentu(params[0]);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            // Only the first location row is used: ADRES is shown in the field and
                            // NRIDWMS is kept for zapisaniePalety.
                            JSONObject obj = result.getJSONObject(0);
                            uiPalette_InputLokalizacja.setText( obj.optString("ADRES") );
                            NRIDWMS = obj.optString("NRIDWMS");

                            // The location is marked confirmed only here. Every failure branch
                            // below clears the text and NRIDWMS, sets the flag to false and sends
                            // focus back to the EAN.
                            paletteLokalizacjaIsOk = true;
                            uiPalette_InputIlosc.requestFocus();

                        } catch (Throwable thr) {
                            // init error
                            Toast.makeText(getContext(), "Brak lokalizacji!", Toast.LENGTH_SHORT).show();
                            android.util.Log.e("ERROR", thr.getMessage());
                            uiPalette_InputLokalizacja.setText("");
                            NRIDWMS = "";

                            uiPalette_InputEan.requestFocus();
                            paletteLokalizacjaIsOk = false;
                        }
                    } else {
                        Toast.makeText(getContext(), "Brak lokalizacji.", Toast.LENGTH_SHORT).show();
                        uiPalette_InputLokalizacja.setText("");
                        NRIDWMS = "";

                        uiPalette_InputEan.requestFocus();
                        paletteLokalizacjaIsOk = false;
                    }
                } else {
                    if( uiPalette_InputLokalizacja.getText().toString().length() > 1 )
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    uiPalette_InputLokalizacja.setText("");
                    NRIDWMS = "";

                    uiPalette_InputEan.requestFocus();
                    paletteLokalizacjaIsOk = false;
                }
            } catch (Throwable thr) {
                Toast.makeText(getContext(), thr.getMessage(), Toast.LENGTH_SHORT).show();
                uiPalette_InputLokalizacja.setText("");
                NRIDWMS = "";

                uiPalette_InputEan.requestFocus();
                paletteLokalizacjaIsOk = false;
            }

            // Runs after every outcome. With autoSave true, a found location completes the pallet
            // when the EAN and quantity are already valid.
            PaletteButtonSaveSetEnabled( true );
        }
    }

    /**
     * Fills [InputAso] with the name of the asortiment scanned in [InputEan] (!! not the Name from product list !!)
     * and asks for its location
     */
    private class palette_VerifiEan extends AsyncTask<String, Void, JSONArray> {
        String inputEan ="";
        @Override
        protected void onPreExecute() {
            // The product name is cleared before the lookup, so a failed lookup leaves the name
            // empty instead of showing the previous pallet's name.
            uiPalette_InputAso.setText("");
            inputEan = uiPalette_InputEan.getText().toString();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            // An empty EAN skips the server call, and the null branch below then sets the EAN flag
            // to false.
            if (inputEan.length() > 0) {
                return WebService.pieprzyk_pobierzAsortyment(uiPalette_InputEan.getText().toString());
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            JSONObject obj = result.getJSONObject(0);

                            // Any returned row counts as a valid pallet EAN. Unlike verifyAso,
                            // there is no comparison with the shown position.
                            paletteEanIsOk = true;

                            uiPalette_InputAso.setText( obj.optString("NAZWAAS") );
                            // palette_GetLocation is started only from here, so the location
                            // lookup always follows a confirmed EAN and uses that EAN's NRIDASN.
                            new palette_GetLocation().execute( obj.optString("NRIDASN") );

                        } catch (Throwable thr) {
                            // init error
                            Toast.makeText(getContext(), "Kod EAN jest błędnie zdefiniowany!", Toast.LENGTH_SHORT).show();
                            android.util.Log.e("ERROR", thr.getMessage());
                            uiPalette_InputEan.setText("");
                            uiPalette_InputEan.requestFocus();

                            paletteEanIsOk = false;
                        }
                    } else {
                        Toast.makeText(getContext(), "Zeskanowana paleta jest nieodpowiednia.", Toast.LENGTH_SHORT).show();
                        uiPalette_InputEan.requestFocus();

                        paletteEanIsOk = false;
                    }
                } else {
                    if( uiPalette_InputEan.getText().toString().length() > 1 )
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();

                    paletteEanIsOk = false;
                }

            } catch (Throwable thr) {
                Toast.makeText(getContext(), thr.getMessage(), Toast.LENGTH_SHORT).show();
                paletteEanIsOk = false;
            }

            // false, so the EAN step alone never saves. The queued palette_GetLocation has not
            // finished yet and makes its own call with true.
            PaletteButtonSaveSetEnabled( false );
        }
    }

    /**
     * Saves the palette: [InputEan] of scanned asortiment and [InputIlość] loading count,
     * stored at the location [NRIDWMS].
     */
    private class zapisaniePalety extends AsyncTask<String, Void, SsDataTable> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected SsDataTable doInBackground(String... params) {
            Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() doInBackground -> Zapisywanie palety" );
            // params hold the palette EAN text, quantity text and location text, in the order the
            // Save button and PaletteButtonSaveSetEnabled pass them.
            String dEAN = params[0];
            Double dIlosc;
            try {
                // A quantity that is not a number ends the task with null, which onPostExecute
                // reports as a generic error.
                dIlosc = Double.parseDouble(params[1]);
            } catch (NumberFormatException e) {
                Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() doInBackground -> Błędna ilość: " + params[1] );
                return null;
            }
            Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() doInBackground -> Zapisywanie palety, EAN: " + dEAN + ", ILOSC: " + dIlosc );

            // The location sent is NRIDWMS from palette_GetLocation, and null stands where a
            // position save sends cRefnoDpzle. Double.toString formats the count, so an input of 2
            // is sent as 2.0.
            SsDataTable result = WebService.pieprzyk_save_WZZ(
                    NRIDWMS,
                    dIlosc.toString().replace(",","."),
                    dEAN,
                    cRefnoZlecenia,
                    null,
                    cRefno,
                    cLicznik
            );

            return result;
        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            try
            {
                Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> Wynik zapisywanie palety" );
                if ( result != null ) {
                    if ((result.Table().length()) > 0) {
                        Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> result != null && result.Table().length() > 0" );
                        String ACH = result.Table().getJSONObject(0).getString("ACH");

                        // Success is any ACH that contains the character 1. The form is then
                        // cleared and refocused so the next pallet can be scanned at once. Any
                        // other value, an empty table or a null result shows the generic error and
                        // keeps the inputs.
                        if (ACH.contains("1")) {
                            Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> Zapisano" );
                            Toast.makeText(getContext(), getString(R.string.uni_success), Toast.LENGTH_SHORT).show();
                            PaletteClearInputs( false );
                        } else {
                            Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> Błąd zapisywania" );
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                            Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> Toast" );
                        }
                    } else {
                        Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> R.string.uni_went_wrong" );
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                        Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> Toast" );
                    }
                }
                else {
                    Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> R.string.uni_went_wrong" );
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                    Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> Toast" );
                }
            } catch (Throwable thr) {
                Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> EXCEPTION: " + thr.getMessage() );
                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                Log.AddVerificationLog("pieprzykWZZ_F - zapisaniePalety() onPostExecute -> Toast" );
            }
        }
    }

    /**
     * Checks if a pallet is already assigned to the order; if so the fragment closes,
     * if not the dialog from wzPaletteControlDialog() is shown.
     */
    private class wzPaletteExists extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> doInBackground() -> Weryfikacja czy istnieje przypisana paleta do zamówienia");
            // Asks the server how many pallets are recorded for the current order.
            return WebService.pieprzyk_WZ_IloscPalet( cRefnoZlecenia );
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try
            {
                Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> Weryfikacja wyniku");
                if( result!= null ) {

                    if( result.length() > 0 ) {

                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> result > 0");
                        JSONObject obj = result.getJSONObject(0);
                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> Parsowanie obiektu");

                        // The count is the value under the first key returned by the first row's
                        // key iterator. A row holding a single column with value 2 gives 2, and a
                        // row with no keys leaves the count at 0. A value that parseInt cannot
                        // read, such as 2.0, throws and is only logged.
                        Integer ILOSC_PALET = 0;
                        Iterator<String> keys = obj.keys();

                        if (keys.hasNext()) {
                            Object objAnswer = obj.get(keys.next());
                            ILOSC_PALET = Integer.parseInt(objAnswer.toString());
                        }

                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> Pobrano wartość z obiektu");
                        // Any recorded pallet lets the order close: the palette view is hidden,
                        // endForce is set and back is pressed. With no pallets, the user is asked
                        // whether to finish or add a pallet.
                        if(ILOSC_PALET > 0){

                            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> ILOSC PALET > 0");
                            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> Wywołanie ukrywania widoku palety");
                            paletteViewHide();

                            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> Wymuszenie zamknięcia");
                            endForce = true;

                            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> getActivity().onBackPressed()");
                            getActivity().onBackPressed();
                        }
                        else{
                            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> ILOSC PALET == 0");
                            wzPaletteControlDialog();
                        }
                    }
                    else{
                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> result == 0");
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> Wyświetlono toast");
                    }
                }
                else{
                    Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> result == null");
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                    Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> Wyświetlono toast");
                }

            }catch (Throwable thr) {
                Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> Exception: " + thr.getMessage());
                Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteExists -> onPostExecute() -> Wyświetlono toast");
            }
        }
    }

    /**
     * Runs the same-customer check of orders, then checks pallets in wzPaletteExists;
     * closes the fragment when there is no order.
     */
    private class wzPaletteControl extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {

            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> doInBackground() -> Wywołanie funkcji do weryfikowania tego samego odbiorcy");
            // With no order loaded there is nothing to verify. The null result makes onPostExecute
            // close the screen.
            if (cRefnoZlecenia == null ) {
                return null;
            }
            return WebService.pieprzyk_WZ_WeryfikacjaTenSamOdbiorca(cRefnoZlecenia);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> Weryfikacja wyniku funkcji");
            try {
                if( result!= null ) {
                    // The same-recipient check result is tested only for null. An empty result and
                    // a non-empty one both continue to wzPaletteExists.
                    if( result.length() > 0 ) {
                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> result.length() > 0");
                        new wzPaletteExists().execute();
                    }
                    else{
                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> result.length() == 0");
                        new wzPaletteExists().execute();
                    }
                }
                else{
                    // A null result means a close request only when no order is loaded. With an
                    // order loaded, it means the call failed.
                    if( cRefnoZlecenia == null ){
                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> cRefnoZlecenia == null - zamykanie");
                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> Wymuszenie zamknięcia");
                        endForce = true;

                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> getActivity().onBackPressed()");
                        // getActivity() returns null when the fragment is no longer attached by
                        // the time the task finishes, so back is pressed only when an activity
                        // exists.
                        if( getActivity() == null ) {
                            Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> BŁĄD: getActivity() IS NULL");
                        }
                        else {
                            getActivity().onBackPressed();
                        }
                    }
                    else{
                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> result == null");
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                        Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> Wyświetlono toast");
                    }
                }
            }catch (Throwable thr) {
                Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> Exception: " + thr.getMessage());
                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                Log.AddVerificationLog("pieprzykWZZ_F - wzPaletteControl -> onPostExecute() -> Wyświetlono toast");
            }
        }
    }

    /**
     * Saves the loading count of the position when all inputs are filled and reloads positions;
     * otherwise skips the position and moves to the next ("+") or previous ("-") one.
     */
    private class saveDocumentOrJump extends AsyncTask<String, Void, SsDataTable> {
        /**
         * The three input strings are captured on the UI thread in onPreExecute and read in
         * doInBackground. goBack is set in doInBackground and read in onPostExecute.
         */
        String dataInputEan = "";
        String dataInputIlosc = "";
        String dataInputLokalizacja = "";
        boolean goBack = false;
        @Override
        protected void onPreExecute() {
            try
            {
                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPreExecute() -> Blokowanie przycisków");
                // The three navigation buttons stay disabled for the whole task and are enabled
                // again at the end of onPostExecute. The isEnabled checks in their listeners then
                // ignore further taps.
                uiButtonNastepna.setEnabled(false);
                uiButtonPoprzednia.setEnabled(false);
                uiButtonKoniec.setEnabled(false);

                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPreExecute() -> PObieranie danych z kontrolek");
                dataInputEan = uiInputEan.getText().toString();
                // The saved quantity is in units, not packages: a count of 3 with cOpakowanie 12
                // gives "36.0". An empty or non-numeric count, or a null cOpakowanie, throws here.
                // dataInputIlosc and dataInputLokalizacja then stay empty, so doInBackground takes
                // the skip path.
                dataInputIlosc = String.valueOf( (Double.parseDouble(uiInputIlosc.getText().toString())) * cOpakowanie );
                dataInputLokalizacja = uiInputLokalizacja.getText().toString();

                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPreExecute() -> Koniec funkcji. Wywołanie doInBackground.");

            }catch (Throwable thr) {
                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPreExecute() -> Błąd: " + thr.getMessage() );

                uiInputIlosc.setError("Błędna wartość");
                uiInputIlosc.requestFocus();

                // The buttons are enabled again here, but the task still goes on to
                // doInBackground, where the empty quantity leads to a skip.
                uiButtonNastepna.setEnabled(true);
                uiButtonPoprzednia.setEnabled(true);
                uiButtonKoniec.setEnabled(true);
            }
        }

        @Override
        protected SsDataTable doInBackground(String... params) {

            // goBack changes only what a skip does. The save path does not read it.
            if( params[0].equalsIgnoreCase( "-" ) ){
                goBack = true;
            }

             // A save needs all three values. If any of them is empty, for example a blank scan,
             // the position is skipped in the chosen direction instead.
             if (dataInputIlosc.length() > 0 && dataInputLokalizacja.length() > 0 && dataInputEan.length() > 0) {

                 Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> doInBackground() -> Zapisywanie pozycji. " +
                         "Dane: dataInputLokalizacja: " + dataInputLokalizacja +
                         " ; dataInputIlosc: " + dataInputIlosc +
                         " ; dataInputEan: " + dataInputEan +
                         " ; cRefnoZlecenia: " + cRefnoZlecenia +
                         " ; cRefnoDpzle: " + cRefnoDpzle +
                         " ; cLicznik: " + cLicznik
                 );

                // A position save sends the location text, the quantity in units, the scanned EAN,
                // the order and position references, and cRefno and cLicznik from getOrder.
                return WebService.pieprzyk_save_WZZ(
                        dataInputLokalizacja,
                        dataInputIlosc,
                        dataInputEan,
                        cRefnoZlecenia,
                        cRefnoDpzle,
                        cRefno,
                        cLicznik
                );
            }
            else {
                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> doInBackground() -> Koniec pozycji. Zapisywanie dokument WZ");
                 // The skip is recorded on the server by a stored procedure, with the position
                 // reference quoted by sqlStringLiteral. Its result is ignored and null is
                 // returned, which onPostExecute treats as a skip.
                 String SqlQuery = "EXEC droid_pomin_pozycja_wz " + sqlStringLiteral(cRefnoDpzle);
                 WebService.getQuery(SqlQuery, "customConnectionString");
                 return null;
            }
        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            try
            {
                // A null result, which the skip path always returns, moves cPosition one step in
                // the chosen direction. showPositionAt then clamps it; for example "+" on the last
                // of 5 rows turns 5 back into 4.
                if( result == null ) {
                    Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Pominięcie pozycji");
                    if( goBack ) {
                        cPosition--;
                    }
                    else {
                        cPosition++;
                    }
                    Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Pokazacje kolejnej pozycji");
                    showPositionAt(cPosition);
                }
                else {
                    if (result.Table().length() > 0) {
                        try {

                            // ACH "1" means the position was saved. The fields and correctEAN are
                            // cleared, the view scrolls up and the positions are fetched again,
                            // which restarts at the first remaining row.
                            if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {

                                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Czyszczenie pól");
                                uiInputLokalizacja.setText("");
                                uiInputLokalizacjaText.setText("");
                                uiInputIlosc.setText("");
                                uiInputEan.setText("");
                                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Wyczyszczono pola");


                                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> correctEAN = null");
                                correctEAN = null;


                                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Wyświetlenie toast");
                                Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();


                                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Wykonanie funkcji fullScroll");
                                mainView.fullScroll(ScrollView.FOCUS_UP);


                                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Pobieranie nowej pozycji");
                                new getOrderPositions().execute();

                            } else {

                                if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Błąd adresu");
                                    // wrong
                                    Toast.makeText(getContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                    uiInputLokalizacja.setText("");
                                    uiInputLokalizacja.setError(getString(R.string.uni_wrong_adres));
                                    uiInputLokalizacjaText.setText("");
                                    uiInputLokalizacjaText.setError(getString(R.string.uni_wrong_adres));

                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A")) {
                                    Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Błąd daty");
                                    // TERM wrong
                                    Toast.makeText(getContext(), getString(R.string.uni_wrong_format_date), Toast.LENGTH_SHORT).show();
                                    uiInputEan.setText("");
                                    uiInputEan.setError(getString(R.string.uni_wrong_format_date));

                                } else if (result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                    Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Błąd ilości");
                                    // QUANT wrong
                                    Toast.makeText(getContext(), getString(R.string.uni_ilosc_za_duza), Toast.LENGTH_SHORT).show();
                                    uiInputIlosc.setText("");
                                    uiInputIlosc.setError(getString(R.string.uni_ilosc_za_duza));
                                } else {
                                    Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Błąd");
                                    Toast.makeText(getContext(), result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Throwable thr) {
                            Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Błąd: " + thr.getMessage());
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Nieznany błąd");
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Ustawienie aktywności buttonów");
                // Reached on every branch that does not throw, so the buttons come back after a
                // skip, a save or an error code.
                uiButtonNastepna.setEnabled(true);
                uiButtonPoprzednia.setEnabled(true);
                uiButtonKoniec.setEnabled(true);

                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> Koniec funkcji");
            } catch (Throwable th) {
                Log.AddVerificationLog("pieprzykWZZ_F - saveDocumentOrJump -> onPostExecute() -> EXCEPTION: " + th.getMessage());
            }
        }
    }

    /**
     * get order positions is used:
     * [1] when position is saved
     * [2] order is loaded
     */
    private class getOrderPositions extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
            Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> onPreExecute() -> Pobieranie pozycji dla refno zlecenia: " + cRefnoZlecenia);
            // The palette button stays disabled while positions load. It is enabled again after
            // onPostExecute's try block, whatever the outcome.
            uiButtonPalette.setEnabled( false );
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> doInBackground() -> Pobieranie pozycji dla refno zlecenia: " + cRefnoZlecenia);
            // Positions are always fetched for the current cRefnoZlecenia, so this task has to run
            // after getOrder has set it.
            JSONArray results = WebService.pieprzyk_get_WZZ_positions(cRefnoZlecenia);
            return results;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> onPostExecute() -> Pobrano pozycje");
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> onPostExecute() -> Sparsowano pozycję");
                            cPositonsOfOrder = result;

                            // throws when the first position is not an object
                            cPositonsOfOrder.getJSONObject(0);

                            Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> onPostExecute() -> Wywołanie wyświetlenia pozycji showPositionAt");
                            // The list is replaced as a whole. After a save the shown position
                            // therefore goes back to the first row the server still returns.
                            cPosition = 0;
                            showPositionAt(0);

                        } catch (Throwable thr) {
                            Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> onPostExecute() -> Błąd parsowania pozycji... " + thr.getMessage() );
                            Toast.makeText(getContext(), getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();

                            // A first row that is not a JSON object is handled like an empty
                            // order: the user is told and the finishing chain starts.
                            wzPaletteControl();
                        }
                    } else {
                        Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> onPostExecute() -> Brak pozycji zamówienia");
                        Toast.makeText(getContext(), getString(R.string.uni_brak_pozycji_zlecenie), Toast.LENGTH_SHORT).show();
                        Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> onPostExecute() -> Wyświetlono Toast 'uni_brak_pozycji_zlecenie'");

                        // No positions left, for example after the last one was saved, starts
                        // wzPaletteControl to finish the order.
                        wzPaletteControl();
                    }
                } else {
                    Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> onPostExecute() -> Błąd pobierania danych");
                    // A null result shows only a generic error and does not start the finishing
                    // chain.
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable thr) {
                Log.AddVerificationLog("pieprzykWZZ_F - getOrderPositions -> onPostExecute() -> Błąd: " + thr.getMessage() );
            }
            uiButtonPalette.setEnabled( true );
        }
    }

    /**
     * get data for document: order header, then its positions; the order is assigned to the user and locked
     */
    private class getOrder extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
            Log.AddVerificationLog("pieprzykWZZ_F - getOrder -> onPreExecute() -> Pobieranie zamówienia");
            uiButtonPalette.setEnabled( false );
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            Log.AddVerificationLog("pieprzykWZZ_F - getOrder -> doInBackground() -> Pobieranie zamówienia");
            // The document reference and number are fetched before the order, once per getOrder
            // run. They are kept in cRefno and cLicznik and sent with every later save.
            cRefno = WebService.getRefno();
            cLicznik =  WebService.getNumerDokumentu("0", "WZ", "#RRRR-#MM-#XXXXX#TYP");

            JSONArray result;

            // A null, empty or one-character number falls back to the call without a number, so a
            // typed "7" is treated like no number at all.
            if ( cZlecenieNumer == null || cZlecenieNumer.length() <= 1 ) {
                result = WebService.pieprzyk_get_WZZ();
            } else {
                result = WebService.pieprzyk_get_WZZ( cZlecenieNumer );
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            Log.AddVerificationLog("pieprzykWZZ_F - getOrder -> onPostExecute() -> Zamówienie zostało pobrane");
                            JSONObject orderItem = result.getJSONObject(0);

                            uiNumerZlecenia.setText(orderItem.optString("NRDOKUMENTU"));
                            uiKontrahent.setText(orderItem.optString("KONTRAHENT"));

                            // Only the part before the first dot is kept, so REFNO 1234.56 gives
                            // 1234. Without a dot the value is used as it is.
                            if (orderItem.optString("REFNO").contains(".")) {

                                // REFNO without the part after the dot
                                cRefnoZlecenia = orderItem.optString("REFNO").substring(0, orderItem.optString("REFNO").indexOf('.'));
                            } else {
                                cRefnoZlecenia = orderItem.optString("REFNO");
                            }


                            // Three tasks start in this order: assign the order to the user, load
                            // the positions, and lock the order with "1". execute() queues them on
                            // AsyncTask's default serial executor, so they run one at a time in
                            // that order.
                            new przypiszZamowienia().execute(cRefnoZlecenia, StudioUserData.getuUsername());

                            new getOrderPositions().execute();
                            new lockOrder().execute(cRefnoZlecenia, "1");
                        } catch (Throwable thr) {
                            Log.AddVerificationLog("pieprzykWZZ_F - getOrder -> onPostExecute() -> Błąd pobierania zamówienia [2]... " + thr.getMessage());
                            Toast.makeText(getContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.AddVerificationLog("pieprzykWZZ_F - getOrder -> onPostExecute() -> Brak zamówienia");
                        Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();

                        // No available order closes the screen, with endForce set before the back
                        // press.
                        endForce = true;
                        getActivity().onBackPressed();

                    }
                } else {
                    Log.AddVerificationLog("pieprzykWZZ_F - getOrder -> onPostExecute() -> Brak zamówienia - coś poszło nie tak");
                    // A null result only shows an error. The prompt has already been dismissed, so
                    // the screen stays without a loaded order.
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable thr) {
                Log.AddVerificationLog("pieprzykWZZ_F - getOrder -> onPostExecute() -> Błąd pobierania zamówienia... " + thr.getMessage() );
            }
        }
    }

    /**
     * Locks ("1") or unlocks ("0") the order for the current user
     */
    private class lockOrder extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            // params[0] is the order reference and params[1] the lock flag: "1" from getOrder and
            // "0" from onPause. The task has no onPostExecute, so the returned rows are dropped.
            String sqlQuery = "EXECUTE [dbo].[droid_blokada_wz] '@USERNAME', " + params[0] + ", " + params[1];
            JSONArray results = WebService.getCustomQuery( sqlQuery );
            return results;
        }
    }
}
