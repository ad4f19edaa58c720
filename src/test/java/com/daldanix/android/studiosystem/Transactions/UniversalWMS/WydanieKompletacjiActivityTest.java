/*
 * Tests dispatch of completed pallets. Each pallet scan sends one header save: the first with
 * REFNODOKUMENTU 0, later ones with the document number the server returned. A refusal's UWAGI
 * appears as the pallet field's error.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Dispatch of completed pallets (WKPL). */
public class WydanieKompletacjiActivityTest extends RestStandInTest {

    @Test
    public void eachScannedPalletIsDispatchedOnTheSameDocumentAndARefusalIsShownOnTheField() throws Exception {
        givenRestMenu(restRow("WMS_WKPL_1", "TITLE", "Wydanie kompletacji", "ZAPYTANIESQL", "WKPL"));
        // The default answer accepts any pallet, while KP-2 gets a refusal naming the PALETA
        // field.
        server.query(Const.UID_WMS_ZAPISZDOK_NAG_WKPL, "[{\"REFNODOKUMENTU\":\"WK00001\",\"UWAGI\":\"Wydano paletę\",\"KONTROLKA\":\"\"}]");
        server.query(Const.UID_WMS_ZAPISZDOK_NAG_WKPL, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Paleta niekompletna\",\"KONTROLKA\":\"PALETA\"}]", "KP-2");
        WydanieKompletacjiActivity screen = openRestEntry(openRestMenu(), "WMS_WKPL_1");
        assertEquals(Const.MENU_TRANS_CODE_WMS_WKPL_1, lastRequestCode);
        MaterialEditText pallet = screen.findViewById(R.id.uiInputPaleta);

        scan(pallet, "KP-1");
        waitFor(() -> "Wydano paletę".equals(toast()));
        // An accepted pallet clears the field for the next scan.
        assertEquals("", pallet.getText().toString());
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"TRANSAKCJA\":\"WKPL\",\"NRPALETY\":\"KP-1\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_NAG_WKPL).get(0), "REFNODOKUMENTU", "TRANSAKCJA", "NRPALETY"));

        scan(pallet, "KP-2");
        waitFor(() -> pallet.getError() != null);
        assertEquals("Paleta niekompletna", pallet.getError().toString());
        // The second scan reuses WK00001 from the first answer. After the refusal, the field keeps
        // KP-2 and stays enabled.
        assertEquals("WK00001", sent(Const.UID_WMS_ZAPISZDOK_NAG_WKPL).get(1).get("REFNODOKUMENTU").getAsString());
        assertEquals("KP-2", pallet.getText().toString());
        assertTrue(pallet.isEnabled());
    }
}
