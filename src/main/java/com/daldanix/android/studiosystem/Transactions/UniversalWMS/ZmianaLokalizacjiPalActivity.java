/*
 * Moves a whole pallet to a new location: Enter on uiInputLokalizacja copies uiInputPaleta and
 * uiInputLokalizacja into dokumentMag as type "ZL" and passes it to the warehouse controller. Both
 * inputs stay locked until an EventBus event arrives on the main thread. A success clears both
 * inputs for the next scan and keeps the returned refno in dokumentMag. A failure marks the field
 * named by the response tag.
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

public class ZmianaLokalizacjiPalActivity extends AppCompatActivity {

    @BindView(R.id.toolbar8)
    Toolbar Toolbar;
    @BindView(R.id.uiInputPaleta)
    MaterialEditText uiInputPaleta;
    @BindView(R.id.uiInputLokalizacja)
    MaterialEditText uiInputLokalizacja;

    private StudioSystemApp mApp;
    private MainMenuItem thisMenuItem;
    /**
     * Shared by all submissions on this screen; it holds the refno from the last successful
     * response.
     */
    private DokumentDPMAG dokumentMag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_standard_zlp);
        ButterKnife.bind(this);

        mApp = (StudioSystemApp) getApplicationContext();
        // "MENU_ITEM" is required, because a missing extra makes the toolbar calls throw
        // NullPointerException.
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");
        Toolbar.setTitle(thisMenuItem.getTITLE());
        Toolbar.setSubtitle(thisMenuItem.getDESCRIPTION());
        dokumentMag = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), "0");

        // Only the location field submits; Enter in uiInputPaleta does nothing here, so the pallet
        // is scanned first.
        uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    uiInputLokalizacja.setError(null);
                    uiInputPaleta.setError(null);
                    // Both inputs are locked until onExceptionRecieved or onActionResponse
                    // re-enables them, which blocks repeated submits.
                    uiInputLokalizacja.setEnabled(false);
                    uiInputPaleta.setEnabled(false);
                    dokumentMag.setTypDokumnetu("ZL");
                    dokumentMag.setPaleta(new Paleta(uiInputPaleta.getText().toString()));
                    dokumentMag.setLokalizacja(uiInputLokalizacja.getText().toString());
                    // The result is delivered asynchronously through EventBus, not returned.
                    mApp.getWarehouseController().zapiszPozycjeZl(dokumentMag);
                }
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume and kept until destroy, so events posted while paused are
        // still delivered here.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception) {
        // Re-enables the form for any String event; only the two known prefixes produce a toast.
        uiInputLokalizacja.setEnabled(true);
        uiInputPaleta.setEnabled(true);
        if (exception.startsWith("Błąd podczas wywołania metody.")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }
        if (exception.startsWith("ZAPIS")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment vReposne) {
        // Unlocks both inputs and clears old errors before the outcome is checked, so only the
        // current response's error remains visible.
        uiInputLokalizacja.setEnabled(true);
        uiInputPaleta.setEnabled(true);
        uiInputLokalizacja.setError(null);
        uiInputPaleta.setError(null);
        // Success means a refno of at least two characters; "" or one character falls to the else
        // branch.
        if (vReposne.getRefnoDokumentu().length() > 1) {
            dokumentMag.setRefnoDokumentu(vReposne.getRefnoDokumentu());
            uiInputLokalizacja.setText("");
            uiInputPaleta.setText("");
            uiInputPaleta.requestFocusFromTouch();
        } else {
            if (vReposne.getTagKontrolka() != null) {
                // Only "PALETA" and "LOKALIZACJA" mark a field; any other tag, including "EXIT",
                // marks none.
                switch (vReposne.getTagKontrolka()) {
                    case "PALETA":
                        uiInputPaleta.setError(vReposne.getTestUwagi());
                        break;
                    case "LOKALIZACJA":
                        uiInputLokalizacja.setError(vReposne.getTestUwagi());
                        break;
                }
            }
        }
        // Every response message is shown, whatever the outcome.
        Toast.makeText(getApplicationContext(), vReposne.getTestUwagi(), Toast.LENGTH_LONG).show();
        if (vReposne.getTagKontrolka() != null && vReposne.getTagKontrolka().equals("EXIT")) {
            finish();
        }
    }
}
