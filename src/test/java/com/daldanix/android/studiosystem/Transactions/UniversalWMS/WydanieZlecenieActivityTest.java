package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Core.MainRestActivity;
import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue against an order: WZ (pallet options, quantity) and WZB (saved on the EAN scan). */
public class WydanieZlecenieActivityTest extends RestStandInTest {

    /**
     * Two positions of one order ZWZ/5, and only the first carries PALETA and LOKALIZACJA. Neither
     * row has a batch key, and the first test expects "Brak" on the batch field.
     */
    public static final String POSITIONS = "[{\"REFNO\":\"W1\",\"REFNOPOZ\":\"P1\",\"NRDOKUMENTU\":\"ZWZ/5\",\"NAZWA\":\"Odbiorca A\",\"NAZWAAS\":\"Mleko 1L\","
            + "\"INDEKS\":\"ML-1\",\"ILOSC\":\"4\",\"PALETA\":\"P0001\",\"LOKALIZACJA\":\"A-01\"},"
            + "{\"REFNO\":\"W1\",\"REFNOPOZ\":\"P2\",\"NRDOKUMENTU\":\"ZWZ/5\",\"NAZWA\":\"Odbiorca A\",\"NAZWAAS\":\"Ser\",\"INDEKS\":\"SR-2\",\"ILOSC\":\"1\"}]";
    /**
     * Options for the pallet picker. The first test picks the second row, so PAL-2 (its
     * PALETANUMER, not its PALETANAZWA) is what goes out as POZYCJA.
     */
    public static final String TWO_PALLETS = "[{\"PALETANUMER\":\"PAL-1\",\"PALETANAZWA\":\"Paleta PAL-1\",\"PALETAOPIS\":\"2 szt.\"},"
            + "{\"PALETANUMER\":\"PAL-2\",\"PALETANAZWA\":\"Paleta PAL-2\",\"PALETAOPIS\":\"9 szt.\"}]";

    private static MaterialEditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Both menu rows are registered on every call, so one MainRestActivity can open either the WZ
     * or the WZB entry, as the third test does with a single menu.
     */
    private MainRestActivity menu() throws Exception {
        givenRestMenu(restRow("WMS_ZWZ_1", "TITLE", "Wydanie WZ", "ZAPYTANIESQL", "WZ"), restRow("WMS_WZB_1", "TITLE", "Wydanie WZB", "ZAPYTANIESQL", "WZB"));
        return openRestMenu();
    }

    @Test
    public void wzPositionIsIssuedFromTheChosenPalletAndTheDocumentConfirmed() throws Exception {
        // Answers are queued before the screen opens, because the screen asks for the order
        // positions as it starts.
        server.query(Const.UID_WMS_ZLECENIA_WZ, POSITIONS);
        // This answer is tied to this EAN and location. The third test scans location Z-99 with no
        // such answer and gets the no-stock message instead of a picker.
        server.query(Const.UID_WMS_OPCJE_ASO_LOK, TWO_PALLETS, "5901234", "A-01");
        // An empty KONTROLKA marks success, and UWAGI comes back as a toast. The header
        // confirmation later sends WZ000777 from this answer.
        server.query(Const.UID_WMS_ZAPISZDOK_WZ, "[{\"REFNODOKUMENTU\":\"WZ000777\",\"UWAGI\":\"Wydano\",\"KONTROLKA\":\"\"}]");
        // The test waits for the screen to finish after this header answer with KONTROLKA EXIT.
        server.query(Const.UID_WMS_ZAPISZDOK_NAG, "[{\"REFNODOKUMENTU\":\"WZ000777\",\"UWAGI\":\"Dokument zatwierdzony\",\"KONTROLKA\":\"EXIT\"}]");
        WydanieZlecenieActivity screen = openRestEntry(menu(), "WMS_ZWZ_1");
        assertEquals(Const.MENU_TRANS_CODE_WMS_ZWZ_1, lastRequestCode);

        // Positions load asynchronously, so the test polls until the first name shows before it
        // reads the other fields.
        waitFor(() -> "Mleko 1L".equals(text(screen, R.id.asoNazwa)));
        assertEquals("Odbiorca A", text(screen, R.id.zlecFirma));
        assertEquals("P0001", text(screen, R.id.zlecNumerPalety));
        assertEquals("Brak", text(screen, R.id.zlecNumerPartii));
        Button skip = screen.findViewById(R.id.buttonPomin);
        // The counter is 1-based and wraps from 2/2 back to 1/2. After the two clicks below,
        // position P1 is current again, and the saved REFNOPOZZLEC relies on that.
        assertEquals("Pozycja zlecenia (1/2) >>", skip.getText().toString());
        skip.performClick();
        assertEquals("Ser", text(screen, R.id.asoNazwa));
        assertEquals("Pozycja zlecenia (2/2) >>", skip.getText().toString());
        skip.performClick();
        assertEquals("Pozycja zlecenia (1/2) >>", skip.getText().toString());

        // In WZ the quantity field starts INVISIBLE and appears only once a pallet is picked; in
        // WZB it is GONE.
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputIlosc).getVisibility());
        scan(field(screen, R.id.uiInputLokalizacja), "A-01");
        scan(field(screen, R.id.uiInputEan), "5901234");
        // The picker opens only after the options answer arrives, so the test waits for a showing
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, picker.getListView().getAdapter().getCount());
        // Builds row 1 through the adapter to read its title, then clicks that same view at
        // position 1.
        View second = picker.getListView().getAdapter().getView(1, null, picker.getListView());
        assertEquals("Paleta PAL-2", ((TextView) second.findViewById(R.id.ListTitle)).getText().toString());
        picker.getListView().performItemClick(second, 1, 1);
        assertEquals(View.VISIBLE, field(screen, R.id.uiInputIlosc).getVisibility());
        scan(field(screen, R.id.uiInputIlosc), "4");
        waitFor(() -> "Wydano".equals(toast()));
        // Only the named keys are compared, in a fixed order. REFNODOKUMENTU is "0" because no
        // document number exists before the first save.
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"REFNOPOZZLEC\":\"P1\",\"EANASN\":\"5901234\",\"ILOSC\":\"4\",\"POZYCJA\":\"PAL-2\","
                        + "\"LOKALIZACJA\":\"A-01\",\"TRANSAKCJA\":\"WZ\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_WZ).get(0), "REFNODOKUMENTU", "REFNOPOZZLEC", "EANASN", "ILOSC", "POZYCJA", "LOKALIZACJA", "TRANSAKCJA"));
        // After a successful save the screen queries the positions again (the second ZLECENIA_WZ
        // request) and clears the EAN field. Waiting for both keeps the header confirmation from
        // racing the reload.
        waitFor(() -> sent(Const.UID_WMS_ZLECENIA_WZ).size() == 2 && "".equals(text(screen, R.id.uiInputEan)));

        ((Toolbar) screen.findViewById(R.id.Toolbar)).getMenu().performIdentifierAction(R.id.action_save_doc, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the save dialog sends the header with the document number from the earlier
        // save answer, and its EXIT answer finishes the screen.
        waitFor(screen::isFinishing);
        assertEquals("{\"REFNODOKUMENTU\":\"WZ000777\",\"TRANSAKCJA\":\"WZ\"}", sorted(sent(Const.UID_WMS_ZAPISZDOK_NAG).get(0), "REFNODOKUMENTU", "TRANSAKCJA"));
    }

    @Test
    public void wzbIsSavedOnTheEanScanAndARefusalIsShownOnTheField() throws Exception {
        server.query(Const.UID_WMS_ZLECENIA_WZB, POSITIONS);
        // KONTROLKA EANASN sends UWAGI to the EAN field as an error instead of a toast, and the
        // blank REFNODOKUMENTU leaves the screen open.
        server.query(Const.UID_WMS_ZAPISZDOK_WZ, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Asortyment spoza zlecenia\",\"KONTROLKA\":\"EANASN\"}]");
        WydanieZlecenieActivity screen = openRestEntry(menu(), "WMS_WZB_1");
        assertEquals(Const.MENU_TRANS_CODE_WMS_WZB_1, lastRequestCode);
        waitFor(() -> "Mleko 1L".equals(text(screen, R.id.asoNazwa)));
        assertEquals(View.GONE, field(screen, R.id.uiInputIlosc).getVisibility());

        scan(field(screen, R.id.uiInputLokalizacja), "A-01");
        scan(field(screen, R.id.uiInputEan), "5900000");
        waitFor(() -> field(screen, R.id.uiInputEan).getError() != null);
        assertEquals("Asortyment spoza zlecenia", field(screen, R.id.uiInputEan).getError().toString());
        // ILOSC goes out empty because WZB saves on the EAN scan, before any quantity is entered.
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"REFNOPOZZLEC\":\"P1\",\"EANASN\":\"5900000\",\"ILOSC\":\"\",\"LOKALIZACJA\":\"A-01\",\"TRANSAKCJA\":\"WZB\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_WZ).get(0), "REFNODOKUMENTU", "REFNOPOZZLEC", "EANASN", "ILOSC", "LOKALIZACJA", "TRANSAKCJA"));
        assertEquals(0, sent(Const.UID_WMS_OPCJE_ASO_LOK).size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void articleWithoutStockAtTheLocationAndNoOrdersAreTold() throws Exception {
        // Neither a pallet-options answer nor a WZB orders answer is queued in this test.
        server.query(Const.UID_WMS_ZLECENIA_WZ, POSITIONS);
        MainRestActivity menu = menu();
        WydanieZlecenieActivity screen = openRestEntry(menu, "WMS_ZWZ_1");
        waitFor(() -> "Mleko 1L".equals(text(screen, R.id.asoNazwa)));
        // No options answer matches location Z-99, so the EAN scan ends in the no-stock error and
        // the quantity field stays hidden.
        scan(field(screen, R.id.uiInputLokalizacja), "Z-99");
        scan(field(screen, R.id.uiInputEan), "5901234");
        waitFor(() -> field(screen, R.id.uiInputEan).getError() != null);
        assertEquals(string(R.string.wms_komunikat_brak_stanu), field(screen, R.id.uiInputEan).getError().toString());
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputIlosc).getVisibility());
        // The first screen is torn down before the second opens from the same menu.
        lastController.pause().stop().destroy();

        // With no ZLECENIA_WZB answer the screen finds no orders, shows the no-orders toast and
        // finishes.
        WydanieZlecenieActivity wzb = openRestEntry(menu, "WMS_WZB_1");
        waitFor(wzb::isFinishing);
        assertEquals(string(R.string.wms_komunikat_brak_zlec), toast());
    }
}
