package com.daldanix.android.studiosystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Starts the server stand-in for each test, and goes
 * the user's way through the app: start, log in, open a menu entry, type and press ENTER.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static final String USER = "{\"AKTYWNE\":\"true\",\"USERNAME\":\"jan\",\"IMIE\":\"Jan\",\"NAZWISKO\":\"Nowak\",\"MAGAZYN\":\"MG1\","
            + "\"MAIL\":\"jan@example.com\",\"ROLA\":\"Magazynier\",\"ODDZIAL\":\"O1\",\"ROLASYS\":\"MAG\",\"NRIDODN\":\"17\",\"MPK\":\"500\"}";

    protected StandIn server;

    /** The controller of the screen that startApp or nextScreen started last, to pause and resume it. */
    protected static ActivityController<? extends Activity> lastController;

    private static final ExecutorService TASK_THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger unfinishedTasks = new AtomicInteger();

    /** Runs AsyncTasks one after another, as AsyncTask.execute does, on a thread whose unfinished tasks are counted. */
    protected static final Executor TASKS = task -> {
        unfinishedTasks.incrementAndGet();
        TASK_THREAD.execute(() -> {
            try {
                task.run();
            } finally {
                unfinishedTasks.decrementAndGet();
            }
        });
    };

    /** On the port that the SOAP address settings (config_url_*) name. */
    @Before
    public void startStandIn() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        server = StandIn.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.config_url_demo)).getPort());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("save_url", server.url() + "App_Webservice/StudioSystemWebService.asmx").commit();
    }

    /** The work the test started ends against this stand-in: none of it runs into the next test. */
    @After
    public void stopStandIn() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!backgroundWorkDone()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the test's background work did not end");
            Thread.sleep(10);
        }
        server.stop();
    }

    /**
     * No AsyncTask and no REST call is running or waiting (an answer is posted to the main looper before its
     * task counts as done; OkHttp names its thread after the URL while a call and its callback run).
     */
    private static boolean backgroundWorkDone() {
        if (unfinishedTasks.get() > 0) return false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) return false;
        }
        return true;
    }

    /**
     * Runs the main looper until the condition holds and the app has settled: no background work left and no
     * answer waiting on the main looper, so the screen has taken in the answer to the step just taken.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() && backgroundWorkDone() && shadowOf(Looper.getMainLooper()).isIdle()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The user jan / haslo, active, for every login type (query, web service method, procedure). */
    protected void givenUser() {
        for (String object : new String[]{"_USERS", "SessionOnJson", "droid_logowanie"}) {
            server.rows(object, "[" + USER + "]", "jan", "haslo");
        }
    }

    /** Menu rows for every menu build type. */
    protected void givenMenu(String... rows) {
        String json = "[" + String.join(",", rows) + "]";
        server.rows("_menu", json);
        server.rows("droid_menu", json);
    }

    /** A menu row; columns are name/value pairs that replace the defaults. */
    protected static String menuRow(String tag, String... columns) {
        String[] row = {"TITLE", tag, "ICON", "ikona", "TAG", tag, "DESCRIPTION", "", "BUTTON", "MAGAZYN", "GRUPA", "G",
                "ENABLED", "true", "GOVIEW", "", "ZAPYTANIESQL", "", "WARUNEKWIDOCZNOSCI", "", "ZAPYTANIECONNECTION", "",
                "ZAPYTANIETEKST", ""};
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < row.length; i += 2) {
            String value = row[i + 1];
            for (int j = 0; j < columns.length; j += 2) if (columns[j].equals(row[i])) value = columns[j + 1];
            json.append(i == 0 ? "" : ",").append('"').append(row[i]).append("\":\"").append(value).append('"');
        }
        return json.append('}').toString();
    }

    /** The application and the manifest's launcher activity, as the phone starts them. */
    protected static Activity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        lastController = Robolectric.buildActivity(launcher, launch).setup();
        return lastController.get();
    }

    /** Types the login and password and presses the login button. */
    protected static void login(Activity loginScreen, String user, String password) {
        ((TextView) loginScreen.findViewById(R.id.login_input_name)).setText(user);
        ((TextView) loginScreen.findViewById(R.id.login_input_password)).setText(password);
        loginScreen.findViewById(R.id.buttonLogin).performClick();
    }

    /** Waits for the activity that the given one starts next, and starts it as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextScreen(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            lastController = Robolectric.buildActivity(cls, intent).setup();
            return (T) lastController.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app, logs jan in with the given prefix and waits for the SOAP menu. */
    protected MainActivity openMenu(String prefix) throws Exception {
        givenUser();
        Activity loginScreen = startApp();
        login(loginScreen, prefix + "jan", "haslo");
        MainActivity menu = nextScreen(loginScreen);
        waitFor(() -> menuList(menu).getExpandableListAdapter() != null);
        return menu;
    }

    protected static ExpandableListView menuList(Activity menu) {
        return menu.findViewById(R.id.simpleExpandableList);
    }

    /** Clicks the menu entry with the given tag, as a user taps it. */
    protected static void clickEntry(MainActivity menu, String tag) {
        ExpandableListView list = menuList(menu);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((BigMenuPosition) adapter.getChild(g, c)).getFRAGMENT_TAG().equals(tag)) {
                    list.expandGroup(g);
                    View row = adapter.getChildView(g, c, false, null, list);
                    list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu entry " + tag);
    }

    /** Opens the screen of a menu entry: the activity it starts. */
    protected <T extends Activity> T openEntry(MainActivity menu, String tag) {
        clickEntry(menu, tag);
        return nextScreen(menu);
    }

    /** Types into a field and sends ENTER as the hardware scanner does. */
    protected static void scan(View field, String text) {
        // ENTER moves the focus by the views' places on the screen, so the screen is laid out first
        if (field.getRootView().isLayoutRequested()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        field.requestFocus();
        ((TextView) field).setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hardware scanner types the code key by key and ends it with ENTER. */
    protected static void typeKeys(TextView field, String code) {
        field.requestFocus();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The texts of the Snackbars shown in the activity, oldest first. */
    protected static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectSnackbars(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectSnackbars(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
