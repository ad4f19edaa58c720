/*
 * Drives picking by dispatch note against answers scripted on the CatTest server. Loading a
 * dispatch locks its field, shows the dealer count in the toolbar subtitle and puts the first
 * position on screen. The next button and the list dialog browse the positions. Filling trolley,
 * address, EAN and quantity saves a pick, and a successful save reloads the positions. Finishing
 * asks for confirmation and then returns the screen to an empty dispatch. Other tests cover a
 * click made before loading, incomplete forms, server-named field errors and an empty dispatch.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Picking by dispatch note (Hyundai). */
public class HyuKolekcjonowanieActivityTest extends CatTest {

    /**
     * Two positions in one group, both for 3 dealers (ILOSCD). Their order is the order the next
     * button walks.
     */
    static final String POSITIONS = "[{\"NAZWAAS\":\"Filtr\",\"INDEKS\":\"IDX1\",\"ILOSC\":\"2\",\"ADRES\":\"A-01\",\"ILOSCD\":\"3\",\"GRUPA\":\"wszystkie\"},"
            + "{\"NAZWAAS\":\"Pasek\",\"INDEKS\":\"IDX2\",\"ILOSC\":\"1\",\"ADRES\":\"A-02\",\"ILOSCD\":\"3\",\"GRUPA\":\"wszystkie\"}]";

    /**
     * Reads the current text of a TextView by id, so labels can be joined into one expected
     * string.
     */
    private static String text(HyuKolekcjonowanieActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void dispatchIsPickedAndFinished() throws Exception {
        server.rows("", "[{\"GRUPA\":\"wszystkie\"}]"); // SELECT 'wszystkie' AS GRUPA
        server.rows("sp_hyu_sp_term_pobierz_kpl_poz", POSITIONS, "D1");
        server.rows("sp_hyu_sp_term_kpl_save", "[{\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        server.rows("sp_hyu_sp_term_zakoncz_kpl", "[{\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"Dyspozycja zakończona\"}]", "D1");
        HyuKolekcjonowanieActivity screen = open("CAT_HYU_KOL");
        Toolbar toolbar = screen.findViewById(R.id.toolbarBasic);

        scan(screen.findViewById(R.id.uiInputDyspozycja), "D1");
        waitFor(() -> screen.findViewById(R.id.buttonLista).isEnabled());
        assertEquals("EXEC [dbo].[sp_hyu_sp_term_pobierz_kpl_poz] 'D1', 'jan'", server.statements("sp_hyu_sp_term_pobierz_kpl_poz").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("sp_hyu_sp_term_pobierz_kpl_poz"));
        // Once loaded, the dispatch field is locked so the dispatch cannot change in the middle of
        // a pick.
        assertFalse(screen.findViewById(R.id.uiInputDyspozycja).isEnabled());
        // The subtitle appends ILOSCD and the word for dealers with no space between them, so
        // ILOSCD 3 gives 3dealerów.
        assertEquals("Kompletacja - 3dealerów", toolbar.getSubtitle().toString());
        assertEquals("Filtr IDX1 2 A-01", text(screen, R.id.uiTextProdukt) + " " + text(screen, R.id.uiTextIndeks) + " "
                + text(screen, R.id.uiTextIlosc) + " " + text(screen, R.id.uiTextLokalizacja));
        click(screen.findViewById(R.id.buttonNext));
        assertEquals("Pasek A-02", text(screen, R.id.uiTextProdukt) + " " + text(screen, R.id.uiTextLokalizacja));
        // Next from the last of the two positions wraps back to the first.
        click(screen.findViewById(R.id.buttonNext));
        assertEquals("Filtr", text(screen, R.id.uiTextProdukt));
        click(screen.findViewById(R.id.buttonLista));
        Dialog list = ShadowDialog.getLatestDialog();
        // The list shows the group name followed by each position's name, index, address and
        // quantity.
        assertEquals("wszystkie[Filtr/IDX1/A-01//Ilość:/2, Pasek/IDX2/A-02//Ilość:/1]", listed(list));
        list.dismiss();

        // The fields are filled in order, and scanning the quantity is what sends the save.
        scan(screen.findViewById(R.id.uiInputWozek), "W1");
        scan(screen.findViewById(R.id.uiInputAdres), "A-01");
        scan(screen.findViewById(R.id.uiInpuEan), "EAN1");
        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        // A successful save reloads the dispatch, so the position query has now been sent twice.
        waitFor(() -> server.statements("sp_hyu_sp_term_pobierz_kpl_poz").size() == 2);
        // The arguments go in this order: dispatch, trolley, address, EAN, quantity and user.
        assertEquals("EXEC [dbo].sp_hyu_sp_term_kpl_save 'D1','W1','A-01','EAN1','2','jan'", server.statements("sp_hyu_sp_term_kpl_save").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("sp_hyu_sp_term_kpl_save"));

        // The finish button asks for confirmation first. Accepting sends only the dispatch number,
        // shows UWAGI, resets the subtitle and reopens an empty dispatch field.
        click(screen.findViewById(R.id.button));
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Czy na pewno chcesz zakończyć?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        click(question.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> screen.findViewById(R.id.uiInputDyspozycja).isEnabled());
        assertEquals("EXEC [dbo].sp_hyu_sp_term_zakoncz_kpl 'D1'", server.statements("sp_hyu_sp_term_zakoncz_kpl").get(0));
        assertEquals("Dyspozycja zakończona", toast());
        assertEquals("Kompletacja", toolbar.getSubtitle().toString());
        assertEquals("", text(screen, R.id.uiInputDyspozycja));
    }

    @Test
    public void nextBeforeTheDispatchIsLoadedIsIgnored() throws Exception {
        server.rows("sp_hyu_sp_term_pobierz_kpl_poz", POSITIONS, "D1");
        HyuKolekcjonowanieActivity screen = open("CAT_HYU_KOL");

        // Next pressed before any positions exist must not move the index, so the first position
        // is still shown after loading.
        click(screen.findViewById(R.id.buttonNext));
        scan(screen.findViewById(R.id.uiInputDyspozycja), "D1");
        waitFor(() -> !screen.findViewById(R.id.uiInputDyspozycja).isEnabled());
        assertEquals("Filtr", text(screen, R.id.uiTextProdukt));
    }

    @Test
    public void incompleteFormFieldErrorsAndEmptyDispatchAreTold() throws Exception {
        server.rows("sp_hyu_sp_term_pobierz_kpl_poz", POSITIONS, "D1");
        // The rows are keyed on W9 and EAN9, so each failing save returns a different KONTROLKA.
        server.rows("sp_hyu_sp_term_kpl_save", "[{\"STATUS\":\"ERR\",\"KONTROLKA\":\"ADRES_DO\",\"UWAGI\":\"Wózek zajęty\"}]", "W9");
        server.rows("sp_hyu_sp_term_kpl_save", "[{\"STATUS\":\"ERR\",\"KONTROLKA\":\"EANASN\",\"UWAGI\":\"Inny produkt\"}]", "EAN9");
        HyuKolekcjonowanieActivity screen = open("CAT_HYU_KOL");
        scan(screen.findViewById(R.id.uiInputDyspozycja), "D1");
        waitFor(() -> !screen.findViewById(R.id.uiInputDyspozycja).isEnabled());

        scan(screen.findViewById(R.id.uiInputWozek), "W9");
        // With address and EAN still empty, the quantity scan is refused locally and nothing is
        // saved.
        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        assertEquals("Wypełnij cały formularz i zatwierdź ponownie.", toast());
        assertTrue(server.statements("sp_hyu_sp_term_kpl_save").isEmpty());

        scan(screen.findViewById(R.id.uiInputAdres), "A-01");
        scan(screen.findViewById(R.id.uiInpuEan), "EAN1");
        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        MaterialEditText trolley = screen.findViewById(R.id.uiInputWozek);
        // KONTROLKA ADRES_DO puts the server's message on the trolley field.
        waitFor(() -> trolley.getError() != null);
        assertEquals("Wózek zajęty", trolley.getError().toString());

        scan(trolley, "W1");
        scan(screen.findViewById(R.id.uiInpuEan), "EAN9");
        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        MaterialEditText ean = screen.findViewById(R.id.uiInpuEan);
        // KONTROLKA EANASN puts the message on the EAN field.
        waitFor(() -> ean.getError() != null);
        assertEquals("Inny produkt", ean.getError().toString());
        // Rejected saves do not reload the dispatch, so only the first load was sent.
        assertEquals(1, server.statements("sp_hyu_sp_term_pobierz_kpl_poz").size());

        // D2 has no rows, so a fresh screen reports that the dispatch is empty and closes itself.
        HyuKolekcjonowanieActivity empty = open("CAT_HYU_KOL");
        scan(empty.findViewById(R.id.uiInputDyspozycja), "D2");
        waitFor(empty::isFinishing);
        assertEquals("Brak pozycji na dyspozycji.", toast());
    }
}
