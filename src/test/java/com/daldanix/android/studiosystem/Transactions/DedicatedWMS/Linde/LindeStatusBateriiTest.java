/*
 * Tests the battery status screen. On opening, it loads the states from skorowidze1 with 'KMO'
 * into a spinner. A scanned code is looked up with linde_status_bateria, which fills the fields
 * and preselects the battery's state. Saving sends the shown voltage and capacity, the chosen
 * state code and the type through linde_status_baterii_zapisz. A successful save resets the form
 * and disables saving, while refused and unanswered saves leave it as it is.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;

/** Battery status and parameters (LINDE_STATUS_BAT). */
public class LindeStatusBateriiTest extends LindeTest {

    /**
     * The spinner shows a hint before these two states, so each state sits one position above its
     * index here.
     */
    private static final String STANY = "[{\"KOD\":\"OK\",\"OPIS\":\"Sprawna\"},{\"KOD\":\"SL\",\"OPIS\":\"Słaba\"}]";
    /**
     * STAN SL selects Słaba when the battery is shown.
     */
    private static final String BATERIA = "[{\"NAZWA\":\"Bateria 48V\",\"STATUS\":\"Na stanie\",\"TYP\":\"PzS\",\"NAPIECIE\":\"48\","
            + "\"POJEMNOSC\":\"620\",\"STAN\":\"SL\",\"UWAGI\":\"\"}]";

    private static String text(lindeStatusBaterii screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedBatteryIsShownEditedAndSaved() throws Exception {
        server.rows("skorowidze1", STANY, "KMO");
        server.rows("linde_status_bateria", BATERIA, "B-100");
        server.rows("linde_status_baterii_zapisz", "[{\"STATUS\":\"SUCCESS\",\"UWAGI\":\"Zapisano dane baterii\"}]");
        lindeStatusBaterii screen = openLinde("LINDE_STATUS_BAT");
        MaterialSpinner stan = screen.findViewById(R.id.spinnerStan);
        waitFor(() -> stan.getAdapter() != null);
        assertEquals("SELECT * FROM [dbo].[skorowidze1] ('KMO') ORDER BY KOD, KOD1, OPIS", server.statements("skorowidze1").get(0));

        scan(screen.findViewById(R.id.editZLEan), "B-100");
        waitFor(() -> text(screen, R.id.textViewAsortyment).equals("Bateria 48V"));
        assertEquals("SELECT * FROM linde_status_bateria('B-100','jan')", server.statements("linde_status_bateria").get(0));
        assertEquals("Na stanie|PzS|48|620", text(screen, R.id.textViewAktualnyStan) + "|" + text(screen, R.id.textViewTyp) + "|"
                + text(screen, R.id.textViewNapiecie) + "|" + text(screen, R.id.textViewPojemnosc));
        assertEquals(2, stan.getSelectedItemPosition()); // Słaba, after the hint and Sprawna

        // the user changes the voltage and the state, then saves
        ((TextView) screen.findViewById(R.id.textViewNapiecie)).setText("80");
        // Position 1 is Sprawna, which is sent as its code OK.
        pick(stan, 1);
        Button save = screen.findViewById(R.id.buttonZapiszStatus);
        save.performClick();
        waitForToast("Zapisano dane baterii");
        // Arguments are user, code, voltage as edited (80), capacity 620, state code and type.
        assertEquals("EXECUTE linde_status_baterii_zapisz 'jan','B-100','80','620','OK','PzS'",
                waitForStatements("linde_status_baterii_zapisz", 1).get(0));
        // The reset after success writes "..." into the name field.
        waitFor(() -> text(screen, R.id.textViewAsortyment).equals("..."));
        assertFalse(save.isEnabled());
    }

    @Test
    public void unknownBatteryRefusedSaveAndNoAnswerAreShown() throws Exception {
        server.rows("skorowidze1", STANY, "KMO");
        server.rows("linde_status_bateria", BATERIA, "B-100");
        server.rows("linde_status_baterii_zapisz", "[{\"STATUS\":\"ERROR\",\"UWAGI\":\"Bateria w naprawie\"}]");
        lindeStatusBaterii screen = openLinde("LINDE_STATUS_BAT");
        Button save = screen.findViewById(R.id.buttonZapiszStatus);

        // B-999 has no rows, so the lookup fails and saving stays disabled.
        scan(screen.findViewById(R.id.editZLEan), "B-999");
        waitForToast("Nie znaleziono asortymentu!");
        assertFalse(save.isEnabled());

        scan(screen.findViewById(R.id.editZLEan), "B-100");
        waitFor(save::isEnabled);
        save.performClick();
        waitForToast("Bateria w naprawie");
        // A refused save keeps the shown battery and leaves saving enabled, so it can be retried.
        assertEquals("Bateria 48V", text(screen, R.id.textViewAsortyment));
        assertTrue(save.isEnabled());

        // With the server stopped, the same save gets no answer.
        server.stop();
        save.performClick();
        waitForToast("Brak odpowiedzi!");
    }
}
