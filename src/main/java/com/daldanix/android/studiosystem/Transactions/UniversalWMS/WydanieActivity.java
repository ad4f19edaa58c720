/*
 * Drives a scan-based stock issue screen: the operator scans an EAN, then a location, then enters
 * a quantity. Each Enter key release sends a request through the application's warehouse
 * controller, and replies come back as EventBus events on the main thread. An Asortyment reveals
 * the location field, and a ListaPalet picks the position to issue from. A ResponseComment either
 * resets the form for the next line or marks the field at fault, and a String carries errors that
 * are matched by prefix. Every step writes into one shared DokumentDPMAG, which is replaced by a
 * fresh one carrying the server's document refno after each saved line.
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
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardLine2Adapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.Line2Item;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.ResponseComment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Asortyment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPMAG;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.ListaPalet;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Paleta;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WydanieActivity extends AppCompatActivity {
    @BindView(R.id.ToolbarPZW)
    Toolbar Toolbar;

    @BindView(R.id.uiInputEAN)
    MaterialEditText uiInputEan;

    @BindView(R.id.uiTextNazwaProd)
    TextView uiTextNazwaProd;

    @BindView(R.id.uiTextIndeks)
    TextView uiTextIndeks;

    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;

    @BindView(R.id.uiInputLokalizacja)
    MaterialEditText uiInputLokalizacja;


    private StudioSystemApp mApp;
    private MainMenuItem thisMenuItem;
    /**
     * Starts as "0" and is overwritten only by the refno of a successful ResponseComment; every
     * new DokumentDPMAG is built with its current value.
     */
    private String refnoDokumentu = "0"; //tu przechowuje yniikalny refno aktualnie tworzonego dokumentu.

    /**
     * Shared by all handlers: the asortyment, position refno, location and quantity are set on it
     * step by step before saveDoc sends it.
     */
    private DokumentDPMAG dokumentMag;

    /**
     * Count of lines confirmed in this session, shown in brackets after the toolbar title, e.g.
     * "Title (3)" after three successful saves.
     */
    private int zapisanePozycje = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_standard_wzb);
        ButterKnife.bind(this);
        mApp = (StudioSystemApp) getApplicationContext();

        // The launching intent must supply a MainMenuItem under MENU_ITEM, because the title,
        // description and the ZAPYTANIESQL value for every document come from it; without it, the
        // next line throws a NullPointerException.
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");

        Toolbar.setTitle(thisMenuItem.getTITLE());

            Toolbar.setSubtitle(thisMenuItem.getDESCRIPTION());
            Toolbar.inflateMenu(R.menu.menu_save_doc);
            Toolbar.setOnMenuItemClickListener(new androidx.appcompat.widget.Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.action_save_doc) {
                        askToSaveDoc();
                    }

                    // Returning true marks every toolbar menu click as handled, not just the save
                    // action.
                    return true;
                }
            });


            // Only the Enter release triggers the lookup, so one key press sends one request;
            // returning false leaves normal key handling to the field.
            uiInputEan.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)
                            && (event.getAction() == KeyEvent.ACTION_UP)) {
                        //W tym miejscu rozpoczne porszukiwanie asortymentu
                        mApp.getWarehouseController().getAsortyment(uiInputEan.getText().toString());
                    }
                    return false;
                }
            });

            // Asks for issue options for the scanned EAN at the typed location; a ListaPalet reply
            // is handled by onOpcjeWydaniaRecieved.
            uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)
                            && (event.getAction() == KeyEvent.ACTION_UP)) {
                        //W tym miejscu pobieram opcje wydania dla asortymentu i lokalizacji
                        mApp.getWarehouseController().getOpcjeWydania(uiInputEan.getText().toString(), uiInputLokalizacja.getText().toString());
                    }
                    return false;
                }
            });

            // Enter on the quantity field saves the current line with whatever location and
            // quantity text the fields hold at that moment.
            uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)
                            && (event.getAction() == KeyEvent.ACTION_UP)) {
                        saveDoc();
                    }
                    return false;
                }
            });



            // Both fields stay hidden until the step before them succeeds: location appears after
            // an Asortyment arrives, and quantity after issue options are received.
            uiInputIlosc.setVisibility(View.INVISIBLE);
            uiInputLokalizacja.setVisibility(View.INVISIBLE);

            //ustawiam focus na input EAN
            uiInputEan.requestFocusFromTouch();

            // The first document carries refno "0", and askToSaveDoc treats that as nothing to
            // confirm because it is at most five characters long.
            dokumentMag = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), refnoDokumentu);


    }

    /**
     * Branches on the option count. With two or more, the operator picks one in a dialog. With
     * exactly one, its Numer becomes the position refno directly. With none, the location is
     * selected and marked with an error so a new one can be scanned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpcjeWydaniaRecieved(ListaPalet opcje){
        if(opcje.getLista().size()>1){
            pickPaleta(opcje.getLista());
            // Quantity is shown while the dialog is still open; the dialog's dismiss handler keeps
            // reopening it until a position refno is set.
            uiInputIlosc.setVisibility(View.VISIBLE);
            uiInputIlosc.requestFocusFromTouch();
        }else {
            if (opcje.getLista().size() == 1) {
                dokumentMag.setRefnoPozycji(opcje.getLista().get(0).getNumer());
                uiInputIlosc.setVisibility(View.VISIBLE);
                uiInputIlosc.requestFocusFromTouch();
            } else {
                uiInputLokalizacja.selectAll();
                uiInputLokalizacja.requestFocusFromTouch();
                uiInputLokalizacja.setError(getString( R.string.wms_komunikat_brak_aso_lok));
            }
        }
    }

    /**
     * Closes the screen at once when there is no document, or its refno is null or at most five
     * characters long (e.g. "0"). Otherwise it asks for confirmation and, on yes, sends the whole
     * document to zapiszDokument, leaving the screen open for the reply.
     */
    private void askToSaveDoc(){
        try{
            if(dokumentMag !=null) {
                if (dokumentMag.getRefnoDokumentu()==null || dokumentMag.getRefnoDokumentu().length()<=5) {
                    finish();
                } else {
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
                }
            }else{
                finish();
            }
        }catch (Exception ex){
            // Any exception while deciding or showing the dialog still closes the screen, after a
            // short toast if one can be shown.
            try{
                Toast.makeText(getApplicationContext(),"Dokument nie został zatwierdzony.",Toast.LENGTH_SHORT).show();
                finish();

            }catch (Exception e){
                finish();
            }
        }
    }

    /**
     * Builds one two-line row per pallet from its type name and description and offers them as a
     * choice. The chosen row index is used to look up the pallet in itemsArrayList, so the rows
     * must stay in the list's order.
     */
    private void pickPaleta(final ArrayList<Paleta> itemsArrayList) {
        ArrayList<Line2Item> items = new ArrayList<>();
        try{
            for(Paleta it : itemsArrayList){
                items.add(new Line2Item(it.getTypNazwa(),it.getTypOpis()));
            }

        }catch(Exception ex){
            // A failure part way through is only logged; the dialog then shows just the rows built
            // before it, or the toast below if there are none.
            Diagnostics.error("LISTA_BEACON_ZLEC",ex.getMessage());
        }


        if (items.size() > 0) {

            StandardLine2Adapter adapter = new StandardLine2Adapter(getApplicationContext(), items);

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Wybierz:");
            dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The selected pallet's Numer becomes the position refno that is sent later
                    // with saveDoc.
                    dokumentMag.setRefnoPozycji(itemsArrayList.get(which).getNumer());
                    uiInputIlosc.requestFocusFromTouch();
                }

            });

            dialog.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            // Whenever the dialog closes, whether by a choice, Anuluj or back, it is shown again
            // while the position refno is null or empty, so this step cannot be skipped.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (dokumentMag.getRefnoPozycji() == null || dokumentMag.getRefnoPozycji().length() <= 0) {
                        pickPaleta(itemsArrayList);

                    }
                }
            });

            dialog.show();

        } else {
            Toast.makeText(getApplicationContext(), "Brak opcji asortymentu", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the found product on the document, shows its name and index, then reveals and focuses
     * the location field as the next step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsoDataRecieved(Asortyment aso){
        dokumentMag.setAsortyment(aso);
        uiTextNazwaProd.setText(aso.getNazwa());
        uiTextIndeks.setText(aso.getIndeks());
        uiInputLokalizacja.setVisibility(View.VISIBLE);
        uiInputLokalizacja.requestFocusFromTouch();
    }

    /**
     * A refno longer than one character means the line was saved: a new document is started under
     * that refno, the fields are cleared, the counter goes up and focus returns to the EAN field.
     * Otherwise, TagKontrolka names the field that gets the TestUwagi error, and unknown tags mark
     * no field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment response){
        // Re-enables the fields locked by saveDoc and clears old errors before any new error is
        // set below.
        enableForm(true);
        if(response.getRefnoDokumentu().length()>1){
            refnoDokumentu = response.getRefnoDokumentu();
            // A fresh object ensures that values set for the previous line are not reused for the
            // next one.
            dokumentMag = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), refnoDokumentu);
            uiInputLokalizacja.setText("");
            uiInputEan.setText("");
            uiInputIlosc.setText("");
            uiInputLokalizacja.setText("");
            uiTextIndeks.setText("...");
            uiTextNazwaProd.setText("...");
            zapisanePozycje++;
            Toolbar.setTitle(thisMenuItem.getTITLE() + " ("+zapisanePozycje+")" );
            uiInputEan.requestFocus();
        }else{
            if(response.getTagKontrolka()!=null) {
                switch(response.getTagKontrolka()){
                    case "EANASN":
                        uiInputEan.setError(response.getTestUwagi());
                        break;
                    case "ILOSC":
                        uiInputIlosc.setError(response.getTestUwagi());
                        break;
                    case "LOKALIZACJA":
                        uiInputLokalizacja.setError(response.getTestUwagi());
                        break;
                }
            }
        }
        // The server message is toasted on both paths; an EXIT tag then closes the screen whether
        // or not the line was saved.
        Toast.makeText(getApplicationContext(), response.getTestUwagi(), Toast.LENGTH_LONG).show();
        if(response.getTagKontrolka()!=null && response.getTagKontrolka().equals("EXIT")){
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception){
        enableForm(true);

        if(exception.startsWith("Błąd pobierania asortymentu.")){
            Toast.makeText(getApplicationContext(),getString(R.string.wms_komunikat_blad_aso) , Toast.LENGTH_SHORT).show();
        }
        // An ASO prefix marks the EAN field and selects its text so the next scan replaces it.
        if(exception.startsWith("ASO")){
            uiInputEan.setError(getString(R.string.wms_komunikat_brak_aso_ean));
            uiInputEan.requestFocus();
            uiInputEan.selectAll();
        }
        // brak opcji wydania kontroler zgłasza jako "PAL": komunikat na lokalizacji jak dla pustej listy
        if(exception.startsWith("PAL")){
            onOpcjeWydaniaRecieved(new ListaPalet(new ArrayList<>()));
        }

        if(exception.startsWith("Błąd podczas wywołania metody.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }
        if(exception.startsWith("ZAPIS")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume and kept until destroy, so replies that arrive while
        // paused are still delivered to this screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Toggles all three inputs together and always clears their errors, so a form enabled after a
     * reply shows no stale messages.
     */
    private void enableForm(boolean state){
        uiInputEan.setEnabled(state);
        uiInputIlosc.setEnabled(state);
        uiInputLokalizacja.setEnabled(state);

        uiInputEan.setError(null);
        uiInputIlosc.setError(null);
        uiInputLokalizacja.setError(null);
    }

    /**
     * Locks the form until a ResponseComment or error string arrives, copies the location and
     * quantity text onto the document, and sends it as one line through zapiszPozycjeRw.
     */
    private void saveDoc(){
        enableForm(false);

        dokumentMag.setLokalizacja(uiInputLokalizacja.getText().toString());
        dokumentMag.setIlosc(uiInputIlosc.getText().toString());
        mApp.getWarehouseController().zapiszPozycjeRw(dokumentMag);

    }

}
