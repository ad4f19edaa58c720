/*
 * Tests the two-step Nowa receipt or issue screen without an order. Step one picks a contractor
 * through knkon_nridodn and a location, and the Dalej button reveals step two. Step two scans an
 * article through knaso_EAN, with optional series and date. Scanning the quantity then executes
 * dpzle_dopisz_terminal_bezp. The REFNO returned by one save is passed as the document number of
 * the next line, which is how lines share a document. Refusal codes in ACH become toasts, and the
 * form keeps its article so the line can be retried.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.junit.Test;

/** Nowa PZB / WZB without an order: contractor, article, quantity, saved by dpzle_dopisz_terminal_bezp. */
public class NowaBezZleceniaActivityTest extends StandInTest {

    /**
     * Registers contractor K17 and article 590. Their ids 17.0 and 12.0 are later sent as 17 and
     * 12. The transaction string becomes both the title suffix and the first procedure argument.
     */
    private nowaBezZleceniaActivity open(String tag, String transaction) throws Exception {
        server.rows("knkon_nridodn", "[{\"NAZWA\":\"Dostawca\",\"ULICA\":\"Polna 1\",\"KODPOCZTOWY\":\"90-001\",\"MIEJSCOWOSC\":\"Łódź\",\"NRIDODN\":\"17.0\"}]", "K17");
        server.rows("knaso_EAN", "[{\"NAZWAAS\":\"Mleko\",\"INDEKS\":\"M1\",\"NRIDASN\":\"12.0\"}]", "590");
        givenMenu(menuRow(tag, "TITLE", "Bez zlecenia " + transaction, "DESCRIPTION", "Nowa", "ZAPYTANIESQL", transaction));
        MainActivity menu = openMenu("nowa.");
        return openEntry(menu, tag);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Scans a code and waits until the screen shows what it found (known code) or clears the field (unknown). */
    private static void scanAndWait(Activity screen, int field, String code, int shows, String known) {
        scan(screen.findViewById(field), code);
        // Either condition ends the wait, so callers assert afterwards which outcome they got.
        waitFor(() -> text(screen, shows).equals(known) || text(screen, field).isEmpty());
    }

    private static void chooseContractor(Activity screen, String code) {
        scanAndWait(screen, R.id.uiInputKontrahent, code, R.id.uiTextKontrahent, "Dostawca");
    }

    private static void scanArticle(Activity screen, String ean) {
        scanAndWait(screen, R.id.uiInputEAN, ean, R.id.uiTextNazwaProd, "Mleko");
    }

    @Test
    public void receiptLinesGoIntoOneDocument() throws Exception {
        // ACH 1 is a successful save, and REFNO 9001 becomes the document number of the next line.
        server.rows("dpzle_dopisz_terminal_bezp", "[{\"ACH\":\"1\",\"REFNO\":\"9001\"}]");
        nowaBezZleceniaActivity screen = open("NOWA_PZB", "PZB");
        assertEquals("Bez zlecenia PZB", ((Toolbar) screen.findViewById(R.id.ToolbarNowaBZ)).getTitle());
        // Step two stays invisible until a contractor is chosen and Dalej is pressed.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.uiLayoutStep2).getVisibility());

        chooseContractor(screen, "K17");
        assertEquals("Łódź", text(screen, R.id.uiTextKontrahentDet));
        assertEquals("select NAZWA, ULICA, KODPOCZTOWY, MIEJSCOWOSC, NRIDODN from [dbo].[knkon_nridodn]('K17')", server.statements("knkon_nridodn").get(0));
        scan(screen.findViewById(R.id.uiInputLokalizacja), "P-1");
        screen.findViewById(R.id.buttonDalejKontra).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.uiLayoutStep2).getVisibility());

        // Each expected list is transaction, document number, contractor, article, quantity,
        // location, series, date and user. The first line sends document 0, the second the 9001
        // returned by the first save. The series and date of the first line do not carry over to
        // the second, and the location P-1 from step one is reused for both.
        for (String expected : new String[]{"'PZB','0','17','12','4','P-1','S1','2030.01.31','jan'", "'PZB','9001','17','12','2','P-1','','','jan'"}) {
            scanArticle(screen, "590");
            assertEquals("M1", text(screen, R.id.uiTextIndeks));
            if (expected.contains("S1")) {
                scan(screen.findViewById(R.id.uiInputSeria), "S1");
                scan(screen.findViewById(R.id.uiInputTermin), "2030.01.31");
            }
            // The statement count before the scan lets the wait detect the new save instead of an
            // earlier one.
            int before = server.statements("dpzle_dopisz_terminal_bezp").size();
            scan(screen.findViewById(R.id.uiInputIlosc), expected.contains("S1") ? "4" : "2");
            // The EAN field empties only after a successful save, which marks the form as reset.
            waitFor(() -> server.statements("dpzle_dopisz_terminal_bezp").size() > before && text(screen, R.id.uiInputEAN).isEmpty());
            assertEquals(string(R.string.uni_saved), toast());
            assertEquals("EXEC [dbo].[dpzle_dopisz_terminal_bezp]  " + expected, server.statements("dpzle_dopisz_terminal_bezp").get(before));
        }
        assertEquals("SELECT * FROM [dbo].[knaso_EAN] ('590')", server.statements("knaso_EAN").get(0));
    }

    @Test
    public void missingContractorArticleOrFormAndRefusalsShowTheirMessages() throws Exception {
        nowaBezZleceniaActivity screen = open("NOWA_WZB", "WZB");
        screen.findViewById(R.id.buttonDalejKontra).performClick();
        // Dalej without a contractor only shows a toast.
        assertEquals("Najpierw określ kontrahenta.", toast());
        // K0 has no registered row, so the contractor field gets an error.
        chooseContractor(screen, "K0");
        assertEquals("Brak kontrahenta", ((TextView) screen.findViewById(R.id.uiInputKontrahent)).getError().toString());
        chooseContractor(screen, "K17");
        screen.findViewById(R.id.buttonDalejKontra).performClick();

        scanArticle(screen, "111");
        assertEquals(string(R.string.pz_z_wrong_aso), ((TextView) screen.findViewById(R.id.uiInputEAN)).getError().toString());
        // A quantity with no valid article is rejected with the fill-form toast before any save.
        scan(screen.findViewById(R.id.uiInputIlosc), "4");
        assertEquals(string(R.string.pz_fill_form), toast());

        scanArticle(screen, "590");
        // ACH L maps to the wrong-address text; the other code, X, shows the reply's TYTUL.
        String[][] cases = {{"L", string(R.string.uni_wrong_adres)}, {"X", "Brak towaru"}};
        for (String[] c : cases) {
            server.rows("dpzle_dopisz_terminal_bezp", "[{\"ACH\":\"" + c[0] + "\",\"TYTUL\":\"Brak towaru\"}]");
            scan(screen.findViewById(R.id.uiInputLokalizacja), "P-1");
            int before = server.statements("dpzle_dopisz_terminal_bezp").size();
            scan(screen.findViewById(R.id.uiInputIlosc), "4");
            // The wait also requires the quantity field to be enabled again after the save
            // attempt.
            waitFor(() -> server.statements("dpzle_dopisz_terminal_bezp").size() > before && screen.findViewById(R.id.uiInputIlosc).isEnabled());
            assertEquals(c[1], toast());
            // Refusal replies carry no REFNO, so the document number sent stays 0.
            assertEquals("EXEC [dbo].[dpzle_dopisz_terminal_bezp]  'WZB','0','17','12','4','P-1','','','jan'", server.statements("dpzle_dopisz_terminal_bezp").get(before));
        }
        // After refusals the article is still shown, so the line can be sent again.
        assertEquals("Mleko", text(screen, R.id.uiTextNazwaProd));
    }
}
