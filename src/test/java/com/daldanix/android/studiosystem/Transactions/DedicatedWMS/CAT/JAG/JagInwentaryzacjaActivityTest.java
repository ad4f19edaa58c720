/*
 * Checks the Jaguar inventory screen. Typing a location runs terminal_dpinw_lok and enables the
 * EAN field. Scanning an EAN runs terminal_dpinw_ean and enables quantity. Scanning the quantity
 * writes the count with terminal_dpinw_dopisz, and the screen shows its KOMUNIKAT.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;

/** CAT inventory (Jaguar): the Hyundai path on the Jaguar connection. */
public class JagInwentaryzacjaActivityTest extends CatTest {

    @Test
    public void countIsWrittenOnTheJaguarConnection() throws Exception {
        server.rows("terminal_dpinw_lok", "[{\"NRDOKUMENTU\":\"INW/2\",\"NRIDWMS\":\"88\"}]", "L1");
        server.rows("terminal_dpinw_ean", "[{\"NRIDASN\":\"21\",\"NAZWAAS\":\"Lampa\",\"INDEKS\":\"IDX1\",\"JEDN\":\"szt\",\"DOKINW\":\"1\",\"ILOSC\":\"0\"}]", "EAN1");
        server.rows("terminal_dpinw_dopisz", "[{\"STATUS\":\"OK\",\"KOMUNIKAT\":\"Zapisano\"}]");
        JagInwentaryzacjaActivity screen = open("CAT_JAG_INV");

        // The location is typed key by key rather than scanned; its lookup is what enables the EAN
        // field.
        typeKeys(screen.findViewById(R.id.uiInwLokalizacja), "L1");
        waitFor(() -> screen.findViewById(R.id.uiInwEan).isEnabled());
        scan(screen.findViewById(R.id.uiInwEan), "EAN1");
        waitFor(() -> screen.findViewById(R.id.uiInputIlosc).isEnabled());
        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        waitFor(() -> "Zapisano".equals(toast()));

        // The written call joins values from both answers: 'INW/2' and '88' from the location row,
        // '21' (NRIDASN) from the product row, and the scanned '2'.
        assertEquals("EXECUTE dbo.terminal_dpinw_dopisz 'jan','INW/2','88','21','2'", server.statements("terminal_dpinw_dopisz").get(0));
        // Every one of the three objects must go over the JAG connection, not only the write.
        for (String object : new String[]{"terminal_dpinw_lok", "terminal_dpinw_ean", "terminal_dpinw_dopisz"}) {
            assertEquals("JAGCustomConnectionString", connectionOf(object));
        }
    }
}
