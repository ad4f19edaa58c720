/*
 * A protocol menu fragment shows seven links that swap the host activity's tab content for section
 * fragments, plus two remark fields prefilled from the protocol JSON that the host activity holds.
 * Every cast assumes the host is lindeStrProtokol, so the fragment cannot be shown in any other
 * activity. onCreateView binds the views, wires the links, reads the protocol and its reference
 * from the activity, and then fills the remarks. The save button runs saveProtocolAndExit, which
 * sends both remarks, the protocol reference and the user name as one stored-procedure call. The
 * first result row's KOMUNIKAT is shown as a toast, and its KONTROLKA decides whether the activity
 * closes.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class lindeStrProtokolMenuF extends Fragment {

    /**
     * Argument keys read back in onCreate; newInstance puts nothing under them, so both params
     * stay null for fragments built through it.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    @BindView(R.id.inputUwagiOg)
    MaterialEditText inputUwagiOg;
    @BindView(R.id.inputUwagiWew)
    MaterialEditText inputUwagiWew;
    @BindView(R.id.lindeProtokolMenuScroll)
    ScrollView lindeProtokolMenuScroll;
    @BindView(R.id.buttonZapisz)
    Button buttonZapisz;
    @BindView(R.id.linkZdjecia)
    LinearLayout linkZdjecia;
    @BindView(R.id.linkOsprzet)
    LinearLayout linkOsprzet;
    @BindView(R.id.linkStan)
    LinearLayout linkStan;
    @BindView(R.id.linkHak)
    LinearLayout linkHak;
    @BindView(R.id.linkKabina)
    LinearLayout linkKabina;
    @BindView(R.id.linkOswietlenie)
    LinearLayout linkOswietlenie;
    @BindView(R.id.linkLicznik)
    LinearLayout linkLicznik;
    Unbinder unbinder;

    private JSONObject protokol;
    private String refnoProt;

    public lindeStrProtokolMenuF() {}

    /**
     * Gives the fragment an empty Bundle, so getArguments is non-null in onCreate but holds
     * neither key.
     */
    public static lindeStrProtokolMenuF newInstance() {
        lindeStrProtokolMenuF fragment = new lindeStrProtokolMenuF();
        Bundle args = new Bundle();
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
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_linde_str_protokol_menu, container, false);
        // Fills the @BindView fields through lindeStrProtokolMenuF_ViewBinding; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);


        /* START SET UP NAVIGATION */
        linkHak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolKluczykF.newInstance());
            }
        });
        linkKabina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolKabinaF.newInstance());
            }
        });
        linkLicznik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolLicznikF.newInstance());
            }
        });
        linkOswietlenie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolOswietlenieF.newInstance());
            }
        });
        linkOsprzet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolOsprzetF.newInstance());
            }
        });
        linkStan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolStanF.newInstance());
            }
        });
        linkZdjecia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolZdjeciaF.newInstance());
            }
        });
        /* END SET UP NAVIGATION */

        view.clearFocus();
        // Together with the focus request on linkLicznik and the scroll below, this makes the menu
        // open at the top with neither remark field holding focus.
        inputUwagiOg.clearFocus();
        inputUwagiWew.clearFocus();
        linkLicznik.requestFocus();
        lindeProtokolMenuScroll.fullScroll(View.FOCUS_UP);

        // The protocol and its reference are read after binding, because the remark fields are
        // prefilled from them just below.
        protokol = ((lindeStrProtokol) getActivity()).getProtokol();
        refnoProt = ((lindeStrProtokol) getActivity()).getRefnoProt();

        // optString gives "" for a missing key and the text "null" for a JSON null, which replace
        // strips; it strips that word inside real text too, so "nullify" becomes "ify".
        inputUwagiOg.setText(protokol.optString("UWAGI").replace("null", ""));
        inputUwagiWew.setText(protokol.optString("UWAGI_TRANSPORT").replace("null", ""));

        buttonZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // execute gets no arguments; the task takes its inputs from fields that it
                    // sets in onPreExecute.
                    new lindeStrProtokolMenuF.saveProtocolAndExit().execute();
                } catch (Exception e) {
                    Log.e("ERR_SAVE", e.getMessage());
                }
            }
        });

        return view;
    }


    /**
     * The order of the steps matters: onPreExecute runs on the UI thread and copies the field
     * texts, doInBackground runs the query off that thread using those copies, and onPostExecute
     * reads the stored result back on the UI thread.
     */
    private class saveProtocolAndExit extends AsyncTask<String, Void, Boolean> {
        JSONArray arrayListPositions;
        String uwagi,uwagiWew,refno,username;

        protected Boolean doInBackground(final String... sName) {
            // Parameters go in the order general remarks, UWAGI_TRANSPORT remarks, protocol
            // reference, user name; the result rows are kept in a field for onPostExecute, and the
            // returned true is not read.
            arrayListPositions = WebService.getCustomQuery("EXEC linde_protokol_zapisz_log '"+uwagi+"','"+uwagiWew+"','"+ refno +"','"+ username+"'");
            return true;
        }

        protected void onPreExecute() {
            // quotes are doubled so the values stay inside their SQL literals
            uwagi = inputUwagiOg.getText().toString().replace("'", "''");
            uwagiWew = inputUwagiWew.getText().toString().replace("'", "''");
            // String.valueOf turns a null reference into the text "null", so a missing reference
            // is sent as 'null'.
            refno = String.valueOf(refnoProt).replace("'", "''");
            username = String.valueOf(StudioUserData.getuUsername()).replace("'", "''");
            // Disabling the fields keeps their text fixed while the save is in flight.
            inputUwagiOg.setEnabled(false);
            inputUwagiWew.setEnabled(false);
        }

        protected void onPostExecute(Boolean file_url) {
            try {
                // Only the first row is read; an empty array shows the retry toast, and any
                // exception here is swallowed without a message.
                if( arrayListPositions.length()>0 ) {
                    Toast.makeText(getContext(), arrayListPositions.optJSONObject(0).optString("KOMUNIKAT"), Toast.LENGTH_LONG).show();
                    // Only the exact text EXIT in KONTROLKA finishes the activity; any other value
                    // leaves the user on the menu after the toast.
                    if( arrayListPositions.optJSONObject(0).optString("KONTROLKA").equals("EXIT") ) getActivity().finish();
                } else {
                    Toast.makeText(getContext(), "Spróbuj ponownie", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so that the fragment keeps no views after its view is gone.
        unbinder.unbind();
    }
}
