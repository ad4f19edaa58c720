/*
 * Runs a two-step scan-and-save screen. When the EAN field loses focus, verifyAso runs SQL_ASO to
 * fill the read-only text views and pozREFNO. The button, or Enter in the target-address field,
 * then starts saveDocument, which runs SQL_SAVE with the typed values. Both tasks build their SQL
 * through bindSql and pass it to WebService.getCustomQuery off the UI thread. The fields docREFNO
 * and pozREFNO are shared between the tasks, so a save relies on an earlier lookup having set
 * them. Each task reads its views in onPreExecute and disables the inputs until onPostExecute
 * turns them back on.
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class wabarZLSActivity extends AppCompatActivity {

    @BindView(R.id.ToolbarZLS) Toolbar ToolbarZLS;
    @BindView(R.id.editEAN) TextInputEditText editEAN;
    @BindView(R.id.textIndeks) TextView textIndeks;
    @BindView(R.id.textNazwa) TextView textNazwa;
    @BindView(R.id.textTermin) TextView textTermin;
    @BindView(R.id.textIlosc) TextView textIlosc;
    @BindView(R.id.textAdres) TextView textAdres;
    @BindView(R.id.editIloscOpak) TextInputEditText editIloscOpak;
    @BindView(R.id.editIloscCalow) TextInputEditText editIloscCalow;
    @BindView(R.id.editAdresDocelowy) TextInputEditText editAdresDocelowy;
    @BindView(R.id.buttonZatw) Button buttonZatw;
    @BindView(R.id.mainScroll) ScrollView mainScroll;
    /**
     * Empty until the first verifyAso run fetches it. After that it is reused for every lookup and
     * save while the activity lives, because only a value shorter than three characters causes a
     * new fetch.
     */
    String docREFNO = "";
    /**
     * Set from the REFNOPOZ column of a lookup and cleared after a successful save. The Enter-key
     * path refuses to save while it is empty.
     */
    String pozREFNO = "";
    public final String SQL_ASO = "SELECT REFNOPOZ,NAZWAAS,INDEKS,ILOSC,TERMIN,ADRES FROM dbo.sf_zls_pozycja('@EAN','@USERNAME')";
    public final String SQL_SAVE = "EXEC dbo.sp_zls_zapisz '@REFNOPOZ','@EAN','@ILOSCOPAK','@ILOSC','@ADRES','@REFNO','@USERNAME'";

    // Doubles single quotes so user input stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example, a'b becomes a''b. A null value stays null rather than becoming an empty
        // string.
        return value == null ? null : value.replace("'", "''");
    }

    // Substitutes @TOKEN placeholders in a single pass; tokens without a value are left as they are
    private static String bindSql(String sql, Map<String, String> values) {
        // The greedy [A-Z]+ takes the whole run of capitals. So @REFNOPOZ is matched as one token
        // and is not split into @REFNO followed by POZ.
        Matcher m = Pattern.compile("@[A-Z]+").matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = values.get(m.group().substring(1));
            // quoteReplacement keeps any $ or backslash in the value literal, since
            // appendReplacement would otherwise read them as group references or escapes.
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? escapeSql(value) : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wabar_zls);
        ButterKnife.bind(this);

        // Each time focus leaves the EAN field, a new lookup task starts, whether or not the text
        // changed and even when the field is empty.
        editEAN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    new verifyAso().execute();
                }
            }
        });

        buttonZatw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button checks only the address and EAN text. Unlike the Enter-key path, it
                // does not also require pozREFNO.
                if (editAdresDocelowy.getText().length() > 0 && editEAN.getText().length() > 0) {
                    new saveDocument().execute();
                } else {
                    Toast.makeText(
                            getBaseContext(),
                            "Wypełnij formularz",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });

        editAdresDocelowy.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP keeps one Enter press from starting two saves, because
                // the listener also receives the ACTION_DOWN event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (editAdresDocelowy.getText().length() > 0 && editEAN.getText().length() > 0 && pozREFNO.length() > 0) {
                        new saveDocument().execute();
                    } else {
                        Toast.makeText(getBaseContext(), "Wypełnij formularz", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the key event unconsumed, so the field's own Enter
                // handling still runs.
                return false;
            }
        });

        // Focus starts on the EAN field, so the first focus loss from it triggers the first
        // lookup.
        editEAN.requestFocus();
    }

    /**
     * Looks up the scanned EAN, fetching docREFNO first when needed, and shows the first matching
     * row.
     */
    private class verifyAso extends AsyncTask<String, Void, JSONArray> {
        String eanInputValue;
        @Override
        protected JSONArray doInBackground(String... strings) {
            // This runs on the background thread because getRefno goes through WebService. The
            // number is fetched again only while the stored value is shorter than three
            // characters.
            if (docREFNO.length() < 3)
                docREFNO = WebService.getRefno();
            Map<String, String> values = new HashMap<>();
            values.put("EAN", eanInputValue);
            return WebService.getCustomQuery(bindSql(SQL_ASO, values));
        }

        @Override
        protected void onPreExecute() {
            editEAN.setEnabled(false);
            // The text is copied here on the UI thread, so doInBackground never reads the view.
            // Disabling the field keeps it from changing while the query runs.
            eanInputValue = editEAN.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                editEAN.setEnabled(true);
                // A null result gets the generic error toast. An empty array means no match: the
                // field is cleared and refocused for a new entry.
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            // Only the first row is used. optString returns an empty string for a
                            // missing column, so pozREFNO can end up empty even when a row comes
                            // back.
                            JSONObject row = result.getJSONObject(0);
                            textNazwa.setText(row.optString("NAZWAAS"));
                            textIndeks.setText(row.optString("INDEKS"));
                            textIlosc.setText(row.optString("ILOSC"));
                            textTermin.setText(row.optString("TERMIN"));
                            textAdres.setText(row.optString("ADRES"));
                            pozREFNO = row.optString("REFNOPOZ");
                            // Moving focus to the package-count field lets entry continue straight
                            // after a hit.
                            editIloscOpak.requestFocus();
                        } catch (Exception ex) {
                            Toast.makeText(
                                    getBaseContext(),
                                    ex.getMessage(),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    } else {
                        editEAN.setText("");
                        editEAN.requestFocus();
                        Toast.makeText(
                                getBaseContext(),
                                getString(R.string.pz_z_wrong_aso),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } else {
                    Toast.makeText(
                            getBaseContext(),
                            getString(R.string.uni_went_wrong),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Sends the form values with pozREFNO and docREFNO, then reacts to the status returned in the
     * first row.
     */
    private class saveDocument extends AsyncTask<String,Void,JSONArray> {
        String cIloscOpak;
        String cIlosc;
        String cAdres;
        String cEAN;
        @Override
        protected JSONArray doInBackground(String... strings) {
            Map<String, String> values = new HashMap<>();
            values.put("ILOSCOPAK", cIloscOpak);
            values.put("ILOSC", cIlosc);
            values.put("ADRES", cAdres);
            values.put("REFNOPOZ", pozREFNO);
            values.put("REFNO", docREFNO);
            values.put("EAN", cEAN);
            return WebService.getCustomQuery(bindSql(SQL_SAVE, values));
        }

        @Override
        protected void onPreExecute() {
            editEAN.setEnabled(false);
            editIloscOpak.setEnabled(false);
            editIloscCalow.setEnabled(false);
            editAdresDocelowy.setEnabled(false);
            // The values are copied on the UI thread while the inputs are disabled for the round
            // trip. Note that editIloscCalow supplies the ILOSC placeholder.
            cIloscOpak=editIloscOpak.getText().toString();
            cIlosc=editIloscCalow.getText().toString();
            cAdres=editAdresDocelowy.getText().toString();
            cEAN=editEAN.getText().toString();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                editEAN.setEnabled(true);
                editIloscOpak.setEnabled(true);
                editIloscCalow.setEnabled(true);
                editAdresDocelowy.setEnabled(true);

                // The outcome comes from the ACH column of the first row, compared ignoring case.
                // "1" resets the whole form. "L", "O" and "I" each show TYTUL, then clear and
                // focus the address, package-count or quantity input. Any other value only shows
                // TYTUL.
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            boolean isSaved=result.getJSONObject(0).optString("ACH").equalsIgnoreCase("1");
                            if (isSaved) {
                                Toast.makeText(
                                        getBaseContext(),
                                        getString(R.string.uni_saved),
                                        Toast.LENGTH_SHORT
                                ).show();

                                editEAN.setText("");
                                editIloscOpak.setText("");
                                editIloscCalow.setText("");
                                editAdresDocelowy.setText("");

                                textNazwa.setText("...");
                                textIndeks.setText("...");
                                textIlosc.setText("...");
                                textTermin.setText("...");
                                textAdres.setText("...");

                                // Clearing pozREFNO stops the Enter key from saving again until a
                                // new lookup sets it. docREFNO is kept, so the next item is saved
                                // under the same reference.
                                pozREFNO = "";
                                // Scrolls back to the top so the EAN field is visible when it
                                // takes focus.
                                mainScroll.fullScroll(View.FOCUS_UP);
                                editEAN.requestFocus();
                            } else if (result.getJSONObject(0).optString("ACH").equalsIgnoreCase("L")) {
                                Toast.makeText(
                                        getBaseContext(),
                                        result.getJSONObject(0).optString("TYTUL"),
                                        Toast.LENGTH_SHORT
                                ).show();
                                editAdresDocelowy.setText("");
                                editAdresDocelowy.requestFocus();
                            } else if (result.getJSONObject(0).optString("ACH").equalsIgnoreCase("O")) {
                                Toast.makeText(
                                        getBaseContext(),
                                        result.getJSONObject(0).optString("TYTUL"),
                                        Toast.LENGTH_SHORT
                                ).show();
                                editIloscOpak.setText("");
                                editIloscOpak.requestFocus();
                            } else if (result.getJSONObject(0).optString("ACH").equalsIgnoreCase("I")) {
                                Toast.makeText(
                                        getBaseContext(),
                                        result.getJSONObject(0).optString("TYTUL"),
                                        Toast.LENGTH_SHORT
                                ).show();
                                editIloscCalow.setText("");
                                editIloscCalow.requestFocus();
                            } else {
                                Toast.makeText(
                                        getBaseContext(),
                                        result.getJSONObject(0).optString("TYTUL"),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        } catch (Exception error) {
                            // The exception text gets a marker appended, which tells this failure
                            // apart from the zero-row and null messages below.
                            Toast.makeText(
                                    getBaseContext(),
                                    error.getMessage()+"Result - catch",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    } else {
                        Toast.makeText(
                                getBaseContext(),
                                getString(R.string.uni_went_wrong)+"Result - 0 rows",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } else {
                    Toast.makeText(
                            getBaseContext(),
                            getString(R.string.uni_went_wrong)+"Result - null",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } catch (Exception e) {

            }
        }
    }
}
