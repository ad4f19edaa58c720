/*
 * Launches the app as the phone does and checks the first screen: the application class, the
 * version label and the entries of the licence spinner.
 */
package com.daldanix.android.studiosystem.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.StandInTest;

import org.junit.Test;

public class LoginActivityTest extends StandInTest {

    @Test
    public void appStartsOnTheLoginForm() throws Exception {
        Activity activity = startApp();

        assertTrue(activity.getApplication() instanceof StudioSystemApp);
        // The label is the version "1.0", a dash, then the device model reported by Build.MODEL.
        assertEquals("1.0 - " + Build.MODEL, ((TextView) activity.findViewById(R.id.viewVersion)).getText().toString());
        Spinner licences = activity.findViewById(R.id.spinnerLicense);
        String all = "";
        // Each item is followed by "|", so one contains check proves the two entries are adjacent
        // and in that order; the joined text is also the failure message.
        for (int i = 0; i < licences.getAdapter().getCount(); i++) all += licences.getAdapter().getItem(i) + "|";
        assertTrue(all, all.contains("Logowanie domyślne|Dodaj nową licencję...|"));
    }
}
