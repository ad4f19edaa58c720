/*
 * Tests receipt without an order, which runs in two steps. The first step identifies the
 * contractor by code and takes a location. The second step scans EANs and saves each line through
 * dpzle_dopisz_terminal_bezp. The fixture registers contractor K01 (NRIDODN 17) and two articles:
 * 590 without a best-before date and 591 with one. openWithContractor walks through step one so
 * that the tests start on the item step. The statements the screen sends are read back to check
 * their arguments, including the document number carried from one save to the next.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.WabarRofoodTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Rofood receipt without an order, with a contractor. */
public class rofoodBezZleceniaActivityTest extends WabarRofoodTest {

    /**
     * Activity under test, set by openWithContractor or directly by a test before field() is used.
     */
    private rofoodBezZleceniaActivity screen;

    /**
     * TERMIN "0" on Ser and a real date on Jogurt decide which field takes focus after each EAN
     * scan.
     */
    @Before
    public void givenContractorAndItems() {
        server.rows("knkon_nridodn", "[{\"NAZWA\":\"Hurtownia Pol\",\"ULICA\":\"Polna 1\",\"KODPOCZTOWY\":\"30-001\",\"MIEJSCOWOSC\":\"Kraków\",\"NRIDODN\":17}]", "K01");
        server.rows("knaso_EAN_WAG_TERMIN", "[{\"NAZWAAS\":\"Ser\",\"INDEKS\":\"SE1\",\"ILOSC\":\"5\",\"NRIDASN\":77,\"TERMIN\":\"0\"}]", "590");
        server.rows("knaso_EAN_WAG_TERMIN", "[{\"NAZWAAS\":\"Jogurt\",\"INDEKS\":\"JG1\",\"ILOSC\":\"6\",\"NRIDASN\":78,\"TERMIN\":\"2025.01.31\"}]", "591");
    }

    private MaterialEditText field(int id) {
        return screen.findViewById(id);
    }

    /** Opens the entry, finds the contractor and goes on to the items. */
    private void openWithContractor() throws Exception {
        // The extras give the toolbar title and subtitle, and under ZAPYTANIESQL the document kind
        // PZW, which is sent as the first save argument.
        screen = open("ROFOOD_PZBW", "TITLE", "Przyjęcie bez zlecenia", "DESCRIPTION", "Dostawa", "ZAPYTANIESQL", "PZW");
        Toolbar toolbar = screen.findViewById(R.id.ToolbarPZW);
        assertEquals("Przyjęcie bez zlecenia / Dostawa", toolbar.getTitle() + " / " + toolbar.getSubtitle());
        scan(field(R.id.uiInputKontrahent), "K01");
        // The contractor lookup answers asynchronously, so the test waits for the name before
        // checking the city and the focus.
        waitFor(() -> shown(screen, R.id.uiTextKontrahent).equals("Hurtownia Pol"));
        assertEquals("Kraków", shown(screen, R.id.uiTextKontrahentDet));
        assertTrue(field(R.id.uiInputLokalizacja).hasFocus());
        field(R.id.uiInputLokalizacja).setText("A-01");
        // Next needs a found contractor. It reveals step two and locks the contractor field, so
        // every line goes to that contractor.
        screen.findViewById(R.id.buttonDalejKontra).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.uiLayoutStep2).getVisibility());
        assertFalse(field(R.id.uiInputKontrahent).isEnabled());
    }

    /** Scans the EAN and waits for its article. */
    private void scanAso(String ean, String name) {
        scan(field(R.id.uiInputEAN), ean);
        // The name field changing to the article name marks the lookup as finished.
        waitFor(() -> shown(screen, R.id.uiTextNazwaProd).equals(name));
    }

    @Test
    public void linesAreReceivedIntoOneDocumentOfTheContractor() throws Exception {
        server.rows("dpzle_dopisz_terminal_bezp", "[{\"ACH\":\"1\",\"REFNO\":\"9001\"}]");
        openWithContractor();
        assertEquals("select NAZWA, ULICA, KODPOCZTOWY, MIEJSCOWOSC, NRIDODN from [dbo].[knkon_nridodn]('K01')", server.statements("knkon_nridodn").get(0));

        scanAso("590", "Ser");
        // The lookup passes the EAN and the current location, with date and series still empty.
        assertEquals("SELECT * FROM [dbo].[knaso_EAN_WAG_TERMIN] ('590','A-01','','')", server.statements("knaso_EAN_WAG_TERMIN").get(0));
        // The quantity is prefilled from ILOSC (5). Because Ser has no date, focus goes straight
        // to the quantity.
        assertEquals("SE1 5", shown(screen, R.id.uiTextIndeks) + " " + shown(screen, R.id.uiInputIlosc));
        assertTrue(field(R.id.uiInputIlosc).hasFocus());
        assertEquals(string(R.string.uni_saved), toastAfter(() -> scan(field(R.id.uiInputIlosc), "4")));
        // Arguments: kind PZW, document number 0 since no document exists yet, contractor 17,
        // article 77, quantity 4, location A-01, empty series and date, user jan.
        assertEquals("EXEC [dbo].[dpzle_dopisz_terminal_bezp]  'PZW','0','17','77','4','A-01','','','jan'", server.statements("dpzle_dopisz_terminal_bezp").get(0));
        // After a save the name resets to the placeholder and EAN and location are cleared, so the
        // next line needs a new location.
        assertEquals("...", shown(screen, R.id.uiTextNazwaProd));
        assertEquals("", shown(screen, R.id.uiInputEAN) + shown(screen, R.id.uiInputLokalizacja));

        field(R.id.uiInputLokalizacja).setText("A-02");
        scanAso("591", "Jogurt");
        // Jogurt carries a date, so focus goes to the date field instead of the quantity.
        assertTrue(field(R.id.uiInputTermin).hasFocus());
        field(R.id.uiInputSeria).setText("S1");
        scan(field(R.id.uiInputTermin), "2025.01.31");
        // Entering the date repeats the lookup, now with date and series, which makes it the third
        // lookup statement.
        waitFor(() -> server.statements("knaso_EAN_WAG_TERMIN").size() == 3);
        assertEquals("SELECT * FROM [dbo].[knaso_EAN_WAG_TERMIN] ('591','A-02','2025.01.31','S1')", server.statements("knaso_EAN_WAG_TERMIN").get(2));
        assertEquals(string(R.string.uni_saved), toastAfter(() -> scan(field(R.id.uiInputIlosc), "6")));
        // The REFNO 9001 returned by the first save becomes the document number of the second, so
        // both lines go into one document.
        assertEquals("EXEC [dbo].[dpzle_dopisz_terminal_bezp]  'PZW','9001','17','78','6','A-02','S1','2025.01.31','jan'",
                server.statements("dpzle_dopisz_terminal_bezp").get(1));
    }

    @Test
    public void missingContractorUnknownEanAndSaveErrorsAreTold() throws Exception {
        screen = open("ROFOOD_PZBW", "ZAPYTANIESQL", "PZW");
        // Pressing Next before any contractor is found is refused, and step two stays hidden.
        assertEquals("Najpierw określ kontrahenta.", toastAfter(() -> screen.findViewById(R.id.buttonDalejKontra).performClick()));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.uiLayoutStep2).getVisibility());
        scan(field(R.id.uiInputKontrahent), "K99");
        // K99 has no registered rows, so the field gets an error and is emptied.
        waitFor(() -> "Brak kontrahenta".equals(String.valueOf(field(R.id.uiInputKontrahent).getError())));
        assertEquals("", shown(screen, R.id.uiInputKontrahent));

        scan(field(R.id.uiInputKontrahent), "K01");
        waitFor(() -> shown(screen, R.id.uiTextKontrahent).equals("Hurtownia Pol"));
        screen.findViewById(R.id.buttonDalejKontra).performClick();
        scan(field(R.id.uiInputEAN), "000");
        // No rows are registered for 000, so the EAN field gets the wrong-article error and is
        // emptied.
        waitFor(() -> string(R.string.pz_z_wrong_aso).equals(String.valueOf(field(R.id.uiInputEAN).getError())));
        assertEquals("", shown(screen, R.id.uiInputEAN));

        scanAso("590", "Ser");
        server.rows("dpzle_dopisz_terminal_bezp", "[{\"ACH\":\"L\"}]");
        field(R.id.uiInputLokalizacja).setText("ZZZ");
        // Reply L clears the location and marks it with the wrong-address error, keeping the
        // article for a retry.
        assertEquals(string(R.string.uni_wrong_adres), toastAfter(() -> scan(field(R.id.uiInputIlosc), "4")));
        assertEquals("", shown(screen, R.id.uiInputLokalizacja));
        assertEquals(string(R.string.uni_wrong_adres), String.valueOf(field(R.id.uiInputLokalizacja).getError()));
        server.rows("dpzle_dopisz_terminal_bezp", "[{\"ACH\":\"X\",\"TYTUL\":\"Artykuł zablokowany\"}]");
        // Reply X shows the TYTUL text as sent and leaves the scanned article in place.
        assertEquals("Artykuł zablokowany", toastAfter(() -> scan(field(R.id.uiInputIlosc), "4")));
        assertEquals("Ser", shown(screen, R.id.uiTextNazwaProd));
    }

    @Test
    public void stockLocationsOfTheScannedEanAreListed() throws Exception {
        // Two stock rows for EAN 590 share one HEADER, so they form a single group.
        server.rows("knaso_stan_EAN", "[{\"HEADER\":\"Ser\",\"LEFT1\":\"Adres:\",\"LEFT2\":\"Klient:\",\"LEFT3\":\"Ilość:\",\"RIGHT1\":\"A-01\",\"RIGHT2\":\"Hurtownia Pol\",\"RIGHT3\":\"12\"},"
                + "{\"HEADER\":\"Ser\",\"LEFT1\":\"Adres:\",\"LEFT2\":\"Klient:\",\"LEFT3\":\"Ilość:\",\"RIGHT1\":\"B-03\",\"RIGHT2\":\"\",\"RIGHT3\":\"4\"}]", "590");
        openWithContractor();
        field(R.id.uiInputEAN).setText("590");
        // The button reads the EAN text as typed, with no scan or lookup needed first.
        screen.findViewById(R.id.buttonLokalizacjeAso).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog list = ShadowDialog.getLatestDialog();
        ExpandableListAdapter stock = ((ExpandableListView) list.findViewById(R.id.pozycjeNIezrealizowane)).getExpandableListAdapter();
        assertEquals("Ser", ((SsListParent) stock.getGroup(0)).getHeader());
        assertEquals(2, stock.getChildrenCount(0));
        // Child 1 is the second row, whose RIGHT1 holds its address.
        assertEquals("B-03", ((SsListChild) stock.getChild(0, 1)).getFieldRight1());
        // The first statement sent is the header query, and the row query follows it.
        assertEquals("SELECT TOP(1) NAZWAAS AS HEADER FROM [dbo].[knaso_stan_EAN] ('590')", server.statements("knaso_stan_EAN").get(0));

        list.dismiss();
        field(R.id.uiInputEAN).setText("000");
        // With no rows for 000 no list opens, and the missing_title toast is shown instead.
        assertEquals(string(R.string.missing_title), toastAfter(() -> screen.findViewById(R.id.buttonLokalizacjeAso).performClick()));
    }
}
