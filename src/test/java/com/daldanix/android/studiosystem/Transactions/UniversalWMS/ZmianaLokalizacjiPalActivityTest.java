/*
 * Moves a pallet with two scans, pallet then location, and each location scan sends one save. A
 * success empties the pallet field. A refusal tied to location X-00 puts its message on the
 * location field and keeps the pallet, and that save still sends the document number from the
 * first answer.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static org.junit.Assert.assertEquals;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Pallet location change (standard). */
public class ZmianaLokalizacjiPalActivityTest extends RestStandInTest {

    @Test
    public void palletIsMovedAndARefusedLocationIsShownOnItsField() throws Exception {
        givenRestMenu(restRow("WMS_ZL_1", "TITLE", "Zmiana lokalizacji", "ZAPYTANIESQL", "ZL"));
        server.query(Const.UID_WMS_ZAPISZDOK_ZL, "[{\"REFNODOKUMENTU\":\"ZL00001\",\"UWAGI\":\"Przeniesiono\",\"KONTROLKA\":\"\"}]");
        // This answer is tied to X-00, so only the second move is refused; the first move, to
        // B-02, gets the success answer.
        server.query(Const.UID_WMS_ZAPISZDOK_ZL, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Nieznana lokalizacja\",\"KONTROLKA\":\"LOKALIZACJA\"}]", "X-00");
        ZmianaLokalizacjiPalActivity screen = openRestEntry(openRestMenu(), "WMS_ZL_1");
        assertEquals(Const.MENU_TRANS_CODE_WMS_ZL_1, lastRequestCode);
        MaterialEditText pallet = screen.findViewById(R.id.uiInputPaleta);
        MaterialEditText location = screen.findViewById(R.id.uiInputLokalizacja);

        scan(pallet, "PAL-9");
        scan(location, "B-02");
        waitFor(() -> "Przeniesiono".equals(toast()));
        assertEquals("", pallet.getText().toString());
        // PARTIA is sent even though no batch was scanned, as an empty string.
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"PALETANUMER\":\"PAL-9\",\"LOKALIZACJA\":\"B-02\",\"TRANSAKCJA\":\"ZL\",\"PARTIA\":\"\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_ZL).get(0), "REFNODOKUMENTU", "PALETANUMER", "LOKALIZACJA", "TRANSAKCJA", "PARTIA"));

        scan(pallet, "PAL-8");
        scan(location, "X-00");
        waitFor(() -> location.getError() != null);
        assertEquals("Nieznana lokalizacja", location.getError().toString());
        // The second save carries ZL00001 from the first answer, so consecutive moves share one
        // document.
        assertEquals("ZL00001", sent(Const.UID_WMS_ZAPISZDOK_ZL).get(1).get("REFNODOKUMENTU").getAsString());
        assertEquals("PAL-8", pallet.getText().toString());
    }
}
