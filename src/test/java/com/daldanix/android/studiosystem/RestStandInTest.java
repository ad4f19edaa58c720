package com.daldanix.android.studiosystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.daldanix.android.studiosystem.Core.MainRestActivity;
import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestResponse;
import com.daldanix.android.studiosystem.Helpers.utilities.LicenseManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

import org.robolectric.RuntimeEnvironment;

/**
 * The REST side of the stand-in, reached behind the licence: a saved licence whose address is the
 * stand-in, the user jan / haslo, and the REST menu rows; the login goes through the launcher with
 * that licence selected.
 */
public abstract class RestStandInTest extends StandInTest {

    /**
     * Screens of earlier tests stay registered on the process-wide EventBus (they are never paused),
     * and would take this test's REST answers too; only this test's application stays subscribed.
     */
    @Before
    public void forgetEarlierSubscribers() throws Exception {
        // Reads EventBus's private subscriber map by reflection. If the EventBus in use has no
        // field by this name, every test here fails with NoSuchFieldException.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        // The keys are copied first because unregister removes entries from this same map while
        // the loop runs.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            if (subscriber != RuntimeEnvironment.getApplication()) EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * idUser and nriduser are JSON numbers here. nriduser 17 and mpk 500 equal NRIDODN and MPK in
     * StandInTest.USER, so "17" and "500" assertions hold under either login.
     */
    protected static final String REST_USER = "{\"idUser\":7,\"username\":\"jan\",\"imie\":\"Jan\",\"nazwisko\":\"Nowak\","
            + "\"magazyn\":\"MG1\",\"oddzial\":\"O1\",\"rolasys\":\"MAG\",\"nriduser\":17,\"mpk\":\"500\"}";

    /** Saves a licence as the licence server's answer would, pointing at the stand-in's REST paths. */
    protected void givenLicence() {
        RestResponse licence = new RestResponse();
        licence.licenseNumber = "L-1";
        licence.licenseDescription = "Magazyn centralny";
        // The trailing "api/" is part of the address: MainRestActivityTest expects the stored REST
        // address to be exactly this string.
        licence.applicationUrl = server.url() + "api/";
        new LicenseManager(RuntimeEnvironment.getApplication()).addLicense(licence);
        server.user("jan", "haslo", REST_USER);
    }

    /** REST menu rows; columns are name/value pairs that replace the defaults (ENABLED is a JSON boolean). */
    protected static String restRow(String tag, String... columns) {
        JsonObject row = new JsonObject();
        // These are name/value pairs, and the tag doubles as the title. Columns are added
        // afterwards and addProperty replaces a name already set, so a column overrides a default.
        // ENABLED is set last, so no column can turn it into a string.
        String[] defaults = {"GRUPA", "WMS", "TAG", tag, "TITLE", tag, "ICON", "ikona", "BUTTON", "MAGAZYN", "DESCRIPTION", "opis " + tag,
                "ZAPYTANIESQL", "", "WARUNEKWIDOCZNOSCI", ""};
        for (int i = 0; i < defaults.length; i += 2) row.addProperty(defaults[i], defaults[i + 1]);
        for (int i = 0; i < columns.length; i += 2) row.addProperty(columns[i], columns[i + 1]);
        row.addProperty("ENABLED", true);
        return row.toString();
    }

    protected void givenRestMenu(String... rows) {
        // All rows are answered as one JSON array for the menu uid. No rows gives "[]".
        server.query(Const.UID_MENU, "[" + String.join(",", rows) + "]");
    }

    /** The login screen that openRestMenu started, to go back to it. */
    protected Activity loginScreen;

    /** Starts the app, selects the saved licence, logs jan in and waits for the REST menu. */
    protected MainRestActivity openRestMenu() throws Exception {
        givenLicence();
        loginScreen = startApp();
        ((Spinner) loginScreen.findViewById(R.id.spinnerLicense)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        login(loginScreen, "jan", "haslo");
        MainRestActivity menu = nextScreen(loginScreen);
        // Waits for the list's adapter and not just the screen, so callers can read the entries
        // straight away.
        waitFor(() -> ((ListView) menu.findViewById(R.id.positionsList)).getAdapter() != null);
        return menu;
    }

    /** The request code the REST menu started its last screen with. */
    protected static int lastRequestCode;

    /** Taps the REST menu entry with the given tag, as a user taps it. */
    protected static void clickRestEntry(MainRestActivity menu, String tag) {
        ListView list = menu.findViewById(R.id.positionsList);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Tags are compared exactly, case included, and the first match wins. Without a match
            // the test fails instead of passing without a tap.
            if (((MainMenuItem) adapter.getItem(i)).getTAG().equals(tag)) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no REST menu entry " + tag);
    }

    /** Taps the REST menu entry with the given tag and starts the screen it opens. */
    protected <T extends Activity> T openRestEntry(MainRestActivity menu, String tag) {
        clickRestEntry(menu, tag);
        // Peeked rather than taken, so nextScreen still finds this intent and starts it.
        lastRequestCode = shadowOf(menu).peekNextStartedActivityForResult().requestCode;
        return nextScreen(menu);
    }

    /** The parameters of the query/select calls the app sent with that uid, oldest first. */
    protected List<JsonObject> sent(String uid) {
        List<JsonObject> result = new ArrayList<>();
        for (String request : server.requests()) {
            // A request reads "METHOD path body". In "POST /api/query/select {…}" the second space
            // is at 22, so the JSON starts at 23. A request with no second space gives -1 and is
            // skipped.
            int body = request.indexOf(' ', request.indexOf(' ') + 1);
            if (!request.contains("query/select") || body < 0) continue;
            JsonObject json = JsonParser.parseString(request.substring(body + 1)).getAsJsonObject();
            // The uid is compared ignoring case.
            if (uid.equalsIgnoreCase(json.get("uid").getAsString())) result.add(json.getAsJsonObject("parameters"));
        }
        return result;
    }

    /** Waits until the app has sent that many query/select calls with the uid, and gives the last one's parameters. */
    protected JsonObject sentLast(String uid, int count) {
        // Waits for at least count calls, so extra later calls don't fail the wait. The last call
        // sent is returned.
        waitFor(() -> sent(uid).size() >= count);
        List<JsonObject> all = sent(uid);
        return all.get(all.size() - 1);
    }

    /** The named parameters in that order, so a comparison shows every value sent (and only those). */
    protected static String sorted(JsonObject params, String... names) {
        JsonObject result = new JsonObject();
        for (String name : names) result.add(name, params.get(name));
        // A name that was not sent is added as JsonNull, and a sent name that is not listed is
        // left out. Either way the key sets differ and this fails, so the names given must be
        // exactly the ones sent.
        assertEquals(params.keySet(), result.keySet());
        return result.toString();
    }
}
