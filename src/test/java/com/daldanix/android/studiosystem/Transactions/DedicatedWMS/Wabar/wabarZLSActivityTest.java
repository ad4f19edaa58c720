/*
 * Drives the WABAR_ZLS move screen. A scanned EAN is looked up through sf_zls_pozycja, and packs,
 * quantity and destination are saved with sp_zls_zapisz. The lookup runs when focus leaves the EAN
 * field. Scanning the destination saves at once, while the submit button saves the same form and
 * refuses an incomplete one. There is no pickup location, so neither statement carries one.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** ZLS location change from stock (Wabar). */
public class wabarZLSActivityTest extends WabarRofoodTest {

    private wabarZLSActivity screen;

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    /** Opens the screen and scans the EAN; leaving the field looks the stock item up. */
    private void openItem(String ean) throws Exception {
        givenMenu(menuRow("WABAR_ZLS"));
        // The row is set up only for EAN 590 and user jan.
        server.rows("sf_zls_pozycja", "[{\"REFNOPOZ\":\"4401\",\"NAZWAAS\":\"Mleko\",\"INDEKS\":\"ML1\",\"ILOSC\":\"12\",\"TERMIN\":\"2025.01.31\",\"ADRES\":\"A-01\"}]", "590", "jan");
        screen = openEntry(openMenu("inters."), "WABAR_ZLS");
        view(R.id.editEAN).setText(ean);
        view(R.id.editIloscOpak).requestFocus();
    }

    private void fill(String packs, String quantity, String destination) {
        view(R.id.editIloscOpak).setText(packs);
        view(R.id.editIloscCalow).setText(quantity);
        view(R.id.editAdresDocelowy).setText(destination);
    }

    @Test
    public void stockItemIsMovedToTheScannedDestination() throws Exception {
        server.rows("sp_zls_zapisz", "[{\"ACH\":\"1\"}]");
        openItem("590");
        waitFor(() -> text(view(R.id.textNazwa)).equals("Mleko"));
        assertEquals("SELECT REFNOPOZ,NAZWAAS,INDEKS,ILOSC,TERMIN,ADRES FROM dbo.sf_zls_pozycja('590','jan')", server.statements("sf_zls_pozycja").get(0));
        // This screen also shows the TERMIN value of the row.
        assertEquals("ML1 12 2025.01.31 A-01", text(view(R.id.textIndeks)) + " " + text(view(R.id.textIlosc)) + " "
                + text(view(R.id.textTermin)) + " " + text(view(R.id.textAdres)));

        fill("2", "12", "");
        assertEquals(string(R.string.uni_saved), toastAfter(() -> scan(view(R.id.editAdresDocelowy), "B-07")));
        // Here packs 2 comes before quantity 12, followed by the destination, a varying number and
        // the user.
        assertTrue(server.statements("sp_zls_zapisz").get(0).matches("EXEC dbo.sp_zls_zapisz '4401','590','2','12','B-07','\\d+','jan'"));
        // A save empties EAN, packs and destination, resets the name and returns focus to the EAN
        // field for the next scan.
        assertEquals("", text(view(R.id.editEAN)) + text(view(R.id.editIloscOpak)) + text(view(R.id.editAdresDocelowy)));
        assertEquals("...", text(view(R.id.textNazwa)));
        assertTrue(view(R.id.editEAN).hasFocus());
    }

    @Test
    public void unknownEanEmptyFormAndEachSaveResultAreTold() throws Exception {
        openItem("000");
        // 000 has no rows, so the wrong-item toast shows and the EAN field is emptied and focused.
        waitFor(() -> string(R.string.pz_z_wrong_aso).equals(toast()));
        assertEquals("", text(view(R.id.editEAN)));
        assertTrue(view(R.id.editEAN).hasFocus());

        view(R.id.editEAN).setText("590");
        view(R.id.editIloscOpak).requestFocus();
        waitFor(() -> text(view(R.id.textNazwa)).equals("Mleko"));
        assertEquals("Wypełnij formularz", toastAfter(() -> view(R.id.buttonZatw).performClick()));
        assertTrue(server.statements("sp_zls_zapisz").isEmpty());

        int[][] cleared = {{'L', R.id.editAdresDocelowy}, {'O', R.id.editIloscOpak}, {'I', R.id.editIloscCalow}, {'X', 0}};
        for (int[] result : cleared) {
            server.rows("sp_zls_zapisz", "[{\"ACH\":\"" + (char) result[0] + "\",\"TYTUL\":\"Komunikat " + (char) result[0] + "\"}]");
            fill("2", "12", "B-07");
            assertEquals("Komunikat " + (char) result[0], toastAfter(() -> view(R.id.buttonZatw).performClick()));
            if (result[1] != 0) assertEquals("", text(view(result[1])));
        }
        // No result empties the EAN, so it still holds 590 after the loop.
        assertEquals("590", text(view(R.id.editEAN)));
    }
}
