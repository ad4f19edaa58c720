/*
 * Checks Jaguar carton closing and export. Focus moves through address, weight and printer as each
 * is scanned, and scanning the printer sends jag_sp_term_wz_exp. On success the screen requests
 * the WYDRUK address, toasts and finishes. The Koniec button first checks address and weight,
 * lists every missing one in one toast and focuses the first. A refused export shows UWAGI after a
 * fixed prefix, and the screen stays open.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;

/** Carton closing and export (Jaguar). */
public class JagZamkniecieKartActivityTest extends CatTest {

    @Test
    public void exportIsSavedAndItsPrintoutRequested() throws Exception {
        server.rows("jag_sp_term_wz_exp", "[{\"UWAGI\":\"\",\"STATUS\":\"OK\",\"WYDRUK\":\"" + server.url() + "druk/eksport?adres=A1\"}]", "A1");
        JagZamkniecieKartActivity screen = open("CAT_JAG_ZAM");
        // Focus starts on the address field.
        assertTrue(screen.findViewById(R.id.uiInputAdres).hasFocus());

        scan(screen.findViewById(R.id.uiInputAdres), "A1");
        // Each scan moves the focus on to the next field.
        assertTrue(screen.findViewById(R.id.uiInputWaga).hasFocus());
        scan(screen.findViewById(R.id.uiInputWaga), "12");
        assertTrue(screen.findViewById(R.id.uiInputDrukarka).hasFocus());
        scan(screen.findViewById(R.id.uiInputDrukarka), "P1");
        // Scanning the printer saves by itself; no button is pressed.
        waitFor(screen::isFinishing);

        // the weight goes in with the space its template puts before it
        assertEquals("EXEC [dbo].[jag_sp_term_wz_exp] 'jan','A1','P1',' 12'", server.statements("jag_sp_term_wz_exp").get(0));
        assertEquals("JAGCustomConnectionString", connectionOf("jag_sp_term_wz_exp"));
        // The WYDRUK address from the answer must have been requested.
        assertTrue(requested("/druk/eksport?adres=A1"));
        assertEquals("Dane zostały zapisane", toast());
    }

    @Test
    public void missingFieldsAndRefusedExportAreTold() throws Exception {
        server.rows("jag_sp_term_wz_exp", "[{\"UWAGI\":\"Adres bez kartonów\",\"STATUS\":\"BLAD\",\"WYDRUK\":\"\"}]", "A9");
        JagZamkniecieKartActivity screen = open("CAT_JAG_ZAM");

        click(screen.findViewById(R.id.buttonKoniec));
        // Each missing field adds its own line ending in " \r\n"; with both missing there are two
        // lines, and focus goes to the address.
        assertEquals("Wprowadź adres \r\nWprowadź wagę \r\n", toast());
        assertTrue(screen.findViewById(R.id.uiInputAdres).hasFocus());
        ((TextView) screen.findViewById(R.id.uiInputAdres)).setText("A9");
        click(screen.findViewById(R.id.buttonKoniec));
        assertEquals("Wprowadź wagę \r\n", toast());
        assertTrue(screen.findViewById(R.id.uiInputWaga).hasFocus());
        // While the weight is missing, nothing has been sent.
        assertTrue(server.statements("jag_sp_term_wz_exp").isEmpty());

        ((TextView) screen.findViewById(R.id.uiInputWaga)).setText("3");
        // The printer is not required: the call goes out with '' for it.
        click(screen.findViewById(R.id.buttonKoniec));
        waitFor(() -> "Błąd zapisywania danych...Adres bez kartonów".equals(toast()));
        // After a refusal the screen stays open so the entry can be corrected.
        assertFalse(screen.isFinishing());
        assertEquals("EXEC [dbo].[jag_sp_term_wz_exp] 'jan','A9','',' 3'", server.statements("jag_sp_term_wz_exp").get(0));
    }
}
