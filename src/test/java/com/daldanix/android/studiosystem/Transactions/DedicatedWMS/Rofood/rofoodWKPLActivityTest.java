/*
 * Tests Rofood WKPL picking of weighed goods. A weight barcode beginning with the position's
 * EANASN sets the quantity from its digits. A plain code beginning with the position's KODPCN
 * takes the remaining quantity instead. The flow otherwise follows standard picking: open order
 * ZR/0001, confirm the remarks, pick by location and code, and save each pick through
 * dpzle_dopisz_terminal_kpl2_row, with the reply under _HISTORIA deciding the toast. Saving the
 * last position goes straight to the destination dialog without a further reload of the positions.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.WabarRofoodTest;

import org.junit.Before;
import org.junit.Test;

/** Rofood WKPL picking of weighed goods (weight barcodes). */
public class rofoodWKPLActivityTest extends WabarRofoodTest {

    @Before
    public void givenOrder() {
        server.rows("SP_dpzle_kl_terminal_search_ro", "[{\"NRDOKUMENTU\":\"ZR/0001\",\"KONTRAHENT\":\"Bar Mleczny\",\"UWAGI\":\"Rano\",\"REFNO\":\"5001\"}]", "jan", "ZR/0001");
        server.rows("SP_dpzle_zkl_pozycje2_ro", "[{\"NAZWAAS\":\"Szynka\",\"INDEKS\":\"SZ1\",\"POZOSTALO\":\"1.5\",\"STAN\":\"9\",\"ADRES\":\"C-01\",\"EANASN\":\"2500590\",\"KODPCN\":\"590\"},"
                + "{\"NAZWAAS\":\"Kiełbasa\",\"INDEKS\":\"KI1\",\"POZOSTALO\":\"2\",\"STAN\":\"4\",\"ADRES\":\"C-02\",\"EANASN\":\"2500591\",\"KODPCN\":\"591\"}]", "5001", "jan");
    }

    /**
     * Returns once the first position, Szynka, is shown.
     */
    private rofoodWKPLActivity pickingOrder() throws Exception {
        rofoodWKPLActivity screen = openOrder("ROFOOD_WKPL", "ZR/0001");
        confirmRemarks("Rano");
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Szynka"));
        return screen;
    }

    @Test
    public void weightBarcodeGivesTheQuantityAndTheLastPositionAsksForTheDestination() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        server.rows("dpzle_update_terminal_kpl_op", "[{\"STATUS\":\"OK\",\"NRIDWMS\":\"88\"}]", "WYD-1");
        rofoodWKPLActivity screen = pickingOrder();

        pick(screen, "C-01", "2500590012345");
        // Worked number: after the prefix 2500590, the digits 01234 give 1.234, and the final
        // digit does not enter the weight.
        assertEquals("1.234", shown(screen, R.id.wzzIloscEdit));
        assertEquals(string(R.string.uni_saved), toastAfter(() -> click(screen, R.id.button_wzz_next)));
        // The full scanned barcode is sent as the EAN, with the weight as the quantity.
        assertTrue(server.statements("dpzle_dopisz_terminal_kpl2_row").get(0)
                .matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_kpl2_row\\]  '\\d+','5001','2500590012345','1.234','C-01','0','ZLK/1','\\d+','jan','',''"));
        // A successful save reloads the positions for the same order and user.
        waitFor(() -> server.statements("SP_dpzle_zkl_pozycje2_ro").size() == 2);
        assertEquals("EXEC [dbo].[SP_dpzle_zkl_pozycje2_ro] '5001','jan'", server.statements("SP_dpzle_zkl_pozycje2_ro").get(1));

        click(screen, R.id.button_wzz_next);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Kiełbasa"));
        pick(screen, "C-02", "2500591020005");
        // Here the digits 02000 after the prefix 2500591 give 2.0.
        assertEquals("2.0", shown(screen, R.id.wzzIloscEdit));
        assertEquals(string(R.string.uni_saved), toastAfter(() -> click(screen, R.id.button_wzz_next)));
        // Kiełbasa was the last position, so its save opens the destination dialog directly.
        String done = toastAfter(() -> answer(dialogAfter(null), R.id.editTextDialogUserInput, "WYD-1", AlertDialog.BUTTON_POSITIVE));
        assertEquals("Lokalizacja poprawna, skompletowano.", done);
        // There are still only two positions statements, which shows the last save does not reload
        // them.
        assertEquals(2, server.statements("SP_dpzle_zkl_pozycje2_ro").size());
        assertEquals("EXEC DBO.dpzle_update_terminal_kpl_op 'WYD-1', '5001', 'jan'", server.statements("dpzle_update_terminal_kpl_op").get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void codeMustStartWithThePositionsCodeEachSaveResultIsToldAndNextGoesOnFromTheReloadedFirstPosition() throws Exception {
        // Replaces the fixture with three positions that carry no location or stock.
        server.rows("SP_dpzle_zkl_pozycje2_ro", "[{\"NAZWAAS\":\"Szynka\",\"POZOSTALO\":\"1.5\",\"EANASN\":\"2500590\",\"KODPCN\":\"590\"},"
                + "{\"NAZWAAS\":\"Kiełbasa\",\"POZOSTALO\":\"2\",\"EANASN\":\"2500591\",\"KODPCN\":\"591\"},"
                + "{\"NAZWAAS\":\"Boczek\",\"POZOSTALO\":\"1\",\"EANASN\":\"2500592\",\"KODPCN\":\"592\"}]", "5001", "jan");
        rofoodWKPLActivity screen = pickingOrder();
        // This barcode starts with Kiełbasa's EANASN, not Szynka's, so it is refused and the field
        // cleared.
        assertEquals(string(R.string.pz_z_wrong_aso), toastAfter(() -> pick(screen, "C-01", "2500591012345")));
        assertEquals("", shown(screen, R.id.wzzEanEdit));
        pick(screen, "C-01", "5901234");
        // 5901234 starts with Szynka's KODPCN 590, so it is taken as a plain code: the quantity
        // becomes the remaining 1.5 and focus moves to the quantity.
        assertEquals("1.5", shown(screen, R.id.wzzIloscEdit));
        assertTrue(screen.findViewById(R.id.wzzIloscEdit).hasFocus());

        // The reply codes and toasts are the same as in standard picking.
        String[][] results = {{"L", string(R.string.uni_wrong_adres)}, {"A", "Brak asortymentu na wskazanej lokalizacji."},
                {"I", "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach."}, {"X", "Zlecenie zamknięte"}};
        for (String[] result : results) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + result[0] + "\",\"TYTUL\":\"Zlecenie zamknięte\"}]");
            waitFor(() -> screen.findViewById(R.id.button_wzz_next).isEnabled());
            pick(screen, "C-01", "5901234");
            assertEquals(result[1], toastAfter(() -> click(screen, R.id.button_wzz_next)));
        }

        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        click(screen, R.id.button_wzz_next);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Kiełbasa"));
        // 5910001 starts with Kiełbasa's KODPCN 591.
        pick(screen, "C-02", "5910001");
        assertEquals(string(R.string.uni_saved), toastAfter(() -> click(screen, R.id.button_wzz_next)));
        // With three positions Kiełbasa is not the last one, so its save reloads the list, which
        // starts again from Szynka.
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Szynka"));
        click(screen, R.id.button_wzz_next);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Kiełbasa"));
    }
}
