/*
 * Drives the order-based receipt screen from its menu entry against canned server answers
 * registered with server.query. Each test opens the screen, then waits for an adapter, a field's
 * visibility or a toolbar title before it checks views and the JSON bodies read back through sent
 * and sentLast. The first test goes from the order list through a search to one saved position.
 * The second shows the screen closing when no order answer exists. The third signs in through the
 * login screen and checks that two SOAP menu tags open the receipt screens.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static com.daldanix.android.studiosystem.Transactions.UniversalWMS.PrzyjecieActivityTest.ASO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** PZ receipt against an order; the SOAP menu tags STANDARD_PZB and STANDARD_PZ_Z. */
public class PrzyjecieZlecenieActivityTest extends RestStandInTest {

    /**
     * Two order rows in the shape the order list reads. ORDER_B's REFNO Z200 is the value the
     * later article lookup and the save must carry.
     */
    private static final String ORDER_A = "{\"REFNO\":\"Z100\",\"NRDOKUMENTU\":\"ZPZ/1/2024\",\"NAZWA\":\"Dostawca A\",\"PRIORYTET\":\"00\"}";
    private static final String ORDER_B = "{\"REFNO\":\"Z200\",\"NRDOKUMENTU\":\"ZPZ/2/2024\",\"NAZWA\":\"Dostawca B\",\"PRIORYTET\":\"01\"}";

    /**
     * The view's class is fixed by the caller's return type, so an id that points to a view of
     * another class fails with a ClassCastException here.
     */
    private static MaterialEditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * The adapter stays null until the first order answer is handled, which is why tests wait for
     * it before counting rows.
     */
    private static ListView orders(Activity screen) {
        return screen.findViewById(R.id.pzOrderList);
    }

    @Test
    public void orderIsSearchedChosenAndItsPositionSaved() throws Exception {
        // The ZAPYTANIESQL value PZZ selects this screen, and TITLE becomes its toolbar title,
        // which later gains the saved-position count in brackets.
        givenRestMenu(restRow("WMS_PZZ_1", "TITLE", "Przyjęcie ze zlecenia", "ZAPYTANIESQL", "PZZ"));
        // The unfiltered order query answers both orders, while the same query with parameter
        // ZPZ/2 answers only ORDER_B, so the row count tells the two searches apart.
        server.query(Const.UID_WMS_ZLECENIA_PZ, "[" + ORDER_A + "," + ORDER_B + "]");
        server.query(Const.UID_WMS_ZLECENIA_PZ, "[" + ORDER_B + "]", "ZPZ/2");
        // The article answer is tied to EAN 5901234 together with order Z200, so the scan only
        // succeeds if the chosen order's REFNO is sent with it.
        server.query(Const.UID_WMS_ASO_ZLEC, ASO, "5901234", "Z200");
        // Pallet type EUR is answered with pallet number P0002, which the form should fill in by
        // itself.
        server.query(Const.UID_WMS_PAL, "[{\"PALETAKOD\":\"EUR\",\"PALETANAZWA\":\"Paleta EURO\",\"PALETANUMER\":\"P0002\"}]", "EUR");
        // An empty KONTROLKA marks this save answer as accepted, and the toolbar count rises by
        // one.
        server.query(Const.UID_WMS_ZAPISZDOK_PZZ, "[{\"REFNODOKUMENTU\":\"PZ000200\",\"UWAGI\":\"Zapisano\",\"KONTROLKA\":\"\"}]");
        PrzyjecieZlecenieActivity screen = openRestEntry(openRestMenu(), "WMS_PZZ_1");

        waitFor(() -> orders(screen).getAdapter() != null);
        assertEquals(2, orders(screen).getAdapter().getCount());
        // The first load sends an empty SEARCH value and gets both orders back.
        assertEquals("{\"SEARCH\":\"\"}", sent(Const.UID_WMS_ZLECENIA_PZ).get(0).toString());
        // The bar's first child is the text field and its second child is the button that resends
        // the order query with the typed text.
        ViewGroup searchBar = screen.findViewById(R.id.searchBar);
        ((EditText) searchBar.getChildAt(0)).setText("ZPZ/2");
        searchBar.getChildAt(1).performClick();
        waitFor(() -> orders(screen).getAdapter().getCount() == 1);
        assertEquals("{\"SEARCH\":\"ZPZ/2\"}", sent(Const.UID_WMS_ZLECENIA_PZ).get(1).toString());

        // Picking the single remaining row opens the form. The header shows NAZWA in pzzOrderID
        // and NRDOKUMENTU in pzzKontra.
        orders(screen).performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.formView).getVisibility());
        assertEquals("Dostawca B", ((TextView) screen.findViewById(R.id.pzzOrderID)).getText().toString());
        assertEquals("ZPZ/2/2024", ((TextView) screen.findViewById(R.id.pzzKontra)).getText().toString());

        // The pallet-type field appears only after the article answer is handled, and the product
        // name comes from that answer.
        scan(field(screen, R.id.pzzEanEdit), "5901234");
        waitFor(() -> field(screen, R.id.uiInputRodzajPalety).getVisibility() == View.VISIBLE);
        assertEquals("Mleko 1L", ((TextView) screen.findViewById(R.id.pzzProductName)).getText().toString());
        scan(field(screen, R.id.uiInputRodzajPalety), "EUR"); // the pallet type hands out the next pallet number
        waitFor(() -> field(screen, R.id.uiInputIlosc).getVisibility() == View.VISIBLE);
        assertEquals("P0002", field(screen, R.id.uiInputNumerPalety).getText().toString());
        // Scanning the location after the quantity sends the save, and the title reads (1) once
        // the answer is handled.
        scan(field(screen, R.id.uiInputIlosc), "3");
        scan(field(screen, R.id.uiInputLokalizacja), "B-02");
        Toolbar toolbar = screen.findViewById(R.id.ToolbarPZZ);
        waitFor(() -> "Przyjęcie ze zlecenia (1)".equals(toolbar.getTitle().toString()));
        // REFNODOKUMENTU is 0 on this first save, and the batch and date fields go out empty.
        // sorted fixes the key order so the string comparison does not depend on insertion order.
        assertEquals("{\"REFNODOKUMENTU\":\"0\",\"REFNOZLEC\":\"Z200\",\"NRIDASN\":\"11\",\"EANASN\":\"5901234\",\"PALETATYP\":\"EUR\","
                        + "\"PALETANUMER\":\"P0002\",\"ILOSC\":\"3\",\"NRPARTII\":\"\",\"TERMINWAZNOSCI\":\"\",\"DATAPRODUKCJI\":\"\","
                        + "\"LOKALIZACJA\":\"B-02\",\"TRANSAKCJA\":\"PZZ\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK_PZZ).get(0), "REFNODOKUMENTU", "REFNOZLEC", "NRIDASN", "EANASN", "PALETATYP",
                        "PALETANUMER", "ILOSC", "NRPARTII", "TERMINWAZNOSCI", "DATAPRODUKCJI", "LOKALIZACJA", "TRANSAKCJA"));

        // the next position stays on the same order
        scan(field(screen, R.id.pzzEanEdit), "5901234");
        // The lookup for the next article still carries REFNOZLECENIE Z200, so the chosen order
        // stays selected after a save.
        assertEquals("{\"EAN\":\"5901234\",\"REFNOZLECENIE\":\"Z200\"}", sentLast(Const.UID_WMS_ASO_ZLEC, 2).toString());
    }

    @Test
    public void withoutOrdersTheScreenCloses() throws Exception {
        // The menu row has no TITLE and no order answer is registered, so the screen finishes and
        // toasts the no-orders message.
        givenRestMenu(restRow("WMS_PZZ_1", "ZAPYTANIESQL", "PZZ"));
        PrzyjecieZlecenieActivity screen = openRestEntry(openRestMenu(), "WMS_PZZ_1");
        waitFor(screen::isFinishing);
        assertEquals(string(R.string.wms_komunikat_brak_zlec), toast());
    }

    @Test
    public void soapMenuTagsOpenTheReceiptScreensInTheRestSession() throws Exception {
        // These answers serve the plain article lookup of the PZB screen and the order list of the
        // order-based screen.
        server.query(Const.UID_WMS_ASO, ASO, "5901234");
        server.query(Const.UID_WMS_ZLECENIA_PZ, "[" + ORDER_A + "]");
        // The REST menu is opened first, and only then are the SOAP user and menu rows supplied
        // for the login that follows.
        openRestMenu();
        givenUser();
        // STANDARD_PZB has ZAPYTANIESQL PZ, and its WARUNEKWIDOCZNOSCI TERMIN is expected to show
        // the expiry-date field. STANDARD_PZ_Z has PZZ.
        givenMenu(menuRow("STANDARD_PZB", "TITLE", "PZB", "ZAPYTANIESQL", "PZ", "WARUNEKWIDOCZNOSCI", "TERMIN"),
                menuRow("STANDARD_PZ_Z", "TITLE", "PZ ze zlecenia", "ZAPYTANIESQL", "PZZ"));
        ((Spinner) loginScreen.findViewById(R.id.spinnerLicense)).setSelection(0);
        // Selecting the licence leaves work on the main looper, and idling runs it before the
        // login.
        shadowOf(Looper.getMainLooper()).idle();
        login(loginScreen, "d.jan", "haslo");
        MainActivity menu = nextScreen(loginScreen);
        waitFor(() -> menuList(menu).getExpandableListAdapter() != null);

        PrzyjecieActivity pzb = openEntry(menu, "STANDARD_PZB");
        // The PZB screen takes TITLE as its toolbar title and finds the article through the plain
        // UID_WMS_ASO query, with no order involved.
        assertEquals("PZB", ((Toolbar) pzb.findViewById(R.id.ToolbarPZW)).getTitle().toString());
        assertEquals(View.VISIBLE, field(pzb, R.id.uiInputTerminWaznosci).getVisibility());
        scan(field(pzb, R.id.uiInputEAN), "5901234");
        waitFor(() -> "Mleko 1L".equals(((TextView) pzb.findViewById(R.id.uiTextNazwaProd)).getText().toString()));

        PrzyjecieZlecenieActivity pzz = openEntry(menu, "STANDARD_PZ_Z");
        waitFor(() -> orders(pzz).getAdapter() != null);
        assertEquals("PZ ze zlecenia", ((Toolbar) pzz.findViewById(R.id.ToolbarPZZ)).getTitle().toString());
        // With one order answered, the list holds a single row.
        assertTrue(orders(pzz).getAdapter().getCount() == 1);
    }
}
