/*
 * Drives the stocktaking screen against answers scripted on the CatTest server, and checks both
 * the SQL each step sends and what the screen shows. A location must be accepted before the EAN
 * field unlocks. The EAN lookup fills the product labels and unlocks the quantity field, and
 * scanning a quantity writes the count and sends the form back to the EAN step. The document
 * number and id returned for the location are carried into every later call. The second test walks
 * through the refusals: empty fields, a location outside the stocktake, an unknown EAN, a product
 * missing from the sheet and a save the server rejects.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** CAT inventory (Hyundai). */
public class HyuInwentaryzacjaActivityTest extends CatTest {

    /**
     * Reads the current text of any TextView on the screen, so a single assertion can compare
     * several labels at once.
     */
    private static String text(HyuInwentaryzacjaActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void countedProductIsWrittenToTheSheetOfTheLocation() throws Exception {
        // The location answer supplies INW/1 and 77, which come back as the second and third
        // arguments of both the lookup and the save.
        server.rows("terminal_dpinw_lok", "[{\"NRDOKUMENTU\":\"INW/1\",\"NRIDWMS\":\"77\"}]", "L1");
        // DOKINW 1 with ILOSC 4 makes the screen warn that the item was already counted, quoting
        // 4. NRIDASN is given as 12.0 so the save can show how it is passed on.
        server.rows("terminal_dpinw_ean", "[{\"NRIDASN\":\"12.0\",\"NAZWAAS\":\"Filtr\",\"INDEKS\":\"IDX1\",\"JEDN\":\"szt\",\"DOKINW\":\"1\",\"ILOSC\":\"4\"}]", "EAN1");
        server.rows("terminal_dpinw_dopisz", "[{\"STATUS\":\"OK\",\"KOMUNIKAT\":\"Zapisano 7 szt\"}]");
        HyuInwentaryzacjaActivity screen = open("CAT_HYU_INV");
        // The EAN field is locked until a location has been accepted by the server.
        assertFalse(screen.findViewById(R.id.uiInwEan).isEnabled());

        typeKeys(screen.findViewById(R.id.uiInwLokalizacja), "L1");
        waitFor(() -> screen.findViewById(R.id.uiInwEan).isEnabled());
        assertEquals("SELECT * FROM terminal_dpinw_lok('jan','','L1')", server.statements("terminal_dpinw_lok").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("terminal_dpinw_lok"));

        scan(screen.findViewById(R.id.uiInwEan), "EAN1");
        waitFor(() -> screen.findViewById(R.id.uiInputIlosc).isEnabled());
        assertEquals("SELECT * FROM terminal_dpinw_ean('jan','INW/1','77','EAN1')", server.statements("terminal_dpinw_ean").get(0));
        assertEquals("Filtr IDX1 szt", text(screen, R.id.uiInwAsortyment) + " " + text(screen, R.id.uiInwIndeks) + " " + text(screen, R.id.uiInwJednostka));
        assertEquals("Pozycja była wcześniej skanowana! Ilość:4", toast());

        scan(screen.findViewById(R.id.uiInputIlosc), "7");
        waitFor(() -> "Zapisano 7 szt".equals(toast()));
        // The lookup's 12.0 arrives as '12', followed by the scanned quantity 7.
        assertEquals("EXECUTE dbo.terminal_dpinw_dopisz 'jan','INW/1','77','12','7'", server.statements("terminal_dpinw_dopisz").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("terminal_dpinw_dopisz"));
        // After a successful save the EAN and product label are emptied and only the EAN field is
        // open, ready for the next item at the same location.
        assertEquals("|", text(screen, R.id.uiInwEan) + "|" + text(screen, R.id.uiInwAsortyment));
        assertTrue(screen.findViewById(R.id.uiInwEan).isEnabled());
        assertFalse(screen.findViewById(R.id.uiInputIlosc).isEnabled());
    }

    @Test
    public void locationsAndProductsOffTheSheetAreTold() throws Exception {
        server.rows("terminal_dpinw_lok", "[{\"NRDOKUMENTU\":\"INW/1\",\"NRIDWMS\":\"77\"}]", "L1");
        server.rows("terminal_dpinw_ean", "[{\"NRIDASN\":\"13\",\"NAZWAAS\":\"Pasek\",\"INDEKS\":\"IDX2\",\"JEDN\":\"szt\",\"DOKINW\":\"0\",\"ILOSC\":\"0\"}]", "EAN2");
        server.rows("terminal_dpinw_dopisz", "[{\"STATUS\":\"BLAD\",\"KOMUNIKAT\":\"Arkusz zamknięty\"}]");
        HyuInwentaryzacjaActivity screen = open("CAT_HYU_INV");
        MaterialEditText location = screen.findViewById(R.id.uiInwLokalizacja);
        MaterialEditText ean = screen.findViewById(R.id.uiInwEan);

        // An empty location is refused locally with both a toast and a field error.
        scan(location, "");
        assertEquals("Wskaż lokalizację dla której zleceona jest inwentaryzacja.", toast());
        assertEquals("Uzupełnij pole.", location.getError().toString());
        // L9 has no registered rows, so the empty answer is reported as a location outside the
        // stocktake and the form stays on the location step.
        scan(location, "L9");
        waitFor(() -> "Lokalizacja nie jest objęta inwentaryzacją.".equals(toast()));
        assertTrue(location.isEnabled());
        assertFalse(ean.isEnabled());

        scan(location, "L1");
        waitFor(ean::isEnabled);
        scan(ean, "");
        assertEquals("Podaj kod EAN asortymentu.", toast());
        scan(ean, "EAN9");
        // An unknown EAN is reported both as a toast and as an error on the EAN field.
        waitFor(() -> "Nie znaleziono kartoteki asortymentu.".equals(toast()));
        assertEquals("Nie znaleziono kartoteki asortymentu.", ean.getError().toString());
        scan(ean, "EAN2");
        // DOKINW 0 marks an item missing from the sheet; the screen only warns and still lets the
        // count be entered.
        waitFor(() -> "Pozycja nie znajduje się na arkuszu, zweryfikuj przed zapisem.".equals(toast()));
        scan(screen.findViewById(R.id.uiInputIlosc), "1");
        // A STATUS other than OK shows the server's KOMUNIKAT text.
        waitFor(() -> "Arkusz zamknięty".equals(toast()));

        // The next-location button clears the location and locks the EAN step again.
        click(screen.findViewById(R.id.uiInwKolejnaLok));
        assertEquals("", location.getText().toString());
        assertTrue(location.isEnabled());
        assertFalse(ean.isEnabled());
    }
}
