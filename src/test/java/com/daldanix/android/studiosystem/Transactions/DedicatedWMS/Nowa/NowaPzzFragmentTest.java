/*
 * Tests Nowa receipt against an order. pickOrder lists orders through dpzle_pz_terminal, selects
 * the second order, and opens nowaPzzFragment for ZPZ/8. A scanned EAN is checked through
 * dpzle_pz_verify_aso with order 77. When it returns several parts, a dialog lets the user choose
 * one, and the chosen part's values feed the quantity hint and the save. Extra carton, inner and
 * colour inputs are sent through dpzle_dopisz_terminal_extra. The Part and Lokalizacje buttons
 * show lists for the current article. Refusal codes become toasts and keep the article on screen.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.FragmentScreenTest;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.IntersPzzFragmentTest;

import org.junit.Test;

/** PZ against an order (Nowa): PART choice, extra fields, Part and Lokalizacje lists. */
public class NowaPzzFragmentTest extends FragmentScreenTest {

    /**
     * A second part of the same article: P1 becomes P2, 345.0 becomes 346.0 and 5 becomes 2. The
     * save then sends 346 and the quantity hint reads 2.
     */
    private static final String PART2 = IntersPzzFragmentTest.ARTICLE.replace("\"P1\"", "\"P2\"").replace("\"345.0\"", "\"346.0\"").replace("\"5\"", "\"2\"");

    /**
     * Selecting the second of the two orders shows its description Pilne before the pick button
     * opens the receipt screen.
     */
    private nowaPzzFragment pickOrder() throws Exception {
        server.rows("dpzle_pz_terminal", IntersPzzFragmentTest.ORDERS);
        server.rows("dpzle_pz_terminal_search", IntersPzzFragmentTest.HEADER, "jan", "ZPZ/8");
        nowaPzListFragment list = openFragment("nowa.", "NOWA_PZ_Z", nowaPzListFragment.class);
        ListView orders = list.requireView().findViewById(R.id.listPzList);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        orders.performItemClick(orders.getAdapter().getView(1, null, orders), 1, 1);
        assertEquals("Pilne", text(list, R.id.textPzListOpis));
        list.requireView().findViewById(R.id.buttonPzListPick).performClick();
        nowaPzzFragment screen = shown(nowaPzzFragment.class);
        waitFor(() -> text(screen, R.id.pzzOrderID).equals("ZPZ/8"));
        return screen;
    }

    private void scanArticle(nowaPzzFragment screen, String ean) {
        // ENTER moves on to the quantity, and the EAN field losing focus checks the article
        scan(screen.requireView().findViewById(R.id.pzzEanEdit), ean);
    }

    /**
     * Quantity and destination are scanned in that order, then next triggers the save.
     */
    private void fillAndSave(nowaPzzFragment screen, String quantity, String address) {
        scan(screen.requireView().findViewById(R.id.pzzIloscEdit), quantity);
        scan(screen.requireView().findViewById(R.id.pzzDestEdit), address);
        screen.requireView().findViewById(R.id.button_pzz_next).performClick();
    }

    @Test
    public void partIsChosenAndTheLineSavedWithItsExtras() throws Exception {
        server.rows("dpzle_pz_verify_aso", "[" + IntersPzzFragmentTest.ARTICLE + "," + PART2 + "]", "77", "590");
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        nowaPzzFragment screen = pickOrder();
        // The title shows the first of three positions.
        assertEquals("Przyj. ( 1 z 3 )", menu.getSupportActionBar().getTitle());

        scanArticle(screen, "590");
        waitFor(() -> latestDialog() instanceof AlertDialog && ((AlertDialog) latestDialog()).getListView() != null);
        ListView parts = ((AlertDialog) latestDialog()).getListView();
        assertEquals(2, parts.getAdapter().getCount());
        View second = parts.getAdapter().getView(1, null, parts);
        assertEquals("P2", ((android.widget.TextView) second.findViewById(R.id.ListTitle)).getText().toString());
        parts.performItemClick(second, 1, 1);
        waitFor(() -> text(screen, R.id.pzzProductName).equals("Mleko"));
        // The hint shows the chosen part's quantity, 2, not the first part's.
        assertEquals("<=> 2", ((com.rengwuxian.materialedittext.MaterialEditText) screen.requireView().findViewById(R.id.pzzIloscEdit)).getHelperText());

        // The extra inputs are hidden until this button is pressed.
        screen.requireView().findViewById(R.id.buttonShowExtra).performClick();
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.extraInputs).getVisibility());
        scan(screen.requireView().findViewById(R.id.inputKarton), "12");
        scan(screen.requireView().findViewById(R.id.inputInner), "6");
        scan(screen.requireView().findViewById(R.id.inputKolor), "czerwony");
        fillAndSave(screen, "2", "B-2");
        waitFor(() -> string(R.string.uni_saved).equals(toast()));
        String saved = server.statements("dpzle_dopisz_terminal_extra").get(0);
        // Quantity 2 is sent as 2.0, with destination B-2, part 346, and then carton 12, inner 6
        // and colour as the last three arguments.
        assertTrue(saved, saved.matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_extra\\]  \\d+,\\d+,77,12,2.0,'B-2','jan','346','PZ/1','','','12','6','czerwony'"));
        // After a save the extras are hidden again and the EAN field is cleared.
        assertEquals(View.GONE, screen.requireView().findViewById(R.id.extraInputs).getVisibility());
        assertEquals("", text(screen, R.id.pzzEanEdit));
    }

    @Test
    public void partAndLocationListsOfTheArticle() throws Exception {
        server.rows("dpzle_pz_verify_aso", "[" + IntersPzzFragmentTest.ARTICLE + "]", "77", "590");
        server.rows("", "[{\"HEADER\":\"Pozycje\"}]", "Pozycje");
        server.rows("", "[{\"HEADER\":\"Lokalizacje\"}]", "Lokalizacje");
        server.rows("dpzle_zpz_refno_nridasn", "[{\"HEADER\":\"Pozycje\",\"LEFT1\":\"P1 : \",\"LEFT2\":\"Zrealizowano\",\"LEFT3\":\"Pozostało\","
                + "\"RIGHT1\":\"5\",\"RIGHT2\":\"1\",\"RIGHT3\":\"4\"}]");
        server.rows("knwms_refno_zlec", "[{\"HEADER\":\"Lokalizacje\",\"LEFT1\":\"A-1\"}]");
        nowaPzzFragment screen = pickOrder();

        screen.requireView().findViewById(R.id.buttonPart).performClick();
        // The Part list needs an article first, otherwise only a toast appears.
        assertEquals("Najpierw wybierz asortyment.", toast());

        scanArticle(screen, "590");
        waitFor(() -> text(screen, R.id.pzzProductName).equals("Mleko"));
        // The first location from knwms_refno_zlec, A-1, becomes the destination hint.
        assertEquals("A-1", ((android.widget.TextView) screen.requireView().findViewById(R.id.pzzDestEdit)).getHint().toString());
        screen.requireView().findViewById(R.id.buttonPart).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.pozycjeNIezrealizowane) != null);
        assertEquals("Pozycje: P1 :  5 Zrealizowano 1 Pozostało 4;", shownList());
        // The part list is queried for order 77 together with the article's numeric id.
        assertTrue(server.statements("dpzle_zpz_refno_nridasn").get(0).endsWith("FROM [dbo].[dpzle_zpz_refno_nridasn] ('77', 12)"));

        android.app.Dialog partList = latestDialog();
        screen.requireView().findViewById(R.id.buttonLokalizacje).performClick();
        waitFor(() -> latestDialog() != partList);
        assertEquals("Lokalizacje: A-1;", shownList());
        // The location list is queried by the article part id 345.
        assertTrue(server.statements("knwms_refno_zlec").get(0).endsWith("FROM [dbo].[knwms_refno_zlec] ('345')"));
    }

    @Test
    public void wrongArticleIncompleteFormAndRefusalsShowTheirMessages() throws Exception {
        server.rows("dpzle_pz_verify_aso", "[" + IntersPzzFragmentTest.ARTICLE + "]", "77", "590");
        nowaPzzFragment screen = pickOrder();
        // Next with nothing filled shows the fill-form toast.
        screen.requireView().findViewById(R.id.button_pzz_next).performClick();
        assertEquals(string(R.string.pz_fill_form), toast());

        scanArticle(screen, "111");
        // Here an unknown article sets an error on the EAN field rather than a toast.
        waitFor(() -> error(screen, R.id.pzzEanEdit) != null && string(R.string.pz_z_wrong_aso).equals(error(screen, R.id.pzzEanEdit).toString()));

        scanArticle(screen, "590");
        waitFor(() -> text(screen, R.id.pzzProductName).equals("Mleko"));
        // ACH L maps to wrong address, D to wrong date format, and any other code, X here, shows
        // TYTUL.
        String[][] cases = {{"L", string(R.string.uni_wrong_adres)}, {"D", string(R.string.uni_wrong_format_date)}, {"X", "Zlecenie zamknięte"}};
        for (String[] c : cases) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + c[0] + "\",\"TYTUL\":\"Zlecenie zamknięte\"}]");
            int before = server.statements("_HISTORIA").size();
            fillAndSave(screen, "5", "B-2");
            // Each save attempt adds a _HISTORIA statement, and the wait also needs next to be
            // enabled again.
            waitFor(() -> server.statements("_HISTORIA").size() > before && screen.requireView().findViewById(R.id.button_pzz_next).isEnabled());
            assertEquals(c[1], toast());
        }
        // Refusals leave the article in place for another attempt.
        assertEquals("Mleko", text(screen, R.id.pzzProductName));
    }
}
