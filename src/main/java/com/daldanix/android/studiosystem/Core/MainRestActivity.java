/*
 * Shows the main menu received over the event bus and opens the transaction screen that matches
 * the tapped entry. Each onStart registers on EventBus and asks the application's menu controller
 * for the menu. The list arrives in onMenu, a failure arrives in onMenuError, and onStop
 * unregisters. A tap passes the entry to launchTransaction, which maps its TAG to an activity
 * class and a request code and starts that activity for a result with the entry attached.
 */
package com.daldanix.android.studiosystem.Core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardBigMenuAdapter;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Dawstar.DawstarZmianaLokalizacjiPalActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA.WydanieIka2Activity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA.WydanieIkaActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Mexem.PrzyjecieMexemActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalUTR.RealizacjaNaprawy;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.KompletacjaActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.PrzyjecieActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.PrzyjecieZlecenieActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.RealizacjaZLActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.WydanieActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.WydanieKompletacjiActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.WydanieZlecenieActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.ZmianaLokalizacjiAsoActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.ZmianaLokalizacjiPalActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Menu REST: pozycje z MainMenuController, każda otwiera ekran transakcji dla swojego TAG.
 */
public class MainRestActivity extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.positionsList)
    ListView positionsList;
    @BindView(R.id.imageViewM)
    ImageView imageMissing;
    @BindView(R.id.textView)
    TextView textMissing1;
    @BindView(R.id.textView2)
    TextView textMissing2;
    @BindView(R.id.missingInfo)
    LinearLayout layoutMissing;
    @BindView(R.id.aviMenu)
    AVLoadingIndicatorView aviMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ss_big_menu);
        // This must follow setContentView, because the bound views are looked up in the layout
        // just set.
        ButterKnife.bind(this);

        // The cast assumes that the adapter set in onMenu holds MainMenuItem entries.
        positionsList.setOnItemClickListener((parent, view, position, id) ->
                launchTransaction((MainMenuItem) parent.getItemAtPosition(position)));
    }

    /**
     * Subskrypcja tylko na czas widoczności menu: ekrany transakcji publikują własne listy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Registering before getMenu means a reply posted at once is not lost, since EventBus
        // drops plain events that have no subscriber at the time they are posted.
        EventBus.getDefault().register(this);
        // Each return to the menu resets the error panel and shows the spinner, because the menu
        // is requested again every time.
        layoutMissing.setVisibility(View.GONE);
        aviMenu.show();
        ((StudioSystemApp) getApplication()).getMainMenuController().getMenu();
    }

    @Override
    protected void onStop() {
        // This pairs with the register in onStart; EventBus throws if the same object registers
        // twice.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus matches events by class and generic types are erased, so any ArrayList posted while
     * this activity is registered reaches this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenu(ArrayList<MainMenuItem> menu) {
        aviMenu.hide();
        positionsList.setVisibility(View.VISIBLE);
        // A fresh adapter is built for each delivery, replacing the previous list.
        positionsList.setAdapter(new StandardBigMenuAdapter(menu, this));
    }

    /**
     * Receives every String posted on the bus. Only the menu error constant hides the spinner and
     * shows the missing-menu panel; other strings leave the screen as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuError(String message) {
        if (Const.REST_MENU_RESP_ERR.equals(message)) {
            aviMenu.hide();
            layoutMissing.setVisibility(View.VISIBLE);
        }
    }

    private void launchTransaction(MainMenuItem item) {
        Class<?> screen;
        int requestCode;
        // An unknown TAG shows a toast and starts nothing. Example: WMS_WZB_1 and WMS_ZWZ_1 open
        // the same activity class and differ only in their request code and in the entry passed
        // along.
        switch (item.getTAG()) {
            case "WMS_PZ_1": screen = PrzyjecieActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_PZ_1; break;
            case "WMS_PZZ_1": screen = PrzyjecieZlecenieActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_PZZ_1; break;
            case "WMS_WZB_1": screen = WydanieZlecenieActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_WZB_1; break;
            case "WMS_ZWZ_1": screen = WydanieZlecenieActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_ZWZ_1; break;
            case "WMS_RW_1": screen = WydanieActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_RW_1; break;
            case "WMS_ZL_1": screen = ZmianaLokalizacjiPalActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_ZL_1; break;
            case "WMS_KPL_1": screen = KompletacjaActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_KPL_1; break;
            case "WMS_WKPL_1": screen = WydanieKompletacjiActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_WKPL_1; break;
            case "WMS_ZLA_1": screen = RealizacjaZLActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_ZLA_1; break;
            case "IKA_ZWZ_1": screen = WydanieIkaActivity.class; requestCode = Const.MENU_TRANS_CODE_IKA_ZWZ_1; break;
            case "MEXEM_PZB_1": screen = PrzyjecieMexemActivity.class; requestCode = Const.MENU_TRANS_CODE_MEXEM_PZB_1; break;
            // ekrany bez własnego kodu w Const: TAG z nazw w kodzie, kod transakcji najbliższego rodzeństwa
            case "WMS_ZLASO_1": screen = ZmianaLokalizacjiAsoActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_ZL_1; break;
            case "DAWSTAR_ZLP": screen = DawstarZmianaLokalizacjiPalActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_ZL_1; break;
            case "IKA_ZWZ_2": screen = WydanieIka2Activity.class; requestCode = Const.MENU_TRANS_CODE_IKA_ZWZ_1; break;
            case "IKA_INW_1": screen = com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA.InwentaryzacjaActivity.class; requestCode = Const.MENU_TRANS_CODE_WMS_INW_OLD_1; break;
            // Request code 0 still asks for a result, so the repair screen's result comes back to
            // this activity under code 0.
            case "UTR_NAPRAWA_1": screen = RealizacjaNaprawy.class; requestCode = 0; break;
            default:
                Toast.makeText(this, getString(R.string.not_included), Toast.LENGTH_LONG).show();
                return;
        }
        Intent intent = new Intent(this, screen);
        // The whole menu entry travels to the opened screen under the key MENU_ITEM.
        intent.putExtra("MENU_ITEM", item);
        startActivityForResult(intent, requestCode);
    }
}
