/*
 * Shows a cart as expandable groups of positions and lets the user start an order of a chosen
 * type. onCreate asks for camera permission and starts two tasks that run independently.
 * pobierzTypy loads order types into listTypy and, if any exist, sets up a selection dialog behind
 * the floating button. buildList loads groups and positions and fills the expandable list.
 * Choosing a type opens pieprzykPunktSkan with the type code, and any result returning to this
 * activity reruns buildList; refusing the camera permission closes the screen.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardExpandListAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsKeyValue;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class pieprzykPunktKoszyk extends AppCompatActivity {

    @BindView(R.id.pieprzykKoszykLista) ExpandableListView pieprzykKoszykLista;
    @BindView(R.id.pieprzykKoszykToolbar) Toolbar pieprzykKoszykToolbar;
    @BindView(R.id.pieprzykKoszykButton) FloatingActionButton pieprzykKoszykButton;

    /**
     * Filled by pobierzTypy on a background thread and read by the dialog's click handler. The
     * dialog rows are built from it in the same order, so a row index is also an index here.
     */
    ArrayList<SsKeyValue> listTypy;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_punkt_koszyk);

        ButterKnife.bind(this);

        // Request code 1 ties this request to the check in onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

        // Neither task waits for the other; the floating button is made visible only when the
        // types task finds types.
        new pobierzTypy().execute();
        new buildList().execute();
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 1){
            // An empty grantResults array, as when the request is cancelled, counts as a refusal
            // and also closes the screen.
            if (!((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)))
                finish();
        }
    }

    /**
     * Every returning result, whatever its request or result code, reloads the list from the
     * server.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        new buildList().execute();
    }

    /**
     * An AsyncTask instance can execute only once, so each refresh creates a new one with its own
     * arrays and flags.
     */
    private class buildList extends AsyncTask<String, Void, String> {

        JSONArray responseGroupArray, responsePositionsArray;
        ArrayList< SsListParent > responseElements;
        StandardExpandListAdapter responseAdapter;
        /**
         * Both flags are set only in doInBackground and read in onPostExecute. An exception leaves
         * them false, which shows the connection error toast.
         */
        boolean somethingToShow = false;
        boolean connectionCorrect = false;

        @SuppressLint("SetTextI18n")
        @Override protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Groups and positions come from two separate calls; a null array from either
                // counts as a failed connection below.
                responseGroupArray = WebService.selectFunctionCustom("[dbo].[droid_koszyk_grupy]");
                responsePositionsArray = WebService.selectFunctionCustom("[dbo].[droid_koszyk_pozycje]");
                if((responseGroupArray != null) && (responsePositionsArray != null)) {
                    connectionCorrect = true;
                    // Groups without positions, or positions without groups, are both treated as
                    // nothing to show.
                    if((responseGroupArray.length() > 0) && (responsePositionsArray.length() > 0)){
                        somethingToShow = true;
                    }
                }
            } catch (Exception ex) {
                Diagnostics.error("SIMPLE_LIST", ex.getMessage());
            }
            return null;
        }

        @Override  protected void onPostExecute(String result) {

            if (connectionCorrect) {
                if (somethingToShow) {
                    try {
                        pieprzykKoszykLista.setVisibility(View.VISIBLE);
                        // Grouping runs on the main thread and compares every group with every
                        // position.
                        responseElements = SetStandardGroups();
                        responseAdapter = new StandardExpandListAdapter(getBaseContext(), responseElements);
                        pieprzykKoszykLista.setAdapter(responseAdapter);

                        //Rozwin wszystkie grupy
                        for (int i = 0; i < responseElements.size(); i++)
                            pieprzykKoszykLista.expandGroup(i);
                    } catch (Exception ex) {
                        Diagnostics.error("SIMPLE_LIST", ex.getMessage());
                    }
                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.missing_title), Toast.LENGTH_SHORT).show();
                    pieprzykKoszykLista.setVisibility(View.INVISIBLE);
                }
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.login_connection_error), Toast.LENGTH_SHORT).show();
                pieprzykKoszykLista.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Builds one parent per group row, in server order, each holding the position rows whose
         * HEADER contains the group's HEADER as a substring.
         */
        ArrayList<SsListParent> SetStandardGroups() {
            ArrayList< SsListParent > list = new ArrayList<>();
            ArrayList< SsListChild > list2 = new ArrayList<>();
            try {
                //Petla po grupach
                int respGrpCount = responseGroupArray.length();
                int respPosCount = responsePositionsArray.length();
                for (int i = 0; i < respGrpCount; i++) {
                    JSONObject tempObj = responseGroupArray.getJSONObject(i);
                    SsListParent gru = new SsListParent();
                    gru.setHeader(tempObj.optString("HEADER"));
                    //Petla po pozycjach zeby wyciagnac pozycje przeznaczone dla grupy
                    for (int j = 0; j < respPosCount; j++) {
                        JSONObject tempObj2 = responsePositionsArray.getJSONObject(j);
                        // Substring matching, not equality. Example: group "A" collects positions
                        // headed "A" and "AB", and group "AB" also collects "AB", so one position
                        // can appear under several groups.
                        if(tempObj2.optString("HEADER").contains(tempObj.optString("HEADER"))) {
                            list2.add(
                                    new SsListChild(
                                            tempObj2.optString("LEFT1"),
                                            tempObj2.optString("LEFT2"),
                                            tempObj2.optString("LEFT3"),
                                            tempObj2.optString("RIGHT1"),
                                            tempObj2.optString("RIGHT2"),
                                            tempObj2.optString("RIGHT3")
                                    )
                            );
                        }
                    }
                    gru.setItems(list2);
                    list.add(gru);
                    // A fresh list for each group means no two parents share one list object.
                    list2 = new ArrayList<>();
                }
            } catch (Exception ex) {
                // An error midway returns the groups built so far, and the list shows only those.
                Diagnostics.error("SIMPLE_LIST", ex.getMessage());
            }
            return list;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class pobierzTypy extends AsyncTask<String, Void, List<SsKeyValue>> {
        @Override
        protected List<SsKeyValue> doInBackground(String... strings) {
            JSONArray res = WebService.selectFunctionCustom("dbo.droid_typy_zamowien");
            // Reassigned on the background thread before any row is added, so a second run starts
            // from an empty list.
            listTypy = new ArrayList<>();
            if(res != null){
                for (int i = 0; i < res.length(); i++) {
                    try {
                        // getString throws for a missing KOD or OPIS, so that row is skipped and
                        // listTypy holds only complete rows.
                        listTypy.add(new SsKeyValue(res.getJSONObject(i).getString("KOD"),res.getJSONObject(i).getString("OPIS")));
                    } catch (Exception ignored) {}
                }
            }

            return listTypy;
        }

        @Override
        protected void onPostExecute(List<SsKeyValue> typy) {
            try {
                // With no types, no dialog is prepared and the button is not made visible here.
                if(typy.size() > 0) {
                    ArrayList<String> pozycje = new ArrayList<>();
                    for (SsKeyValue item : typy) {
                        pozycje.add(item.getValue());
                    }
                    przygotujMenu(pozycje);
                }
            } catch (Exception ignored) {

            }
            super.onPostExecute(typy);
        }

        /**
         * The builder is captured by the button's listener and shown anew on each press. Its rows
         * are the OPIS values in listTypy order.
         */
        private void przygotujMenu(ArrayList<String> pozycje){
            final AlertDialog.Builder builderSingle = new AlertDialog.Builder(pieprzykPunktKoszyk.this);
            builderSingle.setTitle("Wybierz rodzaj zamówienia");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(pieprzykPunktKoszyk.this, R.layout.custom_spinner);
            arrayAdapter.addAll(pozycje);

            builderSingle.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row. Because pozycje was built from listTypy in order,
                    // the same index gives that type's KOD; tapping the second row sends the
                    // second type's KOD as TYP.
                    String strName = listTypy.get(which).getKey();
                    Intent starterIntent = new Intent(getBaseContext(), pieprzykPunktSkan.class);
                    starterIntent.putExtra("TYP", strName);
                    // Request code 2 is not checked on return, since onActivityResult rebuilds the
                    // list for any code.
                    startActivityForResult(starterIntent, 2);
                }
            });

            // Made visible here, after at least one type has loaded.
            pieprzykKoszykButton.setVisibility(View.VISIBLE);
            pieprzykKoszykButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builderSingle.show();
                }
            });

        }
    }
}
