/*
 * Checks moves to dealer storage on Jaguar, all through jag_sp_term_zl_dea_all. The first move has
 * only a source and a destination. It is saved when the destination is scanned, with empty product
 * and quantity and REFNO '0'. The returned REFNO 777 is then passed into the second move, which
 * carries product and quantity.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;

/** Move to dealer storage (Jaguar): the Hyundai path on the Jaguar procedure and connection. */
public class JagSkladActivityTest extends CatTest {

    @Test
    public void moveIsSavedByTheJaguarProcedure() throws Exception {
        server.rows("jag_sp_term_zl_dea_all", "[{\"REFNO\":\"777\",\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        JagSkladActivity screen = open("CAT_JAG_SKL");

        scan(screen.findViewById(R.id.uiInputSource), "S1");
        scan(screen.findViewById(R.id.uiInputDestination), "DEA-1");
        // The source field being emptied marks the first move as saved.
        waitFor(() -> ((TextView) screen.findViewById(R.id.uiInputSource)).getText().length() == 0);
        scan(screen.findViewById(R.id.uiInputSource), "S2");
        scan(screen.findViewById(R.id.uiInputProduct), "EAN2");
        scan(screen.findViewById(R.id.uiInputIlosc), "1");
        scan(screen.findViewById(R.id.uiInputDestination), "DEA-2");
        waitFor(() -> server.statements("jag_sp_term_zl_dea_all").size() == 2);

        // Here the argument order is REFNO, user, source, destination, product, quantity, unlike
        // the location-change procedures, which put the user first.
        assertEquals("EXEC [dbo].[jag_sp_term_zl_dea_all] '0','jan','S1','DEA-1','',''", server.statements("jag_sp_term_zl_dea_all").get(0));
        assertEquals("EXEC [dbo].[jag_sp_term_zl_dea_all] '777','jan','S2','DEA-2','EAN2','1'", server.statements("jag_sp_term_zl_dea_all").get(1));
        assertEquals("JAGCustomConnectionString", connectionOf("jag_sp_term_zl_dea_all"));
    }
}
