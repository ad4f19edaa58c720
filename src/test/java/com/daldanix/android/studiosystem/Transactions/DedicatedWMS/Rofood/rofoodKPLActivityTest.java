/*
 * Tests standard Rofood KPL picking. An order is opened by number, or with an empty number from
 * the user's list, and its remarks are confirmed. The positions from SP_dpzle_zkl_pozycje2_row are
 * then picked one at a time by location and EAN. Each next click saves the current pick through
 * dpzle_dopisz_terminal_kpl2_ro, and the reply registered under _HISTORIA decides the toast; after
 * a success the positions are loaded again. Finishing asks for a destination in a dialog, which is
 * sent with the order REFNO to dpzle_update_terminal_kpl_op. An OK status closes the screen, while
 * an error status leaves it open with a new dialog.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.WabarRofoodTest;

import org.junit.Before;
import org.junit.Test;

/** Rofood KPL picking (standard). */
public class rofoodKPLActivityTest extends WabarRofoodTest {

    @Before
    public void givenOrders() {
        // The search row gives REFNO as 5001.0 while the positions are registered for 5001. Since
        // Jogurt loads, the number is used in its integer form, as the later statements also show.
        server.rows("SP_dpzle_kl_terminal_search_ro", "[{\"NRDOKUMENTU\":\"ZR/0001\",\"KONTRAHENT\":\"Bar Mleczny\",\"UWAGI\":\"Rano\",\"REFNO\":\"5001.0\"}]", "jan", "ZR/0001");
        server.rows("SP_dpzle_kl_terminal_ro", "[{\"NRDOKUMENTU\":\"ZR/0002\",\"KONTRAHENT\":\"Stołówka\",\"UWAGI\":\"\",\"REFNO\":\"5001\"}]", "jan");
        server.rows("SP_dpzle_zkl_pozycje2_row", "[{\"NAZWAAS\":\"Jogurt\",\"INDEKS\":\"JG1\",\"POZOSTALO\":\"6\",\"STAN\":\"30\",\"ADRES\":\"C-01\",\"EANASN\":\"590\",\"KODPCN\":\"1590\"},"
                + "{\"NAZWAAS\":\"Kefir\",\"INDEKS\":\"KF1\",\"POZOSTALO\":\"2\",\"STAN\":\"8\",\"ADRES\":\"C-02\",\"EANASN\":\"591\",\"KODPCN\":\"1591\"}]", "5001", "jan");
    }

    /**
     * Returns once the first position name appears, since the positions load after the remarks are
     * confirmed.
     */
    private rofoodKPLActivity pickingOrder(String number, String remarks) throws Exception {
        rofoodKPLActivity screen = openOrder("ROFOOD_KPL", number);
        confirmRemarks(remarks);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Jogurt"));
        return screen;
    }

    @Test
    public void pickedPositionIsSavedAndTheOrderLeftAtItsDestination() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        server.rows("dpzle_update_terminal_kpl_op", "[{\"STATUS\":\"OK\",\"NRIDWMS\":\"88\"}]", "WYD-1");
        rofoodKPLActivity screen = pickingOrder("ZR/0001", "Rano");
        assertEquals("EXEC [dbo].[SP_dpzle_kl_terminal_search_ro] 'jan','ZR/0001'", server.statements("SP_dpzle_kl_terminal_search_ro").get(0));
        // The quantity field starts at the remaining quantity POZOSTALO, which is 6 for Jogurt.
        assertEquals("ZR/0001 Bar Mleczny C-01 6", shown(screen, R.id.wzzOrderID) + " " + shown(screen, R.id.wzzKontra) + " "
                + shown(screen, R.id.wzzLokalizacja) + " " + shown(screen, R.id.wzzIloscEdit));

        pick(screen, "C-01", "590");
        assertTrue(screen.findViewById(R.id.wzzIloscEdit).hasFocus());
        assertEquals(string(R.string.uni_saved), toastAfter(() -> click(screen, R.id.button_wzz_next)));
        // The pick is saved with order 5001, the scanned EAN 590, quantity 6 and location C-01.
        assertTrue(server.statements("dpzle_dopisz_terminal_kpl2_ro").get(0)
                .matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_kpl2_ro\\]  '\\d+','5001','590','6','C-01','0','ZLK/1','\\d+','jan','',''"));
        // A successful save reloads the positions, which gives a second positions statement.
        waitFor(() -> server.statements("SP_dpzle_zkl_pozycje2_row").size() == 2);

        click(screen, R.id.button_wzz_save);
        // The destination WYD-1 is typed into the dialog and confirmed.
        String done = toastAfter(() -> answer(dialogAfter(null), R.id.editTextDialogUserInput, "WYD-1", AlertDialog.BUTTON_POSITIVE));
        assertEquals("Lokalizacja poprawna, skompletowano.", done);
        assertEquals("EXEC DBO.dpzle_update_terminal_kpl_op 'WYD-1', '5001', 'jan'", server.statements("dpzle_update_terminal_kpl_op").get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongScanQuantityEachSaveResultAndARefusedDestinationAreToldAndNextGoesOnFromTheReloadedFirstPosition() throws Exception {
        server.rows("dpzle_update_terminal_kpl_op", "[{\"STATUS\":\"ERR: strefa zablokowana\",\"NRIDWMS\":\"88\"}]", "WYD-1");
        rofoodKPLActivity screen = pickingOrder("", "");
        assertEquals("EXEC [dbo].[SP_dpzle_kl_terminal_ro] 'jan'", server.statements("SP_dpzle_kl_terminal_ro").get(0));

        // 1591 is Kefir's KODPCN, not that of the current Jogurt, so the scan is refused and the
        // EAN field cleared.
        assertEquals(string(R.string.pz_z_wrong_aso), toastAfter(() -> pick(screen, "C-01", "1591")));
        assertEquals("", shown(screen, R.id.wzzEanEdit));
        TextView ilosc = screen.findViewById(R.id.wzzIloscEdit);
        ilosc.requestFocus();
        ilosc.setText("7");
        // A quantity of 7 exceeds the remaining 6 and is refused as soon as focus leaves the
        // quantity field.
        assertEquals(string(R.string.pz_ilosc_przekroczona), toastAfter(() -> screen.findViewById(R.id.wzzSeriaEdit).requestFocus()));
        ilosc.setText("6");

        // Each reply code maps to its toast. Of these four, only X shows TYTUL as sent.
        String[][] results = {{"L", string(R.string.uni_wrong_adres)}, {"A", "Brak asortymentu na wskazanej lokalizacji."},
                {"I", "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach."}, {"X", "Zlecenie zamknięte"}};
        for (String[] result : results) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + result[0] + "\",\"TYTUL\":\"Zlecenie zamknięte\"}]");
            // The next button must be enabled again before the next attempt starts.
            waitFor(() -> screen.findViewById(R.id.button_wzz_next).isEnabled());
            // 1590 is Jogurt's KODPCN and is accepted as its code.
            pick(screen, "C-01", "1590");
            assertEquals(result[1], toastAfter(() -> click(screen, R.id.button_wzz_next)));
        }

        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        click(screen, R.id.button_wzz_next);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Kefir"));
        pick(screen, "C-02", "591");
        assertEquals(string(R.string.uni_saved), toastAfter(() -> click(screen, R.id.button_wzz_next)));
        // Saving Kefir reloads the positions, and the screen starts again from the first one,
        // Jogurt. Next then passes over Jogurt to reach Kefir again.
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Jogurt"));
        click(screen, R.id.button_wzz_next);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Kefir"));

        click(screen, R.id.button_wzz_save);
        AlertDialog destination = dialogAfter(null);
        answer(destination, R.id.editTextDialogUserInput, "WYD-1", AlertDialog.BUTTON_POSITIVE);
        // An error STATUS brings up another destination dialog instead of closing the screen.
        assertNotSame(destination, dialogAfter(destination));
        // A single update statement shows the refused destination was sent once and not repeated.
        assertEquals(1, server.statements("dpzle_update_terminal_kpl_op").size());
        assertFalse(screen.isFinishing());
    }
}
