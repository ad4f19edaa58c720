/*
 * Drives a screen where an employee key, typed or scanned, loads that employee's profile and
 * issued items, and a serial number then builds an editable list of positions that is saved on the
 * server. getData runs two queries for the key, fills the profile card and prepares a read-only
 * list dialog, then reveals the serial card. getPositions sends the serial plus the same key to a
 * stored procedure and opens a second dialog. In that dialog a long press runs erase on one row
 * and the save button runs saveData. The tasks share state through activity fields: vInputID,
 * vInputSerial, refno and rentListAdapter. Because getPositions reuses the key captured by
 * getData, a profile must be loaded before positions can be fetched.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalTCS;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Core.SimpleQRScaner;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardToolsListAdapter;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tasks are inner classes, so they read and write this activity's fields directly; every query
 * goes through WebService.getQuery and comes back as a JSONArray, or null on failure.
 */
public class ZwrotTCSActivity extends AppCompatActivity {

    /**
     * Gets the scan menu in onCreate; its scan action opens the QR scanner.
     */
    @BindView(R.id.toolbarTCSPobranie)
    Toolbar toolbarTCSPobranie;

    /**
     * Holds the employee key; getData copies its text into vInputID before querying.
     */
    @BindView(R.id.uiInputId)
    MaterialEditText uiInputId;
    @BindView(R.id.buttonGetId)
    Button buttonGetId;
    @BindView(R.id.cardInputId)
    LinearLayout cardInputId;

    @BindView(R.id.imageViewAvatar)
    ImageView imageViewAvatar;
    @BindView(R.id.uiTextImieNazwisko)
    TextView uiTextImieNazwisko;
    @BindView(R.id.uiTextNumerTel)
    TextView uiTextNumerTel;
    @BindView(R.id.uiTextStanowisko)
    TextView uiTextStanowisko;
    /**
     * Stays hidden until getData has built the content of dialog_ToolsRented, so tapping it never
     * shows an empty dialog.
     */
    @BindView(R.id.buttonPozycje)
    Button buttonPozycje;
    /**
     * Hidden at start and shown only after a profile row arrives.
     */
    @BindView(R.id.cardProfil)
    LinearLayout uiCardProfile;

    /**
     * Holds the serial number; its card becomes visible only after a profile has loaded.
     */
    @BindView(R.id.uiInputSeryjny)
    MaterialEditText uiInputSerial;
    @BindView(R.id.buttonGetSerial)
    Button buttonGetSerial;
    @BindView(R.id.cardSerial)
    LinearLayout uiCardSerialInput;

    // Pobieranie danych
    private String vInputID,vInputSerial;
    /**
     * List inside dialog_ToolsProcessing, assigned by getPositions each time it rebuilds that
     * dialog.
     */
    private ListView toolsViewActive;

    // Parametry
    private SharedPreferences preferences;
    /**
     * Both dialogs are created once in onCreate, and their content is replaced on each successful
     * load. The first dialog is a read-only list of issued items and the second is the editable
     * list of positions.
     */
    private Dialog dialog_ToolsRented, dialog_ToolsProcessing;
    /**
     * Adapter of the processing dialog; erase removes rows from it by position after the server
     * confirms.
     */
    private StandardToolsListAdapter rentListAdapter;
    /**
     * imgServer is the base URL for photo paths. refno is read from the first row that
     * getPositions returns and is the only argument saveData sends.
     */
    private String imgServer, refno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcs_zwrot);
        // Must follow setContentView, because binding looks the fields up in the inflated layout.
        ButterKnife.bind(this);

        toolbarTCSPobranie.inflateMenu(R.menu.menu_scan);
        toolbarTCSPobranie.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_scan) {
                // Request code 2 is the only code that onActivityResult handles.
                startActivityForResult(new Intent(ZwrotTCSActivity.this, SimpleQRScaner.class), 2);
            }
            // Returns true for every menu item, so each click counts as consumed.
            return true;
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        imgServer = preferences.getString("save_url", "https://demo.example");
        // Cuts the saved URL at its first "/App". For a value shaped like X/App/Y, only X is kept.
        // A URL without "/App" is kept whole. getData appends the photo path to the result.
        int appIndex = imgServer.indexOf("/App");
        if (appIndex >= 0) {
            imgServer = imgServer.substring(0, appIndex);
        }

        dialog_ToolsRented = new Dialog(this);
        dialog_ToolsProcessing = new Dialog(this);
        // Initial state: only the key card is visible, and each later card appears after the step
        // before it succeeds.
        uiCardProfile.setVisibility(View.GONE);
        uiCardSerialInput.setVisibility(View.GONE);
        buttonPozycje.setVisibility(View.GONE);

        // Focus matters because onActivityResult writes a scanned code into whichever field holds
        // focus.
        uiInputId.requestFocus();

        // Pobieranie profilu
        uiInputId.setOnKeyListener((v, keyCode, event) -> {
                    // Reacts only to the ENTER release, so one key press starts one task, not two.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                        if (uiInputId.getText().length() > 0 && uiInputId.getText().length() > 0) {
                            new getData().execute();
                        } else {
                            showTip("Wypełnij klucz pracownika i zatwierdź ponownie.");
                        }
                    }
                    // Returns false so the field still processes the key itself.
                    return false;
                }
        );
        buttonGetId.setOnClickListener(view -> {
            if (uiInputId.getText().length() > 0 && uiInputId.getText().length() > 0) {
                new getData().execute();
            } else {
                showTip("Wypełnij klucz pracownika i zatwierdź ponownie.");
            }
        });
        buttonPozycje.setOnClickListener(view -> dialog_ToolsRented.show());

        // Pobieranie pozycji
        uiInputSerial.setOnKeyListener((v, keyCode, event) -> {
                    // Same pattern as the key field: the ENTER release starts getPositions, and an
                    // empty field only shows a hint.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                        if (uiInputSerial.getText().length() > 0 && uiInputSerial.getText().length() > 0) {
                            new getPositions().execute();
                        } else {
                            showTip("Wypełnij numer seryjny i zatwierdź ponownie.");
                        }
                    }
                    return false;
                }
        );
        buttonGetSerial.setOnClickListener(view -> {
            if (uiInputSerial.getText().length() > 0 && uiInputSerial.getText().length() > 0) {
                new getPositions().execute();
            } else {
                showTip("Wypełnij numer seryjny i zatwierdź ponownie.");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only scanner results that carry a "CODE" extra; a cancelled scan returns no data
        // and is ignored.
        if (requestCode == 2 && data != null && data.getStringExtra("CODE") != null){
            // The code goes into the currently focused view. If nothing has focus or the view is
            // not a MaterialEditText, the exception is swallowed and the code is dropped.
            try { MaterialEditText myInput = (MaterialEditText) this.getCurrentFocus();
                myInput.setText(data.getStringExtra("CODE"));
                // Sends a full ENTER down and up pair, so the field's key listener, which acts on
                // ACTION_UP, treats the scan exactly like typed input.
                myInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                myInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            }
            catch (Exception ignore){
            }
        }
    }

    private void showTip(String tip) {
        try {
            // Any failure to show the toast is ignored, so a hint can never crash the screen.
            Toast.makeText(getBaseContext(), tip, Toast.LENGTH_LONG).show();
        } catch (Exception ignore) {
        }
    }

    // Podwaja apostrofy, aby wpisana wartość nie wyszła poza literał SQL
    private static String sqlText(String value) {
        // Example: O'Brien becomes O''Brien. A null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Runs onPreExecute on the UI thread to capture the key, runs both queries in the background,
     * then updates the views in onPostExecute. Each instance can execute only once, so every click
     * creates a new one.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog waitDialog = new ProgressDialog(ZwrotTCSActivity.this);
        private JSONArray jPersonalInfo, jTools;

        @Override
        protected Boolean doInBackground(String... params) {
            // The two queries run one after another with the same key. A null array marks a failed
            // query, and onPostExecute checks for it; the Boolean result is always true and is
            // never read.
            jPersonalInfo = WebService.getQuery(String.format("SELECT * FROM [dbo].[sf_api_nar_pracownik] ('%s')", sqlText(vInputID)));
            jTools = WebService.getQuery(String.format("SELECT * FROM [dbo].[sf_api_nar_wydane] ('%s')", sqlText(vInputID)));
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses the dialog before any branch, so every outcome closes it.
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            // Wczytanie pracownika
            if (jPersonalInfo != null) {
                if (jPersonalInfo.length() > 0) {
                    try {
                        // Only the first row is used, even if the query returns several.
                        JSONObject rentOrder = jPersonalInfo.getJSONObject(0);
                        uiTextImieNazwisko.setText(String.format("%s %s", rentOrder.optString("IMIE"), rentOrder.optString("NAZWA")));
                        uiTextNumerTel.setText(rentOrder.optString("TELEFON"));
                        uiTextStanowisko.setText(rentOrder.optString("STANOWISKO"));
                        // The photo URL is imgServer followed by the ZDJECIE field. If that field
                        // is missing, optString gives "" and only the base URL is requested.
                        new DownloadImageTask(imageViewAvatar).execute(imgServer + rentOrder.optString("ZDJECIE"));
                        uiCardProfile.setVisibility(View.VISIBLE);
                        // Reveals the serial card and moves focus there, so the next scan fills
                        // the serial field.
                        uiCardSerialInput.setVisibility(View.VISIBLE);
                        uiInputSerial.requestFocus();
                    } catch (Exception e) {
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak pracownika.");
                    uiInputId.requestFocus();
                    // Selecting the text lets the next scan or keystroke replace the wrong key.
                    uiInputId.selectAll();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }

            // Wyswietlenie wyporzyczen
            buttonPozycje.setVisibility(View.GONE);
            if (jTools != null) {
                if (jTools.length() > 0) {
                    try {

                        ArrayList<JSONObject> lisOfTools = new ArrayList<>();
                        if (jTools != null) {
                            for (int i=0;i<jTools.length();i++){
                                lisOfTools.add(jTools.getJSONObject(i));
                            }
                        }

                        StandardToolsListAdapter tmpListAdapter = new StandardToolsListAdapter(getBaseContext(), lisOfTools);
                        dialog_ToolsRented.setContentView(R.layout.dialog_list_tcs_accept);

                        // This is a local variable, not the field of the same name; the field
                        // stays tied to the processing dialog.
                        ListView toolsViewActive = dialog_ToolsRented.findViewById(R.id.toolList);
                        toolsViewActive.setAdapter(tmpListAdapter);

                        Button tmpButton = dialog_ToolsRented.findViewById(R.id.buttonZapiszTCS);
                        // The layout is shared with the processing dialog, so its save button is
                        // hidden to keep this list read-only.
                        tmpButton.setVisibility(View.GONE);

                        buttonPozycje.setVisibility(View.VISIBLE);
                    }
                    catch (Exception e){
                        try {
                            showTip("Błąd dialog_ToolsRented: " + e.getLocalizedMessage());
                        } catch (Exception ex) {
                            showTip("Błąd podstawienia: " + ex.getLocalizedMessage());
                        }
                    }
                } else {
                    showTip("Brak wypożyczeń.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background work starts. getPositions later reuses
            // this value.
            vInputID = uiInputId.getText().toString();
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }

        /**
         * Loads one image from a URL off the UI thread and sets it on the given ImageView.
         */
        private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
            ImageView bmImage;

            DownloadImageTask(ImageView bmImage) {
                this.bmImage = bmImage;
            }

            @Override
            protected Bitmap doInBackground(String... urls) {
                String urldisplay = urls[0];
                Bitmap mIcon11 = null;
                try {
                    // On any failure, whether the URL, the network or the decoding, the error is
                    // logged and null is returned. decodeStream also yields null for data it
                    // cannot decode.
                    InputStream in = new URL(urldisplay).openStream();
                    mIcon11 = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e.getMessage()));
                }
                return mIcon11;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // On null the previous image is kept, so a failed download leaves the avatar
                // unchanged.
                if (result != null) {
                    bmImage.setImageBitmap(result);
                }
            }
        }
    }

    private class getPositions extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(ZwrotTCSActivity.this);

        @Override
        protected JSONArray doInBackground(String... strings) {
            // Sends the serial and the key captured by the last getData. '@USERNAME' and 'NP' go
            // out as written.
            return WebService.getQuery(
                    String.format("EXECUTE [dbo].[sp_api_nar_bufor] '%s','%s','@USERNAME','NP'",
                            sqlText(vInputSerial),
                            sqlText(vInputID)
                    ));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        // Each successful lookup overwrites refno, so saveData always saves the
                        // most recently fetched set.
                        refno = result.getJSONObject(0).optString("REFNO");
                        try {

                            // The long-click listener below reads REFNO_POZ from this list at the
                            // clicked position.
                            ArrayList<JSONObject> lisOfTools = new ArrayList<>();
                            if (result != null) {
                                for (int i = 0; i < result.length(); i++) {
                                    lisOfTools.add(result.getJSONObject(i));
                                }
                            }

                            rentListAdapter = new StandardToolsListAdapter(getBaseContext(), lisOfTools);
                            dialog_ToolsProcessing.setContentView(R.layout.dialog_list_tcs_accept);

                            toolsViewActive = dialog_ToolsProcessing.findViewById(R.id.toolList);
                            toolsViewActive.setAdapter(rentListAdapter);

                            toolsViewActive.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Position travels as a string because the task takes String
                                    // arguments; erase parses it back.
                                    new erase().execute(
                                            lisOfTools.get(position).optString("REFNO_POZ"),
                                            String.valueOf(position)
                                    );
                                    return true;
                                }
                            });

                            toolsViewActive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    showTip("Przytrzymaj aby usunąć z listy.");
                                }
                            });

                            Button tmpButton = dialog_ToolsProcessing.findViewById(R.id.buttonZapiszTCS);
                            // The save button sends the refno read above.
                            tmpButton.setOnClickListener(view -> new saveData().execute());

                            // Reopens the dialog after every successful lookup with the fresh
                            // list.
                            dialog_ToolsProcessing.show();
                        }
                        catch (Exception e){
                            showTip("Błąd dialog_ToolsRented: " + e.getLocalizedMessage());
                        }
                    }
                    catch (Exception w){
                        showTip("Błąd podstawienia: " + w.getLocalizedMessage());
                    }
                }
                else {
                    showTip("Brak pozycji dla podanego numeru.");
                    uiInputSerial.requestFocus();
                    uiInputSerial.selectAll();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        @Override
        protected void onPreExecute() {
            // Captured on the UI thread; doInBackground reads it from the field.
            vInputSerial = uiInputSerial.getText().toString();
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }
    }

    private class saveData extends AsyncTask<String, Void, JSONArray> {
        private ProgressDialog waitDialog = new ProgressDialog(ZwrotTCSActivity.this);

        @Override
        protected JSONArray doInBackground(String... strings) {
            return WebService.getQuery(
                    String.format("EXECUTE [dbo].[sp_api_nar_zapisz] '%s'", sqlText(refno)));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        // Reads the document number and position count from the first row, then
                        // closes the screen once the save is confirmed.
                        JSONObject rentOrder = result.getJSONObject(0);
                        String nrDokumentu = rentOrder.optString("NRDOKUMENTU");
                        String pozycje = rentOrder.optString("POZYCJE");
                        showTip(String.format("Zapisano dokument %s zawierający %s pozycji.", nrDokumentu, pozycje));
                        ZwrotTCSActivity.this.finish();
                    } catch (Exception e) {
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {
                    // Saving returned no rows, so the screen stays open.
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }
    }

    private class erase extends AsyncTask<String, Void, JSONArray> {
        String nrDokumentu, pozycje;
        private ProgressDialog waitDialog = new ProgressDialog(ZwrotTCSActivity.this);
        /**
         * Set in doInBackground and read in onPostExecute, which runs after it.
         */
        private int pos;

        @Override
        protected JSONArray doInBackground(String... strings) {
            // strings[1] is the decimal position sent by the long-click listener, for example "3"
            // becomes 3.
            pos = Integer.parseInt(strings[1]);
            return WebService.getQuery(
                    String.format("EXECUTE [dbo].[sp_api_nar_anuluj] '%s'", sqlText(strings[0])));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (result != null) {
                if (result.length() > 0) {
                    try {
                        JSONObject rentOrder = result.getJSONObject(0);
                        pozycje = rentOrder.optString("POZYCJE");
                        // The row leaves the list only after the server returns at least one row;
                        // a null or empty response leaves the list unchanged.
                        rentListAdapter.removeTool(pos);
                        rentListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak odpowiedzi.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }
    }


}
