/*
 * Drives a warehouse screen that walks an operator through the positions of an order fetched from
 * the warehouse controller. For each position it shows the expected pallet number, pickup location
 * and destination as hints, checks the scanned pallet and pickup against them, and sends the
 * destination and pallet to be saved. Requests go out through mApp.getWarehouseController(), and
 * replies come back as EventBus events (ListaDPZLE, ResponseComment, String) on the main thread,
 * delivered only while the activity is registered between onResume and onPause. listaPozycji,
 * aktulanaPozycjaInt and dokumentMag are shared state: showPosition picks the current position and
 * builds a fresh DokumentDPMAG, which verifyLockedFields and saveDoc then use. The form stays
 * disabled until a non-empty order list arrives, and again while a save is in flight.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.ResponseComment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPMAG;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPZLE;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.ListaDPZLE;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealizacjaZLActivity extends AppCompatActivity {

    @BindView(R.id.editZLPickup) MaterialEditText editZLPickup;
    @BindView(R.id.editZLEan) MaterialEditText editZLEan;
    @BindView(R.id.editZLDest) MaterialEditText editZLDest;
    @BindView(R.id.toolbar7) Toolbar Toolbar;
    @BindView(R.id.buttonZapisz) Button buttonZapisz;
    @BindView(R.id.buttonPomin) Button buttonPomin;

    private StudioSystemApp mApp;
    private MainMenuItem thisMenuItem;
    private ArrayList<DokumentDPZLE> listaPozycji;
    /**
     * Reference number of the last saved document; it stays "0" until a save response carries a
     * longer one, and is passed into each DokumentDPMAG built by showPosition.
     */
    private String refnoDokumentu = "0";
    /**
     * Zero-based index into listaPozycji of the position on screen; showPosition wraps it back to
     * 0 when it passes the end.
     */
    private int aktulanaPozycjaInt = 0;

    private DokumentDPZLE pozycjaZlecenia;
    /**
     * Rebuilt on every showPosition call; null until the first position has been shown.
     */
    private DokumentDPMAG dokumentMag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realizacja_zl);
        ButterKnife.bind(this);
        mApp = (StudioSystemApp) getApplicationContext();

        // Requires the MENU_ITEM extra; without it thisMenuItem is null and the next line throws.
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");
        Toolbar.setTitle(thisMenuItem.getTITLE());
        Toolbar.setSubtitle(thisMenuItem.getDESCRIPTION());

        // Asynchronous request; the list arrives in onOrderRecieved, or a String error arrives in
        // onExceptionRecieved.
        mApp.getWarehouseController().getZlecenieZLA();

        buttonPomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the order list has arrived.
                if (listaPozycji == null) {
                    return;
                }
                // May step past the last index, which showPosition wraps: with 3 positions, index
                // 2 becomes 3 and position 1 is shown again.
                aktulanaPozycjaInt++;
                showPosition(aktulanaPozycjaInt);
            }
        });

        editZLEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key release, so one Enter press acts once rather than on both its
                // down and up events.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    // Focus moves to the destination only when pallet and pickup both match; on a
                    // mismatch verifyLockedFields clears the wrong field and focuses it.
                    if(verifyLockedFields()) {
                        editZLDest.requestFocus();
                    }
                    return true;

                } else {
                    return false;
                }

            }
        });

        editZLDest.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // saveDoc repeats the pallet and pickup checks, so pressing Enter on the
                    // destination cannot skip them.
                    saveDoc();
                    return true;

                } else {
                    return false;
                }

            }
        });
        buttonZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDoc();
            }
        });

        // Stays disabled until onOrderRecieved gets a non-empty list.
        enableForm(false);

    }

    @Override
    public void onBackPressed() {

        // Releases the document built for the current position before the screen closes.
        mApp.getWarehouseController().zwolnijDokument(dokumentMag);
        super.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits delivery to the visible
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRecieved(ListaDPZLE lista) {

        // A null or empty list closes the screen with a message; otherwise the form opens at the
        // first position.
        listaPozycji = lista.getListaZlecen();

        if(listaPozycji != null) {
            if(listaPozycji.size() > 0) {
                enableForm(true);
                aktulanaPozycjaInt = 0;
                showPosition(0);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_LONG).show();
                this.finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_LONG).show();
            this.finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment response) {

        enableForm(true);

        // A reference number longer than one character counts as a saved position. The fields are
        // cleared and the order is fetched again, and onOrderRecieved then restarts at position 0.
        if(response.getRefnoDokumentu().length() > 1) {
         
            refnoDokumentu = response.getRefnoDokumentu();

            editZLEan.setText("");
            editZLDest.setText("");
            editZLPickup.setText("");
            editZLPickup.requestFocus();

            mApp.getWarehouseController().getZlecenieZLA();

        } else {

            // On failure, the tag names the field to mark: PALETA marks the pallet field and
            // LOKALIZACJA the pickup field; any other tag marks nothing.
            if(response.getTagKontrolka() != null) {

                switch (response.getTagKontrolka()) {

                    case "PALETA":
                        editZLEan.setError(response.getTestUwagi());
                        break;

                    case "LOKALIZACJA":
                        editZLPickup.setError(response.getTestUwagi());
                        break;

                }

            }

        }

        // The message is shown in both outcomes; an EXIT tag then closes the screen.
        Toast.makeText(getApplicationContext(), response.getTestUwagi(), Toast.LENGTH_LONG).show();

        if(response.getTagKontrolka() != null) {
            if(response.getTagKontrolka().equals("EXIT"))
                this.finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception) {

        // Re-enables the form and clears old errors before the message is matched, so an error set
        // below survives.
        enableForm(true);

        // Each prefix check is independent; a message that matches none of them only re-enables
        // the form.
        if(exception.startsWith("Błąd pobierania zleceń.")) {

            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zlec), Toast.LENGTH_SHORT).show();
            this.finish();
        }

        if(exception.startsWith("ZLEC")) {

            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zlec), Toast.LENGTH_SHORT).show();
            this.finish();
        }

        if(exception.startsWith("ASO")) {

            // Selects the pallet text so the next scan replaces it.
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_stanu), Toast.LENGTH_SHORT).show();
            editZLEan.selectAll();
            editZLEan.setError(getString(R.string.wms_komunikat_brak_stanu));
        }

        if(exception.startsWith("Błąd podczas wywołania metody.")) {

            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }

        if(exception.startsWith("ZAPIS")) {

            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Enables or disables the three inputs and always clears their error markers, so every call
     * wipes errors shown earlier.
     */
    private void enableForm(boolean enable) {

        editZLPickup.setEnabled(enable);
        editZLEan.setEnabled(enable);
        editZLDest.setEnabled(enable);
        editZLDest.setError(null);
        editZLEan.setError(null);
        editZLPickup.setError(null);

    }

    private void showPosition(int iPoz) {

        if(listaPozycji != null) {
            // Both callers reach here only with a non-null list; an index past the end wraps to
            // the first position.
            if (aktulanaPozycjaInt >= listaPozycji.size()) {
                aktulanaPozycjaInt = 0;
                iPoz = 0;
            }
        }

        editZLDest.setText("");
        editZLEan.setText("");
        editZLPickup.setText("");

        pozycjaZlecenia = listaPozycji.get(iPoz);
        // Expected values are shown as hints, so the operator sees what to scan while the field
        // stays empty for the scan itself.
        editZLEan.setHint(listaPozycji.get(iPoz).getNumerPalety());
        editZLPickup.setHint(listaPozycji.get(iPoz).getLokalizacja());
        editZLDest.setHint(listaPozycji.get(iPoz).getLokalizacja2());

        // A new document for each position shown, built from the menu item's query and the last
        // saved reference, then tied to this position's reference numbers.
        dokumentMag = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), refnoDokumentu);
        dokumentMag.setRefnoPozZlecenia(pozycjaZlecenia.getRefnoPozycja());
        dokumentMag.setRefnoDokumentu(pozycjaZlecenia.getRefno());

        // The label shows a 1-based position: index 0 of a 4-item list reads "(1/4)".
        buttonPomin.setText(String.format("Pozycja zlecenia (%s/%d) >>", String.valueOf(aktulanaPozycjaInt + 1), listaPozycji.size()));

        editZLPickup.requestFocus();

    }

    private boolean verifyLockedFields() {

        //WERYFIKACJA PRZY PRZEJSCIU DO POLA

        if(!listaPozycji.get(aktulanaPozycjaInt).getNumerPalety().equals(editZLEan.getText().toString())) {
            //BLEDNY NUMER PALETY!
            editZLEan.setText("");
            // The pallet number is compared exactly, including case, and the field is cleared so
            // the next scan starts empty.
            editZLEan.requestFocus();
            Toast.makeText(getApplicationContext(), "Numer palety musi być zgodny ze wskazanym!", Toast.LENGTH_LONG).show();
            return false;
        }

        // Pickup accepts either the location's WMS id or its name, both compared ignoring case;
        // the field is rejected only when neither matches.
        if(!listaPozycji.get(aktulanaPozycjaInt).getLokalizacjaNRIDWMS().equalsIgnoreCase(editZLPickup.getText().toString())) {
            //BLEDNA LOKALIZACJA!

            if(!listaPozycji.get(aktulanaPozycjaInt).getLokalizacja().equalsIgnoreCase(editZLPickup.getText().toString())) {

                editZLPickup.setText("");
                editZLPickup.requestFocus();
                Toast.makeText(getApplicationContext(), "Dane lokalizacji muszą być zgodne ze wskazanymi!", Toast.LENGTH_LONG).show();
                return false;

            }
        }

        // Reached only when the pallet matches and the pickup matches one of the two location
        // forms.
        return true;

    }

    private void saveDoc() {

        if(!verifyLockedFields()) {
            return;
        }

        // The form stays disabled until a response or an exception arrives, which blocks a second
        // save of the same position.
        enableForm(false);

        // The destination is sent as typed; only the pallet and pickup are checked above.
        dokumentMag.setLokalizacja(editZLDest.getText().toString());
        dokumentMag.getPaleta().setNumer(editZLEan.getText().toString());
        // The result comes back as a ResponseComment in onActionResponse, or as a String in
        // onExceptionRecieved.
        mApp.getWarehouseController().zapiszPozycjeZLA(dokumentMag);

    }

}
