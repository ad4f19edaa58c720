/*
 * Drives card receipt against answers scripted on the CatTest server: each scanned code is sent
 * with the user to the receipt procedure, and the returned STATUS is shown in the status label.
 * The tests cover escaping a quote, an empty answer and a server that no longer responds.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** Card receipt (Hyundai). */
public class HyuPrzyjecieKartTest extends CatTest {

    @Test
    public void scannedCardIsReceivedAndItsStatusShown() throws Exception {
        // The code contains an apostrophe to check how it is quoted in the SQL.
        server.rows("hyu_sp_term_kar", "[{\"STATUS\":\"Przyjęto kartę KRT'1\"}]", "KRT'1");
        HyuPrzyjecieKart screen = open("CAT_HYU_PK");
        TextView status = screen.findViewById(R.id.testStatus);

        scan(screen.findViewById(R.id.inputKod), "KRT'1");
        waitFor(() -> status.getText().toString().equals("Przyjęto kartę KRT'1"));
        // The apostrophe is doubled inside the literal, so KRT'1 is sent as 'KRT''1'.
        assertEquals("EXECUTE [dbo].[hyu_sp_term_kar] 'jan','KRT''1'", server.statements("hyu_sp_term_kar").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("hyu_sp_term_kar"));
        // A received card clears the input for the next scan.
        assertEquals("", ((TextView) screen.findViewById(R.id.inputKod)).getText().toString());

        screen.findViewById(R.id.buttonZakoncz).performClick();
        // The end button closes the screen directly.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownCardAndServerOutageAreTold() throws Exception {
        HyuPrzyjecieKart screen = open("CAT_HYU_PK");
        TextView status = screen.findViewById(R.id.testStatus);

        scan(screen.findViewById(R.id.inputKod), "NIEZNANA");
        // With no registered rows, the missing answer is reported in the status label and as a
        // toast, and the code is kept.
        waitFor(() -> status.getText().toString().equals("Brak odpowiedzi."));
        assertEquals("Brak odpowiedzi.", toast());
        assertEquals("NIEZNANA", ((TextView) screen.findViewById(R.id.inputKod)).getText().toString());

        // After the server stops, the failed request is reported in the status label.
        server.stop();
        scan(screen.findViewById(R.id.inputKod), "KRT1");
        waitFor(() -> status.getText().toString().startsWith("Brak oczekiwanej odpowiedzi od serwera"));
    }
}
