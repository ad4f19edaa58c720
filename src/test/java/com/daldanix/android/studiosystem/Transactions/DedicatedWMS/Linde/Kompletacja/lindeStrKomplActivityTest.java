/*
 * Drives the STR completion flow under Robolectric, from the launcher menu through the order list
 * and the kits list into lindeStrKomplActivity and its bottom-bar tabs. Each test first gives
 * server.rows the answers for each query name and argument list, then opens the screens that ask
 * for them, and finally asserts the exact SQL text that server.statements recorded. kitsOfOrder
 * returns the kits list activity, and openKit starts each kit from it, so the kits list stays the
 * source of every next screen. Taps and tab changes idle the main looper, and waitFor polls for
 * results that arrive later.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Core.SimpleQRScaner;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.common.profile.StandInIBeaconDevice;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.roughike.bottombar.BottomBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** STR completion: order list, kits, the kit's tabs with beacon and scans, summary save. */
public class lindeStrKomplActivityTest extends StandInTest {

    /**
     * The tests after this one rely on the exact substring "UWAGI_MAG":"" here, because the MM
     * test swaps it for remarks text with String.replace, which silently does nothing if the text
     * differs.
     */
    private static final String ORDER = "{\"NRDOKUMENTU\":\"ZLK/7\",\"DDOWOD\":\"2024-05-06 10:00:00\",\"PRIORYTET\":\"01\",\"ODPOWIEDZIALNY\":\"jan\",\"UWAGI_MAG\":\"\"}";
    /**
     * One forklift row for kit Z100. PALETAKOD bcn1 is the beacon id registered in the first test,
     * REFNO_POZYCJA P1 shows up in the saved statements, and SERIA SN1 appears in the serial
     * field.
     */
    private static final String FORKLIFT = "[{\"NRDOKUMENTU\":\"ZLK/7\",\"SKROCO\":\"Klient SA\",\"NAZWA2\":\"E20\",\"SERIA\":\"SN1\","
            + "\"MAGAZYN\":\"MG1\",\"UWAGI\":\"\",\"PALETAKOD\":\"bcn1\",\"REFNO_POZYCJA\":\"P1\",\"REFNO\":\"900.1\"}]";

    /**
     * Each test starts with location granted and no beacons in range. A test that needs the
     * permission denied must deny it itself.
     */
    @Before
    public void locationAndNoBeacons() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ProximityManagerFactory.clearBeacons();
    }

    /**
     * Builds one unfinished kit row (UKONCZONE 0) for the given order number. The tests use TYP W
     * for a kit that gets a forklift tab and B for one with component tabs only, as the tab titles
     * they assert show.
     */
    private static String kit(String zlecenie, String typ) {
        return "{\"NAZWA\":\"Zestaw " + zlecenie + "\",\"OPIS\":\"opis\",\"UKONCZONE\":\"0\",\"CZESCIOWE\":\"\",\"TYP\":\"" + typ + "\",\"ZLECENIE\":\"" + zlecenie + "\"}";
    }

    /** Components of a kit: one battery P2, one charger P3, one tool P4 (or none of them). */
    private void givenComponents(String zlecenie, boolean any) {
        // With any false, all three component queries answer with empty arrays, so their tab
        // titles show no count, e.g. "Baterie" rather than "Baterie (1)".
        server.rows("linde_pobierz_baterie_str_kpl", any ? "[{\"TYP\":\"48V\",\"POJEMNOSC\":\"500\",\"SERIA\":\"B1\",\"PRODUCENT\":\"Hoppecke\",\"REFNO_POZYCJA\":\"P2\"}]" : "[]", zlecenie);
        server.rows("linde_pobierz_prostowniki_str_kpl", any ? "[{\"MODEL\":\"Titan\",\"NAPIECIE\":\"48\",\"NATEZENIE\":\"80\",\"REFNO_POZYCJA\":\"P3\",\"SERIA\":\"C1\"}]" : "[]", zlecenie);
        server.rows("linde_pobierz_osprzet_str_kpl", any ? "[{\"TYP\":\"Widły\",\"PRODUCENT\":\"Kaup\",\"ROZMIAR\":\"1200\",\"REFNO_POZYCJA\":\"P4\",\"SERIA\":\"T1\"}]" : "[]", zlecenie);
    }

    /** From the launcher to the kits list of order ZLK/7, which lists the given kits. */
    private Activity kitsOfOrder(String... kits) throws Exception {
        givenMenu(menuRow("LINDE_STR_K"));
        // The order list is queried with the user jan, and the kits list with the order number
        // ZLK/7 from the ORDER row.
        server.rows("linde_str_zlecenia", "[" + ORDER + "]", "jan");
        server.rows("linde_str_zlecenie_pozycje", "[" + String.join(",", kits) + "]", "ZLK/7");
        MainActivity menu = openMenu("linde.");
        Activity orders = openEntry(menu, "LINDE_STR_K");
        ListView orderList = orders.findViewById(R.id.lindeStrTaskList);
        // The list fills in later, so the tap waits for the one order row to exist.
        waitFor(() -> orderList.getAdapter() != null && orderList.getAdapter().getCount() == 1);
        clickRow(orderList, 0);
        Activity kitsList = nextScreen(orders);
        // Moving to the kits list finishes the order list, so Back from the kits list does not
        // return to it.
        assertTrue(orders.isFinishing());
        ListView kitList = kitsList.findViewById(R.id.lindeStrTaskList);
        // Waits until the kits list holds exactly as many rows as kits were passed in, which lets
        // callers tap any given position.
        waitFor(() -> kitList.getAdapter() != null && kitList.getAdapter().getCount() == kits.length);
        return kitsList;
    }

    /** Taps a kit on the kits list and waits for its tabs. */
    private static lindeStrKomplActivity openKit(Activity kitsList, int position) {
        clickRow(kitsList.findViewById(R.id.lindeStrTaskList), position);
        lindeStrKomplActivity kit = nextScreen(kitsList);
        // The kit screen shows its bottom bar once its data has loaded. Tabs read before that
        // would be incomplete.
        waitFor(() -> kit.findViewById(R.id.bottomBar).getVisibility() == View.VISIBLE);
        return kit;
    }

    private static void clickRow(ListView list, int position) {
        // Builds a fresh row view for the tap and passes the position as the row id as well.
        // Idling the main looper runs the work the click posts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BottomBar bar(Activity kit) {
        return kit.findViewById(R.id.bottomBar);
    }

    private static void tab(Activity kit, int position) {
        bar(kit).selectTabAtPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tabs(Activity kit) {
        StringBuilder titles = new StringBuilder();
        // Joins every tab title with ", ". A count in parentheses appears only for kinds that
        // returned rows, e.g. "Wózek (1), Baterie (1), Prostowniki, Osprzęt, Podsumowanie".
        for (int i = 0; i < bar(kit).getChildCount(); i++) titles.append(i == 0 ? "" : ", ").append(bar(kit).getTabAtPosition(i).getText());
        return titles.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void kitIsCompletedWithBeaconAndScanAndSaved() throws Exception {
        Activity kitsList = kitsOfOrder(kit("Z100", "W"));
        assertEquals("SELECT  * FROM [dbo].[linde_str_zlecenia] ('jan')", server.statements("linde_str_zlecenia").get(0));
        // One forklift and one battery P2. The check for P2 with code BAT-1 answers OK, and any
        // history lookup answers Success, so the save succeeds.
        server.rows("linde_pobierz_wozek_str_kpl", FORKLIFT, "Z100");
        server.rows("linde_pobierz_baterie_str_kpl", "[{\"TYP\":\"48V\",\"POJEMNOSC\":\"500\",\"SERIA\":\"B1\",\"PRODUCENT\":\"Hoppecke\",\"REFNO_POZYCJA\":\"P2\"}]", "Z100");
        server.rows("linde_dpzle_poz_sprawdz", "[{\"STATUS\":\"OK\"}]", "P2", "BAT-1");
        server.rows("_HISTORIA", "[{\"TYTUL\":\"Success\",\"UWAGI\":\"\"}]");

        // location is granted from the kit screen's own request, on its first use
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is denied while the kit opens, so the screen has to ask for it. The answer is
        // then fed back with the request code the screen itself used.
        lindeStrKomplActivity kit = openKit(kitsList, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        kit.onRequestPermissionsResult(shadowOf(kit).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("SELECT TOP(1) * FROM [dbo].[linde_pobierz_wozek_str_kpl] ('Z100')", server.statements("linde_pobierz_wozek_str_kpl").get(0));
        assertEquals("Wózek (1), Baterie (1), Prostowniki, Osprzęt, Podsumowanie", tabs(kit));
        assertEquals("E20", text(kit, R.id.uiStrKomplModel));
        // Before any beacon is registered, the signal field shows "Za daleko".
        assertEquals("Za daleko", text(kit, R.id.uiStrKomplBeaconSignal));

        tab(kit, 1);
        // On the battery tab the code field is looked up by id 0. The code is stored in the kit's
        // first battery entry only after the check answers.
        scan(kit.findViewById(0), "BAT-1");
        waitFor(() -> "BAT-1".equals(kit.batteriesList.get(0).getBarecode()));
        assertEquals("EXEC  [dbo].[linde_dpzle_poz_sprawdz] 'P2','BAT-1'", server.statements("linde_dpzle_poz_sprawdz").get(0));

        // back on the forklift tab the forklift's beacon comes into range
        tab(kit, 0);
        // The beacon id bcn1 equals the forklift's PALETAKOD, so seeing it sets forkliftChecked
        // and replaces "Za daleko" with a number.
        ProximityManagerFactory.registerBeacon(new StandInIBeaconDevice("bcn1", 1, 2, -60, -59, 1.0));
        waitFor(() -> kit.forkliftChecked);
        assertEquals("40.00", text(kit, R.id.uiStrKomplBeaconSignal));

        tab(kit, 4);
        ((TextView) kit.findViewById(R.id.uiStrKomplLokOdkl)).setText("ODK-1");
        kit.findViewById(R.id.uiStrKomplZapisz).performClick();
        waitFor(kit::isFinishing);
        assertEquals("Kompletacja zapisana poprawnie.", toast());
        List<String> saved = server.statements("linde_dpzle_kompletacja");
        // One save statement goes out per item, both with location ODK-1 and user jan. The battery
        // carries BAT-1, and the forklift P1 carries an empty code because none was scanned. Only
        // prefixes are compared, so the rest of each statement is left open.
        assertEquals(2, saved.size());
        assertTrue(saved.toString(), saved.stream().anyMatch(s -> s.startsWith("EXEC [dbo].[linde_dpzle_kompletacja] 'P2','BAT-1','ODK-1','jan','")));
        assertTrue(saved.toString(), saved.stream().anyMatch(s -> s.startsWith("EXEC [dbo].[linde_dpzle_kompletacja] 'P1','','ODK-1','jan','")));
        // After a successful save the screen starts itself again for the same kit, Z100.
        Intent again = shadowOf(kit).getNextStartedActivity();
        assertEquals(lindeStrKomplActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("Z100", again.getStringExtra("ZLECENIE"));
    }

    @Test
    public void mmOrderRemarksAreShownFirstAndAnOrderWithoutKitsCloses() throws Exception {
        givenMenu(menuRow("LINDE_STR_K_MM"));
        // The MM entry reads linde_str_zlecenia_mm instead of linde_str_zlecenia, and here the
        // order carries warehouse remarks.
        server.rows("linde_str_zlecenia_mm", "[" + ORDER.replace("\"UWAGI_MAG\":\"\"", "\"UWAGI_MAG\":\"Dzwonić przed wydaniem\"") + "]", "jan");
        MainActivity menu = openMenu("linde.");
        Activity orders = openEntry(menu, "LINDE_STR_K_MM");
        ListView orderList = orders.findViewById(R.id.lindeStrTaskList);
        waitFor(() -> orderList.getAdapter() != null && orderList.getAdapter().getCount() == 1);
        assertEquals("SELECT  * FROM [dbo].[linde_str_zlecenia_mm] ('jan')", server.statements("linde_str_zlecenia_mm").get(0));
        assertTrue(server.statements("linde_str_zlecenia").isEmpty());

        // Tapping an order that has remarks first shows them in a dialog and keeps the order list
        // open. Only the positive button moves on to the kits list.
        clickRow(orderList, 0);
        AlertDialog remarks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(remarks.isShowing());
        assertEquals("Dzwonić przed wydaniem", ((TextView) remarks.findViewById(android.R.id.message)).getText().toString());
        assertFalse(orders.isFinishing());
        remarks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity kitsList = nextScreen(orders);
        assertEquals("ZLK/7", kitsList.getIntent().getStringExtra("NRDOKUMENTU"));
        // No kit rows are given for ZLK/7, so the kits list closes on its own and shows the
        // uni_brak_zlecen message.
        waitFor(kitsList::isFinishing);
        assertEquals("SELECT  * FROM [dbo].[linde_str_zlecenie_pozycje] ('ZLK/7')", server.statements("linde_str_zlecenie_pozycje").get(0));
        assertEquals(string(R.string.uni_brak_zlecen), toast());
    }

    @Test
    public void forkliftBarcodeIsCheckedAndSaveErrorsAreShown() throws Exception {
        Activity kitsList = kitsOfOrder(kit("Z100", "W"));
        server.rows("linde_pobierz_wozek_str_kpl", FORKLIFT, "Z100");
        givenComponents("Z100", false);
        // The scanned code OBCY-1 is expected to get the ZLY row, and WZK-9 the OK row for P1.
        server.rows("linde_dpzle_poz_sprawdz", "[{\"STATUS\":\"ZLY\"}]", "P1");
        server.rows("linde_dpzle_poz_sprawdz", "[{\"STATUS\":\"OK\"}]", "P1", "WZK-9");
        lindeStrKomplActivity kit = openKit(kitsList, 0);
        assertEquals("Wózek (1), Baterie, Prostowniki, Osprzęt, Podsumowanie", tabs(kit));

        MaterialEditText barcode = kit.findViewById(R.id.editPKLBatKod);
        scan(barcode, "OBCY-1");
        // The field is disabled while the check runs. Once re-enabled after a refusal, it is
        // cleared and shows the refused code in its error.
        waitFor(() -> server.statements("linde_dpzle_poz_sprawdz").size() == 1 && barcode.isEnabled());
        assertEquals("", barcode.getText().toString());
        assertEquals("Nie można użyć tego asortymentu: OBCY-1", barcode.getError().toString());

        // the camera scanner's code goes into the focused field (Robolectric tracks the activity's focus by hand)
        barcode.requestFocus();
        shadowOf(kit).setCurrentFocus(barcode);
        shadowOf(kit).clickMenuItem(R.id.action_scan);
        ShadowActivity.IntentForResult camera = shadowOf(kit).getNextStartedActivityForResult();
        assertEquals(SimpleQRScaner.class.getName(), camera.intent.getComponent().getClassName());
        // The camera scanner returns its code in the CODE extra. It goes through the same check as
        // a typed scan and ends in forkliftBarcode.
        shadowOf(kit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "WZK-9"));
        waitFor(() -> "WZK-9".equals(kit.forkliftBarcode));
        assertEquals("EXEC  [dbo].[linde_dpzle_poz_sprawdz] 'P1','WZK-9'", server.statements("linde_dpzle_poz_sprawdz").get(1));

        // A history row titled Error fails the save. Its UWAGI text becomes the toast, the button
        // is re-enabled with the potwierdz label, and the screen stays open.
        server.rows("_HISTORIA", "[{\"TYTUL\":\"Error\",\"UWAGI\":\"Nieznana lokalizacja\"}]");
        tab(kit, 4);
        ((TextView) kit.findViewById(R.id.uiStrKomplLokOdkl)).setText("XX");
        Button save = kit.findViewById(R.id.uiStrKomplZapisz);
        save.performClick();
        waitFor(save::isEnabled);
        assertEquals("Nieznana lokalizacja", toast());
        assertEquals(string(R.string.potwierdz), save.getText().toString());
        assertTrue(server.statements("linde_dpzle_kompletacja").get(0).startsWith("EXEC [dbo].[linde_dpzle_kompletacja] 'P1','WZK-9','XX','jan','"));
        assertFalse(kit.isFinishing());

        // Back goes to the first tab, and only there asks before closing
        kit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar(kit).getCurrentTabPosition());
        assertEquals("SN1", text(kit, R.id.uiStrKomplSerial));
        kit.onBackPressed();
        AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(close.isShowing());
        assertFalse(kit.isFinishing());
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(kit::isFinishing);
    }

    @Test
    public void aRefusedItemIsResentAloneAndThenTheKitIsSaved() throws Exception {
        Activity kitsList = kitsOfOrder(kit("Z100", "W"));
        server.rows("linde_pobierz_wozek_str_kpl", FORKLIFT, "Z100");
        givenComponents("Z100", false);
        server.rows("linde_pobierz_baterie_str_kpl", "[{\"TYP\":\"48V\",\"POJEMNOSC\":\"500\",\"SERIA\":\"B1\",\"PRODUCENT\":\"Hoppecke\",\"REFNO_POZYCJA\":\"P2\"}]", "Z100");
        // Every code check answers OK, whatever the item and code.
        server.rows("linde_dpzle_poz_sprawdz", "[{\"STATUS\":\"OK\"}]");
        lindeStrKomplActivity kit = openKit(kitsList, 0);
        // On the forklift tab the code goes into editPKLBatKod, and an accepted code is kept in
        // forkliftBarcode.
        scan(kit.findViewById(R.id.editPKLBatKod), "WZK-9");
        waitFor(() -> "WZK-9".equals(kit.forkliftBarcode));
        tab(kit, 1);
        scan(kit.findViewById(0), "BAT-1");
        waitFor(() -> "BAT-1".equals(kit.batteriesList.get(0).getBarecode()));

        // the battery, sent first, is refused; the forklift is saved
        String first = String.valueOf(1000001 + server.statements().stream().filter("Refno"::equals).count());
        server.rows("_HISTORIA", "[{\"TYTUL\":\"Success\",\"UWAGI\":\"\"}]");
        server.rows("_HISTORIA", "[{\"TYTUL\":\"Error\",\"UWAGI\":\"Nieznana lokalizacja\"}]", first);
        tab(kit, 4);
        ((TextView) kit.findViewById(R.id.uiStrKomplLokOdkl)).setText("ODK-1");
        Button save = kit.findViewById(R.id.uiStrKomplZapisz);
        save.performClick();
        // Two history lookups mean both items were sent. Because the battery was refused, the
        // screen stays open.
        waitFor(() -> server.statements("_HISTORIA").size() == 2);
        assertFalse(kit.isFinishing());

        // The second save resends only the refused battery. That makes three save statements in
        // all, with the battery's as the last one.
        save.performClick();
        waitFor(kit::isFinishing);
        assertEquals("Kompletacja zapisana poprawnie.", toast());
        List<String> saved = server.statements("linde_dpzle_kompletacja");
        assertEquals(3, saved.size());
        assertTrue(saved.toString(), saved.get(2).startsWith("EXEC [dbo].[linde_dpzle_kompletacja] 'P2','BAT-1','ODK-1','jan','"));
    }

    @Test
    public void completedForkliftAndComponentOnlyKitsShowTheirTabs() throws Exception {
        Activity kitsList = kitsOfOrder(kit("Z100", "W"), kit("Z200", "B"));
        // No forklift row is given for Z100. The screen then reports the forklift as already
        // completed, shows Skompletowano as its model, and still counts one forklift on the tab.
        givenComponents("Z100", false);
        lindeStrKomplActivity done = openKit(kitsList, 0);
        assertEquals("Wózek jest już skompletowany.", toast());
        assertEquals("Skompletowano", text(done, R.id.uiStrKomplModel));
        assertEquals("Wózek (1), Baterie, Prostowniki, Osprzęt, Podsumowanie", tabs(done));
        // Finishing the first kit lets the next openKit take its next screen from the kits list
        // again.
        done.finish();

        givenComponents("Z200", true);
        server.rows("linde_dpzle_poz_sprawdz", "[{\"STATUS\":\"OK\"}]");
        lindeStrKomplActivity parts = openKit(kitsList, 1);
        assertEquals("Baterie (1), Prostowniki (1), Osprzęt (1), Podsumowanie", tabs(parts));
        // The component-only kit B never queries the forklift. The single forklift query on record
        // is the one from Z100.
        assertEquals(1, server.statements("linde_pobierz_wozek_str_kpl").size());
        assertEquals("Hoppecke", text(parts, R.id.uiStrKomplBatProd));

        // Without a forklift tab, the chargers sit at index 1 and the tools at index 2.
        tab(parts, 1);
        assertEquals("Titan", text(parts, R.id.uiStrKomplProstModel));
        scan(parts.findViewById(0), "PR-1");
        waitFor(() -> "PR-1".equals(parts.chargersList.get(0).getBarecode()));
        tab(parts, 2);
        assertEquals("Widły", text(parts, R.id.uiStrKomplOspTyp));
        scan(parts.findViewById(0), "OS-1");
        waitFor(() -> "OS-1".equals(parts.toolsList.get(0).getBarecode()));
        // Only the charger P3 and the tool P4 were scanned, so these are the only two checks, in
        // scan order.
        assertEquals("[EXEC  [dbo].[linde_dpzle_poz_sprawdz] 'P3','PR-1', EXEC  [dbo].[linde_dpzle_poz_sprawdz] 'P4','OS-1']",
                server.statements("linde_dpzle_poz_sprawdz").toString());

        tab(parts, 3);
        // The battery was never scanned, so its row ends without a code.
        assertEquals("Bateria Hoppecke (B1) | Prostownik Titan (C1) PR-1 | Osprzęt Kaup (T1) OS-1", summary(parts));
    }

    @Test
    public void chargerCodeAcceptedAfterItsTabWasLeftIsKept() throws Exception {
        Activity kitsList = kitsOfOrder(kit("Z200", "B"));
        givenComponents("Z200", true);
        server.rows("linde_dpzle_poz_sprawdz", "[{\"STATUS\":\"OK\"}]");
        lindeStrKomplActivity parts = openKit(kitsList, 0);
        tab(parts, 1);
        List<Runnable> held = new ArrayList<>();
        // Tasks started from here on are held rather than run, so the charger check cannot finish
        // before the test leaves the charger tab.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        scan(parts.findViewById(0), "PR-1");
        tab(parts, 0);
        // The normal executor is put back before the held tasks run, so any work they start runs
        // normally. The accepted code must still land in chargersList even though another tab is
        // showing.
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        held.forEach(Runnable::run);
        waitFor(() -> "PR-1".equals(parts.chargersList.get(0).getBarecode()));
    }

    /** The summary rows as "title name code", separated by " | ". */
    private static String summary(Activity kit) {
        LinearLayout container = kit.findViewById(R.id.lindeStrKomplPodsContainer);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            rows.append(i == 0 ? "" : " | ").append(((TextView) row.findViewById(R.id.lindeStrKomplPodsTitle)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.lindeStrKomplPodsName)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.lindeStrKomplPodsSignal)).getText());
        }
        // An empty code leaves a double space before the separator. Replacing "  |" with " |"
        // turns "Bateria Hoppecke (B1)  | " into "Bateria Hoppecke (B1) | ". A last row with an
        // empty code keeps its trailing space.
        return rows.toString().replace("  |", " |");
    }
}
