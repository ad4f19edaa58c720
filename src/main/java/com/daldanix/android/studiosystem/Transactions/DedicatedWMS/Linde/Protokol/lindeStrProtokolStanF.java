/*
 * Shows and edits the machine-condition page of a protocol: two checkboxes and a remarks field.
 * The page is filled from the JSON object the hosting lindeStrProtokol activity returns. Both
 * buttons first write the three STAN_ keys back and pass the object to saveProtocol. Zapisz then
 * goes back; Dalej swaps in the equipment page. The host activity must be lindeStrProtokol, or the
 * casts fail.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import org.json.JSONObject;

/**
 * Protokół: stan maszyny (bez uszkodzeń / uszkodzony, uwagi). Pola czyta i zapisuje we wspólnym
 * JSON protokołu z lindeStrProtokol; Dalej prowadzi do osprzętu.
 */
public class lindeStrProtokolStanF extends Fragment {

    @BindView(R.id.checkStanOk)
    CheckBox checkStanOk;
    @BindView(R.id.checkStanUszkodzony)
    CheckBox checkStanUszkodzony;
    @BindView(R.id.textStanUwagi)
    MaterialEditText textStanUwagi;
    @BindView(R.id.buttonZapisz)
    Button buttonZapisz;
    @BindView(R.id.buttonDalej)
    Button buttonDalej;
    Unbinder unbinder;

    /**
     * Set in onCreateView from getProtokol; zapiszStan writes into it and hands it to
     * saveProtocol.
     */
    JSONObject protokol;

    public static lindeStrProtokolStanF newInstance() {
        Bundle args = new Bundle();
        lindeStrProtokolStanF fragment = new lindeStrProtokolStanF();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linde_str_protokol_stan, container, false);
        unbinder = ButterKnife.bind(this, view);

        protokol = ((lindeStrProtokol) getActivity()).getProtokol();
        // optBoolean gives false for a missing key, so a fresh protocol starts with both boxes
        // unchecked.
        checkStanOk.setChecked(protokol.optBoolean("STAN_OK"));
        checkStanUszkodzony.setChecked(protokol.optBoolean("STAN_U"));
        // optString yields the text "null" for a JSON null value; the replace shows that as an
        // empty field.
        textStanUwagi.setText(protokol.optString("STAN_UWAGI").replace("null", ""));

        buttonZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If put or saveProtocol throws, the error is only logged and the page stays open.
                try {
                    zapiszStan();
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    Log.e("ERR_SAVE", ex.getMessage());
                }
            }
        });

        buttonDalej.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saving before the tab swap keeps what was entered here when the equipment
                    // page replaces this one.
                    zapiszStan();
                    ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolOsprzetF.newInstance());
                } catch (Exception ex) {
                    Log.e("ERR_SAVE", ex.getMessage());
                }
            }
        });

        return view;
    }

    /**
     * Overwrites STAN_OK, STAN_U and STAN_UWAGI with the current UI state; an empty remarks field
     * is stored as an empty string.
     */
    private void zapiszStan() throws Exception {
        protokol.put("STAN_OK", checkStanOk.isChecked());
        protokol.put("STAN_U", checkStanUszkodzony.isChecked());
        protokol.put("STAN_UWAGI", textStanUwagi.getText().toString());

        ((lindeStrProtokol) getActivity()).saveProtocol(protokol);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound fields are nulled here and bound again by the next onCreateView.
        unbinder.unbind();
    }
}
