/*
 * Shows a list of Awizacja records for a chosen day, filtered by plant, warehouse and cost-centre
 * codes picked in a dialog that cannot be cancelled. Opening the activity shows the dialog and
 * starts a chain of lookups. The plant list loads first, choosing a plant loads its warehouses,
 * and choosing a warehouse loads its cost centres; each pick is kept in a shared field. The filter
 * button or a tap on the horizontal calendar then runs PobierzAwizacje with the formatted date and
 * the three codes. That task parses the service's JSON on a background thread and either fills the
 * RecyclerView or shows the empty-list notice.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.Helpers.Adapters.StandardAwizacjeAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.Awizacja;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;
import com.wang.avi.AVLoadingIndicatorView;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarListener;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListaAwizacjiCombo extends AppCompatActivity {

    @BindView(R.id.listaAwizacji)
    RecyclerView listaAwizo;
    /**
     * Holds the current result: PobierzAwizacje replaces it in doInBackground, clears it in
     * onPreExecute and reads its size in onPostExecute.
     */
    ArrayList<Awizacja> listaAwizacji;
    StandardAwizacjeAdapter myAwizoAdapter;
    /**
     * Starts as the current moment, so the filter button works before any calendar tap; the
     * calendar listener updates it.
     */
    Date calendarSelectedDate = new Date();
    /**
     * Formats the date as a four-digit year, two-digit month and two-digit day joined by dots;
     * this string is the first argument sent to the service.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));
    AlertDialog alertDialog;

    /**
     * Codes chosen in the dialog; they are empty until picked and are sent as they are, so an
     * unset warehouse or cost centre reaches the service as an empty string.
     */
    String wybranyZaklad = "";
    String wybranyMagazyn = "";
    String wybranyMPK = "";

    /**
     * Each map is filled by its lookup task, with codes as keys and display labels as values.
     */
    MaterialSpinner spinnerZaklad;
    LinkedHashMap<String, String> listaZaklad;
    MaterialSpinner spinnerMagazyn;
    LinkedHashMap<String, String> listaMagazyn;
    MaterialSpinner spinnerMPK;
    LinkedHashMap<String, String> listaMPK;
    /**
     * Read from the launching intent; the name becomes the toolbar title.
     */
    String kodKalendarza;
    String nazwaKalendarza;

    Button wszystko;
    Button filtruj;

    @BindView(R.id.toolbarAwizacje)
    Toolbar toolbarAwizacje;
    @BindView(R.id.layoutListaAwizacji)
    RelativeLayout layoutListaAwizacji;
    @BindView(R.id.missingInfo)
    TextView missingInfo;
    @BindView(R.id.ai)
    AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awizacje_lista);
        ButterKnife.bind(this);

        missingInfo.setVisibility(View.GONE);
        setSupportActionBar(toolbarAwizacje);
        listaAwizo.setHasFixedSize(true);
        listaAwizo.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        listaAwizo.setItemAnimator(new DefaultItemAnimator());

        kodKalendarza = getIntent().getStringExtra("KALENDARZ");
        nazwaKalendarza = getIntent().getStringExtra("KALENDARZ_NAZWA");

        toolbarAwizacje.setTitle(nazwaKalendarza);

        // The calendar strip spans from one month before today to one month after.
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.MONTH, 1);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.MONTH, -1);

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .startDate(startCalendar.getTime())
                .endDate(endCalendar.getTime())
                .build();

        // Showing the dialog starts the plant lookup, and the dialog stays over the screen until
        // the filter button is pressed.
        showCustomDialog();

        // Listen when date has been selected
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Date date, int position) {
                // Stores the tapped date so a later filter press reuses it, then reloads with
                // whatever codes have been chosen so far.
                calendarSelectedDate = date;
                new PobierzAwizacje().execute(dateFormat.format(calendarSelectedDate), wybranyZaklad, wybranyMagazyn, wybranyMPK);

            }
        });
    }


    /**
     * Builds the filter dialog and keeps its spinners and button in fields so the lookup tasks can
     * fill them, then starts the plant lookup.
     */
    private void showCustomDialog() {
        final ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wybierz_kalendarz, viewGroup, false);
        spinnerZaklad = dialogView.findViewById(R.id.spinnerZaklad);
        spinnerMagazyn = dialogView.findViewById(R.id.spinnerMagazyn);
        spinnerMPK = dialogView.findViewById(R.id.spinnerMPK);
        filtruj = dialogView.findViewById(R.id.buttonFiltruj);
        // Stays disabled until a plant is picked, because only the plant selection handler enables
        // it.
        filtruj.setEnabled(false);
        filtruj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PobierzAwizacje().execute(dateFormat.format(calendarSelectedDate), wybranyZaklad, wybranyMagazyn, wybranyMPK);
                // Hides rather than dismisses, so the same dialog instance and its spinner
                // selections stay held in alertDialog.
                alertDialog.hide();
            }
        });

        // The task's onPostExecute runs on the main thread only after this method returns, by
        // which time spinnerZaklad has already been assigned above.
        new pobierzZaklad().execute();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the screen for a new entry; the call still falls through to the superclass so
        // other items get default handling.
        if (id == R.id.action_add_awizo) {
            startActivity(new Intent(this, NowaAwizacjaDohler.class));
        }

        return super.onOptionsItemSelected(item);
    }

    private class PobierzAwizacje extends AsyncTask<String, Integer, ArrayList<Awizacja>> {

        @Override
        protected ArrayList<Awizacja> doInBackground(String... params) {
            // Each run creates a fresh list and reassigns the field on the worker thread, so
            // onPostExecute's size check sees this run's list.
            listaAwizacji = new ArrayList<>();
            JSONArray json = WebService.ssPobierzAwizacjeDoh(params[0], params[1], params[2], params[3]);

            // A null or empty response leaves the list empty, which onPostExecute reports through
            // missingInfo.
            if (json != null && json.length() > 0) {
                for (int i = 0; i < json.length(); i++) {
                    try {
                        JSONObject jsonObject = json.getJSONObject(i);
                        Awizacja awizacja = new Awizacja();

                        // Replacing "null" blanks values that optString returns as that text for
                        // JSON nulls.
                        awizacja.setData(jsonObject.optString("DATA").replace("null", ""));
                        // Keeps the first five characters of the time text. A value shorter than
                        // five characters throws, and the catch below drops that whole record
                        // while the loop goes on.
                        awizacja.setGodzinaPrzyjazdu(jsonObject.optString("GODZ_IN").replace("null", "").substring(0, 5));
                        awizacja.setGodzinaOdjazdu(jsonObject.optString("GODZ_OUT").replace("null", "").substring(0, 5));
                        awizacja.setTytul(jsonObject.optString("TYTUL").replace("null", ""));
                        awizacja.setWolnyCzas(jsonObject.optString("WOLNYCZAS").replace("null", ""));
                        awizacja.setStatus(jsonObject.optString("ACH").replace("null", ""));

                        // When OPIS2 has text, the description is OPIS, the platform line
                        // separator, then OPIS2, so "A" and "B" give "A" over "B" on two lines;
                        // otherwise OPIS is used alone.
                        if (jsonObject.optString("OPIS2").replace("null", "").length() > 0) {
                            awizacja.setOpis(jsonObject.optString("OPIS").replace("null", "") + System.getProperty("line.separator") + jsonObject.optString("OPIS2").replace("null", ""));
                        } else {
                            awizacja.setOpis(jsonObject.optString("OPIS").replace("null", ""));
                        }
                        awizacja.setID(jsonObject.optString("REFNO").replace("null", ""));

                        listaAwizacji.add(awizacja);
                    } catch (Exception ignored) {
                    }
                }
            }

            return listaAwizacji;
        }

        @Override
        protected void onPostExecute(ArrayList<Awizacja> awizacje) {
            try {
                avi.hide();
                // Checks the field, which is the same list passed in as awizacje; a new adapter is
                // built for every non-empty result.
                if (listaAwizacji.size() > 0) {
                    myAwizoAdapter = new StandardAwizacjeAdapter(awizacje, listaAwizo, getBaseContext());
                    listaAwizo.setAdapter(myAwizoAdapter);
                    listaAwizo.refreshDrawableState();
                } else {
                    missingInfo.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {
            }
        }



        @Override
        protected void onPreExecute() {
            // Resets the view before loading: hides the empty notice, clears the previous list,
            // lets any existing adapter redraw, and shows the loading indicator that onPostExecute
            // hides.
            missingInfo.setVisibility(View.GONE);
            if (listaAwizacji != null) {
                listaAwizacji.clear();
            }

            if (myAwizoAdapter != null) {
                myAwizoAdapter.notifyDataSetChanged();
            }
            avi.smoothToShow();
        }
    }

    private class pobierzZaklad extends AsyncTask<String, Void, LinkedHashMap<String, String>> {
        @Override
        protected LinkedHashMap<String, String> doInBackground(String... voids) {
            // Asks the service for the plant index; the returned map is also kept in listaZaklad.
            listaZaklad = WebService.getSkorowidz("ODD','");
            return listaZaklad;
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, String> result) {
            try {
                if (result.size() > 0) {
                    // Values and keys are copied from the same LinkedHashMap, so index i in the
                    // label list and in the code list refer to the same entry.
                    ArrayList zaklady = new ArrayList<>();
                    zaklady.addAll(listaZaklad.values());

                    final ArrayList zv = new ArrayList<>();
                    zv.addAll(listaZaklad.keySet());


                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, zaklady);
                    dataAdapter.setDropDownViewResource(R.layout.custom_spinner);
                    spinnerZaklad.setAdapter(dataAdapter);
                    spinnerZaklad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Subtracting one maps the spinner position onto the code list, so
                                // position 1 gives the first code. Position 0 gives index -1, get
                                // throws, and the catch leaves every earlier selection and the
                                // button state unchanged.
                                wybranyZaklad = (String) zv.get(spinnerZaklad.getSelectedItemPosition() - 1);
                                // A new plant invalidates the warehouse and cost-centre codes
                                // chosen for the previous one.
                                wybranyMagazyn = "";
                                wybranyMPK = "";
                                filtruj.setEnabled(true);
                                // Each plant pick starts a new warehouse lookup, which replaces
                                // the warehouse spinner's adapter and listener.
                                new pobierzMagazyn().execute();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }

            super.onPostExecute(result);
        }
    }

    private class pobierzMagazyn extends AsyncTask<String, Void, LinkedHashMap<String, String>> {
        @Override
        protected LinkedHashMap<String, String> doInBackground(String... voids) {
            // The filter text for the index lookup ends with the selected plant code, so the
            // warehouse list depends on the value of wybranyZaklad when this runs.
            listaMagazyn = WebService.getSkorowidz("MAG','" + wybranyZaklad);
            return listaMagazyn;
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, String> result) {
            try {
                if (result.size() > 0) {
                    ArrayList magazyny = new ArrayList<>();
                    magazyny.addAll(listaMagazyn.values());

                    final ArrayList mv = new ArrayList<>();
                    mv.addAll(listaMagazyn.keySet());

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, magazyny);
                    dataAdapter.setDropDownViewResource(R.layout.custom_spinner);
                    spinnerMagazyn.setAdapter(dataAdapter);
                    spinnerMagazyn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Uses the same offset as the plant spinner; a failed lookup at
                                // index -1 leaves the warehouse and cost-centre codes as they
                                // were.
                                wybranyMagazyn = (String) mv.get(spinnerMagazyn.getSelectedItemPosition() - 1);
                                // A new warehouse invalidates the cost-centre code chosen for the
                                // previous one.
                                wybranyMPK = "";

                                new pobierzMPK().execute();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }

            super.onPostExecute(result);
        }
    }

    private class pobierzMPK extends AsyncTask<String, Void, LinkedHashMap<String, String>> {
        @Override
        protected LinkedHashMap<String, String> doInBackground(String... voids) {
            // Built from the selected warehouse code, so the cost centres follow the current
            // warehouse.
            listaMPK = WebService.getSkorowidz("MPK','" + wybranyMagazyn);
            return listaMPK;
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, String> result) {
            try {
                if (result.size() > 0) {
                    ArrayList mpks = new ArrayList<>();
                    mpks.addAll(listaMPK.values());

                    final ArrayList mpv = new ArrayList<>();
                    mpv.addAll(listaMPK.keySet());

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.custom_spinner, mpks);
                    dataAdapter.setDropDownViewResource(R.layout.custom_spinner);

                    spinnerMPK.setAdapter(dataAdapter);
                    spinnerMPK.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            try {
                                // Last step of the chain: it only stores the code, and the list
                                // stays unchanged until the filter button or a calendar tap.
                                wybranyMPK = (String) mpv.get(spinnerMPK.getSelectedItemPosition() - 1);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else {
                    Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }

            super.onPostExecute(result);
        }
    }
}
