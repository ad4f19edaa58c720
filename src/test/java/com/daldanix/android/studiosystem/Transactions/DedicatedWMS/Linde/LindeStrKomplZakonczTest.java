/*
 * Tests closing an STR completion order in the standard and the MM variant. Both share the layout
 * and the close procedure linde_dpzle_zakoncz but load their orders from different functions. An
 * order with POZYCJE 0 is closed directly. One with missing items first asks "Kompletacja
 * niepełna" and closes only after the positive answer. In the MM test the order list is reloaded
 * after the close reply, and an empty list finishes the screen with a message.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja.lindeStrKomplZakoncz;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja.lindeStrKomplZakonczMM;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Closing an STR completion, standard (LINDE_KPL_ZAKONCZ) and MM (LINDE_MM_ZK). */
public class LindeStrKomplZakonczTest extends LindeTest {

    /**
     * ZLK/1 has no missing items and ZLK/2 has two, which decides whether the question is asked.
     */
    private static final String ZLECENIA = "[{\"NRDOKUMENTU\":\"ZLK/1\",\"POZYCJE\":\"0\",\"INFO\":\"ZLK/1 kompletne\"},"
            + "{\"NRDOKUMENTU\":\"ZLK/2\",\"POZYCJE\":\"2\",\"INFO\":\"ZLK/2 brakuje 2\"}]";

    @Test
    public void completeOrderIsClosed() throws Exception {
        server.rows("linde_str_zlecenia_do_zakonczenia", ZLECENIA);
        server.rows("linde_dpzle_zakoncz", "[{\"TYTUL\":\"Success\",\"UWAGI\":\"Kompletacja zakończona\"}]");
        lindeStrKomplZakoncz screen = openLinde("LINDE_KPL_ZAKONCZ");
        Spinner orders = screen.findViewById(R.id.spinnerLindeKomplZakoncz);
        // This is a plain Spinner without a hint, so index 0 is ZLK/1 and it is selected by
        // default.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        assertEquals("SELECT * FROM linde_str_zlecenia_do_zakonczenia('jan')", server.statements("linde_str_zlecenia_do_zakonczenia").get(0));

        // ZLK/1 has POZYCJE 0, so the close is sent without a question.
        screen.findViewById(R.id.buttonProtokol).performClick();
        waitForToast("Kompletacja zakończona");
        assertEquals("EXECUTE [dbo].[linde_dpzle_zakoncz] 'ZLK/1','jan'", server.statements("linde_dpzle_zakoncz").get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mmOrderWithMissingItemsIsClosedAfterConfirmation() throws Exception {
        server.rows("linde_str_zlecenia_do_zakonczenia_mm", ZLECENIA);
        server.rows("linde_dpzle_zakoncz", "[{\"TYTUL\":\"Error\",\"UWAGI\":\"Zlecenie ma otwarte pozycje\"}]");
        lindeStrKomplZakonczMM screen = openLinde("LINDE_MM_ZK");
        Spinner orders = screen.findViewById(R.id.spinnerLindeKomplZakoncz);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        assertEquals("SELECT * FROM linde_str_zlecenia_do_zakonczenia_mm('jan')", server.statements("linde_str_zlecenia_do_zakonczenia_mm").get(0));

        // the last order is closed: the list reloads empty and the screen closes
        server.rows("linde_str_zlecenia_do_zakonczenia_mm", "[]");
        // Index 1 selects ZLK/2 with its two missing items.
        pick(orders, 1);
        screen.findViewById(R.id.buttonProtokol).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Kompletacja niepełna", ((TextView) question.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the dialog button runs only once the main looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Even an Error reply is toasted and followed by the reload.
        waitForToast("Zlecenie ma otwarte pozycje");
        assertEquals("EXECUTE [dbo].[linde_dpzle_zakoncz] 'ZLK/2','jan'", server.statements("linde_dpzle_zakoncz").get(0));
        waitForToast("Brak zamówień do zamknięcia.");
        assertTrue(screen.isFinishing());
    }
}
