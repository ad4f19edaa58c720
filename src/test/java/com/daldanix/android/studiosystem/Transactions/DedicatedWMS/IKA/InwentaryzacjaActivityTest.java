/*
 * Tests the IKA inventory screen. A location is looked up with sp_terminal_dpinw_lok, and each EAN
 * scan then adds a piece through sp_terminal_dpinw_dopisz, using the NRDOKUMENTU and NRIDWMS
 * returned for that location. The EAN field stays disabled until a location is accepted, and the
 * next-location button puts the screen back into that state. Both tests go through open(), which
 * also checks the request code of the menu entry.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** IKA inventory: one piece per EAN scan at a location of the count. */
public class InwentaryzacjaActivityTest extends RestStandInTest {

    private InwentaryzacjaActivity open() throws Exception {
        givenRestMenu(restRow("IKA_INW_1", "TITLE", "Inwentaryzacja"));
        InwentaryzacjaActivity screen = openRestEntry(openRestMenu(), "IKA_INW_1");
        // The IKA_INW_1 entry must start the screen with the old-inventory request code.
        assertEquals(Const.MENU_TRANS_CODE_WMS_INW_OLD_1, lastRequestCode);
        return screen;
    }

    private static MaterialEditText field(InwentaryzacjaActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void eachEanScanCountsOnePieceAtTheLocation() throws Exception {
        // Rows are scripted for A-01 only, so any other location, such as Z-99 in the second test,
        // gets no rows.
        server.rows("sp_terminal_dpinw_lok", "[{\"NRDOKUMENTU\":\"INW/7\",\"NRIDWMS\":\"1001\"}]", "A-01");
        server.rows("sp_terminal_dpinw_dopisz", "[{\"STATUS\":\"OK\",\"KOMUNIKAT\":\"Dopisano 1 szt.\"}]");
        InwentaryzacjaActivity screen = open();
        assertFalse(field(screen, R.id.uiInwEan).isEnabled());

        // Typing keys, not only a scan, starts the lookup. The statement carries user jan, an
        // empty second argument and the location.
        typeKeys(field(screen, R.id.uiInwLokalizacja), "A-01");
        waitFor(() -> field(screen, R.id.uiInwEan).isEnabled());
        assertEquals("EXEC sp_terminal_dpinw_lok 'jan','','A-01' ", server.statements("sp_terminal_dpinw_lok").get(0));
        scan(field(screen, R.id.uiInwEan), "5901234");
        waitFor(() -> "Dopisano 1 szt.".equals(toast()));
        // The same EAN is scanned again and again sends quantity '1' with INW/7 and 1001 from the
        // location row. Each scan counts one piece; there is no summed amount.
        scan(field(screen, R.id.uiInwEan), "5901234");
        waitFor(() -> server.statements("sp_terminal_dpinw_dopisz").size() == 2);
        assertEquals("EXECUTE sp_terminal_dpinw_dopisz 'jan','INW/7','1001','5901234','1'", server.statements("sp_terminal_dpinw_dopisz").get(1));

        // Next location re-enables the location field and locks the EAN field again until a new
        // location is accepted.
        screen.findViewById(R.id.uiInwKolejnaLok).performClick();
        assertTrue(field(screen, R.id.uiInwLokalizacja).isEnabled());
        assertFalse(field(screen, R.id.uiInwEan).isEnabled());
        screen.findViewById(R.id.buttonKoniec).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldsUnknownLocationAndNoReplyAreTold() throws Exception {
        server.rows("sp_terminal_dpinw_lok", "[{\"NRDOKUMENTU\":\"INW/7\",\"NRIDWMS\":\"1001\"}]", "A-01");
        InwentaryzacjaActivity screen = open();

        // An empty location is answered at once with a toast and a field error, so no wait is
        // needed.
        scan(field(screen, R.id.uiInwLokalizacja), "");
        assertEquals("Wskaż lokalizację dla której zleceona jest inwentaryzacja.", toast());
        assertEquals("Uzupełnij pole.", field(screen, R.id.uiInwLokalizacja).getError().toString());

        // Z-99 has no rows, so the screen reports it and keeps the EAN field locked.
        scan(field(screen, R.id.uiInwLokalizacja), "Z-99");
        waitFor(() -> "Paleta nie jest objęta inwentaryzacją.".equals(toast()));
        assertFalse(field(screen, R.id.uiInwEan).isEnabled());

        scan(field(screen, R.id.uiInwLokalizacja), "A-01");
        waitFor(() -> field(screen, R.id.uiInwEan).isEnabled());
        scan(field(screen, R.id.uiInwEan), "");
        assertEquals("Podaj kod EAN asortymentu.", toast());
        // No dopisz rows are scripted in this test, so the empty reply produces the no-reply
        // message.
        scan(field(screen, R.id.uiInwEan), "5900000");
        waitFor(() -> "Nie otrzymano odpowiedzi zwrotnej!".equals(toast()));
    }
}
