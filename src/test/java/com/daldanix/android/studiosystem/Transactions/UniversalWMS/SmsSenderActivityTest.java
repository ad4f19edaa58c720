/*
 * Tests the SMS gateway screen through its polling rounds. Each round fetches task rows with TASKS
 * and sends each task as a multipart SMS. The test then fires the recorded sent and delivery
 * PendingIntents by hand, which makes the screen write status updates back to _TASK. Advancing the
 * main looper by two minutes starts the next round. Stopping and restarting the server makes
 * rounds fail or delays a status write. Cases cover a normal send, failure statuses with saved
 * settings, a refused permission, and an update kept until the server is back.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import standin.StandIn;

/** The SMS gateway: reads the SMS tasks, sends them through the platform, marks them sent. */
public class SmsSenderActivityTest extends StandInTest {

    /**
     * This is the exact text each round is expected to send: up to ten tasks with STATUS 0 whose
     * PRX is SMS.
     */
    private static final String TASKS = "SELECT TOP(10) * FROM _task WHERE STATUS='0' AND PRX='SMS'";

    /** A phone with a telephony radio whose user allowed sending and reading SMS. */
    private static void grantSms() {
        // SmsManager is only usable here with the telephony messaging feature switched on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // the phone's SMS service, which SmsManager asks for the SIM to send from (one SIM, no picker)
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // Both permissions are granted before the screen starts, so it can go straight to fetching
        // tasks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS);
    }

    private static ShadowSmsManager sms() {
        // The shadow records the last plain and multipart sends together with their
        // PendingIntents.
        return shadowOf(SmsManager.getDefault());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void smsLoginSendsEachTaskAndMarksItSentAndDelivered() throws Exception {
        grantSms();
        // One unsent task: EMAIL holds the destination number and TRESC the message text.
        server.rows("_task", "[{\"ID_TASK\":\"41\",\"EMAIL\":\"500100200\",\"TRESC\":\"Zamówienie ZK/7 jest gotowe do odbioru.\",\"STATUS\":\"0\"}]");
        Activity loginScreen = startApp();
        login(loginScreen, "komputronik", "sms");
        SmsSenderActivity screen = nextScreen(loginScreen);
        // Logging in with this account leads straight to the SMS screen and turns on the
        // auto-login preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("PREFERENCES_AUTO_LOGIN", false));

        waitFor(() -> "Pobrane sms:1".equals(toast()));
        // The toast reports one task fetched, and the table's statements then hold only the TASKS
        // query.
        assertEquals(Arrays.asList(TASKS), server.statements("_task"));
        ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
        assertEquals("500100200", sent.getDestinationAddress());
        assertEquals(Arrays.asList("Zamówienie ZK/7 jest gotowe do odbioru."), sent.getParts());
        // The start time is shown as year-month-day hours:minutes:seconds.
        assertTrue(text(screen, R.id.startTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // A RESULT_OK sent intent makes the screen write STATUS 1 for task 41 and raise the sent
        // count to 1.
        sent.getSentIntents().get(0).send(Activity.RESULT_OK);
        waitFor(() -> server.statements("_TASK").size() == 2);
        assertEquals("UPDATE _TASK SET STATUS='1' WHERE ID_TASK='41'", server.statements("_TASK").get(1));
        assertEquals("1", text(screen, R.id.messageCount));
        // A RESULT_OK delivery intent writes STATUS 2.
        sent.getDeliveryIntents().get(0).send(Activity.RESULT_OK);
        waitFor(() -> server.statements("_TASK").size() == 3);
        assertEquals("UPDATE _TASK SET STATUS='2' WHERE ID_TASK='41'", server.statements("_TASK").get(2));
    }

    @Test
    public void failedSendingIsWrittenToTheTaskAndConnectionErrorsAreCounted() throws Exception {
        grantSms();
        givenMenu(menuRow("SEND_SMS"));
        // Here the screen is reached from a SEND_SMS menu entry, and the task answer is tied to
        // the parameters 0 and SMS.
        server.rows("_task", "[{\"ID_TASK\":\"42\",\"EMAIL\":\"500100201\",\"TRESC\":\"Test\",\"STATUS\":\"0\"}]", "0", "SMS");
        SmsSenderActivity screen = openEntry(openMenu("d."), "SEND_SMS");
        waitFor(() -> sms().getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
        // An error result is written as the text No service, a cancelled delivery as Canceled, and
        // the sent count stays empty.
        sent.getSentIntents().get(0).send(SmsManager.RESULT_ERROR_NO_SERVICE);
        waitFor(() -> server.statements("_TASK").contains("UPDATE _TASK SET STATUS='No service' WHERE ID_TASK='42'"));
        sent.getDeliveryIntents().get(0).send(Activity.RESULT_CANCELED);
        waitFor(() -> server.statements("_TASK").contains("UPDATE _TASK SET STATUS='Canceled' WHERE ID_TASK='42'"));
        assertEquals("", text(screen, R.id.messageCount));

        ((TextView) screen.findViewById(R.id.errorContactNumber)).setText("600700800");
        // Each button stores its field, and the address goes into the save_url preference.
        screen.findViewById(R.id.buttonZmienNumer).performClick();
        assertEquals("Numer kontaktowy został zapamiętany.", toast());
        ((TextView) screen.findViewById(R.id.serverAddress)).setText(server.url() + "App_Webservice/Inny.asmx");
        screen.findViewById(R.id.buttonZmienAdres).performClick();
        assertEquals("Adres serwera został zapamiętany.", toast());
        assertEquals(server.url() + "App_Webservice/Inny.asmx", PreferenceManager.getDefaultSharedPreferences(screen).getString("save_url", ""));
        // Destroying the screen and opening it again shows that the contact number is restored
        // from storage.
        lastController.pause().stop().destroy();

        SmsSenderActivity restarted = openEntry(openMenu("d."), "SEND_SMS");
        assertEquals("600700800", text(restarted, R.id.errorContactNumber));
        waitFor(() -> "Pobrane sms:1".equals(toast()));
        ((TextView) restarted.findViewById(R.id.errorContactNumber)).setText("600700900");
        restarted.findViewById(R.id.buttonZmienNumer).performClick();
        // With the server down, each two-minute step runs a round that fails. The error counter
        // rises by one per round, and the no-new-tasks toast is shown.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        for (int error = 1; error <= 15; error++) {
            int count = error;
            waitFor(() -> text(restarted, R.id.errorConnectionCount).equals(String.valueOf(count)));
            assertEquals("Brak nowych zleceń do realizacji.", toast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        }
        // Once fifteen failures have been counted, a plain SMS goes to the contact number saved
        // last, 600700900, and the counter is reset to 0.
        waitFor(() -> sms().getLastSentTextMessageParams() != null);
        assertEquals("600700900", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Wysyłka SMS niemożliwa - brak połączenia do serwera.", sms().getLastSentTextMessageParams().getText());
        waitFor(() -> text(restarted, R.id.errorConnectionCount).equals("0"));
    }

    @Test
    public void refusedSmsPermissionClosesTheScreen() throws Exception {
        // No permission is granted in this test, so the screen has to request SEND_SMS.
        server.rows("_task", "[]");
        Activity loginScreen = startApp();
        login(loginScreen, "komputronik", "sms");
        SmsSenderActivity screen = nextScreen(loginScreen);
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // A denied answer finishes the screen before any TASKS query is sent.
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        assertFalse(server.statements().contains(TASKS));
    }

    @Test
    public void statusTheServerMissedIsWrittenBeforeTheNextRound() throws Exception {
        grantSms();
        String task = "[{\"ID_TASK\":\"41\",\"EMAIL\":\"500100200\",\"TRESC\":\"Test\",\"STATUS\":\"0\"}]";
        server.rows("_task", task);
        Activity loginScreen = startApp();
        login(loginScreen, "komputronik", "sms");
        SmsSenderActivity screen = nextScreen(loginScreen);
        waitFor(() -> "Pobrane sms:1".equals(toast()));
        // The port is kept so the server can come back at the same address, and the sent intent is
        // fired while it is down.
        int port = server.port();
        server.stop();
        sms().getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(Activity.RESULT_OK);
        // The sent count rises even though the STATUS write cannot reach the server.
        waitFor(() -> "1".equals(text(screen, R.id.messageCount)));

        server = StandIn.start(port);
        server.rows("_task", task);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor(() -> server.statements().contains(TASKS));
        // In the next round the held STATUS 1 update is written before the TASKS query.
        assertEquals(Arrays.asList("UPDATE _TASK SET STATUS='1' WHERE ID_TASK='41'", TASKS), server.statements("_TASK"));
    }
}
