/*
 * Runs the tool return screen (SS_TCS_PZ) through an employee key and one serial scan whose buffer
 * answer holds two rows, then long-presses the first row to cancel it before saving. The checks
 * follow the REFNO keys: the cancel call gets that row's REFNO_POZ 911, the save gets the shared
 * REFNO 910, and the toast reports the one position left.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalTCS;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Tool crib, the return (SS_TCS_PZ): a scanned row can be taken off the list before saving. */
public class ZwrotTCSActivityTest extends StandInTest {

    @Test
    public void returnedToolsAreSavedWithoutTheRowHeldDown() throws Exception {
        givenMenu(menuRow("SS_TCS_PZ"));
        server.rows("sf_api_nar_pracownik", PobranieTCSActivityTest.PRACOWNIK, "P17");
        // Both rows share REFNO 910 and differ by REFNO_POZ, so one buffer document holds two
        // tools even though only W-1 was scanned; kind NP is passed for the return.
        server.rows("sp_api_nar_bufor", "[{\"REFNO\":\"910\",\"REFNO_POZ\":\"911\",\"NAZWAAS\":\"Klucz\",\"NRSERII\":\"K-5\",\"ILOSC\":\"1\"},"
                + "{\"REFNO\":\"910\",\"REFNO_POZ\":\"912\",\"NAZWAAS\":\"Wiertarka\",\"NRSERII\":\"W-1\",\"ILOSC\":\"1\"}]", "W-1", "P17", "NP");
        server.rows("sp_api_nar_anuluj", "[{\"POZYCJE\":\"1\"}]", "911");
        server.rows("sp_api_nar_zapisz", "[{\"NRDOKUMENTU\":\"NP/3\",\"POZYCJE\":\"1\"}]", "910");
        ZwrotTCSActivity screen = openEntry(openMenu("d."), "SS_TCS_PZ");

        scan(screen.findViewById(R.id.uiInputId), "P17");
        waitFor(() -> screen.findViewById(R.id.cardSerial).getVisibility() == View.VISIBLE);
        scan(screen.findViewById(R.id.uiInputSeryjny), "W-1");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonZapiszTCS) != null);
        assertEquals("EXECUTE [dbo].[sp_api_nar_bufor] 'W-1','P17','jan','NP'", server.statements("sp_api_nar_bufor").get(0));
        Dialog buffer = ShadowDialog.getLatestDialog();
        ListView list = buffer.findViewById(R.id.toolList);
        assertEquals(2, list.getAdapter().getCount());

        // Calls the long-click listener directly with the first row's view; position 0 is the K-5
        // row, whose REFNO_POZ is 911.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        // The row leaves the list only after the cancel call, so the count drops from 2 to 1
        // asynchronously.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("EXECUTE [dbo].[sp_api_nar_anuluj] '911'", server.statements("sp_api_nar_anuluj").get(0));

        buffer.findViewById(R.id.buttonZapiszTCS).performClick();
        waitFor(screen::isFinishing);
        assertEquals("EXECUTE [dbo].[sp_api_nar_zapisz] '910'", server.statements("sp_api_nar_zapisz").get(0));
        assertEquals("Zapisano dokument NP/3 zawierający 1 pozycji.", toast());
    }
}
