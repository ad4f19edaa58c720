/*
 * Records a pallet move from a pickup location to a target location. onCreate reads the MENU_ITEM
 * extra for the toolbar title and the SQL text used to build a DokumentDPMAG with refno "0".
 * Pressing Enter in the target field locks all three inputs, fills the document and hands it to
 * the warehouse controller. The reply arrives later through EventBus on the main thread: a String
 * for errors or a ResponseComment for the result. Both handlers unlock the inputs, and the
 * handlers are registered only between onResume and onPause.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Dawstar;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Paleta;
import com.daldanix.android.studiosystem.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DawstarZmianaLokalizacjiPalActivity extends AppCompatActivity {

    @BindView(R.id.toolbar4)
    Toolbar Toolbar;
    @BindView(R.id.uiInputPaleta)
    MaterialEditText uiInputPaleta;
    @BindView(R.id.uiInputLokalizacja)
    MaterialEditText uiInputLokalizacja;
    @BindView(R.id.uiInputLokalizacjaPobrania)
    MaterialEditText uiInputLokalizacjaPobrania;

    //STUDIO APP WRAPER CONTEXT
    private StudioSystemApp mApp;
    /**
     * Read from the starting intent; the intent must carry it, because onCreate uses it right
     * away.
     */
    private MainMenuItem thisMenuItem;
    /**
     * Reused for every save. After a successful reply it holds the returned refno, so later moves
     * go into the same document.
     */
    private DokumentDPMAG dokumentMag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_dawstar_zlp);
        ButterKnife.bind(this);


        this.mApp = (StudioSystemApp) getApplicationContext();

        this.thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");

        Toolbar.setTitle(thisMenuItem.getTITLE());
        Toolbar.setSubtitle(thisMenuItem.getDESCRIPTION());

        // The pickup location is the first field to fill, so it gets focus first and is refocused
        // after each successful save.
        this.uiInputLokalizacjaPobrania.requestFocus();

        this.dokumentMag = new DokumentDPMAG(this.thisMenuItem.getZAPYTANIESQL().toString(), "0");

        this.uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter in the target location field submits; the other fields have no key
                // listener.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    uiInputLokalizacja.setError(null);
                    uiInputPaleta.setError(null);
                    uiInputLokalizacjaPobrania.setError(null);

                    // Inputs stay locked until one of the EventBus handlers below turns them back
                    // on.
                    uiInputLokalizacjaPobrania.setEnabled(false);
                    uiInputLokalizacja.setEnabled(false);
                    uiInputPaleta.setEnabled(false);

                    dokumentMag.setTypDokumnetu("ZL");
                    dokumentMag.setPaleta(new Paleta(uiInputPaleta.getText().toString()));
                    dokumentMag.setLokalizacja(uiInputLokalizacja.getText().toString());
                    // The pickup location text is stored through setPartia.
                    dokumentMag.setPartia(uiInputLokalizacjaPobrania.getText().toString());

                    // Nothing is returned here; the outcome comes back as an event to the handlers
                    // below.
                    mApp.getWarehouseController().zapiszPozycjeZl(dokumentMag);

                }
                return false;
            }
        });

    }

    @Override
    public void onResume(){
        super.onResume();
        // Registered on resume and unregistered on pause, so the handlers receive events only
        // while the activity is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause(){
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception) {

        this.uiInputLokalizacjaPobrania.setEnabled(true);
        this.uiInputLokalizacja.setEnabled(true);
        this.uiInputPaleta.setEnabled(true);

        if (exception.startsWith("Błąd podczas wywołania metody.")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }
        if (exception.startsWith("ZAPIS")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment xmlResponse) {


        this.uiInputLokalizacjaPobrania.setEnabled(true);
        this.uiInputLokalizacja.setEnabled(true);
        this.uiInputPaleta.setEnabled(true);

        this.uiInputLokalizacjaPobrania.setError(null);
        this.uiInputLokalizacja.setError(null);
        this.uiInputPaleta.setError(null);


        // A refno longer than one character counts as success. For example, a reply of "0" has
        // length 1 and falls through to the field checks. On success the refno is stored and the
        // form is cleared for the next pallet.
        if (xmlResponse.getRefnoDokumentu().length() > 1) {
            this.dokumentMag.setRefnoDokumentu(xmlResponse.getRefnoDokumentu());
            this.uiInputLokalizacjaPobrania.setText("");
            this.uiInputLokalizacja.setText("");
            this.uiInputPaleta.setText("");

            this.uiInputLokalizacjaPobrania.requestFocusFromTouch();
        } else if (xmlResponse.getTagKontrolka() != null) {

            // The tag names which input to mark with the remark. Any other tag, such as EXIT,
            // marks no field.
            switch (xmlResponse.getTagKontrolka()) {
                case "LOKALIZACJA_POBR":
                    this.uiInputLokalizacjaPobrania.setError(xmlResponse.getTestUwagi());
                    break;
                case "LOKALIZACJA":
                    this.uiInputLokalizacja.setError(xmlResponse.getTestUwagi());
                    break;
                case "PALETA":
                    this.uiInputPaleta.setError(xmlResponse.getTestUwagi());
                    break;

            }

        }

        // The remark is shown on every reply, success or not. An EXIT tag then closes the screen
        // after the toast is queued.
        Toast.makeText(getApplicationContext(), xmlResponse.getTestUwagi(), Toast.LENGTH_LONG).show();
        if (xmlResponse.getTagKontrolka() != null && xmlResponse.getTagKontrolka().equals("EXIT"))
            finish();
    }
}
