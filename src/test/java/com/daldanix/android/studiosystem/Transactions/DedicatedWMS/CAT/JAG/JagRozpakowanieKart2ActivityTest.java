/*
 * Checks version 2 of Jaguar carton unpacking. Scanning a carton and a product runs
 * jag_sf_pz_aso_v2, and the TRYB, OrderNo and XDO of the answer row decide whether the cross-dock
 * and order panels show. Quantity and address then save with jag_sp_term_pz_v2. The test follows
 * two products in one carton and checks that the panels follow each answer row.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;

/** Carton unpacking, version 2 (Jaguar): the XDO and order panels, and the v2 objects. */
public class JagRozpakowanieKart2ActivityTest extends CatTest {

    /**
     * Reads the text of the TextView with the given id.
     */
    private static String text(JagRozpakowanieKart2Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sums up both panels as "XDO text | order text", with "-" for a hidden panel; both hidden
     * gives "- | -".
     */
    private static String panels(JagRozpakowanieKart2Activity screen) {
        return (screen.findViewById(R.id.layoutXDO).getVisibility() == View.VISIBLE ? text(screen, R.id.textViewXDO) : "-") + " | "
                + (screen.findViewById(R.id.layoutOrderNo).getVisibility() == View.VISIBLE ? text(screen, R.id.uiTextOrderNo) : "-");
    }

    @Test
    public void crossDockAndOrderQuantitiesAreShownByMode() throws Exception {
        // Answers depend on carton and product. EAN1 comes with TRYB "KZ", OrderNo "ZAM-7" and XDO
        // "1". EAN2 comes with TRYB "K", an empty OrderNo and XDO "0".
        server.rows("jag_sf_pz_aso_v2", "[{\"INDEKS\":\"IDX1\",\"NAZWAAS\":\"Lampa\",\"ILOSC\":\"4\",\"LOKALIZACJA\":\"A-01\","
                + "\"TRYB\":\"KZ\",\"OrderNo\":\"ZAM-7\",\"XDO\":\"1\"}]", "K1", "EAN1");
        server.rows("jag_sf_pz_aso_v2", "[{\"INDEKS\":\"IDX2\",\"NAZWAAS\":\"Klosz\",\"ILOSC\":\"2\",\"LOKALIZACJA\":\"A-02\","
                + "\"TRYB\":\"K\",\"OrderNo\":\"\",\"XDO\":\"0\"}]", "K1", "EAN2");
        server.rows("jag_sp_term_pz_v2", "[{\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        JagRozpakowanieKart2Activity screen = open("CAT_JAG_RP_2");
        // Before any product, both panels are hidden.
        assertEquals("- | -", panels(screen));

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K1");
        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN1");
        waitFor(() -> text(screen, R.id.uiTextProdukt).equals("Lampa"));
        assertEquals("SELECT INDEKS, NAZWAAS, ILOSC, LOKALIZACJA, TRYB, OrderNo, XDO FROM [dbo].[jag_sf_pz_aso_v2] ('K1','EAN1')",
                server.statements("jag_sf_pz_aso_v2").get(0));
        // For EAN1 both panels show the row's ILOSC of 4: the XDO panel as "XDO: 4" and the order
        // panel labelled with OrderNo, "ZAM-7: 4".
        assertEquals("XDO: 4 | ZAM-7: 4", panels(screen));

        scan(screen.findViewById(R.id.uiInputIlosc), "4");
        scan(screen.findViewById(R.id.uiInputAdres), "B-02");
        // After the save the carton field is disabled, so the carton stays fixed for the next
        // product.
        waitFor(() -> !screen.findViewById(R.id.uiInputKodKartonu).isEnabled());
        assertEquals("EXEC [dbo].[jag_sp_term_pz_v2] 'jan','K1','EAN1','4','B-02'", server.statements("jag_sp_term_pz_v2").get(0));
        assertEquals("JAGCustomConnectionString", connectionOf("jag_sp_term_pz_v2"));

        // The next product is scanned without rescanning the carton. EAN2's row hides both panels
        // again, so nothing carries over from EAN1.
        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN2");
        waitFor(() -> text(screen, R.id.uiTextProdukt).equals("Klosz"));
        assertEquals("- | -", panels(screen));
    }
}
