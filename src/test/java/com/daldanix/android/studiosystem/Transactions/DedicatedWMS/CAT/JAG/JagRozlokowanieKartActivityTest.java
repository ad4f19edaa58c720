/*
 * Checks put-away from a carton on Jaguar. Scanning the carton lists its positions with
 * jag_sf_skl_poz and enables the list button. Product, quantity and address scans save a put-away
 * with jag_sp_term_skl. The Koniec button finishes the screen, and the WYSYLKA address from the
 * save answer gets requested.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;

/** Put-away from a carton (Jaguar): the Hyundai path on the Jaguar objects and connection. */
public class JagRozlokowanieKartActivityTest extends CatTest {

    @Test
    public void cartonIsPutAwayWithTheJaguarObjects() throws Exception {
        // The rows are given for carton K1 only; ADRES_DO "B-01" is the address scanned later.
        server.rows("jag_sf_skl_poz", "[{\"NRIDASN\":\"11\",\"INDEKS\":\"IDX1\",\"NAZWAAS\":\"Lampa\",\"ILOSC\":\"3\",\"ADRES_Z\":\"K1-A\","
                + "\"NRIDWMS_Z\":\"1\",\"ADRES_DO\":\"B-01\",\"NRIDWMS_DO\":\"2\"}]", "K1");
        server.rows("jag_sp_term_skl", "[{\"STATUS\":\"OK\",\"WYSYLKA\":\"" + server.url() + "jag/wysylka?karton=K1\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        JagRozlokowanieKartActivity screen = open("CAT_JAG_RZ");

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K1");
        // The list button being enabled is the sign that the carton's positions were loaded.
        waitFor(() -> screen.findViewById(R.id.buttonLista).isEnabled());
        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN1");
        scan(screen.findViewById(R.id.uiInputIlosc), "3");
        scan(screen.findViewById(R.id.uiInputAdres), "B-01");
        // Waits until jag_sf_skl_poz has been queried four times, the count this flow reaches
        // after the save, before ending the carton.
        waitFor(() -> server.statements("jag_sf_skl_poz").size() == 4);
        click(screen.findViewById(R.id.buttonKoniec));
        waitFor(screen::isFinishing);

        assertEquals("SELECT NRIDASN, INDEKS, NAZWAAS, ILOSC, ADRES_Z, NRIDWMS_Z, ADRES_DO, NRIDWMS_DO FROM [dbo].[jag_sf_skl_poz] ('K1')",
                server.statements("jag_sf_skl_poz").get(1));
        // The argument order is user, carton, EAN, quantity, address.
        assertEquals("EXEC [dbo].[jag_sp_term_skl] 'jan','K1','EAN1','3','B-01'", server.statements("jag_sp_term_skl").get(0));
        assertEquals("JAGCustomConnectionString", connectionOf("jag_sf_skl_poz"));
        assertEquals("JAGCustomConnectionString", connectionOf("jag_sp_term_skl"));
        // The WYSYLKA address from the save answer must have been requested.
        assertTrue(requested("/jag/wysylka?karton=K1"));
    }
}
