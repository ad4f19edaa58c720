/*
 * Walks a warehouse worker through the positions of an issue order, one at a time, and posts each
 * scanned issue back to the warehouse controller. onCreate asks the controller for the order list
 * according to the menu item's query code ("WZ" or "WZB"). Replies and errors come back as
 * EventBus events on the main thread: a ListaDPZLE, a ResponseComment, a ListaPalet or a String.
 * showPosition fills the labels, builds a fresh DokumentDPMAG for the shown position and wires the
 * Enter keys. In WZB, Enter on the EAN field saves at once; otherwise it first fetches pallet
 * options and the quantity field then saves. refnoDokumentu carries the server's document number
 * into every later position until askToSaveDoc closes the document or the screen finishes.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class WydanieZlecenieActivity extends AppCompatActivity {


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

    /**
     * Taken from the application context in onCreate; every server request goes through its
     * warehouse controller.
     */
    private StudioSystemApp mApp;
    /**
     * Read from the launching intent; its ZAPYTANIESQL value selects the WZ or WZB flow and
     * becomes the document type of each new DokumentDPMAG.
     */
    private MainMenuItem thisMenuItem;
    /**
     * Holds the positions from the latest ListaDPZLE. It is null until the first reply, and the
     * skip button ignores clicks while it is null.
     */
    private ArrayList<DokumentDPZLE> listaPozycji;
    /**
     * Index of the shown position; showPosition resets it to 0 once it reaches the list size.
     */
    private int aktulanaPozycjaInt = 0;
    private DokumentDPZLE pozycjaZlecenia;
    /**
     * Rebuilt for each shown position and filled in by the pallet choice and by saveDoc. It is
     * null until the first position is shown.
     */
    private DokumentDPMAG dokumentMag;
    /**
     * Stays "0" until a response carries a document number longer than one character. Each
     * DokumentDPMAG created afterwards gets that number, so later positions go into the same
     * document.
     */
    private String refnoDokumentu = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_standard_wzz);

        ButterKnife.bind(this);

        mApp = (StudioSystemApp) getApplicationContext();
        // The caller must put a MainMenuItem under "MENU_ITEM", because the toolbar setup and
        // getZlecenie both dereference it.
        this.thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");

        Toolbar.setTitle(thisMenuItem.getTITLE());
        Toolbar.setSubtitle(this.thisMenuItem.getDESCRIPTION());

        Toolbar.inflateMenu(R.menu.menu_save_doc);
        Toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // The save action may either offer to close the document or simply finish;
                // askToSaveDoc decides which.
                if (id == R.id.action_save_doc) {
                    askToSaveDoc();
                }
                return true;
            }
        });

        // Skipping only advances the index and lets showPosition wrap it. With 3 positions at
        // index 2, the click makes it 3, which showPosition turns back into 0.
        buttonPomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listaPozycji == null) {
                    return;
                }
                aktulanaPozycjaInt = aktulanaPozycjaInt + 1;
                showPosition(aktulanaPozycjaInt);
            }
        });

        // The request is answered through onOrderRecieved or onExceptionRecieved.
        getZlecenie();
    }


    private void getZlecenie(){
        // A code other than "WZ" or "WZB" sends no request, so the screen stays empty.
        if (thisMenuItem.getZAPYTANIESQL().equals("WZ")) {
            mApp.getWarehouseController().getZlecenieWz();
        } else if (thisMenuItem.getZAPYTANIESQL().equals("WZB")) {
            mApp.getWarehouseController().getZlecenieWzb();
        }
    }





    //<editor-fold desc="Bus Events">
    @Override
    public void onResume() {
        super.onResume();
        // Events are received from the first resume until the screen is destroyed, so replies
        // arriving while paused are still delivered here.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The handlers only stop receiving events here, not on pause.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces the whole list and shows its first entry. Because each successful save calls
     * getZlecenie again, this also refreshes the list with the server's current state. A null or
     * empty list means nothing is left to issue, so the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRecieved(ListaDPZLE lista) {
        listaPozycji = lista.getListaZlecen();
        if (listaPozycji != null && listaPozycji.size() > 0) {
            showPosition(0);
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment response) {
        // Re-enables the inputs locked by saveDoc and clears their errors, so this wipes old
        // errors before new ones are set.
        enableForm(true);

        // A real document number must be longer than one character, so the initial "0" never
        // counts. The response must return a non-null number, because length() is called on it.
        // After storing it, the order list is fetched again.
        if (response.getRefnoDokumentu().length() > 1) {
            refnoDokumentu = response.getRefnoDokumentu();
            dokumentMag.setRefnoDokumentu(refnoDokumentu);
            getZlecenie();
        } else if (response.getTagKontrolka() != null) {

            // The tag names the input to mark with the server's remark; tags not listed here mark
            // no field.
            switch (response.getTagKontrolka()) {
                case "ILOSC":
                    uiInputIlosc.setError(response.getTestUwagi());
                    break;
                case "EANASN":
                    uiInputEan.setError(response.getTestUwagi());
                    break;
                case "LOKALIZACJA":
                    uiInputLokalizacja.setError(response.getTestUwagi());
                    break;
            }
        }
        // The remark is shown as a toast for every response, whatever branch ran above.
        Toast.makeText(getApplicationContext(), response.getTestUwagi(), Toast.LENGTH_LONG).show();

        // "EXIT" closes the screen. "POBIERZ" clears the inputs and reloads the orders, which
        // makes onOrderRecieved show a position again.
        if (response.getTagKontrolka() != null && response.getTagKontrolka().equals("EXIT")) {
            finish();
        } else if (response.getTagKontrolka() != null && response.getTagKontrolka().equals("POBIERZ")) {
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputIlosc.setText("");
            getZlecenie();
        }
    }

    /**
     * Errors arrive as plain strings and are matched by prefix. Each check is a separate if, so
     * one message could trigger more than one branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception) {
        enableForm(true);

        if (exception.startsWith("Błąd pobierania zleceń.")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zlec), Toast.LENGTH_SHORT).show();
            finish();
        }
        // When no order remains, askToSaveDoc either offers to close an open document or finishes.
        if (exception.startsWith("ZLEC")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_SHORT).show();
            askToSaveDoc();
        }
        // Both pallet errors select and flag the EAN field so the worker can rescan straight away.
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

        // Save errors only show a toast; the form was already re-enabled at the top.
        if (exception.startsWith("Błąd podczas wywołania metody.")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }
        if (exception.startsWith("ZAPIS")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With several pallets the worker picks one in a dialog; with exactly one, its number is used
     * directly; with none, the location field is flagged. In both non-empty cases the quantity
     * field is shown so Enter there can save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpcjeWydaniaRecieved(final ListaPalet opcje) {
        if (opcje.getLista().size() > 1) {
            pickPaleta(opcje.getLista());
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
        } else if (opcje.getLista().size() == 1) {
            dokumentMag.setRefnoPozycji(((Paleta) opcje.getLista().get(0)).getNumer());
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
        } else {
            uiInputLokalizacja.selectAll();
            uiInputLokalizacja.requestFocusFromTouch();

            uiInputLokalizacja.setError(getString(R.string.wms_komunikat_brak_aso_lok));
        }
    }

    //</editor-fold>


    private void pickPaleta(final ArrayList<Paleta> itemsArrayList) {

        // Builds one two-line row per pallet, in list order. If an exception stops the loop, the
        // rows built so far are still offered and their indexes still match itemsArrayList. An
        // empty row list only shows a toast.
        ArrayList<Line2Item> adapterListItems = new ArrayList<>();
        try {
            for (Paleta T : itemsArrayList) {
                adapterListItems.add(new Line2Item(T.getTypNazwa(), T.getTypOpis()));
            }
        } catch (Exception e) {
            Diagnostics.error("LISTA_PAL", e.getMessage());
        }
        if (adapterListItems.size() > 0) {

            final StandardLine2Adapter adapter = new StandardLine2Adapter(getApplicationContext(), adapterListItems);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Wybierz:");
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // `which` is the row index, and it points to the same pallet in itemsArrayList
                    // because the rows were built in that order.
                    dokumentMag.setRefnoPozycji(itemsArrayList.get(which).getNumer());
                    uiInputIlosc.requestFocusFromTouch();
                }
            });

            // Cancel only dismisses the dialog; the dismiss listener below then reopens it while
            // no pallet is chosen.
            builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // keep asking until a pallet has been chosen
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // A null or empty position number, for example after Cancel, reopens the
                    // dialog. A chosen number ends the loop.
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
     * Passing false locks the three inputs while a save is in flight. Both true and false also
     * clear their error marks.
     */
    private void enableForm(boolean state) {
        uiInputLokalizacja.setEnabled(state);
        uiInputEan.setEnabled(state);
        uiInputIlosc.setEnabled(state);

        uiInputLokalizacja.setError(null);
        uiInputEan.setError(null);
        uiInputIlosc.setError(null);
    }

    /**
     * The wrap check uses aktulanaPozycjaInt rather than pos, and it expects listaPozycji to be
     * non-null because listaPozycji.get is called below.
     */
    private void showPosition(int pos) {
        if (listaPozycji != null && aktulanaPozycjaInt >= listaPozycji.size()) {
            aktulanaPozycjaInt = 0;
            pos = 0;
        }

        // The inputs are cleared so that values typed for the previous position are not sent for
        // this one.
        uiInputEan.setText("");
        uiInputLokalizacja.setText("");
        uiInputIlosc.setText("");

        pozycjaZlecenia = listaPozycji.get(pos);
        zlecFirma.setText(listaPozycji.get(pos).getFirma());
        zlecNumer.setText(listaPozycji.get(pos).getNrDokumentu());
        asoNazwa.setText(listaPozycji.get(pos).getAsortymenNazwa());
        asoIndeks.setText(listaPozycji.get(pos).getAsortymentIndeks());
        zlecIlosc.setText(listaPozycji.get(pos).getIlosc());
        zlecNumerPalety.setText(listaPozycji.get(pos).getNumerPalety());
        zlecNumerPartii.setText(listaPozycji.get(pos).getNumerPartii());
        zlecDataProd.setText(listaPozycji.get(pos).getDataProdukcji());
        zlecTerminWaz.setText(listaPozycji.get(pos).getTerminWaznosci());
        zlecLokalizacja.setText(listaPozycji.get(pos).getLokalizacja());

        // A new document object per position drops any pallet chosen for the previous one but
        // keeps refnoDokumentu.
        dokumentMag = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), refnoDokumentu);
        dokumentMag.setRefnoPozZlecenia(pozycjaZlecenia.getRefnoPozycja());
        dokumentMag.setRefnoZlecenia(pozycjaZlecenia.getRefno());


        // WZB needs no quantity, so the field is removed from the layout and Enter on the EAN
        // field saves with type "WZB".
        if (thisMenuItem.getZAPYTANIESQL().equals("WZB")) {
            uiInputIlosc.setVisibility(View.GONE);

            uiInputEan.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter reaches the listener on both key down and key up, so checking
                    // ACTION_UP fires once per press. Returning false still lets the field handle
                    // the key.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dokumentMag.setTypDokumnetu("WZB");
                            saveDoc();
                        }
                    }
                    return false;
                }
            });


        } else {

            // setOnKeyListener replaces the listener attached for the previous position. Enter
            // here sends the EAN and location to fetch pallet options, and onOpcjeWydaniaRecieved
            // receives the reply.
            uiInputEan.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_ENTER) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            mApp.getWarehouseController().getOpcjeWydania(uiInputEan.getText().toString(), uiInputLokalizacja.getText().toString());
                        }
                    }
                    return false;
                }
            });

            // INVISIBLE keeps the field's space in the layout until pallet options arrive. Enter
            // in the field saves with type "ZWZ".
            uiInputIlosc.setVisibility(View.INVISIBLE);
            uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dokumentMag.setTypDokumnetu("ZWZ");
                            saveDoc();
                        }
                    }
                    return false;
                }
            });
        }

        // The counter is shown 1-based. For example, index 1 of 4 positions reads "Pozycja
        // zlecenia (2/4) >>".
        buttonPomin.setText(String.format("Pozycja zlecenia (%s/%d) >>", String.valueOf(aktulanaPozycjaInt + 1), listaPozycji.size()));
        uiInputLokalizacja.requestFocusFromTouch();
    }

    /**
     * The form stays locked until onActionResponse or onExceptionRecieved re-enables it. In WZB
     * the hidden quantity field still holds what showPosition or "POBIERZ" left, an empty string.
     */
    private void saveDoc() {
        enableForm(false);
        Asortyment asortyment = new Asortyment();
        asortyment.setEan(uiInputEan.getText().toString());
        dokumentMag.setAsortyment(asortyment);

        dokumentMag.setLokalizacja(uiInputLokalizacja.getText().toString());
        dokumentMag.setIlosc(uiInputIlosc.getText().toString());
        mApp.getWarehouseController().zapiszPozycjeWz(dokumentMag);
    }

    private void askToSaveDoc() {
        try {
            // Only a document number longer than five characters counts as an open document worth
            // confirming; the initial "0" falls through to finish. Choosing No closes the dialog
            // and keeps the screen open.
            if (dokumentMag != null && dokumentMag.getRefnoDokumentu() != null && dokumentMag.getRefnoDokumentu().length() > 5) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.wms_zapis_dokumentu))
                        .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mApp.getWarehouseController().zapiszDokument(dokumentMag);
                            }
                        })
                        .setNegativeButton(getString(R.string.alert_no), null)
                        .show();
            } else {
                finish();
            }
        } catch (Exception e) {
            // Any failure while building the dialog ends the screen. The inner catch still
            // finishes even if the toast fails.
            try {
                Toast.makeText(getApplicationContext(), "Dokument nie został zatwierdzony.", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception ex) {
                finish();
            }
        }
    }
}
