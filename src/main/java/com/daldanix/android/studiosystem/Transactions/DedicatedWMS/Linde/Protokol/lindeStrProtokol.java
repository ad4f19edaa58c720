/*
 * Hosts the Linde protocol screens as fragments swapped into one container and keeps the protocol
 * JSON, equipment array and refno that those fragments read and change. Fragments edit the object
 * from getProtokol and call saveProtocol or saveProtocolPosition, which build an UPDATE statement
 * and send it through WebService.getCustomQuery on a background task. Navigation goes through
 * replaceTabFragment, and onBackPressed picks a fragment from the back-stack depth.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class lindeStrProtokol extends AppCompatActivity {

    public String typ = "";
    private JSONObject protokol;

    private JSONArray osprzet;

    public JSONObject getProtokol() {
        return protokol;
    }

    public JSONArray getOsprzet() {
        return osprzet;
    }

    public void setProtokol(JSONObject protokol) {
        this.protokol = protokol;
    }

    public void setOsprzet(JSONArray osprzet) {
        this.osprzet = osprzet;
    }

    private String refnoProt;

    public String getRefnoProt() {

        return refnoProt;
    }

    public void setRefnoProt(String refnoProt) {
        this.refnoProt = refnoProt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linde_str_protokol);

        // Null when the starting Intent has no MENU_ITEM extra.
        typ = getIntent().getStringExtra("MENU_ITEM");
        this.replaceTabFragment(lindeStrProtokolWybierz.newInstance());

    }

    public void replaceTabFragment(Fragment fragment) {

        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getSupportFragmentManager();
        // Pops every entry above the newest one named after this class and returns true if it
        // existed; e.g. with stack Wybierz, MenuF, KabinaF, passing a MenuF leaves MenuF on top
        // and the new instance is discarded.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        // A transaction is added only when the class is neither on the back stack nor attached
        // under its tag, so repeated calls do not stack duplicates.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.lindeProtokolContent, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = this.getSupportFragmentManager();
        // Depth 0 or 1 closes the activity, depth 2 returns to the selection fragment, and
        // anything deeper returns to the menu fragment.
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else if (fm.getBackStackEntryCount() == 2) {
            this.replaceTabFragment(lindeStrProtokolWybierz.newInstance());
        } else {
            this.replaceTabFragment(lindeStrProtokolMenuF.newInstance());
        }

    }

    // Doubles single quotes so a value cannot end the SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void saveProtocol(JSONObject prot) {
        Iterator it = prot.keys();
        String query = "UPDATE LIN_PROTOKOL SET ";

        while (it.hasNext()) {
            String key = (String) it.next();
            // contains also skips keys that only include these words, such as REFNO_POZYCJA, so
            // identifier columns are not written.
            if (!key.contains("ID_PROTOKOL") && !key.contains("REFNO"))
                query += key + "='" + escapeSql(prot.opt(key).toString()) + "', ";
        }

        // Strips the trailing comma and space; e.g. {REFNO:P1, SZYBY_TYL:true} gives UPDATE
        // LIN_PROTOKOL SET SZYBY_TYL='true' WHERE REFNO='P1'.
        query = query.substring(0, query.length() - 2) + " WHERE REFNO='" + escapeSql(prot.optString("REFNO")) + "'";
        query = query.replace("null", "");
        Log.e("UPD", query);

        new lindeStrProtokol.saveProtocol().execute(query);

    }

    public void saveProtocolPosition(String refno, String realizacja) {
        String query = "UPDATE lin_protokol_poz SET REALIZACJA='" + escapeSql(realizacja) + "', ";


        query = query.substring(0, query.length() - 2) + " WHERE REFNO_POZYCJA='" + escapeSql(refno) + "'";
        // A null realizacja enters the string as null, and this turns it into REALIZACJA=''.
        query = query.replace("null", "");
        Log.e("UPD", query);

        new lindeStrProtokol.saveProtocol().execute(query);

    }

    /**
     * The result stays inside the task, so callers get no success or failure signal.
     */
    private class saveProtocol extends AsyncTask<String, Void, Boolean> {

        JSONArray arrayListTasks;

        @Override
        protected Boolean doInBackground(String... query) {
            arrayListTasks = WebService.getCustomQuery(query[0]);
            return true;
        }
    }

}
