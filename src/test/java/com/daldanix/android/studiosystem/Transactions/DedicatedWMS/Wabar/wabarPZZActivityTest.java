/*
 * Drives the WABAR_PZZ receipt screen. It first lists open orders from dpzle_pz_terminal, and once
 * one is picked it replaces the list with a receipt form in the same activity. The form reads the
 * order through dpzle_pz_terminal_search, looks up a scanned EAN with dpzle_pz_verify_aso and
 * saves a line with dpzle_dopisz_terminal. It then closes the order with
 * sp_imag_zamykanie_zamowienia, after which the list is shown again. openOrder is the shared start
 * and picks the second order, PZ/0002, because only that order has search rows.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;

/** Wabar PZ receipt against an order. */
public class wabarPZZActivityTest extends WabarRofoodTest {

    @Before
    public void givenOrders() {
        // Two orders, so the list adapter holds two items; the search and item rows answer only
        // PZ/0002 and REFNO 7001.
        server.rows("dpzle_pz_terminal", "[{\"NRDOKUMENTU\":\"PZ/0001\",\"KONTRAHENT\":\"Mleczarnia\",\"UWAGI\":\"Chłodnia\"},"
                + "{\"NRDOKUMENTU\":\"PZ/0002\",\"KONTRAHENT\":\"Piekarnia\",\"UWAGI\":\"Rampa 2\"}]", "jan");
        // REFNO comes as 7001.0, and NRIDASN and REFNO_POZ as 77.0 and 8001.0. The later
        // statements carry them as 7001, 77 and 8001.
        server.rows("dpzle_pz_terminal_search", "[{\"ILOSC_DPMAG\":\"1\",\"ILOSC_POZ\":\"3\",\"NRDOKUMENTU\":\"PZ/0002\",\"KONTRAHENT\":\"Piekarnia\",\"REFNO\":\"7001.0\"}]", "jan", "PZ/0002");
        server.rows("dpzle_pz_verify_aso", "[{\"NAZWAAS\":\"Bułka\",\"INDEKS\":\"BU1\",\"POZOSTALO\":\"40\",\"JEDN\":\"szt\",\"ILOSC_PODSTAW\":\"20\","
                + "\"NRIDASN\":\"77.0\",\"REFNO_POZ\":\"8001.0\"}]", "7001", "590");
    }

    /** Picks the second order of the list and opens it. */
    private wabarPZZActivity openOrder() throws Exception {
        wabarPZZActivity screen = open("WABAR_PZZ");
        ListView list = screen.findViewById(R.id.listPzList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("PZ/0002 - Piekarnia", list.getAdapter().getItem(1));
        // Clicking position 1 selects PZ/0002, which shows its UWAGI and puts its number on the
        // pick button before that button opens it.
        list.performItemClick(null, 1, 1);
        assertEquals("Rampa 2", shown(screen, R.id.textPzListOpis));
        assertEquals("PZ/0002", shown(screen, R.id.buttonPzListPick));
        click(screen, R.id.buttonPzListPick);
        // The form replaces the list asynchronously, so the wait first checks that pzzOrderID
        // exists at all.
        waitFor(() -> screen.findViewById(R.id.pzzOrderID) != null && shown(screen, R.id.pzzOrderID).equals("PZ/0002"));
        return screen;
    }

    /**
     * The lookup runs when the EAN field loses focus. So focus is set there, the EAN is typed, and
     * then focus moves to the quantity field.
     */
    private static void scanAso(wabarPZZActivity screen, String ean) {
        screen.findViewById(R.id.pzzEanEdit).requestFocus();
        ((TextView) screen.findViewById(R.id.pzzEanEdit)).setText(ean);
        screen.findViewById(R.id.pzzIloscEdit).requestFocus();
    }

    @Test
    public void orderLineIsReceivedAndTheOrderClosed() throws Exception {
        server.rows("_HISTORIA", "[{\"ACH\":\"1\",\"TYTUL\":\"Przyjęto 20 szt.\"}]");
        wabarPZZActivity screen = openOrder();
        assertEquals("SELECT * FROM [dbo].[dpzle_pz_terminal_search] ('jan','PZ/0002')", server.statements("dpzle_pz_terminal_search").get(0));
        // The subtitle is built from ILOSC_DPMAG 1 and ILOSC_POZ 3 of the search row.
        assertEquals("Przyj. ( 1 z 3 )", ((Toolbar) screen.findViewById(R.id.ToolbarPZZ)).getSubtitle().toString());
        assertEquals("Piekarnia", shown(screen, R.id.pzzKontra));

        scanAso(screen, "590");
        waitFor(() -> shown(screen, R.id.pzzProductName).equals("Bułka"));
        assertEquals("SELECT * FROM [dbo].[dpzle_pz_verify_aso]('7001','590')", server.statements("dpzle_pz_verify_aso").get(0));
        // The quantity field is filled with ILOSC_PODSTAW 20, which is below POZOSTALO 40.
        assertEquals("BU1 szt 20", shown(screen, R.id.pzzProuctIndex) + " " + shown(screen, R.id.textViewJedn) + " " + shown(screen, R.id.pzzIloscEdit));

        assertEquals("Przyjęto 20 szt.", toastAfter(() -> click(screen, R.id.button_pzz_next)));
        // The saved line carries 7001, 77, the quantity as 20.0, the user jan and '8001'; the \d+
        // fields vary between runs.
        assertTrue(server.statements("dpzle_dopisz_terminal").get(0)
                .matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal\\]  \\d+,\\d+,7001,77,20\\.0,'','jan','8001','PZ/1','',''"));
        // After saving, the name resets to the placeholder and the order is searched again, which
        // gives a second search statement.
        assertEquals("...", shown(screen, R.id.pzzProductName));
        waitFor(() -> server.statements("dpzle_pz_terminal_search").size() == 2);

        // Closing sends the reference and the user. The order list is then read again and shown,
        // with one back-stack entry left and the form gone.
        click(screen, R.id.button_pzz_save);
        waitFor(() -> server.statements("sp_imag_zamykanie_zamowienia").size() == 1);
        assertEquals("EXEC [dbo].[sp_imag_zamykanie_zamowienia] '7001', 'jan'", server.statements("sp_imag_zamykanie_zamowienia").get(0));
        waitFor(() -> server.statements("dpzle_pz_terminal").size() == 2);
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(screen.findViewById(R.id.pzzOrderID) == null && screen.findViewById(R.id.listPzList) != null);
    }

    @Test
    public void missingItemUnknownEanQuantityAndEachSaveResultAreTold() throws Exception {
        wabarPZZActivity screen = openOrder();
        // Next with no item scanned is refused with a toast before any statement is sent.
        assertEquals("Wybierz asortyment i podaj ilość.", toastAfter(() -> click(screen, R.id.button_pzz_next)));

        // 000 has no rows, so the EAN field gets the pz_z_wrong_aso error and is emptied.
        scanAso(screen, "000");
        MaterialEditText ean = screen.findViewById(R.id.pzzEanEdit);
        waitFor(() -> string(R.string.pz_z_wrong_aso).equals(String.valueOf(ean.getError())));
        assertEquals("", shown(screen, R.id.pzzEanEdit));

        scanAso(screen, "590");
        waitFor(() -> shown(screen, R.id.pzzProductName).equals("Bułka"));
        ((TextView) screen.findViewById(R.id.pzzIloscEdit)).setText("50");
        // 50 exceeds POZOSTALO 40, and this is reported when focus leaves the quantity field.
        assertEquals(string(R.string.pz_ilosc_przekroczona), toastAfter(() -> screen.findViewById(R.id.pzzTerminEdit).requestFocus()));

        // Each pair is an ACH code and its toast; X shows the TYTUL. The date 2025-13-01 is
        // retyped each round because code D empties the date field, while the other codes keep it.
        String[][] results = {{"L", string(R.string.uni_wrong_adres)}, {"D", string(R.string.uni_wrong_format_date)}, {"X", "Zlecenie zamknięte"}};
        for (String[] result : results) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + result[0] + "\",\"TYTUL\":\"Zlecenie zamknięte\"}]");
            ((TextView) screen.findViewById(R.id.pzzTerminEdit)).setText("2025-13-01");
            assertEquals(result[1], toastAfter(() -> click(screen, R.id.button_pzz_next)));
            assertEquals(result[0].equals("D") ? "" : "2025-13-01", shown(screen, R.id.pzzTerminEdit));
        }
        // None of these results resets the scanned item.
        assertEquals("Bułka", shown(screen, R.id.pzzProductName));
    }

    @Test
    public void quantityWithACommaIsRefusedWithoutSaving() throws Exception {
        wabarPZZActivity screen = openOrder();
        scanAso(screen, "590");
        waitFor(() -> shown(screen, R.id.pzzProductName).equals("Bułka"));
        MaterialEditText ilosc = screen.findViewById(R.id.pzzIloscEdit);
        // 1,5 is not accepted as a quantity: the field error shows the limit <=40, taken from
        // POZOSTALO, and no line is saved.
        ilosc.setText("1,5");
        click(screen, R.id.button_pzz_next);
        waitFor(() -> "<=40".equals(String.valueOf(ilosc.getError())));
        assertTrue(server.statements("dpzle_dopisz_terminal").isEmpty());
    }

    @Test
    public void noOrdersCloseTheScreen() throws Exception {
        // An empty order list finishes the screen with uni_brak_zlecen.
        server.rows("dpzle_pz_terminal", "[]", "jan");
        wabarPZZActivity screen = open("WABAR_PZZ");
        waitFor(screen::isFinishing);
        assertEquals(string(R.string.uni_brak_zlecen), toast());
    }
}
