/*
 * Checks Jaguar carton unpacking. Carton and product are looked up with jag_sf_pz_aso, and
 * quantity and address save with jag_sp_term_pz. The button then runs jag_sf_pz_aso_wer_sp for the
 * carton, and the screen shows a dialog. All three objects must go over the JAG connection.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Carton unpacking (Jaguar): the Hyundai path on the Jaguar objects and connection. */
public class JagRozpakowanieKartActivityTest extends CatTest {

    @Test
    public void cartonIsUnpackedWithTheJaguarObjects() throws Exception {
        // The lookup answer depends on both carton and product.
        server.rows("jag_sf_pz_aso", "[{\"INDEKS\":\"IDX1\",\"NAZWAAS\":\"Lampa\",\"ILOSC\":\"4\",\"LOKALIZACJA\":\"A-01\"}]", "K1", "EAN1");
        server.rows("jag_sp_term_pz", "[{\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        // TYTUL and UWAGI of this row are what the closing check returns for carton K1.
        server.rows("jag_sf_pz_aso_wer_sp", "[{\"TYTUL\":\"Karton K1\",\"UWAGI\":\"Zakończyć?\"}]", "K1");
        JagRozpakowanieKartActivity screen = open("CAT_JAG_RP");

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K1");
        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN1");
        waitFor(() -> ((TextView) screen.findViewById(R.id.uiTextProdukt)).getText().toString().equals("Lampa"));
        scan(screen.findViewById(R.id.uiInputIlosc), "4");
        scan(screen.findViewById(R.id.uiInputAdres), "B-02");
        // The carton field turning disabled marks the save as done, with the carton kept for
        // further products.
        waitFor(() -> !screen.findViewById(R.id.uiInputKodKartonu).isEnabled());
        click(screen.findViewById(R.id.button));
        // Waits for a shown dialog that is not a ProgressDialog, so the wait ends on the dialog
        // after the closing check, not on a progress indicator.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());

        assertEquals("SELECT INDEKS, NAZWAAS, ILOSC, LOKALIZACJA FROM [dbo].[jag_sf_pz_aso] ('K1','EAN1')", server.statements("jag_sf_pz_aso").get(0));
        assertEquals("EXEC [dbo].[jag_sp_term_pz] 'jan','K1','EAN1','4','B-02'", server.statements("jag_sp_term_pz").get(0));
        // The closing check is given only the carton.
        assertEquals("EXEC [dbo].[jag_sf_pz_aso_wer_sp] 'K1'", server.statements("jag_sf_pz_aso_wer_sp").get(0));
        for (String object : new String[]{"jag_sf_pz_aso", "jag_sp_term_pz", "jag_sf_pz_aso_wer_sp"}) {
            assertEquals("JAGCustomConnectionString", connectionOf(object));
        }
    }
}
