/*
 * Loads the list of protocols for the type held by the host lindeStrProtokol activity (its typ
 * field) and shows them in a list; tapping one loads that protocol and its equipment rows, hands
 * them to the host, and switches to the protocol menu. Both loads run as AsyncTasks that store
 * query results in their own fields on the background thread and read them on the main thread in
 * onPostExecute. The tap listener is installed only after the list has loaded, so a protocol can
 * be opened only from a loaded list. The host must be a lindeStrProtokol, since both tasks cast
 * getActivity() to it.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daldanix.android.studiosystem.Helpers.Adapters.LindeSmallAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeStrProto;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Wybór protokołu: lista protokołów dla typu z menu (MW, MP, PZ, PZB, WZ). Wybrany protokół i jego
 * osprzęt trafiają do lindeStrProtokol, a dalej otwiera się menu protokołu.
 */
public class lindeStrProtokolWybierz extends Fragment {

    @BindView(R.id.lindeProtokolLista)
    ListView lindeProtokolLista;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, after which the bound
     * list field is no longer usable.
     */
    Unbinder unbinder;

    public static lindeStrProtokolWybierz newInstance() {
        Bundle args = new Bundle();
        lindeStrProtokolWybierz fragment = new lindeStrProtokolWybierz();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linde_str_protokol_wybierz, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Runs each time the view is created, so returning to this fragment reloads the list.
        new getProtocolsList().execute(((lindeStrProtokol) getActivity()).typ);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private class getProtocolsList extends AsyncTask<String, Void, Boolean> {
        JSONArray arrayListTasks;

        @Override
        protected Boolean doInBackground(String... typ) {
            // Single quotes in the type are doubled to keep it inside the SQL string literal, for
            // example M'P becomes 'M''P'.
            arrayListTasks = WebService.getCustomQuery("SELECT * FROM [dbo].[linde_protokoly] ('" + String.valueOf(typ[0]).replace("'", "''") + "','@USERNAME')");
            // Success is judged in onPostExecute by whether the query gave a non-null array, not
            // by this flag.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // After unbind the bound list is null, so returning here avoids touching it.
            if (getView() == null) return; // the list was left before the answer came
            if (arrayListTasks == null) {
                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
                return;
            }

            ArrayList<LindeStrProto> arrayList = new ArrayList<>();
            try {
                for (int i = 0; i < arrayListTasks.length(); i++) {
                    arrayList.add(new LindeStrProto(
                            arrayListTasks.getJSONObject(i).getString("DOKUMENT"),
                            arrayListTasks.getJSONObject(i).getString("WOZEK"),
                            arrayListTasks.getJSONObject(i).getString("REFNO")
                    ));
                }
            } catch (Exception e) {
                // A parse failure stops the loop but keeps the rows read before it; if row 2 lacks
                // WOZEK, rows 0 and 1 are still shown.
                Diagnostics.error("LISTA_PROT", e.getMessage());
            }

            // An empty result still reaches the adapter below, so the list is cleared rather than
            // left with old rows.
            if (arrayList.isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.linde_prot_brak), Toast.LENGTH_LONG).show();
            }

            // Declared final so the click listener can read the tapped item from it.
            final LindeSmallAdapter adapter = new LindeSmallAdapter(getContext(), arrayList);
            lindeProtokolLista.setAdapter(adapter);
            lindeProtokolLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the REFNO of the tapped row is passed on; the full protocol is fetched
                    // again.
                    new getFullProtocol().execute(adapter.getItem(i).getRefnoDokumentu());
                }
            });
        }
    }

    /**
     * Pobiera protokół (LIN_PROTOKOL) i jego pozycje osprzętu (lin_protokol_poz) po REFNO.
     */
    private class getFullProtocol extends AsyncTask<String, Void, Boolean> {
        JSONArray protokol;
        JSONArray osprzet;
        String refno;

        @Override
        protected void onPreExecute() {
            // Stops a second tap from starting a parallel load while this one runs; onPostExecute
            // turns the list back on.
            lindeProtokolLista.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... refnoProt) {
            refno = refnoProt[0];
            // Escaped once and used for both queries.
            String cRefno = String.valueOf(refno).replace("'", "''");
            protokol = WebService.getCustomQuery("SELECT * FROM [dbo].[lin_protokol] WHERE REFNO='" + cRefno + "'");
            osprzet = WebService.getCustomQuery("SELECT * FROM [dbo].[lin_protokol_poz] WHERE REFNO='" + cRefno + "'");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Returning here leaves the list disabled, but a recreated view binds a fresh list.
            if (getView() == null) return; // the list was left before the protocol came
            lindeProtokolLista.setEnabled(true);

            // Only the first protocol row is used, and the equipment array is handed over without
            // a check of its own.
            if (protokol != null && protokol.length() > 0) {
                lindeStrProtokol act = (lindeStrProtokol) getActivity();
                act.setProtokol(protokol.optJSONObject(0));
                act.setOsprzet(osprzet);
                act.setRefnoProt(refno);
                // The protocol, equipment and REFNO are all set on the host before the menu
                // fragment replaces this one.
                act.replaceTabFragment(lindeStrProtokolMenuF.newInstance());
            } else {
                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
            }
        }
    }
}
