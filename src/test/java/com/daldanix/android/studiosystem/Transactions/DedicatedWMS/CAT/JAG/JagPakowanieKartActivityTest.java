/*
 * Checks carton packing on Jaguar. Scanning a product looks it up with jag_sf_wz_aso and packs it
 * with jag_sp_term_pak; the NRKARTONU from that answer is shown as the current carton. With
 * printer and weight typed, the button closes the carton with jag_sp_term_zakoncz_kar. The screen
 * then requests the WYDRUK and WYSYLKA addresses from that answer and finishes.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;

/** Carton packing (Jaguar): the Hyundai path on the Jaguar objects and connection. */
public class JagPakowanieKartActivityTest extends CatTest {

    @Test
    public void cartonIsPackedAndClosedWithTheJaguarObjects() throws Exception {
        server.rows("jag_sf_wz_aso", "[{\"INDEKS\":\"IDX1\",\"NAZWAAS\":\"Lampa\",\"ILOSC\":\"2\"}]", "EAN1");
        server.rows("jag_sp_term_pak", "[{\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\",\"NRKARTONU\":\"JKRT1\",\"REFNO\":\"R1\"}]");
        // Both returned addresses point at the server's own url, so the final assertions can check
        // that they were requested.
        server.rows("jag_sp_term_zakoncz_kar", "[{\"STATUS\":\"OK\",\"UWAGI\":\"Zamknięty\",\"WYDRUK\":\"" + server.url()
                + "jag/druk?karton=JKRT1\",\"WYSYLKA\":\"" + server.url() + "jag/wysylka?karton=JKRT1\"}]", "JKRT1");
        JagPakowanieKartActivity screen = open("CAT_JAG_PAK");

        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN1");
        // The carton label shows "JKRT1", the NRKARTONU from the pack answer; waiting on it
        // ensures the pack call finished.
        waitFor(() -> ((TextView) screen.findViewById(R.id.uiTextKarton)).getText().toString().equals("JKRT1"));
        ((TextView) screen.findViewById(R.id.uiInputDrukarka)).setText("P1");
        ((TextView) screen.findViewById(R.id.uiInputWaga)).setText("8");
        click(screen.findViewById(R.id.button));
        waitFor(screen::isFinishing);

        assertEquals("SELECT INDEKS, NAZWAAS, ILOSC FROM [dbo].[jag_sf_wz_aso] ('EAN1')", server.statements("jag_sf_wz_aso").get(0));
        // No quantity is ever entered, so '2' is the ILOSC from the lookup row. In this first pack
        // call the first and third arguments are empty.
        assertEquals("EXEC [dbo].[jag_sp_term_pak] '','jan','','EAN1','2'", server.statements("jag_sp_term_pak").get(0));
        // The close call takes the carton from the pack answer, then the typed printer and weight.
        assertEquals("EXEC [dbo].[jag_sp_term_zakoncz_kar] 'JKRT1','P1','8'", server.statements("jag_sp_term_zakoncz_kar").get(0));
        for (String object : new String[]{"jag_sf_wz_aso", "jag_sp_term_pak", "jag_sp_term_zakoncz_kar"}) {
            assertEquals("JAGCustomConnectionString", connectionOf(object));
        }
        // Both addresses returned by the close call must have been requested before the screen
        // finished.
        assertTrue(requested("/jag/druk?karton=JKRT1"));
        assertTrue(requested("/jag/wysylka?karton=JKRT1"));
    }
}
