/*
 * Checks Jaguar location change. Source, product and quantity are scanned, the destination is
 * typed and the button sends jag_sp_term_zl on the JAG connection. The call carries the user,
 * document '0', source, product, quantity and destination, and an emptied source field marks
 * success.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;

/** Location change (Jaguar): the Hyundai path on the Jaguar procedure and connection. */
public class JagZmianaLokActivityTest extends CatTest {

    @Test
    public void moveIsSavedByTheJaguarProcedure() throws Exception {
        server.rows("jag_sp_term_zl", "[{\"REFNO\":\"777\",\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        JagZmianaLokActivity screen = open("CAT_JAG_ZL");

        scan(screen.findViewById(R.id.uiInputSource), "S1");
        scan(screen.findViewById(R.id.uiInputProduct), "EAN1");
        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        ((TextView) screen.findViewById(R.id.uiInputDestination)).setText("D1");
        click(screen.findViewById(R.id.button));
        // An emptied source field is the sign that the move was saved and the form cleared.
        waitFor(() -> ((TextView) screen.findViewById(R.id.uiInputSource)).getText().length() == 0);

        assertEquals("EXEC [dbo].[jag_sp_term_zl] 'jan', '0', 'S1', 'EAN1', '2', 'D1'", server.statements("jag_sp_term_zl").get(0));
        assertEquals("JAGCustomConnectionString", connectionOf("jag_sp_term_zl"));
    }
}
