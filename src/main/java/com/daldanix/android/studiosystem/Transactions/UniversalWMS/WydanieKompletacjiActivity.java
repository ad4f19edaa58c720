/*
 * Runs a one-field picking issue screen: Enter on the pallet field locks it and sends a KPL-typed
 * DokumentDPMAG carrying that pallet to zapiszDokumentWkpl. Replies arrive over EventBus on the
 * main thread, and both the ResponseComment handler and the error-string handler re-enable the
 * field. A successful reply stores the returned refno on the same document, so later pallets go
 * out under that refno, and clears the field for the next scan.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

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

public class WydanieKompletacjiActivity extends AppCompatActivity {
    @BindView(R.id.toolbar99)
    Toolbar Toolbar;

    @BindView(R.id.uiInputPaleta)
    MaterialEditText uiInputPaleta;

    private MainMenuItem thisMenuItem;
    private StudioSystemApp mApp;
    private DokumentDPMAG dokumentMag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wydanie_kompletacji);
        ButterKnife.bind(this);

        mApp = (StudioSystemApp) getApplicationContext();
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");

        Toolbar.setTitle(thisMenuItem.getTITLE());
        Toolbar.setSubtitle(thisMenuItem.getDESCRIPTION());

        // One document object is kept for the whole session; it starts with refno "0", and later
        // only its refno, type and pallet change.
        dokumentMag = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(),"0");

        uiInputPaleta.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {

                    // The old error is cleared and the field is locked, so a second scan cannot be
                    // sent before the reply arrives.
                    uiInputPaleta.setError(null);
                    uiInputPaleta.setEnabled(false);

                    dokumentMag.setTypDokumnetu("KPL");
                    dokumentMag.setPaleta(new Paleta(uiInputPaleta.getText().toString()));
                    mApp.getWarehouseController().zapiszDokumentWkpl(dokumentMag);
                }
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers once and stays registered until onDestroy, so replies that arrive while the
        // screen is paused are still handled.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception){
        uiInputPaleta.setEnabled(true);

        if(exception.startsWith("Błąd podczas wywołania metody.")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }
        if(exception.startsWith("ZAPIS")){
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment response){
        uiInputPaleta.setEnabled(true);
        uiInputPaleta.setError(null);

        // A refno longer than one character means success; otherwise only a PALETA tag puts
        // TestUwagi on the field.
        if(response.getRefnoDokumentu().length()>1){

            dokumentMag.setRefnoDokumentu(response.getRefnoDokumentu());

            uiInputPaleta.setText("");
            uiInputPaleta.requestFocusFromTouch();

        }else {

            if(response.getTagKontrolka()!=null) {
                switch(response.getTagKontrolka()) {
                    case "PALETA":
                        uiInputPaleta.setError(response.getTestUwagi());
                        break;
                }
            }
        }

        // The message is toasted on both paths, and an EXIT tag then closes the screen.
        Toast.makeText(getApplicationContext(), response.getTestUwagi(), Toast.LENGTH_LONG).show();
        if(response.getTagKontrolka()!=null && response.getTagKontrolka().equals("EXIT")){
            finish();
        }

    }
}
