/*
 * Drives a scanning form that sends carton, product, quantity and address values to a database
 * through WebService.getQuery and shows the replies. Pressing Enter on the carton or product field
 * runs getData once both are filled, which fills the product labels and the remaining count. Enter
 * on the quantity field checks the typed number against that count, and Enter on the address field
 * runs saveData once all four inputs are filled. The button runs verifyData for the carton alone,
 * which may close the screen. Each task builds its SQL text in onPreExecute on the UI thread from
 * the current field values, runs it in doInBackground, and updates views in onPostExecute.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JagRozpakowanieKart2Activity extends AppCompatActivity {
    @BindView(R.id.uiInputKodKartonu) MaterialEditText uiInputKodKartonu;
    @BindView(R.id.uiInputKodProduktu) MaterialEditText uiInputKodProduktu;
    @BindView(R.id.uiTextProdukt) TextView uiTextProdukt;
    @BindView(R.id.uiTextIndeks) TextView uiTextIndeks;
    /**
     * Shows the ILOSC value from getData and is the upper limit for the quantity check; after a
     * successful save it holds "...", so that check then fails to parse.
     */
    @BindView(R.id.uiTextPozostalo) TextView uiTextPozostalo;
    @BindView(R.id.uiInputIlosc) MaterialEditText uiInputIlosc;
    @BindView(R.id.uiInputAdres) MaterialEditText uiInputAdres;
    /**
     * The only button; it starts verifyData, not a save.
     */
    @BindView(R.id.button) Button button;
    @BindView(R.id.uiTextLokalizacja) TextView uiTextLokalizacja;

    /**
     * Hidden in onCreate and before each getData, and shown only when TRYB contains "K" and XDO is
     * "1" or contains "true".
     */
    @BindView(R.id.layoutXDO) LinearLayout uiLayoutXDO;
    @BindView(R.id.textViewXDO) TextView uiTestXDO;

    /**
     * Hidden the same way as the XDO row, and shown when TRYB contains "Z".
     */
    @BindView(R.id.layoutOrderNo) LinearLayout uiLayoutOrderNo;
    @BindView(R.id.uiTextOrderNo) TextView uiTextOrderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cat_hyu_rozpakowanie2);

        ButterKnife.bind(this);

        // Only the Enter key release starts work, so one press starts one task instead of one per
        // down and up event; returning false leaves the event to the default handling.
        uiInputKodKartonu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Both codes are required because getData puts both into its query; with
                    // either one empty, nothing is sent.
                    if (uiInputKodKartonu.getText().length() > 0 && uiInputKodProduktu.getText().length() > 0) {
                        new getData().execute();
                    }
                }
                return false;
            }
        });

        // Same trigger as the carton field, so the two codes can be scanned in either order and
        // the lookup starts when the second one is entered.
        uiInputKodProduktu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (uiInputKodKartonu.getText().length() > 0 && uiInputKodProduktu.getText().length() > 0) {
                        new getData().execute();
                    }
                }
                return false;
            }
        });

        uiInputAdres.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // The save needs all four inputs; the quantity is not compared with the
                    // remaining count here, only on its own Enter.
                    if (uiInputKodKartonu.getText().length() > 0 &&
                        uiInputKodProduktu.getText().length() > 0 &&
                        uiInputIlosc.getText().length() > 0 &&
                        uiInputAdres.getText().length() > 0) {
                        new saveData().execute();
                    } else {
                        showTip("Wypełnij cały formularz i zatwierdź ponownie.");
                    }
                }
                return false;
            }
        });

        uiInputIlosc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    try {
                        // Example: typing 5 with 3 remaining sets the error and reselects the
                        // text; 3 or less clears it. Non-numeric text on either side, including
                        // the "..." left after a save, goes to the catch.
                        if (Integer.parseInt(uiInputIlosc.getText().toString()) > Integer.parseInt(uiTextPozostalo.getText().toString())) {
                            uiInputIlosc.requestFocus();
                            uiInputIlosc.selectAll();
                            uiInputIlosc.setError("Zbyt duża ilość!");
                        } else {
                            uiInputIlosc.setError(null);
                        }
                    } catch (Exception e) {
                        uiInputIlosc.setError("Niepoprawna wartość!");
                    }
                }
                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiInputKodKartonu.getText().length()>0) {
                    new verifyData().execute();
                } else {
                    showTip("Wprowadź numer kartonu");
                }
            }
        });

        // Both extra rows start hidden until a getData reply asks for them.
        uiLayoutXDO.setVisibility(View.GONE);
        uiLayoutOrderNo.setVisibility(View.GONE);
    }

    /**
     * Runs the verification procedure for the carton code and shows its UWAGI text under the TYTUL
     * title in a dialog; Ok closes the activity, while Anuluj only dismisses the dialog.
     */
    private class verifyData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(JagRozpakowanieKart2Activity.this);
        String select = "" +
                "EXEC [dbo].[jag_sf_pz_aso_wer_sp] '@NRKARTONU'";

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.getQuery(select,"JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();

            // Read here because onPreExecute runs on the UI thread, where views may be touched,
            // before doInBackground starts.
            select = select.replace("@NRKARTONU", escapeSql(uiInputKodKartonu.getText()));
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            // A null reply is treated as a server failure and an empty array as no verification
            // result; only the first row is read.
            if (jsonArray != null) {
                if (jsonArray.length()>0) {
                    try {

                        uiInputKodKartonu.setError(null);
                        uiInputKodProduktu.setError(null);

                        JSONObject json = jsonArray.getJSONObject(0);

                        AlertDialog.Builder builder = new AlertDialog.Builder(JagRozpakowanieKart2Activity.this);

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        // optString gives an empty string for a missing key, so a row without
                        // UWAGI or TYTUL still opens the dialog.
                        builder.setMessage(json.optString("UWAGI"))
                                .setTitle(json.optString("TYTUL"));

                        AlertDialog dialog = builder.create();

                        dialog.show();
                    } catch (Exception ex) {
                        showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                    }
                } else {
                    uiInputKodKartonu.setError("Brak odpowiedzi weryf.");
                    uiInputKodProduktu.requestFocus();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }

        }
    }

    /**
     * Submits the inputs to the save procedure. The reply's KONTROLKA picks which field shows the
     * UWAGI text, and its STATUS decides whether the form is reset for the next product.
     */
    private class saveData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(JagRozpakowanieKart2Activity.this);
        String select = "" +
                "EXEC [dbo].[jag_sp_term_pz_v2] '@USERNAME','@NRKARTONU','@EANASN','@ILOSC','@ADRES'";

        /**
         * These defaults hold only until the first reply row is read and overwrites each one.
         */
        String result = "Brak odpowiedzi", kontrolka = "", uwagi = "";

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.getQuery(select,"JAGCustomConnectionString");
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();

            // Each value passes through escapeSql before it is placed between the quotes of the
            // template.
            select = select.replace("@NRKARTONU", escapeSql(uiInputKodKartonu.getText()));
            select = select.replace("@EANASN", escapeSql(uiInputKodProduktu.getText()));
            select = select.replace("@ILOSC", escapeSql(uiInputIlosc.getText()));
            select = select.replace("@ADRES", escapeSql(uiInputAdres.getText()));
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            if (jsonArray != null) {
                if (jsonArray.length()>0) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(0);

                        result = json.optString("STATUS");
                        kontrolka = json.optString("KONTROLKA");
                        uwagi = json.optString("UWAGI");

                        // KONTROLKA values KARTON, EAN, ILOSC and ADRES put the error on the
                        // matching input, focus it and select its text so a rescan replaces it;
                        // any other value, including empty, shows UWAGI as a toast only when it is
                        // not empty.
                        switch (kontrolka) {
                            case "KARTON":
                                uiInputKodKartonu.setError(uwagi);
                                uiInputKodKartonu.requestFocus();
                                uiInputKodKartonu.selectAll();
                                break;
                            case "EAN":
                                uiInputKodProduktu.setError(uwagi);
                                uiInputKodProduktu.requestFocus();
                                uiInputKodProduktu.selectAll();
                                break;
                            case "ILOSC":
                                uiInputIlosc.setError(uwagi);
                                uiInputIlosc.requestFocus();
                                uiInputIlosc.selectAll();
                                break;
                            case "ADRES":
                                uiInputAdres.setError(uwagi);
                                uiInputAdres.requestFocus();
                                uiInputAdres.selectAll();
                                break;
                            default:
                                if (uwagi.length() > 0) {
                                    showTip(uwagi);
                                }
                        };

                        // This runs after the switch, so an OK reply can still mark a field. On OK
                        // the carton code stays filled but disabled, so later products go to the
                        // same carton, while the product inputs are cleared and the labels reset
                        // to "...".
                        if (result.equals("OK")) {
                            uiInputKodKartonu.setEnabled(false);
                            uiInputKodProduktu.setText("");
                            uiInputIlosc.setText("");
                            uiInputAdres.setText("");
                            uiTextProdukt.setText("...");
                            uiTextLokalizacja.setText("...");
                            uiTextIndeks.setText("...");
                            uiTextPozostalo.setText("...");
                            uiInputKodProduktu.requestFocus();
                        }

                    } catch (Exception ex) {
                        showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }

        }

        /**
         * Shadows the activity's showTip with the same body, so calls inside this task use this
         * copy; any exception from Toast is swallowed.
         */
        private void showTip(String message) {
            try {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Looks up the carton and product code pair, fills the product labels and the remaining count,
     * and moves focus to the quantity field.
     */
    private class getData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(JagRozpakowanieKart2Activity.this);
        String select = "" +
                "SELECT INDEKS, NAZWAAS, ILOSC, LOKALIZACJA, TRYB, OrderNo, XDO FROM [dbo].[jag_sf_pz_aso_v2] ('@NRKARTONU','@EANASN')";

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();

            select = select.replace("@NRKARTONU", escapeSql(uiInputKodKartonu.getText()));
            select = select.replace("@EANASN", escapeSql(uiInputKodProduktu.getText()));

            // Hides the extra rows before the query so rows from the previous product do not stay
            // visible when the new reply does not ask for them.
            uiLayoutXDO.setVisibility(View.GONE);
            uiLayoutOrderNo.setVisibility(View.GONE);
        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.getQuery(select,"JAGCustomConnectionString");
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            if (jsonArray != null) {
                if (jsonArray.length()>0) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(0);

                        uiInputKodProduktu.setError(null);
                        uiInputKodKartonu.setError(null);

                        uiTextIndeks.setText(json.optString("INDEKS"));
                        uiTextProdukt.setText(json.optString("NAZWAAS"));
                        uiTextPozostalo.setText(json.optString("ILOSC"));
                        uiTextLokalizacja.setText(json.optString("LOKALIZACJA"));

                        String tryb = json.optString("TRYB");
                        String orderNo = json.optString("OrderNo");
                        String xdo = json.optString("XDO");

                        // Example: TRYB "KZ", XDO "1", ILOSC "12" and OrderNo "A1" show both rows,
                        // as "XDO: 12" and "A1: 12"; TRYB "K" with XDO "0" shows neither.
                        if (tryb.contains("K")==true) {
                            if (xdo.equals("1") || xdo.contains("true")==true) {
                                uiLayoutXDO.setVisibility(View.VISIBLE);
                                uiTestXDO.setText("XDO: " + json.optString("ILOSC"));
                            }
                        }

                        if (tryb.contains("Z")==true) {
                            uiLayoutOrderNo.setVisibility(View.VISIBLE);
                            uiTextOrderNo.setText(orderNo + ": " + json.optString("ILOSC"));
                        }

                        // Focus moves to quantity only after a reply row has been applied.
                        uiInputIlosc.requestFocus();
                    } catch (Exception ex) {
                        showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                    }
                } else {
                    // An empty reply marks both codes and reselects the product code so the next
                    // scan overwrites it.
                    uiInputKodProduktu.setError("Błędny kod asortymentu.");
                    uiInputKodKartonu.setError("Błędny kod asortymentu.");
                    showTip("Błędny kod asortymentu.");
                    uiInputKodProduktu.requestFocus();
                    uiInputKodProduktu.selectAll();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }

        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(CharSequence value) {
        // Example: O'Brien becomes O''Brien, which SQL reads back as O'Brien inside the
        // surrounding quotes.
        return value.toString().replace("'", "''");
    }

    /**
     * Toasts use the base context and LENGTH_LONG; any exception while showing one is ignored, so
     * a failed message never interrupts the caller.
     */
    private void showTip(String message) {
        try {
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {

        }
    }

}
