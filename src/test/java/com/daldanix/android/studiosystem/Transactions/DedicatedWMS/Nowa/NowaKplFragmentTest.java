/*
 * Tests Nowa KPL picking on nowaKplFragment under the NOWA_KPL entry. Order ZK/3 is found through
 * SP_dpzle_kl_terminal_search and its positions through dpzle_zkl_pozycje2. A completion zone is
 * then resolved through knwms, and the EAN field stays disabled until this is done. A scanned
 * article can show its stock locations through knaso_stan_EAN. The next button saves through
 * dpzle_dopisz_terminal_kpl2 and reloads the positions. An empty form only moves to the next
 * position.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.FragmentScreenTest;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.IntersKplFragmentTest;

import org.junit.Test;

/** KPL picking (Nowa), with the stock list of the scanned article. */
public class NowaKplFragmentTest extends FragmentScreenTest {

    /**
     * Only K-9 has a knwms reply, so any other zone triggers a second prompt that is answered with
     * K-9. The wait then needs the last knwms query to be for K-9, the EAN field focused, and the
     * first position, Cukier, shown.
     */
    private nowaKplFragment openOrder(String zone) throws Exception {
        server.rows("SP_dpzle_kl_terminal_search", IntersKplFragmentTest.ORDER, "jan", "ZK/3");
        server.rows("dpzle_zkl_pozycje2", IntersKplFragmentTest.POSITIONS, "99", "jan");
        server.rows("knwms", "[{\"NRIDWMS\":\"5\",\"ADRES\":\"K-9\"}]", "K-9");
        nowaKplFragment screen = openFragment("nowa.", "NOWA_KPL", nowaKplFragment.class);
        // Picking is blocked until an order and zone are accepted.
        assertFalse(screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
        Dialog zoneDialog = chooseOrderAndZone("ZK/3", zone);
        if (!zone.equals("K-9")) {
            waitFor(() -> latestDialog() != zoneDialog);
            answer("K-9", android.content.DialogInterface.BUTTON_POSITIVE);
        }
        waitFor(() -> server.statements("knwms").size() > 0 && server.statements("knwms").get(server.statements("knwms").size() - 1).endsWith("'K-9'")
                && screen.requireView().findViewById(R.id.wzzEanEdit).isFocused() && text(screen, R.id.wzzProductName).equals("Cukier"));
        return screen;
    }

    @Test
    public void positionIsPickedIntoTheCompletionZone() throws Exception {
        // This reply feeds the Lokalizacje list for article 111.
        server.rows("knaso_stan_EAN", "[{\"HEADER\":\"Cukier\",\"LEFT1\":\"Adres:\",\"LEFT2\":\"Klient:\",\"LEFT3\":\"Ilość:\",\"RIGHT1\":\"R-1\",\"RIGHT2\":\"Hurt\",\"RIGHT3\":\"7\"}]", "111");
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        nowaKplFragment screen = openOrder("K-9");
        // The title counts positions: the first of two.
        assertEquals("Kompl. (1 z 2)", menu.getSupportActionBar().getTitle());

        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "111");
        Dialog before = latestDialog();
        screen.requireView().findViewById(R.id.buttonLokalizacje).performClick();
        waitFor(() -> latestDialog() != before);
        assertEquals("Cukier: Adres: R-1 Klient: Hurt Ilość: 7;", shownList());

        scan(screen.requireView().findViewById(R.id.wzzLokalizacjaEdit), "R-1");
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        String saved = server.statements("dpzle_dopisz_terminal_kpl2").get(0);
        // The pattern fixes every argument except two numeric ones, among them order 99, EAN 111,
        // location R-1 and zone K-9.
        assertTrue(saved, saved.matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_kpl2\\]  '\\d+','99','111','4','R-1','K-9','ZLK/1','\\d+','jan','',''"));
        // A save reloads the positions, which is the second dpzle_zkl_pozycje2 query, and
        // re-enables the EAN field.
        waitFor(() -> server.statements("dpzle_zkl_pozycje2").size() == 2 && screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
    }

    @Test
    public void wrongZoneIsAskedAgainAndAnEmptyFormOnlyMoves() throws Exception {
        nowaKplFragment screen = openOrder("Z-0");
        // The first zone lookup used the wrongly chosen Z-0.
        assertTrue(server.statements("knwms").get(0).endsWith("ADRES='Z-0'"));

        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "222");
        // An unknown article here is reported by a toast, not as an error on the field.
        assertEquals(string(R.string.pz_z_wrong_aso), toast());
        // Next with an empty form moves to the second position, Sól, without running the skip
        // procedure or a save.
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Sól"));
        assertEquals("Kompl. (2 z 2)", menu.getSupportActionBar().getTitle());
        assertTrue(server.statements("sp_terminal_pomin_poz").isEmpty());
        assertTrue(server.statements("dpzle_dopisz_terminal_kpl2").isEmpty());
    }
}
