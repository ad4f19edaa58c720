/*
 * Runs a two-step flow: look up what the number typed in uiInputNumerPalety refers to, then check
 * a location and save the result to the server through WebService. Pressing Enter in
 * uiInputNumerPalety starts pobierzPalete, which shows either the single-row panel
 * (uiLinearLayout_PZB_J, fields filled from the one row) or the multi-row panel
 * (uiLinearLayout_PZB_M_1 with a grid, then uiLinearLayout_PZB_M_2 after uiBtnConfirm). Pressing
 * Enter in either location field starts weryfikacjaLokalizacji, which stores NRIDWMS and then
 * starts zapiszPZB_J or zapiszPZB_M depending on amountOfRows. Because amountOfRows and NRIDWMS
 * are written by earlier tasks and read by later ones, the fetch must finish before a location is
 * checked. A save with RESULT 1 clears and hides everything and returns focus to
 * uiInputNumerPalety for the next entry.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Mexem;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Adapters.GridViewPZBAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.ModelPZB;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrzyjecieBezposrednieActivity extends AppCompatActivity {

    /**
     * Kept so the grid adapter built inside the inner task's onPostExecute gets the activity,
     * since this there refers to the task.
     */
    private Context context;
    /**
     * Filled from the first row of a location check and sent by both save tasks; reset to empty
     * before every check, so a failed check never leaves an older value behind.
     */
    private String NRIDWMS = "";
    /**
     * Row count of the last fetch, 0 after a null or empty fetch; it picks both the panel and the
     * save task, e.g. 1 row leads to zapiszPZB_J, 3 rows to zapiszPZB_M, 0 to an error toast.
     */
    private Integer amountOfRows = 0;

    @BindView(R.id.uiInputNumerPalety)
    MaterialEditText uiInputNumerPalety;
    @BindView(R.id.uiTextIndeks)
    TextView uiTextIndeks;
    @BindView(R.id.uiTextNazwa)
    TextView uiTextNazwa;
    @BindView(R.id.uiInputNumerPartii)
    MaterialEditText uiInputNumerPartii;
    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputRodzajPalety)
    MaterialEditText uiInputRodzajPalety;
    @BindView(R.id.uiInputLokalizacja)
    MaterialEditText uiInputLokalizacja;

    @BindView(R.id.uiLinearLayout_PZB_J)
    LinearLayout uiLinearLayout_PZB_J;
    @BindView(R.id.uiLinearLayout_PZB_M_1)
    RelativeLayout uiLinearLayout_PZB_M_1;
    @BindView(R.id.uiLinearLayout_PZB_M_2)
    LinearLayout uiLinearLayout_PZB_M_2;

    @BindView(R.id.uiBtnConfirm)
    Button uiBtnConfirm;

    @BindView(R.id.gridViewPZB)
    GridView gridViewPZB;

    @BindView(R.id.uiInputRodzajPalety2)
    MaterialEditText uiInputRodzajPalety2;
    @BindView(R.id.uiInputLokalizacja2)
    MaterialEditText uiInputLokalizacja2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        context = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mexem_pzb);

        // Must follow setContentView, because the @BindView fields stay null until bound and the
        // listeners below dereference them.
        ButterKnife.bind(this);

        uiInputNumerPalety.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_UP starts a task, so one Enter press gives one request rather than
                // one for down and one for up; returning false leaves the key to the field's own
                // handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP){
                    new pobierzPalete().execute(uiInputNumerPalety.getText().toString());
                }
                return false;
            }
        });

        uiInputLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP){
                    // Both location fields start the same task; which field gets the error
                    // afterwards is chosen by amountOfRows, not by which field was used.
                    new weryfikacjaLokalizacji().execute(uiInputLokalizacja.getText().toString());
                }
                return false;
            }
        });

        uiInputLokalizacja2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP){
                    new weryfikacjaLokalizacji().execute(uiInputLokalizacja2.getText().toString());
                }
                return false;
            }
        });

        // Only switches from the grid panel to the second panel and focuses uiInputLokalizacja2;
        // the save itself is started later by Enter in that field.
        uiBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                uiLinearLayout_PZB_M_1.setVisibility(View.GONE);
                uiLinearLayout_PZB_M_2.setVisibility(View.VISIBLE);
                uiInputLokalizacja2.requestFocus();
                uiInputLokalizacja2.selectAll();
            }
        });

    }

    /**
     * enabled sets editability of the four single-row inputs only, not the two *2 inputs;
     * setInputNumerPalety also empties the number field; the third flag hides all panels. E.g.
     * after a save (false, true, true) everything is emptied and hidden, while after a failed
     * fetch (false, false, false) the typed number stays so it can be selected and rescanned.
     */
    private void ClearFields(Boolean enabled, Boolean setInputNumerPalety, Boolean uiLinearLayout_PZB_GONE){
        if(uiLinearLayout_PZB_GONE){
            uiLinearLayout_PZB_J.setVisibility(View.GONE);
            uiLinearLayout_PZB_M_1.setVisibility(View.GONE);
            uiLinearLayout_PZB_M_2.setVisibility(View.GONE);
        }

        if(setInputNumerPalety){
            uiInputNumerPalety.setText("");
        }
        uiTextIndeks.setText(getString(R.string.uni_waiting_4_u));
        uiTextNazwa.setText(getString(R.string.uni_waiting_4_u));
        uiInputNumerPartii.setText("");
        uiInputIlosc.setText("");
        uiInputRodzajPalety.setText("");
        uiInputLokalizacja.setText("");
        uiInputRodzajPalety2.setText("");
        uiInputLokalizacja2.setText("");

        uiInputNumerPartii.setEnabled(enabled);
        uiInputIlosc.setEnabled(enabled);
        uiInputRodzajPalety.setEnabled(enabled);
        uiInputLokalizacja.setEnabled(enabled);
    }

    //region AsyncTasks's
    private class pobierzPalete extends AsyncTask<String, Void, JSONArray>{
        @Override
        protected JSONArray doInBackground(String... palete) {
            // palete[0] is the text of uiInputNumerPalety; a null result is treated below as a
            // failed request.
            return WebService.mexem_pobierzPalete(palete[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try{
                // Counter and panels are reset first, so a failed fetch leaves no stale panel and
                // a later location check falls into the amountOfRows 0 branch.
                amountOfRows = 0;
                uiLinearLayout_PZB_J.setVisibility(View.GONE);
                uiLinearLayout_PZB_M_1.setVisibility(View.GONE);
                uiLinearLayout_PZB_M_2.setVisibility(View.GONE);

                // Null and empty results both mark the field with an error, but only null also
                // shows a toast.
                if(result == null){
                    ClearFields(false, false, false);
                    uiInputNumerPalety.requestFocus();
                    uiInputNumerPalety.setError("Nie udało się pobrać palety.");
                    uiInputNumerPalety.selectAll();
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }else if(result.length() > 0){
                    try{
                        amountOfRows = result.length();

                        ClearFields(true, false, false);
                        uiInputLokalizacja.setText("");
                        uiInputLokalizacja2.setText("");

                        // Exactly one row fills the single-row inputs directly; more than one row
                        // goes to the grid instead.
                        if(amountOfRows == 1){
                            uiLinearLayout_PZB_J.setVisibility(View.VISIBLE);

                            JSONObject object = result.getJSONObject(0);
                            uiTextIndeks.setText(object.optString("INDEKS"));
                            uiTextNazwa.setText(object.optString("NAZWAS"));
                            uiInputNumerPartii.setText(object.optString("NRSERII"));
                            uiInputIlosc.setText(object.optString("ILOSC"));
                            uiInputRodzajPalety.setText(object.optString("PALETAKOD"));

                            uiInputLokalizacja.requestFocus();
                            uiInputLokalizacja.selectAll();
                        }else if(amountOfRows > 1){
                            uiLinearLayout_PZB_M_1.setVisibility(View.VISIBLE);

                            List<ModelPZB> listPZB = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject jsonObject = result.getJSONObject(i);
                                listPZB.add(new ModelPZB(jsonObject.optString("INDEKS"),
                                        jsonObject.optString("NAZWAS"),
                                        jsonObject.optString("NRSERII"),
                                        jsonObject.optString("ILOSC"),
                                        jsonObject.optString("PALETAKOD")));

                                // Set inside the loop, so after it the field holds the last row's
                                // PALETAKOD, e.g. rows with codes A then B leave B.
                                uiInputRodzajPalety2.setText(jsonObject.optString("PALETAKOD"));

                            }

                            GridViewPZBAdapter adapter = new GridViewPZBAdapter(context, listPZB);
                            gridViewPZB.setAdapter(adapter);
                        }
                    }catch (Exception ex){
                        // Panels made visible before the failing row stay visible; only a toast
                        // reports the problem.
                        Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    ClearFields(false, false, false);
                    uiInputNumerPalety.requestFocus();
                    uiInputNumerPalety.setError("Nie udało się pobrać palety.");
                    uiInputNumerPalety.selectAll();
                }

            }catch (Exception ex){}
        }
    }

    private class weryfikacjaLokalizacji extends AsyncTask<String, Void, JSONArray>{
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the clearing happens before any
            // result can set NRIDWMS.
            NRIDWMS = "";
        }

        @Override
        protected JSONArray doInBackground(String... lokalizacja) {
            return WebService.mexem_weryfikacjaLokalizacji(lokalizacja[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try{
                if(result != null){
                    if(result.length() > 0){
                        JSONObject object = result.getJSONObject(0);
                        NRIDWMS = object.optString("NRIDWMS");

                        // After a valid location, amountOfRows picks the save: 1 gives
                        // zapiszPZB_J, more gives zapiszPZB_M, 0 (e.g. a location scanned after a
                        // failed fetch) only shows a toast.
                        if(amountOfRows == 1){
                            new zapiszPZB_J().execute();
                        }else if(amountOfRows > 1){
                            new zapiszPZB_M().execute();
                        }else{
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Empty result and null result (below) get the same handling: the error
                        // goes on the location field of the current mode.
                        if(amountOfRows > 1){
                            uiInputLokalizacja2.requestFocus();
                            uiInputLokalizacja2.setError("Błędna lokalizacja");
                            uiInputLokalizacja2.selectAll();
                        }else {
                            uiInputLokalizacja.requestFocus();
                            uiInputLokalizacja.setError("Błędna lokalizacja");
                            uiInputLokalizacja.selectAll();
                        }
                    }
                }else{
                    if(amountOfRows > 1){
                        uiInputLokalizacja2.requestFocus();
                        uiInputLokalizacja2.setError("Błędna lokalizacja");
                        uiInputLokalizacja2.selectAll();
                    }else {
                        uiInputLokalizacja.requestFocus();
                        uiInputLokalizacja.setError("Błędna lokalizacja");
                        uiInputLokalizacja.selectAll();
                    }


                }
            }catch (Exception ex){}
        }
    }

    private class zapiszPZB_J extends AsyncTask<String, Void, JSONArray>{

        @Override
        protected JSONArray doInBackground(String... lokalizacja) {
            // Values are read from the fields when the task runs; a decimal comma in the quantity
            // becomes a dot, e.g. "2,5" is sent as "2.5".
            return WebService.mexem_zapiszPZB_J(uiInputNumerPartii.getText().toString(),
                    uiInputIlosc.getText().toString().replace(",", "."),
                    uiInputRodzajPalety.getText().toString(),
                    uiInputNumerPalety.getText().toString(),
                    NRIDWMS);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try{
                if(result != null){
                    if(result.length() > 0){
                        JSONObject object = result.getJSONObject(0);
                        // Only the first row is checked; a missing or non-numeric RESULT makes
                        // getInt throw into the catch below, which shows nothing.
                        if(object.getInt("RESULT") == 1){
                            // Success resets the whole form for the next number; any other RESULT
                            // keeps the inputs so the user can retry, and the toast appends the
                            // server's MESSAGE.
                            ClearFields(false, true, true);
                            uiInputNumerPalety.requestFocus();
                            uiInputNumerPalety.selectAll();
                            Toast.makeText(getBaseContext(), getString(R.string.uni_success), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong) + " " + object.optString("MESSAGE"), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex){}
        }
    }

    private class zapiszPZB_M extends AsyncTask<String, Void, JSONArray>{

        @Override
        protected JSONArray doInBackground(String... lokalizacja) {
            // Sends only uiInputRodzajPalety2, the number and NRIDWMS; the per-row values listed
            // in the grid are not part of this request.
            return WebService.mexem_zapiszPZB_M(uiInputRodzajPalety2.getText().toString(),
                    uiInputNumerPalety.getText().toString(),
                    NRIDWMS);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try{
                if(result != null){
                    if(result.length() > 0){
                        JSONObject object = result.getJSONObject(0);
                        if(object.getInt("RESULT") == 1){
                            // Same outcome handling as zapiszPZB_J: a full reset on RESULT 1,
                            // otherwise the inputs are kept and a toast is shown.
                            ClearFields(false, true, true);
                            uiInputNumerPalety.requestFocus();
                            uiInputNumerPalety.selectAll();
                            Toast.makeText(getBaseContext(), getString(R.string.uni_success), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong) + " " + object.optString("MESSAGE"), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex){}
        }
    }
    //endregion
}
