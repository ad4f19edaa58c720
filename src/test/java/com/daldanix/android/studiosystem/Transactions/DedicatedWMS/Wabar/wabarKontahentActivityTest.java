/*
 * Drives the WABAR_KON contractor screen. Scanning a contractor code sends sp_kon_aktualizacja
 * with the typed address, the code and the user jan, and shows the answer's KOMUNIKAT as a toast.
 * An answer with a row clears both fields and returns focus to the address. A call with no rows
 * shows a fixed message and keeps the input.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.junit.Test;

/** Wabar contractor address update. */
public class wabarKontahentActivityTest extends StandInTest {

    @Test
    public void addressAndContractorCodeAreSentAndTheAnswerShown() throws Exception {
        givenMenu(menuRow("WABAR_KON"));
        server.rows("sp_kon_aktualizacja", "[{\"KOMUNIKAT\":\"Adres zaktualizowany.\"}]", "Hala 2", "K001");
        wabarKontahentActivity screen = openEntry(openMenu("inters."), "WABAR_KON");
        TextView adres = screen.findViewById(R.id.konAdres), klient = screen.findViewById(R.id.konKlient);

        adres.setText("Hala 2");
        scan(klient, "K001");
        waitFor(() -> "Adres zaktualizowany.".equals(toast()));
        assertEquals("EXEC dbo.sp_kon_aktualizacja 'Hala 2','K001','jan'", server.statements("sp_kon_aktualizacja").get(0));
        assertEquals("", adres.getText().toString());
        assertEquals("", klient.getText().toString());
        assertTrue(adres.hasFocus());

        adres.setText("Hala 3");
        // The apostrophe appears doubled in the statement. With no rows for that call, the code
        // stays in the field and the field keeps focus.
        scan(klient, "X'9");
        waitFor(() -> "Błędne dane, brak odpowiedzi.".equals(toast()));
        assertEquals("EXEC dbo.sp_kon_aktualizacja 'Hala 3','X''9','jan'", server.statements("sp_kon_aktualizacja").get(1));
        assertEquals("X'9", klient.getText().toString());
        assertTrue(klient.hasFocus());
    }
}
