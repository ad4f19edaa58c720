/*
 * Checks the location-change screen, which takes a pickup location, an EAN that is looked up for
 * the item, and a destination whose scan triggers the save. The first test shows that after one
 * save the pickup field is locked. A second item then goes out under the same document number,
 * differing only in its destination. The second test covers an unknown EAN, a destination scanned
 * without an item, and a save the server refuses, after which the pickup field stays editable.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;

import java.util.List;

import org.junit.Test;

/** Linde location change (LINDE_ZL). */
public class LindeZLTest extends LindeTest {

    /**
     * NRIDASN is the item id the save sends, and NAZWAAS is the name the screen shows.
     */
    private static final String WIDLY = "[{\"NRIDASN\":\"77\",\"NAZWAAS\":\"Widły 1200\",\"INDEKS\":\"W-1200\"}]";

    @Test
    public void scannedItemsMoveFromOneLocationUnderOneDocument() throws Exception {
        // The row is tied to the argument 5901, so another code such as 0000 finds nothing.
        server.rows("linde_android_asortyment", WIDLY, "5901");
        server.rows("linde_android_zl_zapisz", "[{\"WYNIK\":\"1\",\"KOMUNIKAT\":\"\"}]");
        lindeZL screen = openLinde("LINDE_ZL");
        TextView name = screen.findViewById(R.id.textLindeZLNazwa);

        scan(screen.findViewById(R.id.editLindeZLPickup), "A-01");
        scan(screen.findViewById(R.id.editLindeZLEan), "5901");
        waitFor(() -> name.getText().toString().equals("Widły 1200"));
        assertEquals("SELECT * FROM [dbo].[linde_android_asortyment] ('5901','jan')", server.statements("linde_android_asortyment").get(0));
        scan(screen.findViewById(R.id.editLindeZLDest), "B-02");
        waitForToast(string(R.string.uni_saved));
        String first = waitForStatements("linde_android_zl_zapisz", 1).get(0);
        // The first parameter is a generated number matched by \d+. The rest is item 77 moved from
        // A-01 to B-02 for jan.
        assertTrue(first, first.matches("EXECUTE \\[dbo]\\.\\[linde_android_zl_zapisz] '\\d+','77','A-01','B-02','jan'"));
        // After the first save the pickup location is locked, so later items leave from A-01.
        assertFalse(screen.findViewById(R.id.editLindeZLPickup).isEnabled());

        scan(screen.findViewById(R.id.editLindeZLEan), "5901");
        waitFor(() -> name.getText().toString().equals("Widły 1200"));
        scan(screen.findViewById(R.id.editLindeZLDest), "C-03");
        List<String> saves = waitForStatements("linde_android_zl_zapisz", 2);
        // Equal once only the destination is swapped, so the document number and pickup from the
        // first save are reused.
        assertEquals(first.replace("'B-02'", "'C-03'"), saves.get(1));
    }

    @Test
    public void unknownItemMissingItemAndRefusedMoveAreShown() throws Exception {
        server.rows("linde_android_asortyment", WIDLY, "5901");
        server.rows("linde_android_zl_zapisz", "[{\"WYNIK\":\"0\",\"KOMUNIKAT\":\"Lokalizacja B-99 nie istnieje\"}]");
        lindeZL screen = openLinde("LINDE_ZL");

        scan(screen.findViewById(R.id.editLindeZLPickup), "A-01");
        scan(screen.findViewById(R.id.editLindeZLEan), "0000");
        waitForToast("Nie znaleziono asortymentu!");
        scan(screen.findViewById(R.id.editLindeZLDest), "B-02");
        // The destination scan is refused as an incomplete form because no item was found.
        waitForToast(string(R.string.pz_fill_form));
        assertEquals(0, server.statements("linde_android_zl_zapisz").size());

        scan(screen.findViewById(R.id.editLindeZLEan), "5901");
        waitFor(() -> ((TextView) screen.findViewById(R.id.textLindeZLNazwa)).getText().toString().equals("Widły 1200"));
        scan(screen.findViewById(R.id.editLindeZLDest), "B-99");
        waitForToast("Lokalizacja B-99 nie istnieje");
        // A refused move (WYNIK 0) leaves the pickup field open, unlike the success in the first
        // test.
        assertTrue(screen.findViewById(R.id.editLindeZLPickup).isEnabled());
    }
}
