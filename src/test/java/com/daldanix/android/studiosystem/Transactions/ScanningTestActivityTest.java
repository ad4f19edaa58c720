/*
 * Opens the scanner test entry from the menu and checks three things: a scanned code is copied to
 * the display text, the input is emptied for the next scan, and an empty scan leaves the last code
 * shown.
 */
package com.daldanix.android.studiosystem.Transactions;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.junit.Test;

/** The scanner test screen (SCANING_TEST): shows the code the scanner read. */
public class ScanningTestActivityTest extends StandInTest {

    @Test
    public void scannedCodeIsShown() throws Exception {
        givenMenu(menuRow("SCANING_TEST", "TITLE", "Test skanera"));
        ScanningTestActivity screen = openEntry(openMenu("d."), "SCANING_TEST");
        assertEquals("Test skanera", screen.getTitle().toString());
        TextView input = screen.findViewById(R.id.uiInputSkan);

        scan(input, "5901234123457");
        assertEquals("5901234123457", ((TextView) screen.findViewById(R.id.uiTextSkan)).getText().toString());
        assertEquals("", input.getText().toString());
        // An empty scan must not overwrite the previously shown code.
        scan(input, "");
        assertEquals("5901234123457", ((TextView) screen.findViewById(R.id.uiTextSkan)).getText().toString());
    }
}
