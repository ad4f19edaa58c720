/*
 * Drives a warehouse issue screen that loads order positions through the app's warehouse
 * controller, shows one position at a time, and sends a line to be saved once the user has scanned
 * a location, an EAN and, outside "WZB" mode, a quantity. Requests go out through
 * mApp.getWarehouseController(), and the results come back as EventBus events handled on the main
 * thread, so the activity reacts only while it is registered between onResume and onPause. A
 * ResponseComment that carries a document refno stores that refno and reloads the order list. Each
 * position that is shown builds a fresh DokumentDPMAG with the current refno, and the later save
 * and confirm calls use that object. The menu item's query string picks the mode: "WZ" first asks
 * for an order number, while "WZB" hides the quantity field and saves as soon as Enter is pressed
 * on the EAN.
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

public class WydanieIkaActivity extends AppCompatActivity {

    @BindView(R.id.zlecFirma)
    TextView zlecFirma;
    @BindView(R.id.zlecNumer)
    TextView zlecNumer;
    @BindView(R.id.asoNazwa)
    TextView asoNazwa;
    @BindView(R.id.asoIndeks)
    TextView asoIndeks;
    @BindView(R.id.zlecIlosc)
    TextView zlecIlosc;
    @BindView(R.id.zlecNumerPalety)
    TextView zlecNumerPalety;
    @BindView(R.id.zlecNumerPartii)
    TextView zlecNumerPartii;
    @BindView(R.id.zlecDataProd)
    TextView zlecDataProd;
    @BindView(R.id.zlecTerminWaz)
    TextView zlecTerminWaz;
    @BindView(R.id.buttonWstecz)
    Button buttonWstecz;
    @BindView(R.id.buttonPomin)
    Button buttonPomin;
    @BindView(R.id.uiInputEan)
    MaterialEditText uiInputEan;
    @BindView(R.id.uiInputLokalizacja)
    MaterialEditText uiInputLokalizacja;
    @BindView(R.id.Toolbar)
    Toolbar Toolbar;
    @BindView(R.id.orderList)
    ListView orderList;
    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;
    @BindView(R.id.zlecLokalizacja)
    TextView zlecLokalizacja;

    private StudioSystemApp mApp;
    private ArrayList<DokumentDPZLE> listaPozycji;
    private MainMenuItem thisMenuItem;
    /**
     * Index into listaPozycji of the position on screen. The back and skip buttons change it
     * before calling showPosition, which wraps any index at or past the end to 0. The back button
     * is hidden at index 0, so it cannot push the index below zero.
     */
    private int aktulanaPozycjaInt = 0;
    /**
     * Passed into every new DokumentDPMAG. It is replaced only when a response carries a refno
     * longer than one character.
     */
    private String refnoDokumentu = "0";
    /**
     * The order position currently shown; showPosition copies its refnos into dokumentMag.
     */
    private DokumentDPZLE pozycjaZlecenia;
    /**
     * Rebuilt by showPosition for every position. The pallet choice, the save call and the confirm
     * prompt all read it.
     */
    private DokumentDPMAG dokumentMag;
    /**
     * Blocks a second save from a repeated Enter while saveDoc runs. saveDoc clears it again right
     * after the request has been handed to the controller.
     */
    private boolean isSave = false;
    /**
     * Order number typed into the WZ dialog. Once it is set, later reloads reuse it instead of
     * asking again.
     */
    private String orderSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_standard_wzz);
        ButterKnife.bind(this);
        mApp = (StudioSystemApp) getApplicationContext();
        // The menu item that opened this screen. It supplies the toolbar texts and the mode string
        // that getZlecenie, showPosition and the saved document type depend on.
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");

        Toolbar.setTitle(thisMenuItem.getTITLE());
        Toolbar.setSubtitle(thisMenuItem.getDESCRIPTION());
        Toolbar.inflateMenu(R.menu.menu_save_doc);
        Toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_save_doc:
                        askToSaveDoc();
                        break;
                }
                return true;
            }
        });

        buttonWstecz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aktulanaPozycjaInt--;
                showPosition(aktulanaPozycjaInt);
            }
        });

        buttonPomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aktulanaPozycjaInt++;
                showPosition(aktulanaPozycjaInt);
            }
        });
        
        // Starts loading; the list arrives later in onOrderRecieved, and no position is shown
        // before then.
        getZlecenie();
    }

    /**
     * Any mode string other than "WZ" or "WZB" loads nothing, and the screen stays empty.
     */
    private void getZlecenie() {
        if (thisMenuItem.getZAPYTANIESQL().equals("WZ")) {
            if (orderSearch == null) {
                pokazZapytanieZlec();
            } else {
                mApp.getWarehouseController().getZlecenieWz(orderSearch);
            }
        } else if (thisMenuItem.getZAPYTANIESQL().equals("WZB")) {
            mApp.getWarehouseController().getZlecenieWzb();
        }
    }

    private void pokazZapytanieZlec() {

        LayoutInflater li = LayoutInflater.from(WydanieIkaActivity.this);
        final View promptsView = li.inflate(R.layout.elements_ika_alert_doc, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        // The dialog cannot be cancelled and has only an OK button, so the text entered, even
        // empty text, is always sent as the order number.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.alert_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                                orderSearch = userInput.getText().toString();
                                mApp.getWarehouseController().getZlecenieWz(orderSearch);

                            }
                        }
                );

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so events posted while the screen is paused
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRecieved(ListaDPZLE lista) {
        listaPozycji = lista.getListaZlecen();
        // A null or empty list shows a message and goes to askToSaveDoc, which either offers to
        // confirm the document or closes the screen.
        if (listaPozycji != null && listaPozycji.size() > 0) {
            aktulanaPozycjaInt = 0;
            showPosition(0);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_LONG).show();
            askToSaveDoc();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment response) {
        // Runs first because enableForm also clears the field errors, so any error set below
        // survives.
        enableForm(true);
        // A refno longer than one character takes precedence over the field errors. For example,
        // "12345" is stored and the list is reloaded.
        if (response.getRefnoDokumentu().length() > 1) {
            refnoDokumentu = response.getRefnoDokumentu();
            getZlecenie();
        } else if (response.getTagKontrolka() != null) {
            switch (response.getTagKontrolka()) {
                case "LOKALIZACJA":
                    uiInputLokalizacja.setError(response.getTestUwagi());
                    break;
                case "ILOSC":
                    uiInputIlosc.setError(response.getTestUwagi());
                    break;
                case "EANASN":
                    uiInputEan.setError(response.getTestUwagi());
                    break;
            }
        }
        // The server's message is always shown, whichever branch ran above.
        Toast.makeText(getApplicationContext(), response.getTestUwagi(), Toast.LENGTH_LONG).show();
        if (response.getTagKontrolka() != null && (response.getTagKontrolka().equals("EXIT"))) {
            finish();
        } else if (response.getTagKontrolka() != null && (response.getTagKontrolka().equals("POBIERZ"))) {
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputIlosc.setText("");

            getZlecenie();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception) {
        // Each kind of failure is recognised only by the prefix of the message text; a message
        // matching none of the prefixes only re-enables the form.
        enableForm(true);
        if (exception.startsWith("Błąd pobierania zleceń.")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zlec), Toast.LENGTH_SHORT).show();
            finish();
        }
        // An order failure with this prefix ends the same way as an empty list: the user is
        // offered to confirm the document or the screen closes.
        if (exception.startsWith("ZLEC")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_SHORT).show();
            askToSaveDoc();
        }
        if (exception.startsWith("Błąd pobierania palety.")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_stanu), Toast.LENGTH_SHORT).show();
            uiInputEan.selectAll();
            uiInputEan.setError(getString(R.string.wms_komunikat_blad_stanu));
        }
        if (exception.startsWith("PAL")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_stanu), Toast.LENGTH_SHORT).show();
            uiInputEan.selectAll();
            uiInputEan.setError(getString(R.string.wms_komunikat_brak_stanu));
        }
        if (exception.startsWith("Błąd podczas wywołania metody.")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }

        if (exception.startsWith("ZAPIS")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }

    }

    private void askToSaveDoc() {

        try {
            // The confirm prompt appears only when the document's refno is longer than five
            // characters; otherwise the screen just closes. Choosing "No" leaves the screen open.
            if (dokumentMag != null && dokumentMag.getRefnoDokumentu() != null && dokumentMag.getRefnoDokumentu().length() > 5) {
                new AlertDialog.Builder(WydanieIkaActivity.this)
                        .setMessage(getString(R.string.wms_zapis_dokumentu))
                        .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mApp.getWarehouseController().zapiszDokument(dokumentMag);
                            }
                        })
                        .setNegativeButton(getString(R.string.alert_no), null).show();
            } else {
                finish();
            }
        } catch (Exception e) {
            try {
                Toast.makeText(getApplicationContext(), "Dokument nie został zatwierdzony.", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception ex) {
                finish();
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpcjeWydaniaRecieved(ListaPalet opcje) {
        // Several options open the picker, one option is taken directly, and none flags the
        // location field. In both success cases the quantity field becomes visible for the next
        // Enter.
        if (opcje.getLista().size() > 1) {
            pickPaleta(opcje.getLista());
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
        } else if (opcje.getLista().size() == 1) {
            // Writes into the dokumentMag built by showPosition for the current position.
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
     * Shows the pallets as two-line rows, and the row that is tapped sets the position refno on
     * dokumentMag by the same index.
     */
    private void pickPaleta(final ArrayList<Paleta> itemsArrayList) {
        ArrayList<Line2Item> listaOp = new ArrayList<>();

        try {
            for (Paleta item : itemsArrayList) {
                listaOp.add(new Line2Item(item.getTypNazwa(), item.getTypOpis()));
            }
        } catch (Exception ex) {
            Diagnostics.error("LISTA_PAL", ex.getMessage());
        }

        if (listaOp.size() > 0) {
            StandardLine2Adapter adapter = new StandardLine2Adapter(getApplicationContext(), listaOp);

            AlertDialog.Builder builder = new AlertDialog.Builder(WydanieIkaActivity.this);
            builder.setTitle("Wybierz:");

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    dokumentMag.setRefnoPozycji(itemsArrayList.get(i).getNumer());
                    uiInputIlosc.requestFocusFromTouch();
                }
            }).setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            ).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Show the picker again until a pallet has been chosen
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
     * Besides enabling or disabling the three inputs, it always wipes their error marks.
     */
    private void enableForm(boolean flag) {
        uiInputLokalizacja.setEnabled(flag);
        uiInputEan.setEnabled(flag);
        uiInputIlosc.setEnabled(flag);

        uiInputLokalizacja.setError(null);
        uiInputEan.setError(null);
        uiInputIlosc.setError(null);
    }


    /**
     * The wrap check reads the field, not ipos, so callers are expected to pass
     * aktulanaPozycjaInt. For example, with 3 positions and index 3, both are reset to 0.
     */
    private void showPosition(int ipos) {

        // Does nothing until a non-empty list is loaded; wraps past-the-end navigation to the first
        // position.
        if (listaPozycji == null || listaPozycji.isEmpty()) {
            return;
        }
        if (listaPozycji != null && aktulanaPozycjaInt >= listaPozycji.size()) {
            ipos = 0;
            aktulanaPozycjaInt = 0;
        }

        uiInputEan.setText("");
        uiInputLokalizacja.setText("");
        uiInputIlosc.setText("");

        pozycjaZlecenia = listaPozycji.get(ipos);


        zlecFirma.setText(listaPozycji.get(ipos).getFirma());
        zlecNumer.setText(listaPozycji.get(ipos).getNrDokumentu());

        asoNazwa.setText(listaPozycji.get(ipos).getAsortymenNazwa());
        asoIndeks.setText(listaPozycji.get(ipos).getAsortymentIndeks());

        zlecIlosc.setText(listaPozycji.get(ipos).getIlosc());
        zlecNumerPalety.setText(listaPozycji.get(ipos).getNumerPalety2());
        zlecNumerPartii.setText(listaPozycji.get(ipos).getNumerPartii2());
        zlecDataProd.setText(listaPozycji.get(ipos).getDataProdukcji());
        zlecTerminWaz.setText(listaPozycji.get(ipos).getTerminWaznosci());
        zlecLokalizacja.setText(listaPozycji.get(ipos).getLokalizacja());

        // A new document for each position, so any pallet chosen for the previous position is
        // discarded.
        dokumentMag = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), refnoDokumentu);
        dokumentMag.setRefnoPozZlecenia(pozycjaZlecenia.getRefnoPozycja());
        dokumentMag.setRefnoZlecenia(pozycjaZlecenia.getRefno());

        if (thisMenuItem.getZAPYTANIESQL().equals("WZB")) {
            uiInputIlosc.setVisibility(View.GONE);

            // setOnKeyListener replaces the listener set on an earlier call, so only the current
            // mode's handler is active. Returning false lets the key continue to the view's normal
            // handling.
            uiInputEan.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_UP)
                            && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                        if (!isSave) {
                            isSave = true;
                            dokumentMag.setTypDokumnetu("WZB");
                            saveDoc();
                        }

                    }
                    return false;
                }
            });
        } else {

            uiInputEan.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_UP)
                            && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // The options reply arrives in onOpcjeWydaniaRecieved, which picks the
                        // pallet and reveals the quantity field.
                        mApp.getWarehouseController().getOpcjeWydania(uiInputEan.getText().toString(),
                                uiInputLokalizacja.getText().toString());
                    }
                    return false;
                }
            });


            // Kept hidden, while still taking up its space, until the options for the scanned EAN
            // arrive.
            uiInputIlosc.setVisibility(View.INVISIBLE);
            uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_UP)
                            && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (!isSave) {
                            isSave = true;
                            // The non-WZB save path marks the line as "ZWZ".
                            dokumentMag.setTypDokumnetu("ZWZ");
                            saveDoc();
                        }

                    }
                    return false;
                }
            });
        }


        if (ipos > 0) {
            buttonWstecz.setVisibility(View.VISIBLE);
            buttonWstecz.setText("<< Wstecz");
        } else {
            buttonWstecz.setVisibility(View.GONE);
        }

        // The label is one-based. For example, index 1 of 3 positions reads "(2/3)".
        buttonPomin.setText(String.format("Pozycja zlecenia (%s/%d) >>", String.valueOf(aktulanaPozycjaInt + 1), listaPozycji.size()));

        // Focus starts at the location, the first value the flow expects before the EAN.
        uiInputLokalizacja.requestFocusFromTouch();

    }


    private void saveDoc() {
        // The form stays disabled until onActionResponse or onExceptionRecieved re-enables it.
        enableForm(false);
        Asortyment asortyment = new Asortyment();
        asortyment.setEan(uiInputEan.getText().toString());
        dokumentMag.setAsortyment(asortyment);
        dokumentMag.setLokalizacja(uiInputLokalizacja.getText().toString());
        // In WZB mode the quantity field is hidden, and showPosition has cleared it to "", so an
        // empty quantity is sent.
        dokumentMag.setIlosc(uiInputIlosc.getText().toString());
        mApp.getWarehouseController().zapiszPozycjeWz(dokumentMag);

        isSave = false;
    }
}
