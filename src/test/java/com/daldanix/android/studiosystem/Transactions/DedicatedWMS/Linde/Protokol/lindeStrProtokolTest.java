/*
 * Walks the lindeStrProtokol screen. A menu entry tag picks the protocol kind, which these tests
 * see as the first argument of linde_protokoly: WZ, MP, PZB or MW. Choosing a list row loads the
 * protocol and its accessory lines and shows a menu of steps. Each step's Dalej or Zapisz sends an
 * UPDATE, and the final Zapisz calls linde_protokol_zapisz_log, whose KONTROLKA answer decides
 * whether the screen closes. One activity swaps its content between the list, the menu and the
 * steps, so views are looked up again after every click.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The handover protocol: choose it, fill the steps in their order, photos, save with remarks. */
public class lindeStrProtokolTest extends StandInTest {

    /**
     * The UPDATEs must never carry ID_PROTOKOL, even though the loaded row has it. They are keyed
     * by REFNO 700 instead.
     */
    private static final String PROTOCOL = "{\"ID_PROTOKOL\":\"5\",\"REFNO\":\"700\",\"UWAGI\":\"\",\"UWAGI_TRANSPORT\":\"\",\"MTG\":\"\"}";

    /** From the launcher through the menu entry to the protocol list (one protocol, REFNO 700). */
    private lindeStrProtokol openProtocols(String tag) throws Exception {
        givenMenu(menuRow(tag));
        server.rows("linde_protokoly", "[{\"DOKUMENT\":\"WZ/5/2024\",\"WOZEK\":\"E20 SN1\",\"REFNO\":\"700\"}]");
        server.rows("lin_protokol", "[" + PROTOCOL + "]", "700");
        // One accessory line, 71. Ticking it is saved as REALIZACJA on that line.
        server.rows("lin_protokol_poz", "[{\"REFNO_POZYCJA\":\"71\",\"NAZWA\":\"Widły 1200\",\"REALIZACJA\":\"0\"}]", "700");
        MainActivity menu = openMenu("linde.");
        lindeStrProtokol protocols = openEntry(menu, tag);
        waitFor(() -> list(protocols).getAdapter() != null);
        return protocols;
    }

    /** The UPDATEs of LIN_PROTOKOL the app sent (the stand-in names the protocol's SELECT alike). */
    private List<String> updates() {
        List<String> updates = new ArrayList<>();
        for (String statement : server.statements("LIN_PROTOKOL")) if (statement.startsWith("UPDATE")) updates.add(statement);
        return updates;
    }

    private static ListView list(Activity protocols) {
        return protocols.findViewById(R.id.lindeProtokolLista);
    }

    /** Taps the protocol on the list and waits for the protocol's menu. */
    private static void choose(Activity protocols) {
        ListView list = list(protocols);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Waits until linkLicznik exists, which means the protocol's menu has replaced the list.
        waitFor(() -> protocols.findViewById(R.id.linkLicznik) != null);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void protocolListAnsweredAfterTheScreenWasLeftIsDropped() throws Exception {
        givenMenu(menuRow("LINDE_PROT_WZ"));
        server.rows("linde_protokoly", "[{\"DOKUMENT\":\"WZ/5/2024\",\"WOZEK\":\"E20 SN1\",\"REFNO\":\"700\"}]");
        MainActivity menu = openMenu("linde.");
        List<Runnable> held = new ArrayList<>();
        // The list query is held until the activity has been paused, stopped and destroyed, and
        // only then runs. The test passes when that late answer arrives without failing on the
        // destroyed screen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        openEntry(menu, "LINDE_PROT_WZ");
        lastController.pause().stop().destroy();
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        held.forEach(Runnable::run);
        waitFor(() -> server.statements("linde_protokoly").size() == 1);
    }

    @Test
    public void protocolIsFilledStepByStepWithPhotoAndSaved() throws Exception {
        lindeStrProtokol protocols = openProtocols("LINDE_PROT_WZ");
        // The WZ entry asks for kind WZ for user jan, and the row shows its DOKUMENT text.
        assertEquals("SELECT * FROM [dbo].[linde_protokoly] ('WZ','jan')", server.statements("linde_protokoly").get(0));
        assertEquals("WZ/5/2024", ((TextView) list(protocols).getAdapter().getView(0, null, list(protocols)).findViewById(android.R.id.text1)).getText().toString());

        choose(protocols);
        assertEquals("SELECT * FROM [dbo].[lin_protokol] WHERE REFNO='700'", server.statements("lin_protokol").get(0));
        assertEquals("SELECT * FROM [dbo].[lin_protokol_poz] WHERE REFNO='700'", server.statements("lin_protokol_poz").get(0));
        assertEquals("700", protocols.getRefnoProt());

        click(protocols, R.id.linkLicznik);
        // Dalej on the counter step with no MTG only warns, and the MTG field stays on screen.
        click(protocols, R.id.buttonDalej);
        assertEquals("Podaj MTG przed zapisaniem!", toast());
        assertNotNull(protocols.findViewById(R.id.inputMTG));
        type(protocols, R.id.inputMTG, "1234");
        click(protocols, R.id.buttonDalej);
        waitFor(() -> updates().size() == 1);
        String licznik = updates().get(0);
        assertTrue(licznik, licznik.startsWith("UPDATE LIN_PROTOKOL SET ") && licznik.contains("MTG='1234'") && licznik.endsWith(" WHERE REFNO='700'"));
        // The counter UPDATE sets MTG and is keyed by REFNO only.
        assertFalse(licznik, licznik.contains("ID_PROTOKOL"));

        // Oświetlenie -> Kabina -> Kluczyk -> Stan
        assertNotNull(protocols.findViewById(R.id.checkDRPL));
        // Steps follow the menu order lights, cabin, key, state, and each Dalej sends one UPDATE.
        // The fifth UPDATE is therefore the state step's.
        click(protocols, R.id.buttonDalej);
        assertNotNull(protocols.findViewById(R.id.checkSzybaTyl));
        click(protocols, R.id.buttonDalej);
        assertNotNull(protocols.findViewById(R.id.checkHak));
        click(protocols, R.id.buttonDalej);
        ((CheckBox) protocols.findViewById(R.id.checkStanUszkodzony)).setChecked(true);
        type(protocols, R.id.textStanUwagi, "Rysa na maszcie");
        click(protocols, R.id.buttonDalej);
        waitFor(() -> updates().size() == 5);
        String stan = updates().get(4);
        assertTrue(stan, stan.contains("STAN_OK='false', STAN_U='true', STAN_UWAGI='Rysa na maszcie'") && stan.endsWith(" WHERE REFNO='700'"));

        // Osprzęt: the protocol's accessory lines as checkboxes
        LinearLayout accessories = protocols.findViewById(R.id.checkboxLayout);
        // Each accessory line becomes a checkbox. Ticking one saves REALIZACJA='true' for its
        // REFNO_POZYCJA.
        assertEquals("Widły 1200", ((CheckBox) accessories.getChildAt(0)).getText().toString());
        ((CheckBox) accessories.getChildAt(0)).setChecked(true);
        click(protocols, R.id.buttonDalej);
        waitFor(() -> server.statements("lin_protokol_poz").size() == 2);
        assertEquals("UPDATE lin_protokol_poz SET REALIZACJA='true' WHERE REFNO_POZYCJA='71'", server.statements("lin_protokol_poz").get(1));

        // Zdjęcia: the camera's picture is uploaded under the protocol's REFNO
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(protocols, R.id.buttonFoto);
        ShadowActivity.IntentForResult camera = shadowOf(protocols).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(protocols).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        // The upload goes out with REFNO 700 in both of its first arguments and Protokół as the
        // title. One thumbnail is then added to the photo layout.
        waitFor(() -> server.statements().contains("UploadImageWithInformationJSON '700','700','Protokół'"));
        waitFor(() -> "Zdjęcie zostało przesłane na serwer.".equals(toast()));
        assertEquals(1, ((LinearLayout) protocols.findViewById(R.id.layoutZdjecia)).getChildCount());

        // back on the menu; the accessory step shows what was ticked
        click(protocols, R.id.buttonDalej);
        click(protocols, R.id.linkOsprzet);
        assertTrue(((CheckBox) ((LinearLayout) protocols.findViewById(R.id.checkboxLayout)).getChildAt(0)).isChecked());
        protocols.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // the remarks are saved and the protocol closes
        server.rows("linde_protokol_zapisz_log", "[{\"KOMUNIKAT\":\"Protokół zapisany.\",\"KONTROLKA\":\"EXIT\"}]");
        type(protocols, R.id.inputUwagiOg, "Bez zastrzeżeń");
        type(protocols, R.id.inputUwagiWew, "Transport we wtorek");
        click(protocols, R.id.buttonZapisz);
        waitFor(protocols::isFinishing);
        // Arguments are sent in this order: general remarks, internal remarks, REFNO, user.
        assertEquals("EXEC linde_protokol_zapisz_log 'Bez zastrzeżeń','Transport we wtorek','700','jan'", server.statements("linde_protokol_zapisz_log").get(0));
        assertEquals("Protokół zapisany.", toast());
    }

    @Test
    public void stepSaveReturnsToTheMenuAndTheServersAnswerDecidesClosing() throws Exception {
        lindeStrProtokol protocols = openProtocols("LINDE_PROT_PMM");
        // The PMM entry asks for kind MP.
        assertEquals("SELECT * FROM [dbo].[linde_protokoly] ('MP','jan')", server.statements("linde_protokoly").get(0));
        choose(protocols);

        // the machine condition step: Zapisz saves and goes back to the menu
        click(protocols, R.id.linkStan);
        ((CheckBox) protocols.findViewById(R.id.checkStanOk)).setChecked(true);
        // Zapisz on a step saves it and returns to the menu. Reopening the step shows the saved
        // state.
        click(protocols, R.id.buttonZapisz);
        waitFor(() -> updates().size() == 1);
        assertTrue(updates().get(0).contains("STAN_OK='true', STAN_U='false', STAN_UWAGI=''"));
        assertNotNull(protocols.findViewById(R.id.linkZdjecia));
        click(protocols, R.id.linkStan);
        assertTrue(((CheckBox) protocols.findViewById(R.id.checkStanOk)).isChecked());
        protocols.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // an answer without EXIT keeps the protocol open, no answer asks to try again
        server.rows("linde_protokol_zapisz_log", "[{\"KOMUNIKAT\":\"Uzupełnij MTG.\",\"KONTROLKA\":\"\"}]");
        click(protocols, R.id.buttonZapisz);
        waitFor(() -> "Uzupełnij MTG.".equals(toast()));
        assertFalse(protocols.isFinishing());
        server.rows("linde_protokol_zapisz_log", "[]");
        click(protocols, R.id.buttonZapisz);
        waitFor(() -> "Spróbuj ponownie".equals(toast()));
        assertFalse(protocols.isFinishing());

        // Back from the menu returns to the list, Back on the list closes
        protocols.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> list(protocols) != null && list(protocols).getAdapter() != null);
        protocols.onBackPressed();
        assertTrue(protocols.isFinishing());
    }

    @Test
    public void noProtocolsOrAMissingOneAreTold() throws Exception {
        givenMenu(menuRow("LINDE_PROT_PZB"), menuRow("LINDE_PROT_WMM"));
        // Rows are given only for kind PZB. No lin_protokol row is given for 701, so choosing the
        // row reports uni_went_wrong and leaves the list showing and enabled.
        server.rows("linde_protokoly", "[{\"DOKUMENT\":\"PZB/1\",\"WOZEK\":\"E20\",\"REFNO\":\"701\"}]", "PZB");
        MainActivity menu = openMenu("linde.");
        lindeStrProtokol protocols = openEntry(menu, "LINDE_PROT_PZB");
        waitFor(() -> list(protocols).getAdapter() != null);
        ListView list = list(protocols);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> string(R.string.uni_went_wrong).equals(toast()));
        assertEquals("SELECT * FROM [dbo].[lin_protokol] WHERE REFNO='701'", server.statements("lin_protokol").get(0));
        assertNull(protocols.findViewById(R.id.linkLicznik));
        assertTrue(list.isEnabled());
        protocols.finish();

        lindeStrProtokol none = openEntry(menu, "LINDE_PROT_WMM");
        waitFor(() -> list(none).getAdapter() != null);
        // This is the second list query. Kind MW has no rows, so the list is empty and
        // linde_prot_brak is shown.
        assertEquals("SELECT * FROM [dbo].[linde_protokoly] ('MW','jan')", server.statements("linde_protokoly").get(1));
        assertEquals(0, list(none).getAdapter().getCount());
        assertEquals(string(R.string.linde_prot_brak), toast());
    }
}
