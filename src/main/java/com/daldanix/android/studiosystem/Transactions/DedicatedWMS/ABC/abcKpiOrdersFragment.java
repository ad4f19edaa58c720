/*
 * Shows a searchable list of orders in a RecyclerView, filled from one of two sources chosen by
 * AppVersion.isAbc(). On the first path, abcGetZlecenia asks AbcController for orders and the
 * reply arrives as an EventBus event. onAbcGetZlecenia then maps the raw records into AbcOrder
 * objects with getOrdersFromRawData and sets an AbcOrderAdapter. On the other path, the
 * GetZlecenia task fetches a JSONArray, builds the same AbcOrder objects in the background and
 * sets the adapter in onPostExecute. Both paths read the shared searchSting field, and the search
 * bar's suggestion history is saved to and loaded from SharedPreferences under SEARCH_HISTORY.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.daldanix.android.studiosystem.Core.DrawerActivity;
import com.daldanix.android.studiosystem.Helpers.Adapters.AbcOrderAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.ABC.AbcContractor;
import com.daldanix.android.studiosystem.Helpers.Classes.ABC.AbcLocationPoint;
import com.daldanix.android.studiosystem.Helpers.Classes.ABC.AbcOrder;
import com.daldanix.android.studiosystem.Helpers.Classes.ABC.AbcTruck;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.Utilities.AppVersion;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.AbcController;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.AbcOrderRaw;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class abcKpiOrdersFragment extends Fragment {

    public static final String TAG = "AbcKpiOrders Fragment";
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.searchBar)
    MaterialSearchBar searchBar;
    @BindView(R.id.missingInfo)
    LinearLayout missingInfo;
    @BindView(R.id.zlecenia_lista)
    RecyclerView zleceniaLista;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.imageViewM)
    ImageView imageViewM;
    /**
     * Current query text, read by both load paths when a request starts. It is reset to the empty
     * string whenever the search is closed or cleared.
     */
    private String searchSting = "";
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    View view;
    Unbinder unbinder;
    private AbcController mAbcController = new AbcController();

    public static abcKpiOrdersFragment newInstance() {
        return new abcKpiOrdersFragment();
    }

    /**
     * When no view has focus, getCurrentFocus returns null. The resulting exception is swallowed,
     * so the call then does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * The cast assumes the hosting activity is a DrawerActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((DrawerActivity) getActivity()).setActionBarTitle("Aktualne zlecenia");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_abc_kpi_orders_ongoing, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The editor is created once and kept, so onDestroyView can write the search history
        // through it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferencesEditor = preferences.edit();

        searchBar.setHint("Zleceniodawca, przwoźnik lub miasto");
        searchBar.setTextHintColor(R.color.Gray);
        searchBar.setTextColor(R.color.DarkGray);
        searchBar.setSpeechMode(false);
        // Restores the suggestion list saved by onDestroyView. It is absent on first use, and the
        // suggestions then start empty.
        Set<String> tempSet = preferences.getStringSet("SEARCH_HISTORY", null);
        if (tempSet != null) {
            ArrayList<String> lastSearches = new ArrayList<>(tempSet);
            searchBar.setLastSuggestions(lastSearches);
        }

        // Each search action that reloads the list picks the same branch: the controller request
        // when isAbc() is true, otherwise a new GetZlecenia task. An AsyncTask can execute only
        // once, so a fresh instance is created for each load.
        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) {
                // Closing the search bar drops the query and reloads the unfiltered list.
                if (!enabled) {
                    searchSting = "";
                    if (AppVersion.isAbc()) {
                        abcGetZlecenia();
                    } else {
                        new GetZlecenia().execute();
                    }
                    hideSoftKeyboard(getActivity());
                }
            }

            @Override
            public void onSearchConfirmed(CharSequence text) {
                // The confirmed text replaces the query before the reload, because both loaders
                // read searchSting when they start.
                searchSting = String.valueOf(text);
                if (AppVersion.isAbc()) {
                    abcGetZlecenia();
                } else {
                    new GetZlecenia().execute();
                }
                hideSoftKeyboard(getActivity());
            }

            @Override
            public void onButtonClicked(int buttonCode) {
                // Only button code 2 is handled, and only when a query is active. This avoids a
                // reload when the list is already unfiltered.
                if (buttonCode == 2) {
                    if (searchSting.length() > 0) {
                        searchSting = "";
                        if (AppVersion.isAbc()) {
                            abcGetZlecenia();
                        } else {
                            new GetZlecenia().execute();
                        }
                    }
                }
            }
        });
        // The list is configured before the first load below, so the adapter set later has a
        // layout manager to work with.
        zleceniaLista.setHasFixedSize(true);
        zleceniaLista.setLayoutManager(new LinearLayoutManager(getContext()));
        zleceniaLista.setItemAnimator(new DefaultItemAnimator());
        if (AppVersion.isAbc()) {
            abcGetZlecenia();
        } else {
            new GetZlecenia().execute();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Copying into a HashSet collapses duplicate suggestions and loses their order. commit
        // writes synchronously before the view goes away.
        Set<String> lastSearches = new HashSet<>();
        lastSearches.addAll(searchBar.getLastSuggestions());
        preferencesEditor.putStringSet("SEARCH_HISTORY", lastSearches);
        preferencesEditor.commit();
        // Must run after the history is read, since unbinding releases the bound view fields such
        // as searchBar.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order events are received only between onResume and onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Shows the loading indicator and starts the request. The result is not returned here; it
     * comes back through onAbcGetZlecenia or onAbcGetZleceniaError.
     */
    public void abcGetZlecenia() {
        Log.e(TAG, "abcGetZlecenia");
        avi.smoothToShow();
        mAbcController.getOrders(getContext(), StudioUserData.getuUsername(), searchSting);
    }

    /**
     * Builds one AbcOrder per raw record, in the same order. Each order gets fresh contractor,
     * truck and location objects.
     */
    public ArrayList<AbcOrder> getOrdersFromRawData(ArrayList<AbcOrderRaw> rawOrders) {
        Log.e(TAG, "getOrdersFromRawData");

        ArrayList<AbcOrder> finalOrdersList = new ArrayList<>();

        // A null or empty input yields a new empty list rather than null.
        if (rawOrders == null || rawOrders.size() == 0) {
            return finalOrdersList;
        } else {
            Log.e(TAG, "    rawOrders.size = " + rawOrders.size());
        }

        for (int i = 0; i < rawOrders.size(); i++) {
            AbcOrderRaw rawOrder = rawOrders.get(i);

            AbcOrder order = new AbcOrder();
            AbcContractor principal = new AbcContractor();
            AbcContractor mandatory = new AbcContractor();
            AbcTruck truck = new AbcTruck();
            AbcLocationPoint loadingPoint = new AbcLocationPoint();
            AbcLocationPoint landingPoint = new AbcLocationPoint();

            principal.setName(rawOrder.zlecSkroco);
            principal.setContactPersonName(rawOrder.zlecOsoba);
            principal.setContactPersonEmail(rawOrder.zlecMail);
            principal.setContactPersonPhone(rawOrder.zlecTelefon);
            principal.setDescription(rawOrder.zlecUwagi);

            mandatory.setName(rawOrder.przewSkroco);
            mandatory.setContactPersonName(rawOrder.przewOsoba);
            mandatory.setContactPersonEmail(rawOrder.przewMail);
            mandatory.setContactPersonPhone(rawOrder.przewTelefon);

            loadingPoint.setCity(rawOrder.zalMiasto);
            loadingPoint.setName(rawOrder.zalNazwa);
            loadingPoint.setAdress(rawOrder.zalAdres);
            // Dates are trimmed to their first 10 characters and times to their first 5. A null
            // field becomes empty, and a shorter value is kept whole.
            loadingPoint.setDate(cut(rawOrder.dataPodjecia, 10));
            loadingPoint.setTimeUntil(cut(rawOrder.zdarzenieDoZal, 5));
            loadingPoint.setTimeFrom(cut(rawOrder.zdarzenieOdZal, 5));
            loadingPoint.setCountryCode(rawOrder.krajZal);
            loadingPoint.setPostalCode(rawOrder.zalKod);
            loadingPoint.setNumber(rawOrder.zalNumer);

            landingPoint.setCity(rawOrder.rozMiasto);
            landingPoint.setName(rawOrder.rozNazwa);
            landingPoint.setAdress(rawOrder.rozAdres);
            landingPoint.setDate(cut(rawOrder.dataDostarczenia, 10));
            landingPoint.setTimeUntil(cut(rawOrder.zdarzenieDoRoz, 5));
            landingPoint.setTimeFrom(cut(rawOrder.zdarzenieOdRoz, 5));
            landingPoint.setCountryCode(rawOrder.krajRoz);
            landingPoint.setPostalCode(rawOrder.rozKod);
            landingPoint.setNumber(rawOrder.rozNumer);

            truck.setRegistryPlate(rawOrder.ciagnikNr);
            truck.setSecondeRegistryPlate(rawOrder.naczepaNr);
            String truckDescription = rawOrder.uwagiSamochod;
            // Null truck remarks become empty; null plates are handled below.
            truck.setDescription(truckDescription == null ? "" : truckDescription);
            truck.setDriverName(rawOrder.kierowcaNazwisko);
            truck.setDriverPhone(rawOrder.kierowcaTelefon);
            // A missing or empty plate is shown as "--". For example, an empty ciagnikNr becomes
            // "--" while "XY123" is kept.
            if (truck.getRegistryPlate() == null || truck.getRegistryPlate().length() < 1) truck.setRegistryPlate("--");
            if (truck.getSecondeRegistryPlate() == null || truck.getSecondeRegistryPlate().length() < 1) truck.setSecondeRegistryPlate("--");

            order.setOrderNumber(rawOrder.nrDokumentu);
            // These three numeric fields are turned into text with String.valueOf before being
            // stored on the order.
            order.setRefno(String.valueOf(rawOrder.refno));
            order.setStatus(rawOrder.status);
            order.setPalCount(String.valueOf(rawOrder.zalIlosc));
            order.setWeightKg(String.valueOf(rawOrder.ilosc));
            order.setTypeOfOrder(rawOrder.typ);
            order.setPrincipal(principal);
            order.setMandatory(mandatory);
            order.setTruck(truck);
            order.setLoading(loadingPoint);
            order.setLanding(landingPoint);

            finalOrdersList.add(order);
        }
        return finalOrdersList;
    }

    /**
     * Returns at most length leading characters. Math.min keeps substring within bounds, so
     * cut("abcdefghijk", 10) gives "abcdefghij" and cut("ab", 5) gives "ab".
     */
    private static String cut(String value, int length) {
        if (value == null) return "";
        return value.substring(0, Math.min(length, value.length()));
    }

    /**
     * Delivered on the main thread, so the adapter can be set directly. An empty list changes
     * nothing, and the loading indicator stays as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAbcGetZlecenia(ArrayList<AbcOrderRaw> rawOrders) {
        Log.e(TAG, "onAbcGetZlecenia");
        try {
            if (rawOrders.size() > 0) {
                // The element check guards against another ArrayList event reaching this
                // subscriber. Any exception, such as one raised after the view is unbound, is
                // swallowed.
                if (rawOrders.get(0) instanceof AbcOrderRaw) {
                    avi.hide();
                    zleceniaLista.setAdapter(new AbcOrderAdapter(getOrdersFromRawData(rawOrders), zleceniaLista, getContext()));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives any String event. Only the REST_ABC_ORDERS_NO_DATA value hides the indicator,
     * clears the search text and shows the no-results toast; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAbcGetZleceniaError(String error) {
        Log.e(TAG, "onAbcGetZleceniaError");
        try {
            if (error.equals("REST_ABC_ORDERS_NO_DATA")) {
                avi.hide();
                searchBar.setText("");
                Toast.makeText(getContext(), "Wyszukiwanie nie dało wyników", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads and parses orders off the main thread. onPreExecute shows the indicator,
     * doInBackground builds the list, and onPostExecute shows it on the main thread.
     */
    private class GetZlecenia extends AsyncTask<String, Integer, ArrayList<AbcOrder>> {

        /**
         * Filled in doInBackground and read again in onPostExecute. It is the same list that
         * doInBackground returns.
         */
        ArrayList<AbcOrder> listaZlecenKPI;

        @Override
        protected ArrayList<AbcOrder> doInBackground(String... params) {

            listaZlecenKPI = new ArrayList<>();

            // searchSting is read on the background thread at the moment the task runs.
            JSONArray result = WebService.abc_get_zlecenia(searchSting);

            if (result != null && result.length() > 0) {
                for (int i = 0; i < result.length(); i++) {
                    // Each element is parsed in its own try block. An element whose parsing throws
                    // is left out, and the rest are still added.
                    try {

                        JSONObject js = result.getJSONObject(i);
                        AbcOrder order = new AbcOrder();
                        AbcContractor principal = new AbcContractor();
                        AbcContractor mandatory = new AbcContractor();
                        AbcTruck truck = new AbcTruck();
                        AbcLocationPoint loadingPoint = new AbcLocationPoint();
                        AbcLocationPoint landingPoint = new AbcLocationPoint();

                        principal.setName(js.optString("ZLEC_SKROCO"));
                        principal.setContactPersonName(js.optString("ZLEC_OSOBA"));
                        principal.setContactPersonEmail(js.optString("ZLEC_MAIL"));
                        principal.setContactPersonPhone(js.optString("ZLEC_TELEFON"));
                        principal.setDescription(js.optString("ZLEC_UWAGI"));

                        mandatory.setName(js.optString("PRZEW_SKROCO"));
                        mandatory.setContactPersonName(js.optString("PRZEW_OSOBA"));
                        mandatory.setContactPersonEmail(js.optString("PRZEW_MAIL"));
                        mandatory.setContactPersonPhone(js.optString("PRZEW_TELEFON"));

                        loadingPoint.setCity(js.optString("ZAL_MIASTO"));
                        loadingPoint.setName(js.optString("ZAL_NAZWA"));
                        loadingPoint.setAdress(js.optString("ZAL_ADRES"));
                        // optString gives "" for a missing key. The fixed-length substrings
                        // therefore expect dates of at least 10 characters and times of at least
                        // 5.
                        loadingPoint.setDate(js.optString("DATA_PODJECIA").substring(0, 10));
                        loadingPoint.setTimeUntil(js.optString("ZDARZENIE_DO_ZAL").substring(0, 5));
                        loadingPoint.setTimeFrom(js.optString("ZDARZENIE_OD_ZAL").substring(0, 5));
                        loadingPoint.setCountryCode(js.optString("KRAJ_ZAL"));
                        loadingPoint.setPostalCode(js.optString("ZAL_KOD"));
                        loadingPoint.setNumber(js.optString("ZAL_NUMER"));

                        landingPoint.setCity(js.optString("ROZ_MIASTO"));
                        landingPoint.setName(js.optString("ROZ_NAZWA"));
                        landingPoint.setAdress(js.optString("ROZ_ADRES"));
                        landingPoint.setDate(js.optString("DATA_DOSTARCZENIA").substring(0, 10));
                        landingPoint.setTimeUntil(js.optString("ZDARZENIE_DO_ROZ").substring(0, 5));
                        landingPoint.setTimeFrom(js.optString("ZDARZENIE_OD_ROZ").substring(0, 5));
                        landingPoint.setCountryCode(js.optString("KRAJ_ROZ"));
                        landingPoint.setPostalCode(js.optString("ROZ_KOD"));
                        landingPoint.setNumber(js.optString("ROZ_NUMER"));

                        truck.setRegistryPlate(js.optString("CIAGNIK_NR"));
                        truck.setSecondeRegistryPlate(js.optString("NACZEPA_NR"));
                        // Removes every occurrence of the text "null" from the remarks, including
                        // a JSON null rendered as that text.
                        truck.setDescription(js.optString("UWAGI_SAMOCHOD").replace("null", ""));
                        truck.setDriverName(js.optString("KIEROWCA_NAZWISKO"));
                        // On this path the driver phone is read from the KIEROWCA_NUMER key.
                        truck.setDriverPhone(js.optString("KIEROWCA_NUMER"));
                        // No null check is needed here because optString never returns null; an
                        // empty plate becomes "--".
                        if (truck.getRegistryPlate().length() < 1) truck.setRegistryPlate("--");
                        if (truck.getSecondeRegistryPlate().length() < 1) truck.setSecondeRegistryPlate("--");

                        order.setOrderNumber(js.optString("NRDOKUMENTU"));
                        order.setRefno(js.optString("REFNO"));
                        order.setStatus(js.optString("STATUS"));
                        order.setPalCount(js.optString("ZAL_ILOSC"));
                        order.setWeightKg(js.optString("ILOSC"));
                        order.setTypeOfOrder(js.optString("TYP"));
                        order.setPrincipal(principal);
                        order.setMandatory(mandatory);
                        order.setTruck(truck);
                        order.setLoading(loadingPoint);
                        order.setLanding(landingPoint);

                        listaZlecenKPI.add(order);

                    } catch (Exception e) {
                    }
                }
            }
            return listaZlecenKPI;
        }

        @Override
        protected void onPostExecute(ArrayList<AbcOrder> result) {
            try {
                avi.hide();
                if (listaZlecenKPI.size() > 0) {
                    zleceniaLista.setAdapter(new AbcOrderAdapter(listaZlecenKPI, zleceniaLista, getContext()));
                } else {
                    searchBar.setText("");
                    Toast.makeText(getContext(), "Wyszukiwanie nie dało wyników", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the indicator is visible while the
            // request is in flight.
            avi.smoothToShow();
        }
    }
}
