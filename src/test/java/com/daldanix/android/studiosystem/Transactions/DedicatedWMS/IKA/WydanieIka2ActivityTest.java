/*
 * Tests version 2 of the IKA issue screen. It reuses the prompt and view helpers of
 * WydanieIkaActivityTest and the fixtures of the universal WMS tests. The order number is given in
 * the prompt, and the two positions from POSITIONS are walked with previous and next. A pick is
 * saved through the WZ save query, whose refusal is shown on the quantity field. The second test
 * checks that a next tap made before the order arrives does not skip past the first position.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA;

import static com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA.WydanieIkaActivityTest.field;
import static com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA.WydanieIkaActivityTest.giveOrderNumber;
import static com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA.WydanieIkaActivityTest.text;
import static com.daldanix.android.studiosystem.Transactions.UniversalWMS.KompletacjaActivityTest.ONE_PALLET;
import static com.daldanix.android.studiosystem.Transactions.UniversalWMS.WydanieZlecenieActivityTest.POSITIONS;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;

import org.junit.Test;

/** IKA issue v2: the order by number, positions walked with previous / next. */
public class WydanieIka2ActivityTest extends RestStandInTest {

    @Test
    public void positionsAreWalkedBothWaysAndIssued() throws Exception {
        // Version 2 uses its own menu key IKA_ZWZ_2, yet it is started with the same request code
        // as IKA_ZWZ_1.
        givenRestMenu(restRow("IKA_ZWZ_2", "TITLE", "Wydanie IKA 2", "ZAPYTANIESQL", "WZ"));
        server.query(Const.UID_WMS_ZLECENIA_WZ, POSITIONS, "ZWZ/5");
        // ONE_PALLET answers the EAN 5909999 at location B-01, and its pallet PAL-1 ends up as
        // POZYCJA in the save body.
        server.query(Const.UID_WMS_OPCJE_ASO_LOK, ONE_PALLET, "5909999", "B-01");
        // KONTROLKA ILOSC routes this refusal to the quantity field.
        server.query(Const.UID_WMS_ZAPISZDOK_WZ, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Za dużo\",\"KONTROLKA\":\"ILOSC\"}]");
        WydanieIka2Activity screen = openRestEntry(openRestMenu(), "IKA_ZWZ_2");
        assertEquals(Const.MENU_TRANS_CODE_IKA_ZWZ_1, lastRequestCode);

        giveOrderNumber("ZWZ/5");
        waitFor(() -> "Mleko 1L".equals(text(screen, R.id.asoNazwa)));
        screen.findViewById(R.id.buttonPoprzednia).performClick(); // already the first: stays
        // The label shows the position index over the total, so (1/2) proves that the previous tap
        // on the first position did not move it.
        assertEquals("Pozycja zlecenia (1/2) >>", text(screen, R.id.buttonPomin));
        screen.findViewById(R.id.buttonPomin).performClick();
        assertEquals("Ser", text(screen, R.id.asoNazwa));
        assertEquals("Pozycja zlecenia (2/2) >>", text(screen, R.id.buttonPomin));

        scan(field(screen, R.id.uiInputLokalizacja), "B-01");
        scan(field(screen, R.id.uiInputEan), "5909999");
        // The quantity field becomes visible only after the location and the EAN have been
        // accepted.
        waitFor(() -> field(screen, R.id.uiInputIlosc).getVisibility() == View.VISIBLE);
        scan(field(screen, R.id.uiInputIlosc), "9");
        waitFor(() -> field(screen, R.id.uiInputIlosc).getError() != null);
        assertEquals("Za dużo", field(screen, R.id.uiInputIlosc).getError().toString());
        // REFNOPOZZLEC is P2 because next made the second position current before the scans.
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"REFNOPOZZLEC\":\"P2\",\"EANASN\":\"5909999\",\"ILOSC\":\"9\",\"POZYCJA\":\"PAL-1\","
                        + "\"LOKALIZACJA\":\"B-01\",\"TRANSAKCJA\":\"WZ\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_WZ).get(0), "REFNODOKUMENTU", "REFNOPOZZLEC", "EANASN", "ILOSC", "POZYCJA", "LOKALIZACJA", "TRANSAKCJA"));

        // Previous still works after a refused save and returns to the first position.
        screen.findViewById(R.id.buttonPoprzednia).performClick();
        assertEquals("Mleko 1L", text(screen, R.id.asoNazwa));
    }

    @Test
    public void nextTappedBeforeTheOrderArrivesStartsAtTheFirstPosition() throws Exception {
        givenRestMenu(restRow("IKA_ZWZ_2", "TITLE", "Wydanie IKA 2", "ZAPYTANIESQL", "WZ"));
        server.query(Const.UID_WMS_ZLECENIA_WZ, POSITIONS, "ZWZ/5");
        WydanieIka2Activity screen = openRestEntry(openRestMenu(), "IKA_ZWZ_2");

        giveOrderNumber("ZWZ/5");
        screen.findViewById(R.id.buttonPomin).performClick(); // the order is still on its way
        waitFor(() -> "Mleko 1L".equals(text(screen, R.id.asoNazwa)));
        // The early next tap was not applied, so the walk starts at position 1 of 2.
        assertEquals("Pozycja zlecenia (1/2) >>", text(screen, R.id.buttonPomin));
    }
}
