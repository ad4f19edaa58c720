package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.daldanix.android.studiosystem.StandInTest;

import org.robolectric.shadows.ShadowToast;

/** The CAT screens: log in with the cat. prefix and open the entry of the tag the menu rows carry. */
public abstract class CatTest extends StandInTest {

    protected <T extends Activity> T open(String tag) throws Exception {
        givenMenu(menuRow(tag));
        return openEntry(openMenu("cat."), tag);
    }

    /** The connection name of the SOAP call whose statement names the object. */
    protected String connectionOf(String object) {
        for (String request : server.requests()) {
            if (request.contains(object) && request.contains("<cConnectionString>")) {
                return request.substring(request.indexOf("<cConnectionString>") + 19, request.indexOf("</cConnectionString>"));
            }
        }
        throw new AssertionError("no call naming " + object);
    }

    /** The GET requests sent to the stand-in (the print and dispatch addresses the rows give). */
    protected boolean requested(String pathAndQuery) {
        return server.requests().contains("GET " + pathAndQuery);
    }

    protected static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    protected static void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
