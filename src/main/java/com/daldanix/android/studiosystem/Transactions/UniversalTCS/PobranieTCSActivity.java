/*
 * Runs a two-step tool-handling screen. An employee key loads that employee's profile and list of
 * issued tools; then a serial number is sent to a stored procedure whose returned rows appear in a
 * dialog, where rows can be removed one by one and the whole set saved. The tasks share state
 * through activity fields: getData stores vInputID, which getPositions later sends; getPositions
 * stores refno and rentListAdapter, which saveData and erase then use. The serial card stays
 * hidden until a profile loads, so a serial lookup normally runs only after getData has set
 * vInputID.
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
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PobranieTCSActivity extends AppCompatActivity {

    /**
     * Views injected by ButterKnife.bind in onCreate; they are null before that call and after
     * unbind.
     */
    @BindView(R.id.uiInputId) MaterialEditText uiInputId;
    @BindView(R.id.buttonGetId) Button buttonGetId;
    @BindView(R.id.cardInputId) LinearLayout cardInputId;
    @BindView(R.id.imageViewAvatar) ImageView imageViewAvatar;
    @BindView(R.id.uiTextImieNazwisko) TextView uiTextImieNazwisko;
    @BindView(R.id.uiTextNumerTel) TextView uiTextNumerTel;
    @BindView(R.id.uiTextStanowisko) TextView uiTextStanowisko;
    @BindView(R.id.buttonPozycje) Button buttonPozycje;
    @BindView(R.id.cardProfil) LinearLayout uiCardProfile;
    @BindView(R.id.uiInputSeryjny) MaterialEditText uiInputSerial;
    @BindView(R.id.buttonGetSerial) Button buttonGetSerial;
    @BindView(R.id.cardSerial) LinearLayout uiCardSerialInput;
    @BindView(R.id.toolbarTCSPobranie) Toolbar toolbarTCSPobranie;

    /**
     * Dialog for the rows returned by the serial lookup; its content is rebuilt on each
     * getPositions result.
     */
    private Dialog dialog_ToolsProcessing;
    /**
     * Read-only dialog listing the employee's issued tools, filled by getData and opened by
     * buttonPozycje.
     */
    private Dialog dialog_ToolsRented;
    /**
     * Base URL for avatar images: the stored "save_url" cut before its first "/App".
     */
    private String imgServer;
    /**
     * vInputID is captured by getData and reused by getPositions; refno comes from the first row
     * of the serial lookup and is what saveData sends.
     */
    private String vInputSerial, vInputID, refno;

    // zmienne globalne
    private SharedPreferences preferences;
    /**
     * Adapter behind the processing dialog, replaced on each serial lookup; erase removes rows
     * from it.
     */
    private StandardToolsListAdapter rentListAdapter;
    private ListView toolsViewActive;




    /**
     * Wires the toolbar scan action, the two input fields with their Enter keys and buttons, and
     * the dialogs, and hides the profile, serial card and tools button until an employee is found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcs_pobranie);
        ButterKnife.bind(this);

        toolbarTCSPobranie.inflateMenu(R.menu.menu_scan);
        toolbarTCSPobranie.setOnMenuItemClickListener(item -> {
            switch (item.getItemId())
            {
                case R.id.action_scan:
                    // Request code 2 is the one onActivityResult checks for the scanner's result.
                    startActivityForResult(new Intent(this, SimpleQRScaner.class), 2); break;
            }
            return true;
        });
        // pobierz zmienne globalne
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        imgServer = preferences.getString("save_url", "https://demo.example");
        // For example, "base/App/api" becomes "base"; a URL without "/App" is kept whole.
        if (imgServer.contains("/App")) imgServer = imgServer.substring(0,imgServer.indexOf("/App"));

        // przygotuj dialogi ogolne
        dialog_ToolsRented = new Dialog(this);
        dialog_ToolsProcessing = new Dialog(this);

        // ukryj elementy widoku
        uiCardProfile.setVisibility(View.GONE);
        uiCardSerialInput.setVisibility(View.GONE);
        // The tools button appears only after getData finds tools, so the empty rented dialog
        // can't be opened first.
        buttonPozycje.setVisibility(View.GONE);

        // ustaw focus na pole wpisu
        uiInputId.requestFocus();

        // obsluga klawiatury
        uiInputId.setOnKeyListener((view, keyCode, event) -> {
            // Acts only on the key-up of Enter, so one press starts a single lookup. Returning
            // false lets the field still handle the key itself.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                if ((Objects.requireNonNull(uiInputId.getText()).length() > 0) && (uiInputId.getText().length() > 0))
                    new getData().execute();
                else showTip("Wypełnij klucz pracownika i zatwierdź ponownie.");
            return false;
        });

        // obsluga przycisku
        buttonGetId.setOnClickListener(v -> {
            // Objects.requireNonNull throws if the field's text is null; otherwise an empty field
            // only shows the hint.
            if ((Objects.requireNonNull(uiInputId.getText()).length() > 0) && (uiInputId.getText().length() > 0))
                new getData().execute();
            else showTip("Wypełnij klucz pracownika i zatwierdź ponownie.");
        });

        // Shows the dialog whose content getData built for the current employee.
        buttonPozycje.setOnClickListener(v -> dialog_ToolsRented.show());

        // obsluga klawiatury dla pola typu serial
        uiInputSerial.setOnKeyListener((view, keyCode, event) -> {
            // Same Enter handling as the employee field, but starts the serial lookup.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                if ((Objects.requireNonNull(uiInputSerial.getText()).length() > 0) && (uiInputSerial.getText().length() > 0))
                    new getPositions().execute();
                else showTip("Wypełnij numer seryjny i zatwierdź ponownie.");
            return false;
        });

        // obsluga przycisku
        buttonGetSerial.setOnClickListener(v -> {
            if ((Objects.requireNonNull(uiInputSerial.getText()).length() > 0) && (uiInputSerial.getText().length() > 0))
                new getPositions().execute();
            else showTip("Wypełnij numer seryjny i zatwierdź ponownie.");
        });

    }

    // pobierz wpis po zeskanowaniu i zacznij wyswietlac
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the scanner's result by typing the code into whichever field has focus and
        // replaying Enter.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case (2) :
                // A missing intent or missing "CODE" extra leaves the fields unchanged.
                if ((data!=null)&&(data.getStringExtra("CODE")!=null)) try {
                    // The focused field may be either the employee key or the serial input, so one
                    // scan serves both steps. A null focus or a view of another type throws, and
                    // the catch ignores it.
                    MaterialEditText currentInputSerial = (MaterialEditText) getCurrentFocus();
                    currentInputSerial.setText(data.getStringExtra("CODE"));
                    // Sending Enter down and then up runs that field's key listener, which reacts
                    // only to the up event. It starts the same lookup as typing and pressing
                    // Enter.
                    currentInputSerial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    currentInputSerial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                } catch (Exception ignored) {}
                break;
        }
    }

    // podwaja apostrofy, aby wartosc nie wyszla poza literal SQL
    private static String sqlText(String value) {
        // Doubles each apostrophe, so O'Brien becomes O''Brien inside the quoted argument. Null
        // stays null, and String.format then writes the text "null" into the query.
        return value == null ? null : value.replace("'", "''");
    }

    // ------------------------------------------------------------------------------

    private class erase extends AsyncTask<String, Void, JSONArray> {

        /**
         * Removes one row from the serial-lookup list through a cancel procedure. It expects
         * params[0] as the row's REFNO_POZ and params[1] as its list position in text form.
         */
        String nrDokumentu, pozycje;
        private ProgressDialog waitDialog = new ProgressDialog(PobranieTCSActivity.this);
        int pos;


        @Override
        protected JSONArray doInBackground(String... params) {
            // The position travels as a string because every parameter is a String; for example
            // "3" becomes 3, the row later removed from the adapter.
            pos = Integer.parseInt(params[1]);
            return WebService.getQuery(String.format("EXECUTE [dbo].[sp_api_nar_anuluj] '%s'", sqlText(params[0])));
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }

        @Override
        protected void onPostExecute(JSONArray jsonPositions) {
            if (waitDialog.isShowing()) waitDialog.dismiss();
            // A null result and an empty result give different messages; the row is removed only
            // when at least one result row came back.
            if (jsonPositions != null) {
                if (jsonPositions.length() > 0) {
                    try {
                        JSONObject j = jsonPositions.getJSONObject(0);
                        pozycje = j.optString("POZYCJE");
                        // Removes by the position captured at long-click time, then refreshes the
                        // list.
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
    }


    /**
     * Sends the entered serial and the employee key to the buffer procedure and shows every
     * returned row in the processing dialog.
     */
    private class getPositions extends AsyncTask<String, Void, JSONArray> {

        private ProgressDialog waitDialog = new ProgressDialog(PobranieTCSActivity.this);

        @Override
        protected JSONArray doInBackground(String... params) {
            // Reads vInputSerial and vInputID from fields set on the UI thread: the first in
            // onPreExecute and the second by an earlier getData.
            return WebService.getQuery(String.format("EXECUTE [dbo].[sp_api_nar_bufor] '%s','%s','@USERNAME','NW'", sqlText(vInputSerial), sqlText(vInputID)));
        }

        @Override
        protected void onPreExecute() {
            // The serial is read here because onPreExecute runs on the UI thread, where reading
            // the view is allowed.
            vInputSerial = uiInputSerial.getText().toString();
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }

        @Override
        protected void onPostExecute(JSONArray jsonPositions) {
            if (waitDialog.isShowing()) waitDialog.dismiss();
            if (jsonPositions != null) {
                if (jsonPositions.length() > 0) {
                    try {
                        JSONObject jp = jsonPositions.getJSONObject(0);
                        // Only the first row's REFNO is kept; saveData later sends it as the
                        // reference for the whole set.
                        refno = jp.optString("REFNO");
                        try {
                            // Each result row becomes one list item, in server order.
                            ArrayList<JSONObject> lisOfTools = new ArrayList<>();
                            if (jsonPositions != null)
                                for (int i = 0; i < jsonPositions.length(); i++)
                                    lisOfTools.add(jsonPositions.getJSONObject(i));

                            rentListAdapter = new StandardToolsListAdapter(getBaseContext(), lisOfTools);
                            // Setting the layout again replaces the dialog's views, so the list,
                            // listeners and save button are bound anew for each lookup.
                            dialog_ToolsProcessing.setContentView(R.layout.dialog_list_tcs_accept);
                            toolsViewActive = dialog_ToolsProcessing.findViewById(R.id.toolList);
                            toolsViewActive.setAdapter(rentListAdapter);
                            toolsViewActive.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    // A long press deletes the row on the server through erase,
                                    // using that row's REFNO_POZ and its position.
                                    new erase().execute(lisOfTools.get(position).optString("REFNO_POZ"), String.valueOf(position));
                                    return true;
                                }
                            });
                            toolsViewActive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // A short tap only shows a hint, so rows can't be removed by
                                    // accident.
                                    showTip("Przytrzymaj aby usunąć z listy.");
                                }
                            });

                            Button buttonZapisz = dialog_ToolsProcessing.findViewById((R.id.buttonZapiszTCS));
                            buttonZapisz.setOnClickListener(v -> new saveData().execute());

                            dialog_ToolsProcessing.show();

                        } catch (Exception e) {
                            showTip("Błąd dialog_ToolsRented: " + e.getLocalizedMessage());
                        }

                    } catch (Exception e) {
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {
                    // With no rows, focus returns to the serial field with its text selected,
                    // ready to be typed over.
                    showTip("Brak pozycji dla podanego numeru.");
                    uiInputSerial.requestFocus();
                    uiInputSerial.selectAll();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }


    /**
     * Sends refno to the save procedure. On a non-empty reply it reports the document number and
     * item count, then closes the activity.
     */
    private class saveData extends AsyncTask<String, Void, JSONArray> {

        String nrDokumentu, pozycje;
        private ProgressDialog waitDialog = new ProgressDialog(PobranieTCSActivity.this);

        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.getQuery(String.format("EXECUTE [dbo].[sp_api_nar_zapisz] '%s'", sqlText(refno)));
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }

        @Override
        protected void onPostExecute(JSONArray saveData) {
            if (waitDialog.isShowing()) waitDialog.dismiss();
            if (saveData != null) {
                if (saveData.length() > 0) {
                    try {
                        JSONObject j = saveData.getJSONObject(0);
                        nrDokumentu = j.optString("NRDOKUMENTU");
                        pozycje = j.optString("POZYCJE");

                        showTip(String.format("Zapisano dokument %s zawierający %s pozycji.", nrDokumentu, pozycje));
                        // finish runs only after a reply row was read without error; on failure
                        // the screen stays open for another try.
                        finish();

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
    }


    /**
     * Loads the profile and the issued tools for the employee key, handling each result on its
     * own.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog waitDialog = new ProgressDialog(PobranieTCSActivity.this);
        private JSONArray jPersonalInfo, jTools;

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs the two queries one after the other on the background thread. It returns true
            // in every case, so onPostExecute checks each array for null itself.
            jPersonalInfo = WebService.getQuery(String.format("SELECT * FROM [dbo].[sf_api_nar_pracownik] ('%s')", sqlText(vInputID)));
            jTools =  WebService.getQuery(String.format("SELECT * FROM [dbo].[sf_api_nar_wydane] ('%s')", sqlText(vInputID)));
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Captures the key on the UI thread; getPositions later sends this same value.
            vInputID = Objects.requireNonNull(uiInputId.getText()).toString();
            waitDialog.setMessage("Proszę czekać...");
            waitDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean v) {
            if (waitDialog.isShowing()) waitDialog.dismiss();
            // obsluga danych profilu
            if (jPersonalInfo!=null) {
                if (jPersonalInfo.length()>0) {
                    try {
                        JSONObject person = jPersonalInfo.getJSONObject(0);
                        uiTextImieNazwisko.setText(String.format("%s %s", person.optString("IMIE"), person.optString("NAZWA")));
                        uiTextNumerTel.setText(person.optString("TELEFON"));
                        uiTextStanowisko.setText(person.optString("STANOWISKO"));
                        // The avatar URL is imgServer followed by the row's ZDJECIE value; the
                        // image loads on its own task.
                        new DownloadImageTask(imageViewAvatar).execute(imgServer + person.optString("ZDJECIE"));
                        uiCardProfile.setVisibility(View.VISIBLE);
                        // The serial card appears only once a profile row is found, which keeps
                        // the serial step behind the employee step.
                        uiCardSerialInput.setVisibility(View.VISIBLE);
                        uiInputSerial.requestFocus();
                    } catch (Exception e) {
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak pracownika.");
                    uiInputId.requestFocus();
                    uiInputId.selectAll();
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }

            // obsluga danych narzedzi
            buttonPozycje.setVisibility(View.GONE);
            if (jTools!=null) {
                if (jTools.length() > 0) {
                    try {
                        try {
                            ArrayList<JSONObject> lisOfTools = new ArrayList<>();
                            if (jTools != null)
                                for (int i = 0; i < jTools.length(); i++) {
                                    lisOfTools.add(jTools.getJSONObject(i));
                                }
                            final StandardToolsListAdapter standardToolsListAdapter = new StandardToolsListAdapter(getBaseContext(), lisOfTools);
                            // Uses the same layout as the processing dialog, so its save button is
                            // hidden below to keep this list read-only.
                            dialog_ToolsRented.setContentView(R.layout.dialog_list_tcs_accept);
                            ListView toolsViewActual = dialog_ToolsRented.findViewById(R.id.toolList);
                            toolsViewActual.setAdapter(standardToolsListAdapter);
                            Button buttonZapiszTCS = dialog_ToolsRented.findViewById(R.id.buttonZapiszTCS);
                            buttonZapiszTCS.setVisibility(View.GONE);
                            buttonPozycje.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            showTip("Błąd dialog_ToolsRented: " + e.getLocalizedMessage());
                        }
                    } catch (Exception e) {
                        showTip("Błąd podstawienia: " + e.getLocalizedMessage());
                    }
                } else {
                    showTip("Brak wypożyczeń.");
                }
            } else {
                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }

        /**
         * Downloads one image from the given URL and shows it in the held ImageView.
         */
        private class DownloadImageTask extends AsyncTask<String,Void,Bitmap> {
            ImageView bmImage;
            DownloadImageTask(ImageView bmImage) {
                this.bmImage = bmImage;
            }

            @Override
            protected Bitmap doInBackground(String... urls) {
                String urldisplay = urls[0];
                Bitmap mIcon11 = null;
                try {
                    // Any failure while opening or decoding is logged, and null is returned.
                    InputStream in = new java.net.URL(urldisplay).openStream();
                    mIcon11 = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e.getMessage()));
                }
                return mIcon11;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // A null bitmap leaves the view's current image as it is.
                if (result != null)
                    bmImage.setImageBitmap(result);
            }
        }
    }

    // podstawowa obsluga wysylomw komuniktów
    private void showTip(String msg) {
        // Shows a long toast; any exception raised while showing it is dropped.
        try {
            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // nic nie wyswietlaj
        }
    }

}
