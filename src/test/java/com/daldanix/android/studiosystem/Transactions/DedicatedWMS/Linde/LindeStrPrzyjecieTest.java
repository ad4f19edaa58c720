/*
 * Tests STR receipt confirmation. Orders load from linde_str_zlecenia_do_przyjecia into a
 * MaterialSpinner that lists their OPIS, and choosing one shows its KLIENT. Confirm sends the
 * order number through linde_dpzle_zpz_przyjmij, after which the list is reloaded. Nothing is sent
 * while only the hint is selected, and an empty reload closes the screen with a message.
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

/** STR receipt confirmation (LINDE_PZ_ZATW). */
public class LindeStrPrzyjecieTest extends LindeTest {

    /**
     * Package-visible fixture with two orders; the spinner shows their OPIS texts.
     */
    static final String ZLECENIA = "[{\"NRDOKUMENTU\":\"ZPZ/1\",\"KLIENT\":\"Firma A\",\"OPIS\":\"ZPZ/1 wózek E20\"},"
            + "{\"NRDOKUMENTU\":\"ZPZ/2\",\"KLIENT\":\"Firma B\",\"OPIS\":\"ZPZ/2 bateria\"}]";

    @Test
    public void chosenOrderIsReceivedAndTheListReloads() throws Exception {
        server.rows("linde_str_zlecenia_do_przyjecia", ZLECENIA);
        server.rows("linde_dpzle_zpz_przyjmij", "[{\"TYTUL\":\"Success\",\"UWAGI\":\"Zlecenie przyjęte\"}]");
        lindeStrPrzyjecie screen = openLinde("LINDE_PZ_ZATW");
        MaterialSpinner orders = screen.findViewById(R.id.spinnerZlecenie);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        assertEquals("SELECT * FROM linde_str_zlecenia_do_przyjecia('jan')", server.statements("linde_str_zlecenia_do_przyjecia").get(0));
        // Adapter index 1 is the second order, but the spinner adds a hint in front, so selecting
        // it takes position 2.
        assertEquals("ZPZ/2 bateria", orders.getAdapter().getItem(1));

        pick(orders, 2);
        // Choosing an order shows its KLIENT.
        assertEquals("Firma B", ((TextView) screen.findViewById(R.id.labelFirma)).getText().toString());
        screen.findViewById(R.id.buttonPotw).performClick();
        waitForToast("Zlecenie przyjęte");
        assertEquals("EXECUTE [dbo].[linde_dpzle_zpz_przyjmij] 'ZPZ/2','jan'", server.statements("linde_dpzle_zpz_przyjmij").get(0));
        // A second list statement proves the reload after a successful receipt.
        waitForStatements("linde_str_zlecenia_do_przyjecia", 2);
    }

    @Test
    public void confirmWithNoOrderChosenSendsNothing() throws Exception {
        server.rows("linde_str_zlecenia_do_przyjecia", ZLECENIA);
        lindeStrPrzyjecie screen = openLinde("LINDE_PZ_ZATW");
        MaterialSpinner orders = screen.findViewById(R.id.spinnerZlecenie);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);

        // With only the hint selected, confirm sends nothing and the screen stays open.
        screen.findViewById(R.id.buttonPotw).performClick();
        assertEquals(0, server.statements("linde_dpzle_zpz_przyjmij").size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void refusedReceiptIsShownAndNoOrdersCloseTheScreen() throws Exception {
        server.rows("linde_str_zlecenia_do_przyjecia", ZLECENIA);
        server.rows("linde_dpzle_zpz_przyjmij", "[{\"TYTUL\":\"Error\",\"UWAGI\":\"Zlecenie zablokowane\"}]");
        lindeStrPrzyjecie screen = openLinde("LINDE_PZ_ZATW");
        MaterialSpinner orders = screen.findViewById(R.id.spinnerZlecenie);
        waitFor(() -> orders.getAdapter() != null);
        // the refused order was the last one: the list reloads empty and the screen closes
        server.rows("linde_str_zlecenia_do_przyjecia", "[]");
        // Position 1 is the first order, ZPZ/1.
        pick(orders, 1);
        Button confirm = screen.findViewById(R.id.buttonPotw);
        confirm.performClick();
        waitForToast("Zlecenie zablokowane");
        assertEquals("EXECUTE [dbo].[linde_dpzle_zpz_przyjmij] 'ZPZ/1','jan'", server.statements("linde_dpzle_zpz_przyjmij").get(0));
        // The wait covers both the enabled state and the label Potwierdź, so the button is back in
        // its resting form before the empty-list message is checked.
        waitFor(() -> confirm.isEnabled() && confirm.getText().toString().equals("Potwierdź"));
        waitForToast(string(R.string.uni_brak_zlecen));
        assertTrue(screen.isFinishing());
    }
}
