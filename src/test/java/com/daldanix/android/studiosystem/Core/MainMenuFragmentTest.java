/*
 * Drives the SOAP main menu through the screens. It covers grouping of rows by their BUTTON column
 * for each way the menu is loaded, which group stays open after a return, icons and taps on known
 * and unknown entries, the panel shown when the menu cannot be read, and mailing the day's log.
 */
package com.daldanix.android.studiosystem.Core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.MainMenuParent;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.TestActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The SOAP main menu, send logs. */
public class MainMenuFragmentTest extends StandInTest {

    /**
     * Renders each group as header, "+" if expanded or "-" if collapsed, then its child count,
     * joined by spaces; two expanded children under Magazyn give "Magazyn+2".
     */
    private static String headers(ExpandableListView list) {
        StringBuilder headers = new StringBuilder();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            headers.append(((MainMenuParent) adapter.getGroup(g)).getHeader()).append(list.isGroupExpanded(g) ? "+" : "-")
                    .append(adapter.getChildrenCount(g)).append(' ');
        }
        return headers.toString().trim();
    }

    @Test
    public void menuOfEachBuildTypeIsGroupedByButtonPrompt() throws Exception {
        // The two Magazyn rows are not adjacent, yet they end up in one group, so grouping follows
        // BUTTON and not row order.
        givenMenu(menuRow("STANDARD_INW", "BUTTON", "Magazyn"), menuRow("TEST", "BUTTON", "Inne"), menuRow("BASE", "BUTTON", "Magazyn"));

        MainActivity query = openMenu("d.");
        // INNE+1 is a group that appears beyond the returned rows, whose buttons are only Magazyn
        // and Inne.
        assertEquals("Magazyn+2 Inne+1 INNE+1", headers(menuList(query)));
        assertTrue(server.statements("_menu").get(0).contains("ROLA LIKE '%MAG%'"));

        // The "linde." login prefix makes the menu come from the droid_menu function with ORDER BY
        // KOLEJNOSC, while "d." queried _menu filtered by the user's role.
        MainActivity function = openMenu("linde.");
        assertEquals("Magazyn+2 Inne+1 INNE+1", headers(menuList(function)));
        assertEquals("SELECT * FROM [dbo].[droid_menu]('jan') ORDER BY KOLEJNOSC", server.statements("droid_menu").get(0));

        // The BUILDTYPE extra WS starts the menu directly; its droid_menu call is the second one
        // recorded, index 1, and has no ORDER BY.
        MainActivity webService = (MainActivity) Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("BUILDTYPE", "WS")).setup().get();
        waitFor(() -> menuList(webService).getExpandableListAdapter() != null);
        assertEquals("Magazyn+2 Inne+1 INNE+1", headers(menuList(webService)));
        assertEquals("SELECT * FROM [dbo].[droid_menu]('jan')", server.statements("droid_menu").get(1));
    }

    /**
     * With four groups plus INNE, every group starts collapsed.
     */
    @Test
    public void withMoreThanThreeGroupsOnlyTheLastUsedOneIsOpen() throws Exception {
        givenMenu(menuRow("A1", "BUTTON", "A"), menuRow("TEST", "BUTTON", "B"), menuRow("C1", "BUTTON", "C"), menuRow("D1", "BUTTON", "D"));
        MainActivity menu = openMenu("d.");
        ActivityController<? extends Activity> menuController = lastController;
        assertEquals("A-1 B-1 C-1 D-1 INNE-1", headers(menuList(menu)));

        menuList(menu).expandGroup(1);
        assertEquals(TestActivity.class, openEntry(menu, "TEST").getClass());
        // Running the menu through stop and restart makes it load again; the second _menu
        // statement awaited below proves the reload happened.
        menuController.pause().stop().restart().start().resume();
        waitFor(() -> server.statements("_menu").size() == 2);
        // After the reload only B, the group of the last opened entry, is expanded.
        waitFor(() -> headers(menuList(menu)).equals("A-1 B+1 C-1 D-1 INNE-1"));
    }

    @Test
    public void entryStartsItsScreenAndUnknownTagsAreToldApart() throws Exception {
        // An ICON name that resolves gets a drawable; a name that does not leaves the image empty
        // instead of failing.
        givenMenu(menuRow("TEST", "ICON", "ikona_ostrzezenie"), menuRow("NIEZNANY", "ICON", "brak_takiej_ikony"));
        MainActivity menu = openMenu("d.");

        ExpandableListView list = menuList(menu);
        ImageView known = list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.menuIconView);
        ImageView unknown = list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.menuIconView);
        assertNotNull(known.getDrawable());
        assertNull(unknown.getDrawable());

        // A tag with no screen shows the not_included toast and starts nothing.
        clickEntry(menu, "NIEZNANY");
        assertEquals(string(R.string.not_included), toast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        clickEntry(menu, "TEST");
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        // The started screen receives the tapped row as MENU_ITEM, so it can read its own tag.
        assertEquals("TEST", ((BigMenuPosition) started.getSerializableExtra("MENU_ITEM")).getFRAGMENT_TAG());
    }

    @Test
    public void menuThatCantBeReadShowsTheMissingInformationPanel() throws Exception {
        givenUser();
        Activity loginScreen = startApp();
        login(loginScreen, "d.jan", "haslo");
        // Waiting for the start intent means the login itself succeeded before the server is
        // stopped.
        waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
        server.stop();
        // The menu screen is built only after the server is down, so its menu load fails: the
        // missingInfo panel shows and no adapter is set.
        MainActivity menu = nextScreen(loginScreen);
        waitFor(() -> menu.findViewById(R.id.missingInfo).getVisibility() == View.VISIBLE);
        assertNull(menuList(menu).getExpandableListAdapter());
    }

    @Test
    public void sendLogsMailsTodaysLogFile() throws Exception {
        givenMenu(menuRow("TEST"));
        MainActivity menu = openMenu("d.");
        // A known line is written to the log so the mailed attachment can be checked for it.
        com.daldanix.android.studiosystem.Helpers.Log.AddLog("wpis testowy");

        clickEntry(menu, "SEND_LOG");
        // The chooser is started from the application context, so it is looked for on the
        // application's shadow and not the activity's.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"logs@vendor.example", "support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("StudioSystemAndroid - Logi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        File log = com.daldanix.android.studiosystem.Helpers.Log.GetPathToFile();
        assertTrue(attachment.toString().endsWith(log.getName()));
        // The mail must carry the read-URI flag so the receiving app can open the attachment URI.
        assertFalse((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == 0);
        // The attached file is a copy in the cache directory under mail/, and that copy must hold
        // the logged line.
        File attached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mail/" + log.getName());
        assertTrue(new String(java.nio.file.Files.readAllBytes(attached.toPath())).contains("wpis testowy"));
    }
}
