/*
 * Shows the record returned for a scanned or typed EAN in five text views and lets the user pick a
 * state from a server-supplied list, then save it. onCreate binds the views, wires scan, Enter and
 * save, disables the spinner and save button, and starts pobierzSpinnery to load listaStan. Enter
 * runs verifyAso, which records the EAN in eanInputValue, fills the views, preselects the spinner
 * from the STAN code and enables saving. saveDocument reads the TYP, NAPIECIE and POJEMNOSC values
 * back from their views and sends them with eanInputValue and the selected state key. On success
 * it resets every view.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Core.SimpleQRScaner;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class lindeStatusBaterii extends AppCompatActivity 
{
    /**
     * Overwritten in onPreExecute of every lookup, including lookups that find nothing, and sent
     * as-is by saveDocument.
     */
    String eanInputValue;
    /**
     * Holds the key, not the label, of the chosen state. It stays null until the spinner reports a
     * selection.
     */
    String noweStan;
    /**
     * These three are copied from the text views in saveDocument.onPreExecute, just before the
     * request is built.
     */
    String noweNapiecie;
    String noweTyp;
    String nowePojemnosc;
    
    /**
     * Maps state code to label. Labels fill the spinner, and codes are what verifyAso looks up and
     * saveDocument sends.
     */
    LinkedHashMap<String, String> listaStan;
    
    
    /**
     * Field and type share a name; "Toolbar.inflateMenu" resolves to this bound instance.
     */
    @BindView(R.id.toolbar4)               Toolbar             Toolbar;
    @BindView(R.id.buttonZapiszStatus)     Button              buttonZapiszStatus;
    @BindView(R.id.editZLEan)              MaterialEditText    uiEditEan;
    @BindView(R.id.spinnerStan)            MaterialSpinner     spinnerStan;
    @BindView(R.id.textViewAktualnyStan)   TextView            textViewAktualnyStan;
    @BindView(R.id.textViewAsortyment)     TextView            textViewAsortyment;
    @BindView(R.id.textViewNapiecie)       TextView            textViewNapiecie;
    @BindView(R.id.textViewPojemnosc)      TextView            textViewPojemnosc;
    @BindView(R.id.textViewTyp)            TextView            textViewTyp;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linde_status_bateria);
        
        // Must precede any use of the bound fields, which are null until it runs.
        ButterKnife.bind(this);
        Toolbar.inflateMenu(R.menu.menu_scan);
        Toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_scan) {
                    // Throw out the scanner
                    Intent scanner = new Intent(lindeStatusBaterii.this, SimpleQRScaner.class);
                    // Request code 2 matches the check in onActivityResult.
                    startActivityForResult(scanner, 2);
                }
                return true;
            }
        });
        
        
        uiEditEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP starts a lookup, so one press gives one request. Returning false
                // keeps the field's own key handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                {
                    // start background worker to look up the entered EAN
                    new verifyAso().execute();
                }
                return false;
            }
        });
        
        buttonZapiszStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request uses whatever eanInputValue, noweStan and the text views hold at
                // click time.
                new saveDocument().execute();
            }
        });
        
        uiEditEan.requestFocus();
        buttonZapiszStatus.setEnabled(false);
        // Both stay disabled until a lookup parses successfully.
        spinnerStan.setEnabled(false);
        
        // Populate state spinner
        new pobierzSpinnery().execute();
        
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_scan:
                // Throw out the scanner
                Intent scanner = new Intent(this, SimpleQRScaner.class);
                // Same request code 2 as the toolbar route.
                startActivityForResult(scanner, 2);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 2 with a CODE extra are processed.
        if (requestCode == 2 && intent != null && intent.getStringExtra("CODE")!=null) {
            try {
                // Writes into the focused view. A missing or non-MaterialEditText focus throws,
                // and the exception is swallowed, so the scan is ignored.
                MaterialEditText activeEditBox = (MaterialEditText) getCurrentFocus();
                activeEditBox.setText( intent.getStringExtra("CODE") );
                // A synthetic Enter down/up pair drives the key listener, so a scan triggers
                // verifyAso just like typing.
                activeEditBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                activeEditBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            } catch (Exception ex) {
            }
        }
    }
    
    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String sqlEscape(String value) {
        // For example, O'K becomes O''K. Null stays null and is concatenated as the text "null".
        return value == null ? null : value.replace("'", "''");
    }
    
    
    // Look up battery data for the entered EAN via web service
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {
        
        @Override
        protected JSONArray doInBackground(String... args) {
            // For EAN 590123 the query ends with ('590123','@USERNAME').
            String params = "SELECT * FROM linde_status_bateria('" + sqlEscape(eanInputValue) + "','@USERNAME')";
            return WebService.getCustomQuery(params);
        }
        
        
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, storing the EAN in the activity field
            // that saveDocument also uses.
            eanInputValue = uiEditEan.getText().toString();
        }
        
        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            try
            {
                if (jsonArray != null)
                {
                    if (jsonArray.length() > 0)
                    {
                        try {
                            // Only the first row is used, and optString turns missing keys into
                            // "".
                            JSONObject jsonData = jsonArray.getJSONObject(0);
                            
                            textViewAsortyment.setText(jsonData.optString("NAZWA"));
                            textViewAktualnyStan.setText(jsonData.optString("STATUS"));
                            textViewTyp.setText(jsonData.optString("TYP"));
                            textViewNapiecie.setText(jsonData.optString("NAPIECIE"));
                            textViewPojemnosc.setText(jsonData.optString("POJEMNOSC"));
                            
                            // Preselection runs only when the STAN code is at least two characters
                            // long.
                            if (jsonData.optString("STAN").length()>1) {
                                try {
                                    // An unknown code maps to null; no item then matches, getIndex
                                    // returns 0 and the selection is set to 1. A null listaStan
                                    // throws here, and the catch shows the toast with the
                                    // exception message.
                                    String val = listaStan.get(jsonData.optString("STAN"));
                                    spinnerStan.setSelection(getIndex(spinnerStan, val) + 1);
                                } catch (Exception e) {
                                    Toast.makeText(getBaseContext(), "Brak skorowidza (stan) o zapisanym kodzie: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Remarks are shown only when non-empty.
                            if (jsonData.optString("UWAGI").length()>0)
                            {
                                Toast.makeText(getBaseContext(), jsonData.optString("UWAGI"),Toast.LENGTH_SHORT).show();
                            }
                            
                            // Editing is enabled after any row parses, whatever the record's
                            // values.
                            spinnerStan.setEnabled(true);
                            buttonZapiszStatus.setEnabled(true);
                            
                        } catch (Exception e) {
                            // A parse failure disables saving and clears the field for a new scan.
                            buttonZapiszStatus.setEnabled(false);
                            Toast.makeText(getBaseContext(), "Kod EAN jest błędnie zdefiniowany!",Toast.LENGTH_SHORT).show();
                            Log.e("ERROR", e.getMessage());
                            uiEditEan.setText("");
                            uiEditEan.requestFocus();
                        }
                    }else{
                        // The unmatched EAN stays selected, so the next input replaces it.
                        buttonZapiszStatus.setEnabled(false);
                        Toast.makeText(getBaseContext(), "Nie znaleziono asortymentu!",Toast.LENGTH_SHORT).show();
                        uiEditEan.requestFocus();
                        uiEditEan.selectAll();
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong),Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }
        }
    }
    
    /**
     * Case-insensitive linear search that returns the first matching position. A miss also returns
     * 0, the same as a match at the first item.
     */
    private int getIndex(Spinner spinner, String myString){
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }
        return 0;
    }
    
    private class pobierzSpinnery extends AsyncTask<String, Void, Boolean> {
        
        @Override
        protected Boolean doInBackground(String... args) {
            // Fills the shared map in the background and always returns true. onPostExecute checks
            // the map itself rather than this flag.
            listaStan = WebService.getSkorowidz1("KMO");
            return true;
        }
        
        @Override
        protected void onPostExecute(Boolean success) {
            try
            {
                // A null map throws here, and the catch shows the exception message.
                if (listaStan.size() > 0) {
                    ArrayList<String> arrayTyp = new ArrayList<>();
                    // Values come out in insertion order, so adapter positions line up with the
                    // map's key order.
                    arrayTyp.addAll(listaStan.values());
                    
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, arrayTyp);
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner);
                    spinnerStan.setAdapter(spinnerArrayAdapter);
                    spinnerStan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            try {
                                // The position is used to pick the key at the same place in key
                                // order; with keys K1,K2, position 1 gives K2. Errors are ignored
                                // and the previous key is kept.
                                noweStan = listaStan.keySet().toArray()[arg2].toString();
                            } catch (Exception ignored) {
                            }
                        }
    
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {}
                    });
                }else{
                    Toast.makeText(getBaseContext(), "Brak skorowidza: Stan",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(),Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(success);
        }
    }
    
    
    private class saveDocument extends AsyncTask<String, Void, JSONArray> {
        
        @Override
        protected void onPreExecute() {
            // After a successful save these views hold "...", so saving again without a new lookup
            // sends those texts.
            noweNapiecie = textViewNapiecie.getText().toString();
            nowePojemnosc = textViewPojemnosc.getText().toString();
            noweTyp = textViewTyp.getText().toString();
        }
        
        @Override
        protected JSONArray doInBackground(String... args) {
            // With EAN 590123, values 24, 500, T and state key S this sends: EXECUTE
            // linde_status_baterii_zapisz '@USERNAME','590123','24','500','S','T'.
            String params = "EXECUTE linde_status_baterii_zapisz '@USERNAME'," +
                    "'" + sqlEscape(eanInputValue) + "','" + sqlEscape(noweNapiecie) + "','" +
                    sqlEscape(nowePojemnosc) + "','" + sqlEscape(noweStan) + "','" +
                    sqlEscape(noweTyp) + "'";
            return WebService.getCustomQuery(params);
        }
        
        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            try
            {
                if (jsonArray != null)
                {
                    if (jsonArray.length() > 0)
                    {
                        try {
                            JSONObject jsonData = jsonArray.getJSONObject(0);
                            // The remarks are shown whether or not the save succeeded.
                            Toast.makeText(getBaseContext(), jsonData.optString("UWAGI"), Toast.LENGTH_SHORT).show();
                            
                            // Success is matched case-insensitively. Any other status keeps all
                            // views, so the user can retry.
                            if (jsonData.optString("STATUS").equalsIgnoreCase("SUCCESS"))
                            {
                                uiEditEan.setText("");
                                textViewAsortyment.setText("...");
                                textViewAktualnyStan.setText("...");
                                textViewTyp.setText("...");
                                textViewNapiecie.setText("...");
                                textViewPojemnosc.setText("...");
                                spinnerStan.setEnabled(false);
                                buttonZapiszStatus.setEnabled(false);
                                uiEditEan.requestFocus();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), "Zwrócona odpowiedź jest niepełna!", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getBaseContext(), "Zwrócona odpowiedź jest pusta!",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Brak odpowiedzi!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
                Toast.makeText(getBaseContext(), "Błąd przetwarzania odpowiedzi!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
