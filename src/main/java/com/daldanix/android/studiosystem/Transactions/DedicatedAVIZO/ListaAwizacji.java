/*
 * Lists the advice entries of one calendar for a single day. The calendar code comes from the
 * starting intent, and a horizontal date strip chooses the day. Every pick, plus today's date at
 * start, runs PobierzAwizacje. That task fetches rows through WebService.ssPobierzAwizacje, maps
 * them to Awizacja objects and replaces the RecyclerView adapter. The add action opens
 * NowaAwizacja and forwards the MENU_ITEM extra this screen received.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanix.android.studiosystem.Helpers.Adapters.StandardAwizacjeAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.Awizacja;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;
import com.wang.avi.AVLoadingIndicatorView;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lista awizacji kalendarza (kod w extra "KALENDARZ", nazwa w "KALENDARZ_NAZWA") na dzień wybrany w pasku dat.
 */
public class ListaAwizacji extends AppCompatActivity {

    RecyclerView listaAwizo;
    Toolbar toolbarAwizacje;
    TextView missingInfo;
    AVLoadingIndicatorView avi;

    /**
     * Formats the day key sent to the server as yyyy.MM.dd. The fixed locale keeps this format
     * independent of the device locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));
    String kodKalendarza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awizacje_lista);
        listaAwizo = findViewById(R.id.listaAwizacji);
        toolbarAwizacje = findViewById(R.id.toolbarAwizacje);
        missingInfo = findViewById(R.id.missingInfo);
        avi = findViewById(R.id.ai);

        setSupportActionBar(toolbarAwizacje);
        listaAwizo.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        // Null when the starter omits the extra; it is passed to the server unchanged.
        kodKalendarza = getIntent().getStringExtra("KALENDARZ");
        toolbarAwizacje.setTitle(getIntent().getStringExtra("KALENDARZ_NAZWA"));

        // Kalendarz obejmuje miesiąc wstecz i miesiąc naprzód, jak w ListaAwizacjiCombo.
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.MONTH, 1);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.MONTH, -1);

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .startDate(startCalendar.getTime())
                .endDate(endCalendar.getTime())
                .build();
        // Each selected day starts a new fetch. execute() queues AsyncTasks on the serial
        // executor, so results arrive in selection order and the last pick's list is the one left
        // on screen.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Date date, int position) {
                new PobierzAwizacje().execute(dateFormat.format(date));
            }
        });

        // Initial load for today's date, before any day is picked in the strip.
        new PobierzAwizacje().execute(dateFormat.format(new Date()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_awizo) {
            // Passes MENU_ITEM through so NowaAwizacja can take its title from it.
            startActivity(new Intent(this, NowaAwizacja.class).putExtra("MENU_ITEM", getIntent().getSerializableExtra("MENU_ITEM")));
        }
        // Falls through to the superclass for every item, including the add action, and returns
        // whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    private class PobierzAwizacje extends AsyncTask<String, Void, ArrayList<Awizacja>> {

        @Override
        protected void onPreExecute() {
            // Hides the empty-list notice before loading, so it does not stay visible from the
            // previous day.
            missingInfo.setVisibility(View.GONE);
            avi.smoothToShow();
        }

        @Override
        protected ArrayList<Awizacja> doInBackground(String... params) {
            ArrayList<Awizacja> listaAwizacji = new ArrayList<>();
            // A null reply leaves the list empty, which onPostExecute then shows as the empty
            // notice.
            JSONArray json = WebService.ssPobierzAwizacje(params[0], kodKalendarza);

            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    try {
                        JSONObject jsonObject = json.getJSONObject(i);
                        Awizacja awizacja = new Awizacja();
                        awizacja.setData(jsonObject.optString("DATA"));
                        // Times are cut to their first five characters, so 08:30:00 becomes 08:30.
                        // A value shorter than five characters throws, and so does a missing key,
                        // which optString returns as an empty string. The catch below then drops
                        // that whole row.
                        awizacja.setGodzinaPrzyjazdu(jsonObject.optString("GODZ_IN").substring(0, 5));
                        awizacja.setGodzinaOdjazdu(jsonObject.optString("GODZ_OUT").substring(0, 5));
                        awizacja.setTytul(jsonObject.optString("TYTUL"));
                        awizacja.setWolnyCzas(jsonObject.optString("WOLNYCZAS"));
                        awizacja.setStatus(jsonObject.optString("ACH"));
                        awizacja.setOpis(jsonObject.optString("OPIS"));
                        awizacja.setID(jsonObject.optString("REFNO"));
                        listaAwizacji.add(awizacja);
                    } catch (Exception ignored) {
                    }
                }
            }
            return listaAwizacji;
        }

        @Override
        protected void onPostExecute(ArrayList<Awizacja> awizacje) {
            avi.hide();
            // A new adapter is set on each load rather than updating the old one, so the list
            // shows only the last fetched day.
            listaAwizo.setAdapter(new StandardAwizacjeAdapter(awizacje, listaAwizo, getBaseContext()));
            if (awizacje.isEmpty()) {
                missingInfo.setVisibility(View.VISIBLE);
            }
        }
    }
}
