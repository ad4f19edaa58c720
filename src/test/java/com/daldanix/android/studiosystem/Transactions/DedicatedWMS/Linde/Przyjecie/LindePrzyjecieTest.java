/*
 * Tests the three receipt screens. The no-order receipt loads clients and looks up the scanned
 * EAN. It saves on the location scan, checking client, item and address in turn. The ZPZ receipt
 * lists order headers and opens the first one into a form showing its positions. It looks up the
 * EAN within that order, saves quantity times package size with the series and address, and then
 * reloads the positions. The MM confirmation uses a spinner of orders behind a hint row and a
 * confirm button.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przyjecie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.LindeTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;

/** Linde receipts: without an order (LINDE_PZB), against a ZPZ order (LINDE_ZPZ_1), MM order confirmation (LINDE_MM_PMM). */
public class LindePrzyjecieTest extends LindeTest {

    /**
     * Two clients: NRIDODN is what the save sends, and NAZWA is what the spinner shows.
     */
    private static final String FIRMY = "[{\"NRIDODN\":\"K1\",\"NAZWA\":\"Klient A\"},{\"NRIDODN\":\"K2\",\"NAZWA\":\"Klient B\"}]";
    /**
     * Item 88, returned only for EAN 5902.
     */
    private static final String WOZEK = "[{\"NRIDASN\":\"88\",\"NAZWAAS\":\"Wózek E20\",\"INDEKS\":\"E20\"}]";

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void itemIsReceivedForTheChosenClient() throws Exception {
        server.rows("linde_android_firmy", FIRMY);
        server.rows("linde_android_asortyment", WOZEK, "5902");
        server.rows("linde_android_pzb_zapisz", "[{\"WYNIK\":\"1\"}]");
        lindeSTRPrzyjecieBezZlecenia screen = openLinde("LINDE_PZB");
        Spinner clients = screen.findViewById(R.id.spinnerLindePZBKlient);
        // Waits for the client list to load before picking from it.
        waitFor(() -> clients.getAdapter() != null);
        assertEquals("SELECT * FROM [dbo].[linde_android_firmy]", server.statements("linde_android_firmy").get(0));

        // This plain Spinner has no hint row, so position 1 is Klient B, whose K2 appears in the
        // save.
        pick(clients, 1);
        scan(screen.findViewById(R.id.editLindePZBEan), "5902");
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.textLindePZBNazwa).equals("Wózek E20"));
        assertEquals("SELECT * FROM [dbo].[linde_android_asortyment] ('5902','jan')", server.statements("linde_android_asortyment").get(0));
        scan(screen.findViewById(R.id.editLindePZBLokalizacja), "PRZ-1");
        waitForToast(string(R.string.uni_saved));
        String save = waitForStatements("linde_android_pzb_zapisz", 1).get(0);
        // Item 88 is saved at PRZ-1 for client K2; the first number is generated.
        assertTrue(save, save.matches("EXECUTE \\[dbo]\\.\\[linde_android_pzb_zapisz] '\\d+','88','PRZ-1','K2','jan'"));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.editLindePZBEan));
        // After a save the EAN is cleared and the client locked, so further items go to the same
        // client.
        assertFalse(clients.isEnabled());
    }

    @Test
    public void receiptWithoutOrderChecksEachValue() throws Exception {
        server.rows("linde_android_firmy", FIRMY);
        server.rows("linde_android_asortyment", WOZEK, "5902");
        server.rows("linde_android_pzb_zapisz", "[{\"WYNIK\":\"0\",\"KOMUNIKAT\":\"Asortyment już przyjęty\"}]");
        lindeSTRPrzyjecieBezZlecenia screen = openLinde("LINDE_PZB");
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinnerLindePZBKlient)).getAdapter() != null);
        MaterialEditText ean = screen.findViewById(R.id.editLindePZBEan);

        scan(ean, "0000");
        waitFor(() -> ean.getError() != null);
        // An unknown EAN is marked on the field itself rather than shown as a toast.
        assertEquals("Kod EAN nie znajduje się w bazie asortymentu.", ean.getError().toString());
        scan(screen.findViewById(R.id.editLindePZBLokalizacja), "PRZ-1");
        // A location scan with no found item is refused before any save.
        waitForToast("Nie wskazano asortymentu do przyjęcia");

        scan(ean, "5902");
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.textLindePZBNazwa).equals("Wózek E20"));
        scan(screen.findViewById(R.id.editLindePZBLokalizacja), "");
        // An empty location is refused even though the item is now known.
        waitForToast("Nie wskazano poprawnego adresu przyjęcia");
        scan(screen.findViewById(R.id.editLindePZBLokalizacja), "PRZ-1");
        // WYNIK 0 makes the screen show KOMUNIKAT as the toast.
        waitForToast("Asortyment już przyjęty");
        // The three earlier refusals stayed on the device; only the last scan reached the save.
        assertEquals(1, server.statements("linde_android_pzb_zapisz").size());
    }

    @Test
    public void noClientListMeansNoReceipt() throws Exception {
        server.rows("linde_android_asortyment", WOZEK, "5902");
        lindeSTRPrzyjecieBezZlecenia screen = openLinde("LINDE_PZB");
        // No linde_android_firmy rows were registered, so the client list is empty.
        waitForToast("Nie znaleziono listy firm w skorowidzu.");
        scan(screen.findViewById(R.id.editLindePZBEan), "5902");
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.textLindePZBNazwa).equals("Wózek E20"));
        scan(screen.findViewById(R.id.editLindePZBLokalizacja), "PRZ-1");
        waitForToast("Nie określono klienta");
        // The item and location are valid, but without a client the save never reaches the server.
        assertEquals(0, server.statements("linde_android_pzb_zapisz").size());
    }

    private void givenZpzOrder() {
        // A single order header, ZPZ/5, which becomes the first row of the order list.
        server.rows("f_droid_zpz_nagl", "[{\"NRDOKUMENTU\":\"ZPZ/5\",\"UWAGI\":\"pilne\"}]");
        // Two position rows for ZPZ/5 give the subtitle count of 2. The REFNO arrives as decimal
        // text such as 555.0.
        server.rows("f_droid_zpz_poz", "[{\"NRDOKUMENTU\":\"ZPZ/5\",\"SKROCO\":\"Linde MH\",\"REFNO\":\"555.0\"},"
                + "{\"NRDOKUMENTU\":\"ZPZ/5\",\"SKROCO\":\"Linde MH\",\"REFNO\":\"555.0\"}]", "ZPZ/5");
        // Only EAN 5903 is found within ZPZ/5. POZOSTALO 4 is the amount left, and OPAK 2 is the
        // package size that quantities are multiplied by.
        server.rows("f_droid_zpz_poz_ean", "[{\"NAZWAAS\":\"Bateria 48V\",\"INDEKS\":\"B48\",\"POZOSTALO\":\"4\",\"OPAK\":\"2\","
                + "\"NRIDASN\":\"99.0\",\"REFNO_POZYCJA\":\"1001.0\"}]", "ZPZ/5", "5903");
    }

    private lindeStrPrzyjecieZlecenieActivity openZpzOrder() throws Exception {
        lindeStrPrzyjecieZlecenieActivity screen = openLinde("LINDE_ZPZ_1");
        ListView orders = screen.findViewById(R.id.listLindePZZ);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals("SELECT * FROM [dbo].[f_droid_zpz_nagl] ('jan')", server.statements("f_droid_zpz_nagl").get(0));
        // Opens the first and only order header.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        // The entry form appears only after a header is chosen.
        waitFor(() -> screen.findViewById(R.id.formLindePZZ).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void itemOfTheChosenZpzOrderIsReceived() throws Exception {
        givenZpzOrder();
        server.rows("droid_dopisz_dpmag_pzz", "[{\"WYNIK\":\"1\"}]");
        lindeStrPrzyjecieZlecenieActivity screen = openZpzOrder();
        View form = screen.getWindow().getDecorView();
        assertEquals("ZPZ/5 Linde MH", text(form, R.id.textLindePZZZlecenie) + " " + text(form, R.id.textLindePZZKontrahent));
        assertEquals("SELECT * FROM [dbo].[f_droid_zpz_poz] ('jan','ZPZ/5')", server.statements("f_droid_zpz_poz").get(0));
        // Two position rows produce the count of 2 in the subtitle.
        assertEquals("Pozostało pozycji: 2", screen.getSupportActionBar().getSubtitle().toString());

        scan(screen.findViewById(R.id.editLindePZZEan), "5903");
        waitFor(() -> text(form, R.id.textLindePZZNazwa).equals("Bateria 48V"));
        assertEquals("SELECT * FROM [dbo].[f_droid_zpz_poz_ean] ('jan','ZPZ/5','5903')", server.statements("f_droid_zpz_poz_ean").get(0));
        ((TextView) screen.findViewById(R.id.editLindePZZIlosc)).setText("2"); // 2 packages of 2 = the 4 left
        ((TextView) screen.findViewById(R.id.editLindePZZSeria)).setText("S-1");
        // Scanning the address triggers the save.
        scan(screen.findViewById(R.id.editLindePZZAdres), "PRZ-2");
        waitForToast(string(R.string.uni_saved));
        String save = server.statements("droid_dopisz_dpmag_pzz").get(0);
        // 1001 is REFNO_POZYCJA and 99 is NRIDASN, both sent without their .0. 4.0 is 2 packages
        // times OPAK 2. They follow two generated numbers and a PZ document number, and an empty
        // value comes before the series S-1.
        assertTrue(save, save.matches("EXECUTE \\[dbo]\\.\\[droid_dopisz_dpmag_pzz] '1001','\\d+','\\d+','PZ/\\d+','99','PRZ-2','4\\.0','','S-1','jan'"));
        // A second positions query shows the list is reloaded after the save.
        waitForStatements("f_droid_zpz_poz", 2);
        // The save issues exactly one Licznik statement.
        assertEquals(1, server.statements("Licznik").size());
    }

    @Test
    public void zpzItemRulesAndRefusedSave() throws Exception {
        givenZpzOrder();
        server.rows("droid_dopisz_dpmag_pzz", "[{\"WYNIK\":\"0\",\"KOMUNIKAT\":\"Zlecenie zamknięte\"}]");
        lindeStrPrzyjecieZlecenieActivity screen = openZpzOrder();
        View form = screen.getWindow().getDecorView();

        scan(screen.findViewById(R.id.editLindePZZEan), "1111");
        // EAN 1111 has no row in ZPZ/5, so it is rejected as not belonging to the order.
        waitForToast("Zeskanowany asortyment nie należy do zlecenia!");
        scan(screen.findViewById(R.id.editLindePZZAdres), "PRZ-2");
        // With no item found, the address scan is refused as an incomplete form.
        waitForToast(string(R.string.pz_fill_form));

        scan(screen.findViewById(R.id.editLindePZZEan), "5903");
        waitFor(() -> text(form, R.id.textLindePZZNazwa).equals("Bateria 48V"));
        ((TextView) screen.findViewById(R.id.editLindePZZIlosc)).setText("3"); // 6 > 4 left: a warning only
        scan(screen.findViewById(R.id.editLindePZZAdres), "PRZ-2");
        // 3 packages of 2 make 6, which is over the 4 left. This gives a warning only: the save is
        // still sent with 6.0, and the server's refusal follows.
        waitForToast(string(R.string.pz_ilosc_przekroczona));
        waitForToast("Zlecenie zamknięte");
        assertTrue(server.statements("droid_dopisz_dpmag_pzz").get(0).contains("'6.0'"));
    }

    @Test
    public void mmOrderIsConfirmedFromTheMmList() throws Exception {
        server.rows("linde_str_zlecenia_do_przyjecia_mm", "[{\"NRDOKUMENTU\":\"MM/3\",\"KLIENT\":\"Oddział Wrocław\",\"OPIS\":\"MM/3 wózek\"}]");
        server.rows("linde_dpzle_zpz_przyjmij", "[{\"TYTUL\":\"Success\",\"UWAGI\":\"MM przyjęte\"}]");
        lindeStrPrzyjecieZlecenieMMActivity screen = openLinde("LINDE_MM_PMM");
        MaterialSpinner orders = screen.findViewById(R.id.spinnerZlecenie);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals("SELECT * FROM linde_str_zlecenia_do_przyjecia_mm('jan')", server.statements("linde_str_zlecenia_do_przyjecia_mm").get(0));

        screen.findViewById(R.id.buttonPotw).performClick();
        // Confirming before choosing an order is refused.
        waitForToast("Wybierz zlecenie");
        // Row 1 is MM/3, because row 0 is the hint.
        pick(orders, 1);
        assertEquals("Oddział Wrocław", text(screen.getWindow().getDecorView(), R.id.labelFirma));
        screen.findViewById(R.id.buttonPotw).performClick();
        waitForToast("MM przyjęte");
        assertEquals("EXECUTE [dbo].[linde_dpzle_zpz_przyjmij] 'MM/3','jan'", server.statements("linde_dpzle_zpz_przyjmij").get(0));
        // A second list query shows the MM list is reloaded after the confirmation.
        waitForStatements("linde_str_zlecenia_do_przyjecia_mm", 2);
    }

    @Test
    public void noZpzOrdersCloseTheScreen() throws Exception {
        lindeStrPrzyjecieZlecenieActivity screen = openLinde("LINDE_ZPZ_1");
        // With no f_droid_zpz_nagl rows, the screen reports that there are no orders and finishes.
        waitForToast(string(R.string.uni_brak_zlecen));
        assertTrue(screen.isFinishing());
    }
}
