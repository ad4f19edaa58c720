/*
 * Drives the completion picking screen from the REST entry WMS_KPL_1, whose ZAPYTANIESQL value KPL
 * makes it fetch an order. The order-loading tests go through open, which scripts the order
 * positions and a single stock option for EAN 5901234 at A-01, then waits for the first position's
 * article name. A pallet number, a location, an EAN and a quantity build one save request, and its
 * KONTROLKA answer decides the next step. KONIEC asks to confirm the document and then for a final
 * location, while PALETA reopens the pallet field. A stopped server with a retried save and an
 * entry that fetches no order are covered too.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static com.daldanix.android.studiosystem.Transactions.UniversalWMS.WydanieZlecenieActivityTest.POSITIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** Completion picking (KPL). */
public class KompletacjaActivityTest extends RestStandInTest {

    /**
     * One pallet option; its PALETANUMER PAL-1 is what the save sends as POZYCJA.
     */
    public static final String ONE_PALLET = "[{\"PALETANUMER\":\"PAL-1\",\"PALETANAZWA\":\"Paleta PAL-1\"}]";

    private static MaterialEditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private KompletacjaActivity open() throws Exception {
        givenRestMenu(restRow("WMS_KPL_1", "TITLE", "Kompletacja", "ZAPYTANIESQL", "KPL"));
        server.query(Const.UID_WMS_ZLECENIA_KPL, POSITIONS);
        server.query(Const.UID_WMS_OPCJE_ASO_LOK, ONE_PALLET, "5901234", "A-01");
        KompletacjaActivity screen = openRestEntry(openRestMenu(), "WMS_KPL_1");
        // Waiting for the article name ensures the order has been read before any scan.
        waitFor(() -> "Mleko 1L".equals(((TextView) screen.findViewById(R.id.asoNazwa)).getText().toString()));
        return screen;
    }

    /** Location and EAN with one stock option: the screen then asks for the quantity. */
    private static void scanLocationAndArticle(KompletacjaActivity screen) {
        scan(field(screen, R.id.uiInputLokalizacja), "A-01");
        scan(field(screen, R.id.uiInputEan), "5901234");
        waitFor(() -> field(screen, R.id.uiInputIlosc).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickedPositionsGoOnTheLockedPalletAndTheDocumentClosesAtItsLocation() throws Exception {
        server.query(Const.UID_WMS_ZAPISZDOK_KPL, "[{\"REFNODOKUMENTU\":\"KPL00001\",\"UWAGI\":\"Skompletowano\",\"KONTROLKA\":\"KONIEC\"}]");
        server.query(Const.UID_WMS_ZAPISZDOK_NAG_KPL, "[{\"REFNODOKUMENTU\":\"KPL00001\",\"UWAGI\":\"Dokument zamknięty\",\"KONTROLKA\":\"EXIT\"}]");
        KompletacjaActivity screen = open();
        // The entry is started for a result with the KPL_1 request code.
        assertEquals(Const.MENU_TRANS_CODE_WMS_KPL_1, lastRequestCode);

        scan(field(screen, R.id.uiInputPaleta), "KP-1");
        // Scanning a pallet locks its field, so the positions after it go on KP-1 until a new
        // pallet is started.
        assertFalse(field(screen, R.id.uiInputPaleta).isEnabled());
        scanLocationAndArticle(screen);
        scan(field(screen, R.id.uiInputIlosc), "4");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // REFNODOKUMENTU is 0 before any save answer and PONOWIENIE is false on a first attempt;
        // REFNOPOZZLEC P1 comes from the order position, and NRPALETY is the scanned pallet.
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"REFNOPOZZLEC\":\"P1\",\"EANASN\":\"5901234\",\"ILOSC\":\"4\",\"POZYCJA\":\"PAL-1\","
                        + "\"LOKALIZACJA\":\"A-01\",\"TRANSAKCJA\":\"KPL\",\"NRPALETY\":\"KP-1\",\"PONOWIENIE\":\"false\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_KPL).get(0), "REFNODOKUMENTU", "REFNOPOZZLEC", "EANASN", "ILOSC", "POZYCJA",
                        "LOKALIZACJA", "TRANSAKCJA", "NRPALETY", "PONOWIENIE"));

        // KONIEC: confirm the document, then the final location is asked for
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.wms_zapis_dokumentu), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the confirmation, which is the final location prompt.
        waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog location = (AlertDialog) ShadowDialog.getLatestDialog();
        // The location prompt cannot be dismissed, so the document closes only through a location.
        assertFalse(shadowOf(location).isCancelable());
        ((TextView) location.findViewById(R.id.uiInputFiled)).setText("WYD-1");
        location.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        // The header close carries KPL00001 from the position save answer and the typed location
        // WYD-1.
        assertEquals("{\"REFNODOKUMENTU\":\"KPL00001\",\"TRANSAKCJA\":\"KPL\",\"LOKALIZACJA\":\"WYD-1\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_NAG_KPL).get(0), "REFNODOKUMENTU", "TRANSAKCJA", "LOKALIZACJA"));
        assertEquals("Dokument zamknięty", toast());
    }

    @Test
    public void failedSaveIsRetriedAndAPalletRefusalReopensThePallet() throws Exception {
        KompletacjaActivity screen = open();
        // Z-99 has no stock option for this EAN, so the EAN field shows the no-stock error.
        scan(field(screen, R.id.uiInputLokalizacja), "Z-99");
        scan(field(screen, R.id.uiInputEan), "5901234");
        waitFor(() -> field(screen, R.id.uiInputEan).getError() != null);
        assertEquals(string(R.string.wms_komunikat_brak_stanu), field(screen, R.id.uiInputEan).getError().toString());

        scan(field(screen, R.id.uiInputPaleta), "KP-1");
        scanLocationAndArticle(screen);
        // Keeps the port so that a restarted server answers at the same address the screen uses.
        int port = server.port();
        server.stop();
        scan(field(screen, R.id.uiInputIlosc), "4");
        waitFor(() -> string(R.string.wms_komunikat_blad_zapis).equals(toast()));
        // After a failed save, the quantity stays editable for another try.
        assertTrue(field(screen, R.id.uiInputIlosc).isEnabled());

        server = StandIn.start(port);
        server.query(Const.UID_WMS_ZAPISZDOK_KPL, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Paleta zamknięta\",\"KONTROLKA\":\"PALETA\"}]");
        scan(field(screen, R.id.uiInputIlosc), "4");
        waitFor(() -> field(screen, R.id.uiInputPaleta).getError() != null);
        // The restarted server's first request is the second attempt at the same position, and it
        // is flagged as a retry.
        assertEquals("true", sent(Const.UID_WMS_ZAPISZDOK_KPL).get(0).get("PONOWIENIE").getAsString());
        assertEquals("Paleta zamknięta", field(screen, R.id.uiInputPaleta).getError().toString());
        // A PALETA answer puts its UWAGI text on the pallet field and unlocks it.
        assertTrue(field(screen, R.id.uiInputPaleta).isEnabled());

        // The new-pallet button empties the pallet field.
        screen.findViewById(R.id.buttonNowaPal).performClick();
        assertEquals("", field(screen, R.id.uiInputPaleta).getText().toString());
    }

    @Test
    public void skipOnAnEntryThatFetchesNoOrderDoesNothing() throws Exception {
        // This entry has no ZAPYTANIESQL, so no order is fetched; skip then neither closes the
        // screen nor asks for orders.
        givenRestMenu(restRow("WMS_KPL_1", "TITLE", "Kompletacja"));
        KompletacjaActivity screen = openRestEntry(openRestMenu(), "WMS_KPL_1");
        screen.findViewById(R.id.buttonPomin).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(0, sent(Const.UID_WMS_ZLECENIA_KPL).size());
    }
}
