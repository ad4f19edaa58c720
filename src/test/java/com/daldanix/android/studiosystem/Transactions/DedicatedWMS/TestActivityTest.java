/*
 * Opens the TEST entry from a one-row menu after logging in with "d.", clicks the screen's only
 * button and checks that the activity is finishing.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS;

import static org.junit.Assert.assertTrue;

import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.junit.Test;

/** The test screen (TEST): its one button closes it. */
public class TestActivityTest extends StandInTest {

    @Test
    public void closeButtonClosesTheScreen() throws Exception {
        givenMenu(menuRow("TEST"));
        TestActivity screen = openEntry(openMenu("d."), "TEST");
        screen.findViewById(R.id.button_test_clsoe).performClick();
        assertTrue(screen.isFinishing());
    }
}
