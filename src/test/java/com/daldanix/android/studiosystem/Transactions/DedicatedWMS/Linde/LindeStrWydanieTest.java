/*
 * Drives the two STR issue screens against canned server rows and checks the SQL each one sends.
 * Each test loads the order list for user jan, picks an order in the spinner, confirms, and reads
 * the outcome from a toast. The standard screen must reload its list after a successful issue. The
 * MM screen must refuse to confirm until an order is chosen, and must re-enable its button after
 * the server refuses.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;

/** STR issue confirmation, standard (LINDE_STR_K_W) and MM (LINDE_MM_WMM). */
public class LindeStrWydanieTest extends LindeTest {

    /**
     * One order row shared by both tests: NRDOKUMENTU is what the issue call sends, and KLIENT is
     * what the firm label shows.
     */
    private static final String ZLECENIA = "[{\"NRDOKUMENTU\":\"ZWZ/7\",\"INFO\":\"ZWZ/7 wózek H25\",\"KLIENT\":\"Firma C\"}]";

    @Test
    public void chosenOrderIsIssued() throws Exception {
        server.rows("linde_str_zlecenia_do_wydania", ZLECENIA);
        server.rows("linde_dpzle_wydaj", "[{\"TYTUL\":\"SUCCESS\",\"UWAGI\":\"Zlecenie wydane\"}]");
        lindeStrWydanie screen = openLinde("LINDE_STR_K_W");
        MaterialSpinner orders = screen.findViewById(R.id.spinnerZlecenie);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals("SELECT * FROM linde_str_zlecenia_do_wydania('jan')", server.statements("linde_str_zlecenia_do_wydania").get(0));

        // Position 1, not 0: the spinner's hint takes row 0, so this is ZWZ/7.
        pick(orders, 1);
        assertEquals("Firma C", ((TextView) screen.findViewById(R.id.labelFirma)).getText().toString());
        screen.findViewById(R.id.buttonPotw).performClick();
        waitForToast("Zlecenie wydane");
        assertEquals("EXECUTE [dbo].[linde_dpzle_wydaj] 'ZWZ/7','jan'", server.statements("linde_dpzle_wydaj").get(0));
        // A second list query proves the order list is reloaded after the successful issue.
        waitForStatements("linde_str_zlecenia_do_wydania", 2);
    }

    @Test
    public void mmOrdersComeFromTheirOwnListAndNeedAChoice() throws Exception {
        server.rows("linde_str_zlecenia_do_wydania_mm", ZLECENIA);
        server.rows("linde_dpzle_wydaj", "[{\"TYTUL\":\"Error\",\"UWAGI\":\"Brak wózka na magazynie\"}]");
        lindeStrWydanieMM screen = openLinde("LINDE_MM_WMM");
        MaterialSpinner orders = screen.findViewById(R.id.spinnerZlecenie);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals("SELECT * FROM linde_str_zlecenia_do_wydania_mm('jan')", server.statements("linde_str_zlecenia_do_wydania_mm").get(0));
        Button confirm = screen.findViewById(R.id.buttonPotw);

        confirm.performClick();
        waitForToast("Wybierz zlecenie");
        // With no order chosen, the refusal stays on the device and nothing reaches the server.
        assertEquals(0, server.statements("linde_dpzle_wydaj").size());

        pick(orders, 1);
        confirm.performClick();
        // A TYTUL of Error still shows UWAGI as the toast, the same as a success does.
        waitForToast("Brak wózka na magazynie");
        assertEquals("EXECUTE [dbo].[linde_dpzle_wydaj] 'ZWZ/7','jan'", server.statements("linde_dpzle_wydaj").get(0));
        // The button is expected back enabled after the refusal, so the user can try again.
        waitFor(() -> confirm.isEnabled());
    }
}
