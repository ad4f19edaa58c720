/*
 * Walks a warehouse operator through the positions of an issue order one at a time, collecting
 * location, EAN and quantity for each and sending them to the warehouse controller. Requests go
 * out through mApp.getWarehouseController(). Results come back over EventBus on the main thread,
 * only while the activity is resumed, as ListaDPZLE (positions), ListaPalet (pallet options),
 * ResponseComment (save outcome) or String (errors). The order number is asked once in a dialog
 * and reused for every reload. showPosition rebuilds dokumentMag for the current position, Enter
 * in the EAN field fetches pallet options that set its position reference, and Enter in the
 * quantity field saves it. A document number returned by the server is kept in refnoDokumentu and
 * carried into every later dokumentMag, which is what lets askToSaveDoc offer to save before
 * leaving.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardLine2Adapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.Line2Item;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.ResponseComment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Asortyment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPMAG;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPZLE;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.ListaDPZLE;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.ListaPalet;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Paleta;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WydanieIka2Activity extends AppCompatActivity {

    @BindView(R.id.Toolbar)          Toolbar Toolbar;
    @BindView(R.id.buttonPomin)      Button buttonPomin;
    @BindView(R.id.buttonPoprzednia) Button buttonPoprzednia;
    @BindView(R.id.uiInputEan)       MaterialEditText uiInputEan;
    @BindView(R.id.uiInputIlosc)     MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputLokalizacja) MaterialEditText uiInputLokalizacja;
    @BindView(R.id.orderList)        ListView orderList;

    @BindView(R.id.zlecNumerPalety)  TextView zlecNumerPalety;
    @BindView(R.id.zlecNumerPartii)  TextView zlecNumerPartii;
    @BindView(R.id.zlecDataProd)     TextView zlecDataProd;
    @BindView(R.id.zlecTerminWaz)    TextView zlecTerminWaz;
    @BindView(R.id.zlecLokalizacja)  TextView zlecLokalizacja;
    @BindView(R.id.zlecFirma)        TextView zlecFirma;
    @BindView(R.id.zlecNumer)        TextView zlecNumer;
    @BindView(R.id.asoNazwa)         TextView asoNazwa;
    @BindView(R.id.asoIndeks)        TextView asoIndeks;
    @BindView(R.id.zlecIlosc)        TextView zlecIlosc;


    private StudioSystemApp mApp;
    /**
     * Index into listaPozycji of the position on screen; Pomin raises it without limit and
     * showPosition wraps it back to 0 past the end of the list.
     */
    private int aktulanaPozycjaInt = 0;

    /**
     * Document number from the server; stays "0" until a ResponseComment brings one longer than
     * one character, and is copied into each new dokumentMag.
     */
    private String refnoDokumentu = "0";
    /**
     * Request for the position on screen, replaced on every showPosition call, so a pallet choice
     * or typed value applies only to that position; null until the first position is shown.
     */
    private DokumentDPMAG dokumentMag;
    private ArrayList<DokumentDPZLE> listaPozycji;
    private DokumentDPZLE pozycjaZlecenia;
    private MainMenuItem thisMenuItem;


    /**
     * Order number typed in the first dialog; null means it has not been asked yet.
     */
    private String orderSearch = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_standard_wzz2);
        ButterKnife.bind(this);
        mApp = (StudioSystemApp) getApplicationContext();



        // The launching intent must carry a MainMenuItem under "MENU_ITEM", otherwise the next
        // line throws; its ZAPYTANIESQL is later passed into every dokumentMag.
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra ("MENU_ITEM");
        Toolbar.setTitle(thisMenuItem.getTITLE());
        Toolbar.setSubtitle(thisMenuItem.getDESCRIPTION());

        // The save action goes to askToSaveDoc, which either asks to confirm saving the document
        // or closes the screen.
        Toolbar.inflateMenu(R.menu.menu_save_doc);
        Toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_save_doc){
                    askToSaveDoc();
                }
                return true;
            }
        });

        buttonPomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound here because showPosition wraps: with 3 positions, index 2 plus
                // one gives 3, which is shown as position 0 labelled (1/3).
                aktulanaPozycjaInt = aktulanaPozycjaInt + 1;
                showPosition(aktulanaPozycjaInt);
            }
        });

        buttonPoprzednia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first position instead of wrapping backwards.
                if (aktulanaPozycjaInt >= 1) {
                    aktulanaPozycjaInt = aktulanaPozycjaInt - 1;
                    showPosition(aktulanaPozycjaInt);
                }
            }
        });


        // Starts the order fetch; the answer arrives later through onOrderRecieved or
        // onExceptionRecieved.
        getZlecenie();
    }

    /**
     * Fetches the order positions for orderSearch, asking for the number first only while none has
     * been entered.
     */
    private void getZlecenie(){
        if (orderSearch == null) {
            pokazZapytanieZlec();
        } else {
            mApp.getWarehouseController().getZlecenieWz(orderSearch);
        }
    }

    private void pokazZapytanieZlec(){
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.elements_ika_alert_doc, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        // Not cancelable and with only an OK button, so the operator must confirm; an empty entry
        // is sent as an empty string and orderSearch stops being null, so the dialog is never
        // shown again.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                                WydanieIka2Activity.this.orderSearch = userInput.getText().toString();
                                mApp.getWarehouseController().getZlecenieWz(orderSearch);
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means results posted while the activity is
        // paused are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * The whole list is replaced, so after every save or reload display restarts at the first
     * position and aktulanaPozycjaInt is reset to match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRecieved(ListaDPZLE lista) {

        this.listaPozycji = lista.getListaZlecen();
        if (this.listaPozycji != null && this.listaPozycji.size() > 0) {
            aktulanaPozycjaInt = 0;
            showPosition(0);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_LONG).show();
            askToSaveDoc();
        }

    }

    /**
     * Handles the result of a save; enableForm(true) clears all field errors first, so only the
     * error named by this response stays shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment response) {
        enableForm(true);

        // A document number longer than one character is stored for later dokumentMag objects and
        // the order list is reloaded; otherwise the tag names the field to flag with the server's
        // message.
        if (response.getRefnoDokumentu().length() > 1) {
            this.refnoDokumentu = response.getRefnoDokumentu();
            getZlecenie();
        } else {
            if (response.getTagKontrolka() != null) {
                switch (response.getTagKontrolka()) {
                    case "LOKALIZACJA":
                        uiInputLokalizacja.setError(response.getTestUwagi());
                        break;
                    case "EANASN":
                        uiInputEan.setError(response.getTestUwagi());
                        break;
                    case "ILOSC":
                        uiInputIlosc.setError(response.getTestUwagi());
                        break;
                }
            }
        }

        Toast.makeText(getApplicationContext(), response.getTestUwagi(), Toast.LENGTH_LONG).show();

        // EXIT closes the screen; POBIERZ clears the inputs and reloads the order positions, which
        // restarts display at the first one.
        if (response.getTagKontrolka() != null && response.getTagKontrolka().equals("EXIT")){
            this.finish();
        } else if (response.getTagKontrolka() != null && response.getTagKontrolka().equals("POBIERZ")){
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputIlosc.setText("");
            getZlecenie();
        }



    }

    /**
     * The checks are independent ifs, so every prefix is tested: a failed order fetch closes the
     * screen, an empty order leads to askToSaveDoc, pallet errors flag the EAN field and save
     * errors only show a message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception){
        enableForm(true);


        if (exception.startsWith("Błąd pobierania zleceń.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zlec), Toast.LENGTH_SHORT).show();
            this.finish();
        }

        if (exception.startsWith("ZLEC")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_SHORT).show();
            askToSaveDoc();

        }

        if (exception.startsWith("Błąd pobierania palety.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_stanu), Toast.LENGTH_SHORT).show();
            // Selecting the text lets the next scan replace the rejected EAN.
            uiInputEan.selectAll();
            uiInputEan.setError(getString(R.string.wms_komunikat_blad_stanu));
        }

        if (exception.startsWith("PAL")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_stanu), Toast.LENGTH_SHORT).show();
            uiInputEan.selectAll();
            uiInputEan.setError(getString(R.string.wms_komunikat_brak_stanu));
        }

        if (exception.startsWith("Błąd podczas wywołania metody.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }

        if (exception.startsWith("ZAPIS")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Offers to save only when dokumentMag exists and its document number is longer than five
     * characters; otherwise the screen closes. Answering no keeps the screen open, and yes sends
     * the document, whose result arrives as a ResponseComment.
     */
    private void askToSaveDoc(){
        try {
            if (dokumentMag != null && dokumentMag.getRefnoDokumentu() != null && dokumentMag.getRefnoDokumentu().length() > 5) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.wms_zapis_dokumentu))
                        .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mApp.getWarehouseController().zapiszDokument(dokumentMag);

                            }
                        })
                        .setNegativeButton(getString(R.string.alert_no), null)
                        .show();
            } else {
                this.finish();
            }
        } catch (Exception e){
            try {
                Toast.makeText(getApplicationContext(), "Dokument nie został zatwierdzony.", Toast.LENGTH_SHORT).show();
                this.finish();
            } catch (Exception ex){
                this.finish();
            }
        }
    }


    /**
     * Several pallet options open a picker, exactly one is taken as the position reference
     * directly, and none flags the location field; the quantity input is shown in the first two
     * cases only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpcjeWydaniaRecieved(ListaPalet opcje){
        if (opcje.getLista().size() > 1){
            pickPaleta(opcje.getLista());
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
        } else if (opcje.getLista().size() == 1){
            dokumentMag.setRefnoPozycji(opcje.getLista().get(0).getNumer());
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
        } else {
            uiInputLokalizacja.selectAll();
            uiInputLokalizacja.requestFocusFromTouch();
            uiInputLokalizacja.setError(getString(R.string.wms_komunikat_brak_aso_lok));
        }
    }

    /**
     * Shows the pallets as a two-line list; picking one sets dokumentMag's position reference from
     * that pallet's number.
     */
    private void pickPaleta(final ArrayList<Paleta> itemsArrayList) {
        ArrayList<Line2Item> fullArrayList = new ArrayList<>();
        // A failure while reading pallets is logged and the list built so far is still used.
        try{
            for (Paleta item : itemsArrayList) {
                fullArrayList.add(new Line2Item(item.getTypNazwa(), item.getTypOpis()));
            }

        }catch(Exception e){
            Diagnostics.error("LISTA_PAL", e.getMessage());
        }

        if (fullArrayList.size() > 0) {
            StandardLine2Adapter adapter = new StandardLine2Adapter(getApplicationContext(),fullArrayList);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Wybierz:");
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dokumentMag.setRefnoPozycji(itemsArrayList.get(which).getNumer());
                    uiInputIlosc.requestFocusFromTouch();
                }
            });
            builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // A pick also dismisses the dialog, but the reference is set first, so the picker
            // reopens only after cancel or when the chosen pallet's number is null or empty,
            // forcing a choice.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if ((dokumentMag.getRefnoPozycji() == null) || (dokumentMag.getRefnoPozycji().length() <= 0)) {
                        pickPaleta(itemsArrayList);
                    }
                }
            });
            builder.show();
        } else {
            Toast.makeText(getApplicationContext(), "Brak opcji asortymentu", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Disables the three inputs while a save is in flight and re-enables them when a response or
     * error arrives; either way it clears any field errors.
     */
    private void enableForm(boolean set){
        uiInputLokalizacja.setEnabled(set);
        uiInputEan.setEnabled(set);
        uiInputIlosc.setEnabled(set);

        uiInputLokalizacja.setError(null);
        uiInputEan.setError(null);
        uiInputIlosc.setError(null);
    }



    /**
     * Does nothing while listaPozycji is null or empty; the wrap check protects against running
     * past the end.
     */
    private void showPosition(int pozycja){
        if (this.listaPozycji == null || this.listaPozycji.isEmpty()) {
            return;
        }
        if (this.listaPozycji != null && aktulanaPozycjaInt >= this.listaPozycji.size()) {
            aktulanaPozycjaInt = 0;
            pozycja = 0;
        }

        // Inputs are cleared so values typed for the previous position are not saved against this
        // one.
        uiInputEan.setText("");
        uiInputLokalizacja.setText("");
        uiInputIlosc.setText("");

        pozycjaZlecenia = this.listaPozycji.get(pozycja);

        zlecFirma.setText(this.listaPozycji.get(pozycja).getFirma());
        zlecNumer.setText(this.listaPozycji.get(pozycja).getNrDokumentu());
        asoNazwa.setText(this.listaPozycji.get(pozycja).getAsortymenNazwa());
        asoIndeks.setText(this.listaPozycji.get(pozycja).getAsortymentIndeks());
        zlecIlosc.setText(this.listaPozycji.get(pozycja).getIlosc());
        zlecNumerPalety.setText(this.listaPozycji.get(pozycja).getNumerPalety());
        zlecNumerPartii.setText(this.listaPozycji.get(pozycja).getNumerPartii());
        zlecDataProd.setText(this.listaPozycji.get(pozycja).getDataProdukcji());
        zlecTerminWaz.setText(this.listaPozycji.get(pozycja).getTerminWaznosci());
        zlecLokalizacja.setText(this.listaPozycji.get(pozycja).getLokalizacja());

        // A new request per position, tied to the menu query, the current refnoDokumentu, this
        // position and its order.
        this.dokumentMag = new DokumentDPMAG(this.thisMenuItem.getZAPYTANIESQL().toString(), this.refnoDokumentu);
        this.dokumentMag.setRefnoPozZlecenia(this.pozycjaZlecenia.getRefnoPozycja());
        this.dokumentMag.setRefnoZlecenia(this.pozycjaZlecenia.getRefno());
        this.dokumentMag.setTypDokumnetu("ZWZ_1");

        // Listeners are replaced on each call; releasing Enter in the EAN field asks for pallet
        // options for that EAN at the typed location. Returning false lets the key event continue
        // to the field.
        uiInputEan.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP){

                    mApp.getWarehouseController().getOpcjeWydania(uiInputEan.getText().toString(), uiInputLokalizacja.getText().toString());

                }
                return false;
            }
        });

        // Releasing Enter in the quantity field saves the position with whatever reference the
        // pallet step set on dokumentMag.
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP){
                    saveDoc();

                }
                return false;
            }
        });


        // The counter is one-based: index 0 of 4 positions reads (1/4).
        buttonPomin.setText(String.format("Pozycja zlecenia (%s/%d) >>", String.valueOf(aktulanaPozycjaInt+1), this.listaPozycji.size()));

        uiInputLokalizacja.requestFocusFromTouch();

    }


    /**
     * Fills dokumentMag from the three inputs and sends it; the form stays disabled until
     * onActionResponse or onExceptionRecieved re-enables it.
     */
    private void saveDoc(){
        enableForm(false);
        Asortyment asoReq = new Asortyment();
        asoReq.setEan(uiInputEan.getText().toString());

        dokumentMag.setAsortyment(asoReq);
        dokumentMag.setLokalizacja(uiInputLokalizacja.getText().toString());
        dokumentMag.setIlosc(uiInputIlosc.getText().toString());
        mApp.getWarehouseController().zapiszPozycjeWz(dokumentMag);
    }

}
