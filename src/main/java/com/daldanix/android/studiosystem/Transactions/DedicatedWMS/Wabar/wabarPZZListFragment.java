/*
 * Shows the list of orders from the web service and lets the user pick one before moving on.
 * onCreateView inflates the layout, sets the subtitle on the hosting wabarPZZActivity, disables
 * the pick button and starts getOrdersInfo. That task loads the JSON array on a background thread
 * and fills the ListView in onPostExecute. A row tap stores the order's NRDOKUMENTU, shows its
 * UWAGI and enables the button, whose click passes the number to wabarPZZFragment.newInstance
 * through the activity's replaceFragment. Both casts require the host to be a wabarPZZActivity.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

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

import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link wabarPZZListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class wabarPZZListFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private ListView uiListZlecenia;
    private Button uiButtonSelrct;
    private TextView uiTextOpis;
    /**
     * Holds the document number of the last tapped row; it is assigned just before the pick button
     * is enabled, so the button only becomes clickable once this has a value.
     */
    private String nrDokumentu;

    public wabarPZZListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment wabarPZZListFragment.
     */
    public static wabarPZZListFragment newInstance(String param1, String param2) {
        wabarPZZListFragment fragment = new wabarPZZListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; with the plain
        // constructor both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inters_pz_list, container, false);
        ((wabarPZZActivity)getActivity()).setSubTitle("Lista zleceń");

        uiButtonSelrct = view.findViewById(R.id.buttonPzListPick);
        uiListZlecenia = view.findViewById(R.id.listPzList);
        uiTextOpis = view.findViewById(R.id.textPzListOpis);

        uiButtonSelrct.setText("Wybierz zlecenie");
        // Stays disabled until a row is tapped, so the click handler below cannot run before
        // nrDokumentu is set.
        uiButtonSelrct.setEnabled(false);

        uiButtonSelrct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((wabarPZZActivity) getActivity()).replaceFragment(wabarPZZFragment.newInstance(nrDokumentu));
            }
        });

        // Started after the three view references above are assigned, because onPostExecute writes
        // to uiListZlecenia, uiTextOpis and uiButtonSelrct.
        new getOrdersInfo().execute();

        return view;
    }

    /**
     * The Boolean result is always true and onPostExecute does not read it; it works from
     * PZ_LIST_ARRAY instead.
     */
    private class getOrdersInfo extends AsyncTask <String,Void,Boolean>{
        /**
         * Written in doInBackground and read on the main thread, both in onPostExecute and later
         * in every row tap, so row clicks depend on this array staying in the task object.
         */
        JSONArray PZ_LIST_ARRAY;
        @Override
        protected Boolean doInBackground(String... args) {
                PZ_LIST_ARRAY = WebService.intersGetPZZList();
                return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // task DONE
            try{
                // Both maps are keyed by NRDOKUMENTU: one holds the row label, the other the array
                // position it came from. A repeated number keeps its first row position but takes
                // the later entry's label and index, e.g. A at 0, B at 1, A at 2 gives rows for A
                // then B, with indexes [2, 1].
                LinkedHashMap<String,String> _listZlecenia = new LinkedHashMap<>();
                LinkedHashMap<String,Integer> _indexZlecenia = new LinkedHashMap<>();
            if(PZ_LIST_ARRAY.length() > 0) {
                try {
                    for (int i = 0; i < PZ_LIST_ARRAY.length(); i++)
                    {
                        _listZlecenia.put(PZ_LIST_ARRAY.getJSONObject(i).getString("NRDOKUMENTU"), PZ_LIST_ARRAY.getJSONObject(i).getString("NRDOKUMENTU") + " - " + PZ_LIST_ARRAY.getJSONObject(i).getString("KONTRAHENT"));
                        _indexZlecenia.put(PZ_LIST_ARRAY.getJSONObject(i).getString("NRDOKUMENTU"), i);
                    }
                } catch (Exception e) {
                    // If reading one element fails the loop stops there, so only the rows built
                    // before it are shown.
                    Diagnostics.error("LOGIN", e.getMessage());
                }
            }
            else{
                // With an empty array the user is told there are no orders and sent back, yet the
                // code below still runs and sets an empty adapter.
                Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
            }

                ArrayList<String> listaAggregate = new ArrayList<String>();
                listaAggregate.addAll(_listZlecenia.values());
                // LinkedHashMap values come out in insertion order, so rowIndexes.get(position)
                // matches the label at the same position in listaAggregate.
                final ArrayList<Integer> rowIndexes = new ArrayList<Integer>(_indexZlecenia.values());
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner, listaAggregate);
                dataAdapter.setDropDownViewResource(R.layout.custom_spinner);

                uiListZlecenia.setAdapter(dataAdapter);
                uiListZlecenia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The tapped row's position is mapped to the JSON array element that
                            // supplied the row's text.
                            int index = rowIndexes.get(position);
                            nrDokumentu = PZ_LIST_ARRAY.getJSONObject(index).getString("NRDOKUMENTU");
                            uiTextOpis.setText(PZ_LIST_ARRAY.getJSONObject(index).getString("UWAGI"));
                            uiButtonSelrct.setText(nrDokumentu);
                            uiButtonSelrct.setEnabled(true);
                        } catch (Exception e){
                            uiTextOpis.setText("Nie udało się odczytać uwag do zlecenia");
                        }
                    }
                });
        } catch (Exception e){
            }
        }
    }
}
