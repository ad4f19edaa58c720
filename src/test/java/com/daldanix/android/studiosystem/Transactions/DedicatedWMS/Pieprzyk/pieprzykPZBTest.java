/*
 * Tests the supplier receipt screen. openWithLists answers one company, two suppliers and the ASO
 * article, waits until both lists have adapters, then selects the company. The supplier counts
 * only when a row is picked from the auto-complete list, and scanning the location triggers the
 * save. The tests check the saved arguments, that free text is not taken as a supplier, a refusal
 * by the server and the exit question on back.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Field;

import org.junit.Test;

/** Pieprzyk PZB receipt from a supplier. */
public class pieprzykPZBTest extends PieprzykTest {

    private pieprzykPZB openWithLists() throws Exception {
        server.rows("v_droid_firmy", rows(row("NRIDODN", "5", "NAZWA", "Pieprzyk Sp.")));
        server.rows("v_droid_dostawcy", rows(row("NRIDODN", "301", "NAZWA", "Hurtownia Ziół"), row("NRIDODN", "302", "NAZWA", "Import Przypraw")));
        server.rows("f_droid_asortyment", ASO, "5901234", "jan");
        pieprzykPZB pzb = open("PIEPRZYK_PZB");
        // The company spinner and the supplier field are filled by separate lookups, so both
        // adapters must be set before the selection below.
        waitFor(() -> ((MaterialSpinner) pzb.findViewById(R.id.uiSpinnerFirma)).getAdapter() != null
                && ((AutoCompleteTextView) pzb.findViewById(R.id.uiSpinnerDostawca)).getAdapter() != null);
        ((MaterialSpinner) pzb.findViewById(R.id.uiSpinnerFirma)).setSelection(1); // the hint is item 0
        return pzb;
    }

    /** Opens the supplier list and taps a row of it. */
    private static void pickSupplier(AutoCompleteTextView supplier, int position) throws Exception {
        supplier.requestFocus();
        supplier.showDropDown();
        waitFor(() -> true);
        // mPopup is a private field of the platform class; reading it by reflection reaches the
        // drop-down's list so a row can be tapped as a user would.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup"); // the drop-down the user taps
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(supplier)).performItemClick(position);
        waitFor(() -> true);
    }

    @Test
    public void receiptLineIsSavedForTheChosenSupplier() throws Exception {
        server.rows("droid_dopisz_dpmag_pb2", rows(row("WYNIK", "1")));
        pieprzykPZB pzb = openWithLists();

        AutoCompleteTextView supplier = pzb.findViewById(R.id.uiSpinnerDostawca);
        supplier.requestFocus();
        supplier.setText("Imp"); // the list filters down to its second supplier
        // Typing Imp narrows the two suppliers to one, so position 0 of the filtered list is
        // supplier 302.
        waitFor(() -> supplier.getAdapter().getCount() == 1);
        pickSupplier(supplier, 0);
        assertEquals("Import Przypraw", text(pzb, R.id.uiSpinnerDostawca));
        scan(pzb.findViewById(R.id.uiInputEAN), "5901234");
        waitFor(() -> text(pzb, R.id.uiTextNazwaProd).equals("Pieprz czarny"));
        scan(pzb.findViewById(R.id.uiInputIlosc), "2");
        scan(pzb.findViewById(R.id.uiInputTermin), "2099.12.31");
        scan(pzb.findViewById(R.id.uiInputSeria), "S7");
        scan(pzb.findViewById(R.id.uiInputCena), "7.5");
        String saved = nextToast(() -> scan(pzb.findViewById(R.id.uiInputLokalizacja), "B-02"));

        assertEquals(string(R.string.uni_saved), saved);
        String save = server.statements("droid_dopisz_dpmag_pb2").get(0);
        // The arguments are two equal numbers around a third, then supplier 302, company 5,
        // article 77, location B-02, 2 × 12 = 24.0, expiry, series, price 7.5 and user.
        assertTrue(save, save.matches("EXECUTE \\[dbo\\]\\.\\[droid_dopisz_dpmag_pb2\\] '(\\d+)','\\d+','\\1','302','5','77','B-02','24.0','2099.12.31','S7','7.5','jan'"));
        assertEquals("", text(pzb, R.id.uiInputEAN));
        // After the first saved line the supplier field is locked for the rest of the receipt.
        assertFalse(pzb.findViewById(R.id.uiSpinnerDostawca).isEnabled());

        // the next line must give its own quantity
        scan(pzb.findViewById(R.id.uiInputEAN), "5901234");
        waitFor(() -> text(pzb, R.id.uiTextNazwaProd).equals("Pieprz czarny"));
        // The quantity is cleared after a save, so the next line stops at the missing quantity.
        assertEquals("Nie wskazano poprawnej ilości", nextToast(() -> scan(pzb.findViewById(R.id.uiInputLokalizacja), "B-02")));
    }

    @Test
    public void supplierMustBeChosenFromTheListAndBackAsksBeforeLeaving() throws Exception {
        server.rows("droid_dopisz_dpmag_pb2", rows(row("WYNIK", "0", "KOMUNIKAT", "Dostawca zablokowany")));
        pieprzykPZB pzb = openWithLists();
        AutoCompleteTextView supplier = pzb.findViewById(R.id.uiSpinnerDostawca);

        supplier.requestFocus();
        supplier.setText("Hurtownia");
        scan(pzb.findViewById(R.id.uiInputEAN), "5901234");
        // Text typed without picking a row is not kept as a supplier; moving on to the EAN empties
        // the field.
        assertEquals("", text(pzb, R.id.uiSpinnerDostawca));
        waitFor(() -> text(pzb, R.id.uiTextNazwaProd).equals("Pieprz czarny"));
        assertEquals("Nie określono dostawcy", nextToast(() -> scan(pzb.findViewById(R.id.uiInputLokalizacja), "B-02")));
        // With the field emptied the list is no longer filtered, so row 0 is supplier 301.
        pickSupplier(supplier, 0);
        scan(pzb.findViewById(R.id.uiInputIlosc), "1");
        assertEquals("Dostawca zablokowany", nextToast(() -> scan(pzb.findViewById(R.id.uiInputLokalizacja), "B-02")));
        // 1 pack of 12 gives 12.0, sent after supplier 301, company 5, article 77 and location
        // B-02.
        assertTrue(server.statements("droid_dopisz_dpmag_pb2").get(0).contains("'301','5','77','B-02','12.0'"));

        // Back asks before leaving, and pressing Yes closes the screen.
        pzb.onBackPressed();
        assertEquals(string(R.string.alert_exit), title(dialog()));
        pressYes(dialog());
        assertTrue(pzb.isFinishing());
    }
}
