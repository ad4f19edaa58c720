/*
 * Runs a two-step screen for recording goods against a counterparty without an order. Enter in
 * uiInputKontrahent runs verifyKontra, which sets cNRIDODN, and the button then unlocks step two.
 * In step two, Enter in the EAN, Seria or Termin field runs verifyAso, which looks up the article
 * and sets cNRIDASN, and Enter in the quantity field runs saveDocument. After each successful
 * save, the returned REFNO is kept in cRefnoDok and sent with the next save. Every AsyncTask reads
 * its inputs from the views in onPreExecute on the UI thread, calls WebService in the background,
 * and writes the results back to the views and the shared id fields in onPostExecute.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardExpandListAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class rofoodBezZleceniaActivity extends AppCompatActivity {

    @BindView(R.id.ToolbarPZW) Toolbar ToolbarPZW;

    @BindView(R.id.uiInputKontrahent) MaterialEditText uiInputKontrahent;
    @BindView(R.id.uiTextKontrahent) TextView uiTextKontrahent;
    @BindView(R.id.uiTextKontrahentDet) TextView uiTextKontrahentDet;
    @BindView(R.id.buttonDalejKontra) Button buttonDalejKontra;

    @BindView(R.id.uiInputEAN) MaterialEditText uiInputEAN;
    @BindView(R.id.uiTextNazwaProd) TextView uiTextNazwaProd;
    @BindView(R.id.uiTextIndeks) TextView uiTextIndeks;
    @BindView(R.id.uiInputIlosc) MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputLokalizacja) MaterialEditText uiInputLokalizacja;

    @BindView(R.id.uiLayoutStep2) LinearLayout uiLayoutStep2;
    @BindView(R.id.uiInputSeria) MaterialEditText uiInputSeria;
    @BindView(R.id.uiInputTermin) MaterialEditText uiInputTermin;
    @BindView(R.id.buttonLokalizacjeAso) Button buttonLokalizacjeAso;

    /**
     * Id of the article last resolved by verifyAso and sent by saveDocument; starts as "0", and
     * clearForm or a failed lookup sets it to null.
     */
    private String cNRIDASN = "0";
    /**
     * Counterparty id set by verifyKontra; while it is null, buttonDalejKontra refuses to open
     * step two.
     */
    private String cNRIDODN = null;
    /**
     * Document reference sent with every save; starts as "0" and is replaced by the REFNO of each
     * successful save, so later items join the same document.
     */
    private String cRefnoDok ="0";

    /**
     * Supplies the toolbar texts and the SQL_QUERY that saveDocument passes to nowa_save_uni.
     */
    private BigMenuPosition thisMenuItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rofood_standard_pz_wz);
        ButterKnife.bind(this);

        // The launching intent must carry a BigMenuPosition under "MENU_ITEM"; without it, the
        // next line throws on the null reference.
        thisMenuItem= (BigMenuPosition) this.getIntent().getSerializableExtra("MENU_ITEM");

        ToolbarPZW.setTitle(thisMenuItem.getName());
        ToolbarPZW.setSubtitle(thisMenuItem.getDescription());

        // INVISIBLE keeps the space of step two in the layout but hides it until a counterparty is
        // confirmed.
        uiLayoutStep2.setVisibility(View.INVISIBLE);

        // Acting only on ACTION_UP starts one task per Enter press instead of one on key down and
        // one on key up; returning true consumes the key.
        uiInputKontrahent.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                new verifyKontra().execute();
                return true;
            }
            return false;
        });

        uiInputEAN.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                new verifyAso().execute();
                return true;
            }
            return false;
        });

        // Enter in Termin or Seria runs the same lookup as the EAN field, so the article is
        // checked again with the current location, Termin and Seria values.
        uiInputTermin.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                new verifyAso().execute();
                return true;
            }
            return false;
        });

        uiInputSeria.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                new verifyAso().execute();
                return true;
            }
            return false;
        });

        // Enter in the quantity field is the only place a save starts.
        uiInputIlosc.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                new saveDocument().execute();
                return true;
            }
            return false;
        });

        buttonDalejKontra.setOnClickListener(view -> {
            // cNRIDODN stays null until verifyKontra gets a row, so the counterparty field is
            // locked only after a successful lookup.
            if(cNRIDODN!=null) {
                uiInputKontrahent.setEnabled(false);
                uiLayoutStep2.setVisibility(View.VISIBLE);
                uiInputEAN.requestFocus();
            } else {
                Toast.makeText(getBaseContext(), "Najpierw określ kontrahenta.", Toast.LENGTH_SHORT).show();
            }
        });

        buttonLokalizacjeAso.setOnClickListener(view -> {
            // With an empty EAN the button does nothing and no query is sent.
            if(uiInputEAN.getText().toString().length()>0){
                // the EAN is embedded in a T-SQL string literal, so quotes are doubled
                String ean = uiInputEAN.getText().toString().replace("'", "''");
                new buildList().execute(  "SELECT TOP(1) NAZWAAS AS HEADER FROM [dbo].[knaso_stan_EAN] ('"+ean+"')",
                        "SELECT NAZWAAS AS HEADER,'Adres:' AS LEFT1,'Klient:' AS LEFT2,'Ilość:' AS LEFT3 ,ISNULL(ADRES,'') AS RIGHT1, ISNULL(KLIENT,'') AS RIGHT2, ISNULL(ILOSC,'') AS RIGHT3 FROM [dbo].[knaso_stan_EAN] ('"+ean+"')");
            }
        });

    }

    /**
     * Looks up the text in uiInputKontrahent and, on a hit, shows its NAZWA and MIEJSCOWOSC and
     * stores NRIDODN.
     */
    private class verifyKontra extends AsyncTask<String, Void, JSONArray> {

        String eanInputValue;

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.inters_verify_Kontra(eanInputValue);
        }

        @Override
        protected void onPreExecute() {
            // eanInputValue holds the counterparty text, read here because views may only be
            // touched on the UI thread.
            eanInputValue = uiInputKontrahent.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            try{
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        try {
                            JSONObject row = jsonArray.getJSONObject(0);
                            uiTextKontrahent.setText(row.optString("NAZWA"));
                            uiTextKontrahentDet.setText(row.optString("MIEJSCOWOSC"));
                            // optInt returns 0 when NRIDODN is missing, so such a row still sets
                            // cNRIDODN to "0" and counts as a known counterparty.
                            cNRIDODN = String.valueOf(row.optInt("NRIDODN"));
                            uiInputLokalizacja.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty reply clears the field and shows an error, but any cNRIDODN
                        // from an earlier hit is kept.
                        uiInputKontrahent.setText("");
                        uiInputKontrahent.requestFocus();
                        uiInputKontrahent.setError("Brak kontrahenta");
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex){
            }
        }
    }

    /**
     * Resolves the EAN together with the location, Termin and Seria into one article, and
     * pre-fills the quantity from ILOSC.
     */
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {

        String eanInputValue, terminInputValue, lokInputValue, seriaInputValue;

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.rofood_verify_ASO_WAG(eanInputValue,lokInputValue, terminInputValue,seriaInputValue);
        }

        @Override
        protected void onPreExecute() {
            eanInputValue = uiInputEAN.getText().toString();
            lokInputValue = uiInputLokalizacja.getText().toString();
            terminInputValue = uiInputTermin.getText().toString();
            seriaInputValue = uiInputSeria.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            try{
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        try {
                            JSONObject row = jsonArray.getJSONObject(0);
                            uiTextNazwaProd.setText(row.optString("NAZWAAS"));
                            uiTextIndeks.setText(row.optString("INDEKS"));
                            uiInputIlosc.setText(row.optString("ILOSC"));
                            cNRIDASN = String.valueOf(row.optInt("NRIDASN"));

                            // A TERMIN of "0" sends focus to the quantity. Any other value,
                            // including an empty or missing one (optString gives ""), sends focus
                            // to Termin so it can be filled in.
                            if(!row.optString("TERMIN").startsWith("0")){
                                uiInputTermin.requestFocus();
                            }else{
                                uiInputIlosc.requestFocus();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        uiInputEAN.setText("");
                        uiInputEAN.requestFocus();
                        uiInputEAN.setError(getString(R.string.pz_z_wrong_aso));
                        // Clearing the id means a later save doesn't carry the article from an
                        // earlier lookup.
                        cNRIDASN=null;
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex){
            }
        }
    }

    /**
     * Saves one line with the three ids and the four field values, then reads a status row: ACH
     * "1" means saved, "L" means a rejected location, and any other value shows TYTUL.
     */
    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {

        String cIlosc,cAdres,cSeria,cTermin;

        @Override
        protected SsDataTable doInBackground(String... strings) {
            return WebService.nowa_save_uni(thisMenuItem.getSQL_QUERY(),cRefnoDok,cNRIDODN,cNRIDASN,cIlosc,cAdres,cSeria,cTermin);
        }

        @Override
        protected void onPreExecute() {
            cIlosc=uiInputIlosc.getText().toString();
            cAdres=uiInputLokalizacja.getText().toString();
            cSeria=uiInputSeria.getText().toString();
            cTermin=uiInputTermin.getText().toString();

            // Disabling the field stops further Enter presses from starting a second save while
            // this one runs; onPostExecute re-enables it first on every path.
            uiInputIlosc.setEnabled(false);
        }

        @Override
        protected void onPostExecute(SsDataTable ssDataTable) {
            try{
                uiInputIlosc.setEnabled(true);
                if(ssDataTable!=null) {
                    if (ssDataTable.Table().length() > 0) {
                        try {
                            if (ssDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {//sukces
                                // Storing REFNO here makes the next saveDocument add to the same
                                // document rather than start a new one.
                                cRefnoDok=ssDataTable.Table().getJSONObject(0).optString("REFNO");
                                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                clearForm();
                            } else if (ssDataTable.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {//ZLY ADRES
                                Toast.makeText(getBaseContext(), getString(R.string.uni_wrong_adres), Toast.LENGTH_SHORT).show();
                                // Only the location is cleared, so the user can retype it and
                                // press Enter in the quantity field again without scanning anew.
                                uiInputLokalizacja.setText("");
                                uiInputLokalizacja.setError(getString(R.string.uni_wrong_adres));
                            } else {                                                                    //ERROR
                                Toast.makeText(getBaseContext(), ssDataTable.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            // An exception while reading the reply also resets the article fields,
                            // just like an empty or null reply.
                            clearForm();
                            Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong)+" "+ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {//pusta odpowiedz
                        clearForm();
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong)+" (Pusta odpowiedź)", Toast.LENGTH_SHORT).show();
                    }
                }else{//ssDataTable==null
                    clearForm();
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }

            }
            catch (Exception ex){
            }

        }
        /**
         * Resets only the article part of step two and returns focus to the EAN. The counterparty,
         * cNRIDODN and cRefnoDok are left as they are, so the next scan goes into the same
         * document.
         */
        private void clearForm(){
            uiInputIlosc.setHelperText("");
            uiInputLokalizacja.setText("");
            uiInputLokalizacja.setHelperText("");
            uiInputSeria.setText("");
            uiInputTermin.setText("");

            uiInputEAN.setHelperText("");
            uiInputEAN.setText("");
            uiTextNazwaProd.setText("...");
            uiTextIndeks.setText("...");
            uiInputIlosc.setText("");

            uiInputEAN.requestFocus();
            cNRIDASN=null;
        }

    }

    //BUILD LIST
    private class buildList extends AsyncTask<String, Void, String> {

        /**
         * params[0] must return the group rows and params[1] the position rows, both with a HEADER
         * column.
         */
        JSONArray responseGroupArray, responsePositionsArray;
        ArrayList<SsListParent> responseElements;
        StandardExpandListAdapter responseAdapter;
        /**
         * connectionCorrect is true only when both queries return a non-null array, and
         * somethingToShow additionally needs both to be non-empty.
         */
        boolean somethingToShow=false,connectionCorrect=false;

        @Override
        protected String doInBackground(String... params) {
            try{
                // The two queries run one after the other on the background thread; the String
                // result is always null and onPostExecute ignores it.
                responseGroupArray = WebService.getCustomQuery(params[0]);
                responsePositionsArray = WebService.getCustomQuery(params[1]);
                if (responseGroupArray != null && responsePositionsArray!=null) {
                    connectionCorrect=true;
                    if(responseGroupArray.length()>0 && responsePositionsArray.length()>0){
                        somethingToShow=true;
                    }
                }
            }catch (Exception ex){
                Diagnostics.error("SIMPLE_LIST", ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(getApplicationContext()!=null) {
                if(connectionCorrect){
                    if(somethingToShow){
                        try {
                            final Dialog simpleListDialog = new Dialog(rofoodBezZleceniaActivity.this);

                            simpleListDialog.setContentView(R.layout.dialog_cat_list);
                            simpleListDialog.setTitle("");
                            ExpandableListView uiExpandList = simpleListDialog.findViewById(R.id.pozycjeNIezrealizowane);
                            uiExpandList.setVisibility(View.VISIBLE);

                            // The groups are built here on the UI thread from the arrays that
                            // doInBackground stored in fields.
                            responseElements = SetStandardGroups();
                            responseAdapter = new StandardExpandListAdapter(rofoodBezZleceniaActivity.this,responseElements);
                            uiExpandList.setAdapter(responseAdapter);

                            // Every group is expanded so all positions are visible without
                            // tapping.
                            for(int i=0; i < responseElements.size(); i++) {
                                uiExpandList.expandGroup(i);
                            }

                            simpleListDialog.show();
                        }catch (Exception ex){
                            Diagnostics.error("SIMPLE_LIST",ex.getMessage());
                        }
                    }else{
                        Toast.makeText(rofoodBezZleceniaActivity.this, "" + getResources().getString(R.string.missing_title), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(rofoodBezZleceniaActivity.this, "" + getResources().getString(R.string.login_connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Builds one parent per group row and attaches every position whose HEADER contains that
         * group's HEADER as a substring. For example, a group "AB" collects positions headed "AB"
         * and "ABC". With the TOP(1) group query from the button there is at most one parent.
         */
        ArrayList<SsListParent> SetStandardGroups() {
            ArrayList<SsListParent> list = new ArrayList<SsListParent>();
            ArrayList<SsListChild> ch_list = new ArrayList<>();

            try {
                for(int i=0; i<responseGroupArray.length(); i++){
                    JSONObject headerObject = responseGroupArray.getJSONObject(i);
                    SsListParent gru = new SsListParent();
                    gru.setHeader(headerObject.optString("HEADER"));

                    for(int j=0; j<responsePositionsArray.length(); j++){
                        JSONObject positionObject = responsePositionsArray.getJSONObject(j);
                        if(positionObject.optString("HEADER").contains(headerObject.optString("HEADER"))){
                            ch_list.add(new SsListChild(positionObject.optString("LEFT1"),positionObject.optString("LEFT2"),positionObject.optString("LEFT3"),positionObject.optString("RIGHT1"),positionObject.optString("RIGHT2"),positionObject.optString("RIGHT3")));
                        }
                    }
                    gru.setItems(ch_list);
                    list.add(gru);

                    // A fresh list is needed for each group, because setItems was handed the
                    // previous one.
                    ch_list = new ArrayList<>();
                }
            }
            catch (Exception ex){
                Diagnostics.error("SIMPLE_LIST",ex.getMessage());
            }

            return list;
        }
    }



}
