package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanix.android.studiosystem.Core.DrawerActivity;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The ABC drawer screens. */
public class AbcTest extends StandInTest {

    /**
     * One order row. NACZEPA_NR is empty and the card shows it as "--". The client contact name is
     * upper case, while the card and the copied text show it capitalised. The carrier's two-digit
     * phone and empty e-mail are what leave its call and mail actions disabled.
     */
    static final String ZLECENIE = "[{\"REFNO\":\"9001\",\"NRDOKUMENTU\":\"ZL/1/2026\",\"STATUS\":\"W drodze\",\"TYP\":\"\",\"ZAL_ILOSC\":\"33\",\"ILOSC\":\"24000\","
            + "\"ZLEC_SKROCO\":\"Fabryka Sp. z o.o.\",\"ZLEC_OSOBA\":\"ANNA KOWALSKA\",\"ZLEC_MAIL\":\"anna@fabryka.example\",\"ZLEC_TELEFON\":\"600100200\",\"ZLEC_UWAGI\":\"\","
            + "\"PRZEW_SKROCO\":\"Trans\",\"PRZEW_OSOBA\":\"Piotr Lis\",\"PRZEW_MAIL\":\"\",\"PRZEW_TELEFON\":\"12\","
            + "\"ZAL_MIASTO\":\"Kraków\",\"ZAL_NAZWA\":\"Magazyn A\",\"ZAL_ADRES\":\"Długa 1\",\"DATA_PODJECIA\":\"2026-12-14T00:00:00\",\"ZDARZENIE_OD_ZAL\":\"08:00:00\","
            + "\"ZDARZENIE_DO_ZAL\":\"10:00:00\",\"KRAJ_ZAL\":\"PL\",\"ZAL_KOD\":\"30-001\",\"ZAL_NUMER\":\"1\",\"ROZ_MIASTO\":\"Berlin\",\"ROZ_NAZWA\":\"Lager\","
            + "\"ROZ_ADRES\":\"Hauptstr. 5\",\"DATA_DOSTARCZENIA\":\"2026-12-15T00:00:00\",\"ZDARZENIE_OD_ROZ\":\"12:00:00\",\"ZDARZENIE_DO_ROZ\":\"14:00:00\","
            + "\"KRAJ_ROZ\":\"DE\",\"ROZ_KOD\":\"10115\",\"ROZ_NUMER\":\"2\",\"CIAGNIK_NR\":\"KR 12345\",\"NACZEPA_NR\":\"\",\"KIEROWCA_NAZWISKO\":\"Jan Zych\",\"KIEROWCA_NUMER\":\"700800900\"}]";

    /**
     * Here the screen after login is already the drawer, so no menu entry is opened.
     */
    private DrawerActivity openDrawer() throws Exception {
        givenUser();
        Activity loginScreen = startApp();
        login(loginScreen, "abc.jan", "haslo");
        return nextScreen(loginScreen);
    }

    /** The row views of a list, laid out as the screen shows them. */
    private static View row(RecyclerView list, int position) {
        // Waits until the adapter holds the row. The short idle lets the RecyclerView lay it out,
        // because findViewByPosition returns null for a row that has not been laid out yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The query goes out on the IME search action, sent after the text is set.
     */
    private static void search(Activity screen, String text) {
        EditText field = (EditText) ((ViewGroup) screen.findViewById(R.id.searchBar)).getChildAt(0);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Builds the row view from the adapter and passes the position as both position and id. It
     * then drains the looper so the drawer's screen change completes.
     */
    private static void openDrawerEntry(DrawerActivity drawer, int position) {
        ListView entries = drawer.findViewById(R.id.drawer_list);
        entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordersOfTheUserAreListedAndSearched() throws Exception {
        // '%%' is what an empty search sends; the second stub answers the Kraków search.
        server.rows("sf_dptms_wtoku_user", ZLECENIE, "%%");
        server.rows("sf_dptms_wtoku_user", ZLECENIE, "%Kraków%");
        DrawerActivity drawer = openDrawer();
        RecyclerView list = drawer.findViewById(R.id.zlecenia_lista);

        View card = row(list, 0);
        assertEquals("SELECT * FROM [dbo].[sf_dptms_wtoku_user] ('jan','%%')", server.statements("sf_dptms_wtoku_user").get(0));
        assertEquals("ZL/1/2026", ((TextView) card.findViewById(R.id.uiCardFirma)).getText().toString());
        // The card joins KRAJ_ZAL and ZAL_KOD with a space.
        assertEquals("PL 30-001", ((TextView) card.findViewById(R.id.uiCard16)).getText().toString());
        assertEquals("--", ((TextView) card.findViewById(R.id.uiCellContentNaczepa)).getText().toString());

        search(drawer, "Kraków");
        waitFor(() -> server.statements("sf_dptms_wtoku_user").size() == 2);
        // Resetting first means an earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        search(drawer, "nic takiego");
        waitFor(() -> "Wyszukiwanie nie dało wyników".equals(toast()));
        // Spaces in the search become wildcards: "nic takiego" is sent as '%nic%takiego%'. It is
        // statement 2 and has no stub, so the no-results toast follows.
        assertTrue(server.statements("sf_dptms_wtoku_user").get(2).contains("'%nic%takiego%'"));
    }

    @Test
    public void contactDialogDialsTextsMailsAndCopies() throws Exception {
        server.rows("sf_dptms_wtoku_user", ZLECENIE);
        DrawerActivity drawer = openDrawer();
        View card = row(drawer.findViewById(R.id.zlecenia_lista), 0);
        // Only the first word of the upper-case contact name is shown, capitalised.
        assertEquals("Anna", ((TextView) card.findViewById(R.id.uiCellContentKontaktZleceniodawca)).getText().toString());

        int[] actions = {R.id.kpiKontaktDialogActionCall, R.id.kpiKontaktDialogActionSMS, R.id.kpiKontaktDialogActionMail, R.id.kpiKontaktDialogActionCopy};
        List<String> started = new ArrayList<>();
        // The contact dialog is opened again for each action. The copy action starts no activity,
        // so only three intents are collected.
        for (int action : actions) {
            card.findViewById(R.id.uiCellContentKontaktZlecDawca).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(action).performClick();
            Intent intent = shadowOf(drawer).getNextStartedActivity();
            if (intent != null) started.add(intent.getAction() + " " + intent.getData());
        }
        assertEquals("[android.intent.action.DIAL tel:600100200, android.intent.action.SENDTO smsto:600100200, "
                + "android.intent.action.SENDTO mailto:anna@fabryka.example]", started.toString());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text holds the full name in title case with the phone and e-mail labelled.
        assertEquals("Anna Kowalska Tel:600100200 E-mail:anna@fabryka.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the carrier's phone and e-mail are unusable: those actions are off
        card.findViewById(R.id.uiCellContentKontaktZlecBior).performClick();
        AlertDialog carrier = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(!carrier.findViewById(R.id.kpiKontaktDialogActionCall).isEnabled() && !carrier.findViewById(R.id.kpiKontaktDialogActionMail).isEnabled());
    }

    @Test
    public void smsWithNoAppToSendItIsTold() throws Exception {
        server.rows("sf_dptms_wtoku_user", ZLECENIE);
        DrawerActivity drawer = openDrawer();
        View card = row(drawer.findViewById(R.id.zlecenia_lista), 0);
        // With activity checking on, Robolectric throws when no activity resolves an intent, so
        // the SMS action reaches its no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        card.findViewById(R.id.uiCellContentKontaktZlecDawca).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.kpiKontaktDialogActionSMS).performClick();
        assertEquals("Brak aplikacji do obsługi", toast());
    }

    @Test
    public void businessCardsAreListedSearchedAndDialled() throws Exception {
        server.rows("sf_pobierz_wizytowki", "[{\"IMIE\":\"Ewa\",\"NAZWISKO\":\"Mak\",\"KNKON_SKROCO\":\"Fabryka\",\"DZIAL\":\"Logistyka\",\"STANOWISKO\":\"Kierownik\","
                + "\"TELEFON\":\"126000000\",\"TELEFON_K\":\"+48\",\"TELEFON_W\":\"12\",\"TELEFONKOM\":\"501501501\",\"TELEKONKOM_K\":\"+48\",\"MAIL\":\"ewa@fabryka.example\",\"JEZYKI\":\"PL EN\"}]", "%%");
        DrawerActivity drawer = openDrawer();
        openDrawerEntry(drawer, 1);
        View card = row(drawer.findViewById(R.id.kontakty_lista), 0);
        assertEquals("Ewa Mak", ((TextView) card.findViewById(R.id.uiCardImieNazwisko)).getText().toString());

        card.findViewById(R.id.uiCardClickKom).performClick();
        // The mobile number is dialled with its country prefix from TELEKONKOM_K in front of
        // TELEFONKOM.
        assertEquals("tel:+48501501501", shadowOf(drawer).getNextStartedActivity().getData().toString());

        ShadowToast.reset();
        search(drawer, "Brak");
        waitFor(() -> "Wyszukiwanie nie dało wyników".equals(toast()));
        // "Brak" has no stub and so gives an empty result. Its statement is index 1 after the
        // initial '%%' load.
        assertEquals("SELECT * FROM [dbo].[sf_pobierz_wizytowki] ('jan','%Brak%')", server.statements("sf_pobierz_wizytowki").get(1));
    }

    @Test
    public void statsShowTheGaugesAndTheConfirmationIsSent() throws Exception {
        String[] reports = {"sr_ilosc_zlecen", "aktywni_klienci", "kpi", "zalaczniki", "rcp"};
        for (String report : reports) {
            // Each of the five gauge objects is stubbed with the same row, answered only for the
            // user 'jan'.
            server.rows("sf_reports_zegar_spedytora_" + report, "[{\"ILE_ZLECEN_USER\":\"3\",\"ILE_ZLECEN_GRUPA\":\"12\",\"ILE_ZLECEN_USER_MAX\":\"6\","
                    + "\"ILE_ZLECEN_GRUPA_MAX\":\"24\",\"KOLOR_USER\":\"green\",\"KOLOR_GRUPA\":\"red\"}]", "jan");
        }
        server.rows("sp_potwierdz_raporty", "[{\"WYNIK\":\"1\"}]", "jan");
        DrawerActivity drawer = openDrawer();

        // the reports come back in the order they were asked for
        List<Runnable> held = new ArrayList<>();
        // Opening the stats queues its report tasks without running them. The real executor is
        // restored right after, so later calls run normally.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        openDrawerEntry(drawer, 2);
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        // One task per stubbed report object.
        assertEquals(5, held.size());
        held.forEach(Runnable::run);
        // Running the tasks only produces their results; idling delivers them to the views on the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, drawer.findViewById(R.id.cardStatsZlecD).getVisibility());
        // "Ja: 3" is built from ILE_ZLECEN_USER.
        assertEquals("Ja: 3", ((TextView) drawer.findViewById(R.id.kpiStatsZlecJa)).getText().toString());
        View confirm = drawer.findViewById(R.id.buttonConfirmCharts);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        waitFor(() -> "Potwierdzono zapoznanie się z aktualnymi raportami".equals(toast()));
        assertEquals("EXEC [CLIENTS_ABC_CUSTOM].[dbo].sp_potwierdz_raporty 'jan'", server.statements("sp_potwierdz_raporty").get(0));

        // the drawer's orders item brings the orders back after the stats
        openDrawerEntry(drawer, 0);
        // Switching back replaces the stats screen: the order list is present and the confirm
        // button gone.
        assertTrue(drawer.findViewById(R.id.zlecenia_lista) != null && drawer.findViewById(R.id.buttonConfirmCharts) == null);
    }

    @Test
    public void kpiHistoryIsShownAddedToAndDeletedFrom() throws Exception {
        server.rows("sf_dptms_wtoku_user", ZLECENIE);
        server.rows("sf_dptms_kpi_historia", "[{\"REFNO\":\"77\",\"KOD_PZZ_OPIS\":\"Załadunek\",\"KOD_PZZ2_OPIS\":\"Opóźnienie\",\"DATA_ZDARZENIA\":\"2026-12-14 09:00\","
                + "\"NRIDKNCRM_NAZWA\":\"Magazyn A\",\"NRIDKNCRM_MIEJSCOWOSC\":\"Kraków\",\"UWAGI\":\"korek\",\"LOGIN\":\"jan\"}]", "9001");
        // The event codes come in two levels. The KPI root yields ZALADUNEK, and ZALADUNEK as
        // parent yields its sub-code, whose description carries HTML bold.
        server.rows("x_skorowidze", "[{\"KOD\":\"ZALADUNEK\",\"OPIS\":\"Załadunek\"}]", "KPI", "1", "KPI");
        server.rows("x_skorowidze", "[{\"KOD\":\"ZALADUNEK_1\",\"OPIS\":\"<b>Opóźnienie</b>\"}]", "KPI", "1", "ZALADUNEK");
        // The place list is asked for by order and sub-code and gives place 501.
        server.rows("dptms_t", "[{\"KOD\":\"501\",\"OPIS\":\"Magazyn A - Długa 1\"}]", "9001", "ZALADUNEK_1");
        server.rows("dptms_kpi_nowy", "[{\"WYNIK\":\"1\"}]");
        server.rows("dptms_kpi_usun", "[{\"WYNIK\":\"1\"}]", "77");
        DrawerActivity drawer = openDrawer();
        View card = row(drawer.findViewById(R.id.zlecenia_lista), 0);

        card.findViewById(R.id.uiCellContentHistoria).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup events = drawer.findViewById(R.id.eventsList);
        waitFor(() -> events.getChildCount() == 1);
        // A history line reads date, " - ", top description, ": ", sub description, then the place
        // name and town on a new line.
        assertTrue(((TextView) events.getChildAt(0)).getText().toString().startsWith("2026-12-14 09:00 - Załadunek: Opóźnienie\nMagazyn A Kraków"));
        // The add form stays hidden while only the history is shown.
        assertEquals(View.GONE, drawer.findViewById(R.id.layoutNoweKpi).getVisibility());
        // A long press asks for confirmation, and confirming deletes the entry by its REFNO, 77.
        events.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Usunięto wpis".equals(toast()));
        assertEquals("EXEC [CLIENTS_ABC_CUSTOM].[dbo].dptms_kpi_usun '77'", server.statements("dptms_kpi_usun").get(0));

        // Going back to the order list, the card is looked up again rather than reusing the view
        // from before.
        drawer.getSupportFragmentManager().popBackStackImmediate();
        card = row(drawer.findViewById(R.id.zlecenia_lista), 0);
        card.findViewById(R.id.uiCellContentNowe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner wpis = drawer.findViewById(R.id.spinnerKpiWpis);
        waitFor(() -> wpis.getAdapter() != null && wpis.getAdapter().getCount() == 1);
        // The spinner shows the sub-code description with the HTML bold tags gone.
        assertEquals("Opóźnienie", wpis.getAdapter().getItem(0));
        ((EditText) drawer.findViewById(R.id.inputKpiData)).setText("2026-12-14 09:30");
        ((EditText) drawer.findViewById(R.id.inputKpiUwagi)).setText("rampa zajęta");
        drawer.findViewById(R.id.buttonKpiDodaj).performClick();
        waitFor(() -> "Dodano KPI".equals(toast()));
        // The number after the order is matched as any digits, since the test does not set it. The
        // rest follows codes, typed date, remarks, place 501 and user.
        assertTrue(server.statements("dptms_kpi_nowy").get(0).matches(
                "EXEC \\[CLIENTS_ABC_CUSTOM\\]\\.\\[dbo\\]\\.dptms_kpi_nowy '9001', '\\d+' , 'ZALADUNEK', 'ZALADUNEK_1','2026-12-14 09:30','rampa zajęta','501','jan'"));
    }
}
