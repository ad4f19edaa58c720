/*
 * Shows a list of document numbers fetched in the background and opens the detail screen for the
 * one the user picks. onCreateView inflates the layout, disables the select button and starts
 * getOrdersInfo. doInBackground fetches a JSON array with WebService.intersGetPZZList, and
 * onPostExecute fills the ListView with each NRDOKUMENTU value. Tapping a row stores the number in
 * nrDokumentu, shows that entry's UWAGI text and enables the button. The button passes nrDokumentu
 * to nowaPzzFragment.newInstance and shows the result through replaceFragment.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class nowaPzListFragment extends Fragment
{
    /**
     * Shared between the row click handler, which sets it, and the select button, which reads it;
     * the button stays disabled until a row sets it.
     */
    private String nrDokumentu;

    private ListView uiListZlecenia;
    private TextView uiTextOpis;
    private Button uiButtonSelrct;

    /**
     * Bundle keys used by newInstance to store the arguments and by onCreate to read them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    /**
     * The fetched array is kept in a field so that both onPostExecute and the later row clicks can
     * read entries from it.
     */
    private class getOrdersInfo extends AsyncTask<String, Void, Boolean>
    {
        JSONArray PZ_LIST_ARRAY;

        @Override
        protected Boolean doInBackground(String... strings)
        {
            // Runs off the main thread; onPostExecute, on the UI thread, reads this field.
            PZ_LIST_ARRAY = WebService.intersGetPZZList();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {

            // Key and value are both NRDOKUMENTU, so repeated numbers collapse into one row, and
            // LinkedHashMap keeps first-seen order: entries A, B, A give the rows A, B.
            final LinkedHashMap<String,  String> listZlecenia = new LinkedHashMap<>();

            try
            {
                if (PZ_LIST_ARRAY.length() > 0)
                {
                    try {
                        for(int index = 0; index < PZ_LIST_ARRAY.length(); index++)
                        {
                            listZlecenia.put(PZ_LIST_ARRAY.getJSONObject(index).getString("NRDOKUMENTU"), PZ_LIST_ARRAY.getJSONObject(index).getString("NRDOKUMENTU"));
                        }
                    }
                    catch (Exception e1)
                    {
                        // A parse error ends the loop early, but the rows added before it are
                        // still shown.
                        Diagnostics.error("LOGIN", e1.getMessage());
                    }
                }
                else
                {
                    // An empty list shows a message and leaves the screen through the activity's
                    // back handling.
                    Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    getActivity().onBackPressed();
                }

                // sortedList backs the adapter, so a clicked row's position is also its index in
                // this list.
                final List<String> sortedList = new ArrayList<>();
                sortedList.addAll(listZlecenia.values());

                final ArrayAdapter<String> adapterZlecenia = new ArrayAdapter<>(getContext(), R.layout.custom_spinner, sortedList);
                adapterZlecenia.setDropDownViewResource(R.layout.custom_spinner);
                uiListZlecenia.setAdapter(adapterZlecenia);

                uiListZlecenia.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        try
                        {
                            // The lookup runs on every tap, so the remarks always match the latest
                            // choice.
                            nrDokumentu = sortedList.get(position);
                            int index = 0;
                            // Scans for the first JSON entry whose NRDOKUMENTU equals the chosen
                            // number; with duplicates, the remarks of the first occurrence are
                            // shown.
                            while (!PZ_LIST_ARRAY.getJSONObject(index).getString("NRDOKUMENTU").equals(nrDokumentu))
                            {
                                index++;
                            }
                            uiTextOpis.setText(PZ_LIST_ARRAY.getJSONObject(index).getString("UWAGI"));
                            uiButtonSelrct.setText(nrDokumentu);
                            // Enabling the button only here ensures nrDokumentu is set before the
                            // next screen can be opened.
                            uiButtonSelrct.setEnabled(true);
                        }
                        catch (Exception e1)
                        {
                            // On a read failure the button keeps its earlier label and state.
                            uiTextOpis.setText("Nie udało się odczytać uwag do zlecenia");
                        }


                    }
                });
            }
            catch (Exception e)
            {}

        }
    }

    /**
     * Uses the fragment's class name as both tag and back-stack name. popBackStackImmediate(tag,
     * 0) returns to an existing entry with that name and leaves it on top. In that case
     * newFragment is not used, and the earlier instance keeps its earlier arguments. A new
     * transaction is built only when nothing was popped and no fragment with that tag exists.
     */
    public void replaceFragment(Fragment newFragment)
    {
        final String fragmentTag = newFragment.getClass().getName();
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(fragmentTag, 0);

        if (!fragmentPopped && fragmentManager.findFragmentByTag(fragmentTag) == null)
        {
            //fragment not in back stack, create it.
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.activity_main, newFragment, fragmentTag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Recording the entry under the same name is what lets a later call pop back to it.
            ft.addToBackStack(fragmentTag);
            ft.commit();
        }
    }


    /**
     * Arguments go into a Bundle so they survive when the framework re-creates the fragment;
     * onCreate reads them back.
     */
    public static nowaPzListFragment newInstance(String param1, String param2)
    {
        nowaPzListFragment fragment = new nowaPzListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public nowaPzListFragment()
    {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_inters_pz_list, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Przyj. zlecenia");

        uiButtonSelrct = view.findViewById(R.id.buttonPzListPick);
        uiListZlecenia = view.findViewById(R.id.listPzList);
        uiTextOpis = view.findViewById(R.id.textPzListOpis);

        // Placeholder label; the button stays disabled until a row is tapped.
        uiButtonSelrct.setText("Wybierz zlecenie");
        uiButtonSelrct.setEnabled(false);
        uiButtonSelrct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                replaceFragment(nowaPzzFragment.newInstance(nrDokumentu));
            }
        });

        // Runs on every view creation, so coming back to this fragment reloads the list.
        new getOrdersInfo().execute();

        return view;
    }
}
