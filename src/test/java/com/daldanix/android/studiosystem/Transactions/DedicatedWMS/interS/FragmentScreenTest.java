package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.robolectric.shadows.ShadowDialog;

/** The interS / Nowa screens are fragments that the menu puts into MainActivity. */
public abstract class FragmentScreenTest extends StandInTest {

    /**
     * Set by openFragment; shown and the tests read it, so open a fragment first.
     */
    protected MainActivity menu;

    /** Logs in with the prefix, taps the menu entry and returns the fragment it put into MainActivity. */
    protected <T extends Fragment> T openFragment(String prefix, String tag, Class<T> type) throws Exception {
        givenMenu(menuRow(tag));
        menu = openMenu(prefix);
        clickEntry(menu, tag);
        return shown(type);
    }

    /** The fragment of that class now in the main container. */
    protected <T extends Fragment> T shown(Class<T> type) {
        // Commit pending transactions and drain the main looper, so the fragment is attached and
        // has its view. The cast fails if a fragment of another class sits in the container.
        menu.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(menu.getSupportFragmentManager().findFragmentById(R.id.activity_main));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the prompt of the latest dialog and presses its button. */
    protected static void answer(String text, int button) {
        // Fails unless the latest dialog is an AlertDialog carrying the text prompt.
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(text);
        press(button);
    }

    /** Presses a button of the latest dialog. */
    protected static void press(int button) {
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        // Idle the looper so the button's handlers have run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for the order, confirms its remarks and gives the completion zone (KPL screens); returns the zone dialog. */
    protected static Dialog chooseOrderAndZone(String order, String zone) {
        // Keep the prompt so the wait can tell when the remarks dialog has replaced it. That
        // dialog appears only after the order answer arrives.
        Dialog prompt = latestDialog();
        answer(order, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> latestDialog() != prompt);
        press(AlertDialog.BUTTON_POSITIVE);
        Dialog zoneDialog = latestDialog();
        answer(zone, AlertDialog.BUTTON_POSITIVE);
        return zoneDialog;
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    protected static CharSequence error(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getError();
    }

    /** Waits for a statement naming that object to reach the stand-in, then for the answer to show. */
    protected void waitForStatements(String object, int count) {
        // Counts every statement for that object so far, earlier ones included, so pass the
        // running total.
        waitFor(() -> server.statements(object).size() >= count);
    }

    /** The list dialog of the latest "Lokalizacje" / "Part" button: "header: left1 right1 left2 right2 left3 right3; ...". */
    protected static String shownList() {
        ExpandableListView list = latestDialog().findViewById(R.id.pozycjeNIezrealizowane);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            text.append(((SsListParent) adapter.getGroup(g)).getHeader()).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                SsListChild row = (SsListChild) adapter.getChild(g, c);
                // Six fields joined by spaces, then trimmed only at the ends. "A","B" and four
                // empty fields give "A B", while an empty middle field leaves a double space.
                text.append(' ').append(String.join(" ", row.getFieldLeft1(), row.getFieldRight1(), row.getFieldLeft2(),
                        row.getFieldRight2(), row.getFieldLeft3(), row.getFieldRight3()).trim()).append(';');
            }
        }
        return text.toString();
    }
}
