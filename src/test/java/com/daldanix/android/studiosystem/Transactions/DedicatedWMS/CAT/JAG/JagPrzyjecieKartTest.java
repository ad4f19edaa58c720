/*
 * Scanning a card code on the Jaguar receipt screen runs jag_sp_term_kar with the user and the
 * code on the JAG connection, and the STATUS of the answer is shown in the status view.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;

/** Card receipt (Jaguar): the Hyundai path on the Jaguar procedure and connection. */
public class JagPrzyjecieKartTest extends CatTest {

    @Test
    public void cardIsReceivedByTheJaguarProcedure() throws Exception {
        server.rows("jag_sp_term_kar", "[{\"STATUS\":\"Przyjęto\"}]", "KRT1");
        JagPrzyjecieKart screen = open("CAT_JAG_PK");

        scan(screen.findViewById(R.id.inputKod), "KRT1");
        // The status view shows the STATUS text of the answer row, so its change means the call
        // has completed.
        waitFor(() -> ((TextView) screen.findViewById(R.id.testStatus)).getText().toString().equals("Przyjęto"));
        assertEquals("EXECUTE [dbo].[jag_sp_term_kar] 'jan','KRT1'", server.statements("jag_sp_term_kar").get(0));
        assertEquals("JAGCustomConnectionString", connectionOf("jag_sp_term_kar"));
    }
}
