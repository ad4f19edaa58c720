/*
 * Tests the forklift status screen. Statuses load from skorowidze with 'ISK', and a code that is
 * typed, scanned or read by the camera scanner is looked up with linde_status. The returned
 * EDYTOWALNY decides whether saving is enabled, and a save sends the chosen status description
 * through linde_status_zapisz. A successful save resets the form, while a refused or empty reply
 * leaves it for another try.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Core.SimpleQRScaner;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Shadows;

/** Forklift status change (LINDE_STATUS). */
public class LindeStatusTest extends LindeTest {

    /**
     * The spinner puts a hint first, so position 2 is W naprawie.
     */
    private static final String STATUSY = "[{\"KOD\":\"S\",\"OPIS\":\"Sprawny\"},{\"KOD\":\"N\",\"OPIS\":\"W naprawie\"}]";

    @Test
    public void scannedForkliftGetsTheChosenStatus() throws Exception {
        server.rows("skorowidze", STATUSY, "ISK");
        server.rows("linde_status", "[{\"EDYTOWALNY\":\"TAK\",\"NAZWA\":\"Wózek E20\",\"STATUS\":\"Sprawny\",\"UWAGI\":\"\"}]", "5900001");
        server.rows("linde_status_zapisz", "[{\"STATUS\":\"SUCCESS\",\"UWAGI\":\"Status zmieniony\"}]");
        lindeStatus screen = openLinde("LINDE_STATUS");
        MaterialSpinner spinner = screen.findViewById(R.id.spinnerNowyStatus);
        waitFor(() -> spinner.getAdapter() != null);
        // Statuses are ordered by OPIS, which fixes their spinner positions.
        assertEquals("SELECT * FROM [dbo].[skorowidze] ('ISK') ORDER BY OPIS", server.statements("skorowidze").get(0));

        scan(screen.findViewById(R.id.editZLEan), "5900001");
        TextView name = screen.findViewById(R.id.textViewAsortyment);
        waitFor(() -> name.getText().toString().equals("Wózek E20"));
        assertEquals("SELECT * FROM linde_status('5900001','jan')", server.statements("linde_status").get(0));
        assertEquals("Sprawny", ((TextView) screen.findViewById(R.id.textViewAktualnyStan)).getText().toString());
        Button save = screen.findViewById(R.id.buttonZapiszStatus);
        // EDYTOWALNY TAK is what enables saving.
        assertTrue(save.isEnabled());

        pick(spinner, 2);
        save.performClick();
        waitForToast("Status zmieniony");
        // The description W naprawie is sent, not the code N.
        assertEquals("EXECUTE linde_status_zapisz 'jan','5900001','W naprawie'", waitForStatements("linde_status_zapisz", 1).get(0));
        waitFor(() -> name.getText().toString().equals("..."));
        assertFalse(save.isEnabled());
    }

    @Test
    public void cameraScanIsLookedUpAndErrorsAreShown() throws Exception {
        server.rows("skorowidze", STATUSY, "ISK");
        // EDYTOWALNY NIE with UWAGI set: the remark is toasted and saving stays off.
        server.rows("linde_status", "[{\"EDYTOWALNY\":\"NIE\",\"NAZWA\":\"Wózek wydany\",\"STATUS\":\"Wydany\",\"UWAGI\":\"Wózek u klienta\"}]", "5900002");
        server.rows("linde_status", "[{\"EDYTOWALNY\":\"TAK\",\"NAZWA\":\"Wózek E20\",\"STATUS\":\"Sprawny\",\"UWAGI\":\"\"}]", "5900001");
        lindeStatus screen = openLinde("LINDE_STATUS");
        Button save = screen.findViewById(R.id.buttonZapiszStatus);

        // the toolbar's scan action starts the camera scanner; its code is looked up as if typed
        ((Toolbar) screen.findViewById(R.id.toolbar4)).getMenu().performIdentifierAction(R.id.action_scan, 0);
        // The scan action must start the camera scanner activity.
        assertEquals(SimpleQRScaner.class.getName(), Shadows.shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
        // The camera result goes into the code field and is looked up exactly like a typed code.
        cameraScan(screen, screen.findViewById(R.id.editZLEan), "5900002");
        waitForToast("Wózek u klienta");
        assertEquals("SELECT * FROM linde_status('5900002','jan')", server.statements("linde_status").get(0));
        assertFalse(save.isEnabled());

        // An unknown code disables saving again.
        scan(screen.findViewById(R.id.editZLEan), "0000000");
        waitForToast("Nie znaleziono asortymentu!");
        assertFalse(save.isEnabled());

        // a refused save leaves the form as it is; an empty reply says so
        server.rows("linde_status_zapisz", "[{\"STATUS\":\"ERROR\",\"UWAGI\":\"Status niedozwolony\"}]");
        scan(screen.findViewById(R.id.editZLEan), "5900001");
        waitFor(save::isEnabled);
        save.performClick();
        waitForToast("Status niedozwolony");
        assertTrue(save.isEnabled());
        // An empty array as the reply gives its own message instead of a status.
        server.rows("linde_status_zapisz", "[]");
        save.performClick();
        waitForToast("Zwrócona odpowiedź jest pusta!");
    }
}
