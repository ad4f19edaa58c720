/*
 * Covers the inventory screen, which goes from location to EAN to series, expiry and quantity,
 * with each step enabling the next. LOK answers the location lookup with sheet INW/3 and id 12,
 * which the screen then passes to the EAN lookup and to the save. EAN answers the article lookup.
 * The tests check the exact statements, the toast for each refusal and how the fields reset after
 * a save or after choosing the next location.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** Pieprzyk inventory with series and expiry. */
public class pieprzykInwentaryzacjaTest extends PieprzykTest {

    private static final String LOK = rows(row("NRDOKUMENTU", "INW/3", "NRIDWMS", "12"));
    /**
     * DOKINW 5 keeps this article free of the off-sheet warning that the 0 in the third test
     * triggers; NRIDASN 77.0 is sent as 77.
     */
    private static final String EAN = rows(row("NRIDASN", "77.0", "NAZWAAS", "Pieprz czarny", "INDEKS", "PC-1", "JEDN", "szt", "DOKINW", "5"));

    @Test
    public void countIsSavedForTheLocationAndArticle() throws Exception {
        server.rows("terminal_dpinw_lok", LOK, "jan", "", "L-01");
        server.rows("terminal_dpinw_ean", EAN, "INW/3", "12", "5901234");
        server.rows("terminal_dpinw_dopisz_pak", rows(row("STATUS", "OK", "KOMUNIKAT", "Zapisano pozycję")));
        pieprzykInwentaryzacja inw = open("PIEPRZYK_INW");

        scan(inw.findViewById(R.id.uiInwLokalizacja), "L-01");
        // The EAN field only becomes usable once the location lookup has answered with a sheet.
        waitFor(() -> inw.findViewById(R.id.uiInwEan).isEnabled());
        scan(inw.findViewById(R.id.uiInwEan), "5901234");
        waitFor(() -> text(inw, R.id.uiInwAsortyment).equals("Pieprz czarny"));
        assertEquals("PC-1", text(inw, R.id.uiInwIndeks));
        assertEquals("szt", text(inw, R.id.uiInwJednostka));
        scan(inw.findViewById(R.id.uiInwSeria), "S1");
        scan(inw.findViewById(R.id.uiInwTermin), "2099.12.31");
        // Entering the quantity triggers the save, so the toast that follows carries the server's
        // KOMUNIKAT.
        String saved = nextToast(() -> scan(inw.findViewById(R.id.uiInputIlosc), "4"));

        assertEquals("Zapisano pozycję", saved);
        assertEquals("SELECT * FROM terminal_dpinw_lok('jan','','L-01')", server.statements("terminal_dpinw_lok").get(0));
        assertEquals("SELECT * FROM terminal_dpinw_ean('jan','INW/3','12','5901234')", server.statements("terminal_dpinw_ean").get(0));
        // The arguments are user, sheet, id 12, article 77, quantity 4, series, expiry and EAN.
        // The quantity goes out as typed, without multiplying by a pack size.
        assertEquals("EXECUTE dbo.terminal_dpinw_dopisz_pak 'jan','INW/3','12','77','4','S1','2099.12.31','5901234'",
                server.statements("terminal_dpinw_dopisz_pak").get(0));
        // After a save the EAN, article name and quantity are cleared, and the quantity field is
        // disabled until the next article.
        assertEquals("", text(inw, R.id.uiInwEan) + text(inw, R.id.uiInwAsortyment) + text(inw, R.id.uiInputIlosc));
        assertFalse(inw.findViewById(R.id.uiInputIlosc).isEnabled());
    }

    @Test
    public void locationTypedKeyByKeyIsChecked() throws Exception {
        server.rows("terminal_dpinw_lok", LOK, "jan", "", "L-01");
        pieprzykInwentaryzacja inw = open("PIEPRZYK_INW");

        // Typing key by key must trigger the same location lookup as a scan, with the same
        // arguments.
        typeKeys(inw.findViewById(R.id.uiInwLokalizacja), "L-01");
        waitFor(() -> inw.findViewById(R.id.uiInwEan).isEnabled());
        assertEquals("SELECT * FROM terminal_dpinw_lok('jan','','L-01')", server.statements("terminal_dpinw_lok").get(0));
    }

    @Test
    public void eachStepRefusesWhatTheServerDoesNotKnow() throws Exception {
        server.rows("terminal_dpinw_lok", LOK, "L-01");
        server.rows("terminal_dpinw_ean", rows(row("NRIDASN", "78", "NAZWAAS", "Kminek", "INDEKS", "KM-1", "JEDN", "szt", "DOKINW", "0")), "5902222");
        server.rows("terminal_dpinw_dopisz_pak", rows(row("STATUS", "BLAD", "KOMUNIKAT", "Arkusz zamknięty")));
        pieprzykInwentaryzacja inw = open("PIEPRZYK_INW");

        // An empty location and an unknown one give different messages, and neither one enables
        // the EAN field.
        assertEquals("Wskaż lokalizację dla której zleceona jest inwentaryzacja.", nextToast(() -> scan(inw.findViewById(R.id.uiInwLokalizacja), "")));
        assertEquals("Lokalizacja nie jest objęta inwentaryzacją.", nextToast(() -> scan(inw.findViewById(R.id.uiInwLokalizacja), "L-99")));
        assertFalse(inw.findViewById(R.id.uiInwEan).isEnabled());
        scan(inw.findViewById(R.id.uiInwLokalizacja), "L-01");
        waitFor(() -> inw.findViewById(R.id.uiInwEan).isEnabled());
        // No rows are answered for 5900000, so the article is reported as not found.
        assertEquals("Nie znaleziono kartoteki asortymentu.", nextToast(() -> scan(inw.findViewById(R.id.uiInwEan), "5900000")));
        // A known article that is not on the sheet only gets a warning, and the quantity field is
        // still enabled.
        assertEquals("Pozycja nie znajduje się na arkuszu, zweryfikuj przed zapisem.", nextToast(() -> scan(inw.findViewById(R.id.uiInwEan), "5902222")));
        assertTrue(inw.findViewById(R.id.uiInputIlosc).isEnabled());
        // An empty quantity is refused before any save; only the later entry of 1 reaches the
        // server.
        assertEquals("Podaj kod EAN asortymentu.", nextToast(() -> scan(inw.findViewById(R.id.uiInputIlosc), "")));
        // Any STATUS other than OK here is shown as the server's KOMUNIKAT, and the statement
        // still carries article 78 and quantity 1.
        assertEquals("Arkusz zamknięty", nextToast(() -> scan(inw.findViewById(R.id.uiInputIlosc), "1")));
        assertTrue(server.statements("terminal_dpinw_dopisz_pak").get(0).contains("'INW/3','12','78','1'"));

        // Choosing the next location unlocks the location field and locks the EAN field again; the
        // end button closes the screen.
        inw.findViewById(R.id.uiInwKolejnaLok).performClick();
        assertTrue(inw.findViewById(R.id.uiInwLokalizacja).isEnabled());
        assertFalse(inw.findViewById(R.id.uiInwEan).isEnabled());
        inw.findViewById(R.id.buttonKoniec).performClick();
        assertTrue(inw.isFinishing());
    }
}
