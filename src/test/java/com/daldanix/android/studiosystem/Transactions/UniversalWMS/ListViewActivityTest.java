/*
 * Tests the generic SQL list fragment opened from the main menu. In LISTA, @LOK in both queries is
 * replaced by the scanned value. The query under WARUNEKWIDOCZNOSCI returns the group headers, and
 * the ZAPYTANIESQL query returns rows, which are placed under the group whose HEADER matches.
 * screen() checks that the fragment in the main container is a ListViewActivity and returns its
 * view, and row() flattens one child row into text for comparison.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The generic SQL list (BASE), a fragment in the main menu's activity. */
public class ListViewActivityTest extends StandInTest {

    private static final String LISTA = menuRow("BASE", "GOVIEW", "Stany", "ZAPYTANIETEKST", "Zeskanuj lokalizację",
            "ZAPYTANIECONNECTION", "@LOK", "ZAPYTANIESQL", "SELECT * FROM sf_stany('@LOK')",
            "WARUNEKWIDOCZNOSCI", "SELECT * FROM sf_stany_grupy('@LOK')");

    private static View screen(MainActivity menu) {
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.activity_main) instanceof ListViewActivity);
        return menu.getSupportFragmentManager().findFragmentById(R.id.activity_main).getView();
    }

    /**
     * The child view is built straight from the adapter with no view to reuse. Its six texts are
     * joined, each followed by '|', so empty fields show as adjacent bars, e.g. "ASO3|||7|||".
     */
    private static String row(ExpandableListView list, int group, int child) {
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.listLeft1, R.id.listLeft2, R.id.listLeft3, R.id.listRight1, R.id.listRight2, R.id.listRight3}) {
            text.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void scannedValueRunsTheEntrysQueriesAndGroupsTheRows() throws Exception {
        givenMenu(LISTA);
        server.rows("sf_stany_grupy", "[{\"HEADER\":\"Paleta P1\"},{\"HEADER\":\"Paleta P2\"}]", "A'1");
        server.rows("sf_stany", "[{\"HEADER\":\"Paleta P1\",\"LEFT1\":\"ASO1\",\"LEFT2\":\"Mąka\",\"LEFT3\":\"szt\",\"RIGHT1\":\"10\",\"RIGHT2\":\"B1\",\"RIGHT3\":\"2025-01-01\"},"
                + "{\"HEADER\":\"Paleta P2\",\"LEFT1\":\"ASO2\",\"RIGHT1\":\"5\"},{\"HEADER\":\"Paleta P2\",\"LEFT1\":\"ASO3\",\"RIGHT1\":\"7\"}]", "A'1");
        MainActivity menu = openMenu("d.");

        clickEntry(menu, "BASE");
        View screen = screen(menu);
        assertEquals("Zeskanuj lokalizację", ((TextView) screen.findViewById(R.id.simpleListView_description)).getText().toString());
        EditText input = screen.findViewById(R.id.simpleListView_input);
        ExpandableListView list = screen.findViewById(R.id.simpleExpandableList);
        scan(input, "A'1");
        waitFor(() -> list.getExpandableListAdapter() != null);

        // The quote in A'1 is doubled inside the SQL literal, giving 'A''1'.
        assertEquals("SELECT * FROM sf_stany_grupy('A''1')", server.statements("sf_stany_grupy").get(0));
        assertEquals("SELECT * FROM sf_stany('A''1')", server.statements("sf_stany").get(0));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Paleta P1", ((SsListParent) adapter.getGroup(0)).getHeader());
        // Both groups must be expanded once loaded, not just filled.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals("ASO1|Mąka|szt|10|B1|2025-01-01|", row(list, 0, 0));
        assertEquals("ASO3|||7|||", row(list, 1, 1));
        assertEquals(View.VISIBLE, list.getVisibility());
        // After a scan, the input is emptied and its hint names the previous value.
        assertEquals("Poprzednie: A'1", input.getHint().toString());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void listLeftBeforeItsAnswerCameIsClosedQuietly() throws Exception {
        givenMenu(LISTA);
        MainActivity menu = openMenu("d.");
        clickEntry(menu, "BASE");
        // The scan's task is held back, then the shared executor is restored so the back
        // navigation runs normally.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        scan(screen(menu).findViewById(R.id.simpleListView_input), "B2");
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        Fragment list = menu.getSupportFragmentManager().findFragmentById(R.id.activity_main);
        menu.onBackPressed();
        waitFor(() -> !list.isAdded());
        // The held task runs only after the fragment has been removed. The test expects this to
        // end quietly with the query still sent exactly once.
        held.forEach(Runnable::run);
        waitFor(() -> server.statements("sf_stany").size() == 1);
    }

    @Test
    public void unconfiguredEntryNoResultsAndNoConnectionAreTold() throws Exception {
        // An entry with only ZAPYTANIESQL is treated as not configured: a toast is shown and no
        // list fragment is opened.
        givenMenu(menuRow("BASE", "ZAPYTANIESQL", "X"));
        MainActivity unconfigured = openMenu("d.");
        clickEntry(unconfigured, "BASE");
        assertEquals(string(R.string.not_configured), toast());
        assertFalse(unconfigured.getSupportFragmentManager().findFragmentById(R.id.activity_main) instanceof ListViewActivity);

        server.reset();
        givenMenu(LISTA);
        // Group headers exist, but sf_stany has no rows, so the scan ends in "Brak wyników" with
        // the list left invisible.
        server.rows("sf_stany_grupy", "[{\"HEADER\":\"Paleta P1\"}]");
        MainActivity menu = openMenu("d.");
        clickEntry(menu, "BASE");
        View screen = screen(menu);
        EditText input = screen.findViewById(R.id.simpleListView_input);
        scan(input, "B2");
        waitFor(() -> "Brak wyników".equals(toast()));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.simpleExpandableList).getVisibility());

        // The recorded toasts are cleared before the next scan.
        ShadowToast.reset();
        server.stop();
        scan(input, "B3");
        // With the server stopped, the connection error string is shown and the list stays
        // invisible.
        waitFor(() -> string(R.string.login_connection_error).equals(toast()));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.simpleExpandableList).getVisibility());
    }
}
