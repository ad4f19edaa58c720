/*
 * Sends a per-item save built from a scanned EAN, a start location, quantities and a target
 * address. Leaving editEAN starts verifyAso, which fetches a document reference once, runs SQL_ASO
 * with the EAN and start location and fills the item text views and pozREFNO from the first row.
 * The Zatw button, or Enter in the target address field, starts saveDocument, which runs SQL_SAVE
 * with pozREFNO, docREFNO and the typed fields. On the server's answer the whole form is reset, or
 * only the field named by the ACH code is cleared. docREFNO lasts for the activity's life, while
 * pozREFNO is cleared after each successful save.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class wabarZLAActivity extends AppCompatActivity {
    @BindView(R.id.ToolbarZLS)
    Toolbar ToolbarZLS;
    @BindView(R.id.editEAN)
    TextInputEditText editEAN;
    @BindView(R.id.textIndeks)
    TextView textIndeks;
    @BindView(R.id.textNazwa)
    TextView textNazwa;
    @BindView(R.id.textTermin)
    TextView textTermin;
    @BindView(R.id.textIlosc)
    TextView textIlosc;
    @BindView(R.id.textAdres)
    TextView textAdres;
    @BindView(R.id.editIloscCalow)
    TextInputEditText editIloscCalow;
    @BindView(R.id.editAdresDocelowy)
    TextInputEditText editAdresDocelowy;
    @BindView(R.id.buttonZatw)
    Button buttonZatw;
    @BindView(R.id.mainScroll)
    ScrollView mainScroll;
    @BindView(R.id.editLokPocz)
    TextInputEditText editLokPocz;
    @BindView(R.id.editIloscOpak)
    TextInputEditText editIloscOpak;

    /**
     * Empty until the first verifyAso run; any value shorter than three characters makes the
     * lookup call WebService.getRefno again, so once set it is reused for every save in this
     * activity.
     */
    String docREFNO = "";
    /**
     * REFNOPOZ of the last resolved item; only the Enter path requires it to be non-empty before
     * saving.
     */
    String pozREFNO = "";
    public final String SQL_ASO = "SELECT REFNOPOZ,NAZWAAS,INDEKS,ILOSC,TERMIN,ADRES FROM dbo.sf_zla_pozycja('@EAN','@LOK','@USERNAME')";
    /**
     * The server's first result row carries ACH, which saveDocument uses to choose the outcome,
     * and TYTUL, the message it shows.
     */
    public final String SQL_SAVE = "EXEC dbo.sp_zla_zapisz '@REFNOPOZ','@EAN','@LOK_POBR','@ILOSC','@ADRES','@REFNO','@USERNAME','@OPAK'";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wabar_zla);
        // Binds the @BindView fields from the layout set just above; every listener below uses
        // those fields.
        ButterKnife.bind(this);

        editEAN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each time the EAN field loses focus a new lookup starts, even if its text is
                // unchanged or empty.
                if (hasFocus == false) {
                        new verifyAso().execute();
                }
            }
        });

        buttonZatw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the Enter path below, this check does not look at pozREFNO.
                if(editAdresDocelowy.getText().length()>0 && editEAN.getText().length()>0) {
                    new saveDocument().execute();
                }
                else{
                    Toast.makeText(getBaseContext(),"Wypełnij formularz", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editAdresDocelowy.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter in the target address field saves after the non-empty check the
                    // button makes and a verified EAN, and a new task starts on each Enter release.
                    if(editAdresDocelowy.getText().length()>0 && editEAN.getText().length()>0 && pozREFNO.length()>0) {
                        new saveDocument().execute();
                    }
                    else{
                        Toast.makeText(getBaseContext(),"Wypełnij formularz", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the key event to the field's default handling.
                return false;
            }
        });

        // The start location field gets focus first, so moving on from the EAN field later
        // triggers the lookup.
        editLokPocz.requestFocus();
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String sqlLiteral(String value) {
        // Example: O'Brien becomes O''Brien; a null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    //verify ean
    private class verifyAso extends AsyncTask<String,Void, JSONArray>{

        /**
         * Copied from the fields in onPreExecute on the main thread, so doInBackground reads no
         * views.
         */
        String eanInputValue,lokPocz;
        @Override
        protected JSONArray doInBackground(String... params) {
            // задаем refno документа
            if(docREFNO.length() < 3){
                // Runs on the background thread, and only while docREFNO has fewer than three
                // characters, e.g. the initial empty string.
                docREFNO =  WebService.getRefno();
            }
            // Both values are escaped with sqlLiteral before they go between the quotes of
            // SQL_ASO.
            final String SQL_EXEC = SQL_ASO.replace("@EAN",sqlLiteral(eanInputValue)).replace("@LOK",sqlLiteral(lokPocz));
            return WebService.getCustomQuery(SQL_EXEC);
        }

        @Override
        protected void onPreExecute() {
            // make inputs unavailable
            editEAN.setEnabled(false);
            //save input data to local variables
            eanInputValue = editEAN.getText().toString();
            // The EAN field stays disabled while the lookup runs; onPostExecute enables it again
            // as its first step.
            lokPocz = editLokPocz.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            //return inputs
            try{
                editEAN.setEnabled(true);
                // A null result counts as a server problem; an empty array means the EAN matched
                // no item, so the field is cleared and refocused for a new scan.
                if(result!=null){
                    if(result.length()>0){
                        try{
                            // Only the first row is used; a missing column shows as empty text
                            // because optString returns an empty string.
                            JSONObject obj = result.getJSONObject(0);
                            textNazwa.setText(obj.optString("NAZWAAS"));
                            textIndeks.setText(obj.optString("INDEKS"));
                            textIlosc.setText(obj.optString("ILOSC"));
                            textTermin.setText(obj.optString("TERMIN"));
                            textAdres.setText(obj.optString("ADRES"));
                            // Stays set until a successful save clears it; a later lookup with no
                            // rows leaves it as it is.
                            pozREFNO = obj.optString("REFNOPOZ");
                            //set focus to next field
                            editIloscOpak.requestFocus();
                        } catch (Exception err){
                            Toast.makeText(getBaseContext(), err.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        editEAN.setText("");
                        editEAN.requestFocus();
                        Toast.makeText(getBaseContext(), getString(R.string.pz_z_wrong_aso), Toast.LENGTH_SHORT).show();
                    } }
                else{
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e){
            }
        }
    }

    private class saveDocument extends AsyncTask<String,Void, JSONArray>{

        /**
         * Snapshots of the form taken in onPreExecute, right after the fields are disabled.
         */
        String cEAN,cLokPobr,cIlosc,cAdres,cIloscOpak;
        @Override
        protected JSONArray doInBackground(String... params) {
            // The @REFNO value is not escaped because it comes from the web service, not from user
            // input. @REFNOPOZ goes first, or @REFNO would eat part of it; @USERNAME is replaced by
            // getCustomQuery.
            final String SQL_EXEC = SQL_SAVE.replace("@REFNOPOZ", pozREFNO).replace("@LOK_POBR", sqlLiteral(cLokPobr)).replace("@ILOSC",sqlLiteral(cIlosc)).replace("@ADRES",sqlLiteral(cAdres)).replace("@REFNO",docREFNO).replace("@EAN",sqlLiteral(cEAN)).replace("@OPAK",sqlLiteral(cIloscOpak));
            return WebService.getCustomQuery(SQL_EXEC);
        }

        @Override
        protected void onPreExecute() {
            // make inputs unavailable
            editEAN.setEnabled(false);
            editLokPocz.setEnabled(false);
            editIloscCalow.setEnabled(false);
            editAdresDocelowy.setEnabled(false);
            // All five inputs are locked while the save runs, so the values sent match what was on
            // screen.
            editIloscOpak.setEnabled(false);
            //save input data to local variables
            cIloscOpak = editIloscOpak.getText().toString();
            cIlosc = editIloscCalow.getText().toString();
            cAdres = editAdresDocelowy.getText().toString();
            cEAN = editEAN.getText().toString();
            cLokPobr = editLokPocz.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            //return inputs
            try{
                // Inputs are enabled again before the result is checked, so they are usable
                // whatever the outcome.
                editEAN.setEnabled(true);
                editLokPocz.setEnabled(true);
                editIloscCalow.setEnabled(true);
                editAdresDocelowy.setEnabled(true);
                editIloscOpak.setEnabled(true);
                if(result != null){
                    if(result.length()>0){
                        try{
                            if(result.getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                editEAN.setText("");
                                editLokPocz.setText("");
                                editIloscCalow.setText("");
                                editAdresDocelowy.setText("");
                                editIloscOpak.setText("");
                                textNazwa.setText("...");
                                textIndeks.setText("...");
                                textIlosc.setText("...");
                                textTermin.setText("...");
                                textAdres.setText("...");
                                // After this reset an Enter save needs a new EAN lookup first.
                                pozREFNO ="";
                                // Scrolls back to the top so the EAN field is in view for the next
                                // item.
                                mainScroll.fullScroll(ScrollView.FOCUS_UP);
                                //set focus to next field
                                editEAN.requestFocus();
                            }
                            else{
                                //w każdym innym przypadku toast z informacją

                                if(result.getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                    editAdresDocelowy.setText("");
                                    editAdresDocelowy.requestFocus();
                                }
                                else if(result.getJSONObject(0).optString("ACH").equalsIgnoreCase("P")){
                                    Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                    editLokPocz.setText("");
                                    editLokPocz.requestFocus();
                                }
                                else if(result.getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                    Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                    editIloscCalow.setText("");
                                    editIloscCalow.requestFocus();
                                } else{
                                    Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception err){
                            // Read errors get a suffix naming their branch; the empty-result and
                            // null-result messages below are marked the same way.
                            Toast.makeText(getBaseContext(), err.getMessage() + "Result - catch", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong) + "Result - 0 rows", Toast.LENGTH_SHORT).show();
                    } }
                else{
                    //w razie problemu z serwerem
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong) + "Result - null", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e){
            }
        }
    }


}
