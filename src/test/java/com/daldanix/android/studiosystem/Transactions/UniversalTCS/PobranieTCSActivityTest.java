/*
 * Exercises the tool issue screen from the SS_TCS_WZ menu entry. An employee key loads the profile
 * and the tools already issued, a scanned serial is added to a buffer shown in a dialog, and
 * saving that buffer closes the screen with a document toast. Server answers are scripted per
 * function and argument, and each test checks the exact statement sent, so the order of steps
 * matters: the serial card appears only after a known employee. The other tests cover empty
 * fields, unknown keys and serials, a stopped server, and a server address that ends directly in
 * the web service path.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalTCS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Core.SimpleQRScaner;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tool crib: issue (SS_TCS_WZ) and return (SS_TCS_PZ) of tools to an employee. */
public class PobranieTCSActivityTest extends StandInTest {

    /**
     * Employee row shared with the return test; ZDJECIE is a relative image path that the screen
     * requests from the same server.
     */
    static final String PRACOWNIK = "[{\"IMIE\":\"Anna\",\"NAZWA\":\"Kowalska\",\"TELEFON\":\"500600700\",\"STANOWISKO\":\"Ślusarz\",\"ZDJECIE\":\"/Images/p17.png\"}]";

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The tool list belongs to a dialog, not the activity, so it is looked up on whichever dialog
     * was shown last.
     */
    private static ListView toolList(Dialog dialog) {
        return dialog.findViewById(R.id.toolList);
    }

    @Test
    public void toolScannedWithTheCameraIsIssuedToTheEmployee() throws Exception {
        givenMenu(menuRow("SS_TCS_WZ"));
        server.rows("sf_api_nar_pracownik", PRACOWNIK, "P17");
        // One tool already issued to P17; that is why the positions button is usable and its
        // dialog lists one row.
        server.rows("sf_api_nar_wydane", "[{\"NAZWAAS\":\"Wiertarka\",\"NRSERII\":\"W-1\",\"ILOSC\":\"1\",\"ADRES\":\" A1\"}]", "P17");
        // The buffer call is scripted for serial K-5, employee P17 and kind NW; its REFNO 900 is
        // the key the save call later receives.
        server.rows("sp_api_nar_bufor", "[{\"REFNO\":\"900\",\"REFNO_POZ\":\"901\",\"NAZWAAS\":\"Klucz\",\"NRSERII\":\"K-5\",\"ILOSC\":\"1\"}]", "K-5", "P17", "NW");
        server.rows("sp_api_nar_zapisz", "[{\"NRDOKUMENTU\":\"NW/12\",\"POZYCJE\":\"1\"}]", "900");
        PobranieTCSActivity screen = openEntry(openMenu("d."), "SS_TCS_WZ");

        scan(screen.findViewById(R.id.uiInputId), "P17");
        waitFor(() -> screen.findViewById(R.id.cardSerial).getVisibility() == View.VISIBLE);
        // The employee key is the only argument to both table functions.
        assertEquals("SELECT * FROM [dbo].[sf_api_nar_pracownik] ('P17')", server.statements("sf_api_nar_pracownik").get(0));
        assertEquals("SELECT * FROM [dbo].[sf_api_nar_wydane] ('P17')", server.statements("sf_api_nar_wydane").get(0));
        assertEquals("Anna Kowalska 500600700 Ślusarz", text(screen, R.id.uiTextImieNazwisko) + " " + text(screen, R.id.uiTextNumerTel)
                + " " + text(screen, R.id.uiTextStanowisko));
        // The photo is fetched asynchronously from the ZDJECIE path, so the test waits for that
        // request rather than for a view.
        waitFor(() -> server.requests().contains("GET /Images/p17.png"));
        screen.findViewById(R.id.buttonPozycje).performClick();
        assertEquals(1, toolList(ShadowDialog.getLatestDialog()).getAdapter().getCount());

        ((Toolbar) screen.findViewById(R.id.toolbarTCSPobranie)).getMenu().performIdentifierAction(R.id.action_scan, 0);
        // The scan menu action starts the camera scanner for a result, and the code comes back as
        // the CODE extra.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SimpleQRScaner.class.getName(), camera.intent.getComponent().getClassName());
        // Robolectric reports the focused view only when told: the serial field has it, as on the phone
        shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
        // Returns K-5 as if the camera had read it; with the serial field focused, this triggers
        // the buffer call.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "K-5"));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonZapiszTCS) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonZapiszTCS).getVisibility() == View.VISIBLE);
        // Arguments are the serial, the employee, the 'jan' value, then the NW kind.
        assertEquals("EXECUTE [dbo].[sp_api_nar_bufor] 'K-5','P17','jan','NW'", server.statements("sp_api_nar_bufor").get(0));
        assertEquals(1, toolList(ShadowDialog.getLatestDialog()).getAdapter().getCount());

        // Saving sends the buffer's REFNO and finishes the activity; the toast is built from
        // NRDOKUMENTU NW/12 and POZYCJE 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonZapiszTCS).performClick();
        waitFor(screen::isFinishing);
        assertEquals("EXECUTE [dbo].[sp_api_nar_zapisz] '900'", server.statements("sp_api_nar_zapisz").get(0));
        assertEquals("Zapisano dokument NW/12 zawierający 1 pozycji.", toast());
    }

    @Test
    public void missingKeyEmployeeToolsSerialOrAnswerAreTold() throws Exception {
        givenMenu(menuRow("SS_TCS_WZ"));
        server.rows("sf_api_nar_pracownik", PRACOWNIK, "P17");
        PobranieTCSActivity screen = openEntry(openMenu("d."), "SS_TCS_WZ");
        TextView key = screen.findViewById(R.id.uiInputId);
        TextView serial = screen.findViewById(R.id.uiInputSeryjny);

        // An empty key is checked on the device and only toasts. P99 has no scripted rows, so the
        // employee lookup and the tools lookup each come back empty with their own toast, and the
        // profile card stays hidden.
        scan(key, "");
        assertEquals("Wypełnij klucz pracownika i zatwierdź ponownie.", toast());
        key.setText("P99");
        screen.findViewById(R.id.buttonGetId).performClick();
        waitFor(() -> ShadowToast.showedToast("Brak wypożyczeń."));
        assertTrue(ShadowToast.showedToast("Brak pracownika."));
        assertEquals(View.GONE, screen.findViewById(R.id.cardProfil).getVisibility());

        scan(key, "P17");
        waitFor(() -> screen.findViewById(R.id.cardSerial).getVisibility() == View.VISIBLE);
        // No issued tools are scripted in this test, so the positions button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.buttonPozycje).getVisibility());
        scan(serial, "");
        assertEquals("Wypełnij numer seryjny i zatwierdź ponownie.", toast());
        // X-0 has no buffer rows, which gives the no-positions toast rather than an error.
        scan(serial, "X-0");
        waitFor(() -> "Brak pozycji dla podanego numeru.".equals(toast()));

        // With the server stopped, the serial lookup gets no answer, which has its own toast
        // distinct from the empty-result one.
        server.stop();
        screen.findViewById(R.id.buttonGetSerial).performClick();
        waitFor(() -> "Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.".equals(toast()));
    }

    @Test
    public void serverAddressWithoutAnAppSegmentOpensTheIssue() throws Exception {
        givenMenu(menuRow("SS_TCS_WZ"));
        server.rows("sf_api_nar_pracownik", PRACOWNIK, "P17");
        MainActivity menu = openMenu("d.");
        // The saved address ends at the web service path, yet the employee lookup must still reach
        // the scripted server and fill the name.
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putString("save_url", server.url() + "ws/StudioSystemWebService.asmx").commit();
        PobranieTCSActivity screen = openEntry(menu, "SS_TCS_WZ");

        scan(screen.findViewById(R.id.uiInputId), "P17");
        waitFor(() -> screen.findViewById(R.id.cardSerial).getVisibility() == View.VISIBLE);
        assertEquals("Anna Kowalska", text(screen, R.id.uiTextImieNazwisko));
    }
}
