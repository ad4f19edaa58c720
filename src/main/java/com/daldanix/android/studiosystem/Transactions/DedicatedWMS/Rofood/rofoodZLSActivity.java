/*
 * Runs a scan-and-save screen in two background steps. When the EAN field loses focus, verifyAso
 * sends the EAN to the sf_zls_pozycja_waga query, shows the first returned row and keeps its
 * REFNOPOZ in pozREFNO; it also fetches a document reference into docREFNO while that is still
 * short. saveDocument then sends pozREFNO, docREFNO, the EAN and the edited package count,
 * quantity and target address to sp_zls_zapisz_waga, and the ACH column of the first result row
 * decides whether the form is reset or one field is cleared for re-entry. Both tasks read the form
 * on the UI thread in onPreExecute and disable the inputs they read until the result arrives.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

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

public class rofoodZLSActivity extends AppCompatActivity {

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
    @BindView(R.id.editIloscOpak)
    TextInputEditText editIloscOpak;
    @BindView(R.id.editIloscCalow)
    TextInputEditText editIloscCalow;
    @BindView(R.id.editAdresDocelowy)
    TextInputEditText editAdresDocelowy;
    @BindView(R.id.buttonZatw)
    Button buttonZatw;
    @BindView(R.id.mainScroll)
    ScrollView mainScroll;
    @BindView(R.id.textAdres)
    TextView textAdres;

    /**
     * docREFNO is filled by a lookup and then reused by every save of this activity instance;
     * pozREFNO holds the looked-up position and is emptied after a successful save, so the Enter
     * key cannot save again until a new lookup succeeds.
     */
    String docREFNO = "", pozREFNO ="";

    public final String SQL_ASO = "SELECT REFNOPOZ,NAZWAAS,INDEKS,ILOSC,ILOSC_OPAK,TERMIN,ADRES FROM dbo.sf_zls_pozycja_waga('@EAN','@USERNAME')";
    /**
     * Procedure call template; every placeholder sits inside single quotes, which is why values go
     * through escapeSql before substitution.
     */
    public final String SQL_SAVE = "EXEC dbo.sp_zls_zapisz_waga '@REFNOPOZ','@EAN','@ILOSCOPAK','@ILOSC','@ADRES','@REFNO','@USERNAME'";

    // doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // Example: a value of 12'5 becomes 12''5, which the server reads back as 12'5; null passes
        // through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wabar_zls);
        ButterKnife.bind(this);

        editEAN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The lookup starts when the EAN field loses focus, for example when the user
                // moves to the next field.
                if(!hasFocus)
                    new verifyAso().execute();
            }
        });
        buttonZatw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only that the address and the EAN are filled; the Enter key handler below
                // also requires a looked-up position.
                if(editAdresDocelowy.getText().length() > 0 && editEAN.getText().length() > 0)
                    new saveDocument().execute();
                else
                    Toast.makeText(getBaseContext(), "Wypełnij formularz", Toast.LENGTH_SHORT).show();
            }
        });
        editAdresDocelowy.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP starts one save per Enter press, instead of one for
                // the key-down and another for the key-up event.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    if(editAdresDocelowy.getText().length() > 0 && editEAN.getText().length() > 0 && pozREFNO.length() > 0)
                        new saveDocument().execute();
                    else
                        Toast.makeText(getBaseContext(), "Wypełnij formularz", Toast.LENGTH_SHORT).show();
                }

                // Returning false leaves the key event unconsumed, so the view still gets its
                // default Enter handling.
                return false;
            }
        });

        editEAN.requestFocus();
    }

    private class verifyAso extends AsyncTask<String, Void, JSONArray> {

        String eanInputValue;

        @Override
        protected JSONArray doInBackground(String... strings) {
            // Runs on the background thread and fetches the document reference only while docREFNO
            // is empty or shorter than three characters, so later lookups reuse it.
            if(docREFNO.length() < 3)
                docREFNO = WebService.getRefno();

            return WebService.getCustomQuery(SQL_ASO
                    .replace("@EAN", escapeSql(eanInputValue)));
        }

        @Override
        protected void onPreExecute(){
            editEAN.setEnabled(false);

            // The EAN is copied here on the UI thread so that doInBackground never reads the view.
            eanInputValue = editEAN.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                editEAN.setEnabled(true);

                // A null result is treated as a failed call, an empty array as an unknown EAN.
                if (result != null)
                {
                    if (result.length() > 0) {
                        try {

                            // Only the first row is used; its ILOSC fills both the read-only
                            // quantity and the editable quantity as a default, and focus then
                            // moves to that quantity field.
                            JSONObject rowData = result.getJSONObject(0);
                            textNazwa.setText(rowData.optString("NAZWAAS"));
                            textIndeks.setText(rowData.optString("INDEKS"));
                            textIlosc.setText(rowData.optString("ILOSC"));
                            textTermin.setText(rowData.optString("TERMIN"));
                            textAdres.setText(rowData.optString("ADRES"));
                            pozREFNO = rowData.optString("REFNOPOZ");
                            editIloscOpak.setText(rowData.optString("ILOSC_OPAK"));
                            editIloscCalow.setText(rowData.optString("ILOSC"));
                            editIloscCalow.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // Clearing and refocusing the EAN lets the next scan go straight in.
                        editEAN.setText("");
                        editEAN.requestFocus();
                        Toast.makeText(getBaseContext(), getString(R.string.pz_z_wrong_aso), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){}
        }
    }
    private class saveDocument extends AsyncTask<String, Void, JSONArray> {

        String cIloscOpak, cIlosc, cAdres, cEAN;

        @Override
        protected JSONArray doInBackground(String... strings) {

            // Order matters because some placeholders are prefixes of others: @REFNOPOZ goes
            // before @REFNO and @ILOSCOPAK before @ILOSC. Example: with docREFNO = D1, replacing
            // @REFNO first would turn '@REFNOPOZ' into 'D1POZ'.
            return WebService.getCustomQuery(SQL_SAVE
                    .replace("@REFNOPOZ", escapeSql(pozREFNO))
                    .replace("@ILOSCOPAK", escapeSql(cIloscOpak))
                    .replace("@ILOSC", escapeSql(cIlosc))
                    .replace("@ADRES", escapeSql(cAdres))
                    .replace("@REFNO", escapeSql(docREFNO))
                    .replace("@EAN", escapeSql(cEAN)));
        }

        @Override
        protected void onPreExecute(){
            editEAN.setEnabled(false);
            editIloscOpak.setEnabled(false);
            editIloscCalow.setEnabled(false);
            editAdresDocelowy.setEnabled(false);

            // All four inputs are captured on the UI thread so the background step never touches
            // the views.
            cIloscOpak = editIloscOpak.getText().toString();
            cIlosc = editIloscCalow.getText().toString();
            cAdres = editAdresDocelowy.getText().toString();
            cEAN = editEAN.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                // Inputs are re-enabled before the result is checked, so each branch below leaves
                // the form editable.
                editEAN.setEnabled(true);
                editIloscOpak.setEnabled(true);
                editIloscCalow.setEnabled(true);
                editAdresDocelowy.setEnabled(true);

                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            // ACH 1 means saved: the form is reset with "..." placeholders and
                            // pozREFNO is emptied so the next save needs a fresh lookup, while
                            // docREFNO is kept.
                            if(result.getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                Toast.makeText(getBaseContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                editEAN.setText("");
                                editIloscOpak.setText("");
                                editIloscCalow.setText("");
                                editAdresDocelowy.setText("");
                                textNazwa.setText("...");
                                textIndeks.setText("...");
                                textIlosc.setText("...");
                                textTermin.setText("...");
                                textAdres.setText("...");
                                pozREFNO = "";
                                mainScroll.fullScroll(ScrollView.FOCUS_UP);
                                editEAN.requestFocus();
                            }
                            else  {
                                if(result.getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                    Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                    editAdresDocelowy.setText("");
                                    editAdresDocelowy.requestFocus();
                                }
                                else if(result.getJSONObject(0).optString("ACH").equalsIgnoreCase("O")) {
                                    Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                    editIloscOpak.setText("");
                                    editIloscOpak.requestFocus();
                                }
                                else if(result.getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                    Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                    editIloscCalow.setText("");
                                    editIloscCalow.requestFocus();
                                }
                                else{
                                    // Any other code only shows TYTUL and leaves the form as it
                                    // is.
                                    Toast.makeText(getBaseContext(), result.getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), e.getMessage() + "Result - catch", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The suffixes Result - 0 rows and Result - null tell the two failure
                        // cases apart in the toast.
                        Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong) + "Result - 0 rows", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong) + "Result - null", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){}
        }
    }

}
