/*
 * Exercises the location-change task screen. openTasks answers two tasks for jan, opens WMS_ZLA_1
 * from the nowa. menu and waits for the first task to show. fill scans the source, EAN, quantity
 * and destination in that order and presses Next. The tests check the save statement and what the
 * screen does after a saved answer, a refusal, an incomplete form, a stopped server and an empty
 * task list.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.junit.Test;

/** ZLA location-change tasks (Nowa). */
public class NowaZLActivityTest extends StandInTest {

    /**
     * These are two tasks. The first is 3 of M9 from A-1 to B-7 with reference 4001. The second is
     * 1 of R2 from A-2 to B-8 with reference 4002.
     */
    private static final String TASKS = "[{\"NAZWAAS\":\"Mąka\",\"LOKALIZACJA\":\"A-1\",\"INDEKS\":\"M9\",\"ILOSC\":\"3\",\"LOKALIZACJA2\":\"B-7\",\"REFNO\":\"4001\"},"
            + "{\"NAZWAAS\":\"Ryż\",\"LOKALIZACJA\":\"A-2\",\"INDEKS\":\"R2\",\"ILOSC\":\"1\",\"LOKALIZACJA2\":\"B-8\",\"REFNO\":\"4002\"}]";

    private nowaZLActivity openTasks() throws Exception {
        server.rows("sp__nowa_pobierz_zla_pozycje", TASKS, "jan");
        givenMenu(menuRow("WMS_ZLA_1"));
        MainActivity menu = openMenu("nowa.");
        nowaZLActivity screen = openEntry(menu, "WMS_ZLA_1");
        waitFor(() -> text(screen, R.id.infoAsortment).equals("Mąka"));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void fill(Activity screen, String source, String ean, String quantity, String destination) {
        scan(screen.findViewById(R.id.editSourceLocation), source);
        scan(screen.findViewById(R.id.editEanCode), ean);
        scan(screen.findViewById(R.id.editQuantity), quantity);
        scan(screen.findViewById(R.id.editDestinationLocation), destination);
        screen.findViewById(R.id.buttonNext).performClick();
    }

    @Test
    public void taskIsDoneFromSourceToDestination() throws Exception {
        server.rows("sp__nowa_zapisz_zla_pozycja", "[{\"REFNODOKUMENTU\":\"7001\",\"KOMUNIKAT\":\"\"}]");
        nowaZLActivity screen = openTasks();
        // The task list is fetched for the logged-in user only.
        assertEquals("EXECUTE [dbo].[sp__nowa_pobierz_zla_pozycje] 'jan'", server.statements("sp__nowa_pobierz_zla_pozycje").get(0));
        assertEquals("A-1", text(screen, R.id.infoLocation));
        assertEquals("B-7", text(screen, R.id.infoDestinationLocation));
        assertEquals("1", text(screen, R.id.positionNumberActive));
        assertEquals("2", text(screen, R.id.positionNumberAll));

        fill(screen, "A-1", "590", "3", "B-7");
        waitFor(() -> snackbars(screen).contains("Pozycja zapisana"));
        // The arguments are sent in this order: the constant WMS_ZLA, task reference 4001, source,
        // EAN, destination, quantity and user. Quantity comes after the destination.
        assertEquals("EXECUTE [dbo].[sp__nowa_zapisz_zla_pozycja] 'WMS_ZLA','4001','A-1','590','B-7','3','jan'",
                server.statements("sp__nowa_zapisz_zla_pozycja").get(0));
        // A saved task makes the screen fetch the tasks a second time and clear the source field
        // for the next entry.
        waitFor(() -> server.statements("sp__nowa_pobierz_zla_pozycje").size() == 2 && text(screen, R.id.editSourceLocation).isEmpty());
    }

    @Test
    public void refusalMarksItsFieldAndAnIncompleteFormMovesOn() throws Exception {
        // An empty document reference with KOMUNIKAT EANASN is a refusal that the screen ties to
        // the EAN field.
        server.rows("sp__nowa_zapisz_zla_pozycja", "[{\"REFNODOKUMENTU\":\"\",\"KOMUNIKAT\":\"EANASN\"}]");
        nowaZLActivity screen = openTasks();
        fill(screen, "A-1", "999", "3", "B-7");
        waitFor(() -> snackbars(screen).contains("EANASN"));
        // The refused field gets the focus and keeps the scanned value, so only that value needs
        // correcting.
        assertTrue(screen.findViewById(R.id.editEanCode).isFocused());
        assertEquals("999", text(screen, R.id.editEanCode));

        // With the EAN left empty, the screen skips to the next task. The save count staying at
        // one shows that no save was sent.
        fill(screen, "A-1", "", "3", "B-7");
        assertEquals("Ryż", text(screen, R.id.infoAsortment));
        assertEquals("2", text(screen, R.id.positionNumberActive));
        assertEquals(1, server.statements("sp__nowa_zapisz_zla_pozycja").size());
    }

    @Test
    public void saveWithoutAnAnswerIsToldInsteadOfCrashing() throws Exception {
        nowaZLActivity screen = openTasks();
        // With the server stopped the save cannot get an answer, and the screen must report it in
        // a snackbar rather than throw.
        server.stop();
        fill(screen, "A-1", "590", "3", "B-7");
        waitFor(() -> snackbars(screen).contains("Błąd zapisu pozycjij, odświeżam listę"));
    }

    @Test
    public void noTasksClosesTheScreen() throws Exception {
        // No task rows are answered here, so the screen finishes itself and explains why in a
        // toast.
        givenMenu(menuRow("WMS_ZLA_1"));
        MainActivity menu = openMenu("nowa.");
        nowaZLActivity screen = openEntry(menu, "WMS_ZLA_1");
        waitFor(screen::isFinishing);
        assertEquals("Brak zadań do realizacji.", toast());
    }
}
