package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.robolectric.shadows.ShadowToast;

/** The CAT screens: log in with the cat. prefix and open the entry of the tag the menu rows carry. */
public abstract class CatTest extends StandInTest {

    /**
     * Gives the menu one row with the tag, logs in with the "cat." prefix and opens that entry.
     */
    protected <T extends Activity> T open(String tag) throws Exception {
        givenMenu(menuRow(tag));
        return openEntry(openMenu("cat."), tag);
    }

    /** The connection name of the SOAP call whose statement names the object. */
    protected String connectionOf(String object) {
        for (String request : server.requests()) {
            if (request.contains(object) && request.contains("<cConnectionString>")) {
                // 19 is the length of "<cConnectionString>"; the first request naming the object
                // wins.
                return request.substring(request.indexOf("<cConnectionString>") + 19, request.indexOf("</cConnectionString>"));
            }
        }
        throw new AssertionError("no call naming " + object);
    }

    /** The GET requests sent to the stand-in (the print and dispatch addresses the rows give). */
    protected boolean requested(String pathAndQuery) {
        // Only an exact match of path and query counts.
        return server.requests().contains("GET " + pathAndQuery);
    }

    protected static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    protected static void click(View button) {
        // Idling runs the work the click posted before the test looks at the screen.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The groups of the list dialog, as "header[left1/left2/left3/right1/right2/right3, ...]". */
    protected static String listed(Dialog dialog) {
        // For example "wszystkie[Filtr/IDX1/A-01//Ilość:/2, Pasek/IDX2/A-02//Ilość:/1]": groups
        // are separated by a space, children by a comma.
        ExpandableListAdapter adapter = ((ExpandableListView) dialog.findViewById(R.id.pozycjeNIezrealizowane)).getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            text.append(g == 0 ? "" : " ").append(((SsListParent) adapter.getGroup(g)).getHeader()).append('[');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                SsListChild child = (SsListChild) adapter.getChild(g, c);
                text.append(c == 0 ? "" : ", ").append(String.join("/", child.getFieldLeft1(), child.getFieldLeft2(), child.getFieldLeft3(),
                        child.getFieldRight1(), child.getFieldRight2(), child.getFieldRight3()));
            }
            text.append(']');
        }
        return text.toString();
    }
}
