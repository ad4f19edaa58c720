/*
 * Receipt screen that registers goods against a chosen order, one position at a time. On start it
 * shows an order list fetched through the warehouse controller. Picking an order switches to a
 * form. The form is filled as a chain: an EAN lookup, then the pallet type, the pallet number, the
 * quantity, an optional batch, and finally a location that triggers the save. Each controller
 * reply arrives as an EventBus event handled by one of the @Subscribe methods, which moves focus
 * to the next field. Each key listener and subscriber writes into the shared aktualnaPozycja,
 * which is rebuilt after every successful save.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardOrderListAdapter;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.ResponseComment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Asortyment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPMAG;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPZLE;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.ListaDPZLE;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Paleta;
import com.daldanix.android.studiosystem.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrzyjecieZlecenieActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Application object, cast in onCreate; every lookup and save goes through its warehouse
     * controller.
     */
    private StudioSystemApp mApp;
    /**
     * Menu entry passed in the intent under "MENU_ITEM". It supplies the toolbar texts, the
     * visibility keywords for the optional fields, and the query string used to build each
     * position.
     */
    private MainMenuItem thisMenuItem;

    /**
     * Refno of the order picked in showOrder. nowaPozycja copies it into every new position, so
     * later positions stay tied to the same order.
     */
    private String wybraneZlecenie = "";
    /**
     * Number of positions saved since this activity was created; it only feeds the toolbar title.
     */
    private int zapisanePozycje = 0;

    /**
     * Position currently being edited. It is created by nowaPozycja in onCreate before any
     * listener can fire, so the listeners can dereference it without a null check.
     */
    private DokumentDPMAG aktualnaPozycja;
    /**
     * Date pattern shared by the display text and the stored values: a four-digit year, a
     * two-digit month and a two-digit day, joined by dots.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl","PL"));

    private DatePickerDialog dataProdPicker;
    private DatePickerDialog terminWazPicker;


    @BindView(R.id.ToolbarPZZ)
    Toolbar ToolbarPZW;
    @BindView(R.id.textView12)
    TextView textView12;
    @BindView(R.id.pzzEanEdit) MaterialEditText uiInputEAN;
    @BindView(R.id.uiInputDataProdukcji) MaterialEditText uiInputDataProdukcji;
    @BindView(R.id.pzzProuctIndex) TextView uiTextIndeks;
    @BindView(R.id.pzzProductName) TextView uiTextNazwaProd;
    @BindView(R.id.uiInputTerminWaznosci) MaterialEditText uiInputTerminWaznosci;
    @BindView(R.id.uiInputLokalizacja) MaterialEditText uiInputLokalizacja;
    @BindView(R.id.uiInputNumerPartii) MaterialEditText uiInputNumerPartii;
    @BindView(R.id.uiInputIlosc) MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputRodzajPalety) MaterialEditText uiInputRodzajPalety;
    @BindView(R.id.uiInputNumerPalety) MaterialEditText uiInputNumerPalety;
    @BindView(R.id.searchBar) MaterialSearchBar searchBar;
    @BindView(R.id.pzOrderList) ListView pzOrderList;
    @BindView(R.id.listView) ConstraintLayout listView;
    @BindView(R.id.formView) ConstraintLayout formView;
    @BindView(R.id.pzzOrderID) TextView zlecDesc1;
    @BindView(R.id.pzzKontra) TextView zlecDesc2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //DZIEDZICZENIE I START
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run after setContentView, because the @BindView fields are looked
        // up in the inflated layout.
        setContentView(R.layout.activity_ss_standard_pzz);
        ButterKnife.bind(this);
        mApp = (StudioSystemApp) getApplicationContext();

        //PRZYJĘCIE NA PODSTAWIE ZLECENIA
        thisMenuItem = (MainMenuItem)getIntent().getSerializableExtra("MENU_ITEM");

        //MENU
        ToolbarPZW.setTitle(thisMenuItem.getTITLE());
        ToolbarPZW.setSubtitle(thisMenuItem.getDESCRIPTION());
        // The only menu action handled is action_save_doc; any other item is consumed and ignored.
        ToolbarPZW.inflateMenu(R.menu.menu_save_doc);
        ToolbarPZW.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_save_doc){
                    askToSaveDoc();
                }
                return true;
            }
        });

        //INICJACJA FORMY
        uiInputDataProdukcji.setVisibility(View.GONE);
        uiInputTerminWaznosci.setVisibility(View.GONE);
        uiInputNumerPartii.setVisibility(View.GONE);

        if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("PARTIA"))
            uiInputNumerPartii.setVisibility(View.VISIBLE);
        if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("TERMIN"))
            uiInputTerminWaznosci.setVisibility(View.VISIBLE);
        if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("DATA"))
            uiInputDataProdukcji.setVisibility(View.VISIBLE);

        // The date fields are not focusable, so a tap goes to the click listener that opens a
        // picker and never to the keyboard.
        uiInputDataProdukcji.setFocusable(false);
        uiInputTerminWaznosci.setFocusable(false);


        przygotujPickery();

        //AKCJE NA FORMULARZU
        uiInputEAN.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key down and key up. Acting only on ACTION_UP makes one
                // Enter press trigger a single lookup. The order refno is sent with the EAN, so
                // the lookup is scoped to the selected order.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Perform action on key press
                    mApp.getWarehouseController().getAsortyment(uiInputEAN.getText().toString(), aktualnaPozycja.getRefnoZlecenia());
                    return true;
                }
                return false;
            }
        });

        uiInputRodzajPalety.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Perform action on key press
                    mApp.getWarehouseController().getPaleta(uiInputRodzajPalety.getText().toString(),null);
                    return true;
                }
                return false;
            }
        });

        uiInputNumerPalety.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key release copies the typed number into the position, so the value is
                // kept even without Enter. Enter also repeats the lookup with both the type and
                // the number, which leads onPalDataRecieved to reveal the quantity and location
                // fields.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Perform action on key press
                    aktualnaPozycja.getPaleta().setNumer(uiInputNumerPalety.getText().toString());
                    mApp.getWarehouseController().getPaleta(uiInputRodzajPalety.getText().toString(),uiInputNumerPalety.getText().toString());
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP){
                    aktualnaPozycja.getPaleta().setNumer(uiInputNumerPalety.getText().toString());
                }
                return false;
            }
        });

        uiInputTerminWaznosci.setOnClickListener(v -> terminWazPicker.show(getFragmentManager(), "Termin ważności"));
        uiInputDataProdukcji.setOnClickListener(v -> {
            dataProdPicker.show(getFragmentManager(), "Data produkcji");
        });

        // Enter on the location completes the position. The form is disabled before the save call
        // so that no field can change aktualnaPozycja while the reply is pending;
        // onPositionSavedRecieved or onExceptionRecieved enables it again.
        uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Perform action on key press
                    aktualnaPozycja.setLokalizacja(uiInputLokalizacja.getText().toString());
                    enableForm(false);
                    mApp.getWarehouseController().zapiszPozycjePzz(aktualnaPozycja);
                    return true;
                }
                return false;
            }
        });

        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The quantity is stored on every key release, so the default "1" set in
                // nowaPozycja stays unless the user types. Enter moves focus to the batch field
                // when it is configured, otherwise straight to the location.
                if (event.getAction() == KeyEvent.ACTION_UP){
                    aktualnaPozycja.setIlosc(uiInputIlosc.getText().toString());
                }
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {

                    if (uiInputNumerPartii.getVisibility() == View.VISIBLE) uiInputNumerPartii.requestFocusFromTouch();
                        else uiInputLokalizacja.requestFocusFromTouch();
                    return true;
                }
                return false;
            }
        });

        uiInputNumerPartii.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The batch has no Enter action of its own; it is only copied into the position as
                // it is typed.
                if (event.getAction() == KeyEvent.ACTION_UP){
                    aktualnaPozycja.setPartia(uiInputNumerPartii.getText().toString());
                }
                return false;
            }
        });

        // Builds the first position with document refno "0" before any order is chosen. showOrder
        // later sets its order refno.
        nowaPozycja("0");

        // The screen opens on the order list; the form stays hidden until showOrder runs.
        formView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);


        pobierzZlecenia("");
        setupSearch();
    }

    //POBRANIE LISTY ZLECEŃ
    private void pobierzZlecenia(String filterString){
        // Results arrive in onOrdersList; failures arrive as strings in onExceptionRecieved. An
        // empty filter means the unfiltered list.
        mApp.getWarehouseController().getZleceniaPz(filterString);
    }

    //CHOWANIE KLAWIATURY
    public void hideSoftKeyboard() {
        // When no view has focus, getCurrentFocus returns null; the resulting exception is
        // swallowed, so the keyboard call is simply skipped.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception ignore){}
    }

    private void setupSearch(){
        //SEARCHBAR I LISTVIEW ZLECEŃ
        searchBar.setHint(getString(R.string.wms_numer_zlecenia));
        searchBar.setTextHintColor(R.color.Gray);
        searchBar.setTextColor(R.color.DarkGray);
        searchBar.setSpeechMode(false);

        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) { if (!enabled){
                pobierzZlecenia("");
                hideSoftKeyboard();
            } }

            @Override
            public void onSearchConfirmed(CharSequence text) {
                pobierzZlecenia(String.valueOf(text));
                hideSoftKeyboard();
            }

            @Override
            public void onButtonClicked(int buttonCode) { if (buttonCode == 2){pobierzZlecenia("");} }
        });
    }

    /**
     * Both pickers are built once, with the calendar taken at creation. The production date cannot
     * be later than that day and the expiry date cannot be earlier. The limits do not move if the
     * screen stays open past midnight.
     */
    private void przygotujPickery() {
        //TWORZĘ PICKERY
        Calendar c = Calendar.getInstance();
        dataProdPicker = DatePickerDialog.newInstance(this, c.get(c.YEAR), c.get(c.MONTH), c.get(c.DAY_OF_MONTH));
        dataProdPicker.setMaxDate(c);
        dataProdPicker.setTitle("Data produkcji");
        terminWazPicker = DatePickerDialog.newInstance(this,  c.get(c.YEAR), c.get(c.MONTH), c.get(c.DAY_OF_MONTH));
        terminWazPicker.setMinDate(c);
        terminWazPicker.setTitle("Termin ważności");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        if (view.equals(dataProdPicker)){
            uiInputDataProdukcji.setText(dateFormat.format(c.getTime()));
            aktualnaPozycja.setDataProdukcji(dateFormat.format(c.getTime()));
        }
        else if (view.equals(terminWazPicker)){
            uiInputTerminWaznosci.setText(dateFormat.format(c.getTime()));
            aktualnaPozycja.setTerminWaznosci(dateFormat.format(c.getTime()));
        }
    }

    //EVENT BUS
    @Override
    public void onResume() {
        super.onResume();
        // The screen receives controller results from its first resume until it is destroyed, so
        // replies posted while it is paused are still delivered here.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

    }

    /**
     * This is the only place the subscription is removed, matching the registration in onResume.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    //PORCESY
    //ASORTEMNT
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsoDataRecieved(Asortyment aso){
        aktualnaPozycja.setAsortyment(aso);
        uiTextNazwaProd.setText(aso.getNazwa());
        uiTextIndeks.setText(aso.getIndeks());
        uiInputRodzajPalety.setVisibility(View.VISIBLE);
        uiInputRodzajPalety.setText(aso.getPaleta());
        uiInputRodzajPalety.requestFocusFromTouch();
        uiInputRodzajPalety.selectAll();
    }

    //PALETA
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPalDataRecieved(Paleta pal){
        //PRZYPISUJĘ TYP PALETY DO POZYCJI
        uiInputNumerPalety.setVisibility(View.VISIBLE);
        aktualnaPozycja.getPaleta().setTypKod(pal.getTypKod());
        aktualnaPozycja.getPaleta().setTypNazwa(pal.getTypNazwa());
        if (pal.getNumer() != null && pal.getNumer().length() > 1) {
            aktualnaPozycja.getPaleta().setNumer(pal.getNumer());
        }

        uiInputRodzajPalety.setHelperText(pal.getTypNazwa());
        uiInputRodzajPalety.setHelperTextAlwaysShown(true);

        if (aktualnaPozycja.getPaleta().getNumer() != null && aktualnaPozycja.getPaleta().getNumer().length() > 1){
            uiInputNumerPalety.setText(aktualnaPozycja.getPaleta().getNumer());
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputLokalizacja.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
            uiInputIlosc.selectAll();
        } else {
            uiInputNumerPalety.requestFocusFromTouch();
        }
    }

    //LISTA ZLECEŃ
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrdersList(final ListaDPZLE listaZlecen){

        if (listaZlecen.getListaZlecen().size() > 0) {
            StandardOrderListAdapter adapter = new StandardOrderListAdapter(getBaseContext(), listaZlecen.getListaZlecen());

            pzOrderList.setAdapter(adapter);
            pzOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        showOrder(listaZlecen.getListaZlecen().get(position));
                    }catch (Exception e){ Log.e("ERR", e.getMessage());}
                }
            });
        }
        else {
            Toast.makeText(getApplicationContext(),"Brak zleceń", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Writes the refno both into the position already created and into wybraneZlecenie, because
     * the first position was built before any order was known.
     */
    private void showOrder(DokumentDPZLE dpzle){
        aktualnaPozycja.setRefnoZlecenia(dpzle.getRefno());
        listView.setVisibility(View.GONE);
        formView.setVisibility(View.VISIBLE);
        zlecDesc1.setText(dpzle.getFirma());
        zlecDesc2.setText(dpzle.getNrDokumentu());
        uiInputEAN.requestFocus();
        wybraneZlecenie = dpzle.getRefno();
    }

    //ZAPIS POZYCJI
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPositionSavedRecieved(ResponseComment dopisanaPozycja){
        enableForm(true);
        if(dopisanaPozycja.getRefnoDokumentu().length() > 1) {
            nowaPozycja(dopisanaPozycja.getRefnoDokumentu());
            zapisanePozycje++;
            ToolbarPZW.setTitle(thisMenuItem.getTITLE() + " (" + zapisanePozycje  + ")");
        }
        else if (dopisanaPozycja.getTagKontrolka() != null){
            switch (dopisanaPozycja.getTagKontrolka()){
                case "EANASN":
                    uiInputEAN.setError(dopisanaPozycja.getTestUwagi());
                    break;
                case "RODZAJPALETY":
                    uiInputRodzajPalety.setError(dopisanaPozycja.getTestUwagi());
                    break;
                case "NUMERPALETY":
                    uiInputNumerPalety.setError(dopisanaPozycja.getTestUwagi());
                    break;
                case "LOKALIZACJA":
                    uiInputLokalizacja.setError(dopisanaPozycja.getTestUwagi());
                    break;
                case "ILOSC":
                    uiInputIlosc.setError(dopisanaPozycja.getTestUwagi());
                    break;
            }
        }
        Toast.makeText(getApplicationContext(),dopisanaPozycja.getTestUwagi(), Toast.LENGTH_LONG).show();
        if (dopisanaPozycja.getTagKontrolka() != null &&
                dopisanaPozycja.getTagKontrolka().equals("EXIT")) finish();

    }

    //BŁĘDY
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String wyjatek){
        enableForm(true);
        if (wyjatek.startsWith("Błąd pobierania zleceń.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zlec), Toast.LENGTH_SHORT).show();
            finish();
        }
        if (wyjatek.startsWith("ZLEC")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_SHORT).show();
            finish();
        }
        //ASORTYMENT
        if (wyjatek.startsWith("Błąd pobierania asortymentu.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_aso), Toast.LENGTH_SHORT).show();
            uiInputEAN.selectAll();
            uiInputEAN.setError(getString(R.string.wms_komunikat_blad_aso));
        }
        if (wyjatek.startsWith("ASO")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_aso_ean), Toast.LENGTH_SHORT).show();
            uiInputEAN.selectAll();
            uiInputEAN.setError(getString(R.string.wms_komunikat_brak_aso_ean));
        }
        //PALETY
        if (wyjatek.startsWith("Błąd pobierania palety.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_pal_kod), Toast.LENGTH_SHORT).show();
            uiInputRodzajPalety.selectAll();
            uiInputRodzajPalety.setError(getString(R.string.wms_komunikat_blad_pal_kod));
        }
        if (wyjatek.startsWith("PAL")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_pal_kod), Toast.LENGTH_SHORT).show();
            uiInputRodzajPalety.selectAll();
            uiInputRodzajPalety.setError(getString(R.string.wms_komunikat_brak_pal_kod));
        }
        //BŁĘDY ZAPISU
        if (wyjatek.startsWith("Błąd podczas wywołania metody.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show(); }
        if (wyjatek.startsWith("ZAPIS")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show(); }
    }

    //NOWA POZYCJA
    private void nowaPozycja(String refnoDokument){
        // Creates a fresh position from the menu entry's query string and the given document
        // refno, then resets every field. Quantity gets the default "1". The pallet, quantity and
        // location fields use INVISIBLE, so they keep their layout space and the form does not
        // jump while they are revealed one by one.
        aktualnaPozycja = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), refnoDokument);
        aktualnaPozycja.setRefnoZlecenia(wybraneZlecenie);
        uiInputEAN.setText("");
        uiInputRodzajPalety.setText("");
        uiInputNumerPalety.setText("");
        uiInputNumerPartii.setText("");
        uiInputDataProdukcji.setText("");
        uiInputTerminWaznosci.setText("");
        uiInputLokalizacja.setText("");
        uiTextNazwaProd.setText("...");
        uiTextIndeks.setText("...");
        uiInputRodzajPalety.setHelperText("");
        uiInputIlosc.setText("1");
        uiInputRodzajPalety.setVisibility(View.INVISIBLE);
        uiInputNumerPalety.setVisibility(View.INVISIBLE);
        uiInputIlosc.setVisibility(View.INVISIBLE);
        uiInputLokalizacja.setVisibility(View.INVISIBLE);

        // Repeats the keyword check from onCreate. Since it only ever sets VISIBLE, a field that
        // is not configured keeps the GONE state it was given there.
        if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("PARTIA"))
            uiInputNumerPartii.setVisibility(View.VISIBLE);
        if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("TERMIN"))
            uiInputTerminWaznosci.setVisibility(View.VISIBLE);
        if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("DATA"))
            uiInputDataProdukcji.setVisibility(View.VISIBLE);

        uiInputEAN.requestFocusFromTouch();
    }

    //STANY FORMULARZA
    private void enableForm(boolean state){
        // Toggles the fields that take input while a save is pending; the quantity field is not in
        // this set. Clearing errors here means every reply starts from a form with no stale error
        // marks.
        uiInputEAN.setEnabled(state);
        uiInputRodzajPalety.setEnabled(state);
        uiInputNumerPalety.setEnabled(state);
        uiInputNumerPartii.setEnabled(state);
        uiInputDataProdukcji.setEnabled(state);
        uiInputTerminWaznosci.setEnabled(state);
        uiInputLokalizacja.setEnabled(state);

        uiInputEAN.setError(null);
        uiInputRodzajPalety.setError(null);
        uiInputNumerPalety.setError(null);
        uiInputNumerPartii.setError(null);
        uiInputDataProdukcji.setError(null);
        uiInputTerminWaznosci.setError(null);
        uiInputLokalizacja.setError(null);
    }

    //ZAMKNIĘCIE
    private void askToSaveDoc(){
        try {
            // The save prompt appears only when the current position's document refno is longer
            // than five characters, which a successful save reply is expected to provide;
            // otherwise the screen just closes. Confirming sends the current, still unsaved
            // position to zapiszDokument; declining leaves the screen open.
            if (aktualnaPozycja != null && aktualnaPozycja.getRefnoDokumentu() != null && aktualnaPozycja.getRefnoDokumentu().length() > 5) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.wms_zapis_dokumentu))
                        .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //ZAPISUJE DOKUMENT
                                mApp.getWarehouseController().zapiszDokument(aktualnaPozycja);
                            }

                        })
                        .setNegativeButton(getString(R.string.alert_no), null)
                        .show();
            } else {
                finish();
            }
        } catch (Exception ignored) {
            // If building the dialog throws, the user gets a "not confirmed" toast and the screen
            // closes. If the toast itself fails, the inner catch still calls finish.
            try {
                Toast.makeText(getApplicationContext(), "Dokument nie został zatwierdzony.", Toast.LENGTH_SHORT).show();
                finish();
            }catch (Exception ignore) {finish();}
        }
    }
}
