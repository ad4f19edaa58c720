/*
 * Drives the WABAR_KPL completion picking screen. An order is chosen through a dialog and its
 * remarks are confirmed. The positions read by SP_dpzle_zkl_pozycje2 are then picked one by one
 * and saved with dpzle_dopisz_terminal_kpl2. After picking, the save button asks for a
 * destination, which is sent with DPZLE_UPDATE_TERMINAL_KPL2; a destination that gets a row closes
 * the screen. The @Before rows cover both ways into an order: by number through
 * SP_dpzle_kl_terminal_search, or the next one through SP_dpzle_kl_terminal. pickingOrder is the
 * common start and waits until the first position, Mleko, is shown.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.R;

import org.junit.Before;
import org.junit.Test;

/** Wabar KPL completion picking. */
public class wabarKPLActivityTest extends WabarRofoodTest {

    /**
     * Both order rows carry REFNO 5001, one of them as 5001.0. The positions are set up only for
     * '5001', so the screen has to pass the reference without the .0 on either path for them to
     * load.
     */
    @Before
    public void givenOrders() {
        server.rows("SP_dpzle_kl_terminal_search", "[{\"NRDOKUMENTU\":\"ZK/0001\",\"KONTRAHENT\":\"Sklep Lux\",\"UWAGI\":\"Pilne\",\"REFNO\":\"5001.0\"}]", "jan", "ZK/0001");
        server.rows("SP_dpzle_kl_terminal", "[{\"NRDOKUMENTU\":\"ZK/0002\",\"KONTRAHENT\":\"Sklep Max\",\"UWAGI\":\"\",\"REFNO\":\"5001\"}]", "jan");
        server.rows("SP_dpzle_zkl_pozycje2", "[{\"NAZWAAS\":\"Mleko\",\"INDEKS\":\"ML1\",\"POZOSTALO\":\"4\",\"STAN\":\"10\",\"ADRES\":\"A-01\",\"EANASN\":\"590\",\"KODPCN\":\"1590\"},"
                + "{\"NAZWAAS\":\"Chleb\",\"INDEKS\":\"CH1\",\"POZOSTALO\":\"2\",\"STAN\":\"5\",\"ADRES\":\"B-02\",\"EANASN\":\"591\",\"KODPCN\":\"1591\"}]", "5001", "jan");
    }

    /**
     * An empty number takes the dialog's negative button, the next-order path. The remarks dialog
     * shows the order's UWAGI, which is empty for ZK/0002.
     */
    private wabarKPLActivity pickingOrder(String number, String remarks) throws Exception {
        wabarKPLActivity screen = openOrder("WABAR_KPL", number);
        confirmRemarks(remarks);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Mleko"));
        return screen;
    }

    @Test
    public void pickedPositionIsSavedAndTheOrderLeftAtItsDestination() throws Exception {
        // ACH 1 in _HISTORIA is the answer that leads to the uni_saved toast. NRIDWMS rows are
        // given only for destination WYD-1.
        server.rows("_HISTORIA", "[{\"ACH\":\"1\"}]");
        server.rows("DPZLE_UPDATE_TERMINAL_KPL2", "[{\"NRIDWMS\":\"88\"}]", "WYD-1");
        wabarKPLActivity screen = pickingOrder("ZK/0001", "Pilne");
        assertEquals("EXEC [dbo].[SP_dpzle_kl_terminal_search] 'jan','ZK/0001'", server.statements("SP_dpzle_kl_terminal_search").get(0));
        // The first position shows the order, the contractor, location A-01, STAN 10 in
        // wzzIloscStan and POZOSTALO 4 as the proposed quantity.
        assertEquals("ZK/0001 Sklep Lux A-01 10 4", shown(screen, R.id.wzzOrderID) + " " + shown(screen, R.id.wzzKontra) + " "
                + shown(screen, R.id.wzzLokalizacja) + " " + shown(screen, R.id.wzzIloscStan) + " " + shown(screen, R.id.wzzIloscEdit));

        // 1590 is the position's KODPCN, not its EANASN; a match moves focus to the quantity
        // field.
        pick(screen, "A-01", "1590");
        assertTrue(screen.findViewById(R.id.wzzIloscEdit).hasFocus());
        assertEquals(string(R.string.uni_saved), toastAfter(() -> click(screen, R.id.button_wzz_next)));
        // The saved row carries reference 5001, the scanned code 1590, quantity 4 and location
        // A-01. The \d+ fields vary between runs, so the statement is matched by pattern.
        assertTrue(server.statements("dpzle_dopisz_terminal_kpl2").get(0)
                .matches("EXEC \\[dbo\\]\\.\\[dpzle_dopisz_terminal_kpl2\\]  '\\d+','5001','1590','4','A-01','0','ZLK/1','\\d+','jan','',''"));
        // After a save the positions are read again with the same arguments, so a second statement
        // appears.
        waitFor(() -> server.statements("SP_dpzle_zkl_pozycje2").size() == 2);
        assertEquals("EXEC [dbo].[SP_dpzle_zkl_pozycje2] '5001','jan'", server.statements("SP_dpzle_zkl_pozycje2").get(1));

        click(screen, R.id.button_wzz_save);
        // WYD-1 gets an NRIDWMS row, which leads to the success toast and finishes the screen.
        String done = toastAfter(() -> answer(dialogAfter(null), R.id.editTextDialogUserInput, "WYD-1", AlertDialog.BUTTON_POSITIVE));
        assertEquals("Lokalizacja poprawna, skompletowano.", done);
        assertEquals("EXEC DBO.DPZLE_UPDATE_TERMINAL_KPL2 'WYD-1', '5001', 'jan'", server.statements("DPZLE_UPDATE_TERMINAL_KPL2").get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongScanAndQuantityAreToldAndAnIncompleteFormOnlyMoves() throws Exception {
        // With no number and empty remarks, the next order is taken: ZK/0002, whose UWAGI is
        // empty.
        wabarKPLActivity screen = pickingOrder("", "");
        assertEquals("EXEC [dbo].[SP_dpzle_kl_terminal] 'jan'", server.statements("SP_dpzle_kl_terminal").get(0));
        assertEquals("Sklep Max", shown(screen, R.id.wzzKontra));

        // 999 matches neither EANASN nor KODPCN, so the wrong-item toast shows and the EAN field
        // is emptied.
        assertEquals(string(R.string.pz_z_wrong_aso), toastAfter(() -> pick(screen, "A-01", "999")));
        assertEquals("", shown(screen, R.id.wzzEanEdit));
        TextView ilosc = screen.findViewById(R.id.wzzIloscEdit);
        // Quantity is checked when the field loses focus, so focus is given first and then moved
        // away. 3 is below POZOSTALO 4 and 5 is above it. After the second message, focus returns
        // to the quantity field.
        ilosc.requestFocus();
        ilosc.setText("3");
        assertEquals(string(R.string.pz_ilosc_zbytNiska), toastAfter(() -> screen.findViewById(R.id.wzzTerminEdit).requestFocus()));
        ilosc.requestFocus();
        ilosc.setText("5");
        assertEquals(string(R.string.pz_ilosc_przekroczona), toastAfter(() -> screen.findViewById(R.id.wzzSeriaEdit).requestFocus()));
        assertTrue(ilosc.hasFocus());

        // With nothing picked, next only moves to Chleb and prev moves back to Mleko; no save
        // statement is sent.
        click(screen, R.id.button_wzz_next);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Chleb"));
        click(screen, R.id.button_wzz_prev);
        waitFor(() -> shown(screen, R.id.wzzProductName).equals("Mleko"));
        assertTrue(server.statements("dpzle_dopisz_terminal_kpl2").isEmpty());
    }

    @Test
    public void eachSaveResultAndARefusedDestinationAreTold() throws Exception {
        wabarKPLActivity screen = pickingOrder("ZK/0001", "Pilne");
        // Each pair is an ACH code and the toast it leads to; for X the toast is the TYTUL text of
        // the row.
        String[][] results = {{"L", string(R.string.uni_wrong_adres)}, {"A", "Brak asortymentu na wskazanej lokalizacji."},
                {"I", "Sprawdź numer serii oraz termin ważności, brak wskaznej ilości towaru o takich parametrach."}, {"X", "Zlecenie zablokowane"}};
        for (String[] result : results) {
            server.rows("_HISTORIA", "[{\"ACH\":\"" + result[0] + "\",\"TYTUL\":\"Zlecenie zablokowane\"}]");
            // Each round starts once the next button is enabled again. 590 is the EANASN, which is
            // accepted as well as the KODPCN.
            waitFor(() -> screen.findViewById(R.id.button_wzz_next).isEnabled());
            pick(screen, "A-01", "590");
            assertEquals(result[1], toastAfter(() -> click(screen, R.id.button_wzz_next)));
        }

        click(screen, R.id.button_wzz_save);
        AlertDialog destination = dialogAfter(null);
        // No NRIDWMS rows are given for ZLA. The statement is still sent once, a new dialog
        // replaces the answered one, and the screen stays open.
        answer(destination, R.id.editTextDialogUserInput, "ZLA", AlertDialog.BUTTON_POSITIVE);
        assertNotSame(destination, dialogAfter(destination));
        assertEquals(1, server.statements("DPZLE_UPDATE_TERMINAL_KPL2").size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unknownOrderClosesTheScreen() throws Exception {
        // No rows are set for ZK/9999, so the screen finishes and shows uni_brak_zlecen.
        wabarKPLActivity screen = openOrder("WABAR_KPL", "ZK/9999");
        waitFor(screen::isFinishing);
        assertEquals(string(R.string.uni_brak_zlecen), toast());
    }
}
