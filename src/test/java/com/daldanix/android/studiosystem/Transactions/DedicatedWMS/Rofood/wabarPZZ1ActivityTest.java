/*
 * Tests the Wabar PZ receipt against an order for the RF variant. The order is chosen from a list,
 * and each EAN is verified against it with dpzle_pz_verify_aso. The next button saves the line
 * through dpzle_dopisz_terminal_rf and shows the reply's TYTUL on success. A weight barcode sets
 * the quantity from its digits. The save button returns to the order list without closing the
 * order.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.WabarRofoodTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;

/** Wabar PZ receipt against an order, RF variant with weight barcodes. */
public class wabarPZZ1ActivityTest extends WabarRofoodTest {

    @Before
    public void givenOrders() {
        // The list query and the search for the chosen number both answer with PZ/0005. Its REFNO
        // 7005 is what the verify and save calls use.
        server.rows("dpzle_pz_terminal_rf", "[{\"NRDOKUMENTU\":\"PZ/0005\",\"KONTRAHENT\":\"Masarnia\",\"UWAGI\":\"Waga\"}]", "jan");
        server.rows("dpzle_pz_terminal_search_rf", "[{\"ILOSC_DPMAG\":\"0\",\"ILOSC_POZ\":\"2\",\"NRDOKUMENTU\":\"PZ/0005\",\"KONTRAHENT\":\"Masarnia\",\"REFNO\":\"7005\"}]", "jan", "PZ/0005");
        server.rows("dpzle_pz_verify_aso", "[{\"NAZWAAS\":\"Szynka\",\"INDEKS\":\"SZ1\",\"POZOSTALO\":\"10\",\"JEDN\":\"kg\",\"ILOSC_PODSTAW\":\"1\","
                + "\"NRIDASN\":\"78\",\"REFNO_POZ\":\"8005\"}]", "7005");
    }

    /**
     * Picks the only order in the list and waits for the order view. pzzOrderID may be null until
     * the screen switches, so the wait checks for the view first.
     */
    private wabarPZZ1Activity openOrder() throws Exception {
        wabarPZZ1Activity screen = open("WABAR_PZZ1");
        ListView list = screen.findViewById(R.id.listPzList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("PZ/0005 - Masarnia", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        click(screen, R.id.buttonPzListPick);
        waitFor(() -> screen.findViewById(R.id.pzzOrderID) != null && shown(screen, R.id.pzzOrderID).equals("PZ/0005"));
        return screen;
    }

    /**
     * Focus goes to the EAN field, the text is set, then focus moves to the quantity, so the
     * verify query runs once the EAN field loses focus.
     */
    private static void scanAso(wabarPZZ1Activity screen, String ean) {
        screen.findViewById(R.id.pzzEanEdit).requestFocus();
        ((TextView) screen.findViewById(R.id.pzzEanEdit)).setText(ean);
        screen.findViewById(R.id.pzzIloscEdit).requestFocus();
    }

    @Test
    public void weightBarcodeGivesTheReceivedQuantity() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\",\"TYTUL\":\"Przyjęto 1.234 kg\"}]");
        wabarPZZ1Activity screen = openOrder();
        assertEquals("SELECT * FROM [dbo].[dpzle_pz_terminal_search_rf] ('jan','PZ/0005')", server.statements("dpzle_pz_terminal_search_rf").get(0));

        scanAso(screen, "2500590012345");
        waitFor(() -> shown(screen, R.id.pzzProductName).equals("Szynka"));
        assertEquals("SELECT * FROM [dbo].[dpzle_pz_verify_aso]('7005','2500590012345')", server.statements("dpzle_pz_verify_aso").get(0));
        // The weight barcode fills the quantity with 1.234.
        assertEquals("1.234", shown(screen, R.id.pzzIloscEdit));

        assertEquals("Przyjęto 1.234 kg", toastAfter(() -> click(screen, R.id.button_pzz_next)));
        // The numbers are unquoted: order 7005, article NRIDASN 78 and quantity 1.234. Then come
        // an empty field, the user, the position REFNO_POZ 8005 and document PZ/1. The two leading
        // numbers are matched only as digits.
        assertTrue(server.statements("dpzle_dopisz_terminal_rf").get(0)
                .matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_rf\\]  \\d+,\\d+,7005,78,1\\.234,'','jan','8005','PZ/1','',''"));
        // A successful save resets the name to the placeholder and clears the quantity, so a new
        // scan is needed.
        assertEquals("...", shown(screen, R.id.pzzProductName));
        assertEquals("", shown(screen, R.id.pzzIloscEdit));

        click(screen, R.id.button_pzz_save);
        waitFor(() -> screen.findViewById(R.id.listPzList) != null);
        // Leaving the order does not close it.
        assertTrue(server.statements("sp_imag_zamykanie_zamowienia").isEmpty());
    }

    @Test
    public void afterASavedLineAQuantityAloneIsNotSavedAgain() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\",\"TYTUL\":\"Przyjęto\"}]");
        wabarPZZ1Activity screen = openOrder();
        scanAso(screen, "590");
        waitFor(() -> shown(screen, R.id.pzzProductName).equals("Szynka"));
        ((TextView) screen.findViewById(R.id.pzzIloscEdit)).setText("2");
        assertEquals("Przyjęto", toastAfter(() -> click(screen, R.id.button_pzz_next)));
        ((TextView) screen.findViewById(R.id.pzzIloscEdit)).setText("3");
        // The earlier save cleared the article, so a quantity alone gets the choose-article
        // message and no second save is made.
        assertEquals("Wybierz asortyment i podaj ilość.", toastAfter(() -> click(screen, R.id.button_pzz_next)));
        assertEquals(1, server.statements("dpzle_dopisz_terminal_rf").size());
    }

    @Test
    public void missingItemUnknownEanAndEachSaveResultAreTold() throws Exception {
        wabarPZZ1Activity screen = openOrder();
        // Pressing next with no article scanned is refused the same way.
        assertEquals("Wybierz asortyment i podaj ilość.", toastAfter(() -> click(screen, R.id.button_pzz_next)));

        // An empty verify reply for 000 marks the EAN field with the wrong-article error and
        // clears it.
        server.rows("dpzle_pz_verify_aso", "[]", "7005", "000");
        scanAso(screen, "000");
        MaterialEditText ean = screen.findViewById(R.id.pzzEanEdit);
        waitFor(() -> string(R.string.pz_z_wrong_aso).equals(String.valueOf(ean.getError())));
        assertEquals("", shown(screen, R.id.pzzEanEdit));

        scanAso(screen, "590");
        waitFor(() -> shown(screen, R.id.pzzProductName).equals("Szynka"));
        ((TextView) screen.findViewById(R.id.pzzIloscEdit)).setText("2");
        // Each reply code maps to its toast, and the date 2025-13-01 is set again before each try.
        String[][] results = {{"L", string(R.string.uni_wrong_adres)}, {"D", string(R.string.uni_wrong_format_date)}, {"X", "Zlecenie zamknięte"}};
        for (String[] result : results) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + result[0] + "\",\"TYTUL\":\"Zlecenie zamknięte\"}]");
            ((TextView) screen.findViewById(R.id.pzzTerminEdit)).setText("2025-13-01");
            assertEquals(result[1], toastAfter(() -> click(screen, R.id.button_pzz_next)));
            // Of these replies, only D clears the date field; L and X keep it.
            assertEquals(result[0].equals("D") ? "" : "2025-13-01", shown(screen, R.id.pzzTerminEdit));
        }
        // None of the replies clears the quantity.
        assertEquals("2", shown(screen, R.id.pzzIloscEdit));
    }
}
