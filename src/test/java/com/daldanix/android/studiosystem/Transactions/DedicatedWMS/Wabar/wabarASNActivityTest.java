/*
 * Drives the article master-data screen behind the WABAR_ASN menu entry. A scanned EAN is looked
 * up through knaso_EAN_1, and the row found fills the form and enables saving. Saving sends
 * WAP_UPD_KANSO_EXT and shows the KOMUNIKAT of its answer as a toast. openArticle is the shared
 * start of all three tests, and each test sets the rows its calls should get before the screen
 * asks for them. The recorded statements are compared as text, so the argument order and the
 * quoting are part of what is tested.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Wabar article master data. */
public class wabarASNActivityTest extends WabarRofoodTest {

    /**
     * One article row. NRIDASN, the two prices, both EANs and DEF_LOK are the values the save
     * statement later sends back, in that order.
     */
    private static final String ARTICLE = "[{\"NAZWAAS\":\"Mleko\",\"INDEKS\":\"ML1\",\"CENANETTO\":\"2.50\",\"CENABRUTTO\":\"3.08\",\"NRIDASN\":\"77\","
            + "\"EAN_SZT\":\"590\",\"EAN_OPAK\":\"1590\",\"DEF_LOK\":\"A-01\"}]";

    /**
     * Set by openArticle and read by view, so openArticle must run first in every test.
     */
    private wabarASNActivity screen;

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    /**
     * Leaves the screen showing the article for EAN 590. The save button is checked as disabled
     * before the scan, so the test shows that the lookup is what enables it. The wait on the
     * product name covers the lookup finishing asynchronously.
     */
    private void openArticle() throws Exception {
        givenMenu(menuRow("WABAR_ASN"));
        server.rows("knaso_EAN_1", ARTICLE, "590");
        screen = openEntry(openMenu("inters."), "WABAR_ASN");
        assertFalse(view(R.id.buttonSave).isEnabled());
        scan(view(R.id.wzzEanEdit), "590");
        waitFor(() -> text(view(R.id.wzzProductName)).equals("Mleko"));
    }

    @Test
    public void articleDataAreReadEditedAndSaved() throws Exception {
        server.rows("WAP_UPD_KANSO_EXT", "[{\"STATUS\":\"OK\",\"KOMUNIKAT\":\"Dane zapisane.\"}]");
        openArticle();
        // The lookup is a table-function SELECT with the scanned EAN quoted as its only argument.
        assertEquals("SELECT * FROM [dbo].[knaso_EAN_1]('590')", server.statements("knaso_EAN_1").get(0));
        assertEquals("ML1", text(view(R.id.wzzProductIndeks)));
        // CENANETTO lands in wzzIloscEdit and CENABRUTTO in wzzTerminEdit; on this screen these
        // ids hold the prices.
        assertEquals("2.50", text(view(R.id.wzzIloscEdit)));
        assertEquals("3.08", text(view(R.id.wzzTerminEdit)));
        assertEquals("1590", text(view(R.id.wzzEanOpak)));
        assertTrue(view(R.id.buttonSave).isEnabled());

        // Only DEF_LOK is edited, so the statement carries B-02 while every other argument still
        // comes from the row that was read.
        view(R.id.wzzDefLok).setText("B-02");
        assertEquals("Dane zapisane.", toastAfter(() -> view(R.id.buttonSave).performClick()));
        assertEquals("EXEC WAP_UPD_KANSO_EXT '77','2.50','3.08', '590', '1590', 'B-02'", server.statements("WAP_UPD_KANSO_EXT").get(0));
        // A successful save clears the EAN and the location, resets the name to the placeholder
        // and disables saving until the next lookup.
        assertEquals("", text(view(R.id.wzzEanEdit)));
        assertEquals("...", text(view(R.id.wzzProductName)));
        assertEquals("", text(view(R.id.wzzDefLok)));
        assertFalse(view(R.id.buttonSave).isEnabled());
    }

    @Test
    public void unknownEanAfterAnArticleLeavesNothingToSave() throws Exception {
        openArticle();
        // A second scan that finds nothing must drop the earlier article: the field error appears
        // and saving is disabled again.
        scan(view(R.id.wzzEanEdit), "000");
        MaterialEditText ean = screen.findViewById(R.id.wzzEanEdit);
        waitFor(() -> ean.getError() != null);
        assertFalse(view(R.id.buttonSave).isEnabled());
    }

    @Test
    public void unknownEanRefusedSaveAndNoAnswerAreTold() throws Exception {
        openArticle();
        // The WAP_UPD_KANSO_EXT rows are replaced after openArticle. With STATUS ERR the toast is
        // the KOMUNIKAT, and the form keeps the article.
        server.rows("WAP_UPD_KANSO_EXT", "[{\"STATUS\":\"ERR\",\"KOMUNIKAT\":\"Błędny EAN opakowania.\"}]");
        assertEquals("Błędny EAN opakowania.", toastAfter(() -> view(R.id.buttonSave).performClick()));
        assertEquals("Mleko", text(view(R.id.wzzProductName)));
        assertEquals("1590", text(view(R.id.wzzEanOpak)));

        // An empty result has no KOMUNIKAT to show, so the screen falls back to its own fixed
        // message.
        server.rows("WAP_UPD_KANSO_EXT", "[]");
        assertEquals("Brak odpowiedzi z serwera inf. o rezultacie.", toastAfter(() -> view(R.id.buttonSave).performClick()));

        // The unknown-EAN error uses the pz_z_wrong_aso text, and it also empties the field and
        // resets the name.
        scan(view(R.id.wzzEanEdit), "000");
        MaterialEditText ean = screen.findViewById(R.id.wzzEanEdit);
        waitFor(() -> ean.getError() != null);
        assertEquals(string(R.string.pz_z_wrong_aso), ean.getError().toString());
        assertEquals("", text(ean));
        assertEquals("...", text(view(R.id.wzzProductName)));
    }
}
