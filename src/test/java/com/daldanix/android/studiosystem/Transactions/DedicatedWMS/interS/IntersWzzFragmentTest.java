/*
 * Tests WZ issue against an order. openOrder registers order WZ/5 (REFNO 88.0) with positions
 * Cukier and Sól, opens the screen, answers the order prompt and waits for the first position; the
 * remarks dialog is still open when it returns. A position is issued only after the scanned EAN
 * matches the shown one, and series, expiry date and location then go into
 * dpzle_dopisz_terminal_wz2. The tests cover a full save, Next and Prev on an incomplete form, the
 * date and refusal messages, and cancelling the prompt, which lists orders and returns to the menu
 * when there are none.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Core.MainMenuFragment;
import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** WZ against an order (interS). */
public class IntersWzzFragmentTest extends FragmentScreenTest {

    /**
     * REFNO 88.0 is expected as '88' in the positions query and in the saved row.
     */
    public static final String ORDER = "[{\"NRDOKUMENTU\":\"WZ/5\",\"KONTRAHENT\":\"Sklep\",\"UWAGI\":\"Ostrożnie\",\"REFNO\":\"88.0\"}]";
    public static final String POSITIONS = "[{\"NAZWAAS\":\"Cukier\",\"INDEKS\":\"C1\",\"POZOSTALO\":\"4\",\"STAN\":\"10\",\"ADRES\":\"R-1\",\"EANASN\":\"111\"},"
            + "{\"NAZWAAS\":\"Sól\",\"INDEKS\":\"S1\",\"POZOSTALO\":\"2\",\"STAN\":\"3\",\"ADRES\":\"R-2\",\"EANASN\":\"222\"}]";

    /** Opens the screen, asks for order WZ/5 and confirms its remarks. */
    private intersWzzFragment openOrder() throws Exception {
        server.rows("SP_dpzle_wz_terminal_search", ORDER, "jan", "WZ/5");
        server.rows("dpzle_wz_pozycje2", POSITIONS, "88", "jan");
        intersWzzFragment screen = openFragment("inters.", "INTERS_WZ_Z", intersWzzFragment.class);
        answer("WZ/5", DialogInterface.BUTTON_POSITIVE);
        // Cukier is already shown behind the remarks dialog.
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Cukier"));
        return screen;
    }

    private void save(intersWzzFragment screen, String ean, String location) {
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), ean);
        scan(screen.requireView().findViewById(R.id.wzzLokalizacjaEdit), location);
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
    }

    @Test
    public void positionIsIssuedAfterItsEanIsScanned() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        intersWzzFragment screen = openOrder();
        assertEquals("EXEC [dbo].[SP_dpzle_wz_terminal_search] 'jan','WZ/5'", server.statements("SP_dpzle_wz_terminal_search").get(0));
        // The order's UWAGI is the remarks message; confirming it closes the dialog.
        assertEquals("Ostrożnie", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sklep", text(screen, R.id.wzzKontra));
        assertEquals("Wydanie (1 z 2)", menu.getSupportActionBar().getTitle());
        // The quantity is prefilled with Cukier's POZOSTALO.
        assertEquals("4", text(screen, R.id.wzzIloscEdit));

        // 999 is rejected and the field cleared, while 111 matches and locks the EAN field.
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "999");
        assertEquals(string(R.string.pz_z_wrong_aso), toast());
        assertEquals("", text(screen, R.id.wzzEanEdit));
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "111");
        assertFalse(screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());

        scan(screen.requireView().findViewById(R.id.wzzSeriaEdit), "L7");
        // 2030.1.5 is expected back padded as 2030.01.05.
        scan(screen.requireView().findViewById(R.id.wzzTerminEdit), "2030.1.5");
        save(screen, "111", "R-1");
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        String saved = server.statements("dpzle_dopisz_terminal_wz2").get(0);
        // The values are id, REFNO '88', EAN, quantity 4, location, document WZ/1, a number, user,
        // series L7 and the date; there is no zone, unlike KPL.
        assertTrue(saved, saved.matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_wz2\\]  '\\d+','88','111','4','R-1','WZ/1','\\d+','jan','L7','2030.01.05'"));
        waitFor(() -> server.statements("dpzle_wz_pozycje2").size() == 2 && screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
    }

    @Test
    public void incompleteFormMovesBetweenPositionsAndASaveShowsTheFirstAgain() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        intersWzzFragment screen = openOrder();
        // Next on an empty form only moves to Sól (title 2 of 2) and saves nothing.
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Sól"));
        assertEquals("Wydanie (2 z 2)", menu.getSupportActionBar().getTitle());
        screen.requireView().findViewById(R.id.button_wzz_prev).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Cukier"));
        assertTrue(server.statements("dpzle_dopisz_terminal_wz2").isEmpty());

        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Sól"));
        // A save on Sól reloads the positions and shows Cukier first again.
        save(screen, "222", "R-2");
        waitFor(() -> server.statements("dpzle_wz_pozycje2").size() == 2 && text(screen, R.id.wzzProductName).equals("Cukier"));
        assertEquals("Wydanie (1 z 2)", menu.getSupportActionBar().getTitle());
    }

    @Test
    public void badExpiryDateAndEachRefusalCodeShowTheirMessages() throws Exception {
        intersWzzFragment screen = openOrder();
        scan(screen.requireView().findViewById(R.id.wzzTerminEdit), "2030.13.01");
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "111");
        // Month 13 is rejected; the date error is checked after the EAN scan.
        assertEquals("Niepoprawny format daty", error(screen, R.id.wzzTerminEdit).toString());

        String[][] cases = {{"L", string(R.string.uni_wrong_adres)}, {"A", "Brak asortymentu na wskazanej lokalizacji."},
                {"I", "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach."}, {"X", "Brak rezerwacji"}};
        for (String[] c : cases) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + c[0] + "\",\"TYTUL\":\"Brak rezerwacji\"}]");
            int before = server.statements("dpzle_wz_pozycje2").size();
            save(screen, "111", "R-1");
            // Each refusal reloads the positions and leaves the EAN field empty and unlocked.
            waitFor(() -> server.statements("dpzle_wz_pozycje2").size() > before && text(screen, R.id.wzzEanEdit).isEmpty()
                    && screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
            assertEquals(c[1], toast());
        }
        // Even with the rejected date typed, the first row carries an empty series and date.
        assertTrue(server.statements("dpzle_dopisz_terminal_wz2").get(0).endsWith("'jan','',''"));
    }

    @Test
    public void newOrderAsksForTheNextOneAndNoOrderGoesBack() throws Exception {
        openFragment("inters.", "INTERS_WZ_Z", intersWzzFragment.class);
        // Cancelling the order prompt queries the open orders; with no rows it shows the no-orders
        // toast and returns to the menu.
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> string(R.string.uni_brak_zlecen).equals(toast()));
        assertEquals("EXEC [dbo].[SP_dpzle_wz_terminal] 'jan'", server.statements("SP_dpzle_wz_terminal").get(0));
        assertEquals(MainMenuFragment.class, shown(androidx.fragment.app.Fragment.class).getClass());
    }
}
