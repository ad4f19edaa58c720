package com.daldanix.android.studiosystem.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The application and the manifest's launcher activity, as the phone starts them. */
    static Activity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void appStartsOnTheLoginForm() throws Exception {
        Activity activity = startApp();

        assertTrue(activity.getApplication() instanceof StudioSystemApp);
        assertEquals("1.0 - " + Build.MODEL, ((TextView) activity.findViewById(R.id.viewVersion)).getText().toString());
        Spinner licences = activity.findViewById(R.id.spinnerLicense);
        assertTrue(licences.getAdapter().getCount() >= 2);
        String all = "";
        for (int i = 0; i < licences.getAdapter().getCount(); i++) all += licences.getAdapter().getItem(i) + "|";
        assertTrue(all, all.contains("Logowanie domyślne|Dodaj nową licencję...|"));
    }
}
