package com.daldanix.android.studiosystem.Transactions.UniversalUTR;

import static org.junit.Assert.assertEquals;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;

import org.junit.Test;

/** Repair execution, where the REST menu reaches it: its list query names no function yet, so no orders come. */
public class RealizacjaNaprawyTest extends RestStandInTest {

    @Test
    public void restEntryOpensTheRepairListWhichFindsNoOrders() throws Exception {
        givenRestMenu(restRow("UTR_NAPRAWA_1", "TITLE", "Realizacja naprawy"));
        RealizacjaNaprawy screen = openRestEntry(openRestMenu(), "UTR_NAPRAWA_1");
        waitFor(() -> string(R.string.uni_brak_zlecen).equals(toast()));
        // The entry names no function, so only the user 'jan' lands inside FROM; the last
        // statement is checked because earlier ones come from the menu.
        assertEquals("SELECT TOP(1000) * FROM ('jan')", server.statements().get(server.statements().size() - 1));
    }
}
