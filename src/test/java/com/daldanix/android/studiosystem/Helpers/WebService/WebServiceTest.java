/*
 * Calls the SOAP login and menu methods and the REST token controller directly, without screens,
 * and checks their results against the server's recorded statements and requests. Login status is
 * 1 for an active user, 0 for an inactive one, -1 for a wrong password and -2 when the server
 * cannot be reached. A menu read returns its rows, an empty list for no rows, and null when the
 * server is down.
 */
package com.daldanix.android.studiosystem.Helpers.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.Utilities.LicenseUtilities;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.JWToken;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.NewTokenRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.RestApiClient;
import com.daldanix.android.studiosystem.StandInTest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/** The SOAP and REST clients against the stand-in, called as LoginFragment and MainMenuFragment call them. */
public class WebServiceTest extends StandInTest {

    /**
     * This row has no MPK column and spells AKTYWNE as "True", which the inactive copy below swaps
     * for "false".
     */
    static final String USER = "[{\"AKTYWNE\":\"True\",\"USERNAME\":\"jan\",\"IMIE\":\"Jan\",\"NAZWISKO\":\"Nowak\",\"MAGAZYN\":\"MG1\",\"MAIL\":\"jan@example.com\",\"ROLA\":\"Magazynier\",\"ODDZIAL\":\"O1\",\"ROLASYS\":\"MAG\",\"NRIDODN\":\"17\"}]";

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns only the status code of loginToSS; the user data it stores is read through
     * StudioUserData.
     */
    private int login(String user, String password, String type) {
        return WebService.loginToSS(user, password, "Terminal", "1.0", "id-1", app(), type).getMyStatus();
    }

    @Test
    public void loginStatusFollowsTheUsersRowForEachLoginType() {
        // Rows answer only the listed arguments, which is why jan with zle gets -1 below.
        server.rows("_USERS", USER, "jan", "haslo");
        server.rows("_USERS", USER.replace("True", "false"), "adam");
        server.rows("SessionOnJson", USER, "jan", "haslo");
        server.rows("droid_logowanie", USER, "jan", "haslo");

        assertEquals(1, login("jan", "haslo", "ZAPYTANIE"));
        assertEquals("MAG", StudioUserData.getuRolasys());
        assertEquals("17", StudioUserData.getuNridodn());
        // MPK falls back to "0" because the USER row has no MPK column.
        assertEquals("0", StudioUserData.getuMPK());
        // The password is compared with the PRIVATE_PATH column.
        assertTrue(server.statements("_USERS").get(0).contains("USERNAME = 'jan' AND PRIVATE_PATH='haslo'"));

        assertEquals(0, login("adam", "x", "ZAPYTANIE"));
        assertEquals(-1, login("jan", "zle", "ZAPYTANIE"));
        assertEquals(1, login("jan", "haslo", "WS"));
        assertEquals(-1, login("jan", "zle", "WS"));
        assertEquals(1, login("jan", "haslo", "PROCEDURA"));
        // The procedure gets user, password, terminal and version in that order; the check stops
        // before the last value.
        assertTrue(server.statements("droid_logowanie").get(0).startsWith("EXECUTE [dbo].[droid_logowanie] 'jan','haslo','Terminal','1.0','"));
        // a quote typed into the login can't end the SQL literal
        login("o'brien", "x", "ZAPYTANIE");
        // Index 3 is this call: jan, adam and jan/zle made _USERS statements 0 to 2, while the WS
        // and PROCEDURA logins used other objects.
        assertTrue(server.statements("_USERS").get(3).contains("USERNAME = 'o''brien'"));
    }

    @Test
    public void loginWithoutTheServerIsAConnectionError() {
        // The save_url setting points at port 1 on loopback, where the connection fails, so both
        // the query and the WS login report -2.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("save_url", "http://127.0.0.1:1/x.asmx").commit();
        assertEquals(-2, login("jan", "haslo", "ZAPYTANIE"));
        assertEquals(-2, login("jan", "haslo", "WS"));
    }

    @Test
    public void menuIsBuiltFromTheRowsOfEachBuildType() {
        server.rows("_USERS", USER, "jan");
        // Logging in first stores the role MAG that the _menu query filters on.
        login("jan", "haslo", "ZAPYTANIE");
        // This is the class's own three-argument menuRow; the third row, lacking every other
        // column, is left out, so each type yields 2 positions.
        String rows = "[" + menuRow("STANDARD_INW", "Inwentaryzacja", "Magazyn") + "," + menuRow("TEST", "Test", "Inne")
                + ",{\"TITLE\":\"bez kolumn\"}]";
        server.rows("_menu", rows);
        server.rows("droid_menu", rows, "jan");

        for (String type : new String[]{"ZAPYTANIE", "WS", "FUNKCJA"}) {
            ArrayList<BigMenuPosition> menu = WebService.getMenu(type);
            assertEquals(type, 2, menu.size());
            assertEquals("STANDARD_INW", menu.get(0).getFRAGMENT_TAG());
            assertEquals("Magazyn", menu.get(0).getButtonPrompt());
        }
        assertTrue(server.statements("_menu").get(0).contains("ROLA LIKE '%MAG%'"));
        assertEquals("SELECT * FROM [dbo].[droid_menu]('jan')", server.statements("droid_menu").get(0));

        // After reset the server answers with no rows and the menu is an empty list; once it is
        // stopped the read returns null.
        server.reset();
        assertEquals(0, WebService.getMenu("ZAPYTANIE").size());
        server.stop();
        assertNull(WebService.getMenu("ZAPYTANIE"));
    }

    static String menuRow(String tag, String title, String button) {
        return "{\"TITLE\":\"" + title + "\",\"ICON\":\"ikona\",\"TAG\":\"" + tag + "\",\"DESCRIPTION\":\"\",\"BUTTON\":\"" + button
                + "\",\"GRUPA\":\"G\",\"ENABLED\":\"true\",\"GOVIEW\":\"\",\"ZAPYTANIESQL\":\"\",\"WARUNEKWIDOCZNOSCI\":\"\",\"ZAPYTANIECONNECTION\":\"\",\"ZAPYTANIETEKST\":\"\"}";
    }

    /**
     * Collects every JWToken posted on the EventBus, in arrival order.
     */
    public static class Tokens {
        final List<JWToken> received = new ArrayList<>();

        @Subscribe
        public void onToken(JWToken token) {
            received.add(token);
        }
    }

    @Test
    public void tokenRequestPostsTheTokenOrTheReason() {
        server.user("jan", "haslo", "{\"username\":\"jan\"}");
        // The REST address is saved before reInitRestControllers, so the controllers are rebuilt
        // against this server.
        new LicenseUtilities(app()).setRestUri(server.url() + "api/");
        StudioSystemApp application = (StudioSystemApp) app();
        application.reInitRestControllers();
        Tokens tokens = new Tokens();
        EventBus.getDefault().register(tokens);
        try {
            application.getTokenController().getNewTokenPair(new NewTokenRequest("jan", "haslo"));
            waitFor(() -> tokens.received.size() == 1);
            JWToken token = tokens.received.get(0);
            assertNull(token.getErrorReason());
            assertNotNull(token.getRawToken());
            // A valid login gives a token with no error reason that lives 3600 seconds.
            assertEquals(3600, token.getSecondsToDie());
            assertTrue(server.requests().get(0).startsWith("POST /api/token {\"username\":\"jan\",\"password\":\"haslo\"}"));

            application.getTokenController().getNewTokenPair(new NewTokenRequest("jan", "zle"));
            waitFor(() -> tokens.received.size() == 2);
            // A wrong password still posts a JWToken, carrying the reason WRONG_DATA instead of a
            // token.
            assertEquals("WRONG_DATA", tokens.received.get(1).getErrorReason());
        } finally {
            // Unregistering in finally keeps this collector off the process-wide EventBus even
            // when an assertion fails.
            EventBus.getDefault().unregister(tokens);
        }
    }
}
