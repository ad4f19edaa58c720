/*
 * Logs in through a saved licence against the REST API and drives the REST menu. It checks the
 * order of the token, userinfo and menu requests, the user data kept afterwards, the menu list and
 * its taps, and how the login and menu screens handle an empty user answer, a wrong password and a
 * menu that fails to load.
 */
package com.daldanix.android.studiosystem.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.Utilities.LicenseUtilities;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.PrzyjecieActivity;

import org.junit.Test;

/** REST login behind a saved licence, the REST menu. */
public class MainRestActivityTest extends RestStandInTest {

    @Test
    public void loginWithTheLicenceGetsATokenTheUserAndTheRestMenu() throws Exception {
        // One row has a screen and a ZAPYTANIESQL value to pass on; NIEZNANY has neither a screen
        // nor a TITLE beyond the one given.
        givenRestMenu(restRow("WMS_PZ_1", "TITLE", "Przyjęcie PZ", "ZAPYTANIESQL", "PZ"), restRow("NIEZNANY", "TITLE", "Inne"));
        MainRestActivity menu = openRestMenu();

        // The licence's applicationUrl becomes the REST base address.
        assertEquals(server.url() + "api/", new LicenseUtilities(menu).getRestUri());
        // The token request must come first and userinfo second, as request indices 0 and 1.
        assertTrue(server.requests().get(0).startsWith("POST /api/token {\"username\":\"jan\",\"password\":\"haslo\"}"));
        assertTrue(server.requests().get(1).startsWith("POST /api/users/userinfo"));
        // The menu query sends only an empty placeHolder parameter.
        assertEquals("{\"placeHolder\":\"\"}", sent(Const.UID_MENU).get(0).toString());
        assertEquals("MG1", StudioUserData.getuMagazyn());
        assertEquals("O1", StudioUserData.getuOddzial());

        ListView list = menu.findViewById(R.id.positionsList);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Both rows are listed, including the unknown one; it fails only when tapped.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Przyjęcie PZ", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.menuTitle)).getText().toString());

        PrzyjecieActivity screen = openRestEntry(menu, "WMS_PZ_1");
        // The request code the screen is started with is the constant for WMS_PZ_1.
        assertEquals(Const.MENU_TRANS_CODE_WMS_PZ_1, lastRequestCode);
        assertEquals("PZ", ((MainMenuItem) screen.getIntent().getSerializableExtra("MENU_ITEM")).getZAPYTANIESQL());

        clickRestEntry(menu, "NIEZNANY");
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(string(R.string.not_included), toast());
    }

    @Test
    public void anEmptyUserAnswerLeavesTheLoginUsable() throws Exception {
        givenLicence();
        // The userinfo answer is the text null.
        server.user("jan", "haslo", "null");
        Activity loginScreen = startApp();
        ((Spinner) loginScreen.findViewById(R.id.spinnerLicense)).setSelection(1);
        // Running the main looper lets the spinner's selection reach the login screen before the
        // login is typed.
        shadowOf(Looper.getMainLooper()).idle();
        login(loginScreen, "jan", "haslo");
        waitFor(() -> server.requests().stream().anyMatch(request -> request.startsWith("POST /api/users/userinfo")));
        // After the empty user answer the login button is enabled again, so the user can retry.
        assertTrue(loginScreen.findViewById(R.id.buttonLogin).isEnabled());
    }

    @Test
    public void wrongPasswordIsToldAndTheMenuErrorShowsTheMissingPanel() throws Exception {
        givenLicence();
        Activity loginScreen = startApp();
        ((Spinner) loginScreen.findViewById(R.id.spinnerLicense)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        login(loginScreen, "jan", "zle");
        // A rejected password shows the credentials snackbar, starts no screen and re-enables the
        // button.
        waitFor(() -> snackbars(loginScreen).contains(string(R.string.user_credentials_error_wrong_username_or_password)));
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
        assertTrue(((TextView) loginScreen.findViewById(R.id.buttonLogin)).isEnabled());

        login(loginScreen, "jan", "haslo");
        MainRestActivity menu = nextScreen(loginScreen);
        waitFor(() -> ((ListView) menu.findViewById(R.id.positionsList)).getAdapter() != null);
        // The server stops only after the menu has loaded once; stop then start of the screen
        // triggers a reload that fails.
        server.stop();
        lastController.stop().start();
        waitFor(() -> menu.findViewById(R.id.missingInfo).getVisibility() == View.VISIBLE);
        // On that failure the missingInfo panel shows and the aviMenu view is gone.
        assertEquals(View.GONE, menu.findViewById(R.id.aviMenu).getVisibility());
    }
}
