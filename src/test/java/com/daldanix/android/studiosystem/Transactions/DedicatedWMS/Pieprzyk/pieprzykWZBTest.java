/*
 * Drives the WZB issue screen. A recipient is picked from the spinner, then a location, an article
 * code and a pack count are scanned in that order, and the count triggers droid_dopisz_dpmag_wzb6.
 * The article is looked up by code, user and scanned location together, so a code scanned at
 * another location is refused before the count step. Each ACH reply code leads to its own toast,
 * and a missing recipient or an empty count stops the save on the device.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pieprzyk WZB issue to a recipient. */
public class pieprzykWZBTest extends PieprzykTest {

    /**
     * Shared with the RW test, so both screens see the same two recipients.
     */
    static final String ODBIORCY = rows(row("NRIDODN", "401", "NAZWA", "Sklep Centrum"), row("NRIDODN", "402", "NAZWA", "Sklep Rynek"));

    @Test
    public void issueLineIsSavedForTheChosenRecipient() throws Exception {
        server.rows("v_droid_odbiorcy", ODBIORCY);
        server.rows("f_droid_asortyment_adres", ASO, "5901234", "jan", "A-01");
        server.rows("droid_dopisz_dpmag_wzb6", rows(row("ACH", "1")));
        pieprzykWZB wzb = open("PIEPRZYK_WZB");
        MaterialSpinner recipient = wzb.findViewById(R.id.uiSpinnerDostawca);
        waitFor(() -> recipient.getAdapter() != null);

        // With the hint at 0, index 2 is the second recipient, whose NRIDODN 402 appears in the
        // save.
        recipient.setSelection(2); // the hint is item 0
        scan(wzb.findViewById(R.id.editZLPickup), "A-01");
        scan(wzb.findViewById(R.id.editZLEan), "5901234");
        waitFor(() -> text(wzb, R.id.textOpakowanie).equals("x 12"));
        String saved = nextToast(() -> scan(wzb.findViewById(R.id.editZLQuantity), "2"));

        assertEquals(string(R.string.uni_saved), saved);
        assertEquals("SELECT * FROM [dbo].[f_droid_asortyment_adres] ('5901234','jan','A-01')", server.statements("f_droid_asortyment_adres").get(0));
        String save = server.statements("droid_dopisz_dpmag_wzb6").get(0);
        // A count of 2 at 12 per pack gives 24.0; the first field and the WZB number are only
        // checked to be digits.
        assertTrue(save, save.matches("EXECUTE \\[dbo\\]\\.\\[droid_dopisz_dpmag_wzb6\\] '\\d+','5901234','24.0','A-01','jan','402','0','WZB/\\d+'"));
        // All three fields are cleared after a successful save; the concatenation is empty only if
        // each one is.
        assertEquals("", text(wzb, R.id.editZLPickup) + text(wzb, R.id.editZLEan) + text(wzb, R.id.editZLQuantity));
    }

    @Test
    public void eachRefusalShowsItsMessage() throws Exception {
        server.rows("v_droid_odbiorcy", ODBIORCY);
        server.rows("f_droid_asortyment_adres", ASO, "5901234", "jan", "A-01");
        pieprzykWZB wzb = open("PIEPRZYK_WZB");
        MaterialSpinner recipient = wzb.findViewById(R.id.uiSpinnerDostawca);
        waitFor(() -> recipient.getAdapter() != null);
        recipient.setSelection(1);

        // There is no article reply for location B-09, so scanning the code next gives the
        // wrong-location toast.
        scan(wzb.findViewById(R.id.editZLPickup), "B-09");
        assertEquals("Zeskanowany asortyment nie znajduje się w tej lokalizacji!", nextToast(() -> scan(wzb.findViewById(R.id.editZLEan), "5901234")));
        scan(wzb.findViewById(R.id.editZLPickup), "A-01");
        scan(wzb.findViewById(R.id.editZLEan), "5901234");
        waitFor(() -> text(wzb, R.id.textOpakowanie).equals("x 12"));
        // An empty count raises two toasts: the format message, checked on the next line, and then
        // the fill-all-fields message as the second one.
        assertEquals("Uzupełnij poprawnie wszystkie pola!", nthToast(2, () -> scan(wzb.findViewById(R.id.editZLQuantity), "")));
        assertTrue(ShadowToast.showedToast(string(R.string.uni_wrong_format_overal)));

        String[][] answers = {{"A", string(R.string.uni_aso_unavailable)}, {"I", string(R.string.uni_quantity_unavailable)},
                {"L", string(R.string.uni_wrong_adres)}, {"X", "Dokument zablokowany"}};
        for (String[] answer : answers) {
            server.rows("droid_dopisz_dpmag_wzb6", rows(row("ACH", answer[0], "TYTUL", "Dokument zablokowany")));
            scan(wzb.findViewById(R.id.editZLPickup), "A-01");
            scan(wzb.findViewById(R.id.editZLEan), "5901234");
            // Each pass rescans the location and code and waits for the count field to be enabled
            // again before sending.
            waitFor(() -> wzb.findViewById(R.id.editZLQuantity).isEnabled());
            assertEquals(answer[0], answer[1], nextToast(() -> scan(wzb.findViewById(R.id.editZLQuantity), "1")));
        }
        assertEquals(4, server.statements("droid_dopisz_dpmag_wzb6").size());
        // There are four save attempts but only one Licznik query, so the counter is not queried
        // again for later saves.
        assertEquals(1, server.statements("Licznik").size());
    }

    @Test
    public void withoutARecipientNothingIsSaved() throws Exception {
        server.rows("v_droid_odbiorcy", ODBIORCY);
        server.rows("f_droid_asortyment_adres", ASO, "5901234", "jan", "A-01");
        pieprzykWZB wzb = open("PIEPRZYK_WZB");
        // The spinner is never set, so it stays on its hint.
        waitFor(() -> ((MaterialSpinner) wzb.findViewById(R.id.uiSpinnerDostawca)).getAdapter() != null);

        scan(wzb.findViewById(R.id.editZLPickup), "A-01");
        scan(wzb.findViewById(R.id.editZLEan), "5901234");
        waitFor(() -> text(wzb, R.id.textOpakowanie).equals("x 12"));
        // Everything else is valid, so the recipient check alone refuses the save and no wzb6
        // statement is sent.
        assertEquals("Uzupełnij poprawnie wszystkie pola!", nextToast(() -> scan(wzb.findViewById(R.id.editZLQuantity), "2")));
        assertTrue(server.statements("droid_dopisz_dpmag_wzb6").isEmpty());
    }
}
