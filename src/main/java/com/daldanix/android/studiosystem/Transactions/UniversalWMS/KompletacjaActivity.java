/*
 * Drives a warehouse picking screen that shows one order position at a time and turns scanned
 * input into saved document positions. onCreate asks the warehouse controller for orders; the
 * controller's replies arrive as EventBus events, handled here on the main thread: a ListaDPZLE
 * fills the position list, a ListaPalet resolves the pallet choice for a scanned EAN, a
 * ResponseComment reports a save result and a String reports an error. showPosition builds a fresh
 * DokumentDPMAG for the shown position and rewires the key listeners. Enter on EAN asks for issue
 * options, Enter on quantity runs saveDoc, and the document refno returned by the server is
 * carried into every later position until the whole document is saved.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

/**
 * Holds all screen state in fields shared by the event handlers and listeners, so the order of
 * events decides what dokumentMag and refnoDokumentu contain.
 */
public class KompletacjaActivity extends AppCompatActivity {

    @BindView(R.id.zlecFirma) TextView zlecFirma;
    @BindView(R.id.zlecNumer) TextView zlecNumer;
    @BindView(R.id.asoNazwa) TextView asoNazwa;
    @BindView(R.id.asoIndeks) TextView asoIndeks;
    @BindView(R.id.zlecIlosc) TextView zlecIlosc;
    @BindView(R.id.zlecNumerPalety) TextView zlecNumerPalety;
    @BindView(R.id.zlecNumerPartii) TextView zlecNumerPartii;
    @BindView(R.id.zlecDataProd) TextView zlecDataProd;
    @BindView(R.id.zlecTerminWaz) TextView zlecTerminWaz;
    @BindView(R.id.buttonPomin) Button buttonPomin;
    @BindView(R.id.uiInputEan) MaterialEditText uiInputEan;
    @BindView(R.id.uiInputLokalizacja) MaterialEditText uiInputLokalizacja;
    @BindView(R.id.Toolbar) Toolbar Toolbar;

    /**
     * Zero-based index of the shown position; the skip button increments it and showPosition wraps
     * it back to 0 past the end.
     */
    private int aktulanaPozycjaInt = 0;
    /**
     * Stays null until the first ListaDPZLE arrives; the skip button returns early while it is
     * null.
     */
    private ArrayList<DokumentDPZLE> listaPozycji;
    @BindView(R.id.orderList) ListView orderList;
    @BindView(R.id.uiInputIlosc) MaterialEditText uiInputIlosc;
    @BindView(R.id.zlecLokalizacja) TextView zlecLokalizacja;
    private MainMenuItem thisMenuItem;
    private StudioSystemApp mApp;
    /**
     * Set to true when the call-failure error arrives, passed to zapiszPozycjeKpl on the next
     * save, and cleared after a response that carries a document refno.
     */
    boolean isRetry = false;
    /**
     * Rebuilt by every showPosition call, so values set on it for one position never carry over to
     * the next.
     */
    private DokumentDPMAG dokumentMag;
    /**
     * Starts as "0" and is replaced only by a response refno longer than one character, so later
     * DokumentDPMAG objects join the same document.
     */
    private String refnoDokumentu = "0";
    @BindView(R.id.uiInputPaleta) MaterialEditText uiInputPaleta;
    @BindView(R.id.buttonNowaPal) Button buttonNowaPal;
    private DokumentDPZLE pozycjaZlecenia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_standard_kpl);
        ButterKnife.bind(this);
        mApp = (StudioSystemApp)getApplicationContext();

        // The MENU_ITEM extra is required here; its title and description fill the toolbar and its
        // getZAPYTANIESQL value decides whether getZlecenie requests anything.
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");
        Toolbar.setTitle(thisMenuItem.getTITLE());
        Toolbar.setSubtitle(thisMenuItem.getDESCRIPTION());
        Toolbar.inflateMenu(R.menu.menu_save_doc);

        Toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_save_doc) {
                    askToSaveDoc();
                }
                return true;
            }
        });

        buttonPomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listaPozycji == null) {
                    return;
                }
                // No bounds check is needed here because showPosition wraps the index to 0 once it
                // reaches the list size.
                aktulanaPozycjaInt++;
                showPosition(aktulanaPozycjaInt);
            }
        });

        getZlecenie();
    }

    private void getZlecenie() {
        // Only the value "KPL" sends a request; for any other value nothing is fetched and no
        // order event follows.
        if(thisMenuItem.getZAPYTANIESQL().equals("KPL")) {
            mApp.getWarehouseController().getZlecenieKpl();
        }
    }

    @Override
    public void onResume() { super.onResume(); if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this); }
    @Override
    public void onDestroy() { EventBus.getDefault().unregister(this); super.onDestroy(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRecieved(ListaDPZLE lista) {
        listaPozycji = lista.getListaZlecen();
        // A null or empty list means there is nothing to pick, so the user is told and the screen
        // closes.
        if(listaPozycji !=null&& listaPozycji.size() >0){
            showPosition(aktulanaPozycjaInt);
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment response) {
        enableForm(true);
        // A refno longer than one character is treated as a successful save, which excludes the
        // one-character starting value "0".
        if(response.getRefnoDokumentu().length() > 1){
            refnoDokumentu = response.getRefnoDokumentu();
            if(dokumentMag != null) {
                dokumentMag.setRefnoDokumentu(refnoDokumentu);
            }
            // "KONIEC" moves on to saving the whole document; any other tag reloads the order list
            // so the next position is shown.
            if(response.getTagKontrolka() != null && response.getTagKontrolka().equals("KONIEC")) {
                askToSaveDoc();
            }else {
                getZlecenie();
            }
            isRetry = false;
        }else if(response.getTagKontrolka() != null){
            switch (response.getTagKontrolka()) {
                case "ILOSC": uiInputIlosc.setError(response.getTestUwagi()); break;
                case "LOKALIZACJA": uiInputLokalizacja.setError(response.getTestUwagi()); break;
                case "EANASN": uiInputEan.setError(response.getTestUwagi()); break;
                case "PALETA":
                    uiInputPaleta.setEnabled(true);
                    buttonNowaPal.setEnabled(true);
                    uiInputPaleta.setError(response.getTestUwagi());
                    break;
            }
        }
        // The message is shown whatever the branch above, including on success.
        Toast.makeText(getApplicationContext(), response.getTestUwagi(), Toast.LENGTH_LONG).show();
        // EXIT and POBIERZ are checked after both branches, so they act whether or not the
        // response carried a refno; POBIERZ clears the three inputs before reloading orders.
        if(response.getTagKontrolka() != null && response.getTagKontrolka().equals("EXIT")){
            this.finish();
        }else if(response.getTagKontrolka() != null && response.getTagKontrolka().equals("POBIERZ")){
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputIlosc.setText("");
            getZlecenie();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String errorMessage) {
        // Re-enables the inputs that saveDoc disabled, since an error ends the pending request.
        enableForm(true);
        // Each prefix is tested with its own if rather than else-if, so a message matching more
        // than one prefix runs every matching block.
        if (errorMessage.startsWith("Błąd pobierania zleceń" + ".")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zlec), Toast.LENGTH_SHORT).show();
            this.finish();
        }
        if (errorMessage.startsWith("ZLEC")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_SHORT).show();
            // When no orders are left but a document has been started, the user is asked for a
            // location to save it; otherwise the screen closes.
            if(dokumentMag != null) {
                showInputDialog();
            }else {
                this.finish();
            }
        }
        if (errorMessage.startsWith("ASO")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_stanu), Toast.LENGTH_SHORT).show();
            uiInputEan.selectAll();
            uiInputEan.setError(getString(R.string.wms_komunikat_blad_stanu));
        }
        if (errorMessage.startsWith("PAL")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_stanu), Toast.LENGTH_SHORT).show();
            uiInputEan.selectAll();
            uiInputEan.setError(getString(R.string.wms_komunikat_brak_stanu));
        }
        // After a failed call, the next saveDoc passes isRetry as true to the controller.
        if (errorMessage.startsWith("Błąd podczas wywołania metody" + ".")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
            isRetry = true;
        }
        if (errorMessage.startsWith("ZAPIS")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }
    }

    private void askToSaveDoc() {
        try {
            // Only a refno longer than five characters counts as a started document; with the
            // starting value "0" the screen simply closes without asking.
            if (dokumentMag != null && dokumentMag.getRefnoDokumentu() != null && dokumentMag.getRefnoDokumentu().length() > 5) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.wms_zapis_dokumentu))
                    .setPositiveButton(getString(R.string.alert_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showInputDialog();
                                }
                            })
                    .setNegativeButton(getString(R.string.alert_no), null)
                    .show();
            }else {
                this.finish();
            }
        }catch (Exception ex) {
            try{
                Toast.makeText(getApplicationContext(), "Dokument nie został zatwierdzony.", Toast.LENGTH_SHORT).show();
                this.finish();
            }catch (Exception ex1){
                this.finish();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the save button, which puts the typed
     * location on dokumentMag and sends the document to zapiszDokumentKpl. Both callers reach this
     * only when dokumentMag is non-null, and the result comes back through onActionResponse or
     * onExceptionRecieved.
     */
    protected void showInputDialog() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View promptView = layoutInflaterAndroid.inflate(R.layout.dialog_input_1, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        final MaterialEditText uiInputFiled = (MaterialEditText) promptView.findViewById(R.id.uiInputFiled);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Zapisz", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dokumentMag.setLokalizacja(uiInputFiled.getText().toString());
                        mApp.getWarehouseController().zapiszDokumentKpl(dokumentMag);
                    }
        });
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpcjeWydaniaRecieved(ListaPalet lista) {
        // With several pallets the user must pick one; with exactly one its number is used
        // directly; with none the location field is marked, because the scanned item was not found
        // there.
        if (lista.getLista().size() > 1) {
            pickPaleta(lista.getLista());
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
        } else if (lista.getLista().size() == 1) {
            // The quantity field stays invisible until this point, so a quantity can only be
            // entered once a position refno is set.
            dokumentMag.setRefnoPozycji(lista.getLista().get(0).getNumer());
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
        } else {
            uiInputLokalizacja.selectAll();
            uiInputLokalizacja.requestFocusFromTouch();
            uiInputLokalizacja.setError(getString(R.string.wms_komunikat_brak_aso_lok));
        }
    }

    /**
     * Shows the pallets as a two-line list and stores the chosen pallet's number as the position
     * refno. If building an item throws, the error is logged and only the items built so far are
     * offered.
     */
    private void pickPaleta(final ArrayList<Paleta> itemsArrayList) {
        ArrayList<Line2Item> listaOpcje = new ArrayList<>();
        try {
            for (Paleta item : itemsArrayList) {
                listaOpcje.add(new Line2Item(item.getTypNazwa(), item.getTypOpis()));
            }
        } catch (Exception e) {
            Diagnostics.error("LISTA_PAL", e.getMessage());
        }
        if (listaOpcje.size() > 0) {
            StandardLine2Adapter adapter_1 = new StandardLine2Adapter(getApplicationContext(), listaOpcje);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Wybierz:");
            // this is the adapter that contains your data
            builder.setAdapter(adapter_1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The list index matches itemsArrayList because the adapter items were built
                    // from it in the same order.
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

            // Cancelling or dismissing without a choice reopens the picker, so the dialog keeps
            // coming back until a pallet with a non-empty number is chosen.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dokumentMag.getRefnoPozycji() == null || dokumentMag.getRefnoPozycji().length() <= 0) {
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
     * Besides the enabled state, each call clears the errors on the three inputs, so old errors
     * disappear when a response arrives.
     */
    private void enableForm(boolean enabled){
        uiInputLokalizacja.setEnabled(enabled);
        uiInputEan.setEnabled(enabled);
        uiInputIlosc.setEnabled(enabled);
        uiInputLokalizacja.setError(null);
        uiInputEan.setError(null);
        uiInputIlosc.setError(null);
    }

    private void showPosition(int askForPositionInt) {
        // The wrap test reads the field rather than the parameter; every caller passes the field,
        // so both hold the same value. With 3 positions and index 3, both become 0 and the first
        // position is shown again.
        if(listaPozycji !=null && aktulanaPozycjaInt >= listaPozycji.size()){
            aktulanaPozycjaInt = 0;
            askForPositionInt = 0;
        }
        uiInputEan.setText("");
        uiInputLokalizacja.setText("");
        uiInputIlosc.setText("");
        // listaPozycji must be non-null here; the skip button and onOrderRecieved both check this
        // before calling.
        pozycjaZlecenia = listaPozycji.get(askForPositionInt);

        zlecFirma.setText(listaPozycji.get(askForPositionInt).getFirma());
        zlecNumer.setText(listaPozycji.get(askForPositionInt).getNrDokumentu());
        asoNazwa.setText(listaPozycji.get(askForPositionInt).getAsortymenNazwa());
        asoIndeks.setText(listaPozycji.get(askForPositionInt).getAsortymentIndeks());
        zlecIlosc.setText(listaPozycji.get(askForPositionInt).getIlosc());
        zlecNumerPalety.setText(listaPozycji.get(askForPositionInt).getNumerPalety());
        zlecNumerPartii.setText(listaPozycji.get(askForPositionInt).getNumerPartii());
        zlecDataProd.setText(listaPozycji.get(askForPositionInt).getDataProdukcji());
        zlecTerminWaz.setText(listaPozycji.get(askForPositionInt).getTerminWaznosci());
        zlecLokalizacja.setText(listaPozycji.get(askForPositionInt).getLokalizacja());

        // Each position gets a new document object, but passing refnoDokumentu ties it to the
        // document already opened on the server.
        dokumentMag = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), refnoDokumentu);
        dokumentMag.setRefnoPozZlecenia(pozycjaZlecenia.getRefnoPozycja());
        dokumentMag.setRefnoZlecenia(pozycjaZlecenia.getRefno());

        // setOnKeyListener replaces any earlier listener, so rewiring on every position leaves one
        // listener per field.
        uiInputEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP sends one request per Enter press instead of one for
                // key down and one for key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    mApp.getWarehouseController().getOpcjeWydania(uiInputEan.getText().toString(),uiInputLokalizacja.getText().toString());
                }
                return false;
            }
        });

        // The quantity field is hidden again for each new position until onOpcjeWydaniaRecieved
        // resolves a pallet.
        uiInputIlosc.setVisibility(View.INVISIBLE);
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    saveDoc();
                }
                return false;
            }
        });

        uiInputPaleta.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Disabling the field fixes the pallet for the following positions until the
                    // new-pallet button reopens it; returning true consumes the Enter key.
                    uiInputPaleta.setEnabled(false);
                    dokumentMag.setPaleta(new Paleta(uiInputPaleta.getText().toString()));
                    buttonNowaPal.setEnabled(true);
                    uiInputLokalizacja.requestFocusFromTouch();
                    return true;
                }
                return false;
            }
        });
        buttonNowaPal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiInputPaleta.setEnabled(true);
                uiInputPaleta.setText("");
                uiInputPaleta.requestFocusFromTouch();
            }
        });

        // Shows a one-based counter: index 0 of a 4-position list shows "(1/4)".
        buttonPomin.setText(String.format("Pozycja zlecenia (%s/%d) >>", String.valueOf(aktulanaPozycjaInt + 1), listaPozycji.size()));

        // Focus goes to the pallet field while it is still open, so a pallet is entered before the
        // location.
        if(uiInputPaleta.isEnabled()){
            uiInputPaleta.requestFocusFromTouch();
        }else {
            uiInputLokalizacja.requestFocusFromTouch();
        }
    }

    /**
     * Disables the form until a response or error event re-enables it, then copies EAN, location,
     * quantity and pallet text onto dokumentMag and sends the position to zapiszPozycjeKpl.
     */
    private void saveDoc() {
        enableForm(false);
        Asortyment asoFromEan = new Asortyment();
        asoFromEan.setEan(uiInputEan.getText().toString());
        dokumentMag.setAsortyment(asoFromEan);
        dokumentMag.setLokalizacja(uiInputLokalizacja.getText().toString());
        dokumentMag.setIlosc(uiInputIlosc.getText().toString());
        // The pallet is rebuilt from the field text on every save, replacing the one set when
        // Enter was pressed in the pallet field.
        dokumentMag.setPaleta(new Paleta(uiInputPaleta.getText().toString()));
        mApp.getWarehouseController().zapiszPozycjeKpl(dokumentMag, isRetry);
    }

}
