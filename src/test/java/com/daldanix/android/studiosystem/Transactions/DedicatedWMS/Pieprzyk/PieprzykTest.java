package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.StandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pieprzyk screens: log in with pie., open the entry, and read what the screen shows. */
abstract class PieprzykTest extends StandInTest {

    /** A product as f_droid_asortyment and the order functions answer it: 12 pieces a pack, 30 days of shelf life. */
    static final String ASO = rows(row("NAZWAAS", "Pieprz czarny", "INDEKS", "PC-1", "NRIDASN", "77", "POJEMNOS", "30",
            "OPAK", "12", "CENASPRZ", "9.5", "OPAK_KOD", "KRT"));

    /**
     * This takes names and values in turns, and an odd count throws
     * ArrayIndexOutOfBoundsException. Values are inserted as they are, so they must contain no
     * quote or backslash. row("A","1","B","2") gives {"A":"1","B":"2"}.
     */
    static String row(String... nameValue) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < nameValue.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(nameValue[i]).append("\":\"").append(nameValue[i + 1]).append('"');
        }
        return json.append('}').toString();
    }

    /**
     * Passing no rows gives "[]".
     */
    static String rows(String... rows) {
        return "[" + String.join(",", rows) + "]";
    }

    /** Logs jan in with pie. and opens the menu entry with the tag. */
    <T extends Activity> T open(String tag) throws Exception {
        givenMenu(menuRow(tag));
        MainActivity menu = openMenu("pie.");
        return openEntry(menu, tag);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String error(View field) {
        CharSequence error = ((MaterialEditText) field).getError();
        return error == null ? null : error.toString();
    }

    /** Runs the action and waits for the toast it shows. */
    static String nextToast(Runnable action) {
        return nthToast(1, action);
    }

    /** Runs the action and waits for the n-th toast it shows. */
    static String nthToast(int n, Runnable action) {
        // This is counted before the action, so a toast shown earlier is not mistaken for this
        // one.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() >= shown + n);
        // This returns the latest toast, which is the n-th only if the action showed no more than
        // n.
        return toast();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }

    static void pressYes(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks a row of a list dialog. */
    static void pick(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // The position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitFor(() -> true);
    }

    static String day(int daysFromToday) {
        // The long literal keeps the product from overflowing int. day(0) is today in yyyy.MM.dd
        // form, the same form as "2030.01.31". Locale.ROOT keeps the digits ASCII.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
    }
}
