/*
 * Tests the breakdown-report entry against the local test server. open() registers the menu row
 * and the three list answers, opens the entry, and waits until a statement containing "Refno" has
 * been recorded. fillIn() then sets every list, picker and text field. takePhoto() registers a
 * camera activity and writes a JPEG into the file named by the capture intent before the result is
 * delivered. Each test checks the statements the server received and the toasts or snackbars
 * shown.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalUTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A breakdown report (STANDARD_AWARIA_DOPISZ) with a photo sent to the server. */
public class NoweZgloszenieTest extends StandInTest {

    /**
     * FileProvider keeps the folders it resolved in a static cache, while each Robolectric test has
     * folders of its own: the cache is emptied before and after these tests.
     */
    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        // getDeclaredField with setAccessible reaches the field whatever its access, and get(null)
        // works because the field is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Registers answers for the object, person and category lists, keyed by table name. Callers
     * get the screen only after it has sent its Refno statement, so later assertions don't race
     * the opening queries.
     */
    private NoweZgloszenie open() throws Exception {
        givenMenu(menuRow("STANDARD_AWARIA_DOPISZ"));
        server.rows("kmaso", "[{\"KOD\":\"501\",\"OPIS\":\"W-01 Wózek widłowy\"}]");
        server.rows("knkon", "[{\"KOD\":\"17\",\"OPIS\":\"Nowak Jan\"}]");
        server.rows("x_skorowidze", "[{\"KOD\":\"Mechaniczna\",\"OPIS\":\"Mechaniczna\"}]");
        NoweZgloszenie screen = openEntry(openMenu("d."), "STANDARD_AWARIA_DOPISZ");
        waitFor(() -> server.statements().contains("Refno"));
        return screen;
    }

    /** Picks the first entry of each list (the hint is entry 0), today's date and time, and types the texts. */
    private void fillIn(NoweZgloszenie screen) {
        // For each spinner, the test waits until the adapter exists and reports exactly one entry,
        // then selects position 1.
        for (int id : new int[]{R.id.spinnerObiekt, R.id.spinnerRodzaj, R.id.spinnerOsoba}) {
            Spinner spinner = screen.findViewById(id);
            waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 1);
            spinner.setSelection(1);
        }
        pickInDialog(screen, R.id.inputDataZdarzenia, "Data wystąpienia");
        pickInDialog(screen, R.id.inputGodzinaZdarzenia, "Godzina zdarzenia");
        ((TextView) screen.findViewById(R.id.inputOpis)).setText("Wyciek oleju");
        ((TextView) screen.findViewById(R.id.inputPrzyczyna)).setText("Pęknięty wąż");
        ((TextView) screen.findViewById(R.id.inputDzialania)).setText("Wymiana węża");
        // The click checks the box, which reaches the save statement as the last argument, 'true'.
        screen.findViewById(R.id.checkBoxZatrzymanie).performClick();
    }

    /** Taps the field, then OK in the picker it opens. */
    private static void pickInDialog(Activity screen, int field, String tag) {
        screen.findViewById(field).performClick();
        // The picker is added as a fragment, so pending transactions are executed first; otherwise
        // findFragmentByTag below could return null.
        screen.getFragmentManager().executePendingTransactions();
        // Runs the queued main-looper work so the picker's dialog is shown and has views to
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
        // OK accepts the picker's starting value, which is why the test can compare the field with
        // today's date.
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportWithAPhotoIsSaved() throws Exception {
        server.rows("sp_mobile_dpmms_awaria_dopisz", "[{\"STATUS\":\"OK\",\"KOMUNIKAT\":\"Zgłoszenie zostało zapisane.\"}]");
        NoweZgloszenie screen = open();
        // The object list query must carry the branch filter ODDZIAL ='ODD'.
        assertTrue(server.statements("kmaso").get(0).contains("ODDZIAL ='ODD'"));
        fillIn(screen);
        // Formats today's date as a four-digit year, month and day separated by dots, the form the
        // date field is expected to show.
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
        assertEquals(today, ((TextView) screen.findViewById(R.id.inputDataZdarzenia)).getText().toString());

        Intent photo = takePhoto(screen);
        // Delivering the capture intent back with RESULT_OK is what starts the upload. The
        // expected upload statement carries the Refno '1000001' twice, then the title.
        shadowOf(screen).receiveResult(photo, Activity.RESULT_OK, null);
        waitFor(() -> "Zdjęcie zostało przesłane na serwer.".equals(toast()));
        assertEquals("UploadImageWithInformationJSON '1000001','1000001','Nowe zgłoszenie'", server.statements("UploadImageWithInformationJSON").get(0));

        screen.findViewById(R.id.buttonZapisz).performClick();
        waitFor(screen::isFinishing);
        // The time is read back from the field rather than recomputed, so a minute passing during
        // the test can't break the comparison.
        String time = ((TextView) screen.findViewById(R.id.inputGodzinaZdarzenia)).getText().toString();
        // The arguments run: user, 'O1', Refno, date, time, object code 501, cause, description,
        // category, actions, person code 17, and the stoppage flag. Note that the cause text comes
        // before the description text.
        assertEquals("EXECUTE sp_mobile_dpmms_awaria_dopisz 'jan','O1','1000001','" + today + "','" + time
                + "','501','Pęknięty wąż','Wyciek oleju','Mechaniczna','Wymiana węża','17','true'", server.statements("sp_mobile_dpmms_awaria_dopisz").get(0));
        assertEquals("Zgłoszenie zostało zapisane.", toast());
    }

    /** Taps the photo button; the camera app writes a picture into the file behind the address it is given. */
    private static Intent takePhoto(Activity screen) throws Exception {
        // Camera permission is granted and a camera activity is registered with an
        // ACTION_IMAGE_CAPTURE filter in the DEFAULT category, so that the screen's implicit
        // capture intent resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        screen.findViewById(R.id.buttonFoto).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Does the camera's part: the picture is written under the screen's external Pictures
        // folder, named by the last segment of the EXTRA_OUTPUT address.
        try (OutputStream out = new FileOutputStream(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            // A 1600 by 1200 ARGB bitmap is compressed as a JPEG at quality 90.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo.intent;
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsStillSent() throws Exception {
        NoweZgloszenie screen = open();
        Intent photo = takePhoto(screen);
        // recreate() destroys the activity and builds a new one. The file check and the result
        // delivered to the new instance show that the photo address survives recreation.
        NoweZgloszenie recreated = (NoweZgloszenie) lastController.recreate().get();
        Uri output = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(recreated.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).exists());
        shadowOf(recreated).receiveResult(photo, Activity.RESULT_OK, null);
        waitFor(() -> "Zdjęcie zostało przesłane na serwer.".equals(toast()));
    }

    @Test
    public void timePickedInTheHourAfterMidnightShowsHourZero() throws Exception {
        NoweZgloszenie screen = open();
        // Hour 0, minute 5 must be shown with two-digit fields as "00:05".
        screen.onTimeSet(null, 0, 5, 0);
        assertEquals("00:05", ((TextView) screen.findViewById(R.id.inputGodzinaZdarzenia)).getText().toString());
    }

    @Test
    public void emptyListsAndAnIncompleteFormAreTold() throws Exception {
        givenMenu(menuRow("STANDARD_AWARIA_DOPISZ"));
        MainActivity menu = openMenu("d.");
        // each list's task is run in turn, so that each Snackbar is seen before the next replaces it
        List<Runnable> tasks = new ArrayList<>();
        // Every AsyncTask is held in the list instead of running, and the tasks are kept in the
        // order they were submitted.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        NoweZgloszenie screen = openEntry(menu, "STANDARD_AWARIA_DOPISZ");
        // No rows are registered for the lists here, so each list task ends empty and reports its
        // message. The texts follow the order the tasks were queued: objects, persons, categories.
        for (String text : new String[]{"Nie znaleziono obiektów.", "Nie znaleziono osób.", "Nie znaleziono skorowidza rozdzajów awarii."}) {
            tasks.remove(0).run();
            // Advancing the looper 300 ms lets the Snackbar be shown before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(Arrays.asList(text), snackbars(screen));
        }
        screen.findViewById(R.id.buttonZapisz).performClick();
        // Saving with nothing chosen only shows a toast.
        assertEquals("Uzupełnij formularz.", toast());
        // The remaining held tasks are run so that any late work has finished before checking that
        // no save statement was sent.
        tasks.forEach(Runnable::run);
        assertTrue(server.statements("sp_mobile_dpmms_awaria_dopisz").isEmpty());
    }

    @Test
    public void refusedSaveAndNoAnswerAreToldAndTheReportStaysOpen() throws Exception {
        // The save procedure answers with STATUS BLAD. Its KOMUNIKAT must be shown, and the screen
        // must not finish.
        server.rows("sp_mobile_dpmms_awaria_dopisz", "[{\"STATUS\":\"BLAD\",\"KOMUNIKAT\":\"Obiekt jest już zgłoszony.\"}]");
        NoweZgloszenie screen = open();
        fillIn(screen);

        screen.findViewById(R.id.buttonZapisz).performClick();
        waitFor(() -> "Obiekt jest już zgłoszony.".equals(toast()));
        assertFalse(screen.isFinishing());

        // With the server stopped, no answer comes back, and the screen shows its own retry
        // message instead.
        server.stop();
        screen.findViewById(R.id.buttonZapisz).performClick();
        waitFor(() -> "Błąd obebrania odpowiedzi, spróbuj ponownie.".equals(toast()));
        assertFalse(screen.isFinishing());
    }
}
