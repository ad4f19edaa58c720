/*
 * Drives put-away from a carton against answers scripted on the CatTest server. Scanning a carton
 * runs two queries, one for its source addresses and one for its positions, then enables the list
 * and shows the first position with its suggested target. Entering product, quantity and address
 * saves one move, and after a successful save the carton is loaded again. The end button requests
 * the shipping URL from the last save and closes. The second test covers an unknown carton, a
 * partial form and a product the server rejects.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Put-away from a carton (Hyundai). */
public class HyuRozlokowanieKartActivityTest extends CatTest {

    /**
     * Two positions of carton K1 with different source addresses, K1-A and K1-B, which become the
     * groups of the list dialog.
     */
    static final String POSITIONS = "[{\"NRIDASN\":\"11\",\"INDEKS\":\"IDX1\",\"NAZWAAS\":\"Filtr\",\"ILOSC\":\"3\",\"ADRES_Z\":\"K1-A\",\"NRIDWMS_Z\":\"1\","
            + "\"ADRES_DO\":\"B-01\",\"NRIDWMS_DO\":\"2\"},{\"NRIDASN\":\"12\",\"INDEKS\":\"IDX2\",\"NAZWAAS\":\"Pasek\",\"ILOSC\":\"1\","
            + "\"ADRES_Z\":\"K1-B\",\"NRIDWMS_Z\":\"1\",\"ADRES_DO\":\"B-02\",\"NRIDWMS_DO\":\"3\"}]";

    /**
     * Reads the current text of a TextView by id.
     */
    private static String text(HyuRozlokowanieKartActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void cartonIsPutAwayAndTheEndTriggersTheDispatch() throws Exception {
        server.rows("hyu_sf_skl_poz", POSITIONS, "K1");
        server.rows("hyu_sp_term_skl", "[{\"STATUS\":\"OK\",\"WYSYLKA\":\"" + server.url() + "wysylka?karton=K1\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        HyuRozlokowanieKartActivity screen = open("CAT_HYU_RZ");
        // The list is locked until a carton has been loaded.
        assertFalse(screen.findViewById(R.id.buttonLista).isEnabled());

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K1");
        waitFor(() -> screen.findViewById(R.id.buttonLista).isEnabled());
        // Each load sends the distinct source addresses first and then the full positions.
        assertEquals("[SELECT DISTINCT ADRES_Z FROM [dbo].[hyu_sf_skl_poz] ('K1'), SELECT NRIDASN, INDEKS, NAZWAAS, ILOSC, ADRES_Z, "
                + "NRIDWMS_Z, ADRES_DO, NRIDWMS_DO FROM [dbo].[hyu_sf_skl_poz] ('K1')]", server.statements("hyu_sf_skl_poz").toString());
        assertEquals("2019CustomConnectionString", connectionOf("hyu_sf_skl_poz"));
        // The first position shows its remaining quantity and its target address ADRES_DO as the
        // suggestion.
        assertEquals("Filtr IDX1 3 B-01", text(screen, R.id.uiTextProdukt) + " " + text(screen, R.id.uiTextIndeks) + " "
                + text(screen, R.id.uiTextPozostalo) + " " + text(screen, R.id.uiTextSugerowanyAdres));
        click(screen.findViewById(R.id.buttonLista));
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        // Positions are grouped by ADRES_Z, each followed by name, index, target and remaining
        // quantity.
        assertEquals("K1-A[Filtr/IDX1/B-01//Pozostało:/3] K1-B[Pasek/IDX2/B-02//Pozostało:/1]", listed(list));
        list.dismiss();

        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN1");
        scan(screen.findViewById(R.id.uiInputIlosc), "3");
        // Scanning the address is what sends the save.
        scan(screen.findViewById(R.id.uiInputAdres), "B-01");
        // A successful save reloads the carton, adding two more queries for a total of four.
        waitFor(() -> server.statements("hyu_sf_skl_poz").size() == 4);
        assertEquals("EXEC [dbo].[hyu_sp_term_skl] 'jan','K1','EAN1','3','B-01'", server.statements("hyu_sp_term_skl").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("hyu_sp_term_skl"));
        // After a successful save the carton field stays locked.
        assertFalse(screen.findViewById(R.id.uiInputKodKartonu).isEnabled());

        click(screen.findViewById(R.id.buttonKoniec));
        waitFor(screen::isFinishing);
        // Ending requests the WYSYLKA URL returned by the save, then closes.
        assertTrue(requested("/wysylka?karton=K1"));
    }

    @Test
    public void missingFieldsUnknownCartonAndRejectedProductAreTold() throws Exception {
        server.rows("hyu_sf_skl_poz", POSITIONS, "K1");
        server.rows("hyu_sp_term_skl", "[{\"STATUS\":\"ERR\",\"WYSYLKA\":\"\",\"KONTROLKA\":\"EAN\",\"UWAGI\":\"Produkt spoza kartonu\"}]");
        HyuRozlokowanieKartActivity screen = open("CAT_HYU_RZ");

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K9");
        // K9 has no rows, so it is reported as a carton with no positions.
        waitFor(() -> "Brak pozycji.".equals(toast()));

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K1");
        waitFor(() -> screen.findViewById(R.id.buttonLista).isEnabled());
        scan(screen.findViewById(R.id.uiInputAdres), "B-01");
        // An address scanned without product and quantity is refused locally and nothing is saved.
        assertEquals("Wypełnij cały formularz i zatwierdź ponownie.", toast());
        assertTrue(server.statements("hyu_sp_term_skl").isEmpty());

        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN7");
        scan(screen.findViewById(R.id.uiInputIlosc), "1");
        scan(screen.findViewById(R.id.uiInputAdres), "B-01");
        MaterialEditText product = screen.findViewById(R.id.uiInputKodProduktu);
        waitFor(() -> product.getError() != null);
        // KONTROLKA EAN puts the message on the product field, and the rejected save leaves the
        // carton field unlocked.
        assertEquals("Produkt spoza kartonu", product.getError().toString());
        assertTrue(screen.findViewById(R.id.uiInputKodKartonu).isEnabled());
    }
}
