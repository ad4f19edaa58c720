package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.StandInTest;

import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** Linde screens: log in with linde. (FUNKCJA menu) and open the entry with the given tag. */
public abstract class LindeTest extends StandInTest {

    /**
     * Builds a menu holding only this tag and opens that entry.
     */
    protected <T extends Activity> T openLinde(String tag) throws Exception {
        return openEntry(lindeMenu(tag), tag);
    }

    /** Logs in with linde. to a menu holding entries with these tags. */
    protected MainActivity lindeMenu(String... tags) throws Exception {
        String[] rows = new String[tags.length];
        // One menu row per tag, in the order given.
        for (int i = 0; i < tags.length; i++) rows[i] = menuRow(tags[i]);
        givenMenu(rows);
        return openMenu("linde.");
    }

    /** Picks a spinner row as a user does (raw position: with a hint, the hint is row 0). */
    protected static void pick(AdapterView<?> spinner, int position) {
        spinner.setSelection(position);
        // The selection listener runs through the main looper, so the looper is drained before the
        // test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast with this text has been shown. */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Waits until the stand-in has received this many statements naming the object. */
    protected List<String> waitForStatements(String object, int count) {
        // The wait is for at least count, not exactly count. Later statements may already be
        // there, and the whole list is returned.
        waitFor(() -> server.statements(object).size() >= count);
        return server.statements(object);
    }

    /** Hands a camera scan back to the screen that started the scanner, with the field the user tapped focused. */
    protected static void cameraScan(Activity activity, android.view.View field, String code) {
        // Focus is set before the result arrives, because the tapped field decides where the code
        // lands.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field); // Robolectric answers getCurrentFocus from its shadow
        // Takes the scanner intent the screen started, so the result answers that request.
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("CODE", code));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
