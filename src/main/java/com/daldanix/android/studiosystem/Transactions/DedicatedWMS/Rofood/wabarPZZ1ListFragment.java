/*
 * Shows a list of orders fetched from the web service, lets the user pick one, and passes that
 * order's document number on to the next screen. onCreateView inflates the layout, disables the
 * pick button and starts getOrdersInfo. Its onPostExecute fills the list, with labels keyed by
 * document number, and attaches the item click handler. A click stores the chosen number in
 * nrDokumentu, shows the order's remarks and enables the button. The button then asks the host
 * activity to swap in wabarPZZ1Fragment for that number. The fragment casts getActivity() to
 * wabarPZZ1Activity, so it works only inside that activity.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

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

public class wabarPZZ1ListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView uiListZlecenia;
    private Button uiButtonSelrct;
    private TextView uiTextOpis;


    public wabarPZZ1ListFragment() {
        // Required empty public constructor
    }

    /**
     * Document number of the row last clicked in the list; it stays null until a row is picked.
     */
    private String nrDokumentu;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment wabarPZZ1ListFragment.
     */
    public static wabarPZZ1ListFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle so the system can recreate the fragment with the same
        // values; onCreate reads them back.
        wabarPZZ1ListFragment fragment = new wabarPZZ1ListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //------- Przypisuję layout do fragmentu ----------------------------
        View view = inflater.inflate(R.layout.fragment_inters_pz_list, container, false);
        ((wabarPZZ1Activity)getActivity()).setSubTitle("Lista zleceń");

        //------- Przypisuję elementy z layout'u do obiektów ----------------
        uiButtonSelrct = (Button) view.findViewById(R.id.buttonPzListPick);
        uiListZlecenia = (ListView) view.findViewById(R.id.listPzList);
        uiTextOpis = (TextView) view.findViewById(R.id.textPzListOpis);

        //------- Ustawiam opcje ---------------------------------------------
        uiButtonSelrct.setText("Wybierz zlecenie");
        // The button stays disabled until a list click sets nrDokumentu, so it cannot open the
        // next screen before a row is chosen.
        uiButtonSelrct.setEnabled(false);

        //------- Listenery --------------------------------------------------
        uiButtonSelrct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ((wabarPZZ1Activity)getActivity()).replaceFragment(wabarPZZ1Fragment.newInstance(nrDokumentu));
            }
        });

        //------- Logika okna --------------------------------------------------
        new getOrdersInfo().execute();

        return view;
    }

    /**
     * doInBackground only fetches the array, while all parsing and view changes happen in
     * onPostExecute on the main thread; the Boolean result is always true and is not read.
     */
    private class getOrdersInfo extends AsyncTask<String , Void ,Boolean> {
             /**
              * Filled by the background fetch and read again by the click handler, which looks
              * rows up by their array index.
              */
             JSONArray PZ_LIST_ARRAY;

            @Override
            protected Boolean doInBackground(String... strings) {
                PZ_LIST_ARRAY = WebService.intersGetPZZList_rf();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result){

                // list maps each document number to its label "NUMBER - CONTRACTOR", and indexes
                // maps the same number to its array position. Insertion order keeps the nth label
                // aligned with the nth index. With a duplicate number, the later row overwrites
                // the value but keeps the first key's place. For example, rows 0:A, 1:B, 2:A give
                // labels [A with row 2's contractor, B] and indexes [2, 1].
                LinkedHashMap<String, String> list = new LinkedHashMap<>();
                LinkedHashMap<String, Integer> indexes = new LinkedHashMap<>();
                try {
                    // If the fetch returned null, this throws, the empty outer catch absorbs it,
                    // and the list is never set up.
                    if(PZ_LIST_ARRAY.length() > 0){
                        try {
                         for(int i = 0 ; i < PZ_LIST_ARRAY.length(); i++){
                             // If a row lacks one of these fields, getString throws and the loop
                             // stops; rows already added stay in the list.
                             list.put(PZ_LIST_ARRAY.getJSONObject(i).getString("NRDOKUMENTU"), PZ_LIST_ARRAY.getJSONObject(i).getString("NRDOKUMENTU") + " - " + PZ_LIST_ARRAY.getJSONObject(i).getString("KONTRAHENT"));
                             indexes.put(PZ_LIST_ARRAY.getJSONObject(i).getString("NRDOKUMENTU"), i);
                         }

                        } catch (Exception e){
                            Diagnostics.error("LOGIN", e.getMessage());
                        }
                    } else {
                        // On an empty result the code below still runs after going back, and it
                        // sets an empty adapter.
                        Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                        getActivity().onBackPressed();
                    }

                    ArrayList<String> result_list = new ArrayList<String>();
                    result_list.addAll(list.values());
                    // Maps a list position to the array index of the row shown at that position.
                    final ArrayList<Integer> rowIndexes = new ArrayList<Integer>(indexes.values());

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                            R.layout.custom_spinner, result_list);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);
                    uiListZlecenia.setAdapter(adapter);

                    uiListZlecenia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // The row is read again by index, so the number and remarks always
                                // come from the same row that the label came from.
                                int index = rowIndexes.get(position);
                                nrDokumentu = PZ_LIST_ARRAY.getJSONObject(index).getString("NRDOKUMENTU");
                                uiTextOpis.setText(PZ_LIST_ARRAY.getJSONObject(index).getString("UWAGI"));
                                uiButtonSelrct.setText(nrDokumentu);
                                uiButtonSelrct.setEnabled(true);
                            } catch (Exception e){
                                // If UWAGI is missing, nrDokumentu has already changed, but the
                                // button keeps its earlier text and enabled state.
                                uiTextOpis.setText("Nie udało się odczytać uwag do zlecenia");
                            }
                        }
                    });
                } catch (Exception e){

                }
            }
        }

}
