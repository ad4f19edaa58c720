/*
 * Runs a packing screen in steps: the operator scans an order, then a pallet type, then a pallet
 * number (typed or fetched), then assortment codes that are saved onto that pallet. Each Enter key
 * or button starts an AsyncTask whose doInBackground sends SQL text through
 * WebService.getCustomQuery and whose onPostExecute, back on the UI thread, stores the answer in
 * the fields DOKUMENT, RODZAJPAL or NUMERPAL and unlocks the next input. Later steps read those
 * fields, so a save is only sent once all three are non-empty. Print URLs taken from the order
 * answer are requested over plain HTTP by the pallet, document and print buttons, and the first
 * two also reset the form to the pallet-type or order step.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardExpandListAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Paczkowanie extends AppCompatActivity {

    /**
     * Order number from the first row of droid_pak_dokument; empty until an order is accepted and
     * again after the document button resets the form.
     */
    private String DOKUMENT = "";
    /**
     * Pallet type code from the KOD column, while the input shows the NAZWA text instead.
     */
    private String RODZAJPAL = "";
    /**
     * Set only when droid_pak_numer returns no rows for the number, which is how an accepted
     * pallet number is signalled.
     */
    private String NUMERPAL = "";
    private String WYDRUK_DOK = "";
    private String WYDRUK_PACZKA = "";
    //pallet print URL as received, still containing @REFNO
    private String WYDRUK_PACZKA_WZOR = "";

    @BindView (R.id.toolbarPaczkowanie)
    Toolbar toolbarPaczkowanie;
    @BindView (R.id.inputZlecenie)
    MaterialEditText inputZlecenie;
    @BindView (R.id.inputRodzajPalety)
    MaterialEditText inputRodzajPalety;
    @BindView (R.id.inputNumerPalety)
    MaterialEditText inputNumerPalety;
    @BindView (R.id.inputAsortyment)
    MaterialEditText inputAsortyment;
    @BindView (R.id.buttonPaczka)
    Button buttonPaczka;
    @BindView (R.id.buttonDokument)
    Button buttonDokument;
    @BindView (R.id.buttonNiezrealizowane)
    Button buttonNiezrealizowane;
    @BindView (R.id.buttonNowyNumer)
    Button buttonNowyNumer;
    @BindView (R.id.buttonWydruk)
    Button buttonWydruk;

    /**
     * Binds the views, attaches one handler per input or button, then disables every step but the
     * order input so the form must be filled in order.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_paczkowanie);
        ButterKnife.bind(this);

        //set enabled buttons
        buttonPaczka.setEnabled(false);
        buttonDokument.setEnabled(false);

        inputZlecenie.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the release of Enter counts, so one press sends one request; the key-down
                // event returns false and passes on.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                {
                    new getDocument().execute(inputZlecenie.getText().toString());
                    return true;
                }
                return false;
            }
        });

        inputRodzajPalety.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                {
                    new getRodzajPalety().execute(inputRodzajPalety.getText().toString());
                    return true;
                }
                return false;
            }
        });

        inputNumerPalety.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                {
                    new checkNumerPal().execute(inputNumerPalety.getText().toString());
                    return true;
                }
                return false;
            }
        });

        inputAsortyment.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                {
                    // The save procedure needs order, pallet type and pallet number, so without
                    // all three only a tip listing the current values is shown.
                    if ( (NUMERPAL.length() > 0) && (RODZAJPAL.length() > 0) && (DOKUMENT.length()> 0) )
                    {
                        new save().execute(inputAsortyment.getText().toString());
                    }
                    else
                    {
                        showTip("Brak informacji koniecznych do zapisu: numer dokumentu (" + DOKUMENT + "), rodzaj palety (" + RODZAJPAL + "), numer palety (" + NUMERPAL + ").");
                    }
                    return true;
                }
                return false;
            }
        });

        buttonNiezrealizowane.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The unrealised-positions list is queried per order, so it needs an accepted
                // order first.
                if (DOKUMENT.length() > 0)
                {
                    new buildList().execute();
                }
                else
                {
                    showTip("Wybierz dokument aby sprawdzic stan realizacji.");
                }
            }
        });

        buttonNowyNumer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new getNumerPalety().execute();
            }
        });

        buttonWydruk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Non-empty once an order answer supplied a pallet URL; before a pallet number is
                // accepted it still carries @REFNO.
                if (WYDRUK_PACZKA.length() > 0)
                {
                    new wydrukWywolanie().execute(WYDRUK_PACZKA);
                }
                else
                {
                    showTip("Wybierz dokument przed wydrukiem.");
                }

            }
        });

        buttonPaczka.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // Prints the current pallet, then forgets pallet type and number so the next
                // pallet starts at the type step while the order stays selected.
                new wydrukWywolanie().execute(WYDRUK_PACZKA);

                NUMERPAL = "";
                RODZAJPAL = "";
                inputRodzajPalety.setText("");
                inputNumerPalety.setText("");
                inputAsortyment.setText("");
                inputNumerPalety.setEnabled(false);
                inputAsortyment.setEnabled(false);
                inputRodzajPalety.setEnabled(true);
                inputRodzajPalety.requestFocusFromTouch();
            }
        });

        buttonDokument.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // Subtitle shows "?/?" until the next order answer supplies fresh counts.
                setToolbar("?","?");

                // Prints the whole document, then clears all three keys and sends the operator
                // back to the order input.
                new wydrukWywolanie().execute(WYDRUK_DOK);

                NUMERPAL = "";
                RODZAJPAL = "";
                DOKUMENT = "";
                inputZlecenie.setText("");
                inputRodzajPalety.setText("");
                inputNumerPalety.setText("");
                inputAsortyment.setText("");

                inputZlecenie.setEnabled(true);
                inputZlecenie.requestFocusFromTouch();
                buttonNowyNumer.setEnabled(false);
                inputNumerPalety.setEnabled(false);
                inputRodzajPalety.setEnabled(false);
            }
        });

        // Start state: the order input is the only step left enabled.
        buttonNowyNumer.setEnabled(false);
        inputNumerPalety.setEnabled(false);
        inputRodzajPalety.setEnabled(false);
        inputAsortyment.setEnabled(false);

    }

    /**
     * Shows a long toast; any exception is swallowed so a failing toast never breaks a callback.
     */
    private void showTip (String text)
    {
        try
        {
            Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
            //ignore
        }
    }

    private void setToolbar (String g, String n)
    {
        try
        {
            // Progress as done over total, e.g. g "3" and n "10" give "Zrealizowano: 3/10".
            String a = "Zrealizowano: " + g + "/" + n;
            toolbarPaczkowanie.setSubtitle(a);
        }
        catch (Exception e)
        {
            //ignore
        }

    }

    //doubles single quotes so the value stays inside its SQL string literal
    private static String sqlText (String value)
    {
        // For example O'Brien becomes O''Brien; a null value becomes the text "null" through
        // String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Looks up the scanned order and, on a row, stores the order number, both print URLs and the
     * progress counts.
     */
    private class getDocument extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected JSONArray doInBackground (String... params)
        {
            return WebService.getCustomQuery(
                    "EXECUTE [dbo].[droid_pak_dokument] '@USERNAME',"
                            + "'" + sqlText(params[0]) + "'");
        }

        @Override
        protected void onPostExecute (JSONArray response)
        {
            if (response != null)
            {
                if (response.length() > 0)
                {
                    try
                    {
                        JSONObject jsonObject = response.getJSONObject(0);

                        DOKUMENT = jsonObject.optString("DOKUMENT");
                        // The order number is known here, so the document URL is finished now,
                        // while the pallet URL must wait for a pallet number.
                        WYDRUK_DOK = jsonObject.optString("WYDRUKDOK").replace("@REFNO",DOKUMENT) ;
                        WYDRUK_PACZKA = jsonObject.optString("WYDRUKPACZKA");
                        WYDRUK_PACZKA_WZOR = WYDRUK_PACZKA;
                        setToolbar(jsonObject.optString("ZREALIZOWANO"),jsonObject.optString("WSZYSTKIE"));

                        // A returned order number of "0" means the order is already complete: the
                        // document print is sent and the screen closes; finish() only schedules
                        // closing, so the lines below still run.
                        if (DOKUMENT.equals("0"))
                        {
                            //wydruk dokumentu
                            new wydrukWywolanie().execute(WYDRUK_DOK);

                            showTip("Dokument jest zrealizowany, wysylam wydruk.");
                            finish();
                        }

                        //maska:rodzaj
                        inputZlecenie.setEnabled(false);
                        inputRodzajPalety.setEnabled(true);

                        inputRodzajPalety.requestFocusFromTouch();
                    }
                    catch (Exception e)
                    {
                        showTip("Błąd podstawienia zlecenia: " + e.getLocalizedMessage());
                    }
                }
                else
                {
                    // Selecting the text lets the next scan overwrite the rejected code.
                    inputZlecenie.selectAll();

                    showTip("Brak dokumentu o tym kodzie do realziacji.");
                }
            }
            else
            {
                inputZlecenie.selectAll();

                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /**
     * Resolves a scanned pallet type code to its code and display name, then moves focus to the
     * pallet number step.
     */
    private class getRodzajPalety extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected JSONArray doInBackground (String... params)
        {
            return WebService.getCustomQuery(
                    "SELECT KOD, NAZWA FROM [dbo].[droid_pak_rodzaj] ('@USERNAME',"
                            + "'" + sqlText(params[0]) + "')");
        }

        @Override
        protected void onPostExecute (JSONArray response)
        {
            if (response != null)
            {
                if (response.length() > 0)
                {
                    try
                    {
                        JSONObject jsonObject = response.getJSONObject(0);

                        RODZAJPAL = jsonObject.optString("KOD");
                        inputRodzajPalety.setText(jsonObject.optString("NAZWA"));

                        //numer palety:
                        inputNumerPalety.setEnabled(true);
                        buttonNowyNumer.setEnabled(true);
                        inputNumerPalety.requestFocusFromTouch();
                    }
                    catch (Exception e)
                    {
                        showTip("Błąd podstawienia rodzaju palety: " + e.getLocalizedMessage());
                    }
                }
                else
                {
                    inputRodzajPalety.selectAll();

                    showTip("Brak rodzaju palety o takim kodzie.");
                }
            }
            else
            {
                inputRodzajPalety.selectAll();

                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /**
     * Fetches a new pallet number from WebService.getNumerDokumentu and pushes it through the same
     * check as a typed number.
     */
    private class getNumerPalety extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground (String... params)
        {
            return WebService.getNumerDokumentu("PAL","PAL", "7119#XXXXXXXX");
        }

        @Override
        protected void onPostExecute (String NRPAL)
        {
            inputNumerPalety.setText(NRPAL);
            new checkNumerPal().execute(inputNumerPalety.getText().toString());
        }
    }

    /**
     * Checks a pallet number against the current order and pallet type: any row is a rejection
     * message, no row means the number is accepted.
     */
    private class checkNumerPal extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected void onPreExecute()
        {
            // Disabled while the check runs so another Enter cannot start a second check;
            // onPostExecute turns it back on.
            inputNumerPalety.setEnabled(false);
        }

        @Override
        protected JSONArray doInBackground (String... params)
        {
            // DOKUMENT and RODZAJPAL are read from the fields at the moment this runs in the
            // background.
            return WebService.getCustomQuery(
                    "SELECT KOMUNIKAT FROM [dbo].[droid_pak_numer] ('@USERNAME',"
                            //ZLECENIE
                            + "'" + sqlText(DOKUMENT) + "',"
                            //RODZAJPALETY
                            + "'" + sqlText(RODZAJPAL) + "',"
                            //NUMERPALETY
                            + "'" + sqlText(params[0]) + "')");
        }

        @Override
        protected void onPostExecute (JSONArray response)
        {
            inputNumerPalety.setEnabled(true);

            if (response != null)
            {
                if (response.length() > 0)
                {
                    try
                    {
                        JSONObject jsonObject = response.getJSONObject(0);

                        // Rejected: the number is selected for retyping and the server's message
                        // is shown.
                        inputNumerPalety.selectAll();

                        showTip(jsonObject.optString("KOMUNIKAT"));
                    }
                    catch (Exception e)
                    {
                        showTip("Błąd weryfikacji numeru palety: " + e.getLocalizedMessage());
                    }
                }
                else
                {
                    // Accepted: the number becomes the pallet key and the form advances to
                    // assortment scanning.
                    NUMERPAL = inputNumerPalety.getText().toString();
                    // Replacing in the template rather than in WYDRUK_PACZKA lets each new pallet
                    // get its own number, e.g. a template ending in @REFNO with number 123 ends in
                    // 123.
                    WYDRUK_PACZKA = WYDRUK_PACZKA_WZOR.replace("@REFNO",NUMERPAL);

                    inputRodzajPalety.setEnabled(false);
                    inputNumerPalety.setEnabled(false);
                    buttonNowyNumer.setEnabled(false);
                    inputAsortyment.setEnabled(true);
                    inputAsortyment.requestFocusFromTouch();
                }
            }
            else
            {
                inputNumerPalety.selectAll();

                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /**
     * Saves one scanned assortment onto the current order, pallet type and pallet number, then
     * reads STATUS and KOMUNIKAT from the first row.
     */
    private class save extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected JSONArray doInBackground (String... params)
        {
            return WebService.getCustomQuery("EXECUTE [dbo].[droid_pak_zapisz] "
                    //operator
                    + "'@USERNAME',"
                    //zlecenie
                    + "'" + sqlText(DOKUMENT) + "',"
                    //rodzaj palety
                    + "'" + sqlText(RODZAJPAL) + "',"
                    //numer palety
                    + "'" + sqlText(NUMERPAL) + "',"
                    //asortyment
                    + "'" + sqlText(params[0]) + "'");
        }

        @Override
        protected void onPostExecute (JSONArray response)
        {
            if (response != null)
            {
                if (response.length() > 0)
                {
                    try
                    {
                        JSONObject jsonObject = response.getJSONObject(0);

                        String t_status = jsonObject.optString("STATUS");
                        String t_komunikat = jsonObject.optString("KOMUNIKAT");

                        // Only the exact text "OK" counts as success; any other status is shown as
                        // an error on the assortment field.
                        if (t_status.equals("OK"))
                        {
                            showTip(t_komunikat);

                            // Cleared and refocused so the next item can be scanned onto the same
                            // pallet.
                            inputAsortyment.setText("");
                            inputAsortyment.requestFocusFromTouch();

                            String g = jsonObject.optString("ZREALIZOWANO");
                            String n = jsonObject.optString("WSZYSTKIE");

                            setToolbar(g,n);

                            //buttony od paczki i dokumentu
                            buttonPaczka.setEnabled(true);
                            buttonDokument.setEnabled(true);

                        }
                        else
                        {
                            inputAsortyment.setText("");
                            // setError marks the field with the message so it stays visible next
                            // to the input.
                            inputAsortyment.setError(t_komunikat);
                            inputAsortyment.requestFocusFromTouch();

                            showTip(t_komunikat);
                        }
                    }
                    catch (Exception e)
                    {
                        showTip("Błąd podstawienia informacji o zapisie: " + e.getLocalizedMessage());
                    }
                }
                else
                {
                    inputAsortyment.selectAll();

                    showTip("Brak informacji zwrotnej po zapisie.");
                }
            }
            else
            {
                inputAsortyment.selectAll();

                showTip("Brak oczekiwanej odpowiedzi od serwera, SPRAWDŹ FORMULARZ i spróbuj ponownie.");
            }
        }
    }

    /**
     * Loads unrealised groups and positions for the current order in the background and shows them
     * in an expandable list dialog.
     */
    private class buildList extends AsyncTask<String, Void, String>
    {
        /**
         * Set in doInBackground and read in onPostExecute to pick between the list, a "missing"
         * toast and a connection-error toast.
         */
        boolean somethingToShow = false;
        boolean connectionCorrect = false;
        JSONArray responseGroupArray;
        JSONArray responsePositionsArray;
        ArrayList<SsListParent> responseElements;
        StandardExpandListAdapter responseAdapter;

        @Override
        protected String doInBackground (String... params)
        {
            try
            {
                //get group data and positions data
                responseGroupArray = WebService.getCustomQuery("SELECT * FROM [dbo].[droid_pak_niezreal] ("
                        //operator
                        + "'@USERNAME',"
                        //zlecenie
                        + "'" + sqlText(DOKUMENT) + "')");

                responsePositionsArray = WebService.getCustomQuery("SELECT * FROM [dbo].[droid_pak_niezreal_poz] ("
                        //operator
                        + "'@USERNAME',"
                        //zlecenie
                        + "'" + sqlText(DOKUMENT) + "')");

                // Both queries must answer for the connection to count, and both must return rows
                // for a list to be shown.
                if (responseGroupArray != null && responsePositionsArray != null)
                {
                    connectionCorrect = true;
                    if (responseGroupArray.length() > 0 && responsePositionsArray.length() > 0)
                        somethingToShow = true;
                }
            }
            catch (Exception ex)
            {
                Diagnostics.error("SIMPLE_LIST", ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute (String response)
        {
            if (connectionCorrect)
            {
                if (somethingToShow)
                {
                    try
                    {
                        // Built on the activity context, since a dialog needs a window token that
                        // the base context lacks.
                        Dialog customDialog = new Dialog(Paczkowanie.this);
                        customDialog.setContentView(R.layout.dialog_cat_list);
                        customDialog.setTitle("");

                        //expandable list of positions
                        ExpandableListView positionsView = (ExpandableListView)customDialog.findViewById(R.id.pozycjeNIezrealizowane);
                        positionsView.setVisibility(View.VISIBLE);
                        responseElements = SetStandardGroups();
                        //bind data
                        responseAdapter = new StandardExpandListAdapter(Paczkowanie.this.getBaseContext(),responseElements);
                        //set data
                        positionsView.setAdapter(responseAdapter);
                        //expand all groups
                        for (int i = 0; i < responseElements.size(); i++)
                        {
                            positionsView.expandGroup(i);
                        }
                        customDialog.show();
                    }
                    catch (Exception ex)
                    {
                        Diagnostics.error("SIMPLE_LIST", ex.getMessage());
                    }
                }
                else
                    Toast.makeText(Paczkowanie.this.getBaseContext(), getResources().getString(R.string.missing_title), Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(Paczkowanie.this.getBaseContext(), getResources().getString(R.string.login_connection_error), Toast.LENGTH_SHORT).show();
        }

        /**
         * Builds one parent per group row and puts under it each position whose HEADER contains
         * the group's HEADER as a substring; a position with HEADER "A12" thus appears under both
         * groups "A1" and "A12".
         */
        ArrayList<SsListParent> SetStandardGroups()
        {
            ArrayList<SsListParent> groupsList = new ArrayList<>();
            ArrayList<SsListChild> positionsList = new ArrayList<>();

            try
            {
                int groups = responseGroupArray.length();
                int positions = responsePositionsArray.length();

                //group loop
                for (int position = 0; position < groups; position++)
                {
                    JSONObject group = responseGroupArray.getJSONObject(position);

                    SsListParent listGroup = new SsListParent();
                    listGroup.setHeader(group.optString("HEADER"));

                    //positions loop
                    for (int subposition = 0; subposition < positions; subposition++)
                    {
                        JSONObject pos = responsePositionsArray.getJSONObject(subposition);

                        if (pos.optString("HEADER").contains(group.optString("HEADER")))
                            positionsList.add(new SsListChild(
                                    pos.optString("LEFT1"),
                                    pos.optString("LEFT2"),
                                    pos.optString("LEFT3"),
                                    pos.optString("RIGHT1"),
                                    pos.optString("RIGHT2"),
                                    pos.optString("RIGHT3")
                            ));

                    }

                    listGroup.setItems(positionsList);
                    groupsList.add(listGroup);
                    // A fresh list per group keeps each parent's children separate from the next
                    // group's.
                    positionsList = new ArrayList<>();

                }
            }
            catch (Exception ex)
            {
                Diagnostics.error("SIMPLE_LIST", ex.getMessage());
            }

            return groupsList;
        }
    }

    /**
     * Sends a GET request to a print URL and ignores the answer.
     */
    private class wydrukWywolanie extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground (String... uri)
        {
            try
            {
                URL url = new URL(uri[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try
                {
                    // Opening the input stream is what sends the request and waits for the
                    // response; the body is never read.
                    new BufferedInputStream(conn.getInputStream());
                }
                finally
                {
                    // Disconnect runs even when reading fails, so the connection is released each
                    // time.
                    conn.disconnect();
                }
            }
            catch (Exception ex)
            {
            }

            return "Requewst sended";
        }
    }
}
