/*
 * Shows five report gauges that compare the user's figure with the team's, then lets the user
 * confirm having seen them. onCreateView hides the five cards and starts one AsyncTask per report.
 * Each task fetches JSON rows from WebService on a background thread and turns the row values into
 * two percentages and two colour resources. In onPostExecute it draws them through updateChart,
 * fills its labels and reveals its card. The tasks share the fragment's root view, the bound
 * widgets and the readyReports counter, which hides the "generating" notice once it reaches
 * overalReports; the confirm button runs a further task that reports the confirmation to the
 * server.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.daldanix.android.studiosystem.Core.DrawerActivity;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by a DrawerActivity, because onStart casts the host activity to that type to set
 * the title; any other host throws ClassCastException.
 */
public class abcStatsOverviewFragment extends Fragment {


    /**
     * Bound by ButterKnife in onCreateView and released in onDestroyView; the report tasks look
     * their gauges up through view.findViewById instead, and the fifth gauge has no field here at
     * all.
     */
    @BindView(R.id.statGaugeOne)
    DecoView statGaugeOne;
    @BindView(R.id.statGaugeTwo)
    DecoView statGaugeTwo;
    @BindView(R.id.statGaugeThree)
    DecoView statGaugeThree;
    @BindView(R.id.statGaugeFour)
    DecoView statGaugeFour;
    /**
     * Each card has a pair of labels, one for the user's figure prefixed "Ja: " and one for the
     * team's prefixed "Zespół: ", filled by the matching report task in onPostExecute.
     */
    @BindView(R.id.kpiStatsZlecJa)
    TextView kpiStatsZlecJa;
    @BindView(R.id.kpiStatsZlecTeam)
    TextView kpiStatsZlecTeam;
    @BindView(R.id.kpiStatsKliJa)
    TextView kpiStatsKliJa;
    @BindView(R.id.kpiStatsKliTeam)
    TextView kpiStatsKliTeam;
    @BindView(R.id.kpiStatsKpiJa)
    TextView kpiStatsKpiJa;
    @BindView(R.id.kpiStatsKpiTeam)
    TextView kpiStatsKpiTeam;
    @BindView(R.id.kpiStatsZalJa)
    TextView kpiStatsZalJa;
    @BindView(R.id.kpiStatsZalTeam)
    TextView kpiStatsZalTeam;
    /**
     * Kept INVISIBLE until the reports are ready, then used to start UpdateConfirm.
     */
    @BindView(R.id.buttonConfirmCharts)
    Button buttonConfirmCharts;
    /**
     * The five cards start hidden, and each one is shown only by its own task after its gauge and
     * labels are filled without an exception.
     */
    @BindView(R.id.cardStatsZal)
    CardView cardStatsZal;
    @BindView(R.id.cardStatsKpi)
    CardView cardStatsKpi;
    @BindView(R.id.cardStatsKlienci)
    CardView cardStatsKlienci;
    @BindView(R.id.cardStatsZlecD)
    CardView cardStatsZlecD;
    @BindView(R.id.cardStatsRcp)
    CardView cardStatsRcp;
    @BindView(R.id.kpiStatsRcpJa)
    TextView kpiStatsRcpJa;
    @BindView(R.id.kpiStatsRcpTeam)
    TextView kpiStatsRcpTeam;
    /**
     * Stays visible while reports are loading and is hidden by whichever task's completion brings
     * readyReports up to overalReports.
     */
    @BindView(R.id.infoTrwaGenerowanie)
    TextView infoTrwaGenerowanie;

    /**
     * Holds the ButterKnife binding so onDestroyView can release the bound views.
     */
    Unbinder unbinder;
    /**
     * Counts the report tasks whose onPostExecute has run for the current view; it is only touched
     * on the main thread (onCreateView and onPostExecute), so the five tasks never update it
     * concurrently.
     */
    int readyReports = 0;
    /**
     * Must equal the number of report tasks started in onCreateView, or the "generating" notice and
     * confirm button never change.
     */
    int overalReports = 5;
    /**
     * Root of the inflated layout, kept so the tasks can look up gauges by id after onCreateView
     * has returned.
     */
    View view;
    @BindView(R.id.textView1196)
    TextView textView1196;


    /**
     * Takes no arguments, so the fragment carries no state in; everything it shows comes from the
     * web service calls.
     */
    public static abcStatsOverviewFragment newInstance() {
        abcStatsOverviewFragment fragment = new abcStatsOverviewFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // The title is set on every start rather than once, so the action bar shows it again
        // whenever the fragment becomes started.
        super.onStart();
        ((DrawerActivity) getActivity()).setActionBarTitle("Zegar spedytora");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_abc_stats_overview, container, false);
        // Binding must come before any bound field is used below; the hidden cards and the button
        // are all bound fields.
        unbinder = ButterKnife.bind(this, view);

        // Hiding the cards first means a report that fails to load leaves no empty card behind.
        cardStatsKlienci.setVisibility(View.GONE);
        cardStatsZlecD.setVisibility(View.GONE);
        cardStatsKpi.setVisibility(View.GONE);
        cardStatsZal.setVisibility(View.GONE);
        cardStatsRcp.setVisibility(View.GONE);

        // Each tap starts a new UpdateConfirm; that task disables the button while it runs, so a
        // second request cannot overlap the first.
        buttonConfirmCharts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateConfirm().execute();
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the layout, so the screen does
        // not shift when it appears.
        buttonConfirmCharts.setVisibility(View.INVISIBLE);

        // The five report loads start with each new view, so a view rebuilt from the back stack
        // is filled again.
        readyReports = 0;
        // With AsyncTask's default serial executor these run one at a time, in the order started.
        new GetReporZleceniaDzienne().execute();
        new GetReporKlienciZlecenia().execute();
        new GetReporKpi().execute();
        new GetReporZal().execute();
        new GetReporRcp().execute();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the bind in onCreateView and this unbind must stay paired.
        unbinder.unbind();
    }


    /**
     * Builds a two-ring gauge on a DecoView: an outer ring for the team's value and an inset inner
     * ring for the user's. It adds two hidden background tracks that are full at 100, then two
     * data series starting at 0. Show events bring the gauge up, and value events move each data
     * series to its percentage and recolour it. Each call adds four more series, so calling it
     * twice on one DecoView stacks a second set.
     */
    private void updateChart(DecoView decoView, int startAngle, int myData, int myColor, int teamData, int teamColor){
        // Every caller passes 180, with 0 as the second argument.
        decoView.configureAngles(startAngle, 0);

        // Outer track: width 32 with no inset, and an initial value of 100 on the 0–100 range so
        // it draws the full background arc once shown.
        decoView.addSeries(new SeriesItem.Builder(getResources().getColor(R.color.gauge_back))
                .setRange(0f, 100f, 100f)
                .setInitialVisibility(false)
                .setLineWidth(32f)
                .build());

        // Inner track: inset by 50,50 and 42 wide, matching the geometry of the user's series so
        // that arc lies exactly on it.
        decoView.addSeries(new SeriesItem.Builder(getResources().getColor(R.color.gauge_back))
                .setRange(0f, 100f, 100)
                .setInitialVisibility(false)
                .setLineWidth(42f)
                .setInset(new PointF(50f, 50f))
                .build());

        // The user's series starts at 0 and shares the inner track's inset and width; its red is
        // replaced by the colour passed in the value event below.
        SeriesItem seriesMyData =  new SeriesItem.Builder(getResources().getColor(R.color.md_red_600))
                .setRange(0f, 100f, 0f)
                .setLineWidth(42f)
                .setInset(new PointF(50f, 50f))
                .build();
        // The team's series shares the outer track's width and has no inset, so it draws on the
        // outer ring.
        SeriesItem seriesTeamData =  new SeriesItem.Builder(getResources().getColor(R.color.md_red_600))
                .setRange(0f, 100f, 0f)
                .setLineWidth(32f)
                .build();

        // addSeries returns the index that the value events use to address this series.
        int myIndex = decoView.addSeries(seriesMyData);
        // The 800 ms show events are queued before the value events, so the hidden tracks appear
        // before the arcs move.
        decoView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDuration(800)
                .build());
        int onYourTeamIndex = decoView.addSeries(seriesTeamData);
        decoView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDuration(800)
                .build());
        // Moves each arc to its value, for example myData 37 fills 37 of the 0–100 range, and
        // applies the colour through getResources().getColor, so myColor and teamColor must be
        // colour resource ids rather than colour ints.
        decoView.addEvent(new DecoEvent.Builder(myData).setIndex(myIndex).setColor(getResources().getColor(myColor)).build());
        decoView.addEvent(new DecoEvent.Builder(teamData).setIndex(onYourTeamIndex).setColor(getResources().getColor(teamColor)).build());
    }

    /**
     * Daily-orders report for the first gauge. Its fields carry the results from doInBackground to
     * onPostExecute, which AsyncTask makes visible across the two threads; they stay null if no
     * row parses.
     */
    private class GetReporZleceniaDzienne extends AsyncTask<String, Integer, String> {
        String strIleJa, strIleZespol, strMaxJa, strMaxZespol, strKolorJa, strKolorZespol;
        Double valIleJa, valIleZespol, valMaxJa, valMaxZespol;
        Integer myProcentage;
        Integer teamProcentage;
        int myColor;
        int teamColor;
        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread; a null or empty array skips the loop and leaves every
            // field null.
            JSONArray arrayData = WebService.abc_get_raport_zlecenia();
            if (arrayData != null) {
                if (arrayData.length() > 0) {
                    // Each row overwrites the same fields, so the last row that parses decides
                    // what is shown; a row that throws part way keeps whatever it had assigned
                    // before the exception.
                    for (int i = 0; i < arrayData.length(); i++) {
                        try {
                            JSONObject objectJ = arrayData.getJSONObject(i);

                            strIleJa = objectJ.optString("ILE_ZLECEN_USER");
                            strIleZespol = objectJ.optString("ILE_ZLECEN_GRUPA");
                            strMaxJa = objectJ.optString("ILE_ZLECEN_USER_MAX");
                            strMaxZespol = objectJ.optString("ILE_ZLECEN_GRUPA_MAX");
                            strKolorJa = objectJ.optString("KOLOR_USER");
                            strKolorZespol = objectJ.optString("KOLOR_GRUPA");

                            // parseDouble throws on a missing or non-numeric value, and the empty
                            // catch below moves on to the next row.
                            valIleJa = Double.parseDouble(strIleJa);
                            valIleZespol = Double.parseDouble(strIleZespol);
                            valMaxJa = Double.parseDouble(strMaxJa);
                            valMaxZespol = Double.parseDouble(strMaxZespol);
                            // Integer percentage, truncated: 3 of 8 gives 37.5 and shows 37. A max
                            // of 0 yields NaN (0/0), which becomes 0, or Infinity, which becomes
                            // Integer.MAX_VALUE.
                            myProcentage = ((Double)(valIleJa / valMaxJa * 100)).intValue();
                            teamProcentage = ((Double)(valIleZespol / valMaxZespol * 100)).intValue();

                            // Defaults to blue; the server's colour word is matched ignoring case,
                            // so "RED" also gives red, and any word other than red, yellow or
                            // green keeps blue.
                            myColor = R.color.md_blue_600;
                            teamColor = R.color.md_blue_600;

                            if (strKolorZespol.equalsIgnoreCase("red"))
                                teamColor = R.color.md_red_600;
                            if (strKolorZespol.equalsIgnoreCase("yellow"))
                                teamColor = R.color.md_yellow_600;
                            if (strKolorZespol.equalsIgnoreCase("green"))
                                teamColor = R.color.md_green_600;

                            if (strKolorJa.equalsIgnoreCase("red"))
                                myColor = R.color.md_red_600;
                            if (strKolorJa.equalsIgnoreCase("yellow"))
                                myColor = R.color.md_yellow_600;
                            if (strKolorJa.equalsIgnoreCase("green"))
                                myColor = R.color.md_green_600;

                        } catch (Exception e) {

                        }
                    }
                }
            }
            // Returns "OK" whether or not any data arrived; onPostExecute ignores the result and
            // reads the fields instead.
            return "OK";
        }

        @Override
        protected void onPostExecute(String result) {
            // Counts the task as finished even when the fetch or parse failed, so the notice is
            // hidden once every task has completed, successful or not.
            readyReports++;
            if (readyReports == overalReports)
                infoTrwaGenerowanie.setVisibility(View.INVISIBLE);

            // If no row parsed, unboxing the null myProcentage throws a NullPointerException that
            // is caught here, so this gauge and card stay hidden.
            try {
                DecoView decoView = (DecoView) view.findViewById(R.id.statGaugeOne);
                updateChart(decoView, 180, myProcentage, myColor, teamProcentage, teamColor);
                // Shows the raw server string with its decimal point turned into a comma, for
                // example "12.5" becomes "Ja: 12,5".
                kpiStatsZlecJa.setText("Ja: " + strIleJa.replace(".", ","));
                kpiStatsZlecTeam.setText("Zespół: " + strIleZespol.replace(".", ","));
                cardStatsZlecD.setVisibility(View.VISIBLE);
            }catch (Exception e){

            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Contractors report for the second gauge: the number of contractors with an order against the
     * total number, for the user and for the group.
     */
    private class GetReporKlienciZlecenia extends AsyncTask<String, Integer, String> {
        String strIleJa, strIleZespol, strMaxJa, strMaxZespol, strKolorJa, strKolorZespol;
        Double valIleJa, valIleZespol, valMaxJa, valMaxZespol;
        Integer myProcentage;
        Integer teamProcentage;
        int myColor;
        int teamColor;

        @Override
        protected String doInBackground(String... params) {
            JSONArray arrayData = WebService.abc_get_raport_klienci();

            if (arrayData != null) {
                if (arrayData.length() > 0) {
                    for (int i = 0; i < arrayData.length(); i++) {
                        try {
                            JSONObject objectJ = arrayData.getJSONObject(i);

                            strIleJa = objectJ.optString("ILE_KONTRAHENTOW_Z_ZLECENIEM");
                            strIleZespol = objectJ.optString("ILE_KONTRAHENTOW_Z_ZLECENIEM_GRUPA");
                            strMaxJa = objectJ.optString("ILE_KONTRAHENTOW_OGOLEM");
                            strMaxZespol = objectJ.optString("ILE_KONTRAHENTOW_OGOLEM_GRUPA");
                            // The user's colour comes from the key KOLOR here, not KOLOR_USER as
                            // in the daily-orders report.
                            strKolorJa = objectJ.optString("KOLOR");
                            strKolorZespol = objectJ.optString("KOLOR_GRUPA");

                            valIleJa = Double.parseDouble(strIleJa);
                            valIleZespol = Double.parseDouble(strIleZespol);
                            valMaxJa = Double.parseDouble(strMaxJa);
                            valMaxZespol = Double.parseDouble(strMaxZespol);
                            // For example 3 contractors with orders out of 8 gives 37.
                            myProcentage = ((Double) (valIleJa / valMaxJa * 100)).intValue();
                            teamProcentage = ((Double) (valIleZespol / valMaxZespol * 100)).intValue();

                            myColor = R.color.md_blue_600;
                            teamColor = R.color.md_blue_600;

                            if (strKolorZespol.equalsIgnoreCase("red"))
                                teamColor = R.color.md_red_600;
                            if (strKolorZespol.equalsIgnoreCase("yellow"))
                                teamColor = R.color.md_yellow_600;
                            if (strKolorZespol.equalsIgnoreCase("green"))
                                teamColor = R.color.md_green_600;

                            if (strKolorJa.equalsIgnoreCase("red"))
                                myColor = R.color.md_red_600;
                            if (strKolorJa.equalsIgnoreCase("yellow"))
                                myColor = R.color.md_yellow_600;
                            if (strKolorJa.equalsIgnoreCase("green"))
                                myColor = R.color.md_green_600;

                        } catch (Exception e) {

                        }
                    }
                }
            }
            return "OK";
        }

        @Override
        protected void onPostExecute(String result) {
            readyReports++;
            if (readyReports == overalReports)
                infoTrwaGenerowanie.setVisibility(View.INVISIBLE);

            try {
                DecoView decoView = (DecoView) view.findViewById(R.id.statGaugeTwo);
                updateChart(decoView, 180, myProcentage, myColor, teamProcentage, teamColor);
                // Shows the raw server counts as a fraction, for example "Ja: 3/8".
                kpiStatsKliJa.setText("Ja: " + strIleJa + "/" + strMaxJa);
                kpiStatsKliTeam.setText("Zespół: " + strIleZespol + "/" + strMaxZespol);
                cardStatsKlienci.setVisibility(View.VISIBLE);
            }catch (Exception e){

            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * KPI report for the third gauge; the server sends counts of missing entries, which are turned
     * into completed counts before the percentage is taken.
     */
    private class GetReporKpi extends AsyncTask<String, Integer, String> {
        String strIleJa, strIleZespol, strMaxJa, strMaxZespol, strKolorJa, strKolorZespol;
        Double valIleJa, valIleZespol, valMaxJa, valMaxZespol;
        Integer myProcentage;
        Integer teamProcentage;
        int myColor;
        int teamColor;

        @Override
        protected String doInBackground(String... params) {
            JSONArray arrayData = WebService.abc_get_raport_kpi();

            if (arrayData != null) {
                if (arrayData.length() > 0) {

                    for (int i = 0; i < arrayData.length(); i++) {
                        try {
                            JSONObject objectJ = arrayData.getJSONObject(i);

                            strIleJa = objectJ.optString("ILE_BRAK_KPI_USER");
                            strIleZespol = objectJ.optString("ILE_BRAK_KPI_GRUPA");
                            strMaxJa = objectJ.optString("ILE_BRAK_KPI_USER_ALL");
                            strMaxZespol = objectJ.optString("ILE_BRAK_KPI_GRUPA_ALL");
                            strKolorJa = objectJ.optString("KOLOR");
                            strKolorZespol = objectJ.optString("KOLOR_GRUPA");

                            // completed count = total minus missing
                            valIleJa = Double.parseDouble(strMaxJa) - Double.parseDouble(strIleJa);
                            valIleZespol = Double.parseDouble(strMaxZespol) - Double.parseDouble(strIleZespol);
                            valMaxJa = Double.parseDouble(strMaxJa);
                            valMaxZespol = Double.parseDouble(strMaxZespol);
                            // For example 2 missing out of 10 gives 8 completed and 80.
                            myProcentage = ((Double) (valIleJa / valMaxJa * 100)).intValue();
                            teamProcentage = ((Double) (valIleZespol / valMaxZespol * 100)).intValue();

                            myColor = R.color.md_blue_600;
                            teamColor = R.color.md_blue_600;

                            if (strKolorZespol.equalsIgnoreCase("red"))
                                teamColor = R.color.md_red_600;
                            if (strKolorZespol.equalsIgnoreCase("yellow"))
                                teamColor = R.color.md_yellow_600;
                            if (strKolorZespol.equalsIgnoreCase("green"))
                                teamColor = R.color.md_green_600;

                            if (strKolorJa.equalsIgnoreCase("red"))
                                myColor = R.color.md_red_600;
                            if (strKolorJa.equalsIgnoreCase("yellow"))
                                myColor = R.color.md_yellow_600;
                            if (strKolorJa.equalsIgnoreCase("green"))
                                myColor = R.color.md_green_600;

                        } catch (Exception e) {

                        }
                    }
                }
            }
            return "OK";
        }

        @Override
        protected void onPostExecute(String result) {
            readyReports++;
            if (readyReports == overalReports)
                infoTrwaGenerowanie.setVisibility(View.INVISIBLE);
            try {
                DecoView decoView = (DecoView) view.findViewById(R.id.statGaugeThree);
                updateChart(decoView, 180, myProcentage, myColor, teamProcentage, teamColor);
                // intValue drops the fraction of the completed count (8.0 shows as "8"), while the
                // total is shown as the raw server string, giving "Ja: 8/10".
                kpiStatsKpiJa.setText("Ja: " + String.valueOf(valIleJa.intValue()) + "/" + strMaxJa);
                kpiStatsKpiTeam.setText("Zespół: " + String.valueOf(valIleZespol.intValue()) + "/" + strMaxZespol);
                cardStatsKpi.setVisibility(View.VISIBLE);
            }catch (Exception e)
            {

            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Drives the fourth gauge with the same keys and computation as GetReporKpi, but with data
     * fetched from a different WebService call.
     */
    private class GetReporZal extends AsyncTask<String, Integer, String> {
        String strIleJa, strIleZespol, strMaxJa, strMaxZespol, strKolorJa, strKolorZespol;
        Double valIleJa, valIleZespol, valMaxJa, valMaxZespol;
        Integer myProcentage;
        Integer teamProcentage;
        int myColor;
        int teamColor;

        @Override
        protected String doInBackground(String... params) {
            // Only this call differs from GetReporKpi's background work.
            JSONArray arrayData = WebService.abc_get_raport_zal();

            if (arrayData != null) {
                if (arrayData.length() > 0) {

                    for (int i = 0; i < arrayData.length(); i++) {
                        try {
                            JSONObject objectJ = arrayData.getJSONObject(i);

                            strIleJa = objectJ.optString("ILE_BRAK_KPI_USER");
                            strIleZespol = objectJ.optString("ILE_BRAK_KPI_GRUPA");
                            strMaxJa = objectJ.optString("ILE_BRAK_KPI_USER_ALL");
                            strMaxZespol = objectJ.optString("ILE_BRAK_KPI_GRUPA_ALL");
                            strKolorJa = objectJ.optString("KOLOR");
                            strKolorZespol = objectJ.optString("KOLOR_GRUPA");

                            // completed count = total minus missing
                            valIleJa = Double.parseDouble(strMaxJa) - Double.parseDouble(strIleJa);
                            valIleZespol = Double.parseDouble(strMaxZespol) - Double.parseDouble(strIleZespol);
                            valMaxJa = Double.parseDouble(strMaxJa);
                            valMaxZespol = Double.parseDouble(strMaxZespol);
                            myProcentage = ((Double) (valIleJa / valMaxJa * 100)).intValue();
                            teamProcentage = ((Double) (valIleZespol / valMaxZespol * 100)).intValue();

                            myColor = R.color.md_blue_600;
                            teamColor = R.color.md_blue_600;

                            if (strKolorZespol.equalsIgnoreCase("red"))
                                teamColor = R.color.md_red_600;
                            if (strKolorZespol.equalsIgnoreCase("yellow"))
                                teamColor = R.color.md_yellow_600;
                            if (strKolorZespol.equalsIgnoreCase("green"))
                                teamColor = R.color.md_green_600;

                            if (strKolorJa.equalsIgnoreCase("red"))
                                myColor = R.color.md_red_600;
                            if (strKolorJa.equalsIgnoreCase("yellow"))
                                myColor = R.color.md_yellow_600;
                            if (strKolorJa.equalsIgnoreCase("green"))
                                myColor = R.color.md_green_600;

                        } catch (Exception e) {

                        }
                    }
                }
            }
            return "OK";
        }

        @Override
        protected void onPostExecute(String result) {
            readyReports++;
            if (readyReports == overalReports)
                infoTrwaGenerowanie.setVisibility(View.INVISIBLE);

            try {
                DecoView decoView = (DecoView) view.findViewById(R.id.statGaugeFour);
                updateChart(decoView, 180, myProcentage, myColor, teamProcentage, teamColor);
                // Same "completed/total" format as the KPI card, for example "Ja: 8/10".
                kpiStatsZalJa.setText("Ja: " + String.valueOf(valIleJa.intValue()) + "/" + strMaxJa);
                kpiStatsZalTeam.setText("Zespół: " + String.valueOf(valIleZespol.intValue()) + "/" + strMaxZespol);
                cardStatsZal.setVisibility(View.VISIBLE);
            }catch (Exception e){

            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Active-hours report for the fifth gauge, comparing active hours per day with a maximum, for
     * the user and for the group.
     */
    private class GetReporRcp extends AsyncTask<String, Integer, String> {
        String strIleJa, strIleZespol, strKolorJa, strKolorZespol, strMaxJa, strMaxZespol ;
        Double valIleJa, valIleZespol, valMaxJa, valMaxZespol;
        Integer myProcentage;
        Integer teamProcentage;
        int myColor;
        int teamColor;

        @Override
        protected String doInBackground(String... params) {
            JSONArray arrayData = WebService.abc_get_raport_rcp();

            if (arrayData != null) {
                if (arrayData.length() > 0) {

                    for (int i = 0; i < arrayData.length(); i++) {
                        try {
                            JSONObject objectJ = arrayData.getJSONObject(i);

                            strIleJa = objectJ.optString("ACTIVE_PER_DAY_HOUR");
                            strIleZespol = objectJ.optString("ACTIVE_PER_DAY_HOUR_GRUPA");
                            strMaxJa = objectJ.optString("ACTIVE_PER_DAY_HOUR_MAX");
                            strMaxZespol = objectJ.optString("ACTIVE_PER_DAY_HOUR_MAX_GRUPA");
                            strKolorJa = objectJ.optString("KOLOR");
                            strKolorZespol = objectJ.optString("KOLOR_GRUPA");

                            valIleJa = Double.parseDouble(strIleJa);
                            valIleZespol = Double.parseDouble(strIleZespol);
                            valMaxJa = Double.parseDouble(strMaxJa);
                            valMaxZespol = Double.parseDouble(strMaxZespol);
                            // For example 6 active hours against a maximum of 8 gives 75.
                            myProcentage = ((Double) (valIleJa / valMaxJa * 100)).intValue();
                            teamProcentage = ((Double) (valIleZespol / valMaxZespol * 100)).intValue();

                            myColor = R.color.md_blue_600;
                            teamColor = R.color.md_blue_600;

                            if (strKolorZespol.equalsIgnoreCase("red"))
                                teamColor = R.color.md_red_600;
                            if (strKolorZespol.equalsIgnoreCase("yellow"))
                                teamColor = R.color.md_yellow_600;
                            if (strKolorZespol.equalsIgnoreCase("green"))
                                teamColor = R.color.md_green_600;

                            if (strKolorJa.equalsIgnoreCase("red"))
                                myColor = R.color.md_red_600;
                            if (strKolorJa.equalsIgnoreCase("yellow"))
                                myColor = R.color.md_yellow_600;
                            if (strKolorJa.equalsIgnoreCase("green"))
                                myColor = R.color.md_green_600;

                        } catch (Exception e) {

                        }
                    }
                }
            }
            return "OK";
        }

        @Override
        protected void onPostExecute(String result) {
            readyReports++;
            try {
                // Only this task reveals the confirm button, and only when its own completion
                // brings the shared count to overalReports; under the serial default executor it
                // is the last of the five started.
                if (readyReports == overalReports) {
                    infoTrwaGenerowanie.setVisibility(View.INVISIBLE);
                    buttonConfirmCharts.setVisibility(View.VISIBLE);
                }

                // The fifth gauge is found by id only, since no bound field exists for it.
                DecoView decoView = (DecoView) view.findViewById(R.id.statGaugeFive);
                updateChart(decoView, 180, myProcentage, myColor, teamProcentage, teamColor);
                // String.valueOf on a Double always keeps a fractional part, so 7.0 shows as "Ja:
                // 7,0" and 7.5 as "Ja: 7,5".
                kpiStatsRcpJa.setText("Ja: " + String.valueOf(valIleJa).replace(".", ","));
                kpiStatsRcpTeam.setText("Zespół: " + String.valueOf(valIleZespol).replace(".", ","));
                cardStatsRcp.setVisibility(View.VISIBLE);
            }catch (Exception e){

            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Sends the user's confirmation of the current reports to the server and reflects its progress
     * on the button.
     */
    private class UpdateConfirm extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // The boolean is mapped to a string so that onPostExecute, on the main thread, can
            // decide whether to show the toast.
            boolean result = WebService.abc_raport_potwierdz();
            if (result) {
                return "OK";
            } else
                return "ERR";
        }

        @Override
        protected void onPostExecute(String result) {
            // Only success shows a message; a failure shows nothing, and the button becomes usable
            // again so the user can retry.
            if ("OK".equals(result))
                Toast.makeText(getContext(), "Potwierdzono zapoznanie się z aktualnymi raportami" , Toast.LENGTH_SHORT).show();
            // Restores the label and re-enables the button for both outcomes, undoing what
            // onPreExecute set.
            buttonConfirmCharts.setText("Potwierdź");
            buttonConfirmCharts.setEnabled(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background call starts, so further taps are
            // blocked for the whole request.
            buttonConfirmCharts.setEnabled(false);
            buttonConfirmCharts.setText("Proszę czekać...");
        }
    }
}
