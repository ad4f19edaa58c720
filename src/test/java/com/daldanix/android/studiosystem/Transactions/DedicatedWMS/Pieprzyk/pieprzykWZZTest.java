/*
 * Covers the WZ issue against an order. A number typed into the opening dialog is searched for,
 * and the screen claims the order through a query template read from _code_sql, locks it with
 * droid_blokada_wz and then steps through its open positions. Each position takes a location, an
 * article code and a pack count, is saved with droid_dopisz_dpmag_wzz2, and the positions are then
 * reloaded; a position left empty is skipped through its own call. The save button counts pallets
 * and offers a pallet step that stores pallets through the same save procedure, and pausing the
 * screen releases the lock.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** Pieprzyk WZ issue against an order, with the pallet step. */
public class pieprzykWZZTest extends PieprzykTest {

    /**
     * Position with 24 left in 2 packs at B-02; the save sends its REFNO_DPZLE 801 and NRIDWMS
     * B02, not the printed address.
     */
    private static final String FIRST = row("NAZWAAS", "Pieprz czarny", "INDEKS", "PC-1", "POZOSTALO", "24", "OPAKOWANIA", "2",
            "ADRES", "B-02", "UWAGI", "Ostrożnie", "NRIDASN", "77", "REFNO_DPZLE", "801", "NRIDWMS", "B02");
    /**
     * Second position, reached once the first is issued; its 802 identifies it when it is skipped.
     */
    private static final String SECOND = row("NAZWAAS", "Kminek", "INDEKS", "KM-1", "POZOSTALO", "6", "OPAKOWANIA", "1",
            "ADRES", "C-03", "UWAGI", "", "NRIDASN", "78", "REFNO_DPZLE", "802", "NRIDWMS", "C03");

    /**
     * Held so that the subtitle and finishing checks read the same activity that openOrder opened.
     */
    private pieprzykWZZ wzz;

    /** Opens the entry, types the order number ZO/7 into the dialog and waits for its first position. */
    private View openOrder() throws Exception {
        server.rows("f_droid_dpzle_wz_search", rows(row("NRDOKUMENTU", "ZO/7", "KONTRAHENT", "Sklep Centrum", "REFNO", "700.0")), "jan", "ZO/7");
        // The template's {0} and {1} become the order REFNO and the user login, as the
        // droid_przypisz_wz statement checked after opening shows.
        server.rows("_code_sql", rows(row("ZAPYTANIE", "EXEC droid_przypisz_wz {0},{1}")), "4F7D6448-E7FA-4409-A346-0DE065DFFB05");
        // Positions are keyed by 700, the search reply's REFNO "700.0" with its fraction dropped.
        server.rows("f_droid_dpzle_wz_poz", rows(FIRST, SECOND), "jan", "700");
        server.rows("f_droid_asortyment", ASO, "5901234");
        wzz = open("PIEPRZYK_WZ_Z");
        ((EditText) dialog().findViewById(R.id.editTextDialogUserInput)).setText("ZO/7");
        // Confirming the dialog starts the search, so every reply must be registered before this
        // press.
        pressYes(dialog());
        View form = wzz.findViewById(R.id.fragment_wzz);
        waitFor(() -> text(form, R.id.wzzProductName).equals("Pieprz czarny"));
        return form;
    }

    private String subtitle() {
        // The subtitle holds the "Pozycja (n z m)" counter, or "Paleta" during the pallet step.
        return ((Toolbar) wzz.findViewById(R.id.ToolbarWZZ)).getSubtitle().toString();
    }

    @Test
    public void orderPositionIsIssuedAndAnEmptyOneIsSkipped() throws Exception {
        server.rows("droid_dopisz_dpmag_wzz2", rows(row("ACH", "1")));
        View form = openOrder();
        assertEquals("Pozycja (1 z 2)", subtitle());
        assertEquals("ZO/7", text(form, R.id.wzzOrderID));
        assertEquals("Sklep Centrum", text(form, R.id.wzzKontra));
        assertEquals("B-02", text(form, R.id.wzzLokalizacja));
        assertEquals("24", text(form, R.id.wzzIlosc));
        // The lock statement may arrive after the first position is shown, hence the wait.
        waitFor(() -> server.statements("droid_blokada_wz").size() == 1);
        assertEquals("EXEC droid_przypisz_wz '700','jan'", server.statements("droid_przypisz_wz").get(0));
        // Flag 1 locks order 700 for the user; pausing later sends the same call with 0.
        assertEquals("EXECUTE [dbo].[droid_blokada_wz] 'jan', 700, 1", server.statements("droid_blokada_wz").get(0));

        scan(form.findViewById(R.id.wzzEanEdit), "5901234");
        waitFor(() -> text(form, R.id.wzzUiSztukWOpak).equals("x 12"));
        scan(form.findViewById(R.id.wzzIloscEdit), "2");
        // Replacing the reply before the click means the reload after saving returns only the
        // second position.
        server.rows("f_droid_dpzle_wz_poz", rows(SECOND), "jan", "700");
        String saved = nextToast(() -> form.findViewById(R.id.button_wzz_next).performClick());

        assertEquals(string(R.string.uni_saved), saved);
        String save = server.statements("droid_dopisz_dpmag_wzz2").get(0);
        // 2 packs × 12 = 24.0 against order 700 and position 801 at B02; the regex keeps the
        // double space after the procedure name, and the digit groups are not pinned.
        assertTrue(save, save.matches("EXEC \\[dbo\\]\\.\\[droid_dopisz_dpmag_wzz2\\]  '\\d+','700','801','5901234','24.0','B02','WZ/\\d+','\\d+','jan'"));
        waitFor(() -> text(form, R.id.wzzProductName).equals("Kminek"));
        // The counter shows "1 z 1" because the reload held a single row.
        assertEquals("Pozycja (1 z 1)", subtitle());

        // Clicking next with nothing scanned skips the position instead of saving it.
        form.findViewById(R.id.button_wzz_next).performClick();
        waitFor(() -> server.statements("droid_pomin_pozycja_wz").size() == 1);
        assertEquals("EXEC droid_pomin_pozycja_wz '802'", server.statements("droid_pomin_pozycja_wz").get(0));

        // Pausing the activity sends the unlock call for the order taken on opening.
        lastController.pause();
        waitFor(() -> server.statements("droid_blokada_wz").size() == 2);
        assertEquals("EXECUTE [dbo].[droid_blokada_wz] 'jan', 700, 0", server.statements("droid_blokada_wz").get(1));
    }

    @Test
    public void palletIsAddedBeforeTheIssueIsFinished() throws Exception {
        server.rows("f_droid_asortyment", rows(row("NAZWAAS", "Paleta EUR", "NRIDASN", "90", "OPAK", "1")), "5905555");
        server.rows("pie_lokalizacja_ilosc_6", rows(row("ADRES", "P-01", "NRIDWMS", "P01")));
        server.rows("f_droid_wz_weryfikacja_odbiorca", rows(row("WYNIK", "1")));
        // A pallet count of 0 makes the save button offer the add-pallet choice on the negative
        // button.
        server.rows("f_droid_wz_ilosc_palet", rows(row("ILOSC", "0")));
        server.rows("droid_dopisz_dpmag_wzz2", rows(row("ACH", "1")));
        View form = openOrder();

        form.findViewById(R.id.button_wzz_save).performClick();
        waitFor(() -> server.statements("f_droid_wz_ilosc_palet").size() == 1 && dialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null
                && dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().equals(string(R.string.wzPaletteControl_Add)));
        // The recipient check takes the order REFNO 700.
        assertEquals("SELECT * FROM [dbo].[f_droid_wz_weryfikacja_odbiorca]('700')", server.statements("f_droid_wz_weryfikacja_odbiorca").get(0));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, form.findViewById(R.id.pallete_LayoutPalette).getVisibility());
        assertEquals("Paleta", subtitle());

        // The pallet code is looked up like an article, and its NRIDASN 90 drives the location
        // query checked below.
        scan(form.findViewById(R.id.palette_Ean), "5905555");
        waitFor(() -> text(form, R.id.palette_Location).equals("P-01"));
        assertEquals("Paleta EUR", text(form, R.id.palette_Aso));
        assertEquals("SELECT TOP(1) ADRES, NRIDWMS FROM pie_lokalizacja_ilosc_6 where nridasn = '90'", server.statements("pie_lokalizacja_ilosc_6").get(0));
        String saved = nextToast(() -> scan(form.findViewById(R.id.palette_Quantity), "1"));

        assertEquals(string(R.string.uni_success), saved);
        String save = server.statements("droid_dopisz_dpmag_wzz2").get(0);
        // A pallet line has null where a position's REFNO_DPZLE goes, the count 1 saved as 1.0,
        // and the P01 from the location reply.
        assertTrue(save, save.matches("EXEC \\[dbo\\]\\.\\[droid_dopisz_dpmag_wzz2\\]  '\\d+','700',null,'5905555','1.0','P01','WZ/\\d+','\\d+','jan'"));
        assertEquals("", text(form, R.id.palette_Ean));

        // With one pallet now counted, ending the pallet step leads to the exit question rather
        // than the add offer.
        server.rows("f_droid_wz_ilosc_palet", rows(row("ILOSC", "1")));
        form.findViewById(R.id.pallete_ButtonEnd).performClick();
        waitFor(() -> server.statements("f_droid_wz_ilosc_palet").size() == 2 && title(dialog()).equals(string(R.string.alert_exit)));
        pressYes(dialog());
        assertTrue(wzz.isFinishing());
    }

    @Test
    public void palletInputIsCheckedAndFinishingCanBeCancelled() throws Exception {
        server.rows("f_droid_asortyment", rows(row("NAZWAAS", "Paleta EUR", "NRIDASN", "90", "OPAK", "1")), "5905555");
        server.rows("f_droid_wz_weryfikacja_odbiorca", rows(row("WYNIK", "1")));
        server.rows("f_droid_wz_ilosc_palet", rows(row("ILOSC", "0")));
        View form = openOrder();

        // Opening the pallet step from its own button shows a back button that returns to the
        // position view.
        form.findViewById(R.id.button_wzz_palette).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.pallete_ButtonBack).getVisibility());
        // 0000 has no reply and gives the unsuitable-pallet toast; 5905555 is known but has no
        // pie_lokalizacja_ilosc_6 row, so it fails on the missing location.
        assertEquals("Zeskanowana paleta jest nieodpowiednia.", nextToast(() -> scan(form.findViewById(R.id.palette_Ean), "0000")));
        assertEquals("Brak lokalizacji.", nextToast(() -> scan(form.findViewById(R.id.palette_Ean), "5905555")));
        // A count of 0 is refused before any save is sent.
        assertEquals(string(R.string.pz_ilosc_zbytNiska), nextToast(() -> scan(form.findViewById(R.id.palette_Quantity), "0")));
        assertTrue(server.statements("droid_dopisz_dpmag_wzz2").isEmpty());
        form.findViewById(R.id.pallete_ButtonBack).performClick();
        // Back hides the pallet layout as GONE and restores the position counter.
        assertEquals(View.GONE, form.findViewById(R.id.pallete_LayoutPalette).getVisibility());
        assertEquals("Pozycja (1 z 2)", subtitle());

        form.findViewById(R.id.button_wzz_save).performClick();
        // With 0 pallets this time the positive button carries the OK label, and pressing it moves
        // on to the exit question instead of adding a pallet.
        waitFor(() -> server.statements("f_droid_wz_ilosc_palet").size() == 1 && dialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals(string(R.string.wzPaletteControl_OK)));
        pressYes(dialog());
        assertEquals(string(R.string.alert_exit), title(dialog()));
        // Declining the exit keeps the screen open.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(wzz.isFinishing());
    }

    @Test
    public void eachRefusalAndAWrongArticleShowTheirMessage() throws Exception {
        server.rows("f_droid_asortyment", rows(row("NAZWAAS", "Kminek", "NRIDASN", "78", "OPAK", "1")), "5907777");
        View form = openOrder();

        // An unknown code and a code whose NRIDASN 78 differs from the position's 77 give separate
        // toasts, and the wrong code is wiped from the field.
        assertEquals("Zeskanowany asortyment jest nieodpowiedni.", nextToast(() -> scan(form.findViewById(R.id.wzzEanEdit), "0000")));
        assertEquals("Zeskanowano inny asortyment.", nextToast(() -> scan(form.findViewById(R.id.wzzEanEdit), "5907777")));
        assertEquals("", text(form, R.id.wzzEanEdit));
        scan(form.findViewById(R.id.wzzEanEdit), "5901234");
        waitFor(() -> text(form, R.id.wzzUiSztukWOpak).equals("x 12"));
        // Three packs give 36, over the 24 left; one pack gives 12, short of it; the two packs
        // used elsewhere give exactly 24.
        assertEquals(string(R.string.pz_ilosc_przekroczona), nextToast(() -> scan(form.findViewById(R.id.wzzIloscEdit), "3")));
        assertEquals(string(R.string.pz_ilosc_zbytNiska), nextToast(() -> scan(form.findViewById(R.id.wzzIloscEdit), "1")));

        String[][] answers = {{"L", string(R.string.uni_wrong_adres)}, {"A", string(R.string.uni_wrong_format_date)},
                {"I", string(R.string.uni_ilosc_za_duza)}, {"X", "Pozycja zablokowana"}};
        for (String[] answer : answers) {
            server.rows("droid_dopisz_dpmag_wzz2", rows(row("ACH", answer[0], "TYTUL", "Pozycja zablokowana")));
            // Each pass rescans the location, code and count before clicking next.
            scan(form.findViewById(R.id.wzzLokalizacjaEdit), "B02");
            scan(form.findViewById(R.id.wzzEanEdit), "5901234");
            scan(form.findViewById(R.id.wzzIloscEdit), "2");
            assertEquals(answer[0], answer[1], nextToast(() -> form.findViewById(R.id.button_wzz_next).performClick()));
        }
        assertEquals(4, server.statements("droid_dopisz_dpmag_wzz2").size());
        // No reply accepted the save, so the screen never moved past the first position.
        assertEquals("Pieprz czarny", text(form, R.id.wzzProductName));
    }

    @Test
    public void newOrderWithNothingToIssueAsksToLeave() throws Exception {
        wzz = open("PIEPRZYK_WZ_Z");
        // The negative button skips typing a number and lists the user's orders through
        // f_droid_dpzle_wz instead.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // With no rows for that list, the no-orders toast is followed by an exit question, and
        // answering yes finishes the screen.
        waitFor(() -> string(R.string.uni_brak_zlecen).equals(toast()));
        assertEquals("SELECT * FROM [dbo].[f_droid_dpzle_wz] ('jan')", server.statements("f_droid_dpzle_wz").get(0));
        assertEquals(string(R.string.alert_exit), title(dialog()));
        pressYes(dialog());
        assertTrue(wzz.isFinishing());
    }
}
