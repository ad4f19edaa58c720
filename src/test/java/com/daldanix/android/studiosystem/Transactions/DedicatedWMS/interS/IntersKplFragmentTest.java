package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** KPL picking (interS standard). */
public class IntersKplFragmentTest extends FragmentScreenTest {

    /**
     * REFNO is given as 99.0, yet the tests expect '99' in the position query and in the saved
     * row.
     */
    public static final String ORDER = "[{\"NRDOKUMENTU\":\"ZK/3\",\"KONTRAHENT\":\"Hurt\",\"UWAGI\":\"Na rampę\",\"REFNO\":\"99.0\"}]";
    /**
     * REFNO_DPZLE is what the skip statement carries: 501 for Cukier, 502 for Sól.
     */
    public static final String POSITIONS = "[{\"NAZWAAS\":\"Cukier\",\"INDEKS\":\"C1\",\"POZOSTALO\":\"4\",\"STAN\":\"10\",\"ADRES\":\"R-1\",\"EANASN\":\"111\",\"REFNO_DPZLE\":\"501\"},"
            + "{\"NAZWAAS\":\"Sól\",\"INDEKS\":\"S1\",\"POZOSTALO\":\"2\",\"STAN\":\"3\",\"ADRES\":\"R-2\",\"EANASN\":\"222\",\"REFNO_DPZLE\":\"502\"}]";

    /** Gives the stand-in order ZK/3 with two positions and completion zone K-9. */
    void givenOrder() {
        // Rows match the user and typed order, REFNO 99, and zone K-9; the wrong-zone test relies
        // on Z-0 having no knwms row.
        server.rows("SP_dpzle_kl_terminal_search", ORDER, "jan", "ZK/3");
        server.rows("dpzle_zkl_pozycje2", POSITIONS, "99", "jan");
        server.rows("knwms", "[{\"NRIDWMS\":\"5\",\"ADRES\":\"K-9\"}]", "K-9");
    }

    private intersKplFragment openOrder() throws Exception {
        givenOrder();
        intersKplFragment screen = openFragment("inters.", "INTERS_KPL", intersKplFragment.class);
        // The EAN field is disabled until an order and zone are chosen.
        assertFalse(screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
        chooseOrderAndZone("ZK/3", "K-9");
        // The wait covers three things: the zone query ran once, focus is on the EAN field, and
        // the first position (Cukier) is shown.
        waitFor(() -> server.statements("knwms").size() == 1 && screen.requireView().findViewById(R.id.wzzEanEdit).isFocused()
                && text(screen, R.id.wzzProductName).equals("Cukier"));
        return screen;
    }

    private void save(intersKplFragment screen, String ean, String location) {
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), ean);
        scan(screen.requireView().findViewById(R.id.wzzLokalizacjaEdit), location);
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
    }

    @Test
    public void positionIsPickedIntoTheCompletionZone() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        intersKplFragment screen = openOrder();
        assertEquals("EXEC [dbo].[SP_dpzle_kl_terminal_search] 'jan','ZK/3'", server.statements("SP_dpzle_kl_terminal_search").get(0));
        assertEquals("SELECT * FROM [dbo].[dpzle_zkl_pozycje2] ('99','jan')", server.statements("dpzle_zkl_pozycje2").get(0));
        // The zone query must limit the rows to completion zones and to the typed address.
        assertTrue(server.statements("knwms").get(0).endsWith("STREFAKOMPLETACJI='1' and ADRES='K-9'"));
        // The title counts the shown position against the number of positions, here 1 of 2.
        assertEquals("Kompl. (1 z 2)", menu.getSupportActionBar().getTitle());
        assertEquals("Hurt", text(screen, R.id.wzzKontra));

        save(screen, "111", "R-1");
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        String saved = server.statements("dpzle_dopisz_terminal_kpl2").get(0);
        // '4' is Cukier's POZOSTALO; no series or date was typed, so the last two values are
        // empty.
        assertTrue(saved, saved.matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_kpl2\\]  '\\d+','99','111','4','R-1','K-9','ZLK/1','\\d+','jan','',''"));
        waitFor(() -> server.statements("dpzle_zkl_pozycje2").size() == 2 && screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
    }

    @Test
    public void expiryDateTypedLastIsSavedWhileItsFieldStillHasFocus() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        intersKplFragment screen = openOrder();
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "111");
        scan(screen.requireView().findViewById(R.id.wzzLokalizacjaEdit), "R-1");
        // The date is typed and Next is pressed while the field still has focus; 2030.1.5 must be
        // saved padded as 2030.01.05.
        screen.requireView().findViewById(R.id.wzzTerminEdit).requestFocus();
        ((android.widget.TextView) screen.requireView().findViewById(R.id.wzzTerminEdit)).setText("2030.1.5");
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        assertTrue(server.statements("dpzle_dopisz_terminal_kpl2").get(0).endsWith("'jan','','2030.01.05'"));
    }

    @Test
    public void nextWithAnEmptyFormSkipsThePosition() throws Exception {
        intersKplFragment screen = openOrder();
        // Next with nothing scanned sends the skip statement for 501 and moves on to Sól; it does
        // not save.
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Sól"));
        assertEquals("EXEC [dbo].[sp_terminal_pomin_poz]  '501', 'jan'", server.statements("sp_terminal_pomin_poz").get(0));
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        // Skipping Sól as well sends a skip for 502, and the test waits until Prev is enabled.
        waitFor(() -> server.statements("sp_terminal_pomin_poz").size() == 2 && screen.requireView().findViewById(R.id.button_wzz_prev).isEnabled());
        assertEquals("EXEC [dbo].[sp_terminal_pomin_poz]  '502', 'jan'", server.statements("sp_terminal_pomin_poz").get(1));
        // Prev returns to Cukier without sending another skip.
        screen.requireView().findViewById(R.id.button_wzz_prev).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Cukier"));
        assertEquals(2, server.statements("sp_terminal_pomin_poz").size());
        assertTrue(server.statements("dpzle_dopisz_terminal_kpl2").isEmpty());
    }

    @Test
    public void wrongZoneIsAskedAgainAndWrongEanOrRefusalShowTheirMessage() throws Exception {
        givenOrder();
        intersKplFragment screen = openFragment("inters.", "INTERS_KPL", intersKplFragment.class);
        Dialog zone = chooseOrderAndZone("ZK/3", "Z-0");
        // Z-0 has no zone row, so a new zone prompt replaces the dialog that was answered.
        waitFor(() -> latestDialog() != zone);
        Dialog askedAgain = latestDialog();
        answer("K-9", DialogInterface.BUTTON_POSITIVE);
        // waitFor also lets the screen take in the answer to this check
        waitFor(() -> server.statements("knwms").size() == 2);
        // Once K-9 is accepted no further dialog opens, so the prompt answered last is still the
        // latest.
        assertSame(askedAgain, latestDialog());
        assertTrue(screen.requireView().findViewById(R.id.wzzEanEdit).isFocused() && text(screen, R.id.wzzProductName).equals("Cukier"));
        assertTrue(server.statements("knwms").get(0).endsWith("ADRES='Z-0'"));

        // Here 222 is rejected because it is not the shown position's EAN, unlike in the bez-pod
        // screen.
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "222");
        assertEquals(string(R.string.pz_z_wrong_aso), toast());

        // ACH L maps to the wrong-address string, while X shows the server's TYTUL.
        String[][] cases = {{"L", string(R.string.uni_wrong_adres)}, {"X", "Brak rezerwacji"}};
        for (String[] c : cases) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + c[0] + "\",\"TYTUL\":\"Brak rezerwacji\"}]");
            int before = server.statements("dpzle_zkl_pozycje2").size();
            save(screen, "111", "R-1");
            // Each refusal still reloads the positions and unlocks the EAN field, so the wait
            // watches the query count rise.
            waitFor(() -> server.statements("dpzle_zkl_pozycje2").size() > before && screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
            assertEquals(c[1], toast());
        }
    }
}
