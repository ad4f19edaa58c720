package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the Wabar and Rofood screen tests share: opening a screen, its dialogs, picking, the toast an action shows. */
public abstract class WabarRofoodTest extends StandInTest {

    /**
     * Kept per test instance, so the login behind openMenu runs once even when a test opens
     * several screens.
     */
    private MainActivity menu;

    /** Opens the menu entry (logging in once; the columns as in menuRow) and starts its screen. */
    protected <T extends Activity> T open(String tag, String... columns) throws Exception {
        givenMenu(menuRow(tag, columns));
        if (menu == null) menu = openMenu("inters.");
        return openEntry(menu, tag);
    }

    /** Opens a picking screen and answers its order dialog with a number, or "" for the next order. */
    protected <T extends Activity> T openOrder(String tag, String number) throws Exception {
        T screen = open(tag);
        // The first dialog showing after the screen opens is the order number prompt.
        AlertDialog order = dialogAfter(null);
        // An empty number presses the negative button, which takes the next order without a
        // search.
        if (number.isEmpty()) press(order, AlertDialog.BUTTON_NEGATIVE);
        else answer(order, R.id.editTextDialogUserInput, number, AlertDialog.BUTTON_POSITIVE);
        return screen;
    }

    /** Checks the order's remarks and closes them. */
    protected static void confirmRemarks(String text) {
        // Any dialog now showing is taken as the remarks, even when the remarks are empty.
        AlertDialog remarks = dialogAfter(null);
        assertEquals(text, message(remarks));
        press(remarks, AlertDialog.BUTTON_POSITIVE);
    }

    /** Types the picking location and scans the EAN of a picking screen. */
    protected static void pick(Activity screen, String location, String ean) {
        ((TextView) screen.findViewById(R.id.wzzLokalizacjaEdit)).setText(location);
        scan(screen.findViewById(R.id.wzzEanEdit), ean);
    }

    /** The text of a picking screen's view. */
    protected static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses a button once it is enabled. */
    protected static void click(Activity screen, int id) {
        // Waits first, because screens keep buttons disabled while a call is still running.
        waitFor(() -> screen.findViewById(id).isEnabled());
        screen.findViewById(id).performClick();
    }

    /** Waits for a dialog other than the given one (null: any) to show, and returns it. */
    protected static AlertDialog dialogAfter(Dialog previous) {
        // Comparing with previous lets a caller wait for a new dialog after answering one.
        // isShowing skips dismissed dialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the dialog's input field and presses one of its buttons. */
    protected static void answer(AlertDialog dialog, int inputId, String text, int button) {
        ((TextView) dialog.findViewById(inputId)).setText(text);
        press(dialog, button);
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the action and waits for the toast it shows. */
    protected static String toastAfter(Runnable action) {
        // The count is taken before the action, so a toast shown earlier is never returned as its
        // result.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }
}
