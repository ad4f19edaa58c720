/*
 * Tests the IKA issue screen in the two modes chosen by the menu row's ZAPYTANIESQL. In WZ mode it
 * opens with an order-number prompt, loads the positions for that number and saves location, EAN
 * and quantity for each position. In WZB mode it loads positions without a prompt and saves as
 * soon as the EAN is scanned. The static helpers field, text and giveOrderNumber are imported by
 * WydanieIka2ActivityTest, so changing their signatures affects that class as well. The second
 * test also checks that an empty order list closes the screen with a message.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA;

import static com.daldanix.android.studiosystem.Transactions.UniversalWMS.KompletacjaActivityTest.ONE_PALLET;
import static com.daldanix.android.studiosystem.Transactions.UniversalWMS.WydanieZlecenieActivityTest.POSITIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.Core.MainRestActivity;
import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** IKA issue against an order: WZ asks for the order number, WZB saves on the EAN scan. */
public class WydanieIkaActivityTest extends RestStandInTest {

    /**
     * Package-private static, so WydanieIka2ActivityTest can import it.
     */
    static MaterialEditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Answers the order-number prompt the WZ mode opens with. */
    static void giveOrderNumber(String number) {
        // The prompt appears asynchronously, so the wait needs a latest dialog that is also
        // showing, not just any earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(number);
        // The positive button submits the typed number and starts the order query.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void wzOrderIsAskedForAndItsPositionsIssued() throws Exception {
        givenRestMenu(restRow("IKA_ZWZ_1", "TITLE", "Wydanie IKA", "ZAPYTANIESQL", "WZ"));
        server.query(Const.UID_WMS_ZLECENIA_WZ, POSITIONS, "ZWZ/5");
        server.query(Const.UID_WMS_OPCJE_ASO_LOK, ONE_PALLET, "5901234", "A-01");
        server.query(Const.UID_WMS_ZAPISZDOK_WZ, "[{\"REFNODOKUMENTU\":\"WZ000900\",\"UWAGI\":\"Wydano\",\"KONTROLKA\":\"\"}]");
        WydanieIkaActivity screen = openRestEntry(openRestMenu(), "IKA_ZWZ_1");
        assertEquals(Const.MENU_TRANS_CODE_IKA_ZWZ_1, lastRequestCode);

        giveOrderNumber("ZWZ/5");
        waitFor(() -> "Mleko 1L".equals(text(screen, R.id.asoNazwa)));
        // The search body holds only the number given in the prompt.
        assertEquals("{\"SEARCH\":\"ZWZ/5\"}", sent(Const.UID_WMS_ZLECENIA_WZ).get(0).toString());
        Button back = screen.findViewById(R.id.buttonWstecz);
        // Back is hidden on the first position and appears once next has moved on.
        assertEquals(View.GONE, back.getVisibility());
        screen.findViewById(R.id.buttonPomin).performClick();
        assertEquals("Ser", text(screen, R.id.asoNazwa));
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // Back returned to the first position, so the label reads 1 of 2 again.
        assertEquals("Pozycja zlecenia (1/2) >>", text(screen, R.id.buttonPomin));

        scan(field(screen, R.id.uiInputLokalizacja), "A-01");
        scan(field(screen, R.id.uiInputEan), "5901234");
        // The quantity step appears only after the location and the EAN have been accepted in WZ
        // mode.
        waitFor(() -> field(screen, R.id.uiInputIlosc).getVisibility() == View.VISIBLE);
        scan(field(screen, R.id.uiInputIlosc), "4");
        waitFor(() -> "Wydano".equals(toast()));
        // P1 is the position made current again by back, and PAL-1 comes from ONE_PALLET.
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"REFNOPOZZLEC\":\"P1\",\"EANASN\":\"5901234\",\"ILOSC\":\"4\",\"POZYCJA\":\"PAL-1\","
                        + "\"LOKALIZACJA\":\"A-01\",\"TRANSAKCJA\":\"WZ\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_WZ).get(0), "REFNODOKUMENTU", "REFNOPOZZLEC", "EANASN", "ILOSC", "POZYCJA", "LOKALIZACJA", "TRANSAKCJA"));
        // the order is reloaded with the number given once
        assertEquals("{\"SEARCH\":\"ZWZ/5\"}", sentLast(Const.UID_WMS_ZLECENIA_WZ, 2).toString());
        // The reload after the save reuses the stored number instead of prompting again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wzbIsSavedOnTheEanScanAndNoOrdersCloseTheScreen() throws Exception {
        givenRestMenu(restRow("IKA_ZWZ_1", "TITLE", "Wydanie IKA WZB", "ZAPYTANIESQL", "WZB"));
        // The WZB query is scripted without a search value, as this mode has no prompt.
        server.query(Const.UID_WMS_ZLECENIA_WZB, POSITIONS);
        server.query(Const.UID_WMS_ZAPISZDOK_WZ, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Zła lokalizacja\",\"KONTROLKA\":\"LOKALIZACJA\"}]");
        MainRestActivity menu = openRestMenu();
        WydanieIkaActivity screen = openRestEntry(menu, "IKA_ZWZ_1");
        waitFor(() -> "Mleko 1L".equals(text(screen, R.id.asoNazwa)));
        // WZB has no quantity step, so the quantity field stays hidden.
        assertEquals(View.GONE, field(screen, R.id.uiInputIlosc).getVisibility());

        scan(field(screen, R.id.uiInputLokalizacja), "Q-01");
        scan(field(screen, R.id.uiInputEan), "5901234");
        // KONTROLKA LOKALIZACJA puts the refusal on the location field.
        waitFor(() -> field(screen, R.id.uiInputLokalizacja).getError() != null);
        assertEquals("Zła lokalizacja", field(screen, R.id.uiInputLokalizacja).getError().toString());
        assertEquals("WZB", sent(Const.UID_WMS_ZAPISZDOK_WZ).get(0).get("TRANSAKCJA").getAsString());
        // Only one save is sent, because the EAN scan saves directly without waiting for a
        // quantity.
        assertEquals(1, sent(Const.UID_WMS_ZAPISZDOK_WZ).size());
        // The first screen is torn down before the entry is opened again from the same menu.
        lastController.pause().stop().destroy();

        // After the reset the second opening finds no orders, which is what closes the screen.
        server.reset();
        WydanieIkaActivity empty = openRestEntry(menu, "IKA_ZWZ_1");
        waitFor(empty::isFinishing);
        assertEquals(string(R.string.wms_komunikat_brak_zlec), toast());
    }
}
