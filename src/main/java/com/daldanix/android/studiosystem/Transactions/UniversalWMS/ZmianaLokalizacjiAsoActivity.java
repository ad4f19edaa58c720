/*
 * Records a stock-location change for one item: uiInputPaleta, uiInputAsortyment and uiInputIlosc
 * are read on Enter, copied into dokumentMag as a document of type "ZLA", and sent to the
 * warehouse controller. The result comes back over EventBus on the main thread, as a String to
 * onExceptionRecieved or a ResponseComment to onActionResponse, and both re-enable the inputs that
 * process() disabled. buttonLokaDocelowa starts a second phase, in which uiInputLokalizacja is
 * shown and Enter there submits. A successful response with getActionClear true returns the screen
 * to the first phase and shows buttonZakonczDok. dokumentMag persists across submissions and keeps
 * the refno from the last success.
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
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Asortyment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPMAG;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Paleta;
import com.daldanix.android.studiosystem.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZmianaLokalizacjiAsoActivity extends AppCompatActivity {
    @BindView(R.id.toolbar8)
    Toolbar Toolbar;
    @BindView(R.id.uiInputPaleta)
    MaterialEditText uiInputPaleta;
    @BindView(R.id.uiInputLokalizacja)
    MaterialEditText uiInputLokalizacja;
    @BindView(R.id.uiInputAsortyment)
    MaterialEditText uiInputAsortyment;
    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;
    @BindView(R.id.button4)
    Button buttonZakonczDok;
    @BindView(R.id.button5)
    Button buttonLokaDocelowa;

    private StudioSystemApp mApp;
    private MainMenuItem thisMenuItem;
    /**
     * Created once in onCreate and reused by every process() call. Each call overwrites its
     * fields, and successful responses store their refno in it, so later submissions carry that
     * refno.
     */
    private DokumentDPMAG dokumentMag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_standard_zla);
        ButterKnife.bind(this);

        mApp = (StudioSystemApp) getApplicationContext();
        // The launching Intent must carry a Serializable "MENU_ITEM"; without it the cast yields
        // null and the next line throws NullPointerException.
        thisMenuItem = (MainMenuItem) getIntent().getSerializableExtra("MENU_ITEM");
        Toolbar.setTitle(thisMenuItem.getTITLE());
        Toolbar.setSubtitle(thisMenuItem.getDESCRIPTION());
        // The screen opens in the first phase: the location input is hidden and disabled, and the
        // finish button stays hidden until a response with getActionClear true.
        uiInputLokalizacja.setEnabled(false);
        uiInputLokalizacja.setVisibility(View.INVISIBLE);
        buttonZakonczDok.setVisibility(View.INVISIBLE);

        // The document is built from the menu item's getZAPYTANIESQL text and "0", and its type is
        // set later in process().
        dokumentMag = new DokumentDPMAG(thisMenuItem.getZAPYTANIESQL().toString(), "0");

        // Only ACTION_UP triggers, so one Enter press (down and up) submits once. Returning false
        // leaves the key unconsumed, so the field's default handling still runs.
        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    process();
                }
                return false;
            }
        });
        uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    process();
                }
                return false;
            }
        });

        buttonZakonczDok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Switches to the second phase. The item and quantity inputs are cleared and locked so
        // that only the location field accepts the next scan; uiInputPaleta is left as it is.
        buttonLokaDocelowa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiInputLokalizacja.setEnabled(true);
                uiInputLokalizacja.setVisibility(View.VISIBLE);
                uiInputAsortyment.setText("");
                uiInputIlosc.setText("");
                uiInputIlosc.setEnabled(false);
                uiInputAsortyment.setEnabled(false);
                uiInputLokalizacja.requestFocus();
            }
        });
    }

    /**
     * Disables all four inputs before sending so that a second Enter cannot resubmit while a
     * request is pending; the EventBus handlers turn them back on.
     */
    private void process() {
        uiInputIlosc.setError(null);
        uiInputPaleta.setError(null);
        uiInputAsortyment.setError(null);
        uiInputPaleta.setEnabled(false);
        uiInputAsortyment.setEnabled(false);
        uiInputIlosc.setEnabled(false);
        uiInputLokalizacja.setEnabled(false);
        dokumentMag.setTypDokumnetu("ZLA");
        dokumentMag.setPaleta(new Paleta(uiInputPaleta.getText().toString()));
        Asortyment asortyment = new Asortyment();
        // The raw text, possibly empty, is only set as the EAN. No checks happen here; a rejected
        // value comes back as a ResponseComment whose getTagKontrolka names the field.
        asortyment.setEan(uiInputAsortyment.getText().toString());
        dokumentMag.setAsortyment(asortyment);
        dokumentMag.setIlosc(uiInputIlosc.getText().toString());
        dokumentMag.setLokalizacja(uiInputLokalizacja.getText().toString());
        // Nothing is returned here; the outcome arrives later through the EventBus subscribers
        // below.
        mApp.getWarehouseController().zapiszPozycjeZlasortyment(dokumentMag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume and kept until destroy, so events posted while paused are
        // still delivered to this screen.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRecieved(String exception) {
        uiInputLokalizacja.setEnabled(true);
        uiInputPaleta.setEnabled(true);
        uiInputAsortyment.setEnabled(true);
        uiInputIlosc.setEnabled(true);
        uiInputIlosc.requestFocus();
        if (exception.startsWith("Błąd podczas wywołania metody.")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_blad_zapis), Toast.LENGTH_SHORT).show();
        }
        if (exception.startsWith("ZAPIS")) {
            Toast.makeText(getApplicationContext(), getString(R.string.wms_komunikat_brak_zapis), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResponse(ResponseComment vReposne) {
        // The location input becomes editable again only in the second phase, that is, when it is
        // visible.
        uiInputLokalizacja.setEnabled(uiInputLokalizacja.getVisibility() == View.VISIBLE);
        // A refno longer than one character counts as success: "" or "X" take the else branch. A
        // null refno throws NullPointerException.
        if (vReposne.getRefnoDokumentu().length() > 1) {
            dokumentMag.setRefnoDokumentu(vReposne.getRefnoDokumentu());
            uiInputAsortyment.setText("");
            uiInputIlosc.setText("");
            uiInputAsortyment.setEnabled(true);
            uiInputIlosc.setEnabled(true);
            uiInputAsortyment.requestFocusFromTouch();
            // Ends the location phase: clears and hides the location input, clears uiInputPaleta
            // and focuses it for the next pallet, and reveals the finish button.
            if (vReposne.getActionClear() == true) {
                uiInputLokalizacja.setEnabled(false);
                uiInputLokalizacja.setVisibility(View.INVISIBLE);
                uiInputPaleta.setEnabled(true);
                uiInputLokalizacja.setText("");
                uiInputPaleta.setText("");
                uiInputPaleta.requestFocusFromTouch();
                buttonZakonczDok.setVisibility(View.VISIBLE);
            }
        } else {
            // On failure uiInputPaleta stays disabled from process() unless the tag is "PALETA". A
            // null or unknown tag marks no field.
            uiInputAsortyment.setEnabled(true);
            uiInputIlosc.setEnabled(true);
            if (vReposne.getTagKontrolka() != null) {
                switch (vReposne.getTagKontrolka()) {
                    case "PALETA":
                        uiInputPaleta.setEnabled(true);
                        uiInputPaleta.setError(vReposne.getTestUwagi());
                        break;
                    case "EAN":
                        uiInputAsortyment.setError(vReposne.getTestUwagi());
                        break;
                    case "ILOSC":
                        uiInputIlosc.setError(vReposne.getTestUwagi());
                        break;
                    case "LOKALIZACJA":
                        uiInputLokalizacja.setError(vReposne.getTestUwagi());
                        break;
                }
            }
        }
        // Shown for every response, success or failure.
        Toast.makeText(getApplicationContext(), vReposne.getTestUwagi(), Toast.LENGTH_LONG).show();
        // "EXIT" matches no field case above; it only closes the screen after the toast.
        if (vReposne.getTagKontrolka() != null && vReposne.getTagKontrolka().equals("EXIT")) {
            finish();
        }
    }

}
