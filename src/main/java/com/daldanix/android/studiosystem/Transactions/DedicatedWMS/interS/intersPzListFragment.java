/*
 * Fetches the order list from the web service on a background task and shows the document numbers
 * in a list. Picking a row shows that order's remarks and enables the select button. Pressing the
 * button opens intersPzzFragment for the chosen number. nrDokumentu is the state shared between
 * the list's click handler, which sets it, and the button's handler, which reads it. An empty
 * result shows a toast and goes back.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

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

import org.json.JSONArray;

public class intersPzListFragment extends Fragment {

  /**
   * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
   */
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  private String mParam1;
  private String mParam2;

  private Button uiButtonSelrct;
  private TextView uiTextOpis;
  private ListView uiListZlecenia;
  /**
   * Document number of the picked row. It is null until a row is clicked, which is why the select
   * button starts disabled.
   */
  private String nrDokumentu;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment intersPzListFragment.
   */
  public static intersPzListFragment newInstance(String param1, String param2) {
    intersPzListFragment fragment = new intersPzListFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The fragment's class name serves as both back-stack name and tag. If an entry with that name
   * is on the back stack, popBackStackImmediate with flags 0 returns to it and keeps it, so the
   * passed instance is not used. If no entry is popped but a fragment with that tag is already
   * present, nothing happens.
   */
  public void replaceFragment(Fragment fragment) {

    String backStateName = fragment.getClass().getName();

        FragmentManager manager = getActivity().getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);


        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null){ //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.activity_main,fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(backStateName);
            ft.commit();
        }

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
    // Inflate the layout for this fragment
    View v = inflater.inflate(R.layout.fragment_inters_pz_list, container, false);
    ((MainActivity)getActivity()).setActionBarTitle("Przyj. zlecenia");

    //Odwołanie do elementów interfejsu
    uiButtonSelrct=(Button) v.findViewById(R.id.buttonPzListPick);
    uiListZlecenia=(ListView) v.findViewById(R.id.listPzList);
    uiTextOpis=(TextView) v.findViewById(R.id.textPzListOpis);

    //Ustawienie początkowe elementów interfejsu
    uiButtonSelrct.setText("Wybierz zlecenie");
    uiButtonSelrct.setEnabled(false);

    //Definicja obsługi kontrolki uiButtonSelrct
    uiButtonSelrct.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A new instance is built on each click, but replaceFragment may return to an existing
          // intersPzzFragment instead of showing it.
          replaceFragment(intersPzzFragment.newInstance(nrDokumentu));
        }
      }
    );

    // Started after the views are looked up, because onPostExecute fills uiListZlecenia.
    new getOrdersInfo().execute();

    return v;
  }

  //Funkcja pobierania listy zleceń z Web Service i zapełnienia odpowiedniej kontrolki
  private class getOrdersInfo extends AsyncTask<String, Void, Boolean> {
    /**
     * Written on the background thread and read on the UI thread, both in onPostExecute and later
     * in each row click.
     */
    JSONArray PZ_LIST_ARRAY;

    @Override
    protected Boolean doInBackground(String... params) {
      // The result is always true, so onPostExecute has to judge success from the array itself.
      PZ_LIST_ARRAY=WebService.intersGetPZZList();
      return true;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {

      // Keyed by number in insertion order, so duplicates collapse and the first-seen order is
      // kept. For example, rows A, B, A give the list A, B.
      LinkedHashMap<String, String> orders= new LinkedHashMap<>();

      try {

        // If the array is null, length() throws and the outer catch ends the method without
        // filling the list.
        if (PZ_LIST_ARRAY.length()>0) {
          try {

            for(int i=0; i<PZ_LIST_ARRAY.length();i++)
              orders.put(PZ_LIST_ARRAY.getJSONObject(i).getString("NRDOKUMENTU"),PZ_LIST_ARRAY.getJSONObject(i).getString("NRDOKUMENTU"));

          } catch (java.lang.Exception e) {
            Diagnostics.error("LOGIN", e.getMessage());
          }

        }
        else {
          // Execution continues after the back press, so an empty adapter is still set.
          Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
          getActivity().onBackPressed();
        }

        final ArrayList<String> itemList = new ArrayList<String>();
        // The list order matches the map's insertion order, so a click position indexes itemList
        // directly.
        itemList.addAll(orders.values());
        ArrayAdapter adapter  = new ArrayAdapter<String>(getContext(),R.layout.custom_spinner,itemList);
        adapter.setDropDownViewResource(R.layout.custom_spinner);
        uiListZlecenia.setAdapter(adapter);

        //Definicja obsługi listy ListZlecenia
        uiListZlecenia.setOnItemClickListener(
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

              try {
                // The position indexes the shown list; the remarks come from the first matching
                // entry of PZ_LIST_ARRAY.
                nrDokumentu=itemList.get(position);
                for(int i=0; i<PZ_LIST_ARRAY.length();i++)
                  if (nrDokumentu.equals(PZ_LIST_ARRAY.getJSONObject(i).getString("NRDOKUMENTU"))) {
                    uiTextOpis.setText(PZ_LIST_ARRAY.getJSONObject(i).getString("UWAGI"));
                    break;
                  }
                uiButtonSelrct.setText(nrDokumentu);
                uiButtonSelrct.setEnabled(true);
              }catch(Exception e){
                uiTextOpis.setText("Nie udało się odczytać uwag do zlecenia");
              }

            }
          }
        );

      }
      catch (java.lang.Exception ex) {
      }

    }

  }
}
