/*
 * Drives a three-step count entry: the user enters a location, then an EAN, then a quantity, and
 * each Enter press starts an AsyncTask that sends a text query through
 * WebService.selectCustomFunction. sprawdzLokalizacje fills NRDOKUMENTU and NRIDWMS from the first
 * result row and enables the EAN field. sprawdzEan fills NRIDASN and the item labels and enables
 * the quantity field. zatwierdzIlosc sends all ids with the quantity and, whatever the outcome,
 * resets the item fields for the next EAN. These string fields are the state shared between steps:
 * they are written on worker threads and read by the key listeners when the next task is built.
 * The two buttons reset the chain to the EAN step or to the location step.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class InwentaryzacjaActivity extends AppCompatActivity {

    @BindView(R.id.uiInwLokalizacja)
    MaterialEditText uiInwLokalizacja;
    @BindView(R.id.uiInwEan)
    MaterialEditText uiInwEan;
    @BindView(R.id.uiInwIndeks)
    TextView uiInwIndeks;
    @BindView(R.id.uiInwAsortyment)
    TextView uiInwAsortyment;
    @BindView(R.id.uiInwJednostka)
    TextView uiInwJednostka;
    @BindView(R.id.uiInputIlosc)
    MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInwKolejnyAso)
    Button uiInwKolejnyAso;
    @BindView(R.id.uiInwKolejnaLok)
    Button uiInwKolejnaLok;
    @BindView(R.id.buttonKoniec)
    Button buttonKoniec;

    // nr babelka
    private String NRDOKUMENTU = "";
    /**
     * Set by sprawdzLokalizacje and passed to the EAN and quantity steps; cleared only when the
     * next-location button starts a new location.
     */
    private String NRIDWMS = "";

    // nr artykulu
    private String EANASN = "";
    /**
     * Set by sprawdzEan; cleared after each save attempt and by both reset buttons, together with
     * disabling the quantity field.
     */
    private String NRIDASN = "";

    // inne
    private InputMethodManager imm;
    private String ILOSC = "";

    // Doubles single quotes so the value can be placed inside an SQL string literal
    private static String sqlText(String value) {
        // Example: the text O'Brien becomes O''Brien, which the SQL parser reads back as the
        // single-quoted original.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_inwentaryzacja);
        ButterKnife.bind(this);

        // Only the location field is usable at start; the EAN and quantity fields are enabled by
        // the tasks after each earlier step succeeds.
        uiInputIlosc.setEnabled(false);
        uiInwEan.setEnabled(false);

        uiInwLokalizacja.requestFocus();
        // Kept for the tasks' onPostExecute methods, which open the soft keyboard on the field
        // that takes focus next.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        buttonKoniec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        uiInwLokalizacja.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Reacting only to the key-up of Enter means one press starts one task instead of
                // one per down and up event.
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (i == KeyEvent.KEYCODE_ENTER)) {
                    if (uiInwLokalizacja.getText().length() > 0) {
                        // NRDOKUMENTU is passed as the first argument; it starts empty and, after
                        // a successful check, holds the value returned for the previous location.
                        new sprawdzLokalizacje().execute(
                                NRDOKUMENTU, uiInwLokalizacja.getText().toString());
                    } else {
                        Toast.makeText(getBaseContext(), "Wskaż lokalizację dla której zleceona jest inwentaryzacja.", Toast.LENGTH_LONG).show();
                        uiInwLokalizacja.setError("Uzupełnij pole.");
                    }
                    return true;
                }
                return false;
            }
        });

        uiInwEan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (i == KeyEvent.KEYCODE_ENTER)) {
                    if (uiInwEan.getText().length() > 0) {
                        // Sends the ids stored by the location step together with the scanned
                        // code; sprawdzEan disables this field in onPreExecute, so further Enter
                        // presses are blocked until the result arrives.
                        new sprawdzEan().execute(
                                NRDOKUMENTU, NRIDWMS, uiInwEan.getText().toString());

                    } else {
                        Toast.makeText(getBaseContext(), "Podaj kod EAN asortymentu.", Toast.LENGTH_SHORT).show();
                        uiInwEan.setError("Wartość wymagana");
                    }
                    return true;
                }
                return false;
            }
        });

        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (i == KeyEvent.KEYCODE_ENTER)) {
                    if (uiInputIlosc.getText().length() > 0) {
                        // The quantity text is sent as typed; whether it was accepted is decided
                        // by the STATUS the server returns.
                        new zatwierdzIlosc().execute(
                                NRDOKUMENTU, NRIDWMS, NRIDASN, uiInputIlosc.getText().toString());
                    } else {
                        Toast.makeText(getBaseContext(), "Podaj ilość asortymentu.", Toast.LENGTH_SHORT).show();
                        uiInputIlosc.setError("Wartość wymagana");
                    }
                    return true;
                }
                return false;
            }
        });

        uiInwKolejnyAso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a quantity typed, this button saves it the same way as Enter, and
                // zatwierdzIlosc then resets the item fields; with none, the item fields are
                // cleared here directly so another EAN can be scanned at the same location.
                if (uiInputIlosc.getText().length() > 0) {
                    new zatwierdzIlosc().execute(
                            NRDOKUMENTU, NRIDWMS, NRIDASN, uiInputIlosc.getText().toString());
                } else {
                    NRIDASN = "";
                    uiInwEan.setText("");
                    uiInwEan.setEnabled(true);
                    uiInwEan.requestFocusFromTouch();

                    uiInwIndeks.setText("");
                    uiInwJednostka.setText("");
                    uiInwAsortyment.setText("");

                    uiInputIlosc.setEnabled(false);
                    uiInputIlosc.setText("");
                }
            }
        });

        uiInwKolejnaLok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts over at the location step: the location and item ids are cleared, while
                // NRDOKUMENTU is kept and sent with the next location check.
                uiInwLokalizacja.setText("");
                uiInwLokalizacja.setEnabled(true);
                uiInwLokalizacja.requestFocusFromTouch();

                NRIDASN = "";
                NRIDWMS = "";
                uiInwEan.setText("");
                uiInwEan.setEnabled(false);

                uiInwIndeks.setText("");
                uiInwJednostka.setText("");
                uiInwAsortyment.setText("");

                uiInputIlosc.setEnabled(false);
                uiInputIlosc.setText("");
            }
        });
    }

    /**
     * Checks that the entered location belongs to a count; on success it stores the ids from the
     * first returned row for the next steps.
     */
    private class sprawdzLokalizacje extends AsyncTask<String, Void, Boolean> {
        String komunikatZwrotny = "";
        Boolean lokalizacjaOK = false;

        @Override
        protected Boolean doInBackground(String... strings) {
            // The arguments are NRDOKUMENTU and the location text, each escaped by sqlText before
            // being placed between quotes.
            String query = "SELECT * FROM terminal_dpinw_lok('@USERNAME','" + sqlText(strings[0]) + "','" + sqlText(strings[1]) + "')";
            JSONArray arrayList = WebService.selectCustomFunction(query);

            // A null or empty result is treated as the location not being part of a count.
            if(arrayList != null && arrayList.length() > 0) {
                try {
                    JSONObject infoTable = arrayList.getJSONObject(0);

                    // optString returns an empty string for a missing key, so a row without these
                    // columns still counts as success, with empty ids.
                    NRDOKUMENTU = infoTable.optString("NRDOKUMENTU");
                    NRIDWMS = infoTable.optString("NRIDWMS");
                }
                catch (Exception ex) {
                    Log.e("SPR_LOK", ex.getMessage());
                    komunikatZwrotny = "Błąd odczytu informacji zwrotnej.";
                    return false;
                }
            }
            else {
                komunikatZwrotny = "Lokalizacja nie jest objęta inwentaryzacją.";
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the UI thread after doInBackground, so it can touch the views that the
            // worker thread must not.
            lokalizacjaOK = aBoolean;
            try {
                if (lokalizacjaOK) {
                    uiInwEan.setEnabled(true);
                    uiInwEan.requestFocusFromTouch();
                    imm.showSoftInput(uiInwEan, InputMethodManager.SHOW_IMPLICIT);
                }
                else {
                    // On failure the location field is re-enabled and its text selected, so the
                    // next scan or typed entry replaces it.
                    uiInwLokalizacja.setEnabled(true);
                    uiInwLokalizacja.requestFocusFromTouch();
                    uiInwLokalizacja.selectAll();
                    imm.showSoftInput(uiInwLokalizacja, InputMethodManager.SHOW_IMPLICIT);
                    Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
            }
        }

        @Override
        protected void onPreExecute() {
            // Blocks further Enter presses while the check runs; onPostExecute re-enables the
            // field only on failure, so after success the location stays fixed until the
            // next-location button.
            uiInwLokalizacja.setEnabled(false);
        }
    }

    /**
     * Looks up the scanned EAN within the current document and location and returns the item id,
     * name, index, unit and the DOKINW value.
     */
    private class sprawdzEan extends AsyncTask<String, Void, Boolean> {
        String komunikatZwrotny = "";
        String nazwaAso = "";
        String indeksAso = "";
        String jednostkaAso = "";
        String iloscArkusz = "";

        @Override
        protected Boolean doInBackground(String... strings) {
            String query = "SELECT * FROM terminal_dpinw_ean('@USERNAME','" + sqlText(strings[0]) + "','" + sqlText(strings[1]) + "','" + sqlText(strings[2]) + "')";
            JSONArray arrayList = WebService.selectCustomFunction(query);

            if(arrayList != null && arrayList.length() > 0) {
                try {
                    JSONObject infoTable = arrayList.getJSONObject(0);

                    NRIDASN = infoTable.optString("NRIDASN");
                    // Example: an id returned as 125.0 becomes 125 before it is sent to the save
                    // step.
                    NRIDASN = NRIDASN.replace(".0", "");

                    nazwaAso = infoTable.optString("NAZWAAS");
                    indeksAso = infoTable.optString("INDEKS");
                    jednostkaAso = infoTable.optString("JEDN");
                    iloscArkusz = infoTable.optString("DOKINW");

                    // A DOKINW value of 0 still counts as success: the item can be counted, but
                    // onPostExecute shows this warning as a toast.
                    if (iloscArkusz.equals("0")) {
                        komunikatZwrotny = "Pozycja nie znajduje się na arkuszu, zweryfikuj przed zapisem.";
                    }
                }
                catch (Exception ex) {
                    Log.e("SPR_LOK", ex.getMessage());
                    komunikatZwrotny = "Błąd odczytu informacji zwrotnej.";
                    return false;
                }
            }
            else {
                komunikatZwrotny = "Nie znaleziono kartoteki asortymentu.";
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On success the quantity field takes focus and the item labels are filled; on failure
            // the EAN field is re-enabled with its text selected, and the message is shown both as
            // the field error and as a toast.
            if (aBoolean) {
                try {
                    uiInputIlosc.setEnabled(true);
                    uiInputIlosc.requestFocusFromTouch();
                    imm.showSoftInput(uiInputIlosc, InputMethodManager.SHOW_IMPLICIT);

                    uiInwAsortyment.setText(nazwaAso);
                    uiInwIndeks.setText(indeksAso);
                    uiInwJednostka.setText(jednostkaAso);

                    if (iloscArkusz.equals("0")) {
                        Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                }
            } else {
                uiInwEan.setEnabled(true);
                uiInwEan.requestFocus();
                uiInwEan.selectAll();
                uiInwEan.setError(komunikatZwrotny);
                imm.showSoftInput(uiInwEan, InputMethodManager.SHOW_IMPLICIT);
                Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Blocks repeated Enter presses on the EAN field while the lookup runs; onPostExecute
            // re-enables it only on failure, so after success input moves to the quantity field
            // until a save or reset.
            uiInwEan.setEnabled(false);
        }
    }

    /**
     * Sends the quantity for the current document, location id and item id, and reads STATUS and
     * KOMUNIKAT from the first response row.
     */
    private class zatwierdzIlosc extends AsyncTask<String, Void, Boolean> {
        Boolean zapisOK = false;
        String komunikatZwrotny = "";

        @Override
        protected Boolean doInBackground(String... strings) {
            // The call text is the procedure name followed by five quoted arguments; the four task
            // arguments are escaped by sqlText.
            String query = "EXECUTE dbo.terminal_dpinw_dopisz '@USERNAME','" +
                    sqlText(strings[0]) + "','" +
                    sqlText(strings[1]) + "','" +
                    sqlText(strings[2]) + "','" +
                    sqlText(strings[3]) + "'";
            JSONArray arrayList = WebService.selectCustomFunction(query);

            if(arrayList != null && arrayList.length() > 0) {
                try {
                    JSONObject infoTable = arrayList.getJSONObject(0);

                    komunikatZwrotny = infoTable.optString("KOMUNIKAT");
                    String status = infoTable.optString("STATUS");
                    // Only the exact text OK counts as saved; any other STATUS leaves zapisOK
                    // false, while komunikatZwrotny still carries the server's message.
                    if (status.equals("OK")) {zapisOK = true;}
                }
                catch (Exception ex) {
                    Log.e("SPR_LOK", ex.getMessage());
                    komunikatZwrotny = "Błąd zapisu informacji.";
                    return false;
                }
            }
            else {
                komunikatZwrotny = "Nie otrzymano odpowiedzi zwrotnej!";
                return false;
            }

            // onPostExecute does not look at this result; it shows the message and resets the item
            // fields either way.
            return zapisOK;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                // Shows the server message, or the local text set in doInBackground when the
                // response was missing or unreadable.
                Toast.makeText(getBaseContext(), komunikatZwrotny, Toast.LENGTH_LONG).show();

                // The same reset as the next-item button: NRIDASN and the item labels are cleared
                // and the EAN field is reopened, while the location ids stay for the next item.
                NRIDASN = "";
                uiInwIndeks.setText("");
                uiInwJednostka.setText("");
                uiInwAsortyment.setText("");

                uiInwEan.setText("");
                uiInwEan.setEnabled(true);
                uiInwEan.requestFocusFromTouch();

                uiInputIlosc.setEnabled(false);
                uiInputIlosc.setText("");
            } catch (Exception ex) {
            }
        }
    }
}
