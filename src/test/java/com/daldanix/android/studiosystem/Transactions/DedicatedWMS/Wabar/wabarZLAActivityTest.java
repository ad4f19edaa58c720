/*
 * Drives the WABAR_ZLA move screen. A pickup location and an EAN are looked up through
 * sf_zla_pozycja, and the item is then saved to a destination with sp_zla_zapisz. The pickup field
 * has focus at start and the lookup runs when focus leaves the EAN field, so openItem types in
 * that order. Scanning the destination saves directly, while the submit button saves the same form
 * and refuses an incomplete one.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** ZLA location change with a pickup location (Wabar). */
public class wabarZLAActivityTest extends WabarRofoodTest {

    private wabarZLAActivity screen;

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    /** Opens the screen, types the pickup location and the EAN; leaving the EAN looks the item up. */
    private void openItem(String ean) throws Exception {
        givenMenu(menuRow("WABAR_ZLA"));
        // The item row is set up only for EAN 590 at A-01 for user jan, so any other EAN finds
        // nothing.
        server.rows("sf_zla_pozycja", "[{\"REFNOPOZ\":\"4401\",\"NAZWAAS\":\"Mleko\",\"INDEKS\":\"ML1\",\"ILOSC\":\"12\",\"TERMIN\":\"2025.01.31\",\"ADRES\":\"A-01\"}]", "590", "A-01", "jan");
        screen = openEntry(openMenu("inters."), "WABAR_ZLA");
        assertTrue(view(R.id.editLokPocz).hasFocus());
        view(R.id.editLokPocz).setText("A-01");
        view(R.id.editEAN).requestFocus();
        view(R.id.editEAN).setText(ean);
        view(R.id.editIloscOpak).requestFocus();
    }

    /**
     * Fills packs, quantity and destination. An empty destination leaves the save to a later scan
     * of that field.
     */
    private void fill(String packs, String quantity, String destination) {
        view(R.id.editIloscOpak).setText(packs);
        view(R.id.editIloscCalow).setText(quantity);
        view(R.id.editAdresDocelowy).setText(destination);
    }

    @Test
    public void itemIsMovedFromThePickupLocationToTheDestination() throws Exception {
        server.rows("sp_zla_zapisz", "[{\"ACH\":\"1\"}]");
        openItem("590");
        waitFor(() -> text(view(R.id.textNazwa)).equals("Mleko"));
        // The lookup selects named columns from a table function, passing the EAN, the pickup
        // location and the user.
        assertEquals("SELECT REFNOPOZ,NAZWAAS,INDEKS,ILOSC,TERMIN,ADRES FROM dbo.sf_zla_pozycja('590','A-01','jan')", server.statements("sf_zla_pozycja").get(0));
        assertEquals("ML1 12 A-01", text(view(R.id.textIndeks)) + " " + text(view(R.id.textIlosc)) + " " + text(view(R.id.textAdres)));

        fill("1", "12", "");
        assertEquals(string(R.string.uni_saved), toastAfter(() -> scan(view(R.id.editAdresDocelowy), "B-07")));
        // Argument order: REFNOPOZ 4401, EAN, pickup, quantity 12, destination, a varying number,
        // user, and packs 1 last.
        assertTrue(server.statements("sp_zla_zapisz").get(0).matches("EXEC dbo.sp_zla_zapisz '4401','590','A-01','12','B-07','\\d+','jan','1'"));
        // A successful save empties pickup, EAN, packs and destination, and resets the name.
        assertEquals("", text(view(R.id.editLokPocz)) + text(view(R.id.editEAN)) + text(view(R.id.editIloscOpak)) + text(view(R.id.editAdresDocelowy)));
        assertEquals("...", text(view(R.id.textNazwa)));
    }

    @Test
    public void unknownEanEmptyFormAndEachSaveResultAreTold() throws Exception {
        openItem("000");
        waitFor(() -> string(R.string.pz_z_wrong_aso).equals(toast()));
        assertEquals("", text(view(R.id.editEAN)));
        assertTrue(view(R.id.editEAN).hasFocus());

        view(R.id.editEAN).setText("590");
        view(R.id.editIloscOpak).requestFocus();
        waitFor(() -> text(view(R.id.textNazwa)).equals("Mleko"));
        // Packs, quantity and destination are still empty, so submitting is refused and nothing is
        // sent.
        assertEquals("Wypełnij formularz", toastAfter(() -> view(R.id.buttonZatw).performClick()));
        assertTrue(server.statements("sp_zla_zapisz").isEmpty());

        // Each row pairs an ACH code, kept as its char value, with the field that result empties,
        // or 0 for none. The pickup is retyped each round because P empties it.
        int[][] cleared = {{'L', R.id.editAdresDocelowy}, {'P', R.id.editLokPocz}, {'I', R.id.editIloscCalow}, {'X', 0}};
        for (int[] result : cleared) {
            server.rows("sp_zla_zapisz", "[{\"ACH\":\"" + (char) result[0] + "\",\"TYTUL\":\"Komunikat " + (char) result[0] + "\"}]");
            view(R.id.editLokPocz).setText("A-01");
            fill("1", "12", "B-07");
            assertEquals("Komunikat " + (char) result[0], toastAfter(() -> view(R.id.buttonZatw).performClick()));
            if (result[1] != 0) assertEquals("", text(view(result[1])));
        }
    }
}
