/*
 * Drives a scan-by-scan goods-receipt screen: each position starts from an EAN, moves through
 * pallet type and number, quantity, optional batch and dates, and ends with a location whose Enter
 * key sends the position to the warehouse controller. Requests go out through
 * mApp.getWarehouseController(), and their answers come back as EventBus events (Asortyment,
 * Paleta, ResponseComment, String) handled on the main thread, each revealing or focusing the next
 * field. aktualnaPozycja is the single record that key listeners, date callbacks and event
 * handlers all fill in. After a save reply carrying a document reference, nowaPozycja replaces it
 * with a fresh record tied to that reference and clears the form.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.ResponseComment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Asortyment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPMAG;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Paleta;
import com.daldanix.android.studiosystem.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the OnDateSetListener for both date pickers, so onDateSet tells them apart by instance.
 */
public class PrzyjecieActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {


    @BindView(R.id.ToolbarPZW) Toolbar ToolbarPZW;
    @BindView(R.id.uiInputEAN) MaterialEditText uiInputEAN;
    @BindView(R.id.uiTextNazwaProd) TextView uiTextNazwaProd;
    @BindView(R.id.uiTextIndeks) TextView uiTextIndeks;
    @BindView(R.id.uiInputRodzajPalety) MaterialEditText uiInputRodzajPalety;
    @BindView(R.id.uiInputNumerPalety) MaterialEditText uiInputNumerPalety;
    @BindView(R.id.uiInputIlosc) MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputNumerPartii) MaterialEditText uiInputNumerPartii;
    @BindView(R.id.uiInputDataProdukcji) MaterialEditText uiInputDataProdukcji;
    @BindView(R.id.uiInputTerminWaznosci) MaterialEditText uiInputTerminWaznosci;
    @BindView(R.id.uiInputLokalizacja) MaterialEditText uiInputLokalizacja;


    /**
     * The position being built, read and written by nearly every handler; nowaPozycja sets it at
     * the end of onCreate, before any listener or event can reach it.
     */
    private DokumentDPMAG aktualnaPozycja;
    /**
     * Menu entry passed in the intent: its WARUNEKWIDOCZNOSCI text chooses the optional fields,
     * its ZAPYTANIESQL seeds each new DokumentDPMAG, and its title heads the toolbar.
     */
    private MainMenuItem thisMenuItem;
    private StudioSystemApp mApp;
    private DatePickerDialog dataProdPicker, terminWazPicker;
    /**
     * Year, month and day are zero-padded and dot-separated; the same string is shown in the field
     * and stored on the position.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));
    /**
     * Count of positions saved on this screen, shown as "TITLE (n)"; it grows only on a save reply
     * that carries a document reference.
     */
    private int zapisanePozycje = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_standard_pzb);
        ButterKnife.bind(this);
        mApp = (StudioSystemApp) getApplicationContext();

        // Pobierz referencję obecnego menu.
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");
        ToolbarPZW.setTitle(thisMenuItem.getTITLE());
        ToolbarPZW.setSubtitle(thisMenuItem.getDESCRIPTION());
        ToolbarPZW.inflateMenu(R.menu.menu_save_doc);
        // The listener returns true for every item, so all toolbar clicks are consumed, but only
        // the save action does anything.
        ToolbarPZW.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_save_doc){
                    askToSaveDoc();
                }
                return true;
            }
        });

        // All three optional fields are hidden first and then shown by substring match, so a
        // condition text containing both "PARTIA" and "TERMIN" shows batch and expiry but not
        // production date.
        uiInputDataProdukcji.setVisibility(View.GONE);
        uiInputTerminWaznosci.setVisibility(View.GONE);
        uiInputNumerPartii.setVisibility(View.GONE);
        if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("PARTIA"))
            uiInputNumerPartii.setVisibility(View.VISIBLE);
        if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("TERMIN"))
            uiInputTerminWaznosci.setVisibility(View.VISIBLE);
        if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("DATA"))
            uiInputDataProdukcji.setVisibility(View.VISIBLE);

        // Pola dat wypełniane tylko z kalendarza, bez klawiatury.
        uiInputDataProdukcji.setFocusable(false);
        uiInputTerminWaznosci.setFocusable(false);

        // Przygotuj dodatkowe funkcje
        przygotujPickery();

        // Obsługa zdarzeń
        uiInputEAN.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP){
                    mApp.getWarehouseController().getAsortyment(uiInputEAN.getText().toString());
                    return true;
                }
                return false;
            }
        });
        uiInputRodzajPalety.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP){
                    // Looks up the pallet type with an empty number, so the pallet number can come
                    // from the reply itself.
                    mApp.getWarehouseController().getPaleta(uiInputRodzajPalety.getText().toString(), "");
                    return true;
                }
                return false;
            }
        });
        uiInputNumerPalety.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP){
                    // The typed number goes onto the pallet before the lookup, so
                    // onPalDataRecieved still has it when the reply carries no number of its own.
                    aktualnaPozycja.getPaleta().setNumer(uiInputNumerPalety.getText().toString());
                    mApp.getWarehouseController().getPaleta(uiInputRodzajPalety.getText().toString(), uiInputNumerPalety.getText().toString());
                    return true;
                }
                // Any other key-up also copies the number, keeping the pallet in step with what is
                // typed.
                if (event.getAction() == KeyEvent.ACTION_UP){
                    aktualnaPozycja.getPaleta().setNumer(uiInputNumerPalety.getText().toString());
                }
                return false;
            }
        });
        uiInputTerminWaznosci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminWazPicker.show(getFragmentManager(), "Termin ważności");
            }
        });
        uiInputDataProdukcji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataProdPicker.show(getFragmentManager(), "Data produkcji");
            }
        });
        uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Location Enter stores the location, locks the form against edits while the save
                // is pending and sends the position; onPositionSavedRecieved or
                // onExceptionRecieved unlocks it.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP){
                    aktualnaPozycja.setLokalizacja(uiInputLokalizacja.getText().toString());
                    enableForm(false);
                    mApp.getWarehouseController().zapiszPozycjePz(aktualnaPozycja);
                    return true;
                }
                return false;
            }
        });
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Quantity is stored as text on every key-up, Enter included, so the value is
                // current before focus moves on.
                if (event.getAction() == KeyEvent.ACTION_UP){
                    aktualnaPozycja.setIlosc(uiInputIlosc.getText().toString());
                }
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    // Enter jumps to batch when it is shown, otherwise straight to location; the
                    // date fields are not focusable, so they are never part of this chain.
                    if (uiInputNumerPartii.getVisibility() == View.VISIBLE)
                        uiInputNumerPartii.requestFocusFromTouch();
                    else uiInputLokalizacja.requestFocusFromTouch();
                    return true;
                }
                return false;
            }
        });
        uiInputNumerPartii.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false always, so Enter is not consumed and focus is not moved from here.
                if (event.getAction() == KeyEvent.ACTION_UP)
                    aktualnaPozycja.setPartia(uiInputNumerPartii.getText().toString());
                return false;
            }
        });

        // Przygotuj nową pozycję
        nowaPozycja("");
    }

    /**
     * Asks to close the document only when a reference longer than 5 characters exists, since only
     * then has a position been saved; otherwise the screen just closes. Any exception shows a
     * short notice and closes the screen, and the inner catch still closes it if the notice itself
     * fails.
     */
    private void askToSaveDoc() {
        try {
            if (aktualnaPozycja != null
                    && aktualnaPozycja.getRefnoDokumentu() != null
                    && aktualnaPozycja.getRefnoDokumentu().length() > 5) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.wms_zapis_dokumentu)).setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mApp.getWarehouseController().zapiszDokument(aktualnaPozycja);
                    }
                }).setNegativeButton(getString(R.string.alert_no), null).show();
            } else finish();
        } catch (Exception e) {
            try {
                Toast.makeText(getApplicationContext(), "Dokument nie został zatwierdzony.", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e1) {
                finish();
            }
        }
    }

    /**
     * The empty reference passed from onCreate starts a position with no document yet; later calls
     * pass the reference from the save reply, so every further position joins the same document.
     */
    private void nowaPozycja(String refnoDokument) {
        aktualnaPozycja = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), refnoDokument);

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
        // Quantity defaults to 1 for each new position.
        uiInputIlosc.setText("1");
        // INVISIBLE keeps layout space while pallet, number, quantity and location wait for the
        // lookups to reveal them; the optional batch and date fields keep the visibility onCreate
        // gave them.
        uiInputRodzajPalety.setVisibility(View.INVISIBLE);
        uiInputNumerPalety.setVisibility(View.INVISIBLE);
        uiInputIlosc.setVisibility(View.INVISIBLE);
        uiInputLokalizacja.setVisibility(View.INVISIBLE);

        // Przejdź do EAN
        uiInputEAN.requestFocusFromTouch();
    }
    /**
     * Besides toggling the inputs, this clears the error marks on all seven, so marks from the
     * previous attempt vanish; onPositionSavedRecieved calls it before setting any fresh mark.
     */
    private void enableForm(boolean state){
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

    /**
     * Both pickers open on today; production date cannot be later than today and expiry cannot be
     * earlier.
     */
    private void przygotujPickery(){
        Calendar now = Calendar.getInstance();

        dataProdPicker = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dataProdPicker.setMaxDate(now);
        dataProdPicker.setTitle("Data produkcji");

        terminWazPicker = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        terminWazPicker.setMinDate(now);
        terminWazPicker.setTitle("Termin ważności");
    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are set, so the current time of day stays in the calendar but
        // the format drops it; monthOfYear is zero-based, like Calendar.MONTH, so it is passed
        // unchanged.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(year, monthOfYear, dayOfMonth);

        if (view.equals(dataProdPicker)){
            uiInputDataProdukcji.setText(dateFormat.format(selectedDate.getTime()));
            aktualnaPozycja.setDataProdukcji(dateFormat.format(selectedDate.getTime()));
        } else if (view.equals(terminWazPicker)){
            uiInputTerminWaznosci.setText(dateFormat.format(selectedDate.getTime()));
            aktualnaPozycja.setTerminWaznosci(dateFormat.format(selectedDate.getTime()));
        }
    }

    /* Obsługa zdarzeń - EventBus (GreenRobot) */
    @Override
    public void onResume(){
        super.onResume();
        // Registered from the first resume until the screen is destroyed, so results that arrive
        // while it is paused are still delivered here.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy(){
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the product, shows its name and index, then reveals pallet type prefilled with the
     * product's pallet and selects it, so a new scan replaces it or Enter accepts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsoDataRecieved(Asortyment aso) {
        aktualnaPozycja.setAsortyment(aso);

        uiInputEAN.setError(null);
        uiTextNazwaProd.setText(aso.getNazwa());
        uiTextIndeks.setText(aso.getIndeks());

        uiInputRodzajPalety.setVisibility(View.VISIBLE);
        uiInputRodzajPalety.setText(aso.getPaleta());
        uiInputRodzajPalety.requestFocusFromTouch();
        uiInputRodzajPalety.selectAll();
    }
    /**
     * Copies type code and name into the current pallet, and takes the reply's number only when it
     * is longer than one character, otherwise keeping the typed one. If the pallet then has a
     * number longer than one character, quantity, location and the chosen optional fields appear
     * and quantity gets focus; otherwise focus goes to the number field, e.g. after a type-only
     * lookup with an empty number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPalDataRecieved(Paleta pal){
        uiInputNumerPalety.setVisibility(View.VISIBLE);
        uiInputNumerPalety.setError(null);
        uiInputRodzajPalety.setError(null);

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
            if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("PARTIA"))
                uiInputNumerPartii.setVisibility(View.VISIBLE);
            if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("TERMIN"))
                uiInputTerminWaznosci.setVisibility(View.VISIBLE);
            if (thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("DATA"))
                uiInputDataProdukcji.setVisibility(View.VISIBLE);

            uiInputIlosc.requestFocusFromTouch();
            uiInputIlosc.selectAll();
        } else uiInputNumerPalety.requestFocusFromTouch();

    }
    /**
     * A reference longer than one character means success: a new position starts on that reference
     * and the counter grows. Otherwise the tag names the field to mark with the message, and
     * unknown tags mark nothing. The message is shown in every case, and the tag "EXIT" then
     * closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPositionSavedRecieved(ResponseComment dopisanaPozycja){
        // Odblokuj kontrolki
        enableForm(true);
        // Wywołaj nową pozycję
        if (dopisanaPozycja.getRefnoDokumentu().length() > 1) {
            nowaPozycja(dopisanaPozycja.getRefnoDokumentu());
            zapisanePozycje++;
            ToolbarPZW.setTitle(thisMenuItem.getTITLE() + " (" + zapisanePozycje + ")");
        }
        // Chyba że mamy błąd
        else {
            // The null check must stay, since a switch on a null String throws
            // NullPointerException.
            if (dopisanaPozycja.getTagKontrolka() != null)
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
        // Pokaż komunikat z odpowiedzi
        Toast.makeText(getApplicationContext(), dopisanaPozycja.getTestUwagi(), Toast.LENGTH_LONG).show();
        if (dopisanaPozycja.getTagKontrolka() != null && dopisanaPozycja.getTagKontrolka().equals("EXIT")) finish();
    }
    /**
     * Every String posted on the bus lands here. Each prefix check is independent, so a message
     * matching none only unlocks the form; product errors mark the EAN field, pallet errors the
     * pallet-type field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String komunikat){
        enableForm(true);
        if (komunikat.startsWith("Błąd pobierania asortymentu.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_aso), Toast.LENGTH_SHORT).show();
            uiInputEAN.selectAll();
            uiInputEAN.setError(getString(R.string.wms_komunikat_blad_aso));
        }
        if (komunikat.startsWith("ASO")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_aso_ean), Toast.LENGTH_SHORT).show();
            uiInputEAN.selectAll();
            uiInputEAN.setError(getString(R.string.wms_komunikat_brak_aso_ean));
        }
        if (komunikat.startsWith("Błąd pobierania palety.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_pal_kod), Toast.LENGTH_SHORT).show();
            uiInputRodzajPalety.selectAll();
            uiInputRodzajPalety.setError(getString(R.string.wms_komunikat_blad_pal_kod));
        }
        if (komunikat.startsWith("PAL")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_pal_kod), Toast.LENGTH_SHORT).show();
            uiInputRodzajPalety.selectAll();
            uiInputRodzajPalety.setError(getString(R.string.wms_komunikat_brak_pal_kod));
        }
        // Save errors only show a notice, because the position's fields are still filled and can
        // be resent from location.
        if (komunikat.startsWith("Błąd podczas wywołania metody.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }
        if (komunikat.startsWith("ZAPIS")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }
    }
}
