/*
 * Tests ZLS moving of weighed stock. An EAN is looked up with sf_zls_pozycja_waga for the user,
 * which fills in the packs and the weight. Scanning the destination, or pressing the confirm
 * button, saves through sp_zls_zapisz_waga. The reply code then decides the toast and which field
 * is cleared.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.WabarRofoodTest;

import org.junit.Test;

/** ZLS location change from stock (Rofood, weighed goods). */
public class rofoodZLSActivityTest extends WabarRofoodTest {

    private rofoodZLSActivity screen;

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    /**
     * Registers the menu and the lookup row for 2512345, opens the entry from the menu and types
     * the EAN. It then moves focus to the pack field so that the lookup runs.
     */
    private void openItem(String ean) throws Exception {
        givenMenu(menuRow("ROFOOD_ZLS"));
        server.rows("sf_zls_pozycja_waga", "[{\"REFNOPOZ\":\"4401\",\"NAZWAAS\":\"Szynka\",\"INDEKS\":\"SZ1\",\"ILOSC\":\"7.25\",\"ILOSC_OPAK\":\"3\","
                + "\"TERMIN\":\"2025.01.31\",\"ADRES\":\"C-01\"}]", "2512345", "jan");
        screen = openEntry(openMenu("inters."), "ROFOOD_ZLS");
        view(R.id.editEAN).setText(ean);
        view(R.id.editIloscOpak).requestFocus();
    }

    @Test
    public void weighedStockIsMovedWithItsPacksAndWeight() throws Exception {
        server.rows("sp_zls_zapisz_waga", "[{\"ACH\":\"1\"}]");
        openItem("2512345");
        waitFor(() -> text(view(R.id.textNazwa)).equals("Szynka"));
        assertEquals("SELECT REFNOPOZ,NAZWAAS,INDEKS,ILOSC,ILOSC_OPAK,TERMIN,ADRES FROM dbo.sf_zls_pozycja_waga('2512345','jan')",
                server.statements("sf_zls_pozycja_waga").get(0));
        assertEquals("3", text(view(R.id.editIloscOpak)));
        assertEquals("7.25", text(view(R.id.editIloscCalow)));
        // Focus moves on to the weight, which is prefilled with the full 7.25.
        assertTrue(view(R.id.editIloscCalow).hasFocus());

        view(R.id.editIloscCalow).setText("5.5");
        assertEquals(string(R.string.uni_saved), toastAfter(() -> scan(view(R.id.editAdresDocelowy), "D-02")));
        // Sent: position REFNOPOZ 4401, the EAN, 3 packs, the edited weight 5.5, destination D-02,
        // a number and the user.
        assertTrue(server.statements("sp_zls_zapisz_waga").get(0).matches("EXEC dbo.sp_zls_zapisz_waga '4401','2512345','3','5.5','D-02','\\d+','jan'"));
        assertEquals("", text(view(R.id.editEAN)) + text(view(R.id.editIloscOpak)) + text(view(R.id.editIloscCalow)));
    }

    @Test
    public void unknownEanEmptyFormAndEachSaveResultAreTold() throws Exception {
        openItem("000");
        // No lookup rows exist for 000, so a wrong-article toast appears and the EAN field is
        // emptied.
        waitFor(() -> string(R.string.pz_z_wrong_aso).equals(toast()));
        assertEquals("", text(view(R.id.editEAN)));

        view(R.id.editEAN).setText("2512345");
        view(R.id.editIloscOpak).requestFocus();
        waitFor(() -> text(view(R.id.textNazwa)).equals("Szynka"));
        // Confirming without packs, weight and destination filled in is refused before any save.
        assertEquals("Wypełnij formularz", toastAfter(() -> view(R.id.buttonZatw).performClick()));
        assertTrue(server.statements("sp_zls_zapisz_waga").isEmpty());

        // Each row pairs a reply code, stored as its char value, with the field that reply clears.
        // The 0 marks X, for which no field is checked.
        int[][] cleared = {{'L', R.id.editAdresDocelowy}, {'O', R.id.editIloscOpak}, {'I', R.id.editIloscCalow}, {'X', 0}};
        for (int[] result : cleared) {
            server.rows("sp_zls_zapisz_waga", "[{\"ACH\":\"" + (char) result[0] + "\",\"TYTUL\":\"Komunikat " + (char) result[0] + "\"}]");
            view(R.id.editIloscOpak).setText("3");
            view(R.id.editIloscCalow).setText("7.25");
            view(R.id.editAdresDocelowy).setText("D-02");
            // For every code, the toast is the TYTUL of the reply.
            assertEquals("Komunikat " + (char) result[0], toastAfter(() -> view(R.id.buttonZatw).performClick()));
            if (result[1] != 0) assertEquals("", text(view(result[1])));
        }
    }
}
