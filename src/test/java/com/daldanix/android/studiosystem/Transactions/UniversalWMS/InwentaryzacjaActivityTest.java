/*
 * Walks the inventory screen through its three fields in order: location, then EAN, then quantity.
 * Each accepted value enables the next field, and each lookup's answer feeds the next call. The
 * location answer supplies the document number and id used in the EAN query, and the EAN answer
 * supplies the article id used in the save. The tests cover a saved count, refusals on the device
 * and from the server, a refused save, a save with no answer, and the next-location and end
 * buttons.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.junit.Test;

/** Inventory by location, EAN and quantity (STANDARD_INW, INTERS_INW). */
public class InwentaryzacjaActivityTest extends StandInTest {

    private static String text(InwentaryzacjaActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Scripts location L-01 to answer document INW/7 with id 55, and EAN 5900001 to answer article
     * 7 with DOKINW 3; any other value gets no rows.
     */
    private void givenCount() {
        server.rows("terminal_dpinw_lok", "[{\"NRDOKUMENTU\":\"INW/7\",\"NRIDWMS\":\"55\"}]", "L-01");
        server.rows("terminal_dpinw_ean", "[{\"NRIDASN\":\"7.0\",\"NAZWAAS\":\"Mąka\",\"INDEKS\":\"M1\",\"JEDN\":\"kg\",\"DOKINW\":\"3\"}]", "5900001");
    }

    @Test
    public void countedQuantityOfAnArticleOnALocationIsSaved() throws Exception {
        givenMenu(menuRow("STANDARD_INW"));
        givenCount();
        server.rows("terminal_dpinw_dopisz", "[{\"STATUS\":\"OK\",\"KOMUNIKAT\":\"Zapisano pozycję.\"}]");
        InwentaryzacjaActivity screen = openEntry(openMenu("d."), "STANDARD_INW");

        // The location is typed key by key rather than scanned, and the lookup still runs.
        typeKeys(screen.findViewById(R.id.uiInwLokalizacja), "L-01");
        waitFor(() -> screen.findViewById(R.id.uiInwEan).isEnabled());
        // Arguments are the 'jan' value, an empty second argument and the location.
        assertEquals("SELECT * FROM terminal_dpinw_lok('jan','','L-01')", server.statements("terminal_dpinw_lok").get(0));

        scan(screen.findViewById(R.id.uiInwEan), "5900001");
        waitFor(() -> screen.findViewById(R.id.uiInputIlosc).isEnabled());
        // INW/7 and 55 from the location answer are passed along with the EAN.
        assertEquals("SELECT * FROM terminal_dpinw_ean('jan','INW/7','55','5900001')", server.statements("terminal_dpinw_ean").get(0));
        assertEquals("M1 Mąka kg", text(screen, R.id.uiInwIndeks) + " " + text(screen, R.id.uiInwAsortyment) + " " + text(screen, R.id.uiInwJednostka));

        scan(screen.findViewById(R.id.uiInputIlosc), "12");
        waitFor(() -> "Zapisano pozycję.".equals(toast()));
        // NRIDASN 7.0 is sent as 7, so the article id becomes a whole number before saving, while
        // the quantity goes as typed.
        assertEquals("EXECUTE dbo.terminal_dpinw_dopisz 'jan','INW/7','55','7','12'", server.statements("terminal_dpinw_dopisz").get(0));
        // After a save, the article fields clear and the screen waits for the next EAN on the same
        // location, with quantity disabled again.
        assertEquals("", text(screen, R.id.uiInwEan) + text(screen, R.id.uiInwIndeks) + text(screen, R.id.uiInputIlosc));
        assertTrue(screen.findViewById(R.id.uiInwEan).isEnabled());
        assertFalse(screen.findViewById(R.id.uiInputIlosc).isEnabled());
    }

    @Test
    public void locationAndArticleErrorsAreTold() throws Exception {
        givenMenu(menuRow("INTERS_INW"));
        givenCount();
        // DOKINW 0 marks an article that is known but not on the sheet: the screen warns yet still
        // enables quantity.
        server.rows("terminal_dpinw_ean", "[{\"NRIDASN\":\"8\",\"NAZWAAS\":\"Cukier\",\"INDEKS\":\"C1\",\"JEDN\":\"kg\",\"DOKINW\":\"0\"}]", "5900002");
        InwentaryzacjaActivity screen = openEntry(openMenu("inters."), "INTERS_INW");
        TextView location = screen.findViewById(R.id.uiInwLokalizacja);
        TextView ean = screen.findViewById(R.id.uiInwEan);

        scan(location, "");
        assertEquals("Wskaż lokalizację dla której zleceona jest inwentaryzacja.", toast());
        // L-99 has no scripted rows, so the empty answer keeps location editable and EAN disabled.
        scan(location, "L-99");
        waitFor(() -> "Lokalizacja nie jest objęta inwentaryzacją.".equals(toast()));
        assertTrue(location.isEnabled());
        assertFalse(ean.isEnabled());

        scan(location, "L-01");
        waitFor(ean::isEnabled);
        scan(ean, "");
        assertEquals("Podaj kod EAN asortymentu.", toast());
        scan(ean, "000");
        // 000 returns no rows; the message goes both to a toast and to the field error.
        waitFor(() -> "Nie znaleziono kartoteki asortymentu.".equals(toast()));
        assertEquals("Nie znaleziono kartoteki asortymentu.", ((com.rengwuxian.materialedittext.MaterialEditText) ean).getError().toString());
        scan(ean, "5900002");
        waitFor(() -> "Pozycja nie znajduje się na arkuszu, zweryfikuj przed zapisem.".equals(toast()));
        assertTrue(screen.findViewById(R.id.uiInputIlosc).isEnabled());
        scan(screen.findViewById(R.id.uiInputIlosc), "");
        assertEquals("Podaj ilość asortymentu.", toast());
        // An empty quantity shows a different text as the field error than as the toast.
        assertEquals("Wartość wymagana", ((com.rengwuxian.materialedittext.MaterialEditText) screen.findViewById(R.id.uiInputIlosc)).getError().toString());
    }

    @Test
    public void refusedOrUnansweredSaveShowsItsMessageAndTheButtonsGoOnOrClose() throws Exception {
        givenMenu(menuRow("STANDARD_INW"));
        givenCount();
        // The refusal is scripted only for quantity 999, so the later save with 4 gets no rows,
        // which the screen reports as no answer.
        server.rows("terminal_dpinw_dopisz", "[{\"STATUS\":\"BLAD\",\"KOMUNIKAT\":\"Ilość przekracza limit.\"}]", "999");
        InwentaryzacjaActivity screen = openEntry(openMenu("d."), "STANDARD_INW");
        TextView quantity = screen.findViewById(R.id.uiInputIlosc);

        scan(screen.findViewById(R.id.uiInwLokalizacja), "L-01");
        waitFor(() -> screen.findViewById(R.id.uiInwEan).isEnabled());
        scan(screen.findViewById(R.id.uiInwEan), "5900001");
        waitFor(quantity::isEnabled);
        quantity.setText("999");
        // The next-article button also sends the save, just as scanning a quantity does.
        screen.findViewById(R.id.uiInwKolejnyAso).performClick();
        waitFor(() -> "Ilość przekracza limit.".equals(toast()));

        scan(screen.findViewById(R.id.uiInwEan), "5900001");
        waitFor(quantity::isEnabled);
        scan(quantity, "4");
        waitFor(() -> "Nie otrzymano odpowiedzi zwrotnej!".equals(toast()));
        // Both saves reached the server, the refused one and the unanswered one.
        assertEquals(2, server.statements("terminal_dpinw_dopisz").size());

        // Next location resets the screen to its first step.
        screen.findViewById(R.id.uiInwKolejnaLok).performClick();
        assertEquals("", text(screen, R.id.uiInwLokalizacja));
        assertTrue(screen.findViewById(R.id.uiInwLokalizacja).isEnabled());
        assertFalse(screen.findViewById(R.id.uiInwEan).isEnabled());

        // The end button closes the screen.
        screen.findViewById(R.id.buttonKoniec).performClick();
        assertTrue(screen.isFinishing());
    }
}
