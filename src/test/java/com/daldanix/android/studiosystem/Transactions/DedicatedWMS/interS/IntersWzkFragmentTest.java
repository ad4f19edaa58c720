/*
 * Tests the WZK screen, which issues a whole location. A scanned location and Save send one
 * dpzle_dopisz_terminal_wzk statement, and the ACH and TYTUL of the _HISTORIA answer decide
 * between the saved toast and a refusal shown on the field.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** WZK: issue a whole location. */
public class IntersWzkFragmentTest extends FragmentScreenTest {

    private void save(intersWzkFragment screen, String location) {
        scan(screen.requireView().findViewById(R.id.wzkLokalizacjaEdit), location);
        screen.requireView().findViewById(R.id.button_wzk_save).performClick();
    }

    @Test
    public void locationIsIssuedUnderOneDocumentNumber() throws Exception {
        // ACH 1 is the success answer.
        server.rows("_HISTORIA", "[{\"ACH\":\"1\",\"TYTUL\":\"OK\"}]");
        intersWzkFragment screen = openFragment("inters.", "INTERS_WZK", intersWzkFragment.class);
        assertEquals(string(R.string.wzkpl_tytul), menu.getSupportActionBar().getTitle());

        save(screen, "A-01-02");
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        String saved = server.statements("dpzle_dopisz_terminal_wzk").get(0);
        // The generated id is followed by the location, the user and document WZK/1.
        assertTrue(saved, saved.matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_wzk\\]  '\\d+','A-01-02','jan','WZK/1'"));
        assertEquals("", text(screen, R.id.wzkLokalizacjaEdit));

        save(screen, "A-01-03");
        // Waits for the second answer and for Save to be enabled again.
        waitFor(() -> server.statements("_HISTORIA").size() == 2 && screen.requireView().findViewById(R.id.button_wzk_save).isEnabled());
        assertTrue(server.statements("dpzle_dopisz_terminal_wzk").get(1).endsWith("'A-01-03','jan','WZK/1'"));
        // Both saves share WZK/1, and the counter is queried only once.
        assertEquals(1, server.statements("Licznik").size());
    }

    @Test
    public void refusalShowsTheServerTitleOnTheField() throws Exception {
        // ACH 0 refuses; its TYTUL becomes both the toast and the field error, and Save is usable
        // again.
        server.rows("_HISTORIA", "[{\"ACH\":\"0\",\"TYTUL\":\"Lokalizacja pusta\"}]");
        intersWzkFragment screen = openFragment("inters.", "INTERS_WZK", intersWzkFragment.class);
        save(screen, "B-9");
        waitFor(() -> "Lokalizacja pusta".equals(toast()));
        assertEquals("Lokalizacja pusta", error(screen, R.id.wzkLokalizacjaEdit).toString());
        assertTrue(screen.requireView().findViewById(R.id.button_wzk_save).isEnabled());
    }
}
