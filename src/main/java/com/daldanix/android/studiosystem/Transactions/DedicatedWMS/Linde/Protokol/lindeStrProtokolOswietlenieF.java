/*
 * Shows one page of an inspection protocol as thirteen checkboxes and a free-text remarks field,
 * all backed by the JSON object held by the host lindeStrProtokol activity. onCreateView inflates
 * and binds the layout, then fills each view from its own JSON key. It also attaches two click
 * handlers that write all fourteen values back into that object and pass it to saveProtocol. One
 * handler then goes back and the other swaps the tab content to lindeStrProtokolKabinaF.
 * onDestroyView releases the view bindings made in onCreateView.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import org.json.JSONObject;

public class lindeStrProtokolOswietlenieF extends Fragment {

    /**
     * Holds the bindings made in onCreateView, so it is only meaningful between that call and
     * onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.checkDRPL)
    CheckBox checkDRPL;
    @BindView(R.id.checkDRPP)
    CheckBox checkDRPP;
    @BindView(R.id.checkSZPL)
    CheckBox checkSZPL;
    @BindView(R.id.checkSZPP)
    CheckBox checkSZPP;
    @BindView(R.id.checkSZML)
    CheckBox checkSZML;
    @BindView(R.id.checkSZMP)
    CheckBox checkSZMP;
    @BindView(R.id.checkSZTL)
    CheckBox checkSZTL;
    @BindView(R.id.checkSZTP)
    CheckBox checkSZTP;
    @BindView(R.id.checkBlueP)
    CheckBox checkBlueP;
    @BindView(R.id.checkBlueT)
    CheckBox checkBlueT;
    @BindView(R.id.checkDrogoweP)
    CheckBox checkDrogoweP;
    @BindView(R.id.checkKogut)
    CheckBox checkKogut;
    @BindView(R.id.checkSygCof)
    CheckBox checkSygCof;
    @BindView(R.id.textDodatkoweUwagi)
    MaterialEditText textDodatkoweUwagi;
    @BindView(R.id.buttonZapisz)
    Button buttonZapisz;
    @BindView(R.id.buttonDalej)
    Button buttonDalej;

    /**
     * The host activity's protocol JSON, fetched on each view creation and edited in place by both
     * button handlers before being handed back through saveProtocol.
     */
    JSONObject protokol;


    /**
     * Creates the fragment with an empty argument bundle, because all its data comes from the host
     * activity rather than from arguments.
     */
    public static lindeStrProtokolOswietlenieF newInstance() {

        Bundle args = new Bundle();

        lindeStrProtokolOswietlenieF fragment = new lindeStrProtokolOswietlenieF();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_linde_str_protokol_oswietlenie, container, false);
        // Binding has to come before any line below, since until then every checkbox, button and
        // text field is still null.
        unbinder = ButterKnife.bind(this, v);

        // Requires the host activity to be a lindeStrProtokol; any other host fails here with a
        // ClassCastException.
        protokol = ((lindeStrProtokol) getActivity()).getProtokol();


        // optBoolean falls back to false for a missing key, so a fresh protocol starts unchecked;
        // for example, with no OSWIETL_1 key checkDRPL stays clear.
        checkDRPL.setChecked(protokol.optBoolean("OSWIETL_1"));
        checkDRPP.setChecked(protokol.optBoolean("OSWIETL_2"));
        checkSZPL.setChecked(protokol.optBoolean("OSWIETL_3"));
        checkSZPP.setChecked(protokol.optBoolean("OSWIETL_4"));
        checkSZML.setChecked(protokol.optBoolean("OSWIETL_5"));
        checkSZMP.setChecked(protokol.optBoolean("OSWIETL_6"));
        checkSZTL.setChecked(protokol.optBoolean("OSWIETL_7"));
        checkSZTP.setChecked(protokol.optBoolean("OSWIETL_8"));
        checkBlueP.setChecked(protokol.optBoolean("BLUESPOT_P"));
        checkBlueT.setChecked(protokol.optBoolean("BLUESPOT_T"));
        checkDrogoweP.setChecked(protokol.optBoolean("DROGOWE_P"));
        checkKogut.setChecked(protokol.optBoolean("KOGUT"));
        checkSygCof.setChecked(protokol.optBoolean("SYGNALIZATOR"));
        // optString turns a JSON null into the text null, so removing every null substring shows
        // such a value as an empty field rather than the word itself.
        textDodatkoweUwagi.setText(protokol.optString("OSWIETL_UWAGI").replace("null", ""));

        buttonZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any put can throw JSONException, and catching it here also skips saveProtocol
                // and the navigation below for that click.
                try {

                    protokol.put("OSWIETL_1",checkDRPL.isChecked());
                    protokol.put("OSWIETL_2",checkDRPP.isChecked());
                    protokol.put("OSWIETL_3",checkSZPL.isChecked());
                    protokol.put("OSWIETL_4",checkSZPP.isChecked());
                    protokol.put("OSWIETL_5",checkSZML.isChecked());
                    protokol.put("OSWIETL_6",checkSZMP.isChecked());
                    protokol.put("OSWIETL_7",checkSZTL.isChecked());
                    protokol.put("OSWIETL_8",checkSZTP.isChecked());
                    protokol.put("BLUESPOT_P",checkBlueP.isChecked());
                    protokol.put("BLUESPOT_T",checkBlueT.isChecked());
                    protokol.put("DROGOWE_P",checkDrogoweP.isChecked());
                    protokol.put("KOGUT",checkKogut.isChecked());
                    protokol.put("SYGNALIZATOR",checkSygCof.isChecked());
                    protokol.put("OSWIETL_UWAGI",textDodatkoweUwagi.getText().toString());



                    ((lindeStrProtokol) getActivity()).saveProtocol(protokol);

                    // Going back only happens after saveProtocol returns without throwing, so a
                    // failure keeps the user on this page with their entries intact.
                    getActivity().onBackPressed();


                } catch (Exception e) {
                    // Errors are only written to the log, and the user gets no message.
                    Log.e("ERR_SAVE", e.getMessage());

                }

            }
        });

        // Writes the same fourteen keys as the save handler, then stays inside the activity's tab
        // area and replaces this page with the next one instead of going back.
        buttonDalej.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    protokol.put("OSWIETL_1",checkDRPL.isChecked());
                    protokol.put("OSWIETL_2",checkDRPP.isChecked());
                    protokol.put("OSWIETL_3",checkSZPL.isChecked());
                    protokol.put("OSWIETL_4",checkSZPP.isChecked());
                    protokol.put("OSWIETL_5",checkSZML.isChecked());
                    protokol.put("OSWIETL_6",checkSZMP.isChecked());
                    protokol.put("OSWIETL_7",checkSZTL.isChecked());
                    protokol.put("OSWIETL_8",checkSZTP.isChecked());
                    protokol.put("BLUESPOT_P",checkBlueP.isChecked());
                    protokol.put("BLUESPOT_T",checkBlueT.isChecked());
                    protokol.put("DROGOWE_P",checkDrogoweP.isChecked());
                    protokol.put("KOGUT",checkKogut.isChecked());
                    protokol.put("SYGNALIZATOR",checkSygCof.isChecked());
                    protokol.put("OSWIETL_UWAGI",textDodatkoweUwagi.getText().toString());

                    ((lindeStrProtokol) getActivity()).saveProtocol(protokol);

                    ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolKabinaF.newInstance());


                } catch (Exception e) {
                    Log.e("ERR_SAVE", e.getMessage());

                }

            }
        });

        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so nothing may touch the views any more; a second
        // unbind throws.
        unbinder.unbind();
    }

    @OnClick(R.id.buttonZapisz)
    public void onViewClicked() {
    }
}
