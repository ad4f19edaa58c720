/*
 * Tests the PW receipt screen. openWithCompanies answers two companies and the ASO article for EAN
 * 5901234, opens PIEPRZYK_PZW and waits for the company spinner's adapter. Scanning the location
 * triggers the save; after a success the form keeps the location and clears the article and
 * quantity. The tests trace the saved arguments, the proposed expiry, each local validation
 * message and a refusal by the server.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;

/** Pieprzyk PW receipt. */
public class pieprzykPWTest extends PieprzykTest {

    private pieprzykPW openWithCompanies() throws Exception {
        server.rows("v_droid_firmy", rows(row("NRIDODN", "4", "NAZWA", "Oddział A"), row("NRIDODN", "5", "NAZWA", "Pieprzyk Sp.")));
        server.rows("f_droid_asortyment", ASO, "5901234", "jan");
        pieprzykPW pw = open("PIEPRZYK_PZW");
        // A company can only be selected once the adapter is set, so every test waits for it here.
        waitFor(() -> ((MaterialSpinner) pw.findViewById(R.id.uiSpinnerFirma)).getAdapter() != null);
        return pw;
    }

    @Test
    public void receiptLineIsSavedWithTheTypedValues() throws Exception {
        server.rows("droid_dopisz_dpmag_pw", rows(row("WYNIK", "1")));
        pieprzykPW pw = openWithCompanies();

        ((MaterialSpinner) pw.findViewById(R.id.uiSpinnerFirma)).setSelection(2); // the hint is item 0
        scan(pw.findViewById(R.id.uiInputEAN), "5901234");
        waitFor(() -> text(pw, R.id.uiTextNazwaProd).equals("Pieprz czarny"));
        assertEquals("PC-1", text(pw, R.id.uiTextIndeks));
        // Pack size OPAK 12 is shown as x 12 and is later multiplied by the typed quantity.
        assertEquals("x 12", text(pw, R.id.textOpakowanie));
        // POJEMNOS 30 makes the screen propose today plus 30 days as the expiry, in yyyy.MM.dd.
        assertEquals(day(30), text(pw, R.id.uiInputTermin));
        scan(pw.findViewById(R.id.uiInputIlosc), "3");
        scan(pw.findViewById(R.id.uiInputTermin), "2099.12.31");
        // Moving focus to the series field is what lets the screen check the typed expiry, as the
        // error checks in the third test also rely on.
        pw.findViewById(R.id.uiInputSeria).requestFocus();
        scan(pw.findViewById(R.id.uiInputSeria), "S1");
        scan(pw.findViewById(R.id.uiInputCena), "8");
        String saved = nextToast(() -> scan(pw.findViewById(R.id.uiInputLokalizacja), "A-01"));

        assertEquals(string(R.string.uni_saved), saved);
        String save = server.statements("droid_dopisz_dpmag_pw").get(0);
        // Item 2 is company 5, because item 0 is the hint. 3 packs of 12 give 36.0 and price 8 is
        // sent as 8.0. The backreference requires the first and third numbers to be equal.
        assertTrue(save, save.matches("EXECUTE \\[dbo\\]\\.\\[droid_dopisz_dpmag_pw\\] '(\\d+)','\\d+','\\1','5','77','A-01','36.0','2099.12.31','S1','8.0','jan'"));
        assertEquals("", text(pw, R.id.uiInputEAN));
        assertEquals("", text(pw, R.id.uiTextNazwaProd));
        // The location survives the save, while the EAN and product name are cleared.
        assertEquals("A-01", text(pw, R.id.uiInputLokalizacja));

        // the next line must give its own quantity
        scan(pw.findViewById(R.id.uiInputEAN), "5901234");
        waitFor(() -> text(pw, R.id.uiTextNazwaProd).equals("Pieprz czarny"));
        // The quantity was cleared as well, so the same location scan now stops at the missing
        // quantity.
        assertEquals("Nie wskazano poprawnej ilości", nextToast(() -> scan(pw.findViewById(R.id.uiInputLokalizacja), "A-01")));
    }

    @Test
    public void proposedExpiryIsSavedWhenLeftAsShown() throws Exception {
        server.rows("droid_dopisz_dpmag_pw", rows(row("WYNIK", "1")));
        pieprzykPW pw = openWithCompanies();

        ((MaterialSpinner) pw.findViewById(R.id.uiSpinnerFirma)).setSelection(2);
        scan(pw.findViewById(R.id.uiInputEAN), "5901234");
        waitFor(() -> text(pw, R.id.uiTextNazwaProd).equals("Pieprz czarny"));
        ((TextView) pw.findViewById(R.id.uiInputIlosc)).setText("3"); // typed; the expiry field is not visited
        assertEquals(string(R.string.uni_saved), nextToast(() -> scan(pw.findViewById(R.id.uiInputLokalizacja), "A-01")));

        String save = server.statements("droid_dopisz_dpmag_pw").get(0);
        // Leaving the proposed expiry untouched still sends it, right after 3 × 12 = 36.0.
        assertTrue(save, save.contains("'36.0','" + day(30) + "'"));
    }

    @Test
    public void eachInputErrorShowsItsMessageAndARefusedSaveTheServersText() throws Exception {
        server.rows("droid_dopisz_dpmag_pw", rows(row("WYNIK", "0", "KOMUNIKAT", "Lokalizacja zablokowana")));
        pieprzykPW pw = openWithCompanies();

        // Checks run in a fixed order: company, then article, location and quantity. Fixing each
        // one reveals the next message.
        assertEquals("Nie określono firmy głównej", nextToast(() -> scan(pw.findViewById(R.id.uiInputLokalizacja), "A-01")));
        ((MaterialSpinner) pw.findViewById(R.id.uiSpinnerFirma)).setSelection(2);
        scan(pw.findViewById(R.id.uiInputEAN), "5901234");
        waitFor(() -> text(pw, R.id.uiTextNazwaProd).equals("Pieprz czarny"));
        // An unknown EAN clears the product name and puts its message on the EAN field as an
        // error, not in a toast.
        scan(pw.findViewById(R.id.uiInputEAN), "0000");
        waitFor(() -> text(pw, R.id.uiTextNazwaProd).isEmpty());
        assertEquals("Kod EAN nie znajduje się w bazie asortymentu.", error(pw.findViewById(R.id.uiInputEAN)));
        assertEquals("Nie wskazano asortymentu do przyjęcia", nextToast(() -> scan(pw.findViewById(R.id.uiInputLokalizacja), "A-01")));
        scan(pw.findViewById(R.id.uiInputEAN), "5901234");
        waitFor(() -> text(pw, R.id.uiTextNazwaProd).equals("Pieprz czarny"));
        assertEquals("Nie wskazano poprawnego adresu przyjęcia", nextToast(() -> scan(pw.findViewById(R.id.uiInputLokalizacja), "")));
        assertEquals("Nie wskazano poprawnej ilości", nextToast(() -> scan(pw.findViewById(R.id.uiInputLokalizacja), "A-01")));

        // Zero and empty quantities get different field errors and no toast.
        scan(pw.findViewById(R.id.uiInputIlosc), "0");
        assertEquals("Wartość musi być większa niż 0.", error(pw.findViewById(R.id.uiInputIlosc)));
        scan(pw.findViewById(R.id.uiInputIlosc), "");
        assertEquals("Wprowadź poprawną wartość!", error(pw.findViewById(R.id.uiInputIlosc)));
        // A past date, month 13 and an expiry one day ahead each put their own error on the expiry
        // field once the focus leaves it.
        scan(pw.findViewById(R.id.uiInputTermin), "2000.01.01");
        pw.findViewById(R.id.uiInputSeria).requestFocus();
        assertEquals("Towar przeterminowany!", error(pw.findViewById(R.id.uiInputTermin)));
        scan(pw.findViewById(R.id.uiInputTermin), "2099.13.01");
        pw.findViewById(R.id.uiInputSeria).requestFocus();
        assertEquals("Niepoprawny format daty", error(pw.findViewById(R.id.uiInputTermin)));
        scan(pw.findViewById(R.id.uiInputTermin), day(1));
        pw.findViewById(R.id.uiInputSeria).requestFocus();
        assertEquals("Krótki termin!", error(pw.findViewById(R.id.uiInputTermin)));
        scan(pw.findViewById(R.id.uiInputCena), "20");
        // The price limit shown is CENASPRZ 9.5 from the article row.
        assertEquals("Przekroczono: 9.5", error(pw.findViewById(R.id.uiInputCena)));
        // None of the failed steps sent a save to the server.
        assertTrue(server.statements("droid_dopisz_dpmag_pw").isEmpty());

        scan(pw.findViewById(R.id.uiInputIlosc), "2");
        assertEquals("Lokalizacja zablokowana", nextToast(() -> scan(pw.findViewById(R.id.uiInputLokalizacja), "A-01")));
        String saved = server.statements("droid_dopisz_dpmag_pw").get(0);
        // 2 packs of 12 give 24.0, the empty series is sent as '', and price 20 is sent as 20.0.
        assertTrue(saved, saved.contains("'5','77','A-01','24.0','") && saved.endsWith("','','20.0','jan'"));
        // A refused save keeps the EAN, unlike a successful one.
        assertEquals("5901234", text(pw, R.id.uiInputEAN));
    }
}
