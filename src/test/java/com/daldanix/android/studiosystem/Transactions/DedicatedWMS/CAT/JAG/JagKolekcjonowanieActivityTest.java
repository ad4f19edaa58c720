/*
 * Checks picking by dispatch note on Jaguar. Scanning the dispatch loads its positions with
 * sp_jag_sp_term_pobierz_kpl_poz and locks the field. Scanning trolley, address, EAN and quantity
 * saves a line with sp_jag_sp_term_kpl_save. The button, once confirmed in a dialog, closes the
 * dispatch with sp_jag_sp_term_zakoncz_kpl and unlocks the dispatch field for the next one.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.CatTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Picking by dispatch note (Jaguar): the Hyundai path on the Jaguar procedures and connection. */
public class JagKolekcjonowanieActivityTest extends CatTest {

    @Test
    public void dispatchIsPickedWithTheJaguarProcedures() throws Exception {
        server.rows("sp_jag_sp_term_pobierz_kpl_poz", "[{\"NAZWAAS\":\"Lampa\",\"INDEKS\":\"IDX1\",\"ILOSC\":\"2\",\"ADRES\":\"A-01\",\"ILOSCD\":\"1\"}]", "D1");
        server.rows("sp_jag_sp_term_kpl_save", "[{\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        server.rows("sp_jag_sp_term_zakoncz_kpl", "[{\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        JagKolekcjonowanieActivity screen = open("CAT_JAG_KOL");

        scan(screen.findViewById(R.id.uiInputDyspozycja), "D1");
        // The dispatch field turning disabled is the sign that its positions were loaded.
        waitFor(() -> !screen.findViewById(R.id.uiInputDyspozycja).isEnabled());
        scan(screen.findViewById(R.id.uiInputWozek), "W1");
        scan(screen.findViewById(R.id.uiInputAdres), "A-01");
        scan(screen.findViewById(R.id.uiInpuEan), "EAN1");
        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        // Waits for the second positions query, which follows the line save. Pressing the button
        // earlier could close the dispatch before the save is done.
        waitFor(() -> server.statements("sp_jag_sp_term_pobierz_kpl_poz").size() == 2);
        click(screen.findViewById(R.id.button));
        // Closing asks for confirmation; the positive button of the latest AlertDialog confirms
        // it.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The dispatch field becoming enabled again marks the screen reset after the close.
        waitFor(() -> screen.findViewById(R.id.uiInputDyspozycja).isEnabled());

        assertEquals("EXEC [dbo].[sp_jag_sp_term_pobierz_kpl_poz] 'D1', 'jan'", server.statements("sp_jag_sp_term_pobierz_kpl_poz").get(0));
        // The save takes dispatch, trolley, address, EAN and quantity first, with the user last.
        assertEquals("EXEC [dbo].sp_jag_sp_term_kpl_save 'D1','W1','A-01','EAN1','2','jan'", server.statements("sp_jag_sp_term_kpl_save").get(0));
        assertEquals("EXEC [dbo].sp_jag_sp_term_zakoncz_kpl 'D1'", server.statements("sp_jag_sp_term_zakoncz_kpl").get(0));
        // All three procedures must use the JAG connection.
        for (String object : new String[]{"sp_jag_sp_term_pobierz_kpl_poz", "sp_jag_sp_term_kpl_save", "sp_jag_sp_term_zakoncz_kpl"}) {
            assertEquals("JAGCustomConnectionString", connectionOf(object));
        }
    }
}
