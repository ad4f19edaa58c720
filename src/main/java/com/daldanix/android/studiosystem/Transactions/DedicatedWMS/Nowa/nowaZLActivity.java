/*
 * Activity that steps through a list of positions loaded with a stored-procedure query and saves
 * each one with the values the user typed. onCreate binds the views, hides the info panel and
 * calls getPositions. getPositionsAsync runs selectQuery through WebService.getCustomQuery; a
 * non-empty result is stored, the index is reset to 0 and showPosition fills the panel, while a
 * null or empty result closes the activity. The Next button calls savePosition: when all four
 * inputs are filled, savePositionAsync sends them, and its reply either reloads the list or
 * focuses the input named in the message. When any input is empty, the next position is shown
 * instead.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nowaZLActivity extends AppCompatActivity
{

    private static final String selectQuery = "EXECUTE [dbo].[sp__nowa_pobierz_zla_pozycje] '@USERNAME'";
    private static final String saveQuery = "EXECUTE [dbo].[sp__nowa_zapisz_zla_pozycja] '@1','@2','@3','@4','@5','@6','@USERNAME'";

    private JSONArray orderPositions;
    /**
     * The entry at positionActive; savePosition reads its REFNO.
     */
    private JSONObject orderActivePosition;

    /**
     * Static, so these belong to the class rather than to one activity instance; they are set only
     * when a non-empty list is loaded.
     */
    private static int positionActive;
    private static int positionCount;

    @BindView(R.id.toolbarTitleBar) Toolbar toolbarTitleBar;
    @BindView(R.id.positionNumberActive) TextView positionNumberActive;
    @BindView(R.id.positionNumberAll) TextView positionNumberAll;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    @BindView(R.id.infoLocation) TextInputEditText infoLocation;
    @BindView(R.id.infoDestinationLocation) TextInputEditText infoDestinationLocation;
    @BindView(R.id.infoAsortment) TextInputEditText infoAsortment;
    @BindView(R.id.infoIndeks) TextInputEditText infoIndeks;
    @BindView(R.id.infoQuantity) TextInputEditText infoQuantity;

    @BindView(R.id.editSourceLocation) TextInputEditText editSourceLocation;
    @BindView(R.id.editEanCode) TextInputEditText editEanCode;
    @BindView(R.id.editQuantity) TextInputEditText editQuantity;
    @BindView(R.id.editDestinationLocation) TextInputEditText editDestinationLocation;

    @BindView(R.id.buttonNext) Button buttonNext;
    @BindView(R.id.positionInfoLayout) LinearLayout positionInfoLayout;
    @BindView(R.id.mainLayout) RelativeLayout mainLayout;

    private class getPositionsAsync extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected JSONArray doInBackground(String... strings)
        {
            String sQuery = selectQuery;

            return(WebService.getCustomQuery(sQuery));
        }

        @Override
        protected void onPostExecute(JSONArray orderPositions)
        {
            // A null result and an empty array are handled alike: a message is shown and the
            // activity closes.
            if(orderPositions != null && orderPositions.length() > 0)
            {
                nowaZLActivity.this.orderPositions = orderPositions;
                positionInfoLayout.setVisibility(View.VISIBLE);
                positionCount = orderPositions.length();
                // Every reload, including the one after a successful save, starts again at the
                // first position.
                positionActive = 0;

                showPosition();
            }
            else
            {
                Toast.makeText(getBaseContext(), "Brak zadań do realizacji.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private class savePositionAsync extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected JSONArray doInBackground(String... sArgs)
        {
            // single quotes are doubled so the values stay inside their SQL string literals
            String sQuery = saveQuery
                .replace("@1", sArgs[0].replace("'", "''"))
                .replace("@2", sArgs[1].replace("'", "''"))
                .replace("@3", sArgs[2].replace("'", "''"))
                .replace("@4", sArgs[3].replace("'", "''"))
                .replace("@5", sArgs[4].replace("'", "''"))
                .replace("@6", sArgs[5].replace("'", "''"));

            return(WebService.getCustomQuery(sQuery));
        }

        @Override
        protected void onPostExecute(JSONArray positionSave)
        {
            try
            {
                // A null reply throws NullPointerException, and a reply without row 0 throws
                // JSONException; both are caught below and trigger a reload.
                final JSONObject JO_DATA = positionSave.getJSONObject(0);

                // Success needs a REFNODOKUMENTU of at least two characters; an empty or
                // one-character value is treated as a failure, and KOMUNIKAT is shown.
                if(JO_DATA.optString("REFNODOKUMENTU").length() > 1)
                {
                    Snackbar snackbar = Snackbar.make(mainLayout, "Pozycja zapisana", Snackbar.LENGTH_SHORT);
                    snackbar.getView().setBackgroundColor(Color.GREEN);
                    snackbar.show();

                    // Reloading the list after a save resets the view to the first position.
                    getPositions();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make(mainLayout, JO_DATA.optString("KOMUNIKAT"), Snackbar.LENGTH_SHORT);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();

                    // Only these three message codes move focus to an input, selecting its text
                    // for retyping; any other message is only shown.
                    switch (JO_DATA.optString("KOMUNIKAT"))
                    {
                        case "LOKALIZACA_Z":
                            editSourceLocation.requestFocus();
                            editSourceLocation.selectAll();
                            break;

                        case "EANASN":
                            editEanCode.requestFocus();
                            editEanCode.selectAll();
                            break;

                        case "ILOSC":
                            editQuantity.requestFocus();
                            editQuantity.selectAll();
                            break;
                    }
                }
            }
            catch (JSONException | NullPointerException ex)
            {
                Snackbar snackbar = Snackbar.make(mainLayout, "Błąd zapisu pozycjij, odświeżam listę", Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(Color.RED);
                snackbar.show();

                getPositions();
            }
        }
    }

    private void getPositions()
    {
        new getPositionsAsync().execute();
    }

    private void showPosition()
    {
        try
        {
            positionNumberAll.setText(String.valueOf(positionCount));
            positionNumberActive.setText(String.valueOf(positionActive + 1));
            // Integer percentage of the position shown: the 2nd of 3 gives (1 + 1) * 100 / 3 = 66,
            // and the last always gives 100.
            progressBar.setProgress((positionActive + 1) * 100 / positionCount);

            orderActivePosition = (JSONObject) orderPositions.getJSONObject(positionActive);

            infoAsortment.setText(orderActivePosition.optString("NAZWAAS"));
            infoLocation.setText(orderActivePosition.optString("LOKALIZACJA"));
            infoIndeks.setText(orderActivePosition.optString("INDEKS"));
            infoQuantity.setText(orderActivePosition.optString("ILOSC"));
            infoDestinationLocation.setText(orderActivePosition.optString("LOKALIZACJA2"));

            // Inputs are cleared for every newly shown position, and focus starts at the source
            // location field.
            editSourceLocation.setText("");
            editEanCode.setText("");
            editQuantity.setText("");
            editDestinationLocation.setText("");

            editSourceLocation.requestFocus();
        }
        catch (JSONException ex)
        {
            Snackbar.make(mainLayout, "Błędna definicja zadania! Nie można wyświetlić.", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void savePosition()
    {
        try
        {
            final String ZRODLO = editSourceLocation.getText().toString();
            final String EAN = editEanCode.getText().toString();
            final String ILOSC = editQuantity.getText().toString();
            final String CEL = editDestinationLocation.getText().toString();
            final String REFNO = orderActivePosition.optString("REFNO");

            // All four fields must be non-empty before anything is sent; the content is not
            // checked here.
            if (ZRODLO.length() > 0 && EAN.length() > 0 && ILOSC.length() > 0 && CEL.length() > 0)
            {
                new savePositionAsync().execute("WMS_ZLA", REFNO, ZRODLO, EAN, CEL, ILOSC);
            }
            else
            {
                // Any empty field skips to the next position and wraps at the end: with 3
                // positions, index 2 goes to (2 + 1) % 3 = 0.
                positionActive = (positionActive + 1) % positionCount;
                showPosition();
            }
        }
        catch (Exception ex)
        {
            Snackbar.make(mainLayout, "Spróbuj ponownie.", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nowa_zl);
        ButterKnife.bind(this);

        // Hidden until getPositionsAsync loads a non-empty list and makes it visible.
        positionInfoLayout.setVisibility(View.INVISIBLE);
        getPositions();

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                savePosition();
            }
        });
    }
}
