/*
 * Drives moves to dealer storage against answers scripted on the CatTest server. Source, product
 * and quantity are collected, and scanning the destination sends one save with the current
 * document reference, which starts at 0 and becomes the REFNO of the first answer. A successful
 * save clears the form and returns focus to the source field. A rejected save marks the field the
 * server names and keeps everything that was typed.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Move to dealer storage (Hyundai). */
public class HyuSkladActivityTest extends CatTest {

    /**
     * Joins source, product, quantity and destination, each followed by '|', so a fully empty form
     * reads ||||.
     */
    private static String form(HyuSkladActivity screen) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.uiInputSource, R.id.uiInputProduct, R.id.uiInputIlosc, R.id.uiInputDestination}) {
            text.append(((TextView) screen.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void movesAreSavedUnderTheDocumentTheServerOpened() throws Exception {
        server.rows("hyu_sp_term_zl_dea_all", "[{\"REFNO\":\"555\",\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        HyuSkladActivity screen = open("CAT_HYU_SKL");

        scan(screen.findViewById(R.id.uiInputSource), "S1");
        scan(screen.findViewById(R.id.uiInputProduct), "EAN1");
        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        // Nothing is saved until a destination is scanned.
        assertTrue(server.statements("hyu_sp_term_zl_dea_all").isEmpty());
        scan(screen.findViewById(R.id.uiInputDestination), "DEA-1");
        waitFor(() -> form(screen).equals("||||"));
        // The first save sends reference '0', then source, destination, product and quantity.
        assertEquals("EXEC [dbo].[hyu_sp_term_zl_dea_all] '0','jan','S1','DEA-1','EAN1','2'", server.statements("hyu_sp_term_zl_dea_all").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("hyu_sp_term_zl_dea_all"));
        // After an OK save the form is cleared and focus returns to the source field.
        assertTrue(screen.findViewById(R.id.uiInputSource).hasFocus());

        scan(screen.findViewById(R.id.uiInputSource), "S2");
        scan(screen.findViewById(R.id.uiInputDestination), "DEA-2");
        waitFor(() -> server.statements("hyu_sp_term_zl_dea_all").size() == 2);
        // The second save reuses 555 from the first answer, and the empty product and quantity are
        // sent as ''.
        assertEquals("EXEC [dbo].[hyu_sp_term_zl_dea_all] '555','jan','S2','DEA-2','',''", server.statements("hyu_sp_term_zl_dea_all").get(1));

        click(screen.findViewById(R.id.button));
        // The finish button closes the screen at once.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rejectedMoveMarksTheFieldAndKeepsTheForm() throws Exception {
        server.rows("hyu_sp_term_zl_dea_all", "[{\"REFNO\":\"555\",\"STATUS\":\"ERR\",\"KONTROLKA\":\"ADRES_DO\",\"UWAGI\":\"Nieznany dealer\"}]");
        HyuSkladActivity screen = open("CAT_HYU_SKL");

        scan(screen.findViewById(R.id.uiInputSource), "S1");
        scan(screen.findViewById(R.id.uiInputDestination), "DEA-9");
        MaterialEditText destination = screen.findViewById(R.id.uiInputDestination);
        waitFor(() -> destination.getError() != null);
        // KONTROLKA ADRES_DO marks the destination field, and UWAGI is also shown as a toast.
        assertEquals("Nieznany dealer", destination.getError().toString());
        assertEquals("Nieznany dealer", toast());
        // The form keeps what was entered; product and quantity were never filled.
        assertEquals("S1|||DEA-9|", form(screen));
    }
}
