/*
 * Drives the PZ receipt without an order from the REST entry WMS_PZ_1, where WARUNEKWIDOCZNOSCI
 * lists the optional fields to show. Fields open one after another: EAN looks up the article and
 * suggests its pallet type, the pallet type and number are checked, then come quantity, the
 * optional batch and dates, and finally location, whose scan sends the position. The
 * REFNODOKUMENTU from the save answer is sent again when the document is closed, and the toolbar
 * title counts saved positions. Tests cover a full save with a confirmed close, and an unknown
 * article, an unknown pallet type and a refused quantity.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** PZ receipt without an order, from the REST menu. */
public class PrzyjecieActivityTest extends RestStandInTest {

    /**
     * PALETA EUR is the pallet type the screen pre-fills for this article.
     */
    static final String ASO = "[{\"NAZWAAS\":\"Mleko 1L\",\"INDEKS\":\"ML-1\",\"EANASN\":\"5901234\",\"NRIDASN\":\"11\",\"PALETA\":\"EUR\"}]";

    private PrzyjecieActivity open(String warunek) throws Exception {
        givenRestMenu(restRow("WMS_PZ_1", "TITLE", "Przyjęcie PZ", "ZAPYTANIESQL", "PZ", "WARUNEKWIDOCZNOSCI", warunek));
        server.query(Const.UID_WMS_ASO, ASO, "5901234");
        // EUR alone answers with an empty number, while EUR with P0001 answers with that number,
        // so both the type check and the number check find rows.
        server.query(Const.UID_WMS_PAL, "[{\"PALETAKOD\":\"EUR\",\"PALETANAZWA\":\"Paleta EURO\",\"PALETANUMER\":\"\"}]", "EUR");
        server.query(Const.UID_WMS_PAL, "[{\"PALETAKOD\":\"EUR\",\"PALETANAZWA\":\"Paleta EURO\",\"PALETANUMER\":\"P0001\"}]", "EUR", "P0001");
        return openRestEntry(openRestMenu(), "WMS_PZ_1");
    }

    private static MaterialEditText field(PrzyjecieActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** EAN, the suggested pallet type, the pallet number: the screen then asks for the quantity. */
    private static void scanArticleAndPallet(PrzyjecieActivity screen) {
        scan(field(screen, R.id.uiInputEAN), "5901234");
        waitFor(() -> field(screen, R.id.uiInputRodzajPalety).getVisibility() == View.VISIBLE);
        assertEquals("Mleko 1L", ((TextView) screen.findViewById(R.id.uiTextNazwaProd)).getText().toString());
        assertEquals("EUR", field(screen, R.id.uiInputRodzajPalety).getText().toString());
        scan(field(screen, R.id.uiInputRodzajPalety), "EUR");
        waitFor(() -> field(screen, R.id.uiInputNumerPalety).getVisibility() == View.VISIBLE);
        scan(field(screen, R.id.uiInputNumerPalety), "P0001");
        waitFor(() -> field(screen, R.id.uiInputIlosc).getVisibility() == View.VISIBLE);
    }

    @Test
    public void positionIsSavedAndTheDocumentConfirmedOnClose() throws Exception {
        server.query(Const.UID_WMS_ZAPISZDOK, "[{\"REFNODOKUMENTU\":\"PZ000123\",\"UWAGI\":\"Zapisano pozycję\",\"KONTROLKA\":\"\"}]");
        server.query(Const.UID_WMS_ZAPISZDOK_NAG, "[{\"REFNODOKUMENTU\":\"PZ000123\",\"UWAGI\":\"Dokument zatwierdzony\",\"KONTROLKA\":\"EXIT\"}]");
        // PARTIA,TERMIN shows batch and expiry but not production date.
        PrzyjecieActivity screen = open("PARTIA,TERMIN");
        Toolbar toolbar = screen.findViewById(R.id.ToolbarPZW);
        assertEquals("Przyjęcie PZ", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, field(screen, R.id.uiInputNumerPartii).getVisibility());
        assertEquals(View.VISIBLE, field(screen, R.id.uiInputTerminWaznosci).getVisibility());
        assertEquals(View.GONE, field(screen, R.id.uiInputDataProdukcji).getVisibility());

        scanArticleAndPallet(screen);
        // Quantity is pre-filled with 1.
        assertEquals("1", field(screen, R.id.uiInputIlosc).getText().toString());
        scan(field(screen, R.id.uiInputIlosc), "5");
        scan(field(screen, R.id.uiInputNumerPartii), "L-7");
        // the expiry date comes from the calendar, which starts at today
        field(screen, R.id.uiInputTerminWaznosci).performClick();
        // Idles the main looper so the date picker fragment has been added before it is looked up
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog expiry = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Termin ważności");
        // Only the day of the year is compared, so the calendar's time of day does not matter.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), expiry.getMinDate().get(Calendar.DAY_OF_YEAR));
        // The month is zero-based: 2030, 0, 15 shows as 2030.01.15.
        screen.onDateSet(expiry, 2030, 0, 15);
        assertEquals("2030.01.15", field(screen, R.id.uiInputTerminWaznosci).getText().toString());
        scan(field(screen, R.id.uiInputLokalizacja), "A-01-02");
        // The location scan sends the save, and the title gains the count (1) once the save is
        // accepted.
        waitFor(() -> "Przyjęcie PZ (1)".equals(toolbar.getTitle().toString()));

        JsonObject saved = sent(Const.UID_WMS_ZAPISZDOK).get(0);
        // The first position goes with an empty REFNODOKUMENTU, and the hidden production date is
        // sent empty.
        assertEquals("{\"REFNODOKUMENTU\":\"\",\"EANASN\":\"5901234\",\"NRIDASN\":\"11\",\"PALETATYP\":\"EUR\",\"PALETANUMER\":\"P0001\","
                + "\"ILOSC\":\"5\",\"NRPARTII\":\"L-7\",\"TERMINWAZNOSCI\":\"2030.01.15\",\"DATAPRODUKCJI\":\"\",\"LOKALIZACJA\":\"A-01-02\",\"TRANSAKCJA\":\"PZ\"}",
                sorted(saved, "REFNODOKUMENTU", "EANASN", "NRIDASN", "PALETATYP", "PALETANUMER", "ILOSC", "NRPARTII", "TERMINWAZNOSCI",
                        "DATAPRODUKCJI", "LOKALIZACJA", "TRANSAKCJA"));
        assertEquals("Zapisano pozycję", toast());
        // After a save the form goes back to EAN, with location hidden again.
        assertEquals("", field(screen, R.id.uiInputEAN).getText().toString());
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputLokalizacja).getVisibility());

        // After a saved position, closing asks to confirm, and confirming sends the PZ000123
        // returned by the save.
        toolbar.getMenu().performIdentifierAction(R.id.action_save_doc, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.wms_zapis_dokumentu), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals("{\"REFNODOKUMENTU\":\"PZ000123\",\"TRANSAKCJA\":\"PZ\"}", sorted(sent(Const.UID_WMS_ZAPISZDOK_NAG).get(0), "REFNODOKUMENTU", "TRANSAKCJA"));
        assertEquals("Dokument zatwierdzony", toast());
    }

    @Test
    public void unknownArticleOrPalletAndRefusedSaveAreShownOnTheirFields() throws Exception {
        // KONTROLKA ILOSC sends the UWAGI text to the quantity field.
        server.query(Const.UID_WMS_ZAPISZDOK, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Ilość musi być większa od zera\",\"KONTROLKA\":\"ILOSC\"}]");
        PrzyjecieActivity screen = open("");

        // 000 has no scripted article, so the error stays on EAN and the pallet type stays hidden.
        scan(field(screen, R.id.uiInputEAN), "000");
        waitFor(() -> field(screen, R.id.uiInputEAN).getError() != null);
        assertEquals(string(R.string.wms_komunikat_brak_aso_ean), field(screen, R.id.uiInputEAN).getError().toString());
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputRodzajPalety).getVisibility());

        scan(field(screen, R.id.uiInputEAN), "5901234");
        waitFor(() -> field(screen, R.id.uiInputRodzajPalety).getVisibility() == View.VISIBLE);
        // XYZ is not a scripted pallet type, so the error stays on that field and the number field
        // stays hidden.
        scan(field(screen, R.id.uiInputRodzajPalety), "XYZ");
        waitFor(() -> field(screen, R.id.uiInputRodzajPalety).getError() != null);
        assertEquals(string(R.string.wms_komunikat_brak_pal_kod), field(screen, R.id.uiInputRodzajPalety).getError().toString());
        assertEquals(View.INVISIBLE, field(screen, R.id.uiInputNumerPalety).getVisibility());

        scan(field(screen, R.id.uiInputRodzajPalety), "EUR");
        waitFor(() -> field(screen, R.id.uiInputNumerPalety).getVisibility() == View.VISIBLE);
        scan(field(screen, R.id.uiInputNumerPalety), "P0001");
        waitFor(() -> field(screen, R.id.uiInputIlosc).getVisibility() == View.VISIBLE);
        // Quantity 0 is not refused on the device: the save goes out and the server's refusal
        // comes back.
        scan(field(screen, R.id.uiInputIlosc), "0");
        scan(field(screen, R.id.uiInputLokalizacja), "A-01-02");
        waitFor(() -> field(screen, R.id.uiInputIlosc).getError() != null);
        assertEquals("Ilość musi być większa od zera", field(screen, R.id.uiInputIlosc).getError().toString());
        assertEquals("Ilość musi być większa od zera", toast());
        // Location stays enabled for another send, and the title shows no count because nothing
        // was saved.
        assertTrue(field(screen, R.id.uiInputLokalizacja).isEnabled());
        assertEquals("Przyjęcie PZ", ((Toolbar) screen.findViewById(R.id.ToolbarPZW)).getTitle().toString());

        // nothing saved yet: closing asks nothing
        ((Toolbar) screen.findViewById(R.id.ToolbarPZW)).getMenu().performIdentifierAction(R.id.action_save_doc, 0);
        // Runs pending main-thread work before checking that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
