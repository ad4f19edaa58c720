/*
 * Shows a start and finish screen for the current user. On creation it fetches the user's
 * CZASSTART from the web service and displays it as hours and minutes. The finish button posts an
 * end record for the same username. Both calls run in AsyncTasks, and the views are only changed
 * in onPostExecute on the UI thread. A successful finish leaves the screen with the animation
 * paused, the clock disabled and the button disabled and relabelled.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class pieprzykRCP extends AppCompatActivity {

    @BindView(R.id.uiTextStart)
    TextView uiTextStart;
    @BindView(R.id.animation_rcp)
    LottieAnimationView animationRcp;
    @BindView(R.id.buttonFinish)
    Button buttonFinish;
    @BindView(R.id.textClock)
    TextClock textClock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_rcp);
        ButterKnife.bind(this);
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is read at click time and passed as the task's only parameter.
                new zapiszZakonczenie().execute(StudioUserData.getuUsername());
            }
        });

        // The start time is requested once each time the activity is created.
        new pobierzRozpoczecie().execute(StudioUserData.getuUsername());
    }

    private class pobierzRozpoczecie extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.pobierzPierwszyRcp(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        try {
                            JSONObject jasn = result.getJSONObject(0);
                            // Keeps the first five characters, so "07:45:12" shows as "07:45". A
                            // missing key gives an empty string, and the resulting substring
                            // exception is caught below and shows the missing-description toast.
                            uiTextStart.setText(jasn.optString("CZASSTART").substring(0, 5));
                        } catch (Exception ex) {
                            Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else uiTextStart.setText("Nieustalono");
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private class zapiszZakonczenie extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            return WebService.zapiszZakonczenie(params[0]);
        }

        @Override
        protected void onPreExecute() {
            // Disabling the button while the request runs stops repeated taps from sending more
            // end records.
            buttonFinish.setEnabled(false);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                if (result != null) {
                    // Any non-empty reply counts as success; its contents are not read.
                    if (result.length() > 0) {
                        try {
                            animationRcp.pauseAnimation();
                            buttonFinish.setText("Zakończono");
                            buttonFinish.setEnabled(false);
                            textClock.setEnabled(false);
                        } catch (Exception ex) {
                            Toast.makeText(getBaseContext(), getString(R.string.missing_description), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty reply re-enables the button for another try. A null reply only
                        // shows a toast and leaves the button disabled.
                        uiTextStart.setText("Spróbuj ponownie");
                        buttonFinish.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
