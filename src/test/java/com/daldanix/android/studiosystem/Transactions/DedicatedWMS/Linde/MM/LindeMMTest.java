/*
 * Exercises the MM issue and receipt screens. Each lists transfers for user jan and opens a form
 * for the chosen one. A save is allowed only when the item's beacon is the nearest one heard, or
 * when its barcode has been entered. Beacons are fed through ProximityManagerFactory, and the main
 * looper is idled so the screen reacts before each assertion. Location permission is either
 * granted before opening or answered through onRequestPermissionsResult with the code of the
 * screen's own request. A denial, like an empty list, closes the screen; a successful save also
 * closes it, while a refused one leaves it open.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.MM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.LindeTest;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.common.profile.StandInIBeaconDevice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** MM issue (LINDE_MM_WZ) and receipt (LINDE_MM_PZ) checked by the nearest beacon or the barcode. */
public class LindeMMTest extends LindeTest {

    /**
     * The first transfer has beacon bcn-1 and code K-1. The second carries the text "null" in both
     * fields, which the screen must treat as having neither.
     */
    private static final String WYDANIA = "[{\"NAZWA\":\"Wózek E20\",\"ODBIORCA\":\"Oddział Kraków\",\"REFNO\":\"R1\",\"BEACON\":\"bcn-1\",\"KOD\":\"K-1\"},"
            + "{\"NAZWA\":\"Maszt\",\"ODBIORCA\":\"Oddział Gdańsk\",\"REFNO\":\"R2\",\"BEACON\":\"null\",\"KOD\":\"null\"}]";

    @Before
    public void noBeaconsYet() {
        // Clears beacons left by an earlier test, so each test starts with none heard.
        ProximityManagerFactory.clearBeacons();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void beacon(String id, int rssi) {
        // Only the id and the rssi vary between calls. Idling lets the screen handle the new
        // reading before the caller asserts on it.
        ProximityManagerFactory.registerBeacon(new StandInIBeaconDevice(id, 1, 1, rssi, -59, 1.0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(ListView list, int position) {
        // Clicks the row through a view built by the adapter, then idles so the form the click
        // opens is shown before any assertion.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void itemIsIssuedWhenItsBeaconIsTheNearest() throws Exception {
        server.rows("linde_mm_wydania", WYDANIA);
        server.rows("linde_mm_zapisz_wz", "[{\"STATUS\":\"Successs\",\"UWAGI\":\"MM wydane\"}]");
        lindeMMWydanie screen = openLinde("LINDE_MM_WZ");
        grantLocation(); // from the screen's own request, on its first use
        // Answers the permission request the screen made on opening, reusing its request code, so
        // the list can load.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = screen.findViewById(R.id.listMM);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("SELECT * FROM [dbo].[linde_mm_wydania] ('jan')", server.statements("linde_mm_wydania").get(0));
        View row = list.getAdapter().getView(0, null, list);
        // Issue rows show NAZWA in text1 and ODBIORCA in text2.
        assertEquals("Wózek E20 / Oddział Kraków", text(row, android.R.id.text1) + " / " + text(row, android.R.id.text2));

        choose(list, 0);
        View decor = screen.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mainLayout).getVisibility());
        assertEquals("Wózek E20", text(decor, R.id.textNazwaAsortymentu));

        // another beacon is nearer: red, the wanted one is out of range
        beacon("bcn-9", -70);
        // bcn-9 at -70 is the only beacon heard, so the wanted bcn-1 is reported as too far away.
        assertEquals("bcn-1 Za daleko", text(decor, R.id.uiMMBeaconNazwa) + " " + text(decor, R.id.uiMMBeaconSignal));
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.uiMMBeaconSignal)).getCurrentTextColor());
        screen.findViewById(R.id.buttonMMWydaj).performClick();
        waitForToast("Najbliższy beacon nie odpowiada wymaganemu - zbliż się lub zeskanuj kod kreskowy.");
        // The refused issue never reaches the server.
        assertEquals(0, server.statements("linde_mm_zapisz_wz").size());

        // the wanted beacon comes nearest: green with its signal
        beacon("bcn-1", -55);
        // bcn-1 at -55 now beats bcn-9 at -70, so it is the nearest; the screen shows 45 for that
        // reading.
        assertEquals("bcn-1 45", text(decor, R.id.uiMMBeaconNazwa) + " " + text(decor, R.id.uiMMBeaconSignal));
        assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.uiMMBeaconSignal)).getCurrentTextColor());
        ((TextView) screen.findViewById(R.id.textLokPobrania)).setText("MAG-A1");
        screen.findViewById(R.id.buttonMMWydaj).performClick();
        waitForToast("MM wydane");
        // REFNO R1 and the typed pickup location are sent. No barcode was entered, so the beacon
        // alone allowed the issue.
        assertEquals("EXECUTE linde_mm_zapisz_wz 'R1','MAG-A1','jan'", server.statements("linde_mm_zapisz_wz").get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void itemWithoutCodeOrBeaconIsFlaggedAndRefusedIssueIsShown() throws Exception {
        // Granted before opening, so this test needs no permission answer.
        grantLocation();
        server.rows("linde_mm_wydania", WYDANIA);
        server.rows("linde_mm_zapisz_wz", "[{\"STATUS\":\"Error\",\"UWAGI\":\"Nieznana lokalizacja\"}]");
        lindeMMWydanie screen = openLinde("LINDE_MM_WZ");
        ListView list = screen.findViewById(R.id.listMM);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        choose(list, 1);
        // The second row's "null" beacon and code make it impossible to issue.
        waitForToast("Asortyment nie posiada kodu kreskowego ani beacona, nie można go wydać!");

        choose(list, 0);
        ((TextView) screen.findViewById(R.id.textKodKreskowy)).setText("K-1");
        ((TextView) screen.findViewById(R.id.textLokPobrania)).setText("XX");
        // No beacon is heard, but K-1 is the item's own code, so the issue still goes to the
        // server.
        screen.findViewById(R.id.buttonMMWydaj).performClick();
        waitForToast("Nieznana lokalizacja");
        assertEquals("EXECUTE linde_mm_zapisz_wz 'R1','XX','jan'", server.statements("linde_mm_zapisz_wz").get(0));
        // After the Error reply the button comes back enabled, and the screen stays open.
        waitFor(() -> screen.findViewById(R.id.buttonMMWydaj).isEnabled());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void itemIsReceivedByItsBarcode() throws Exception {
        server.rows("linde_mm_przyjecia", "[{\"NAZWA\":\"Bateria 48V\",\"NADAWCA\":\"Oddział Poznań\",\"REFNO\":\"R5\",\"BEACON\":\"bcn-5\",\"KOD\":\"K-5\"}]");
        server.rows("linde_mm_zapisz_pz", "[{\"STATUS\":\"Successs\",\"UWAGI\":\"MM przyjęte\"}]");
        lindeMMPrzyjecie screen = openLinde("LINDE_MM_PZ");
        grantLocation(); // from the screen's own request, on its first use
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = screen.findViewById(R.id.listMM);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("SELECT * FROM [dbo].[linde_mm_przyjecia] ('jan')", server.statements("linde_mm_przyjecia").get(0));
        // Receipt rows show NADAWCA where issue rows show ODBIORCA.
        assertEquals("Oddział Poznań", text(list.getAdapter().getView(0, null, list), android.R.id.text2));

        choose(list, 0);
        // A foreign beacon at -40 is nearest, so bcn-5 is too far away; the barcode K-5 typed next
        // is what lets the receipt through.
        beacon("bcn-7", -40);
        assertEquals("bcn-5 Za daleko", text(screen.getWindow().getDecorView(), R.id.uiMMBeaconNazwa) + " "
                + text(screen.getWindow().getDecorView(), R.id.uiMMBeaconSignal));
        ((TextView) screen.findViewById(R.id.textKodKreskowy)).setText("K-5");
        ((TextView) screen.findViewById(R.id.textLokPobrania)).setText("MAG-B2");
        screen.findViewById(R.id.buttonMMWydaj).performClick();
        waitForToast("MM przyjęte");
        assertEquals("EXECUTE linde_mm_zapisz_pz 'R5','MAG-B2','jan'", server.statements("linde_mm_zapisz_pz").get(0));
        // A successful receipt closes the screen, the same as a successful issue.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedLocationClosesTheScreenAndNoOrdersToo() throws Exception {
        server.rows("linde_mm_przyjecia", "[{\"NAZWA\":\"Bateria 48V\",\"NADAWCA\":\"Oddział Poznań\",\"REFNO\":\"R5\",\"BEACON\":\"bcn-5\",\"KOD\":\"K-5\"}]");
        // Both entries sit in one menu, so the second screen can be opened after the first one
        // closes.
        com.daldanix.android.studiosystem.Core.MainActivity menu = lindeMenu("LINDE_MM_PZ", "LINDE_MM_WZ");
        lindeMMPrzyjecie screen = openEntry(menu, "LINDE_MM_PZ");
        // The receipt screen asks for fine location as soon as it opens.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // A denial is expected to finish the screen at once, even though receipt rows exist.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());

        grantLocation();
        // No linde_mm_wydania rows were registered, so the issue list is empty and the screen
        // closes with the no-orders message.
        lindeMMWydanie issue = openEntry(menu, "LINDE_MM_WZ");
        waitForToast(string(R.string.uni_brak_zlecen));
        assertTrue(issue.isFinishing());
    }
}
