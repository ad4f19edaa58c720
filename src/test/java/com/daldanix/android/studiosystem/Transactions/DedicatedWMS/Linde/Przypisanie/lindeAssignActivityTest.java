/*
 * Covers the beacon assignment screen with its forklift tab and accessory tab. On the forklift tab
 * the nearest beacon not already taken is offered, unless one is picked by long-press. A scanned
 * serial is looked up to preset the type, mast and year spinners, and the save sends these with
 * hours and location. The _HISTORIA row the server returns then decides between a success snackbar
 * and a refusal toast. On the accessory tab, sizes are reloaded for each chosen type, and the
 * location description is copied into the place field. Before each test, location permission is
 * granted and beacons are cleared.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przypisanie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.LindeTest;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.common.profile.StandInIBeaconDevice;
import com.roughike.bottombar.BottomBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Beacon assignment / opening balance of forklifts and accessories (LINDE_BO). */
public class lindeAssignActivityTest extends LindeTest {

    @Before
    public void locationAllowedNoBeaconsYet() {
        // Removes beacons registered by an earlier test.
        ProximityManagerFactory.clearBeacons();
        // Granted up front, so no test here has to answer a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void givenForkliftIndexes() {
        // Index rows by group code: TPO types, TOB masts, OKR years and SIP locations. Each
        // spinner shows OPIS, while the save sends KOD.
        server.rows("skorowidze", "[{\"KOD\":\"E20\",\"OPIS\":\"E20 elektryczny\"},{\"KOD\":\"H25\",\"OPIS\":\"H25 spalinowy\"}]", "TPO");
        server.rows("skorowidze", "[{\"KOD\":\"M1\",\"OPIS\":\"Duplex\"},{\"KOD\":\"M2\",\"OPIS\":\"Triplex\"}]", "TOB");
        server.rows("skorowidze", "[{\"KOD\":\"2019\",\"OPIS\":\"2019\"},{\"KOD\":\"2020\",\"OPIS\":\"2020\"}]", "OKR");
        server.rows("skorowidze", "[{\"KOD\":\"WMS\",\"OPIS\":\"Magazyn WMS\"},{\"KOD\":\"KLI\",\"OPIS\":\"U klienta\"}]", "SIP");
        // Only serial SN-1 is known, with type H25, mast M2 and year 2020.
        server.rows("wozekWgNumeruSeryjnego", "[{\"TYP\":\"H25\",\"CECHA2\":\"M2\",\"CECHA3\":\"2020\"}]", "SN-1");
    }

    private static void beacon(String id, int rssi) {
        ProximityManagerFactory.registerBeacon(new StandInIBeaconDevice(id, 1, 1, rssi, -59, 1.0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void forkliftIsRegisteredWithTheNearestFreeBeacon() throws Exception {
        givenForkliftIndexes();
        // A KNASO row marks bcn-zajety as taken; a beacon with no row counts as free.
        server.rows("KNASO", "[{\"PALETAKOD\":\"bcn-zajety\"}]", "bcn-zajety");
        // ACH 1 is a success, and its TYTUL is shown as a snackbar.
        server.rows("_HISTORIA", "[{\"ACH\":\"1\",\"TYTUL\":\"Wózek SN-1 zapisany\"}]");
        lindeAssignActivity screen = openLinde("LINDE_BO");
        // The form is not there right after opening, so wait until it exists.
        waitFor(() -> screen.findViewById(R.id.inputLindeBOForkliftSerial) != null);
        assertEquals(string(R.string.linde_wozki_nowe), screen.getSupportActionBar().getTitle().toString());

        // the nearest beacon is taken already, so the next free one is chosen
        beacon("bcn-zajety", -50);
        // bcn-zajety is nearer (-50 against -70) but taken, so the screen moves on to bcn-wolny.
        beacon("bcn-wolny", -70);
        TextView beaconName = screen.findViewById(R.id.textLindeBOBeaconName);
        waitFor(() -> text(beaconName).equals("bcn-wolny"));
        // The taken check is a KNASO lookup by the nearest beacon's id.
        assertTrue(server.statements("KNASO").contains("SELECT TOP(1) * FROM KNASO WHERE PALETAKOD='bcn-zajety'"));

        scan(screen.findViewById(R.id.inputLindeBOForkliftSerial), "SN-1");
        View params = screen.findViewById(R.id.lindeBOForkliftParams);
        waitFor(() -> params.getVisibility() == View.VISIBLE);
        assertEquals("SELECT * FROM [dbo].[wozekWgNumeruSeryjnego] ('SN-1')", server.statements("wozekWgNumeruSeryjnego").get(0));
        // Each spinner lands on the OPIS of the KOD from the serial lookup, so H25 shows as H25
        // spalinowy and M2 as Triplex.
        assertEquals("H25 spalinowy", ((Spinner) screen.findViewById(R.id.spinnerLindeBOWozekTyp)).getSelectedItem());
        assertEquals("Triplex", ((Spinner) screen.findViewById(R.id.spinnerLindeBOWozekMaszt)).getSelectedItem());
        assertEquals("2020", ((Spinner) screen.findViewById(R.id.spinnerLindeBOWozekProdukcja)).getSelectedItem());
        EditText address = screen.findViewById(R.id.input_linde_bo_w_detail_loc);
        assertTrue(address.isEnabled()); // WMS: the address is typed

        ((TextView) screen.findViewById(R.id.inputLindeBOForkliftMotoG)).setText("1234");
        address.setText("A-01-01");
        screen.findViewById(R.id.buttonLindeBOForkliftSave).performClick();
        waitFor(() -> snackbars(screen).contains("Wózek SN-1 zapisany"));
        String save = server.statements("bo_wozek_dopisz2").get(0);
        // Group 1 captures the generated REFNO. Next come the beacon bcn-wolny and an empty
        // barcode, then serial, hours, type, any text, empty, mast, year, location kind and
        // address.
        assertTrue(save, save.matches("EXEC \\[dbo]\\.\\[bo_wozek_dopisz2] '(\\d+)','\\d+','bcn-wolny','','SN-1','1234','H25','.*','','M2','2020','WMS','A-01-01','jan'"));
        // Takes the text between the first quote and the first "','": for EXEC ... '123','9',...
        // this gives 123.
        String refno = save.substring(save.indexOf('\'') + 1, save.indexOf("','"));
        // The outcome is read back from _HISTORIA using that REFNO.
        assertTrue(server.statements("_HISTORIA").contains("SELECT TOP(1) * FROM _HISTORIA WHERE REFNO = '" + refno + "'"));
        assertEquals("", text(screen.findViewById(R.id.inputLindeBOForkliftSerial)));
        // After a success the serial is cleared and the parameters hidden, ready for the next
        // forklift.
        assertEquals(View.INVISIBLE, params.getVisibility());
    }

    @Test
    public void beaconChosenByHandIsSavedWhenAnotherComesNearer() throws Exception {
        givenForkliftIndexes();
        server.rows("_HISTORIA", "[{\"ACH\":\"1\",\"TYTUL\":\"Wózek SN-1 zapisany\"}]");
        lindeAssignActivity screen = openLinde("LINDE_BO");
        waitFor(() -> screen.findViewById(R.id.inputLindeBOForkliftSerial) != null);
        beacon("bcn-a", -50);
        beacon("bcn-b", -70);
        TextView beaconName = screen.findViewById(R.id.textLindeBOBeaconName);
        // No KNASO rows are registered here, so every beacon is free and the nearest, bcn-a, is
        // shown.
        waitFor(() -> text(beaconName).equals("bcn-a"));

        // the farther beacon is picked from the long-press list, then a nearer one comes into range
        screen.findViewById(R.id.layoutLindeBOBeaon).performLongClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The order of the choice list is not fixed, so the test finds the index of bcn-b.
        int b = "bcn-b".equals(choices.getAdapter().getItem(0)) ? 0 : 1;
        choices.performItemClick(choices.getAdapter().getView(b, null, choices), b, b);
        // A nearer beacon that arrives after the manual choice must not replace it.
        beacon("bcn-c", -40);

        scan(screen.findViewById(R.id.inputLindeBOForkliftSerial), "SN-1");
        waitFor(() -> screen.findViewById(R.id.lindeBOForkliftParams).getVisibility() == View.VISIBLE);
        ((TextView) screen.findViewById(R.id.inputLindeBOForkliftMotoG)).setText("1234");
        screen.findViewById(R.id.buttonLindeBOForkliftSave).performClick();
        waitFor(() -> snackbars(screen).contains("Wózek SN-1 zapisany"));
        // The hand-picked bcn-b is saved, even though bcn-c is now the nearest.
        assertTrue(server.statements("bo_wozek_dopisz2").get(0).contains(",'bcn-b','','SN-1','1234',"));
    }

    @Test
    public void forkliftFormRulesAndNewIndexEntry() throws Exception {
        givenForkliftIndexes();
        server.rows("X_SKOROWIDZE", "[{\"KOD\":\"E30\"}]", "TPO", "E30");
        // ACH 0 marks the save as refused, and its TYTUL is then shown as a toast.
        server.rows("_HISTORIA", "[{\"ACH\":\"0\",\"TYTUL\":\"Beacon przypisany do innego wózka\"}]");
        lindeAssignActivity screen = openLinde("LINDE_BO");
        waitFor(() -> screen.findViewById(R.id.buttonLindeBOForkliftSave) != null);
        Button save = screen.findViewById(R.id.buttonLindeBOForkliftSave);

        save.performClick();
        // A save with neither a beacon nor a barcode is refused.
        waitForToast(string(R.string.linde_w_brak_danych_beacon));

        // unknown serial: the user agrees to save the location only
        scan(screen.findViewById(R.id.inputLindeBOForkliftSerial), "SN-X");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the accepted dialog's effect on the form is applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lindeBOForkliftLoc).getVisibility());
        // The serial is unknown, so only the location part is shown and the parameters stay
        // hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.lindeBOForkliftParams).getVisibility());

        ((TextView) screen.findViewById(R.id.inputLindeBOForkliftBarcode)).setText("KOD-7");
        ((TextView) screen.findViewById(R.id.inputLindeBOForkliftMotoG)).setText("dużo");
        save.performClick();
        // Non-numeric hours are refused before anything is sent.
        waitForToast(string(R.string.linde_w_brak_mototgodizn));
        ((TextView) screen.findViewById(R.id.inputLindeBOForkliftMotoG)).setText("10");
        save.performClick();
        waitForToast("Beacon przypisany do innego wózka");
        // No beacon is heard, so the beacon slot is empty. The barcode KOD-7 follows it, then the
        // serial and 10 hours.
        assertTrue(server.statements("bo_wozek_dopisz2").get(0).contains("'','KOD-7','SN-X','10'"));

        // the last type row adds a new index entry, then the forklift is looked up again
        scan(screen.findViewById(R.id.inputLindeBOForkliftSerial), "SN-1");
        Spinner type = screen.findViewById(R.id.spinnerLindeBOWozekTyp);
        waitFor(() -> screen.findViewById(R.id.lindeBOForkliftParams).getVisibility() == View.VISIBLE);
        // Position 2 is past the two TPO rows: it is the extra last row that opens the new-entry
        // prompt.
        pick(type, 2);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("E30");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> added = waitForStatements("x_skorowidze_dopisz", 1);
        // The typed E30 is sent under LIN and TPO as both the code and the description.
        assertEquals("EXEC [dbo].[x_skorowidze_dopisz]  'LIN','TPO','E30','E30'", added.get(0));
        // Three serial lookups in all, the last made after the new entry is added.
        waitForStatements("wozekWgNumeruSeryjnego", 3);
    }

    @Test
    public void accessoryIsRegisteredOnItsTab() throws Exception {
        server.rows("skorowidze", "[{\"KOD\":\"W1\",\"OPIS\":\"Widły\"}]", "OSM");
        // OSM and GTOO supply the codes W1 and KAUP that appear in the accessory save.
        server.rows("skorowidze", "[{\"KOD\":\"KAUP\",\"OPIS\":\"Kaup\"}]", "GTOO");
        server.rows("skorowidze", "[{\"KOD\":\"WID\",\"OPIS\":\"Widły\"},{\"KOD\":\"POZ\",\"OPIS\":\"Pozycjoner\"}]", "TNA");
        server.rows("skorowidze", "[{\"KOD\":\"WMS\",\"OPIS\":\"Magazyn WMS\"},{\"KOD\":\"KLI\",\"OPIS\":\"U klienta\"}]", "SIP");
        // Sizes are filtered by OST and the type code: 1200 for WID, P2 for POZ.
        server.rows("skorowidze_filtr", "[{\"KOD\":\"1200\",\"OPIS\":\"1200 mm\"}]", "OST", "WID");
        server.rows("skorowidze_filtr", "[{\"KOD\":\"P2\",\"OPIS\":\"2 t\"}]", "OST", "POZ");
        server.rows("_HISTORIA", "[{\"ACH\":\"1\",\"TYTUL\":\"Osprzęt zapisany\"}]");
        lindeAssignActivity screen = openLinde("LINDE_BO");
        ((BottomBar) screen.findViewById(R.id.bottomBarAssign)).selectTabAtPosition(1);
        // Idles so the second tab's form is built and its lists are requested.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> screen.findViewById(R.id.buttonLindeBOOsprzetSave) != null && screen.findViewById(R.id.buttonLindeBOOsprzetSave).isEnabled());
        assertEquals(string(R.string.linde_osprzet_nowe), screen.getSupportActionBar().getTitle().toString());
        Spinner size = screen.findViewById(R.id.spinnerLindeBOOsprzetRozmiar);
        // The first type, WID, preselects its only size, 1200.
        waitFor(() -> size.getAdapter() != null && "1200".equals(size.getSelectedItem()));

        pick(screen.findViewById(R.id.spinnerLindeBOOsprzetTyp), 1);
        // Choosing POZ reloads the sizes, and P2 becomes selected.
        waitFor(() -> "P2".equals(size.getSelectedItem()));
        // Index 1 is the second filter query, the one for POZ.
        assertEquals("SELECT * FROM [dbo].[skorowidze_filtr] ('OST','POZ') ORDER BY OPIS", server.statements("skorowidze_filtr").get(1));
        pick(screen.findViewById(R.id.spinnerlindeBOOsprzetLokalizacja), 1);
        // The OPIS of the chosen location, U klienta, is copied into the place field.
        assertEquals("U klienta", text(screen.findViewById(R.id.inputLindeBOOsprzetMIejsce)));

        ((TextView) screen.findViewById(R.id.inputLindeBOOsprzedID)).setText("bcn-33");
        ((TextView) screen.findViewById(R.id.inputLindeBOOsprzetSerial)).setText("OS-9");
        screen.findViewById(R.id.buttonLindeBOOsprzetSave).performClick();
        waitFor(() -> snackbars(screen).contains("Osprzęt zapisany"));
        String save = server.statements("bo_osprzet_dopisz").get(0);
        // The first two numbers are generated. Then come the beacon id, the serial, type POZ,
        // KAUP, W1, size P2, location KLI and its text.
        assertTrue(save, save.matches("EXEC \\[dbo]\\.\\[bo_osprzet_dopisz] '\\d+','\\d+','bcn-33','OS-9','POZ','KAUP','W1','P2','KLI','U klienta','jan'"));
        // The serial is cleared for the next accessory.
        assertEquals("", text(screen.findViewById(R.id.inputLindeBOOsprzetSerial)));
    }
}
