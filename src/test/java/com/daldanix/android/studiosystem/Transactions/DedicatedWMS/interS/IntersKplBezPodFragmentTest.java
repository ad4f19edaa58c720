package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** KPL picking "bez pod": any EAN of the order picks its position. */
public class IntersKplBezPodFragmentTest extends FragmentScreenTest {

    private intersKplBezPodFragment openOrder() throws Exception {
        // The trailing arguments are the values the statement must carry; the order's REFNO 99.0
        // is expected as '99' in the position query.
        server.rows("SP_dpzle_kl_terminal_search", IntersKplFragmentTest.ORDER, "jan", "ZK/3");
        server.rows("dpzle_zkl_pozycje2", IntersKplFragmentTest.POSITIONS, "99", "jan");
        server.rows("knwms", "[{\"NRIDWMS\":\"5\",\"ADRES\":\"K-9\"}]", "K-9");
        intersKplBezPodFragment screen = openFragment("inters.", "INTERS_KPL_D", intersKplBezPodFragment.class);
        chooseOrderAndZone("ZK/3", "K-9");
        // The form is ready only once the zone query has run once and focus has reached the EAN
        // field.
        waitFor(() -> server.statements("knwms").size() == 1 && screen.requireView().findViewById(R.id.wzzEanEdit).isFocused());
        return screen;
    }

    @Test
    public void scannedEanPicksItsPositionWhichIsSaved() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        intersKplBezPodFragment screen = openOrder();

        // 222 picks Sól (POZOSTALO 2) even though Cukier is the position shown first, and it locks
        // the EAN field.
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "222");
        assertEquals("Sól", text(screen, R.id.wzzProductName));
        assertEquals("2", text(screen, R.id.wzzIloscEdit));
        assertFalse(screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());

        scan(screen.requireView().findViewById(R.id.wzzLokalizacjaEdit), "R-2");
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        String saved = server.statements("dpzle_dopisz_terminal_kpl2").get(0);
        // Quantity '2' is Sól's POZOSTALO, K-9 is the chosen zone and ZLK/1 the document number;
        // the \d+ parts are not fixed by the test.
        assertTrue(saved, saved.matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_kpl2\\]  '\\d+','99','222','2','R-2','K-9','ZLK/1','\\d+','jan','',''"));
        // The save reloads the positions, which makes a second query, and unlocks the EAN field.
        waitFor(() -> server.statements("dpzle_zkl_pozycje2").size() == 2 && screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
    }

    @Test
    public void unknownEanOrAnIncompleteFormSavesNothing() throws Exception {
        intersKplBezPodFragment screen = openOrder();
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "999");
        // 999 matches no EANASN, so the same wrong-article text shows as a toast and as the field
        // error.
        assertEquals(string(R.string.pz_z_wrong_aso), toast());
        assertEquals(string(R.string.pz_z_wrong_aso), error(screen, R.id.wzzEanEdit).toString());

        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "111");
        assertEquals("Cukier", text(screen, R.id.wzzProductName));
        // With an EAN but no location, Next clears the form and unlocks the EAN field instead of
        // saving.
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).isEmpty());
        assertTrue(screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
        assertTrue(server.statements("dpzle_dopisz_terminal_kpl2").isEmpty());
    }
}
