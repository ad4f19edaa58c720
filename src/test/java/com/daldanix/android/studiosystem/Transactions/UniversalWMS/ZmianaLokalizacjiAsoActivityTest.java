/*
 * Exercises the two-phase article relocation screen against canned save answers. The pallet, EAN
 * and quantity scans send a take-off save with an empty location, after which the pallet field
 * stays locked for further articles. button5 switches to the destination step, where the location
 * scan sends a second save that carries the document number from the first answer. A refused
 * quantity is shown on the quantity field and leaves the scanned article in place.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Article location change: pallet, EAN and quantity, then the destination step. */
public class ZmianaLokalizacjiAsoActivityTest extends RestStandInTest {

    private static MaterialEditText field(ZmianaLokalizacjiAsoActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void articlesAreTakenFromThePalletAndPutAtTheDestination() throws Exception {
        givenRestMenu(restRow("WMS_ZLASO_1", "TITLE", "Zmiana lokalizacji asortymentu", "ZAPYTANIESQL", "ZLA"));
        // Both answers share one save UID. The one tied to B-02 answers only the destination save,
        // and after it the test expects the pallet field to be reset.
        server.query(Const.UID_WMS_ZAPISZDOK_ZLASO, "[{\"REFNODOKUMENTU\":\"ZLA0002\",\"UWAGI\":\"Pobrano\",\"KONTROLKA\":\"\"}]");
        server.query(Const.UID_WMS_ZAPISZDOK_ZLASO, "[{\"REFNODOKUMENTU\":\"ZLA0002\",\"UWAGI\":\"Odłożono\",\"KONTROLKA\":\"\",\"CZYSC\":\"true\"}]", "B-02");
        ZmianaLokalizacjiAsoActivity screen = openRestEntry(openRestMenu(), "WMS_ZLASO_1");
        assertEquals(Const.MENU_TRANS_CODE_WMS_ZL_1, lastRequestCode);
        // Before any take-off, the destination field and button4 are hidden.
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputLokalizacja).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.button4).getVisibility());

        scan(field(screen, R.id.uiInputPaleta), "PAL-9");
        scan(field(screen, R.id.uiInputAsortyment), "5901234");
        scan(field(screen, R.id.uiInputIlosc), "3");
        waitFor(() -> "Pobrano".equals(toast()));
        // The first take-off sends LOKALIZACJA empty and REFNODOKUMENTU "0".
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"PALETANUMER\":\"PAL-9\",\"ASORTYMENT\":\"5901234\",\"ILOSC\":\"3\",\"LOKALIZACJA\":\"\",\"TRANSAKCJA\":\"ZLA\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_ZLASO).get(0), "REFNODOKUMENTU", "PALETANUMER", "ASORTYMENT", "ILOSC", "LOKALIZACJA", "TRANSAKCJA"));
        // Only the EAN is cleared, ready for the next article from the same pallet.
        assertEquals("", field(screen, R.id.uiInputAsortyment).getText().toString());
        assertFalse(field(screen, R.id.uiInputPaleta).isEnabled()); // the pallet stays until its destination is given

        // button5 starts the destination step: the location field appears and the quantity field
        // is disabled.
        screen.findViewById(R.id.button5).performClick();
        assertEquals(View.VISIBLE, field(screen, R.id.uiInputLokalizacja).getVisibility());
        assertFalse(field(screen, R.id.uiInputIlosc).isEnabled());
        scan(field(screen, R.id.uiInputLokalizacja), "B-02");
        waitFor(() -> "Odłożono".equals(toast()));
        // The destination save reuses ZLA0002 from the take-off answer and sends the article and
        // quantity empty.
        assertEquals("{\"REFNODOKUMENTU\":\"ZLA0002\",\"PALETANUMER\":\"PAL-9\",\"ASORTYMENT\":\"\",\"ILOSC\":\"\",\"LOKALIZACJA\":\"B-02\",\"TRANSAKCJA\":\"ZLA\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_ZLASO).get(1), "REFNODOKUMENTU", "PALETANUMER", "ASORTYMENT", "ILOSC", "LOKALIZACJA", "TRANSAKCJA"));
        // Once the destination is accepted, the screen returns to its start: location hidden,
        // pallet enabled and empty.
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputLokalizacja).getVisibility());
        assertTrue(field(screen, R.id.uiInputPaleta).isEnabled());
        assertEquals("", field(screen, R.id.uiInputPaleta).getText().toString());

        screen.findViewById(R.id.button4).performClick();
        // Checked without waiting, so button4 finishes the screen synchronously.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedQuantityIsShownOnItsField() throws Exception {
        // A row with only ZAPYTANIESQL is enough to open the entry; no TITLE is needed.
        givenRestMenu(restRow("WMS_ZLASO_1", "ZAPYTANIESQL", "ZLA"));
        // KONTROLKA ILOSC sends UWAGI to the quantity field as its error.
        server.query(Const.UID_WMS_ZAPISZDOK_ZLASO, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Za mało na palecie\",\"KONTROLKA\":\"ILOSC\"}]");
        ZmianaLokalizacjiAsoActivity screen = openRestEntry(openRestMenu(), "WMS_ZLASO_1");
        scan(field(screen, R.id.uiInputPaleta), "PAL-9");
        scan(field(screen, R.id.uiInputAsortyment), "5901234");
        scan(field(screen, R.id.uiInputIlosc), "300");
        waitFor(() -> field(screen, R.id.uiInputIlosc).getError() != null);
        assertEquals("Za mało na palecie", field(screen, R.id.uiInputIlosc).getError().toString());
        // On a refusal neither the EAN nor the quantity field is reset or disabled, so the
        // quantity can be corrected and sent again.
        assertEquals("5901234", field(screen, R.id.uiInputAsortyment).getText().toString());
        assertTrue(field(screen, R.id.uiInputIlosc).isEnabled());
    }
}
