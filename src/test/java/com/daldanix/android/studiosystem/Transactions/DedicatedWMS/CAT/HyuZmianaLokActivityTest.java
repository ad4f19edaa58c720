/*
 * Checks the Hyundai location-change screen. A move is a source, a product, a quantity and a
 * destination, sent as one call to hyu_sp_term_zl on the 2019 connection. The first test saves two
 * moves, one by scanning the destination and one by typing it and pressing the button. The second
 * call carries the REFNO that the first call returned, so both moves fall under one document. The
 * second test covers an incomplete form, a refusal shown on the product field and a refusal shown
 * as a toast.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Location change (Hyundai). */
public class HyuZmianaLokActivityTest extends CatTest {

    /**
     * Fills only source, product and quantity; each test sets the destination itself, by scan or
     * by typing, to choose how the save is started.
     */
    private static void fill(HyuZmianaLokActivity screen, String source, String product, String quantity) {
        scan(screen.findViewById(R.id.uiInputSource), source);
        scan(screen.findViewById(R.id.uiInputProduct), product);
        scan(screen.findViewById(R.id.uiInputIlosc), quantity);
    }

    /**
     * The source field being emptied is what the tests wait on as the sign that a move was saved
     * and the form cleared.
     */
    private static String source(HyuZmianaLokActivity screen) {
        return ((TextView) screen.findViewById(R.id.uiInputSource)).getText().toString();
    }

    @Test
    public void movesAreSavedByEnterOrTheButtonUnderOneDocument() throws Exception {
        server.rows("hyu_sp_term_zl", "[{\"REFNO\":\"555\",\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        HyuZmianaLokActivity screen = open("CAT_HYU_ZL");

        fill(screen, "S1", "EAN1", "2");
        scan(screen.findViewById(R.id.uiInputDestination), "D1");
        waitFor(() -> source(screen).isEmpty());
        // No REFNO has come back yet, so the first call sends '0' as the document number.
        assertEquals("EXEC [dbo].[hyu_sp_term_zl] 'jan', '0', 'S1', 'EAN1', '2', 'D1'", server.statements("hyu_sp_term_zl").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("hyu_sp_term_zl"));

        fill(screen, "S2", "EAN2", "1");
        ((TextView) screen.findViewById(R.id.uiInputDestination)).setText("D2");
        click(screen.findViewById(R.id.button));
        waitFor(() -> source(screen).isEmpty());
        // '555' is the REFNO from the first answer, passed into the next move.
        assertEquals("EXEC [dbo].[hyu_sp_term_zl] 'jan', '555', 'S2', 'EAN2', '1', 'D2'", server.statements("hyu_sp_term_zl").get(1));
    }

    @Test
    public void incompleteFormAndRejectedMoveAreTold() throws Exception {
        // Answers depend on the product: EAN9 gets KONTROLKA "EAN", and EAN1 gets an empty
        // KONTROLKA with a different UWAGI.
        server.rows("hyu_sp_term_zl", "[{\"REFNO\":\"555\",\"STATUS\":\"ERR\",\"KONTROLKA\":\"EAN\",\"UWAGI\":\"Brak produktu w lokalizacji\"}]", "EAN9");
        server.rows("hyu_sp_term_zl", "[{\"REFNO\":\"555\",\"STATUS\":\"ERR\",\"KONTROLKA\":\"\",\"UWAGI\":\"Dokument zablokowany\"}]", "EAN1");
        HyuZmianaLokActivity screen = open("CAT_HYU_ZL");

        fill(screen, "S1", "EAN9", "");
        scan(screen.findViewById(R.id.uiInputDestination), "D1");
        // Quantity is empty here, so the button only shows the toast, and the next assertion shows
        // nothing reached the server.
        click(screen.findViewById(R.id.button));
        assertEquals("Uzupełnij cały formularz.", toast());
        assertTrue(server.statements("hyu_sp_term_zl").isEmpty());

        // Scanning the missing quantity completes the form and sends the move. KONTROLKA "EAN"
        // puts UWAGI as an error on the product field rather than in a toast.
        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        MaterialEditText product = screen.findViewById(R.id.uiInputProduct);
        waitFor(() -> product.getError() != null);
        assertEquals("Brak produktu w lokalizacji", product.getError().toString());

        // Rescanning as EAN1 sends the move again. The empty KONTROLKA shows UWAGI as a toast, and
        // the source keeps "S1", so a refused move leaves the form filled.
        scan(product, "EAN1");
        waitFor(() -> "Dokument zablokowany".equals(toast()));
        assertEquals("S1", source(screen));
    }
}
