/*
 * Exercises the shop-point basket and its camera scan screen under Robolectric. Reply rows are set
 * up per query name and arguments, and the basket then opens and shows its grouped positions. From
 * there the test walks through the order-type dialog into pieprzykPunktSkan. The scan screen turns
 * a barcode into an article, takes a pack count and saves it, and its result on return makes the
 * basket load its groups again. Tests set up the save reply first and then call openScanner, which
 * adds the basket, order-type and article replies.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pieprzyk shop-point basket order, scanned with the camera. */
public class pieprzykPunktKoszykTest extends PieprzykTest {

    /**
     * Set by openScanner or by the test itself, so later steps click and deliver results on the
     * same basket instance.
     */
    private pieprzykPunktKoszyk koszyk;

    /** Opens the basket with the camera allowed, picks the second order type and starts the scanner. */
    private pieprzykPunktSkan openScanner() throws Exception {
        // The camera is granted up front; the last test instead sends a denial through
        // onRequestPermissionsResult and expects the screen to finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server.rows("droid_koszyk_grupy", rows(row("HEADER", "Przyprawy")), "jan");
        server.rows("droid_koszyk_pozycje", rows(row("HEADER", "Przyprawy", "LEFT1", "Pieprz czarny", "LEFT2", "PC-1", "LEFT3", "",
                "RIGHT1", "2 krt", "RIGHT2", "", "RIGHT3", "")), "jan");
        server.rows("droid_typy_zamowien", rows(row("KOD", "ZS", "OPIS", "Zamówienie sklepowe"), row("KOD", "ZP", "OPIS", "Zamówienie pilne")), "jan");
        server.rows("f_droid_asortyment", ASO, "5901234", "jan");
        koszyk = open("PIEPRZYK_KOSZYK");
        ExpandableListView list = koszyk.findViewById(R.id.pieprzykKoszykLista);
        // The adapter exists and the order button turns visible only after the group and position
        // replies are loaded, so both are awaited before clicking.
        waitFor(() -> list.getExpandableListAdapter() != null && koszyk.findViewById(R.id.pieprzykKoszykButton).getVisibility() == View.VISIBLE);
        assertEquals("Przyprawy", ((SsListParent) list.getExpandableListAdapter().getGroup(0)).getHeader());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        koszyk.findViewById(R.id.pieprzykKoszykButton).performClick();
        assertEquals("Wybierz rodzaj zamówienia", title(dialog()));
        // Index 1 is the second row of droid_typy_zamowien, so ZP, not ZS, must arrive as the TYP
        // extra.
        pick(dialog(), 1);
        pieprzykPunktSkan skan = nextScreen(koszyk);
        assertEquals("ZP", skan.getIntent().getStringExtra("TYP"));
        return skan;
    }

    /**
     * The screen reacts to the send editor action, so the text is set first and the action fired
     * second.
     */
    private static void send(EditText quantity, String text) {
        quantity.setText(text);
        quantity.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void scannedArticleIsOrderedAndTheBasketRefreshes() throws Exception {
        server.rows("droid_dopisz_dpzle", rows(row("WYNIK", "1")));
        pieprzykPunktSkan skan = openScanner();

        // The code equals the argument of the f_droid_asortyment reply, which is what fills in the
        // article name and the "12 sztuk" pack size.
        skan.handleResult(new Result("5901234", null, null, BarcodeFormat.EAN_13));
        waitFor(() -> text(skan, R.id.pieprzykSkanAsortyment).equals("Pieprz czarny"));
        assertEquals("12 sztuk", text(skan, R.id.pieprzykSkanOpakowanie));
        EditText quantity = skan.findViewById(R.id.pieprzykSkanIlosc);
        assertEquals(View.VISIBLE, quantity.getVisibility());
        String saved = nextToast(() -> send(quantity, "2"));

        assertEquals(string(R.string.uni_saved), saved);
        String save = server.statements("droid_dopisz_dpzle").get(0);
        // Two packs of 12 are saved as 2 × 12 = 24.0 under type ZP; the digit group is only
        // checked to be numeric.
        assertTrue(save, save.matches("EXECUTE \\[dbo\\]\\.\\[droid_dopisz_dpzle\\] 'ZP','\\d+','77','KRT','24.0','jan'"));
        assertEquals("Pozycja zapisna!", text(skan, R.id.pieprzykSkanStatus));
        // Hiding the quantity field after a save means another article must be scanned before a
        // new count can be sent.
        assertEquals(View.INVISIBLE, quantity.getVisibility());

        skan.onBackPressed();
        // Even a RESULT_CANCELED return reloads the basket, which shows up as a second
        // droid_koszyk_grupy statement.
        shadowOf(koszyk).receiveResult(skan.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> server.statements("droid_koszyk_grupy").size() == 2);
    }

    @Test
    public void unknownCodeWrongQuantityAndARefusalShowTheirMessage() throws Exception {
        server.rows("droid_dopisz_dpzle", rows(row("WYNIK", "0", "KOMUNIKAT", "Sklep zamknięty")));
        pieprzykPunktSkan skan = openScanner();
        EditText quantity = skan.findViewById(R.id.pieprzykSkanIlosc);

        // "0000" has no article reply, so it only raises the unknown-article toast.
        assertEquals("Nieznany asortyment", nextToast(() -> skan.handleResult(new Result("0000", null, null, BarcodeFormat.EAN_13))));
        skan.handleResult(new Result("5901234", null, null, BarcodeFormat.EAN_13));
        waitFor(() -> quantity.getVisibility() == View.VISIBLE);
        // Zero is rejected on the device and the field stays enabled for another try; the WYNIK 0
        // reply then shows its KOMUNIKAT text both as a toast and in the status line.
        assertEquals("Podaj poprawną ilość", nextToast(() -> send(quantity, "0")));
        assertTrue(quantity.isEnabled());
        assertEquals("Sklep zamknięty", nextToast(() -> send(quantity, "1")));
        assertEquals("Sklep zamknięty", text(skan, R.id.pieprzykSkanStatus));
    }

    @Test
    public void emptyBasketIsToldAndDenyingTheCameraClosesTheScreen() throws Exception {
        koszyk = open("PIEPRZYK_KOSZYK");
        // No reply rows are registered, so the basket reports the missing_title string and hides
        // its list.
        waitFor(() -> string(R.string.missing_title).equals(toast()));
        assertEquals(View.INVISIBLE, koszyk.findViewById(R.id.pieprzykKoszykLista).getVisibility());

        // Request code 1 with a camera denial finishes the basket instead of leaving it open
        // without a scanner.
        koszyk.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(koszyk.isFinishing());
    }
}
