package com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler.ListaAwizacjiCombo;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler.NowaAwizacjaDohler;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler.SendEmailDoh;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Solaris.StartEventActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Solaris.StopEventActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Advice calendars and notices, and the Solaris event screens. */
public class AwizacjeTest extends StandInTest {

    /**
     * Today's date as the screens send it, with dots and zero-padded fields, in the default
     * locale. Expected statements embed it because the calendars query the current day.
     */
    static final String DZIS = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
    /**
     * Two notices on one day, so a filled list shows exactly two rows. The second row has no
     * WOLNYCZAS key at all, while the first has an empty value, so the list gets both forms of a
     * missing free-time field.
     */
    static final String AWIZACJE = "[{\"DATA\":\"2026.12.12\",\"GODZ_IN\":\"08:30:00\",\"GODZ_OUT\":\"09:15:00\",\"TYTUL\":\"Dostawa folii\","
            + "\"WOLNYCZAS\":\"\",\"ACH\":\"2\",\"OPIS\":\"Rampa 1\",\"REFNO\":\"501\"},"
            + "{\"DATA\":\"2026.12.12\",\"GODZ_IN\":\"10:00:00\",\"GODZ_OUT\":\"10:30:00\",\"TYTUL\":\"Odbiór\",\"ACH\":\"1\",\"OPIS\":\"Rampa 2\",\"REFNO\":\"502\"}]";

    /**
     * Returns -1 while no adapter is attached. This lets a check for 0 tell an empty result apart
     * from a list that was never filled.
     */
    private static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.listaAwizacji);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Waits for items because the spinners are filled asynchronously from the server. It then
     * drains the main looper so the selection listener, and any dependent query it starts, runs
     * before the next step.
     */
    private static void select(AdapterView<?> spinner, int position) {
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Form fields are found by their position among the children of layoutFormularz, so any view
     * inserted before a field shifts every later index.
     */
    private static EditText field(Activity form, int index) {
        return (EditText) ((LinearLayout) form.findViewById(R.id.layoutFormularz)).getChildAt(index);
    }

    /**
     * The filter dialog opens with the calendar, and each spinner is stubbed only for the code
     * chosen in the previous one: warehouses for plant Z1, cost centres for warehouse M1.
     */
    @Test
    public void dohlerCalendarListsTheNoticesOfThePlantWarehouseAndCostCentreChosen() throws Exception {
        givenMenu(menuRow("DOHLER_KALENDARZ"));
        server.rows("skorowidze", "[{\"KOD\":\"Z1\",\"OPIS\":\"Zakład 1\"}]", "ODD");
        server.rows("skorowidze", "[{\"KOD\":\"M1\",\"OPIS\":\"Magazyn 1\"}]", "MAG", "Z1");
        server.rows("skorowidze", "[{\"KOD\":\"P1\",\"OPIS\":\"MPK 1\"}]", "MPK", "M1");
        server.rows("droid_awizo_uni_doh_mpk", AWIZACJE, DZIS, "Z1", "M1", "P1");
        MainActivity menu = openMenu("doh.");
        ListaAwizacjiCombo calendar = openEntry(menu, "DOHLER_KALENDARZ");

        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        View filterButton = filter.findViewById(R.id.buttonFiltruj);
        // the hint takes the first place of each spinner
        select(filter.findViewById(R.id.spinnerZaklad), 1);
        // The filter button is already usable once a plant is picked, before the warehouse and
        // cost centre are chosen.
        assertTrue(filterButton.isEnabled());
        select(filter.findViewById(R.id.spinnerMagazyn), 1);
        select(filter.findViewById(R.id.spinnerMPK), 1);
        filterButton.performClick();
        waitFor(() -> rows(calendar) == 2);
        // The arguments follow the order user, day, plant, warehouse, cost centre.
        assertEquals("SELECT * FROM [dbo].[droid_awizo_uni_doh_mpk] ('jan','" + DZIS + "','Z1','M1','P1')",
                server.statements("droid_awizo_uni_doh_mpk").get(0));

        // a day without notices
        ((ViewGroup) ((ViewGroup) calendar.findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(0).performClick();
        // The first cell of the first week lies on a day the stub has no rows for, so the
        // missing-notices view must appear.
        waitFor(() -> calendar.findViewById(R.id.missingInfo).getVisibility() == View.VISIBLE);

        ((Toolbar) calendar.findViewById(R.id.toolbarAwizacje)).getMenu().performIdentifierAction(R.id.action_add_awizo, 0);
        // Only the intent is checked; the new-notice form itself is not run here.
        assertEquals(NowaAwizacjaDohler.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Notice and mail forms share the menu, so both entries are opened from one login.
     */
    @Test
    public void dohlerNoticeAndMailRequestAreSaved() throws Exception {
        givenMenu(menuRow("DOHLER_AWIZO_DOPISZ"), menuRow("DOHLER_EMAIL_DOPISZ"));
        server.rows("doh_droid_calendar_insert", "[{\"KOMUNIKAT\":\"Awizacja zapisana\"}]");
        MainActivity menu = openMenu("doh.");

        NowaAwizacjaDohler notice = openEntry(menu, "DOHLER_AWIZO_DOPISZ");
        // Field 0 arrives prefilled with 17, and the same value leads the mail statement further
        // down.
        assertEquals("17", field(notice, 0).getText().toString());
        notice.findViewById(R.id.buttonZapisz).performClick();
        // Saving with the times empty puts an error on field 4 and stops before any statement
        // reaches the server.
        assertNotNull(field(notice, 4).getError());
        assertTrue(server.statements("doh_droid_calendar_insert").isEmpty());

        field(notice, 1).setText("DOSTAWA");
        field(notice, 3).setText("WZEXP");
        field(notice, 4).setText("2026.12.14 08:00");
        field(notice, 5).setText("2026.12.14 09:00");
        field(notice, 15).setText("WE 12345");
        notice.findViewById(R.id.buttonZapisz).performClick();
        // The form finishes itself after a successful save.
        waitFor(notice::isFinishing);
        String saved = server.statements("doh_droid_calendar_insert").get(0);
        assertTrue(saved, saved.contains("'2026.12.14 08:00', '2026.12.14 09:00', 'MG1', 'WZEXP', 'DOSTAWA'"));
        assertTrue(saved, saved.contains("'17', '', 'MG1', 'O1', '500', 'jan'"));
        assertTrue(saved, saved.contains("'WE 12345'"));
        // The toast repeats the KOMUNIKAT column the server returned.
        assertEquals("Awizacja zapisana", toast());

        SendEmailDoh mail = openEntry(menu, "DOHLER_EMAIL_DOPISZ");
        field(mail, 1).setText("2026.12.01");
        mail.findViewById(R.id.buttonZapisz).performClick();
        waitFor(mail::isFinishing);
        // The mail statement takes the prefilled 17, the typed date, today and the user, in that
        // order.
        assertEquals("EXECUTE [dbo].[droid_awizo_mail] '17', '2026.12.01','" + DZIS + "','jan'", server.statements("droid_awizo_mail").get(0));
        // Unlike the notice save, this message comes from a string resource, not from the server's
        // answer.
        assertEquals(string(R.string.awizo_zapisano), toast());
    }

    @Test
    public void standardCalendarListsTheDayOfItsCode() throws Exception {
        // The extra pairs of the menu row are key and value. The toolbar shows the
        // ZAPYTANIECONNECTION value, and the ZAPYTANIESQL value selects the cost-centre argument.
        givenMenu(menuRow("STANDARD_AWIZO_MAG", "ZAPYTANIESQL", "MPK", "ZAPYTANIECONNECTION", "Rampa"));
        server.rows("droid_awizo_uni", AWIZACJE, DZIS);
        MainActivity menu = openMenu("d.");
        ListaAwizacji calendar = openEntry(menu, "STANDARD_AWIZO_MAG");

        waitFor(() -> rows(calendar) == 2);
        assertEquals("Rampa", ((Toolbar) calendar.findViewById(R.id.toolbarAwizacje)).getTitle());
        // the code MPK stands for the user's cost centre
        assertEquals("SELECT * FROM [dbo].[droid_awizo_uni] ('jan','" + DZIS + "','500')", server.statements("droid_awizo_uni").get(0));

        ((ViewGroup) ((ViewGroup) calendar.findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(0).performClick();
        waitFor(() -> calendar.findViewById(R.id.missingInfo).getVisibility() == View.VISIBLE);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        // The second query is for the date one month before today, as Calendar.add gives it: a day
        // beyond the earlier month's length is clamped to that month's last day.
        assertTrue(server.statements("droid_awizo_uni").get(1).contains("'" + new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(day.getTime()) + "'"));
        // 0 rather than -1: the adapter stays attached but holds nothing for a day without stubbed
        // rows.
        assertEquals(0, rows(calendar));
    }

    @Test
    public void standardNoticeIsSavedInAFreeSlotOfTheWarehouse() throws Exception {
        givenMenu(menuRow("STANDARD_AWIZO_DOPISZ"));
        server.rows("droid_awizo_mag", "[{\"KOD\":\"M1\",\"OPIS\":\"Magazyn 1\"}]");
        server.rows("droid_awizo_osob", "[{\"KOD\":\"O7\",\"OPIS\":\"Anna Nowak\"}]", "M1");
        // Free slots are stubbed only for warehouse M1 and a duration of 60, so any other duration
        // gets no rows.
        server.rows("droid_wolne_sloty", "[{\"SLOT\":\"S3\",\"GODZINA\":\"08:00\",\"KONIEC\":\"09:00\"}]", "M1", "60");
        server.rows("droid_awizo_dopisz", "[{\"KOMUNIKAT\":\"Awizacja S3 zapisana\"}]");
        MainActivity menu = openMenu("d.");
        NowaAwizacja notice = openEntry(menu, "STANDARD_AWIZO_DOPISZ");
        AdapterView<?> odbiorca = notice.findViewById(R.id.spinnerOdbiorca);
        // Recipients load for the single warehouse without a warehouse pick, and one person is
        // expected.
        waitFor(() -> odbiorca.getAdapter() != null && odbiorca.getAdapter().getCount() == 1);

        notice.findViewById(R.id.buttonZapisz).performClick();
        // Saving before a slot is chosen only shows a toast.
        assertEquals(string(R.string.awizo_wybierz_termin), toast());

        ((EditText) notice.findViewById(R.id.inputCzas)).setText("30");
        notice.findViewById(R.id.buttonSloty).performClick();
        // A 30-minute duration finds no stubbed slots and produces the no-slots toast.
        waitFor(() -> string(R.string.awizo_brak_terminow).equals(toast()));

        ((EditText) notice.findViewById(R.id.inputCzas)).setText("60");
        notice.findViewById(R.id.buttonSloty).performClick();
        AdapterView<?> slot = notice.findViewById(R.id.spinnerSlot);
        select(slot, 0);
        // Index 1 because the 30-minute request is statement 0.
        assertEquals("SELECT * FROM [dbo].[droid_wolne_sloty] ('jan','M1','" + DZIS + "','60')", server.statements("droid_wolne_sloty").get(1));
        ((EditText) notice.findViewById(R.id.inputDokument)).setText("WZ/1");
        notice.findViewById(R.id.buttonZapisz).performClick();
        waitFor(notice::isFinishing);
        String saved = server.statements("droid_awizo_dopisz").get(0);
        // The tail runs warehouse, slot, person, document, today, slot start and end, an empty
        // value, then the user.
        assertTrue(saved, saved.endsWith("','M1','S3','O7','WZ/1','" + DZIS + "','08:00','09:00','','jan'"));
        assertEquals("Awizacja S3 zapisana", toast());
    }

    @Test
    public void solarisEventScreensOpenWithTheirEntry() throws Exception {
        givenMenu(menuRow("SOLARIS_START", "TITLE", "Start zdarzenia"), menuRow("SOLARIS_STOP", "TITLE", "Koniec zdarzenia"));
        MainActivity menu = openMenu("d.");
        // Each screen's title is the TITLE value of its menu row.
        assertEquals("Start zdarzenia", ((StartEventActivity) openEntry(menu, "SOLARIS_START")).getTitle());
        assertEquals("Koniec zdarzenia", ((StopEventActivity) openEntry(menu, "SOLARIS_STOP")).getTitle());
    }
}
