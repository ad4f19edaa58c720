/*
 * Shows the KPI history of one record identified by refno, plus a form for adding a KPI when mode
 * is NOWE. The history is fetched on every view creation and rebuilt after each add or delete; a
 * long press on an entry deletes it after confirmation. In the form, types load first, and picking
 * a type loads the matching 'dotyczy' and entry lists. Each spinner shows descriptions, while
 * kodyTyp, kodyDotyczy or kodyWpis holds the codes at the same positions. Background results are
 * dropped once the view has been unbound, which shows as eventsList being null.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.daldanix.android.studiosystem.Core.DrawerActivity;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Historia KPI zlecenia (przytrzymanie wpisu go usuwa); w trybie "NOWE" nad historią formularz
 * nowego KPI: typ, czego dotyczy, wpis, data i uwagi.
 */
public class abcKpiHistoryFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_REFNO = "refno";
    private static final String ARG_MODE = "mode";

    @BindView(R.id.missingInfo)
    LinearLayout missingInfo;
    @BindView(R.id.eventsList)
    LinearLayout eventsList;
    @BindView(R.id.ai)
    AVLoadingIndicatorView ai;

    private Unbinder unbinder;
    private String refno;
    private String mode;

    /**
     * Assigned only in NOWE mode; in other modes they stay null and the form tasks never start.
     */
    private Spinner spinnerTyp, spinnerDotyczy, spinnerWpis;
    private MaterialEditText inputData, inputUwagi;
    private Button buttonDodaj;
    /**
     * Codes aligned by index with the descriptions shown in the matching spinner; wypelnij refills
     * each list together with its adapter.
     */
    private ArrayList<String> kodyTyp = new ArrayList<>(), kodyDotyczy = new ArrayList<>(), kodyWpis = new ArrayList<>();

    public static abcKpiHistoryFragment newInstance(String refno, String mode) {
        abcKpiHistoryFragment fragment = new abcKpiHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_REFNO, refno);
        args.putString(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment not built through newInstance, so this line
        // requires that factory or the same argument keys.
        refno = getArguments().getString(ARG_REFNO);
        mode = getArguments().getString(ARG_MODE);
    }

    /**
     * Sets the title on every start, so it is restored when returning to this fragment. The host
     * must be a DrawerActivity and mode must be non-null.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((DrawerActivity) getActivity()).setActionBarTitle(mode.equals("NOWE") ? "Nowe KPI" : "Historia KPI");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abc_kpi_history, container, false);
        // Binds missingInfo, eventsList and ai; onDestroyView unbinds them, which resets these
        // fields to null.
        unbinder = ButterKnife.bind(this, view);

        // The form exists only in NOWE mode; the history below is loaded in every mode.
        if (mode.equals("NOWE")) {
            view.findViewById(R.id.layoutNoweKpi).setVisibility(View.VISIBLE);
            spinnerTyp = view.findViewById(R.id.spinnerKpiTyp);
            spinnerDotyczy = view.findViewById(R.id.spinnerKpiDotyczy);
            spinnerWpis = view.findViewById(R.id.spinnerKpiWpis);
            inputData = view.findViewById(R.id.inputKpiData);
            inputUwagi = view.findViewById(R.id.inputKpiUwagi);
            buttonDodaj = view.findViewById(R.id.buttonKpiDodaj);
            // The date defaults to now as yyyy-MM-dd HH:mm and is sent to the server as typed.
            inputData.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));

            // Wybór typu KPI wczytuje listy "dotyczy" i wpisów tego typu.
            spinnerTyp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // Each type change fetches both dependent lists again, replacing the previous
                    // type's choices.
                    new PobierzSkorowidze().execute(kodyTyp.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            buttonDodaj.setOnClickListener(v -> {
                // An entry must be chosen; 'dotyczy' may be left empty.
                if (kodyWpis.isEmpty() || spinnerWpis.getSelectedItemPosition() < 0) {
                    Toast.makeText(getContext(), "Wybierz wpis KPI", Toast.LENGTH_SHORT).show();
                    return;
                }
                new DodajKpi().execute();
            });
            // Types load first; the dependent lists follow once the spinner reports a type as
            // selected.
            new PobierzTypy().execute();
        }

        new PobierzHistorie().execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Copies the map's keys into kody and its values into a new adapter. LinkedHashMap returns
     * both in the same insertion order, so position i pairs description i with code i. Clearing
     * kody first drops the codes of an earlier fill.
     */
    private static ArrayAdapter<String> wypelnij(Spinner spinner, LinkedHashMap<String, String> dane, ArrayList<String> kody) {
        kody.clear();
        kody.addAll(dane.keySet());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), R.layout.custom_spinner, new ArrayList<>(dane.values()));
        spinner.setAdapter(adapter);
        return adapter;
    }

    private class PobierzHistorie extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
            ai.smoothToShow();
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            return WebService.abc_get_historia_kpi(refno);
        }

        @Override
        protected void onPostExecute(JSONArray historia) {
            // The view was destroyed while loading and unbind has nulled eventsList, so the result
            // is dropped.
            if (eventsList == null) return;
            ai.hide();
            // Rows are rebuilt from scratch on every load, so after an add or delete the list
            // matches the latest server reply.
            eventsList.removeAllViews();
            for (int i = 0; historia != null && i < historia.length(); i++) {
                // Declared final so the long-press lambda below keeps the row it was built for.
                final JSONObject wpis = historia.optJSONObject(i);
                TextView text = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, eventsList, false);
                // Builds three lines: 'DATA_ZDARZENIA - KOD_PZZ_OPIS: KOD_PZZ2_OPIS', then the
                // contractor name and place, then the notes with the login in brackets. Missing
                // keys show as empty text.
                text.setText(wpis.optString("DATA_ZDARZENIA") + " - " + wpis.optString("KOD_PZZ_OPIS") + ": " + wpis.optString("KOD_PZZ2_OPIS")
                        + "\n" + wpis.optString("NRIDKNCRM_NAZWA") + " " + wpis.optString("NRIDKNCRM_MIEJSCOWOSC")
                        + "\n" + wpis.optString("UWAGI") + " (" + wpis.optString("LOGIN") + ")");
                text.setOnLongClickListener(v -> {
                    // Asks for confirmation first, then sends the row's REFNO; UsunKpi reloads the
                    // history afterwards.
                    new AlertDialog.Builder(getContext()).setMessage("Usunąć wpis KPI?")
                            .setPositiveButton(R.string.alert_yes, (dialog, which) -> new UsunKpi().execute(wpis.optString("REFNO")))
                            .setNegativeButton(R.string.alert_no, null).show();
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                });
                eventsList.addView(text);
            }
            // Counting children covers both a null reply and an empty array.
            missingInfo.setVisibility(eventsList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private class PobierzTypy extends AsyncTask<Void, Void, LinkedHashMap<String, String>> {
        @Override
        protected LinkedHashMap<String, String> doInBackground(Void... voids) {
            return WebService.abc_get_kpi_typ(refno);
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, String> typy) {
            // Fills spinnerTyp and kodyTyp only while the view still exists.
            if (eventsList != null) wypelnij(spinnerTyp, typy, kodyTyp);
        }
    }

    private class PobierzSkorowidze extends AsyncTask<String, Void, ArrayList<LinkedHashMap<String, String>>> {
        @Override
        protected ArrayList<LinkedHashMap<String, String>> doInBackground(String... typ) {
            ArrayList<LinkedHashMap<String, String>> listy = new ArrayList<>();
            // Both lists are fetched one after the other in the same background run. Index 0 holds
            // 'dotyczy' and index 1 the entries, as onPostExecute reads them.
            listy.add(WebService.abc_get_kpi_dotyczy(refno, typ[0]));
            listy.add(WebService.abc_get_kpi_wpis(refno, typ[0]));
            return listy;
        }

        @Override
        protected void onPostExecute(ArrayList<LinkedHashMap<String, String>> listy) {
            if (eventsList == null) return;
            // Both spinners get new adapters, so the previous selection in each is reset.
            wypelnij(spinnerDotyczy, listy.get(0), kodyDotyczy);
            wypelnij(spinnerWpis, listy.get(1), kodyWpis);
        }
    }

    private class DodajKpi extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            buttonDodaj.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The 'dotyczy' code is optional and is sent as an empty string when nothing is
            // selected or the list is empty.
            String dotyczy = spinnerDotyczy.getSelectedItemPosition() < 0 || kodyDotyczy.isEmpty() ? "" : kodyDotyczy.get(spinnerDotyczy.getSelectedItemPosition());
            // Type and entry positions are used directly. The click handler checked the entry, and
            // a type is selected because entries load only after a type is picked.
            return WebService.abc_dodaj_kpi(refno, kodyTyp.get(spinnerTyp.getSelectedItemPosition()),
                    kodyWpis.get(spinnerWpis.getSelectedItemPosition()), dotyczy, inputData.getText().toString(),
                    inputUwagi.getText().toString(), StudioUserData.getuUsername());
        }

        @Override
        protected void onPostExecute(Boolean dodano) {
            if (eventsList == null) return;
            // Re-enabled only if the view still exists; a recreated view inflates a fresh button.
            buttonDodaj.setEnabled(true);
            Toast.makeText(getContext(), dodano ? "Dodano KPI" : "Nie udało się dodać KPI", Toast.LENGTH_SHORT).show();
            if (dodano) {
                // Only the notes are cleared; type, selections and date stay as they were.
                inputUwagi.setText("");
                new PobierzHistorie().execute();
            }
        }
    }

    private class UsunKpi extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... kpi) {
            return WebService.abc_usun_kpi(kpi[0]);
        }

        @Override
        protected void onPostExecute(Boolean usunieto) {
            if (eventsList == null) return;
            Toast.makeText(getContext(), usunieto ? "Usunięto wpis" : "Nie udało się usunąć wpisu", Toast.LENGTH_SHORT).show();
            // History is reloaded whether or not the delete succeeded, so the list shows what the
            // server currently holds.
            new PobierzHistorie().execute();
        }
    }
}
