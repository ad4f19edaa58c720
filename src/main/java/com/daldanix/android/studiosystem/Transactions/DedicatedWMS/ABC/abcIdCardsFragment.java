/*
 * Shows a searchable list of contact cards filtered by company name, using one of two load paths.
 * When AppVersion.isAbc() is true, abcGetKontakty asks AbcController for cards, and the reply
 * comes back over EventBus as either a list of raw records or an error string, both handled on the
 * main thread. Otherwise GetKontakty fetches a JSON array off the main thread and builds the cards
 * itself. Both paths read the shared searchSting field as the query, show the aviCards spinner
 * while loading, and fill kontaktyLista through AbcCardAdapter or clear the bar and toast when
 * nothing comes back. Search suggestions are read from default shared preferences in onCreateView
 * and written back in onDestroyView.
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
import com.daldanix.android.studiosystem.Helpers.Adapters.AbcCardAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.ABC.AbcIdCard;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.Utilities.AppVersion;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.AbcController;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.AbcIdCardRaw;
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


/**
 * A simple {@link Fragment} subclass.
 */
public class abcIdCardsFragment extends Fragment {
    /**
     * Tag for every Log call in this fragment.
     */
    public static final String TAG = "AbcIdCardsFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Current query. Both load paths read it when the load runs, so it must be set before a load
     * is started; an empty string sends no filter text.
     */
    private String searchSting = "";
    /**
     * Requests made through this controller do not return cards directly; replies arrive through
     * EventBus at onAbcGetKontakty or onAbcGetKontaktyError.
     */
    private AbcController mAbcController = new AbcController();

    @BindView(R.id.aviCards)
    AVLoadingIndicatorView aviCards;
    /**
     * Holds the binding created in onCreateView; onDestroyView releases it, and after that the
     * bound view fields are null.
     */
    Unbinder unbinder;
    @BindView(R.id.imageViewM)
    ImageView imageViewM;
    @BindView(R.id.missingCardInfo)
    LinearLayout missingCardInfo;
    @BindView(R.id.kontakty_lista)
    RecyclerView kontaktyLista;
    @BindView(R.id.searchBar)
    MaterialSearchBar searchBar;

    /**
     * Initial query passed through newInstance. onCreateView calls length() on it, so it must be
     * set through the arguments.
     */
    private String mParam1;
    private String mParam2;

    public abcIdCardsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation, and
     * onCreate reads them back. param1 becomes the prefilled search text.
     */
    public static abcIdCardsFragment newInstance(String param1, String param2) {
        abcIdCardsFragment fragment = new abcIdCardsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any exception is swallowed, for example when getCurrentFocus() returns null because no view
     * has focus, so the keyboard simply stays open.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception Ex) {

        }
    }

    /**
     * Casts the host to DrawerActivity, so this fragment must be hosted by one or a
     * ClassCastException is thrown.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((DrawerActivity) getActivity()).setActionBarTitle("Wizytownik");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; otherwise both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_abc_id_cards, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Both are kept as fields so onDestroyView can save the search history with the same
        // editor.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        preferencesEditor = preferences.edit();
        searchBar.setHint("Nazwa firmy");
        searchBar.setTextHintColor(R.color.Gray);
        searchBar.setTextColor(R.color.DarkGray);
        searchBar.setSpeechMode(false);

        // History is stored as a set, so the order of suggestions is not kept and duplicates
        // collapse into one.
        Set<String> stringSet = preferences.getStringSet("SEARCH_HISTORY_CARDS", null);
        if (stringSet != null) {
            ArrayList<String> arrayList = new ArrayList<>(stringSet);
            searchBar.setLastSuggestions(arrayList);
        }

        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {

            @Override
            public void onSearchStateChanged(boolean enabled) {
                // Closing the search clears the query and reloads the unfiltered list; opening it
                // only changes the placeholder.
                if (enabled == false) {
                    searchSting = "";

                    if (AppVersion.isAbc())
                        abcGetKontakty();
                    else
                        new GetKontakty().execute();

                    hideSoftKeyboard(getActivity());
                } else {
                    searchBar.setPlaceHolder("Wyszukaj");
                }
            }

            // The confirmed text becomes the query, and the list reloads filtered by it.
            @Override
            public void onSearchConfirmed(CharSequence text) {
                searchSting = String.valueOf(text);

                if (AppVersion.isAbc())
                    abcGetKontakty();
                else
                    new GetKontakty().execute();

                hideSoftKeyboard(getActivity());
            }

            @Override
            public void onButtonClicked(int buttonCode) {
                // On button code 2 the list reloads only if a query was active, so an unfiltered
                // list is not fetched again for nothing.
                if (buttonCode == 2) {

                    if (searchSting.length() > 0) {
                        searchSting = "";

                        if (AppVersion.isAbc())
                            abcGetKontakty();
                        else
                            new GetKontakty().execute();
                    }
                }
            }
        });

        // A prefilled query is shown as the placeholder and becomes the filter for the first load
        // below.
        if (mParam1.length() > 0) {
            searchBar.setPlaceHolder(mParam1);
            searchSting = mParam1;
            hideSoftKeyboard(getActivity());
        }


        // A fixed size lets the RecyclerView skip relayout of itself when the adapter contents
        // change.
        kontaktyLista.setHasFixedSize(true);
        kontaktyLista.setLayoutManager(new LinearLayoutManager(getContext()));
        kontaktyLista.setItemAnimator(new DefaultItemAnimator());

        // The first load runs here, so the list is fetched again each time the view is recreated.
        if (AppVersion.isAbc())
            abcGetKontakty();
        else
            new GetKontakty().execute();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The suggestions are copied into a HashSet because putStringSet takes a Set. Saving must
        // happen before unbind, which nulls searchBar, and commit writes synchronously.
        Set<String> set = new HashSet<String>();
        set.addAll(searchBar.getLastSuggestions());
        preferencesEditor.putStringSet("SEARCH_HISTORY_CARDS", set);
        preferencesEditor.commit();

        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only between onResume and onPause, so replies posted while it
        // is paused are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Shows the spinner and starts the request. The spinner is hidden by whichever EventBus
     * handler receives the reply.
     */
    public void abcGetKontakty() {
        Log.e(TAG, "abcGetKontakty");
        aviCards.smoothToShow();
        mAbcController.getIdCards(getContext(), StudioUserData.getuUsername(), searchSting);
    }

    /**
     * Maps raw records to cards; null or empty input returns an empty list. Null fields become ""
     * for name, company, department, position and secondary phones, and "--" for phone, mobile,
     * email and languages. For example, a record with telefon null and mail "x" gives cTelefon
     * "--" and cEmail "x".
     */
    public ArrayList<AbcIdCard> getIdCardsFromRawData(ArrayList<AbcIdCardRaw> rawIdCards) {
        Log.e(TAG, "getIdCardsFromRawData");
        ArrayList<AbcIdCard> idCards = new ArrayList<>();

        if (rawIdCards == null || rawIdCards.size() == 0)
            return idCards;

        Log.e(TAG, "    rawIdCards.size = " + rawIdCards.size());
        for (int i = 0; i < rawIdCards.size(); i++) {
            AbcIdCardRaw raw = rawIdCards.get(i);

            AbcIdCard idCard = new AbcIdCard();

            idCard.setcImie(raw.imie != null ? raw.imie : "");
            idCard.setcNazwisko(raw.nazwisko != null ? raw.nazwisko : "");
            idCard.setcFirma(raw.knownSkroco != null ? raw.knownSkroco : "");//KNKON_SKROCO
            idCard.setcDzial(raw.dzial != null ? raw.dzial : "");
            idCard.setcStanowisko(raw.stanowisko != null ? raw.stanowisko : "");
            idCard.setcTelefon(raw.telefon != null ? raw.telefon : "--");
            idCard.setcTelefonKier(raw.telefonK != null ? raw.telefonK : "");
            idCard.setcTelefonWew(raw.telefonW != null ? raw.telefonW : "");
            idCard.setcTelefonKom(raw.telefonkom != null ? raw.telefonkom : "--");
            idCard.setcTelefonKomKier(raw.telefonkomK != null ? raw.telefonkomK : "");
            idCard.setcEmail(raw.mail != null ? raw.mail : "--");
            idCard.setcJezyki(raw.jezyki != null ? raw.jezyki : "--");//JEZYKI

            idCards.add(idCard);
        }

        return idCards;
    }


    /**
     * EventBus matches on the erased parameter type, so any posted ArrayList reaches this handler.
     * The instanceof check on the first element filters out lists of other types. An empty list
     * changes nothing, and exceptions, such as those raised once views are unbound, are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAbcGetKontakty(ArrayList<AbcIdCardRaw> items) {
        Log.e(TAG, "onAbcGetKontakty");
        try {
            if (items.size() > 0 && items.get(0) instanceof AbcIdCardRaw) {
                aviCards.hide();
                kontaktyLista.setAdapter(new AbcCardAdapter(getIdCardsFromRawData(items), kontaktyLista, getContext()));
            }
        } catch (Exception Ex) {
        }
    }

    /**
     * Any String posted on the bus reaches this handler; only these two codes act, and every other
     * string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAbcGetKontaktyError(String err) {
        Log.e(TAG, "onAbcGetKontaktyError");
        try {
            if (err.equals("REST_ABC_ID_CARDS_ERROR") ||
                    err.equals("REST_ABC_ID_CARDS_NO_DATA")) {
                aviCards.hide();
                searchBar.setText("");
                Toast.makeText(getContext(), "Wyszukiwanie nie dało wyników", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception Ex) {
        }
    }

    /**
     * Fallback load path: onPreExecute shows the spinner, doInBackground fetches for searchSting
     * as read at run time, and onPostExecute updates the views on the main thread.
     */
    private class GetKontakty extends AsyncTask<String, Integer, ArrayList<AbcIdCard>> {

        /**
         * Assigned in doInBackground and returned as the result, so onPostExecute's size check and
         * its result refer to the same list.
         */
        ArrayList<AbcIdCard> listaKontaktow;

        @Override
        protected ArrayList<AbcIdCard> doInBackground(String... strings) {

            listaKontaktow = new ArrayList<>();

            JSONArray jsonArray = WebService.abc_get_wizytowki(searchSting);

            // A null or empty array gives an empty list, which leads to the toast branch in
            // onPostExecute.
            if (jsonArray == null || jsonArray.length() <= 0) {
                return listaKontaktow;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                // The try is per element, so a failing element is skipped and the remaining ones
                // are still read.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    AbcIdCard idCard = new AbcIdCard();
                    // optString gives "" for a missing key and the text "null" for a JSON null.
                    // replace then swaps every occurrence of "null" for "" or "--". For example,
                    // TELEFON set to JSON null becomes "null" and then "--", while a missing
                    // TELEFON key stays "".
                    idCard.setcImie(jsonObject.optString("IMIE").replace("null", ""));
                    idCard.setcNazwisko(jsonObject.optString("NAZWISKO").replace("null", ""));
                    idCard.setcFirma(jsonObject.optString("KNKON_SKROCO").replace("null", ""));
                    idCard.setcDzial(jsonObject.optString("DZIAL").replace("null", ""));
                    idCard.setcStanowisko(jsonObject.optString("STANOWISKO").replace("null", ""));
                    idCard.setcTelefon(jsonObject.optString("TELEFON").replace("null", "--"));
                    idCard.setcTelefonKier(jsonObject.optString("TELEFON_K").replace("null", ""));
                    idCard.setcTelefonWew(jsonObject.optString("TELEFON_W").replace("null", ""));
                    idCard.setcTelefonKom(jsonObject.optString("TELEFONKOM").replace("null", "--"));
                    idCard.setcTelefonKomKier(jsonObject.optString("TELEKONKOM_K").replace("null", ""));// TELEKONKOM_K
                    idCard.setcEmail(jsonObject.optString("MAIL").replace("null", "--"));
                    idCard.setcJezyki(jsonObject.optString("JEZYKI").replace("null", "--"));

                    listaKontaktow.add(idCard);

                } catch (Exception Ex) {
                }
            }

            return listaKontaktow;
        }

        @Override
        protected void onPostExecute(ArrayList<AbcIdCard> result) {
            try {
                // The spinner is hidden whether or not results came back.
                aviCards.hide();
                if (listaKontaktow.size() > 0) {
                    kontaktyLista.setAdapter(new AbcCardAdapter(result, kontaktyLista, getContext()));
                } else {
                    searchBar.setText("");
                    Toast.makeText(getContext(), "Wyszukiwanie nie dało wyników", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception Ex) {
            }
        }

        @Override
        protected void onPreExecute() {
            aviCards.smoothToShow();
        }
    }
}
