/*
 * Checks packing an order onto pallets. Each field is enabled only after the step before it is
 * accepted: order (droid_pak_dokument), pallet kind (droid_pak_rodzaj), pallet number typed or
 * generated (droid_pak_numer), then articles (droid_pak_zapisz). The order row supplies the
 * document number, two print-address templates and the progress counts shown in the toolbar
 * subtitle. The tests cover a full pass with printing, a refusal at each step, the list of
 * unfinished positions and an order that is already complete.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Packing an order onto pallets. */
public class PaczkowanieTest extends CatTest {

    private void givenOrder(String document) {
        server.rows("droid_pak_dokument", "[{\"DOKUMENT\":\"" + document + "\",\"WYDRUKDOK\":\"" + server.url() + "druk/dokument?nr=@REFNO\","
                + "\"WYDRUKPACZKA\":\"" + server.url() + "druk/paleta?nr=@REFNO\",\"ZREALIZOWANO\":\"2\",\"WSZYSTKIE\":\"10\"}]", "Z1");
        server.rows("droid_pak_rodzaj", "[{\"KOD\":\"EUR\",\"NAZWA\":\"Paleta EUR\"}]", "EUR");
    }

    /**
     * String.valueOf turns a null subtitle into "null" instead of throwing.
     */
    private static String subtitle(Paczkowanie screen) {
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbarPaczkowanie)).getSubtitle());
    }

    private static String text(Paczkowanie screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Scans the order and the pallet kind, and waits for the pallet number step. */
    private static void toPalletNumber(Paczkowanie screen) {
        scan(screen.findViewById(R.id.inputZlecenie), "Z1");
        // The kind field is enabled only after the order has been accepted.
        waitFor(() -> screen.findViewById(R.id.inputRodzajPalety).isEnabled());
        scan(screen.findViewById(R.id.inputRodzajPalety), "EUR");
        waitFor(() -> screen.findViewById(R.id.inputNumerPalety).isEnabled());
    }

    @Test
    public void orderIsPackedOntoANewPalletAndPrinted() throws Exception {
        givenOrder("DOK1");
        server.rows("droid_pak_zapisz", "[{\"STATUS\":\"OK\",\"KOMUNIKAT\":\"Dodano ART1\",\"ZREALIZOWANO\":\"3\",\"WSZYSTKIE\":\"10\"}]");
        Paczkowanie screen = open("CAT_PAK");

        toPalletNumber(screen);
        assertEquals("EXECUTE [dbo].[droid_pak_dokument] 'jan','Z1'", server.statements("droid_pak_dokument").get(0));
        assertEquals("customConnectionString", connectionOf("droid_pak_dokument"));
        // The subtitle is built as "Zrealizowano: ZREALIZOWANO/WSZYSTKIE" from the order row, here
        // 2/10.
        assertEquals("Zrealizowano: 2/10", subtitle(screen));
        // Once the order is accepted, its field is locked.
        assertFalse(screen.findViewById(R.id.inputZlecenie).isEnabled());
        assertEquals("SELECT KOD, NAZWA FROM [dbo].[droid_pak_rodzaj] ('jan','EUR')", server.statements("droid_pak_rodzaj").get(0));
        // The kind field shows NAZWA from the answer, not the scanned KOD.
        assertEquals("Paleta EUR", text(screen, R.id.inputRodzajPalety));

        // Nowy numer sends a request whose body must carry the three elements checked below. The
        // number it gets back, "PAL/1", fills the field and is then checked with droid_pak_numer.
        click(screen.findViewById(R.id.buttonNowyNumer));
        waitFor(() -> screen.findViewById(R.id.inputAsortyment).isEnabled());
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("<cPrzed>PAL</cPrzed><cTyp>PAL</cTyp><cFormat>7119#XXXXXXXX</cFormat>")));
        assertEquals("PAL/1", text(screen, R.id.inputNumerPalety));
        assertEquals("SELECT KOMUNIKAT FROM [dbo].[droid_pak_numer] ('jan','DOK1','EUR','PAL/1')", server.statements("droid_pak_numer").get(0));
        // An accepted number locks its field and enables the article field.
        assertFalse(screen.findViewById(R.id.inputNumerPalety).isEnabled());

        scan(screen.findViewById(R.id.inputAsortyment), "ART1");
        waitFor(() -> screen.findViewById(R.id.buttonPaczka).isEnabled());
        // The save uses the document number DOK1 from the order row, not the scanned order code
        // Z1.
        assertEquals("EXECUTE [dbo].[droid_pak_zapisz] 'jan','DOK1','EUR','PAL/1','ART1'", server.statements("droid_pak_zapisz").get(0));
        assertEquals("Dodano ART1", toast());
        // Progress comes from the save answer's counts, now 3/10. The article field is cleared for
        // the next scan.
        assertEquals("Zrealizowano: 3/10", subtitle(screen));
        assertEquals("", text(screen, R.id.inputAsortyment));

        // Paczka prints the pallet with @REFNO set to "PAL/1". It then clears kind and number,
        // enables the kind field for the next pallet and disables articles.
        click(screen.findViewById(R.id.buttonPaczka));
        waitFor(() -> requested("/druk/paleta?nr=PAL/1"));
        assertEquals("|", text(screen, R.id.inputRodzajPalety) + "|" + text(screen, R.id.inputNumerPalety));
        assertTrue(screen.findViewById(R.id.inputRodzajPalety).isEnabled());
        assertFalse(screen.findViewById(R.id.inputAsortyment).isEnabled());

        // Dokument prints the document and resets the whole screen: the subtitle becomes "?/?" and
        // the order field is enabled and empty.
        click(screen.findViewById(R.id.buttonDokument));
        waitFor(() -> requested("/druk/dokument?nr=DOK1"));
        assertEquals("Zrealizowano: ?/?", subtitle(screen));
        assertTrue(screen.findViewById(R.id.inputZlecenie).isEnabled());
        assertEquals("", text(screen, R.id.inputZlecenie));
    }

    @Test
    public void eachStepTellsWhatTheServerRefused() throws Exception {
        givenOrder("DOK1");
        server.rows("droid_pak_numer", "[{\"KOMUNIKAT\":\"Paleta należy do innego zlecenia\"}]", "PAL-9");
        server.rows("droid_pak_zapisz", "[{\"STATUS\":\"ERR\",\"KOMUNIKAT\":\"Artykuł spoza zlecenia\",\"ZREALIZOWANO\":\"2\",\"WSZYSTKIE\":\"10\"}]");
        Paczkowanie screen = open("CAT_PAK");

        // Before an order is chosen, Wydruk and Niezrealizowane only show a toast.
        click(screen.findViewById(R.id.buttonWydruk));
        assertEquals("Wybierz dokument przed wydrukiem.", toast());
        click(screen.findViewById(R.id.buttonNiezrealizowane));
        assertEquals("Wybierz dokument aby sprawdzic stan realizacji.", toast());
        // Z9 gets no order, so a toast appears and the order field stays enabled for another try.
        scan(screen.findViewById(R.id.inputZlecenie), "Z9");
        waitFor(() -> "Brak dokumentu o tym kodzie do realziacji.".equals(toast()));
        assertTrue(screen.findViewById(R.id.inputZlecenie).isEnabled());

        scan(screen.findViewById(R.id.inputZlecenie), "Z1");
        waitFor(() -> screen.findViewById(R.id.inputRodzajPalety).isEnabled());
        // An unknown kind gives a toast and keeps the number field disabled.
        scan(screen.findViewById(R.id.inputRodzajPalety), "XXX");
        waitFor(() -> "Brak rodzaju palety o takim kodzie.".equals(toast()));
        assertFalse(screen.findViewById(R.id.inputNumerPalety).isEnabled());
        scan(screen.findViewById(R.id.inputRodzajPalety), "EUR");
        waitFor(() -> screen.findViewById(R.id.inputNumerPalety).isEnabled());

        // PAL-9 answers with a KOMUNIKAT, which is shown and keeps articles disabled; PAL-2 is
        // then accepted.
        scan(screen.findViewById(R.id.inputNumerPalety), "PAL-9");
        waitFor(() -> "Paleta należy do innego zlecenia".equals(toast()));
        assertFalse(screen.findViewById(R.id.inputAsortyment).isEnabled());
        scan(screen.findViewById(R.id.inputNumerPalety), "PAL-2");
        waitFor(() -> screen.findViewById(R.id.inputAsortyment).isEnabled());

        MaterialEditText article = screen.findViewById(R.id.inputAsortyment);
        // A save with STATUS "ERR" puts KOMUNIKAT on the article field, and Paczka stays disabled.
        scan(article, "ART9");
        waitFor(() -> article.getError() != null);
        assertEquals("Artykuł spoza zlecenia", article.getError().toString());
        assertFalse(screen.findViewById(R.id.buttonPaczka).isEnabled());

        // With a pallet number set, Wydruk prints that pallet even though no article was saved on
        // it.
        click(screen.findViewById(R.id.buttonWydruk));
        waitFor(() -> requested("/druk/paleta?nr=PAL-2"));
    }

    @Test
    public void unfinishedPositionsAreListedByGroup() throws Exception {
        givenOrder("DOK1");
        // droid_pak_niezreal gives the group headers, and droid_pak_niezreal_poz gives rows, each
        // tied to its group by HEADER.
        server.rows("droid_pak_niezreal", "[{\"HEADER\":\"Filtry\"},{\"HEADER\":\"Paski\"}]", "DOK1");
        server.rows("droid_pak_niezreal_poz", "[{\"HEADER\":\"Filtry\",\"LEFT1\":\"Filtr oleju\",\"LEFT2\":\"IDX1\",\"LEFT3\":\"A-01\","
                + "\"RIGHT1\":\"\",\"RIGHT2\":\"Zostało:\",\"RIGHT3\":\"2\"},{\"HEADER\":\"Paski\",\"LEFT1\":\"Pasek\",\"LEFT2\":\"IDX2\","
                + "\"LEFT3\":\"A-02\",\"RIGHT1\":\"\",\"RIGHT2\":\"Zostało:\",\"RIGHT3\":\"1\"}]", "DOK1");
        Paczkowanie screen = open("CAT_PAK");
        scan(screen.findViewById(R.id.inputZlecenie), "Z1");
        waitFor(() -> screen.findViewById(R.id.inputRodzajPalety).isEnabled());

        click(screen.findViewById(R.id.buttonNiezrealizowane));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals("SELECT * FROM [dbo].[droid_pak_niezreal] ('jan','DOK1')", server.statements("droid_pak_niezreal").get(0));
        assertEquals("SELECT * FROM [dbo].[droid_pak_niezreal_poz] ('jan','DOK1')", server.statements("droid_pak_niezreal_poz").get(0));
        // Each group appears as Header[...] with its row's six columns joined by "/"; the empty
        // RIGHT1 shows as "//".
        assertEquals("Filtry[Filtr oleju/IDX1/A-01//Zostało:/2] Paski[Pasek/IDX2/A-02//Zostało:/1]", listed(list));
        list.dismiss();

        // After server.reset() the same button ends in the missing_title toast instead of a
        // dialog.
        server.reset();
        click(screen.findViewById(R.id.buttonNiezrealizowane));
        waitFor(() -> string(R.string.missing_title).equals(toast()));
    }

    @Test
    public void completedOrderPrintsItsDocumentAndCloses() throws Exception {
        // DOKUMENT "0" marks the order as complete. Scanning it toasts, prints the document with
        // nr=0 and finishes the screen without going on to the pallet steps.
        givenOrder("0");
        Paczkowanie screen = open("CAT_PAK");

        scan(screen.findViewById(R.id.inputZlecenie), "Z1");
        waitFor(screen::isFinishing);
        assertEquals("Dokument jest zrealizowany, wysylam wydruk.", toast());
        waitFor(() -> requested("/druk/dokument?nr=0"));
    }
}
