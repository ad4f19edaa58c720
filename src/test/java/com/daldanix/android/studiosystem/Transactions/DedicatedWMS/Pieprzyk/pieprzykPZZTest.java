/*
 * Tests the PZ receipt against an order. openOrder answers two order headers and the two lines of
 * ZPZ/7, picks ZPZ/7 from the list, waits for the form and returns its scroll view. Scanning an
 * EAN looks up its order line. An EAN with no article opens a list of the order's lines to assign
 * it to. The destination scan triggers the save. The pzz field keeps the activity so tests can
 * press back on it.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** Pieprzyk PZ receipt against an order, with the EAN assignment. */
public class pieprzykPZZTest extends PieprzykTest {

    /**
     * This is one order line for article 77: 36 remaining, 12 a pack, line reference 901.0,
     * POJEMNOS 0 and price limit 9.5.
     */
    private static final String LINE = rows(row("NAZWAAS", "Pieprz czarny", "INDEKS", "PC-1", "POJEMNOS", "0", "POZOSTALO", "36",
            "OPAK", "12", "NRIDASN", "77.0", "REFNO_POZYCJA", "901.0", "CENASPRZ", "9.5"));

    /**
     * Kept as a field because openOrder returns only the form view, while back and the toolbar are
     * reached through the activity.
     */
    private pieprzykPZZ pzz;

    /** Opens the entry, picks the order ZPZ/7 from the list and waits for its form. */
    private View openOrder() throws Exception {
        server.rows("f_droid_zpz_nagl", rows(row("NRDOKUMENTU", "ZPZ/6", "UWAGI", ""), row("NRDOKUMENTU", "ZPZ/7", "UWAGI", "Dostawa rano")));
        server.rows("f_droid_zpz_poz", rows(row("NRDOKUMENTU", "ZPZ/7", "SKROCO", "Hurtownia Ziół", "REFNO", "555.0", "NRIDASN", "77", "NAZWAAS", "Pieprz czarny"),
                row("NRDOKUMENTU", "ZPZ/7", "SKROCO", "Hurtownia Ziół", "REFNO", "555.0", "NRIDASN", "78", "NAZWAAS", "Kminek")), "jan", "ZPZ/7");
        pzz = open("PIEPRZYK_PZ_Z");
        ListView orders = pzz.findViewById(R.id.listPzList);
        // The list must hold both headers before a row can be tapped.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        // Row 1 is ZPZ/7. Tapping it shows its UWAGI and puts its number on the pick button, but
        // does not open it.
        orders.performItemClick(orders.getAdapter().getView(1, null, orders), 1, 1);
        assertEquals("Dostawa rano", text(pzz, R.id.textPzListOpis));
        assertEquals("ZPZ/7", text(pzz, R.id.buttonPzListPick));
        pzz.findViewById(R.id.buttonPzListPick).performClick();
        // The order field is checked for null first because the form replaces the list only after
        // the pick.
        waitFor(() -> pzz.findViewById(R.id.pzzOrderID) != null && text(pzz, R.id.pzzOrderID).equals("ZPZ/7"));
        assertEquals("Hurtownia Ziół", text(pzz, R.id.pzzKontra));
        // The count matches the two lines answered for ZPZ/7.
        assertEquals("Pozostało pozycji: 2", ((Toolbar) pzz.findViewById(R.id.ToolbarPZZ)).getSubtitle().toString());
        return pzz.findViewById(R.id.viewScrollPZZ);
    }

    @Test
    public void orderLineIsReceivedAndThePositionsRefresh() throws Exception {
        server.rows("f_droid_asortyment", ASO, "5901234");
        server.rows("f_droid_zpz_poz_ean", LINE, "ZPZ/7", "5901234");
        server.rows("droid_dopisz_dpmag_pzz2", rows(row("WYNIK", "1")));
        View form = openOrder();

        scan(form.findViewById(R.id.pzzEanEdit), "5901234");
        waitFor(() -> text(form, R.id.pzzProductName).equals("Pieprz czarny"));
        assertEquals("x 12", text(form, R.id.textOpakowania));
        scan(form.findViewById(R.id.pzzIloscEdit), "3");
        scan(form.findViewById(R.id.pzzTerminEdit), "2099.12.31");
        scan(form.findViewById(R.id.pzzSeriaEdit), "S1");
        scan(form.findViewById(R.id.uiInputCena), "8");
        String saved = nextToast(() -> scan(form.findViewById(R.id.pzzDestEdit), "A-01"));

        assertEquals(string(R.string.uni_saved), saved);
        assertEquals("SELECT * FROM [dbo].[f_droid_zpz_poz_ean] ('jan','ZPZ/7','5901234')", server.statements("f_droid_zpz_poz_ean").get(0));
        String save = server.statements("droid_dopisz_dpmag_pzz2").get(0);
        // Line reference 901.0 is sent as 901, and 3 packs of 12 give 36.0. The document number is
        // PZ/ followed by digits, and price 8 is sent unchanged at the end.
        assertTrue(save, save.matches("EXECUTE \\[dbo\\]\\.\\[droid_dopisz_dpmag_pzz2\\] '901','\\d+','\\d+','PZ/\\d+','77','A-01','36.0','2099.12.31','S1','jan','8'"));
        // A save makes the screen fetch the order lines again, and the product name returns to its
        // placeholder.
        waitFor(() -> server.statements("f_droid_zpz_poz").size() == 2);
        assertEquals("...", text(form, R.id.pzzProductName));
    }

    @Test
    public void unknownEanIsAssignedToAnOrderLineAndForeignOnesAreRefused() throws Exception {
        server.rows("f_droid_asortyment", ASO, "5909999");
        View form = openOrder();

        // 5909999 is a known article but not a line of this order, so it is refused.
        assertEquals("Zeskanowany asortyment nie należy do zlecenia!", nextToast(() -> scan(form.findViewById(R.id.pzzEanEdit), "5909999")));

        // No article is answered for 5900001, so the screen offers the order's lines to attach it
        // to.
        scan(form.findViewById(R.id.pzzEanEdit), "5900001");
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().getListView() != null);
        assertEquals("Wybierz asortyment:", title(dialog()));
        assertEquals(2, dialog().getListView().getAdapter().getCount());
        // Row 1 of the offered list is Kminek, article 78.
        pick(dialog(), 1);
        ((EditText) dialog().findViewById(R.id.editTextDialogUserInput)).setText("0");
        // Quantity 0 is refused before any statement is sent, which is why the first recorded
        // assignment below carries 6.
        assertEquals("Podaj wartość większą od 0. Zapis odrzucony.", nextToast(() -> pressYes(dialog())));

        scan(form.findViewById(R.id.pzzEanEdit), "5900001");
        waitFor(() -> dialog().isShowing() && dialog().getListView() != null);
        pick(dialog(), 1);
        ((EditText) dialog().findViewById(R.id.editTextDialogUserInput)).setText("6");
        // These rows are given only after the refused attempt. The line lookup for the new EAN
        // answers LINE, so the form can fill once the EAN is assigned.
        server.rows("droid_dopisz_EAN2", rows(row("WYNIK", "Przypisano EAN")));
        server.rows("f_droid_zpz_poz_ean", LINE, "ZPZ/7", "5900001");
        assertEquals("Przypisano EAN", nextToast(() -> pressYes(dialog())));

        String assign = server.statements("droid_dopisz_EAN2").get(0);
        // The arguments are a generated number, article 78, the new EAN, quantity 6 and user.
        assertTrue(assign, assign.matches("EXECUTE \\[dbo\\]\\.\\[droid_dopisz_EAN2\\] '\\d+','78','5900001','6','jan'"));
        waitFor(() -> text(form, R.id.pzzProductName).equals("Pieprz czarny"));
    }

    @Test
    public void quantityIsCheckedAgainstTheOrderAndTheFormMustBeFilled() throws Exception {
        server.rows("f_droid_asortyment", ASO, "5901234");
        server.rows("f_droid_zpz_poz_ean", LINE, "ZPZ/7", "5901234");
        server.rows("droid_dopisz_dpmag_pzz2", rows(row("WYNIK", "0", "KOMUNIKAT", "Zlecenie zamknięte")));
        View form = openOrder();

        // An empty form is refused when the destination is scanned.
        assertEquals(string(R.string.pz_fill_form), nextToast(() -> scan(form.findViewById(R.id.pzzDestEdit), "A-01")));
        scan(form.findViewById(R.id.pzzEanEdit), "5901234");
        waitFor(() -> text(form, R.id.pzzProductName).equals("Pieprz czarny"));
        // With 36 remaining and 12 a pack, 4 packs make 48, which exceeds the remainder, while 2
        // packs make 24, which falls short. Each case only shows a toast.
        assertEquals(string(R.string.pz_ilosc_przekroczona), nextToast(() -> scan(form.findViewById(R.id.pzzIloscEdit), "4")));
        assertEquals(string(R.string.pz_ilosc_zbytNiska), nextToast(() -> scan(form.findViewById(R.id.pzzIloscEdit), "2")));
        // The short quantity is still sent as 24.0, and the server's KOMUNIKAT is shown for its
        // refusal.
        assertEquals("Zlecenie zamknięte", nextToast(() -> scan(form.findViewById(R.id.pzzDestEdit), "A-01")));
        assertTrue(server.statements("droid_dopisz_dpmag_pzz2").get(0).contains("'77','A-01','24.0'"));

        // Back from the form returns to the order list and fetches the headers again.
        pzz.onBackPressed();
        waitFor(() -> server.statements("f_droid_zpz_nagl").size() == 2);
        assertEquals("Wybierz dokument", ((Toolbar) pzz.findViewById(R.id.ToolbarPZZ)).getSubtitle().toString());
        assertTrue(pzz.findViewById(R.id.listPzList).isShown());
    }

    @Test
    public void withoutOrdersTheScreenAsksToLeave() throws Exception {
        pzz = open("PIEPRZYK_PZ_Z");
        // No header rows are answered, so the screen reports that there are no orders and asks
        // whether to leave.
        waitFor(() -> string(R.string.uni_brak_zlecen).equals(toast()));
        assertEquals(string(R.string.alert_exit), title(dialog()));
        pressYes(dialog());
        assertTrue(pzz.isFinishing());
    }
}
