/*
 * Drives carton packing against answers scripted on the CatTest server. Scanning a product looks
 * up its index, name and default quantity, then packs it at once unless the quantity switch is on.
 * The first pack returns the carton number and a reference, and the screen sends both with every
 * later pack. Closing the carton sends the carton, printer and weight, then requests the print and
 * shipping URLs the server returns before the screen closes. The second test covers an empty code,
 * an unknown product, a quantity the server rejects and a refused close.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Carton packing (Hyundai). */
public class HyuPakowanieKartActivityTest extends CatTest {

    /**
     * Reads the current text of a TextView by id.
     */
    private static String text(HyuPakowanieKartActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void productsArePackedAndTheClosedCartonIsPrintedAndShipped() throws Exception {
        // The ILOSC from the lookup is the quantity packed when editing is off, so EAN1 packs 3.
        server.rows("hyu_sf_wz_aso", "[{\"INDEKS\":\"IDX1\",\"NAZWAAS\":\"Filtr\",\"ILOSC\":\"3\"}]", "EAN1");
        server.rows("hyu_sf_wz_aso", "[{\"INDEKS\":\"IDX2\",\"NAZWAAS\":\"Pasek\",\"ILOSC\":\"1\"}]", "EAN2");
        // The first pack answer hands back carton KRT1 and reference R1, which the screen keeps
        // for the following calls.
        server.rows("hyu_sp_term_pak", "[{\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\",\"NRKARTONU\":\"KRT1\",\"REFNO\":\"R1\"}]");
        // The close answer carries two URLs on the test server that the screen must request.
        server.rows("hyu_sp_term_zakoncz_kar", "[{\"STATUS\":\"OK\",\"UWAGI\":\"Karton zamknięty\",\"WYDRUK\":\"" + server.url()
                + "druk?karton=KRT1\",\"WYSYLKA\":\"" + server.url() + "wysylka?karton=KRT1\"}]", "KRT1");
        HyuPakowanieKartActivity screen = open("CAT_HYU_PAK");
        // Before anything is packed, the carton label shows Nowy.
        assertEquals("Nowy", text(screen, R.id.uiTextKarton));

        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN1");
        waitFor(() -> text(screen, R.id.uiTextKarton).equals("KRT1"));
        assertEquals("SELECT INDEKS, NAZWAAS, ILOSC FROM [dbo].[hyu_sf_wz_aso] ('EAN1')", server.statements("hyu_sf_wz_aso").get(0));
        // The first pack sends an empty reference and an empty carton.
        assertEquals("EXEC [dbo].[hyu_sp_term_pak] '','jan','','EAN1','3'", server.statements("hyu_sp_term_pak").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("hyu_sp_term_pak"));
        // After packing, the code field is cleared and the product label falls back to "...".
        assertEquals("|...", text(screen, R.id.uiInputKodProduktu) + "|" + text(screen, R.id.uiTextProdukt));

        Switch editQuantity = screen.findViewById(R.id.switchEditIlosc);
        // With the switch on, the lookup only fills the form: the quantity field is unlocked and
        // prefilled with 1, nothing is packed, and the switch turns itself off.
        editQuantity.setChecked(true);
        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN2");
        waitFor(() -> text(screen, R.id.uiTextProdukt).equals("Pasek"));
        assertTrue(screen.findViewById(R.id.uiInputIlosc).isEnabled());
        assertEquals("1", text(screen, R.id.uiInputIlosc));
        assertFalse(editQuantity.isChecked());
        assertEquals(1, server.statements("hyu_sp_term_pak").size());
        scan(screen.findViewById(R.id.uiInputIlosc), "5");
        waitFor(() -> server.statements("hyu_sp_term_pak").size() == 2);
        // The second pack reuses R1 and KRT1 and sends the typed quantity 5.
        assertEquals("EXEC [dbo].[hyu_sp_term_pak] 'R1','jan','KRT1','EAN2','5'", server.statements("hyu_sp_term_pak").get(1));
        waitFor(() -> text(screen, R.id.uiTextProdukt).equals("..."));

        ((TextView) screen.findViewById(R.id.uiInputDrukarka)).setText("P1");
        ((TextView) screen.findViewById(R.id.uiInputWaga)).setText("12.5");
        // Closing sends carton KRT1, printer P1 and weight 12.5. After OK the screen shows UWAGI,
        // requests both URLs and finishes.
        click(screen.findViewById(R.id.button));
        waitFor(screen::isFinishing);
        assertEquals("EXEC [dbo].[hyu_sp_term_zakoncz_kar] 'KRT1','P1','12.5'", server.statements("hyu_sp_term_zakoncz_kar").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("hyu_sp_term_zakoncz_kar"));
        assertEquals("Karton zamknięty", toast());
        assertTrue(requested("/druk?karton=KRT1"));
        assertTrue(requested("/wysylka?karton=KRT1"));
    }

    @Test
    public void emptyOrUnknownProductRejectedQuantityAndCartonAreTold() throws Exception {
        server.rows("hyu_sf_wz_aso", "[{\"INDEKS\":\"IDX1\",\"NAZWAAS\":\"Filtr\",\"ILOSC\":\"30\"}]", "EAN1");
        server.rows("hyu_sp_term_pak", "[{\"STATUS\":\"ERR\",\"KONTROLKA\":\"ILOSC\",\"UWAGI\":\"Za dużo\",\"NRKARTONU\":\"\",\"REFNO\":\"\"}]");
        server.rows("hyu_sp_term_zakoncz_kar", "[{\"STATUS\":\"ERR\",\"UWAGI\":\"Karton jest pusty\",\"WYDRUK\":\"\",\"WYSYLKA\":\"\"}]");
        HyuPakowanieKartActivity screen = open("CAT_HYU_PAK");
        MaterialEditText product = screen.findViewById(R.id.uiInputKodProduktu);

        // An empty code is refused locally.
        scan(product, "");
        assertEquals("Wypełnij formularz i zatwierdź ponownie.", toast());
        scan(product, "EAN9");
        waitFor(() -> product.getError() != null);
        // EAN9 has no rows, so the product field shows an error.
        assertEquals("Brak pozycji.", product.getError().toString());

        scan(product, "EAN1");
        MaterialEditText quantity = screen.findViewById(R.id.uiInputIlosc);
        waitFor(() -> quantity.getError() != null);
        // KONTROLKA ILOSC places the message on the quantity field, and the product code is kept
        // for a retry.
        assertEquals("Za dużo", quantity.getError().toString());
        assertEquals("EAN1", text(screen, R.id.uiInputKodProduktu));

        click(screen.findViewById(R.id.button));
        // A refused close only shows UWAGI, and the screen stays open.
        waitFor(() -> "Karton jest pusty".equals(toast()));
        assertFalse(screen.isFinishing());
    }
}
