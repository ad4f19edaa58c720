/*
 * Drives the pallet-less Mexem receipt screen opened from the REST menu row MEXEM_PZB_1, whose
 * request code must be MENU_TRANS_CODE_MEXEM_PZB_1. The scanned EAN is looked up through
 * UID_WMS_ASO, which also fills the product name and a suggested quantity. Scanning the location
 * posts the line through UID_WMS_ZAPISZDOK. A reply whose KONTROLKA is LOKALIZACJA shows its UWAGI
 * as the error on the location field. A saved line adds a counter to the toolbar title and clears
 * the EAN field.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Mexem;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.RestStandInTest;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Mexem receipt: no pallet, the quantity comes from the article. */
public class PrzyjecieMexemActivityTest extends RestStandInTest {

    private static MaterialEditText field(PrzyjecieMexemActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void articleIsReceivedAtTheLocationWithoutAPallet() throws Exception {
        // ZAPYTANIESQL PZ ends up as TRANSAKCJA in the posted body, and TITLE is the base of the
        // toolbar title checked later.
        givenRestMenu(restRow("MEXEM_PZB_1", "TITLE", "Przyjęcie MEX", "ZAPYTANIESQL", "PZ", "WARUNEKWIDOCZNOSCI", "PARTIA"));
        // The article is answered only for 5907777, so scanning 000 gets no rows and an error on
        // the EAN field.
        server.query(Const.UID_WMS_ASO, "[{\"NAZWAAS\":\"Śruba M8\",\"INDEKS\":\"SR-8\",\"EANASN\":\"5907777\",\"NRIDASN\":\"21\",\"PALETA\":\"EUR\",\"ILOSC\":\"50\"}]", "5907777");
        server.query(Const.UID_WMS_ZAPISZDOK, "[{\"REFNODOKUMENTU\":\"PZ000300\",\"UWAGI\":\"Przyjęto\",\"KONTROLKA\":\"\"}]");
        // This reply is keyed by X-00 and rejects that location. The other UID_WMS_ZAPISZDOK reply
        // serves the later M-01 attempt.
        server.query(Const.UID_WMS_ZAPISZDOK, "[{\"REFNODOKUMENTU\":\"\",\"UWAGI\":\"Nieznana lokalizacja\",\"KONTROLKA\":\"LOKALIZACJA\"}]", "X-00");
        PrzyjecieMexemActivity screen = openRestEntry(openRestMenu(), "MEXEM_PZB_1");
        assertEquals(Const.MENU_TRANS_CODE_MEXEM_PZB_1, lastRequestCode);
        // No pallet is used on this screen, so the pallet number field stays hidden.
        assertEquals(View.GONE, field(screen, R.id.uiInputNumerPalety).getVisibility());

        scan(field(screen, R.id.uiInputEAN), "000");
        waitFor(() -> field(screen, R.id.uiInputEAN).getError() != null);
        assertEquals(string(R.string.wms_komunikat_brak_aso_ean), field(screen, R.id.uiInputEAN).getError().toString());

        scan(field(screen, R.id.uiInputEAN), "5907777");
        waitFor(() -> field(screen, R.id.uiInputLokalizacja).getVisibility() == View.VISIBLE);
        assertEquals("Śruba M8", ((TextView) screen.findViewById(R.id.uiTextNazwaProd)).getText().toString());
        // The quantity is prefilled from ILOSC (50); the next scan overwrites it with 48.
        assertEquals("50", field(screen, R.id.uiInputIlosc).getText().toString());
        scan(field(screen, R.id.uiInputIlosc), "48");
        scan(field(screen, R.id.uiInputNumerPartii), "L-1");
        scan(field(screen, R.id.uiInputLokalizacja), "X-00");
        waitFor(() -> field(screen, R.id.uiInputLokalizacja).getError() != null);
        assertEquals("Nieznana lokalizacja", field(screen, R.id.uiInputLokalizacja).getError().toString());

        scan(field(screen, R.id.uiInputLokalizacja), "M-01");
        Toolbar toolbar = screen.findViewById(R.id.ToolbarPZW);
        // The title gains the count of saved lines, (1) after the first one.
        waitFor(() -> "Przyjęcie MEX (1)".equals(toolbar.getTitle().toString()));
        // Index 1 is the second posted body, because index 0 was the rejected X-00 attempt. Keys
        // are sorted so the comparison does not depend on field order. PALETATYP and PALETANUMER
        // are sent empty although the article reply carried PALETA EUR.
        assertEquals("{\"REFNODOKUMENTU\":\"\",\"EANASN\":\"5907777\",\"NRIDASN\":\"21\",\"PALETATYP\":\"\",\"PALETANUMER\":\"\",\"ILOSC\":\"48\","
                        + "\"NRPARTII\":\"L-1\",\"TERMINWAZNOSCI\":\"\",\"DATAPRODUKCJI\":\"\",\"LOKALIZACJA\":\"M-01\",\"TRANSAKCJA\":\"PZ\"}",
                sorted(sent(Const.UID_WMS_ZAPISZDOK).get(1), "REFNODOKUMENTU", "EANASN", "NRIDASN", "PALETATYP", "PALETANUMER", "ILOSC",
                        "NRPARTII", "TERMINWAZNOSCI", "DATAPRODUKCJI", "LOKALIZACJA", "TRANSAKCJA"));
        // A saved line clears the EAN field for the next article.
        assertEquals("", field(screen, R.id.uiInputEAN).getText().toString());
    }
}
