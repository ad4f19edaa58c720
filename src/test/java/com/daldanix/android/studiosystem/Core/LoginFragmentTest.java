package com.daldanix.android.studiosystem.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.Helpers.utilities.LicenseManager;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestResponse;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.Wrappers.RestResponseWrapper;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** SOAP login, remember me and auto-login, add and remove a licence. */
public class LoginFragmentTest extends RestStandInTest {

    /**
     * Waits until the screen has started an activity, then takes that intent off the queue so a
     * later call sees only the next one.
     */
    private static Intent started(Activity loginScreen) {
        waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
        return shadowOf(loginScreen).getNextStartedActivity();
    }

    /**
     * Read back because a finished login attempt clears the password field.
     */
    private static String password(Activity loginScreen) {
        return ((TextView) loginScreen.findViewById(R.id.login_input_password)).getText().toString();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void soapLoginByPrefixOpensTheMenuOfItsType() throws Exception {
        givenUser();
        String[][] cases = {{"d.", "ZAPYTANIE", "_USERS"}, {"pie.", "ZAPYTANIE", "droid_logowanie"}, {"doh.", "FUNKCJA", "SessionOnJson"}};
        for (String[] c : cases) {
            // A fresh app per case, so each login starts from the first screen.
            Activity loginScreen = startApp();
            login(loginScreen, c[0] + "jan", "haslo");
            Intent menu = started(loginScreen);
            assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
            assertEquals(c[1], menu.getStringExtra("BUILDTYPE"));
            // The credentials appear either as an argument list or in a WHERE clause, depending on
            // the object queried, so either form is accepted.
            assertTrue(server.statements(c[2]).get(0).contains("'jan','haslo'") || server.statements(c[2]).get(0).contains("USERNAME = 'jan' AND PRIVATE_PATH='haslo'"));
            assertEquals("", password(loginScreen));
            assertTrue(snackbars(loginScreen).contains(string(R.string.login_ok)));
        }

        // The prefix abc. is not one of the three above and leads to DrawerActivity instead of the
        // menu.
        Activity loginScreen = startApp();
        login(loginScreen, "abc.jan", "haslo");
        assertEquals(DrawerActivity.class.getName(), started(loginScreen).getComponent().getClassName());
    }

    @Test
    public void soapLoginErrorsShowTheirMessage() throws Exception {
        givenUser();
        // Adds a row for adam whose AKTYWNE value is false, to reach the inactive-user message.
        server.rows("_USERS", "[" + USER.replace("\"true\"", "\"false\"") + "]", "adam");

        Activity loginScreen = startApp();
        // A wrong password shows login_wrong, clears the field, and sets the same text as the
        // field's error.
        login(loginScreen, "d.jan", "zle");
        waitFor(() -> snackbars(loginScreen).contains(string(R.string.login_wrong)));
        assertEquals("", password(loginScreen));
        assertEquals(string(R.string.login_wrong), ((EditText) loginScreen.findViewById(R.id.login_input_password)).getError().toString());

        login(loginScreen, "d.adam", "x");
        waitFor(() -> snackbars(loginScreen).contains(string(R.string.login_unactive)));

        // no known prefix: the user is told, and the demo service is asked
        List<Runnable> held = new ArrayList<>();
        // Background work is held so the no-domain snackbar can be checked before the login
        // request runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        login(loginScreen, "jan", "haslo");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(snackbars(loginScreen).contains(string(R.string.uni_no_domain)));
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        held.forEach(Runnable::run);
        assertEquals(string(R.string.config_url_demo), preferences().getString("save_url", ""));
        assertEquals(MainActivity.class.getName(), started(loginScreen).getComponent().getClassName());

        // Empty credentials still send a query: this is the fourth _USERS statement, after the
        // wrong password, adam and the no-prefix login.
        login(loginScreen, "", "");
        waitFor(() -> server.statements("_USERS").size() == 4);
        waitFor(() -> "".equals(password(loginScreen)) && ((EditText) loginScreen.findViewById(R.id.login_input_password)).getError() != null);
        assertNull(shadowOf(loginScreen).getNextStartedActivity());

        // With the server down the login fails, shows the connection error, and copies more than
        // two characters of text to the clipboard.
        server.stop();
        login(loginScreen, "d.jan", "haslo");
        waitFor(() -> snackbars(loginScreen).contains(string(R.string.login_connection_error)));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().length() > 2);
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
    }

    @Test
    public void loginScreenLeftBeforeTheSoapAnswerClosesQuietly() throws Exception {
        givenUser();
        List<Runnable> held = new ArrayList<>();
        // Held so the login request starts only after the screen exists and the button has been
        // pressed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity loginScreen = startApp();
        login(loginScreen, "d.jan", "haslo");
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        // The request runs on the test thread, so its answer is posted to the main looper but not
        // yet delivered.
        held.forEach(Runnable::run);
        // the answer waits on the main looper while the user leaves
        lastController.pause().stop().destroy();
        // waitFor idles the looper, delivering the answer to the destroyed screen; the single
        // statement shows the request did run.
        waitFor(() -> server.statements("_USERS").size() == 1);
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
    }

    @Test
    public void screenOpenedAsAlreadyLoggedInOpensTheRestMenu() throws Exception {
        openRestMenu();
        ((LoginActivity) loginScreen).getSupportFragmentManager().beginTransaction()
                .replace(R.id.loginFrame, LoginFragment.newInstanceAsAlreadLoggedIn("dev", "1", "id")).commitNow();
        // commitNow above runs the fragment at once, and with the given session values it opens
        // the REST menu without a login.
        assertEquals(MainRestActivity.class.getName(), started(loginScreen).getComponent().getClassName());
    }

    @Test
    public void rememberedLoginLogsInAutomaticallyOnTheNextStart() throws Exception {
        givenUser();
        Activity first = startApp();
        ((CheckBox) first.findViewById(R.id.checkBox)).setChecked(true);
        login(first, "d.jan", "haslo");
        // Consumes the intent from the first start so the second start's intent is checked on its
        // own.
        started(first);
        assertEquals("haslo", preferences().getString("PREFERENCES_PASS", ""));

        Activity second = startApp();
        assertEquals(MainActivity.class.getName(), started(second).getComponent().getClassName());
        assertEquals(2, server.statements("_USERS").size());

        // unchecked: the password is forgotten and the next start waits for the user
        ((CheckBox) second.findViewById(R.id.checkBox)).setChecked(false);
        ((TextView) second.findViewById(R.id.login_input_password)).setText("haslo");
        // The button is pressed directly so the name already filled on the second screen is kept.
        second.findViewById(R.id.buttonLogin).performClick();
        started(second);
        // The defaults x and true make sure the keys were written, not merely missing.
        assertEquals("", preferences().getString("PREFERENCES_PASS", "x"));
        assertFalse(preferences().getBoolean("PREFERENCES_AUTO_LOGIN", true));
        Activity third = startApp();
        // The third start keeps the remembered name but shows the login form and starts nothing.
        assertEquals("d.jan", ((TextView) third.findViewById(R.id.login_input_name)).getText().toString());
        assertEquals(View.VISIBLE, third.findViewById(R.id.gridLayout).getVisibility());
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void rememberedLicenceLoginLogsInWithThatLicenceOnTheNextStart() throws Exception {
        givenLicence();
        Activity first = startApp();
        ((Spinner) first.findViewById(R.id.spinnerLicense)).setSelection(1);
        // Lets the spinner's selection listener run before the checkbox and the login.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) first.findViewById(R.id.checkBox)).setChecked(true);
        login(first, "jan", "haslo");
        assertEquals(MainRestActivity.class.getName(), started(first).getComponent().getClassName());

        Activity second = startApp();
        assertEquals(MainRestActivity.class.getName(), started(second).getComponent().getClassName());
        // The second start selects the remembered licence again and logs in over REST, sending no
        // _USERS statement.
        assertEquals(1, ((Spinner) second.findViewById(R.id.spinnerLicense)).getSelectedItemPosition());
        assertTrue(server.statements("_USERS").isEmpty());
    }

    /**
     * Public class and public method, as EventBus requires for its subscribers; it collects every
     * licence answer in arrival order.
     */
    public static class Licences {
        final List<RestResponseWrapper> answers = new ArrayList<>();

        @Subscribe
        public void onLicense(RestResponseWrapper answer) {
            answers.add(answer);
        }
    }

    @Test
    public void addingALicenceAsksTheLicenceServerWhichRefusesFromHere() throws Exception {
        Activity loginScreen = startApp();
        Spinner spinner = loginScreen.findViewById(R.id.spinnerLicense);
        // The last spinner entry opens the add-licence dialog, and the spinner then falls back to
        // position 0.
        spinner.setSelection(spinner.getAdapter().getCount() - 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, spinner.getSelectedItemPosition());

        Licences licences = new Licences();
        EventBus.getDefault().register(licences);
        try {
            ((EditText) dialog.findViewById(R.id.uiInputFiled)).setText("KLUCZ-1");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> !licences.answers.isEmpty());
        } finally {
            // Unregistered in finally so this subscriber does not outlive the test on the shared
            // default bus.
            EventBus.getDefault().unregister(licences);
        }
        assertEquals("REST_ERROR", licences.answers.get(0).error);
        assertEquals(0, new LicenseManager(loginScreen).getLicensesCount());
        // Nothing is saved after the REST_ERROR answer, and the spinner keeps only its two
        // entries.
        assertEquals(2, spinner.getAdapter().getCount());
    }

    @Test
    public void savedLicenceIsRemovedWithTheButtonAfterConfirmation() throws Exception {
        RestResponse licence = new RestResponse();
        licence.licenseNumber = "L-1";
        licence.licenseDescription = "Magazyn centralny";
        // The licence is saved before the app starts, so the spinner lists its description at
        // position 1.
        licence.applicationUrl = server.url() + "api/";
        new LicenseManager(RuntimeEnvironment.getApplication()).addLicense(licence);

        Activity loginScreen = startApp();
        Spinner spinner = loginScreen.findViewById(R.id.spinnerLicense);
        assertEquals("Magazyn centralny", spinner.getAdapter().getItem(1));
        View removeButton = loginScreen.findViewById(R.id.removeLicenseFab);
        // The remove button stays hidden until a saved licence is selected.
        assertEquals(View.GONE, removeButton.getVisibility());

        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, removeButton.getVisibility());
        removeButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the confirmation's work; afterwards the licence is gone, the spinner is back to two
        // entries, and the button is hidden again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, new LicenseManager(loginScreen).getLicensesCount());
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(View.GONE, removeButton.getVisibility());
    }
}
