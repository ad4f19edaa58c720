/*
 * Checks the working-time screen, which loads the user's start time, shows it as hours and
 * minutes, and on a finish click saves the end and disables the button. Without replies it shows a
 * retry text and leaves the button usable.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** Pieprzyk RCP: finish the working time. */
public class pieprzykRCPTest extends PieprzykTest {

    @Test
    public void startIsShownAndFinishingIsSaved() throws Exception {
        server.rows("droid_rcp_pobierz_start", rows(row("CZASSTART", "07:45:12")), "jan");
        server.rows("droid_rcp_zapisz_koniec", rows(row("WYNIK", "1")));
        pieprzykRCP rcp = open("PIEPRZYK_RCP");
        // The reply "07:45:12" is shown as "07:45", with the seconds dropped.
        waitFor(() -> text(rcp, R.id.uiTextStart).equals("07:45"));

        rcp.findViewById(R.id.buttonFinish).performClick();
        waitFor(() -> text(rcp, R.id.buttonFinish).equals("Zakończono"));

        assertEquals("EXECUTE [dbo].[droid_rcp_pobierz_start] 'jan'", server.statements("droid_rcp_pobierz_start").get(0));
        String save = server.statements("droid_rcp_zapisz_koniec").get(0);
        // The second argument is only checked to be digits.
        assertTrue(save, save.matches("EXECUTE \\[dbo\\]\\.\\[droid_rcp_zapisz_koniec\\] 'jan','\\d+'"));
        assertFalse(rcp.findViewById(R.id.buttonFinish).isEnabled());
    }

    @Test
    public void unknownStartAndAnEmptyReplyLetTheUserRetry() throws Exception {
        pieprzykRCP rcp = open("PIEPRZYK_RCP");
        // With no start row the label reads "Nieustalono"; an empty save reply then replaces it
        // with "Spróbuj ponownie" while the button stays enabled and keeps its original label.
        waitFor(() -> text(rcp, R.id.uiTextStart).equals("Nieustalono"));

        rcp.findViewById(R.id.buttonFinish).performClick();
        waitFor(() -> text(rcp, R.id.uiTextStart).equals("Spróbuj ponownie"));
        assertTrue(rcp.findViewById(R.id.buttonFinish).isEnabled());
        assertEquals(string(R.string.pieprzyk_rcp_zakoncz), text(rcp, R.id.buttonFinish));
    }
}
