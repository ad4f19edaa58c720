package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.daldanix.android.studiosystem.Core.MainMenuFragment;
import com.daldanix.android.studiosystem.R;

import org.junit.Test;

/** PZ against an order (interS): order list, then the receipt screen. */
public class IntersPzzFragmentTest extends FragmentScreenTest {

    /**
     * Two orders, so that picking index 1 can be checked to show its own remarks.
     */
    public static final String ORDERS = "[{\"NRDOKUMENTU\":\"ZPZ/7\",\"UWAGI\":\"Paleta\"},{\"NRDOKUMENTU\":\"ZPZ/8\",\"UWAGI\":\"Pilne\"}]";
    /**
     * REFNO 77.0 is expected as 77 later; the title's "1 z 3" matches ILOSC_DPMAG and ILOSC_POZ.
     */
    public static final String HEADER = "[{\"NRDOKUMENTU\":\"ZPZ/8\",\"KONTRAHENT\":\"Firma\",\"REFNO\":\"77.0\",\"ILOSC_DPMAG\":\"1\",\"ILOSC_POZ\":\"3\"}]";
    /**
     * NRIDASN 12.0 and REFNO_POZ 345.0 appear as 12 and '345' in the saved row; POZOSTALO 5 is the
     * limit that 9 exceeds.
     */
    public static final String ARTICLE = "{\"NAZWAAS\":\"Mleko\",\"INDEKS\":\"M1\",\"POZOSTALO\":\"5\",\"JEDN\":\"szt\",\"ADRES\":\"A-1\",\"NRIDASN\":\"12.0\",\"REFNO_POZ\":\"345.0\",\"PART\":\"P1\",\"ILOSC\":\"5\"}";

    /** Opens the order list, picks the second order and returns the receipt screen it opens. */
    private intersPzzFragment pickOrder() throws Exception {
        server.rows("dpzle_pz_terminal", ORDERS);
        server.rows("dpzle_pz_terminal_search", HEADER, "jan", "ZPZ/8");
        intersPzListFragment list = openFragment("inters.", "INTERS_PZ_Z", intersPzListFragment.class);
        ListView orders = list.requireView().findViewById(R.id.listPzList);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        View pick = list.requireView().findViewById(R.id.buttonPzListPick);
        // Pick stays disabled until an order is selected.
        assertFalse(pick.isEnabled());

        // Clicking row 1 shows its remarks and puts its number on the pick button.
        orders.performItemClick(orders.getAdapter().getView(1, null, orders), 1, 1);
        assertEquals("Pilne", text(list, R.id.textPzListOpis));
        assertEquals("ZPZ/8", text(list, R.id.buttonPzListPick));
        pick.performClick();
        intersPzzFragment screen = shown(intersPzzFragment.class);
        waitFor(() -> text(screen, R.id.pzzOrderID).equals("ZPZ/8"));
        return screen;
    }

    private void scanArticle(intersPzzFragment screen, String ean) {
        // ENTER moves on to the quantity, and the EAN field losing focus checks the article
        scan(screen.requireView().findViewById(R.id.pzzEanEdit), ean);
    }

    private void fillAndSave(intersPzzFragment screen, String quantity, String address) {
        scan(screen.requireView().findViewById(R.id.pzzIloscEdit), quantity);
        scan(screen.requireView().findViewById(R.id.pzzTerminEdit), "2030.01.31");
        scan(screen.requireView().findViewById(R.id.pzzSeriaEdit), "S1");
        scan(screen.requireView().findViewById(R.id.pzzDestEdit), address);
        screen.requireView().findViewById(R.id.button_pzz_next).performClick();
    }

    @Test
    public void lineIsReceivedAgainstThePickedOrder() throws Exception {
        // verify_aso answers only for REFNO 77 and EAN 590.
        server.rows("dpzle_pz_verify_aso", "[" + ARTICLE + "]", "77", "590");
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        intersPzzFragment screen = pickOrder();
        assertEquals("Przyj. ( 1 z 3 )", menu.getSupportActionBar().getTitle());
        assertEquals("Firma", text(screen, R.id.pzzKontra));
        assertEquals("SELECT * FROM [dbo].[dpzle_pz_terminal_search] ('jan','ZPZ/8')", server.statements("dpzle_pz_terminal_search").get(0));

        scanArticle(screen, "590");
        waitFor(() -> text(screen, R.id.pzzProductName).equals("Mleko"));
        assertEquals("SELECT * FROM [dbo].[dpzle_pz_verify_aso]('77','590')", server.statements("dpzle_pz_verify_aso").get(0));
        assertEquals("szt", text(screen, R.id.textViewJedn));

        fillAndSave(screen, "5", "B-2");
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        String saved = server.statements("dpzle_dopisz_terminal").get(0);
        // In order, the row holds: 77 for REFNO, 12 for NRIDASN, quantity 5.0 as a decimal,
        // destination, user, '345' for REFNO_POZ, document PZ/1, date and series.
        assertTrue(saved, saved.matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal\\]  \\d+,\\d+,77,12,5.0,'B-2','jan','345','PZ/1','2030.01.31','S1'"));
        // After a save the form resets: an empty EAN and "..." as the product name.
        assertEquals("", text(screen, R.id.pzzEanEdit));
        assertEquals("...", text(screen, R.id.pzzProductName));
    }

    @Test
    public void quantityTypedLastIsSavedWhileItsFieldStillHasFocus() throws Exception {
        server.rows("dpzle_pz_verify_aso", "[" + ARTICLE + "]", "77", "590");
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        intersPzzFragment screen = pickOrder();
        scanArticle(screen, "590");
        waitFor(() -> text(screen, R.id.pzzProductName).equals("Mleko"));
        scan(screen.requireView().findViewById(R.id.pzzDestEdit), "B-2");
        // The quantity is typed into a focused field and Next follows at once, so the save must
        // still read it.
        screen.requireView().findViewById(R.id.pzzIloscEdit).requestFocus();
        ((android.widget.TextView) screen.requireView().findViewById(R.id.pzzIloscEdit)).setText("5");
        screen.requireView().findViewById(R.id.button_pzz_next).performClick();
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        assertTrue(server.statements("dpzle_dopisz_terminal").get(0).contains(",77,12,5.0,'B-2',"));
    }

    @Test
    public void wrongArticleIncompleteFormAndRefusalsShowTheirMessages() throws Exception {
        server.rows("dpzle_pz_verify_aso", "[" + ARTICLE + "]", "77", "590");
        intersPzzFragment screen = pickOrder();

        // Next before any article is scanned only shows the fill-form toast.
        screen.requireView().findViewById(R.id.button_pzz_next).performClick();
        assertEquals(string(R.string.pz_fill_form), toast());

        scanArticle(screen, "111");
        // Unknown EAN 111 sets the wrong-article error on the field and clears its text.
        waitFor(() -> error(screen, R.id.pzzEanEdit) != null && string(R.string.pz_z_wrong_aso).equals(error(screen, R.id.pzzEanEdit).toString()));
        assertEquals("", text(screen, R.id.pzzEanEdit));

        scanArticle(screen, "590");
        waitFor(() -> text(screen, R.id.pzzProductName).equals("Mleko"));
        // 9 exceeds POZOSTALO 5, and the warning appears when focus leaves the quantity field.
        scan(screen.requireView().findViewById(R.id.pzzIloscEdit), "9");
        screen.requireView().findViewById(R.id.pzzDestEdit).requestFocus();
        assertEquals(string(R.string.pz_ilosc_przekroczona), toast());

        // L and D map to local strings, while X shows the server's TYTUL.
        String[][] cases = {{"L", string(R.string.uni_wrong_adres)}, {"D", string(R.string.uni_wrong_format_date)}, {"X", "Zlecenie zamknięte"}};
        for (String[] c : cases) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + c[0] + "\",\"TYTUL\":\"Zlecenie zamknięte\"}]");
            int before = server.statements("_HISTORIA").size();
            fillAndSave(screen, "4", "B-2");
            // Each refusal is awaited by the rising _HISTORIA count and by Next being enabled
            // again.
            waitFor(() -> server.statements("_HISTORIA").size() > before && screen.requireView().findViewById(R.id.button_pzz_next).isEnabled());
            assertEquals(c[1], toast());
        }
        // No refusal cleared the article, so Mleko is still shown.
        assertEquals("Mleko", text(screen, R.id.pzzProductName));
    }

    @Test
    public void emptyOrderListGoesBackToTheMenu() throws Exception {
        // No rows are registered for dpzle_pz_terminal, so the order list comes back empty.
        givenMenu(menuRow("INTERS_PZ_Z"));
        menu = openMenu("inters.");
        clickEntry(menu, "INTERS_PZ_Z");
        waitFor(() -> string(R.string.uni_brak_zlecen).equals(toast()));
        // An empty list puts the menu fragment back in the main container.
        assertEquals(MainMenuFragment.class, shown(androidx.fragment.app.Fragment.class).getClass());
    }
}
