/*
 * Drives the ZL screen, opened through the INTERS_ZL_A entry. Each test scans a source location,
 * an EAN, a quantity and a destination, presses save, and then checks both the statement the
 * server received and what the form shows. The first test scripts an accepted answer and expects
 * the saved toast, one dpmag_zl_dopisz_terminal call and an empty form. The second replays each
 * refusal code on the same screen instance, so every round must wait for the save button to come
 * back before the next fill starts.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** ZL: article location change. */
public class IntersZlAsoFragmentTest extends FragmentScreenTest {

    /**
     * Scans the four fields in screen order, source first and destination last, then presses save;
     * the answer arrives asynchronously, so callers poll with waitFor afterwards.
     */
    private void fill(intersZlAsoFragment screen, String source, String ean, String quantity, String destination) {
        scan(screen.requireView().findViewById(R.id.editZLPickup), source);
        scan(screen.requireView().findViewById(R.id.editZLEan), ean);
        scan(screen.requireView().findViewById(R.id.editZLQuantity), quantity);
        scan(screen.requireView().findViewById(R.id.editZLDest), destination);
        screen.requireView().findViewById(R.id.inters_zl_save).performClick();
    }

    @Test
    public void articleIsMovedAndTheFormCleared() throws Exception {
        // Scripts the answer to the _HISTORIA statement that the save triggers; ACH 1 is the code
        // this test treats as success.
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        intersZlAsoFragment screen = openFragment("inters.", "INTERS_ZL_A", intersZlAsoFragment.class);

        fill(screen, "A-1", "5901234", "3", "B-2");
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        String saved = server.statements("dpmag_zl_dopisz_terminal").get(0);
        // The two leading numeric arguments may be any digits, while the rest must match exactly.
        // Quantity 3 is sent as 3.0, and source and destination follow EAN and quantity rather
        // than keeping scan order.
        assertTrue(saved, saved.matches("EXEC \\[dbo\\]\\.\\[dpmag_zl_dopisz_terminal\\]  '\\d+','\\d+','5901234','3.0','A-1','B-2','jan'"));
        // After a success all four fields must be empty, not just the EAN.
        for (int id : new int[]{R.id.editZLPickup, R.id.editZLEan, R.id.editZLQuantity, R.id.editZLDest}) assertEquals("", text(screen, id));
    }

    @Test
    public void eachRefusalCodeMarksItsFieldAndAnEmptyQuantityIsNotSent() throws Exception {
        intersZlAsoFragment screen = openFragment("inters.", "INTERS_ZL_A", intersZlAsoFragment.class);
        // Each row holds a refusal code, the expected toast, and the field that should carry it as
        // an error. Code X has no field (0), so the TYTUL text from the answer, Brak miejsca, is
        // shown instead.
        Object[][] cases = {
                {"A", string(R.string.uni_aso_unavailable), R.id.editZLEan}, {"I", string(R.string.uni_quantity_unavailable), R.id.editZLQuantity},
                {"L", string(R.string.uni_wrong_format_number), R.id.editZLQuantity}, {"X", "Brak miejsca", 0}};
        for (Object[] c : cases) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + c[0] + "\",\"TYTUL\":\"Brak miejsca\"}]");
            // The screen is reused across cases, so the count taken before this round lets the
            // wait below pick out this save's _HISTORIA call from the earlier ones.
            int before = server.statements("_HISTORIA").size();
            fill(screen, "A-1", "5901234", "3", "B-2");
            // Waiting for the re-enabled save button as well ensures the screen has finished
            // handling the answer before the toast is read.
            waitFor(() -> server.statements("_HISTORIA").size() > before && screen.requireView().findViewById(R.id.inters_zl_save).isEnabled());
            assertEquals(c[1], toast());
            if ((int) c[2] != 0) {
                assertEquals(c[1], error(screen, (int) c[2]).toString());
                assertEquals("", text(screen, (int) c[2]));
            }
        }
        // The source location survives every refusal, so only the flagged field is cleared.
        assertEquals("A-1", text(screen, R.id.editZLPickup));

        // An empty quantity is refused on the device: the went-wrong toast appears at once, and
        // the unchanged _HISTORIA count shows that nothing was sent.
        int sent = server.statements("_HISTORIA").size();
        scan(screen.requireView().findViewById(R.id.editZLQuantity), "");
        screen.requireView().findViewById(R.id.inters_zl_save).performClick();
        assertEquals(string(R.string.uni_went_wrong), toast());
        waitFor(() -> screen.requireView().findViewById(R.id.inters_zl_save).isEnabled());
        assertEquals(sent, server.statements("_HISTORIA").size());
    }
}
