/*
 * Drives a scan-driven entry form for an inbound warehouse document, building each line item in
 * the DokumentDPMAG held by aktualnaPozycja. Key listeners on the inputs send lookups to the
 * warehouse controller: product by EAN, then pallet by type and number, and finally the save
 * request. Replies arrive later as EventBus events on the main thread, which fill the item and
 * reveal more fields. A successful save returns a document reference that seeds the next item
 * through nowaPozycja, so later items join the same document. The toolbar save action finalizes
 * the document once such a reference exists.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Mexem;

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
 * Klasa obsługująca dokument przyjęcia zewnętrznego
 */
public class PrzyjecieMexemActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.ToolbarPZW) Toolbar ToolbarPZW;              //Pasek narzędzi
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

    private StudioSystemApp mApp;                               //Klasa główna aplikacji
    private MainMenuItem thisMenuItem;                          //Wywołana opcja menu
    private DokumentDPMAG aktualnaPozycja;                      //Aktualnie edytowana pozycja
    /**
     * Counts the items confirmed by onPositionSavedRecieved in this activity instance, and is
     * shown in the toolbar title.
     */
    private int zapisanePozycje = 0;                            //Liczba zapisanych pozycji
    /**
     * Writes both picked dates as a four-digit year, then month and day, separated by dots; the
     * same string goes to the field and to the item.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl","PL"));
    /**
     * Both pickers report to the same onDateSet, which tells them apart by comparing against these
     * fields.
     */
    private DatePickerDialog dataProdPicker, terminWazPicker;

    /**
     * Metoda wykonywana podczas tworzenia aktywności
     * @param savedInstanceState - parametry zapisanej aktywności
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_standard_pzb);
        ButterKnife.bind(this);
        mApp = (StudioSystemApp) getApplicationContext();
        // The MENU_ITEM extra must be present, because its title, description, visibility rule and
        // query are read without a null check.
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");
        ToolbarPZW.setTitle(thisMenuItem.getTITLE());
        ToolbarPZW.setSubtitle(thisMenuItem.getDESCRIPTION());
        ToolbarPZW.inflateMenu(R.menu.menu_save_doc);
        ToolbarPZW.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.action_save_doc){
                    askToSaveDoc();
                }
                return true;
            }
        });
        // The optional fields are hidden first, then shown again only when their tag is a
        // substring of the visibility rule; for example, "PARTIA,DATA" shows the batch and
        // production date fields.
        uiInputDataProdukcji.setVisibility(View.GONE);
        uiInputTerminWaznosci.setVisibility(View.GONE);
        uiInputNumerPartii.setVisibility(View.GONE);
        uiInputNumerPalety.setVisibility(View.GONE);
        if(thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("PARTIA")) uiInputNumerPartii.setVisibility(View.VISIBLE);
        if(thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("TERMIN")) uiInputTerminWaznosci.setVisibility(View.VISIBLE);
        if(thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("DATA")) uiInputDataProdukcji.setVisibility(View.VISIBLE);
        // Making the date fields non-focusable means a tap reaches the click listeners that open
        // the pickers, instead of starting text entry.
        uiInputDataProdukcji.setFocusable(false);
        uiInputTerminWaznosci.setFocusable(false);
        // The pickers must exist before the date click listeners can fire.
        przygotujPickery();
        uiInputEAN.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to the release of Enter runs the lookup once per key press, not on
                // both down and up.
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
                    // The answer comes back as an Asortyment event or as an error string.
                    mApp.getWarehouseController().getAsortyment(uiInputEAN.getText().toString());
                    return true;
                }else return false;
            }
        });
        uiInputRodzajPalety.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
                    // An empty number asks only for the pallet type.
                    mApp.getWarehouseController().getPaleta(uiInputRodzajPalety.getText().toString(), "");
                    return true;
                }else return false;
            }
        });
        uiInputNumerPalety.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
                    aktualnaPozycja.getPaleta().setNumer(uiInputNumerPalety.getText().toString());
                    mApp.getWarehouseController().getPaleta(uiInputRodzajPalety.getText().toString(), uiInputNumerPalety.getText().toString());
                    return true;
                }else{
                    // Every key release copies the typed number into the item, so it is kept even
                    // if Enter is never pressed.
                    if(event.getAction() == KeyEvent.ACTION_UP){
                        aktualnaPozycja.getPaleta().setNumer(uiInputNumerPalety.getText().toString());
                    }
                    return false;
                }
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
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
                    // Enter in the location field triggers the save. The form stays disabled until
                    // the save reply or an error string calls enableForm(true).
                    aktualnaPozycja.setLokalizacja(uiInputLokalizacja.getText().toString());
                    enableForm(false);
                    mApp.getWarehouseController().zapiszPozycjeMexPz(aktualnaPozycja);
                    return true;
                }else return false;
            }
        });
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event){
                // The quantity is copied on every key release, before the Enter check, so the
                // value saved is always the latest text.
                if(event.getAction() == KeyEvent.ACTION_UP) aktualnaPozycja.setIlosc(uiInputIlosc.getText().toString());
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
                    // Enter moves focus to the batch field when it is visible, otherwise straight
                    // to location.
                    if(uiInputNumerPartii.getVisibility() == View.VISIBLE) {
                        uiInputNumerPartii.requestFocusFromTouch();
                    }else{
                        uiInputLokalizacja.requestFocusFromTouch();
                    }
                    return true;
                }else {
                    return false;
                }
            }
        });
        uiInputNumerPartii.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    // The batch is stored on each release. Returning false lets the field still
                    // process the key.
                    aktualnaPozycja.setPartia(uiInputNumerPartii.getText().toString());
                }
                return false;
            }
        });
        // The first item starts with an empty document reference, which askToSaveDoc treats as no
        // document yet.
        nowaPozycja("");
    }

    /**
     * Metoda wyświetla komunikat czy zapisać dokument i ew. zapisuje
     */
    private void askToSaveDoc() {
        try {
            // Only a reference longer than five characters counts as an existing document; for
            // example, right after start the reference is "", so the activity just closes.
            if((aktualnaPozycja != null) && (aktualnaPozycja.getRefnoDokumentu() != null) && (aktualnaPozycja.getRefnoDokumentu().length() > 5)) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.wms_zapis_dokumentu))
                        .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This only requests the save. The activity closes later, when
                                    // the reply carries the EXIT tag.
                                    mApp.getWarehouseController().zapiszDokument(aktualnaPozycja);
                            }
                        }).setNegativeButton(getString(R.string.alert_no), null).show();
            }else{
                finish();
            }
        }catch (Exception ex){
            // Any failure shows a short notice and closes the activity; the nested try makes sure
            // finish still runs if the notice itself fails.
            try {
                Toast.makeText(getApplicationContext(), "Dokument nie został zatwierdzony.", Toast.LENGTH_SHORT).show();
                finish();
            }catch (Exception ex2){
                finish();
            }
        }
    }

    /**
     * Metoda przygotowuje formularz do wprowadzenia nowej pozycji dokumentu
     * @param refnoDokumentu - numer referencyjny dokumentu
     */
    private void nowaPozycja(String refnoDokumentu){
        // The previous item object is discarded; the new one is built from the menu's query string
        // and the given document reference.
        aktualnaPozycja = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), refnoDokumentu);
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
        // The quantity defaults to 1 until a product supplies its own value.
        uiInputIlosc.setText("1");
        // INVISIBLE keeps the layout space, unlike GONE. The pallet type, quantity and location
        // fields stay hidden until a product is found.
        uiInputRodzajPalety.setVisibility(View.INVISIBLE);
        uiInputIlosc.setVisibility(View.INVISIBLE);
        uiInputLokalizacja.setVisibility(View.INVISIBLE);
        // Focus returns to the EAN field, ready for the next scan.
        uiInputEAN.requestFocusFromTouch();
    }

    /**
     * Metoda włącza lub wyłącza formularz
     * @param enableFlag - czy włączyć formularz
     */
    private void enableForm(boolean enableFlag){
        // Quantity and pallet number are neither toggled nor cleared of errors here. Errors on the
        // other fields are cleared whether the form is enabled or disabled.
        uiInputEAN.setEnabled(enableFlag);
        uiInputRodzajPalety.setEnabled(enableFlag);
        uiInputNumerPartii.setEnabled(enableFlag);
        uiInputDataProdukcji.setEnabled(enableFlag);
        uiInputTerminWaznosci.setEnabled(enableFlag);
        uiInputLokalizacja.setEnabled(enableFlag);
        uiInputEAN.setError(null);
        uiInputRodzajPalety.setError(null);
        uiInputNumerPartii.setError(null);
        uiInputDataProdukcji.setError(null);
        uiInputTerminWaznosci.setError(null);
        uiInputLokalizacja.setError(null);
    }

    /**
     * Metoda przygotowuje pickery daty na datę bieżącą
     */
    private void przygotujPickery() {
        // Both pickers open on today. The production date may not be after today, and the expiry
        // date may not be before it.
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
        // Starts from the current time and overwrites only the year, month and day. The picker's
        // month is zero-based like Calendar's, so it passes straight through.
        Calendar now = Calendar.getInstance();
        now.set(year, monthOfYear, dayOfMonth);
        // The picker identity decides which field and which item property receive the formatted
        // date.
        if(view.equals(dataProdPicker)){
            uiInputDataProdukcji.setText(dateFormat.format(now.getTime()));
            aktualnaPozycja.setDataProdukcji(dateFormat.format(now.getTime()));
        }else if(view.equals(terminWazPicker)){
            uiInputTerminWaznosci.setText(dateFormat.format(now.getTime()));
            aktualnaPozycja.setTerminWaznosci(dateFormat.format(now.getTime()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means replies are delivered only while the
        // screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Metoda wywołana gdy otrzymana zostanie pozycja asortymentu
     * @param aso - objekt asortymentu
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsoDataRecieved(Asortyment aso){
        // Fills the item and the labels from the product, prefills the quantity and pallet type,
        // and reveals the hidden fields.
        aktualnaPozycja.setAsortyment(aso);
        uiInputEAN.setError(null);
        uiTextNazwaProd.setText(aso.getNazwa());
        uiTextIndeks.setText(aso.getIndeks());
        uiInputIlosc.setText(aso.getIlosc());
        uiInputRodzajPalety.setVisibility(View.VISIBLE);
        uiInputRodzajPalety.setText(aso.getPaleta());
        uiInputIlosc.setVisibility(View.VISIBLE);
        uiInputLokalizacja.setVisibility(View.VISIBLE);
        // Applies the same visibility rule as onCreate.
        if(thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("PARTIA")) uiInputNumerPartii.setVisibility(View.VISIBLE);
        if(thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("TERMIN")) uiInputTerminWaznosci.setVisibility(View.VISIBLE);
        if(thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("DATA")) uiInputDataProdukcji.setVisibility(View.VISIBLE);
        uiInputIlosc.requestFocusFromTouch();
        // Selecting all means the next keystrokes replace the suggested quantity.
        uiInputIlosc.selectAll();
    }

    /**
     * Metoda wywołana gdy otrzymana zostanie pozycja typu palety
     * @param pal - objekt palety
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPalDataRecieved(Paleta pal){
        uiInputRodzajPalety.setError(null);
        // The type code and name are always copied. The number is taken only when the reply
        // carries one longer than one character, so a typed number is not overwritten by a blank.
        aktualnaPozycja.getPaleta().setTypKod(pal.getTypKod());
        aktualnaPozycja.getPaleta().setTypNazwa(pal.getTypNazwa());
        if((pal.getNumer() != null) && (pal.getNumer().length() > 1)) aktualnaPozycja.getPaleta().setNumer(pal.getNumer());
        uiInputRodzajPalety.setHelperText(pal.getTypNazwa());
        uiInputRodzajPalety.setHelperTextAlwaysShown(true);
        // The remaining fields appear only once the item has a pallet number of at least two
        // characters; for example, "7" alone reveals nothing.
        if((aktualnaPozycja.getPaleta().getNumer() != null) && (aktualnaPozycja.getPaleta().getNumer().length() > 1)){
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputLokalizacja.setVisibility(View.VISIBLE);
            if(thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("PARTIA")) uiInputNumerPartii.setVisibility(View.VISIBLE);
            if(thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("TERMIN")) uiInputTerminWaznosci.setVisibility(View.VISIBLE);
            if(thisMenuItem.getWARUNEKWIDOCZNOSCI().toString().contains("DATA")) uiInputDataProdukcji.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
            uiInputIlosc.selectAll();
        }
    }

    /**
     * Metoda wywołana gdy otrzymana zostanie informacja o zapisanej pozycji
     * @param dopisanaPozycja - objekt komentarza
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPositionSavedRecieved(ResponseComment dopisanaPozycja){
        // The form is re-enabled first, whether the save succeeded or failed.
        enableForm(true);
        // A reference longer than one character means the item was saved. The next item is bound
        // to that reference and the count goes into the title; for example, the third save shows
        // "Title (3)".
        if(dopisanaPozycja.getRefnoDokumentu().length() > 1){
            nowaPozycja(dopisanaPozycja.getRefnoDokumentu());
            zapisanePozycje++;
            ToolbarPZW.setTitle(thisMenuItem.getTITLE() + " (" + zapisanePozycje + ")");
        }else {
            if(dopisanaPozycja.getTagKontrolka() != null) {
                // Otherwise the tag names the field that gets the message as its error; an unknown
                // tag marks no field.
                switch (dopisanaPozycja.getTagKontrolka()) {
                    case "RODZAJPALETY":
                        uiInputRodzajPalety.setError(dopisanaPozycja.getTestUwagi());
                        break;
                    case "NUMERPALETY":
                        uiInputNumerPalety.setError(dopisanaPozycja.getTestUwagi());
                        break;
                    case "EANASN":
                        uiInputEAN.setError(dopisanaPozycja.getTestUwagi());
                        break;
                    case "LOKALIZACJA":
                        uiInputLokalizacja.setError(dopisanaPozycja.getTestUwagi());
                        break;
                    case "ILOSC":
                        uiInputIlosc.setError(dopisanaPozycja.getTestUwagi());
                        break;
                }
            }
        }
        // The server message is shown in both cases.
        Toast.makeText(getApplicationContext(), dopisanaPozycja.getTestUwagi(), Toast.LENGTH_LONG).show();
        // The EXIT tag closes the activity, which is how a finished document save ends the screen.
        if((dopisanaPozycja.getTagKontrolka() != null) && (dopisanaPozycja.getTagKontrolka().equals("EXIT"))) finish();
    }

    /**
     * Metoda wywołana gdy otrzymana zostanie informacja o błędzie podczas wywołania metody
     * @param exception - komunikat błędu
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception){
        // Each prefix check is independent, so one string could trigger more than one reaction.
        enableForm(true);
        if(exception.startsWith("Błąd pobierania asortymentu.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_aso), Toast.LENGTH_SHORT).show();
            uiInputEAN.selectAll();
            uiInputEAN.setError(getString(R.string.wms_komunikat_blad_aso));
        }
        if(exception.startsWith("ASO")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_aso_ean), Toast.LENGTH_SHORT).show();
            uiInputEAN.selectAll();
            uiInputEAN.setError(getString(R.string.wms_komunikat_brak_aso_ean));
        }
        if(exception.startsWith("Błąd pobierania palety.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_pal_kod), Toast.LENGTH_SHORT).show();
            uiInputRodzajPalety.selectAll();
            uiInputRodzajPalety.setError(getString(R.string.wms_komunikat_blad_pal_kod));
        }
        if(exception.startsWith("PAL")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_pal_kod), Toast.LENGTH_SHORT).show();
            uiInputRodzajPalety.selectAll();
            uiInputRodzajPalety.setError(getString(R.string.wms_komunikat_brak_pal_kod));
        }
        // Save failures show only a notice and mark no field.
        if(exception.startsWith("Błąd podczas wywołania metody.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }
        if(exception.startsWith("ZAPIS")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }
    }
}
