/*
 * Drives the Pieprzyk ZL screen through scans of source location, EAN, quantity and destination.
 * Each test checks the toast shown, the statement sent to droid_dopisz_dpmag_zl5 and the state of
 * the fields afterwards. Every test first registers the article rows for EAN 5901234 at A-01 for
 * user jan and, where a save is expected, the reply of the save procedure. The scans must come in
 * that order, because the destination scan is what triggers the save.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** Pieprzyk ZL location change. */
public class pieprzykZLTest extends PieprzykTest {

    @Test
    public void articleIsMovedToTheDestination() throws Exception {
        server.rows("f_droid_asortyment_adres", ASO, "5901234", "jan", "A-01");
        server.rows("droid_dopisz_dpmag_zl5", rows(row("ACH", "1")));
        pieprzykZL zl = open("PIEPRZYK_ZL");

        scan(zl.findViewById(R.id.editZLPickup), "A-01");
        scan(zl.findViewById(R.id.editZLEan), "5901234");
        // The package size must be loaded before the quantity is entered, because the saved
        // quantity is the scanned count multiplied by this size.
        waitFor(() -> text(zl, R.id.textOpakowanie).equals("x 12"));
        scan(zl.findViewById(R.id.editZLQuantity), "2");
        String saved = nextToast(() -> scan(zl.findViewById(R.id.editZLDest), "B-02"));

        assertEquals(string(R.string.uni_saved), saved);
        String save = server.statements("droid_dopisz_dpmag_zl5").get(0);
        // Worked number: 2 scanned units times package size 12 gives the quantity 24.0 sent to the
        // procedure. The leading number and the ZL document number are matched only as digits.
        assertTrue(save, save.matches("EXECUTE \\[dbo\\]\\.\\[droid_dopisz_dpmag_zl5\\] '\\d+','5901234','24.0','A-01','B-02','jan','ZL/\\d+'"));
        // After a save the source location stays locked, while EAN, quantity and destination are
        // emptied for the next article.
        assertFalse(zl.findViewById(R.id.editZLPickup).isEnabled());
        assertEquals("", text(zl, R.id.editZLEan) + text(zl, R.id.editZLQuantity) + text(zl, R.id.editZLDest));
    }

    @Test
    public void articleNotFoundAtTheSourceIsNotSavedWithThePreviousPackageSize() throws Exception {
        server.rows("f_droid_asortyment_adres", ASO, "5901234", "jan", "A-01");
        server.rows("droid_dopisz_dpmag_zl5", rows(row("ACH", "1")));
        pieprzykZL zl = open("PIEPRZYK_ZL");

        scan(zl.findViewById(R.id.editZLPickup), "A-01");
        scan(zl.findViewById(R.id.editZLEan), "5901234");
        waitFor(() -> text(zl, R.id.textOpakowanie).equals("x 12"));
        // The second EAN has no row at A-01, so it is refused at the scan, after the first article
        // had already set the package size to 12.
        assertEquals("Zeskanowany asortyment nie znajduje się w tej lokalizacji!", nextToast(() -> scan(zl.findViewById(R.id.editZLEan), "5909999")));
        scan(zl.findViewById(R.id.editZLQuantity), "2");

        // The destination scan ends in a format error, not a save using the package size 12 of the
        // previous article.
        assertEquals(string(R.string.uni_wrong_format_overal), nextToast(() -> scan(zl.findViewById(R.id.editZLDest), "B-02")));
        assertTrue(server.statements("droid_dopisz_dpmag_zl5").isEmpty());
    }

    @Test
    public void eachRefusalShowsItsMessage() throws Exception {
        server.rows("f_droid_asortyment_adres", ASO, "5901234", "jan", "A-01");
        pieprzykZL zl = open("PIEPRZYK_ZL");

        scan(zl.findViewById(R.id.editZLPickup), "B-09");
        // B-09 has no row for this EAN, so the refusal comes at the EAN scan, before any quantity
        // is entered.
        assertEquals("Zeskanowany asortyment nie znajduje się w tej lokalizacji!", nextToast(() -> scan(zl.findViewById(R.id.editZLEan), "5901234")));
        scan(zl.findViewById(R.id.editZLPickup), "A-01");
        scan(zl.findViewById(R.id.editZLEan), "5901234");
        waitFor(() -> text(zl, R.id.textOpakowanie).equals("x 12"));
        scan(zl.findViewById(R.id.editZLQuantity), "");
        // An empty quantity fails the format check before the server is called.
        assertEquals(string(R.string.uni_wrong_format_overal), nextToast(() -> scan(zl.findViewById(R.id.editZLDest), "B-02")));

        // Each pair maps a reply code of the save procedure to its expected toast. X shows the
        // TYTUL text from the reply, and W shares the wrong-address message with L.
        String[][] answers = {{"A", string(R.string.uni_aso_unavailable)}, {"I", string(R.string.uni_quantity_unavailable)},
                {"L", string(R.string.uni_wrong_adres)}, {"X", "Dokument zablokowany"}, {"W", string(R.string.uni_wrong_adres)}};
        for (String[] answer : answers) {
            server.rows("droid_dopisz_dpmag_zl5", rows(row("ACH", answer[0], "TYTUL", "Dokument zablokowany")));
            scan(zl.findViewById(R.id.editZLPickup), "A-01");
            scan(zl.findViewById(R.id.editZLEan), "5901234");
            scan(zl.findViewById(R.id.editZLQuantity), "1");
            assertEquals(answer[0], answer[1], nextToast(() -> scan(zl.findViewById(R.id.editZLDest), "B-02")));
        }
        // The last reply, W, also leaves the wrong-address message as the error on the destination
        // field.
        assertEquals(string(R.string.uni_wrong_adres), error(zl.findViewById(R.id.editZLDest)));
        // Five saves, one per reply code, show that the earlier refused attempts never reached the
        // procedure.
        assertEquals(5, server.statements("droid_dopisz_dpmag_zl5").size());
    }
}
