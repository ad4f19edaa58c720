/*
 * Tests drive the Dawstar pallet location-change screen through the shared REST test base. Each
 * test scripts replies for the ZL save query, opens the screen and scans three fields in order:
 * the pickup location, the pallet and the target location. The save reply is awaited only after
 * the third scan. The first test checks a successful move with the body it sends, then a refusal
 * that the server ties to the pickup field. The second reaches the same screen through login and
 * the main menu.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Dawstar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Dawstar pallet location change with the pickup location, from the REST menu and from the SOAP tag DAWSTAR_ZLP. */
public class DawstarZmianaLokalizacjiPalActivityTest extends RestStandInTest {

    /**
     * Typed lookup, so assertions can read a field's text and error without a cast at each call.
     */
    private static MaterialEditText field(DawstarZmianaLokalizacjiPalActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void palletIsMovedFromThePickupLocationAndAPickupRefusalIsShownOnItsField() throws Exception {
        // The row's ZAPYTANIESQL value "ZL" is what later arrives as TRANSAKCJA in the sent body.
        givenRestMenu(restRow("DAWSTAR_ZLP", "TITLE", "Zmiana lokalizacji palety", "ZAPYTANIESQL", "ZL"));
        server.query(Const.UID_WMS_ZAPISZDOK_ZL, "[{\"REFNODOKUMENTU\":\"ZL00002\",\"UWAGI\":\"Przeniesiono\",\"KONTROLKA\":\"\"}]");
        // This reply is registered with C-09, the pickup location of the second pass. Its
        // KONTROLKA names LOKALIZACJA_POBR, which puts the message on the pickup field instead of
        // a toast.
        server.query(Const.UID_WMS_ZAPISZDOK_ZL, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Paleta nie stoi w tej lokalizacji\",\"KONTROLKA\":\"LOKALIZACJA_POBR\"}]", "C-09");
        DawstarZmianaLokalizacjiPalActivity screen = openRestEntry(openRestMenu(), "DAWSTAR_ZLP");
        assertEquals(Const.MENU_TRANS_CODE_WMS_ZL_1, lastRequestCode);

        scan(field(screen, R.id.uiInputLokalizacjaPobrania), "A-01");
        scan(field(screen, R.id.uiInputPaleta), "PAL-9");
        scan(field(screen, R.id.uiInputLokalizacja), "B-02");
        waitFor(() -> "Przeniesiono".equals(toast()));
        // After a successful move the pickup field is cleared, ready for the next pallet.
        assertEquals("", field(screen, R.id.uiInputLokalizacjaPobrania).getText().toString());
        // The body is compared on the five listed keys. The scanned pickup location A-01 travels
        // as PARTIA, and REFNODOKUMENTU is sent as "0".
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"PALETANUMER\":\"PAL-9\",\"LOKALIZACJA\":\"B-02\",\"TRANSAKCJA\":\"ZL\",\"PARTIA\":\"A-01\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_ZL).get(0), "REFNODOKUMENTU", "PALETANUMER", "LOKALIZACJA", "TRANSAKCJA", "PARTIA"));

        scan(field(screen, R.id.uiInputLokalizacjaPobrania), "C-09");
        scan(field(screen, R.id.uiInputPaleta), "PAL-8");
        scan(field(screen, R.id.uiInputLokalizacja), "B-02");
        // The reply arrives asynchronously, so the test waits for the error before reading it.
        waitFor(() -> field(screen, R.id.uiInputLokalizacjaPobrania).getError() != null);
        assertEquals("Paleta nie stoi w tej lokalizacji", field(screen, R.id.uiInputLokalizacjaPobrania).getError().toString());
    }

    @Test
    public void soapTagOpensTheScreenInTheRestSession() throws Exception {
        server.query(Const.UID_WMS_ZAPISZDOK_ZL, "[{\"REFNODOKUMENTU\":\"ZL00003\",\"UWAGI\":\"Przeniesiono\",\"KONTROLKA\":\"\"}]");
        openRestMenu();
        givenUser();
        givenMenu(menuRow("DAWSTAR_ZLP", "TITLE", "ZL palety", "ZAPYTANIESQL", "ZL"));
        ((Spinner) loginScreen.findViewById(R.id.spinnerLicense)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        login(loginScreen, "d.jan", "haslo");
        MainActivity menu = nextScreen(loginScreen);
        // The menu list gets its adapter only once the menu has loaded after login, so entries
        // cannot be opened before that.
        waitFor(() -> menuList(menu).getExpandableListAdapter() != null);

        DawstarZmianaLokalizacjiPalActivity screen = openEntry(menu, "DAWSTAR_ZLP");
        // The toolbar title comes from the TITLE of the menu row, not from the REST menu.
        assertEquals("ZL palety", ((Toolbar) screen.findViewById(R.id.toolbar4)).getTitle().toString());
        scan(field(screen, R.id.uiInputLokalizacjaPobrania), "A-01");
        scan(field(screen, R.id.uiInputPaleta), "PAL-9");
        scan(field(screen, R.id.uiInputLokalizacja), "B-02");
        waitFor(() -> "Przeniesiono".equals(toast()));
        // The ZAPYTANIESQL of the login-path menu row reaches the save body in the same way as on
        // the REST path.
        assertEquals("ZL", sent(Const.UID_WMS_ZAPISZDOK_ZL).get(0).get("TRANSAKCJA").getAsString());
    }
}
