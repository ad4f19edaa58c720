/*
 * Lists open documents fetched from the web service and lets the user pick one to continue with.
 * onCreateView inflates the list, blanks and disables the select button, and starts getOrdersInfo.
 * Its result fills the list with NRDOKUMENTU values. A tap stores the chosen number, shows its
 * UWAGI notes and enables the button. The button asks the host pieprzykPZZ to show pieprzykPZZ_F
 * for that number, so this fragment must live in that activity.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.annotation.SuppressLint;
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
import java.util.List;

import org.json.JSONArray;

public class pieprzykPZZ_L extends Fragment{

    private Button uiButtonSelect;
    private ListView uiListZlecenia;
    private TextView uiTextOpis;

    /**
     * Stays null until an item is tapped. The button is disabled until then, so a click cannot
     * pass it on while it is still null.
     */
    private String nrDokumentu;

    public static pieprzykPZZ_L newInstance() {
        return new pieprzykPZZ_L();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pieprzyk_pz_list, container, false);

        uiButtonSelect = rootView.findViewById(R.id.buttonPzListPick);
        uiListZlecenia = rootView.findViewById(R.id.listPzList);
        uiTextOpis = rootView.findViewById(R.id.textPzListOpis);

        // The button's text later shows the selected document number; it stays blank until a
        // choice is made.
        uiButtonSelect.setText("");
        uiButtonSelect.setEnabled(false);

        uiButtonSelect.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){
                ((pieprzykPZZ)getActivity()).replaceFragment(pieprzykPZZ_F.newInstance(nrDokumentu));
            }
        });

        // Started on every view creation, so returning to this fragment through the back stack
        // fetches the list again.
        getOrdersInfo task = new getOrdersInfo();
        task.execute();

        return rootView;
    }

    @SuppressLint("StaticFieldLeak")
    private class getOrdersInfo extends AsyncTask<String, Void, JSONArray> {

        /**
         * Runs off the main thread; the inputs argument is not used.
         */
        @Override protected JSONArray doInBackground(String... inputs){
            return WebService.pieprzyk_get_PZZ_List();
        }
        @Override protected void onPostExecute(final JSONArray result){
            try{
                List<String> values = new ArrayList<>();

                // A null result throws on length() here and is swallowed by the outer catch,
                // leaving the list without an adapter.
                if(result.length() > 0){
                    try {
                        for(int x = 0; x < result.length(); x++) {
                            values.add(result.getJSONObject(x).getString("NRDOKUMENTU"));
                        }
                    } catch (Exception e) {
                        // A bad row stops the loop but keeps the numbers read so far. They are a
                        // prefix of result, so list positions still match result indexes.
                        Diagnostics.error("LOGIN", e.getMessage());
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.uni_brak_zlecen), Toast.LENGTH_LONG).show();
                    // With only this fragment on the back stack, the host's back handling shows
                    // the exit question instead of popping. The code below still runs and sets an
                    // empty adapter.
                    getActivity().onBackPressed();
                }


                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner, values);
                adapter.setDropDownViewResource(R.layout.custom_spinner);
                uiListZlecenia.setAdapter(adapter);
                uiListZlecenia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                        try {
                            // position indexes result directly. This holds because values was
                            // filled from result in the same order.
                            nrDokumentu = result.getJSONObject(position).getString("NRDOKUMENTU");
                            uiTextOpis.setText(result.getJSONObject(position).getString("UWAGI"));
                            uiButtonSelect.setText(nrDokumentu);
                            uiButtonSelect.setEnabled(true);
                        } catch (Exception ex){
                            uiTextOpis.setText("Nie udało się odczytać uwag do zlecenia");
                        }
                    }
                });

            } catch (Exception ex){

            }

        }
    }
}
