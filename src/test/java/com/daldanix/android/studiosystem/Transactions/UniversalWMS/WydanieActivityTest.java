/*
 * Tests the RW issue screen, which works without an order. Scanning an article reveals the
 * location field, scanning a location asks which pallets there hold the article, and scanning a
 * quantity saves the position. The open helper registers the menu row and the article answer for
 * EAN 5901234. scanArticleAndLocation takes a screen through the first two steps. Cases cover a
 * single pallet with the document confirmed, an unknown article, a location without stock, a
 * pallet picker, a refused save, and a save answer handled while the screen is paused.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static com.daldanix.android.studiosystem.Transactions.UniversalWMS.PrzyjecieActivityTest.ASO;
import static com.daldanix.android.studiosystem.Transactions.UniversalWMS.WydanieZlecenieActivityTest.TWO_PALLETS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** RW issue without an order. */
public class WydanieActivityTest extends RestStandInTest {

    /**
     * Registers only the menu row and the article answer, so each test adds its own pallet and
     * save answers beforehand.
     */
    private WydanieActivity open() throws Exception {
        givenRestMenu(restRow("WMS_RW_1", "TITLE", "Rozchód RW", "ZAPYTANIESQL", "RW"));
        server.query(Const.UID_WMS_ASO, ASO, "5901234");
        return openRestEntry(openRestMenu(), "WMS_RW_1");
    }

    private static MaterialEditText field(WydanieActivity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * The location field only appears after the article answer is handled, and the index ML-1
     * shown comes from that answer.
     */
    private static void scanArticleAndLocation(WydanieActivity screen, String location) {
        scan(field(screen, R.id.uiInputEAN), "5901234");
        waitFor(() -> field(screen, R.id.uiInputLokalizacja).getVisibility() == View.VISIBLE);
        assertEquals("ML-1", ((TextView) screen.findViewById(R.id.uiTextIndeks)).getText().toString());
        scan(field(screen, R.id.uiInputLokalizacja), location);
    }

    @Test
    public void positionIsIssuedFromTheOnlyPalletAndTheDocumentConfirmed() throws Exception {
        // Only one pallet holds the article at A-01, so no picker is expected.
        server.query(Const.UID_WMS_OPCJE_ASO_LOK, "[{\"PALETANUMER\":\"PAL-1\",\"PALETANAZWA\":\"Paleta PAL-1\"}]", "5901234", "A-01");
        server.query(Const.UID_WMS_ZAPISZDOK_RW, "[{\"REFNODOKUMENTU\":\"RW000001\",\"UWAGI\":\"Wydano\",\"KONTROLKA\":\"\"}]");
        server.query(Const.UID_WMS_ZAPISZDOK_NAG, "[{\"REFNODOKUMENTU\":\"RW000001\",\"UWAGI\":\"Dokument zatwierdzony\",\"KONTROLKA\":\"EXIT\"}]");
        WydanieActivity screen = open();
        assertEquals(Const.MENU_TRANS_CODE_WMS_RW_1, lastRequestCode);
        // The location field is INVISIBLE rather than GONE until an article is found.
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputLokalizacja).getVisibility());

        scanArticleAndLocation(screen, "A-01");
        waitFor(() -> field(screen, R.id.uiInputIlosc).getVisibility() == View.VISIBLE);
        // The pallet query sends the EAN and the scanned location.
        assertEquals("{\"EANASN\":\"5901234\",\"LOKALIZACJA\":\"A-01\"}", sorted(sent(Const.UID_WMS_OPCJE_ASO_LOK).get(0), "EANASN", "LOKALIZACJA"));
        scan(field(screen, R.id.uiInputIlosc), "2");
        Toolbar toolbar = screen.findViewById(R.id.ToolbarPZW);
        waitFor(() -> "Rozchód RW (1)".equals(toolbar.getTitle().toString()));
        // POZYCJA carries the chosen pallet number, and REFNODOKUMENTU is 0 on this first save.
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"POZYCJA\":\"PAL-1\",\"NRIDASN\":\"11\",\"ILOSC\":\"2\",\"LOKALIZACJA\":\"A-01\",\"TRANSAKCJA\":\"RW\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_RW).get(0), "REFNODOKUMENTU", "POZYCJA", "NRIDASN", "ILOSC", "LOKALIZACJA", "TRANSAKCJA"));
        // A successful save toasts UWAGI and resets the form for the next article, with the
        // product name back to its placeholder.
        assertEquals("Wydano", toast());
        assertEquals("", field(screen, R.id.uiInputEAN).getText().toString());
        assertEquals("...", ((TextView) screen.findViewById(R.id.uiTextNazwaProd)).getText().toString());

        // The save action asks for confirmation. The positive button sends the header save with
        // the document number from the position answer, and the answer's EXIT control finishes the
        // screen.
        toolbar.getMenu().performIdentifierAction(R.id.action_save_doc, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals("{\"REFNODOKUMENTU\":\"RW000001\",\"TRANSAKCJA\":\"RW\"}", sorted(sent(Const.UID_WMS_ZAPISZDOK_NAG).get(0), "REFNODOKUMENTU", "TRANSAKCJA"));
    }

    @Test
    public void unknownArticleNoStockPalletChoiceAndRefusedLocationAreHandled() throws Exception {
        // Two pallets at B-01 call for the picker, and the save answer refuses with KONTROLKA
        // LOKALIZACJA.
        server.query(Const.UID_WMS_OPCJE_ASO_LOK, TWO_PALLETS, "5901234", "B-01");
        server.query(Const.UID_WMS_ZAPISZDOK_RW, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Lokalizacja zablokowana\",\"KONTROLKA\":\"LOKALIZACJA\"}]");
        WydanieActivity screen = open();

        // An unknown EAN leaves the no-article error on the EAN field, and the location field
        // stays hidden.
        scan(field(screen, R.id.uiInputEAN), "000");
        waitFor(() -> field(screen, R.id.uiInputEAN).getError() != null);
        assertEquals(string(R.string.wms_komunikat_brak_aso_ean), field(screen, R.id.uiInputEAN).getError().toString());
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputLokalizacja).getVisibility());

        // No pallet answer exists for Z-99, so the location gets the no-stock error and the
        // quantity field stays hidden.
        scanArticleAndLocation(screen, "Z-99");
        waitFor(() -> field(screen, R.id.uiInputLokalizacja).getError() != null);
        assertEquals(string(R.string.wms_komunikat_brak_aso_lok), field(screen, R.id.uiInputLokalizacja).getError().toString());
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputIlosc).getVisibility());

        // several pallets: the picker comes back until one is chosen
        scan(field(screen, R.id.uiInputLokalizacja), "B-01");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        ((AlertDialog) first).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        // Choosing the first row closes the picker.
        again.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        scan(field(screen, R.id.uiInputIlosc), "1");
        // The refusal lands on the location field, PAL-1 was the pallet sent, and the title keeps
        // no count.
        waitFor(() -> field(screen, R.id.uiInputLokalizacja).getError() != null);
        assertEquals("Lokalizacja zablokowana", field(screen, R.id.uiInputLokalizacja).getError().toString());
        assertEquals("PAL-1", sent(Const.UID_WMS_ZAPISZDOK_RW).get(0).get("POZYCJA").getAsString());
        assertEquals("Rozchód RW", ((Toolbar) screen.findViewById(R.id.ToolbarPZW)).getTitle().toString());
    }

    @Test
    public void saveAnsweredWhileTheScreenIsPausedUnlocksTheForm() throws Exception {
        server.query(Const.UID_WMS_OPCJE_ASO_LOK, "[{\"PALETANUMER\":\"PAL-1\",\"PALETANAZWA\":\"Paleta PAL-1\"}]", "5901234", "A-01");
        server.query(Const.UID_WMS_ZAPISZDOK_RW, "[{\"REFNODOKUMENTU\":\"RW000001\",\"UWAGI\":\"Wydano\",\"KONTROLKA\":\"\"}]");
        WydanieActivity screen = open();
        scanArticleAndLocation(screen, "A-01");
        waitFor(() -> field(screen, R.id.uiInputIlosc).getVisibility() == View.VISIBLE);
        // typeKeys enters the quantity, and the screen is paused before the save answer is
        // handled.
        typeKeys(field(screen, R.id.uiInputIlosc), "2");
        lastController.pause();
        waitFor(() -> "Wydano".equals(toast()));
        // After resume the EAN field is enabled again and the title counts the position, so an
        // answer handled during the pause still unlocks the form.
        lastController.resume();
        assertTrue(field(screen, R.id.uiInputEAN).isEnabled());
        assertEquals("Rozchód RW (1)", ((Toolbar) screen.findViewById(R.id.ToolbarPZW)).getTitle().toString());
    }
}
