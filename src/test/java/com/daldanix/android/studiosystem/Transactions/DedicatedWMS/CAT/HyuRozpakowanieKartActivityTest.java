/*
 * Drives unpacking a carton onto an address against answers scripted on the CatTest server. Carton
 * and product together select one position, which shows its index, remaining quantity and
 * location. The quantity is checked on the screen against that remaining amount, and scanning the
 * address sends the save. After a successful save the carton stays locked and the product fields
 * are cleared. The last test shows that finishing needs a carton and a server answer, and then
 * asks the user to confirm.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Carton unpacking to a location (Hyundai). */
public class HyuRozpakowanieKartActivityTest extends CatTest {

    /**
     * One item with 3 remaining, which is the limit for the quantity check.
     */
    private static final String POSITION = "[{\"INDEKS\":\"IDX1\",\"NAZWAAS\":\"Filtr oleju\",\"ILOSC\":\"3\",\"LOKALIZACJA\":\"A-01\"}]";

    private static String text(HyuRozpakowanieKartActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the field's current error, which is null when the field has none.
     */
    private static CharSequence error(HyuRozpakowanieKartActivity screen, int id) {
        return ((MaterialEditText) screen.findViewById(id)).getError();
    }

    @Test
    public void productOfTheCartonIsPutOnTheAddress() throws Exception {
        // The lookup row is keyed on both the carton and the product code.
        server.rows("hyu_sf_pz_aso", POSITION, "K1", "EAN1");
        server.rows("hyu_sp_term_pz", "[{\"STATUS\":\"OK\",\"KONTROLKA\":\"\",\"UWAGI\":\"\"}]");
        HyuRozpakowanieKartActivity screen = open("CAT_HYU_RP");

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K1");
        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN1");
        waitFor(() -> text(screen, R.id.uiTextProdukt).equals("Filtr oleju"));
        // The lookup passes the carton and the product as its two arguments.
        assertEquals("SELECT INDEKS, NAZWAAS, ILOSC, LOKALIZACJA FROM [dbo].[hyu_sf_pz_aso] ('K1','EAN1')",
                server.statements("hyu_sf_pz_aso").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("hyu_sf_pz_aso"));
        assertEquals("IDX1 3 A-01", text(screen, R.id.uiTextIndeks) + " " + text(screen, R.id.uiTextPozostalo) + " "
                + text(screen, R.id.uiTextLokalizacja));

        scan(screen.findViewById(R.id.uiInputIlosc), "2");
        // 2 is within the 3 remaining, so no error is set, and no save is sent until an address is
        // given.
        assertNull(error(screen, R.id.uiInputIlosc));
        scan(screen.findViewById(R.id.uiInputAdres), "B-02");
        // After an OK save the carton field is locked for the next product.
        waitFor(() -> !screen.findViewById(R.id.uiInputKodKartonu).isEnabled());
        assertEquals("EXEC [dbo].[hyu_sp_term_pz] 'jan','K1','EAN1','2','B-02'", server.statements("hyu_sp_term_pz").get(0));
        assertEquals("2019CustomConnectionString", connectionOf("hyu_sp_term_pz"));
        // Product, quantity and address are cleared and the product label shows "...".
        assertEquals("|||...", text(screen, R.id.uiInputKodProduktu) + "|" + text(screen, R.id.uiInputIlosc) + "|"
                + text(screen, R.id.uiInputAdres) + "|" + text(screen, R.id.uiTextProdukt));
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() throws Exception {
        server.rows("hyu_sf_pz_aso", POSITION, "K1", "EAN1");
        HyuRozpakowanieKartActivity screen = open("CAT_HYU_RP");

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K1");
        scan(screen.findViewById(R.id.uiInputAdres), "B-02");
        // An address scanned before a product is refused locally.
        assertEquals("Wypełnij cały formularz i zatwierdź ponownie.", toast());

        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN9");
        waitFor(() -> "Błędny kod asortymentu.".equals(toast()));
        assertEquals("Błędny kod asortymentu.", String.valueOf(error(screen, R.id.uiInputKodProduktu)));
        // An unknown product marks both the product field and the carton field.
        assertEquals("Błędny kod asortymentu.", String.valueOf(error(screen, R.id.uiInputKodKartonu)));

        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN1");
        waitFor(() -> text(screen, R.id.uiTextPozostalo).equals("3"));
        scan(screen.findViewById(R.id.uiInputIlosc), "5");
        // 5 exceeds the 3 remaining, so the field shows a too-large error.
        assertEquals("Zbyt duża ilość!", String.valueOf(error(screen, R.id.uiInputIlosc)));
        scan(screen.findViewById(R.id.uiInputIlosc), "dwa");
        // The non-numeric text dwa gets an invalid-value error, and neither bad quantity sends a
        // save.
        assertEquals("Niepoprawna wartość!", String.valueOf(error(screen, R.id.uiInputIlosc)));
        assertTrue(server.statements("hyu_sp_term_pz").isEmpty());
    }

    @Test
    public void rejectedSaveMarksTheFieldTheServerNames() throws Exception {
        server.rows("hyu_sf_pz_aso", POSITION, "K1", "EAN1");
        // The answers are keyed on the address, so each address gets its own refusal.
        server.rows("hyu_sp_term_pz", "[{\"STATUS\":\"ERR\",\"KONTROLKA\":\"ADRES\",\"UWAGI\":\"Adres zablokowany\"}]", "ZLY");
        server.rows("hyu_sp_term_pz", "[{\"STATUS\":\"ERR\",\"KONTROLKA\":\"\",\"UWAGI\":\"Karton zamknięty\"}]", "B-02");
        HyuRozpakowanieKartActivity screen = open("CAT_HYU_RP");
        scan(screen.findViewById(R.id.uiInputKodKartonu), "K1");
        scan(screen.findViewById(R.id.uiInputKodProduktu), "EAN1");
        waitFor(() -> text(screen, R.id.uiTextPozostalo).equals("3"));
        scan(screen.findViewById(R.id.uiInputIlosc), "1");

        scan(screen.findViewById(R.id.uiInputAdres), "ZLY");
        waitFor(() -> error(screen, R.id.uiInputAdres) != null);
        // KONTROLKA ADRES places the message on the address field.
        assertEquals("Adres zablokowany", String.valueOf(error(screen, R.id.uiInputAdres)));
        scan(screen.findViewById(R.id.uiInputAdres), "B-02");
        // An empty KONTROLKA shows only a toast. The carton field stays open and the product code
        // is kept.
        waitFor(() -> "Karton zamknięty".equals(toast()));
        assertTrue(screen.findViewById(R.id.uiInputKodKartonu).isEnabled());
        assertEquals("EAN1", text(screen, R.id.uiInputKodProduktu));
    }

    @Test
    public void finishingTheCartonAsksTheServerAndClosesOnOk() throws Exception {
        server.rows("hyu_sf_pz_aso_wer_sp", "[{\"TYTUL\":\"Karton K1\",\"UWAGI\":\"Zostały 2 pozycje. Zakończyć?\"}]", "K1");
        HyuRozpakowanieKartActivity screen = open("CAT_HYU_RP");

        click(screen.findViewById(R.id.button));
        // Finishing without a carton is refused locally.
        assertEquals("Wprowadź numer kartonu", toast());

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K9");
        click(screen.findViewById(R.id.button));
        waitFor(() -> error(screen, R.id.uiInputKodKartonu) != null);
        // K9 has no rows, so the verification failure is shown on the carton field.
        assertEquals("Brak odpowiedzi weryf.", String.valueOf(error(screen, R.id.uiInputKodKartonu)));

        scan(screen.findViewById(R.id.uiInputKodKartonu), "K1");
        click(screen.findViewById(R.id.button));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 because the K9 check was the first statement sent.
        assertEquals("EXEC [dbo].[hyu_sf_pz_aso_wer_sp] 'K1'", server.statements("hyu_sf_pz_aso_wer_sp").get(1));
        assertEquals("Zostały 2 pozycje. Zakończyć?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button leaves the screen open.
        assertFalse(screen.isFinishing());

        click(screen.findViewById(R.id.button));
        // The second click asks the server again, so the test waits for a new dialog, not the old
        // one.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());
    }
}
