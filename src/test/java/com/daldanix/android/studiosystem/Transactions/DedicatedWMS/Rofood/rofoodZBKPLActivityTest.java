/*
 * Tests collective Rofood picking. The screen opens straight on the ZBIORCZE order of user jan,
 * and each position is picked by its code alone, with no location scan. Saves go to
 * dpzle_dopisz_terminal_kpl2_row_zb with empty location fields, and the reply under _HISTORIA
 * decides the toast. The save button closes the order through sp_imag_zamykanie_zamowienia instead
 * of asking for a destination.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.WabarRofoodTest;

import org.junit.Before;
import org.junit.Test;

/** Rofood collective (ZBIORCZE) picking with weight barcodes. */
public class rofoodZBKPLActivityTest extends WabarRofoodTest {

    @Before
    public void givenCollectiveOrder() {
        server.rows("SP_dpzle_kl_terminal_search_ro_zb", "[{\"NRDOKUMENTU\":\"ZB/0001\",\"KONTRAHENT\":\"Zbiorcze\",\"UWAGI\":\"Trasa 3\",\"REFNO\":\"5001\"}]", "jan", "ZBIORCZE");
        server.rows("SP_dpzle_zkl_pozycje2_ro_zb", "[{\"NAZWAAS\":\"Szynka\",\"INDEKS\":\"SZ1\",\"POZOSTALO\":\"1.5\",\"STAN\":\"9\",\"ADRES\":\"C-01\",\"EANASN\":\"2500590\",\"KODPCN\":\"590\"}]", "5001", "jan");
    }

    /**
     * No order number is chosen: the search runs with the fixed ZBIORCZE, and its remarks are then
     * confirmed.
     */
    private rofoodZBKPLActivity collectiveOrder() throws Exception {
        rofoodZBKPLActivity screen = open("ROFOOD_KPLZB");
        confirmRemarks("Trasa 3");
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Szynka"));
        assertEquals("EXEC [dbo].[SP_dpzle_kl_terminal_search_ro_zb] 'jan','ZBIORCZE'", server.statements("SP_dpzle_kl_terminal_search_ro_zb").get(0));
        return screen;
    }

    @Test
    public void weighedPositionIsPickedWithoutLocationAndTheOrderClosed() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        server.rows("sp_imag_zamykanie_zamowienia", "[{\"KOMUNIKAT\":\"Zamówienie zamknięte.\"}]", "5001", "jan");
        rofoodZBKPLActivity screen = collectiveOrder();

        scan(screen.findViewById(R.id.wzzEanEdit), "2500590012345");
        // The digits 01234 after the prefix 2500590 give the weight 1.234.
        assertEquals("1.234", shown(screen, R.id.wzzIloscEdit));
        assertEquals(string(R.string.uni_saved), toastAfter(() -> click(screen, R.id.button_wzz_next)));
        // The location and the field after it are sent empty, since no location is picked on this
        // screen.
        assertTrue(server.statements("dpzle_dopisz_terminal_kpl2_row_zb").get(0)
                .matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_kpl2_row_zb\\]  '\\d+','5001','2500590012345','1.234','','','ZLK/1','\\d+','jan','',''"));
        waitFor(() -> server.statements("SP_dpzle_zkl_pozycje2_ro_zb").size() == 2);

        // The KOMUNIKAT of the close reply is shown as the toast, and the screen finishes.
        assertEquals("Zamówienie zamknięte.", toastAfter(() -> click(screen, R.id.button_wzz_save)));
        assertEquals("EXEC [sp_imag_zamykanie_zamowienia] '5001', 'jan'", server.statements("sp_imag_zamykanie_zamowienia").get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeEachSaveResultAndAnUnansweredCloseAreToldAndNextGoesOnFromTheReloadedFirstPosition() throws Exception {
        server.rows("SP_dpzle_zkl_pozycje2_ro_zb", "[{\"NAZWAAS\":\"Szynka\",\"POZOSTALO\":\"1.5\",\"EANASN\":\"2500590\",\"KODPCN\":\"590\"},"
                + "{\"NAZWAAS\":\"Kiełbasa\",\"POZOSTALO\":\"2\",\"EANASN\":\"2500591\",\"KODPCN\":\"591\"}]", "5001", "jan");
        rofoodZBKPLActivity screen = collectiveOrder();
        // A weight barcode of Kiełbasa is refused while Szynka is the current position, and the
        // field is cleared.
        assertEquals(string(R.string.pz_z_wrong_aso), toastAfter(() -> scan(screen.findViewById(R.id.wzzEanEdit), "2500591012345")));
        assertEquals("", shown(screen, R.id.wzzEanEdit));

        // Unlike standard picking, reply A here reads as a wrong location.
        String[][] results = {{"L", string(R.string.uni_wrong_adres)}, {"A", "Niepoprawna lokalizacja."},
                {"I", "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach."}, {"X", "Zlecenie zamknięte"}};
        for (String[] result : results) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + result[0] + "\",\"TYTUL\":\"Zlecenie zamknięte\"}]");
            waitFor(() -> screen.findViewById(R.id.button_wzz_next).isEnabled());
            // 590 is Szynka's KODPCN, accepted as a plain code.
            scan(screen.findViewById(R.id.wzzEanEdit), "590");
            assertEquals(result[1], toastAfter(() -> click(screen, R.id.button_wzz_next)));
        }

        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        click(screen, R.id.button_wzz_next);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Kiełbasa"));
        scan(screen.findViewById(R.id.wzzEanEdit), "591");
        assertEquals(string(R.string.uni_saved), toastAfter(() -> click(screen, R.id.button_wzz_next)));
        // After the save, the reload starts again from Szynka.
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Szynka"));
        click(screen, R.id.button_wzz_next);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Kiełbasa"));

        // No close reply is registered in this test, so closing reports a failure and the screen
        // stays open.
        assertEquals(string(R.string.uni_went_wrong), toastAfter(() -> click(screen, R.id.button_wzz_save)));
        assertFalse(screen.isFinishing());
    }
}
