/*
 * Drives the order-based WZ issue screen against a scripted server. openOrder answers the order
 * search and its two positions, opens the fragment from the nowa. menu, confirms WZ/5 in the
 * dialog and waits for the first position. save scans an EAN and a location and presses Next. The
 * tests check the recorded statements and toasts, and how the screen moves between positions after
 * each _HISTORIA answer.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.FragmentScreenTest;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.IntersWzzFragmentTest;

import org.junit.Test;

/** WZ against an order (Nowa), with the stock list of the scanned article. */
public class NowaWzzFragmentTest extends FragmentScreenTest {

    private nowaWzzFragment openOrder() throws Exception {
        // The positions are looked up with 88 and jan; 88 is the order reference that later
        // appears in the save statement.
        server.rows("SP_dpzle_wz_terminal_search", IntersWzzFragmentTest.ORDER, "jan", "WZ/5");
        server.rows("dpzle_wz_pozycje2", IntersWzzFragmentTest.POSITIONS, "88", "jan");
        nowaWzzFragment screen = openFragment("nowa.", "NOWA_WZ_Z", nowaWzzFragment.class);
        answer("WZ/5", DialogInterface.BUTTON_POSITIVE);
        // Waiting on the first product name makes sure both lookups have answered before a test
        // scans anything.
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Cukier"));
        return screen;
    }

    private void save(nowaWzzFragment screen, String ean, String location) {
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), ean);
        scan(screen.requireView().findViewById(R.id.wzzLokalizacjaEdit), location);
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
    }

    @Test
    public void stockOfTheScannedArticleIsListedAndThePositionIssued() throws Exception {
        // The single stock row for EAN 111 becomes one list entry built as HEADER: LEFT1 RIGHT1
        // LEFT2 RIGHT2; that is, Cukier: R-1 Ilość: 7 Klient: Hurt;.
        server.rows("knaso_stan_EAN", "[{\"HEADER\":\"Cukier\",\"LEFT1\":\"R-1\",\"LEFT2\":\"Klient:\",\"RIGHT1\":\"Ilość: 7\",\"RIGHT2\":\"Hurt\"}]", "111");
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        nowaWzzFragment screen = openOrder();
        assertEquals("Wydanie (1 z 2)", menu.getSupportActionBar().getTitle());
        assertEquals("Sklep", text(screen, R.id.wzzKontra));

        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "111");
        // Scanning leaves a dialog showing; keeping a reference lets the wait below tell when the
        // locations list has replaced it.
        Dialog remarks = latestDialog();
        screen.requireView().findViewById(R.id.buttonLokalizacje).performClick();
        waitFor(() -> latestDialog() != remarks);
        assertEquals("Cukier: R-1 Ilość: 7 Klient: Hurt;", shownList());
        assertEquals("SELECT TOP(1) NAZWAAS AS HEADER FROM [dbo].[knaso_stan_EAN] ('111')", server.statements("knaso_stan_EAN").get(0));

        save(screen, "111", "R-1");
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        String saved = server.statements("dpzle_dopisz_terminal_wz2").get(0);
        // The digit patterns accept the generated numbers, while 88, EAN 111 and location R-1 must
        // sit in exactly these places.
        assertTrue(saved, saved.matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_wz2\\]  '\\d+','88','111','4','R-1','WZ/1','\\d+','jan','',''"));
        // A saved position makes the screen ask for the positions again and re-enable the EAN
        // field, so the test waits for the second lookup.
        waitFor(() -> server.statements("dpzle_wz_pozycje2").size() == 2 && screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
    }

    @Test
    public void wrongEanMovingAndRefusalsShowTheirMessagesAndASaveShowsTheFirstAgain() throws Exception {
        nowaWzzFragment screen = openOrder();
        // 222 belongs to Sól, the second position, so scanning it while Cukier is shown is refused
        // with a toast.
        scan(screen.requireView().findViewById(R.id.wzzEanEdit), "222");
        assertEquals(string(R.string.pz_z_wrong_aso), toast());
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Sól"));
        screen.requireView().findViewById(R.id.button_wzz_prev).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Cukier"));

        // Each pair is an ACH code returned by _HISTORIA and the toast it must produce; for X the
        // toast is the row's TYTUL.
        String[][] cases = {{"L", string(R.string.uni_wrong_adres)}, {"A", "Brak asortymentu na wskazanej lokalizacji."},
                {"I", "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach."}, {"X", "Brak rezerwacji"}};
        for (String[] c : cases) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + c[0] + "\",\"TYTUL\":\"Brak rezerwacji\"}]");
            // Counting the lookups before each save lets the wait recognise the reload caused by
            // this save rather than an earlier one.
            int before = server.statements("dpzle_wz_pozycje2").size();
            save(screen, "111", "R-1");
            waitFor(() -> server.statements("dpzle_wz_pozycje2").size() > before && screen.requireView().findViewById(R.id.wzzEanEdit).isEnabled());
            assertEquals(c[1], toast());
        }

        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        screen.requireView().findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> text(screen, R.id.wzzProductName).equals("Sól"));
        int before = server.statements("dpzle_wz_pozycje2").size();
        save(screen, "222", "R-2");
        // Saving the last position with ACH 1 brings the screen back to the first position,
        // Cukier, and the title back to 1 of 2.
        waitFor(() -> server.statements("dpzle_wz_pozycje2").size() > before && text(screen, R.id.wzzProductName).equals("Cukier"));
        assertEquals("Wydanie (1 z 2)", menu.getSupportActionBar().getTitle());
    }
}
