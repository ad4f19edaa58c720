/*
 * Exercises the screen that carries out location-change orders. The shared open helper registers
 * one order with two positions and waits until the pickup field is enabled. The current position
 * is shown as hints on the pallet, pickup and destination fields, and the skip button steps to the
 * next position. Tests scan these fields and read back the save and release requests sent to the
 * server. The first test follows a successful move and the release on back. The second checks that
 * a wrong pallet or pickup is refused and that a server refusal lands on the pickup field.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Carrying out location-change orders (ZLA); the order is released on back. */
public class RealizacjaZLActivityTest extends RestStandInTest {

    /**
     * Both positions belong to order ZL1. Each carries a pallet, a pickup LOKALIZACJA, that
     * location's NRIDWMS and a destination LOKALIZACJA2. After one skip, both tests work on the
     * second position: PAL-8 from A-02 (id 1002) to B-03.
     */
    private static final String ORDERS = "[{\"REFNO\":\"ZL1\",\"REFNOPOZ\":\"P1\",\"PALETA\":\"PAL-9\",\"LOKALIZACJA\":\"A-01\",\"NRIDWMS\":\"1001\",\"LOKALIZACJA2\":\"B-02\"},"
            + "{\"REFNO\":\"ZL1\",\"REFNOPOZ\":\"P2\",\"PALETA\":\"PAL-8\",\"LOKALIZACJA\":\"A-02\",\"NRIDWMS\":\"1002\",\"LOKALIZACJA2\":\"B-03\"}]";

    /**
     * Registers only the menu row and the order answer, so each test adds its save and release
     * answers before calling it. The enabled pickup field is taken as the sign that the order has
     * loaded.
     */
    private RealizacjaZLActivity open() throws Exception {
        givenRestMenu(restRow("WMS_ZLA_1", "TITLE", "Realizacja ZL", "ZAPYTANIESQL", "ZLA"));
        server.query(Const.UID_WMS_ZLECENIA_ZLA, ORDERS);
        RealizacjaZLActivity screen = openRestEntry(openRestMenu(), "WMS_ZLA_1");
        waitFor(() -> field(screen, R.id.editZLPickup).isEnabled());
        return screen;
    }

    private static MaterialEditText field(RealizacjaZLActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void palletIsMovedFromThePickupToTheDestinationAndTheOrderReleasedOnBack() throws Exception {
        server.query(Const.UID_WMS_ZAPISZDOK_ZLA, "[{\"REFNODOKUMENTU\":\"ZLA0001\",\"UWAGI\":\"Przeniesiono\",\"KONTROLKA\":\"\"}]");
        server.query(Const.UID_WMS_ZWOLNIJ_DOK, "[{\"REFNODOKUMENTU\":\"ZL1\",\"UWAGI\":\"Zwolniono\",\"KONTROLKA\":\"\"}]");
        RealizacjaZLActivity screen = open();
        // The screen is started for a result with the ZLA menu code.
        assertEquals(Const.MENU_TRANS_CODE_WMS_ZLA_1, lastRequestCode);
        assertEquals("PAL-9", field(screen, R.id.editZLEan).getHint().toString());
        assertEquals("A-01", field(screen, R.id.editZLPickup).getHint().toString());
        assertEquals("B-02", field(screen, R.id.editZLDest).getHint().toString());
        Button skip = screen.findViewById(R.id.buttonPomin);
        // The button text shows the current position and the position count, here 1 of 2.
        assertEquals("Pozycja zlecenia (1/2) >>", skip.getText().toString());
        skip.performClick();

        // The pickup is typed in lower case, yet the pallet scan is accepted, so the pickup check
        // ignores case.
        field(screen, R.id.editZLPickup).setText("a-02");
        // A matching pallet and pickup move focus to the destination, and scanning the destination
        // sends the save.
        scan(field(screen, R.id.editZLEan), "PAL-8");
        assertTrue(field(screen, R.id.editZLDest).hasFocus());
        scan(field(screen, R.id.editZLDest), "B-03");
        waitFor(() -> "Przeniesiono".equals(toast()));
        // Only these four keys are compared, in the order sorted puts them.
        assertEquals("{\"TRANSAKCJA\":\"ZLA\",\"REFNODOKUMENTU\":\"ZL1\",\"PALETANUMER\":\"PAL-8\",\"LOKALIZACJA\":\"B-03\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_ZLA).get(0), "TRANSAKCJA", "REFNODOKUMENTU", "PALETANUMER", "LOKALIZACJA"));
        // the order fetched again starts at its first position, and that is the one checked
        waitFor(() -> "PAL-9".equals(field(screen, R.id.editZLEan).getHint().toString()));
        // After the save the order is loaded again from its first position, so the hints and the
        // counter are back at 1/2.
        assertEquals("Pozycja zlecenia (1/2) >>", skip.getText().toString());
        field(screen, R.id.editZLPickup).setText("A-01");
        scan(field(screen, R.id.editZLEan), "PAL-9");
        assertTrue(field(screen, R.id.editZLDest).hasFocus());

        // Back sends the release query for ZL1 and finishes the screen.
        screen.onBackPressed();
        assertEquals("{\"REFNODOKUMENTU\":\"ZL1\",\"TRANSAKCJA\":\"ZLA\"}", sorted(sentLast(Const.UID_WMS_ZWOLNIJ_DOK, 1), "REFNODOKUMENTU", "TRANSAKCJA"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void palletAndPickupMustBeTheOnesShown() throws Exception {
        // Every save here is refused, with KONTROLKA naming the pickup field, so the message
        // should appear as that field's error.
        server.query(Const.UID_WMS_ZAPISZDOK_ZLA, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Lokalizacja pełna\",\"KONTROLKA\":\"LOKALIZACJA\"}]");
        RealizacjaZLActivity screen = open();
        screen.findViewById(R.id.buttonPomin).performClick();
        assertEquals("PAL-8", field(screen, R.id.editZLEan).getHint().toString());

        field(screen, R.id.editZLPickup).setText("A-02");
        // A pallet other than the shown PAL-8 is refused with a toast, and the pallet field is
        // cleared.
        scan(field(screen, R.id.editZLEan), "PAL-9");
        assertEquals("Numer palety musi być zgodny ze wskazanym!", toast());
        assertEquals("", field(screen, R.id.editZLEan).getText().toString());

        field(screen, R.id.editZLPickup).setText("A-01");
        // With the right pallet but a wrong pickup, it is the pickup field that is cleared.
        scan(field(screen, R.id.editZLEan), "PAL-8");
        assertEquals("Dane lokalizacji muszą być zgodne ze wskazanymi!", toast());
        assertEquals("", field(screen, R.id.editZLPickup).getText().toString());
        // Save sends nothing while the pickup check has not passed.
        screen.findViewById(R.id.buttonZapisz).performClick();
        assertEquals(0, sent(Const.UID_WMS_ZAPISZDOK_ZLA).size());

        // the location's WMS id is accepted as the pickup too
        field(screen, R.id.editZLPickup).setText("1002");
        // With pickup 1002 and destination B-03 filled in, the save is sent and its refusal is
        // shown on the pickup field, with PAL-8 as the pallet sent.
        field(screen, R.id.editZLDest).setText("B-03");
        screen.findViewById(R.id.buttonZapisz).performClick();
        waitFor(() -> field(screen, R.id.editZLPickup).getError() != null);
        assertEquals("Lokalizacja pełna", field(screen, R.id.editZLPickup).getError().toString());
        assertEquals("PAL-8", sent(Const.UID_WMS_ZAPISZDOK_ZLA).get(0).get("PALETANUMER").getAsString());
    }
}
