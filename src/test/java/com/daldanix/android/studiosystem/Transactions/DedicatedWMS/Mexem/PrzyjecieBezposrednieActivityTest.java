/*
 * Drives the direct pallet receipt screen through its MEX_PZB_1 menu entry, against replies
 * registered on the test server before the screen opens. Scanning a pallet number runs
 * mex_terminal_pzb_pozycja. One returned row opens the single-article panel, which saves through
 * sp_mex_terminal_zapisz_pzb_j. Several rows open a grid, then a second panel that saves through
 * sp_mex_terminal_zapisz_pzb_m. The save runs once a location is scanned and resolved through
 * knwms. The tests cover success, a refusal message, unknown codes and a stopped server.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Mexem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Mexem direct pallet receipt (MEX_PZB_1): one article on the pallet or several. */
public class PrzyjecieBezposrednieActivityTest extends StandInTest {

    /**
     * One pallet position. The multi-article test builds two rows from it by renaming EUR to EUR1
     * and EUR2 and IX1 to IX2, so the two rows have different pallet types.
     */
    private static final String ROW = "{\"INDEKS\":\"IX1\",\"NAZWAS\":\"Płyta OSB\",\"NRSERII\":\"S1\",\"ILOSC\":\"12\",\"PALETAKOD\":\"EUR\"}";

    /**
     * Registers the menu and the knwms reply that resolves A-01-01 to NRIDWMS 301, the last
     * argument of both save procedures. Each test must register its pallet rows before calling
     * this.
     */
    private PrzyjecieBezposrednieActivity open() throws Exception {
        givenMenu(menuRow("MEX_PZB_1"));
        server.rows("knwms", "[{\"NRIDWMS\":\"301\"}]", "A-01-01");
        return openEntry(openMenu("d."), "MEX_PZB_1");
    }

    private static String text(PrzyjecieBezposrednieActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void palletWithOneArticleIsSavedWithItsEditedValuesOnTheScannedLocation() throws Exception {
        server.rows("mex_terminal_pzb_pozycja", "[" + ROW + "]", "PAL1");
        server.rows("sp_mex_terminal_zapisz_pzb_j", "[{\"RESULT\":1}]");
        PrzyjecieBezposrednieActivity screen = open();

        // The lookup finishes after scan returns, so the test waits for the panel to become
        // visible instead of asserting at once.
        scan(screen.findViewById(R.id.uiInputNumerPalety), "PAL1");
        waitFor(() -> screen.findViewById(R.id.uiLinearLayout_PZB_J).getVisibility() == View.VISIBLE);
        // The pallet query takes the scanned pallet number and the logged-in user as two quoted
        // arguments.
        assertEquals("SELECT * FROM [dbo].[mex_terminal_pzb_pozycja]('PAL1', 'jan')", server.statements("mex_terminal_pzb_pozycja").get(0));
        // The five fields are filled from ROW in order: INDEKS, NAZWAS, NRSERII, ILOSC, PALETAKOD.
        assertEquals("IX1 Płyta OSB S1 12 EUR", text(screen, R.id.uiTextIndeks) + " " + text(screen, R.id.uiTextNazwa) + " "
                + text(screen, R.id.uiInputNumerPartii) + " " + text(screen, R.id.uiInputIlosc) + " " + text(screen, R.id.uiInputRodzajPalety));

        ((TextView) screen.findViewById(R.id.uiInputIlosc)).setText("12,5");
        // Scanning the location is what triggers the save, so the edited quantity must be in place
        // first.
        scan(screen.findViewById(R.id.uiInputLokalizacja), "A-01-01");
        waitFor(() -> string(R.string.uni_success).equals(toast()));
        // A location matches either its ADRES or its NRIDWMS compared as text, and it must be
        // active, unblocked and in branch O1.
        assertEquals("SELECT TOP 1 NRIDWMS FROM [dbo].[knwms] WHERE (ADRES = 'A-01-01' OR CONVERT(VARCHAR(20), NRIDWMS) = 'A-01-01') "
                + "AND AKTYWNE = 1 AND BLOKADA = 0 AND ODDZIAL = 'O1'", server.statements("knwms").get(0));
        // The arguments are series, quantity, pallet type, pallet number, user and location id.
        // The edited quantity 12,5 is sent as 12.5, with a dot in place of the comma.
        assertEquals("EXECUTE [dbo].[sp_mex_terminal_zapisz_pzb_j] 'S1', '12.5', 'EUR', 'PAL1', 'jan', '301'",
                server.statements("sp_mex_terminal_zapisz_pzb_j").get(0));
        // After a successful save the pallet field is cleared and the panel hidden, ready for the
        // next pallet.
        assertEquals("", text(screen, R.id.uiInputNumerPalety));
        assertEquals(View.GONE, screen.findViewById(R.id.uiLinearLayout_PZB_J).getVisibility());
    }

    @Test
    public void palletWithSeveralArticlesIsConfirmedFromTheGridAndARefusalShowsTheMessage() throws Exception {
        // Two rows for PAL2 send the screen down the several-articles path.
        server.rows("mex_terminal_pzb_pozycja", "[" + ROW.replace("EUR", "EUR1") + "," + ROW.replace("IX1", "IX2").replace("EUR", "EUR2") + "]", "PAL2");
        // RESULT 0 marks a refusal, and its MESSAGE is shown to the user.
        server.rows("sp_mex_terminal_zapisz_pzb_m", "[{\"RESULT\":0,\"MESSAGE\":\"Paleta została już przyjęta.\"}]");
        PrzyjecieBezposrednieActivity screen = open();

        scan(screen.findViewById(R.id.uiInputNumerPalety), "PAL2");
        waitFor(() -> screen.findViewById(R.id.uiLinearLayout_PZB_M_1).getVisibility() == View.VISIBLE);
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridViewPZB)).getAdapter().getCount());
        screen.findViewById(R.id.uiBtnConfirm).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.uiLinearLayout_PZB_M_2).getVisibility());
        // The second panel shows EUR2, the pallet type of the second row.
        assertEquals("EUR2", text(screen, R.id.uiInputRodzajPalety2));

        scan(screen.findViewById(R.id.uiInputLokalizacja2), "A-01-01");
        // The refusal toast is the generic failure text, a space, then MESSAGE.
        waitFor(() -> (string(R.string.uni_went_wrong) + " Paleta została już przyjęta.").equals(toast()));
        // The multi-article save sends no series or quantity, only pallet type, pallet, user and
        // location id.
        assertEquals("EXECUTE [dbo].[sp_mex_terminal_zapisz_pzb_m] 'EUR2', 'PAL2', 'jan', '301'", server.statements("sp_mex_terminal_zapisz_pzb_m").get(0));
        // Unlike a success, a refusal keeps the pallet number in its field.
        assertEquals("PAL2", text(screen, R.id.uiInputNumerPalety));
    }

    @Test
    public void unknownPalletWrongLocationAndNoConnectionAreMarked() throws Exception {
        server.rows("mex_terminal_pzb_pozycja", "[" + ROW + "]", "PAL1");
        PrzyjecieBezposrednieActivity screen = open();
        MaterialEditText pallet = screen.findViewById(R.id.uiInputNumerPalety);
        MaterialEditText location = screen.findViewById(R.id.uiInputLokalizacja);

        // Rows exist only for PAL1, so PAL9 returns nothing and the pallet field gets an error.
        scan(pallet, "PAL9");
        waitFor(() -> pallet.getError() != null);
        assertEquals("Nie udało się pobrać palety.", pallet.getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.uiLinearLayout_PZB_J).getVisibility());

        scan(pallet, "PAL1");
        waitFor(() -> screen.findViewById(R.id.uiLinearLayout_PZB_J).getVisibility() == View.VISIBLE);
        // Z-99 has no knwms reply, so the location field is marked and the save procedure never
        // runs.
        scan(location, "Z-99");
        waitFor(() -> location.getError() != null);
        assertEquals("Błędna lokalizacja", location.getError().toString());
        assertTrue(server.statements("sp_mex_terminal_zapisz_pzb_j").isEmpty());

        server.stop();
        // The error is cleared first, so the assertion after the stopped server shows it being set
        // again by the failed lookup.
        pallet.setError(null);
        scan(pallet, "PAL1");
        waitFor(() -> string(R.string.uni_went_wrong).equals(toast()));
        assertEquals("Nie udało się pobrać palety.", pallet.getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.uiLinearLayout_PZB_J).getVisibility());
    }
}
