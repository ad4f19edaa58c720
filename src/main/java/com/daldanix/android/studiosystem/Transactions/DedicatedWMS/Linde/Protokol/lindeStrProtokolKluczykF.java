/*
 * Shows one page of a protocol form whose data belongs to the host lindeStrProtokol activity. When
 * the view is created, it reads six keys from the activity's JSONObject into a checkbox, three
 * radio buttons and two text fields. Either button writes the same six keys back and calls
 * saveProtocol. The save button then navigates back, while the next button swaps the tab to
 * lindeStrProtokolStanF. The host must be a lindeStrProtokol, because every access casts
 * getActivity() to that type.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import org.json.JSONObject;

public class lindeStrProtokolKluczykF extends Fragment {

    @BindView(R.id.buttonDalej)
    Button buttonDalej;
    @BindView(R.id.checkHak)
    CheckBox checkHak;
    @BindView(R.id.inputHakUwagi)
    MaterialEditText inputHakUwagi;
    @BindView(R.id.radioKluczykTak)
    RadioButton radioKluczykTak;
    @BindView(R.id.radioKluczykBrak)
    RadioButton radioKluczykBrak;
    @BindView(R.id.radioPincoder)
    RadioButton radioPincoder;
    @BindView(R.id.textKodPincoder)
    MaterialEditText textKodPincoder;
    @BindView(R.id.buttonZapisz)
    Button buttonZapisz;
    Unbinder unbinder;

    /**
     * Set from the activity in onCreateView and then written to in place by both click handlers
     * before it is handed to saveProtocol.
     */
    JSONObject protokol;

    public lindeStrProtokolKluczykF() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linde_str_protokol_kluczyk, container, false);
        unbinder = ButterKnife.bind(this, view);

        // This cast sits outside any try block, so if the fragment is hosted in a different
        // activity it fails here with a ClassCastException.
        protokol = ((lindeStrProtokol)getActivity()).getProtokol();
        // optBoolean gives false for an absent key, so a new protocol opens with the checkbox and
        // all three radio buttons unchecked.
        checkHak.setChecked(protokol.optBoolean("HAK"));
        // optString gives an empty string for an absent key and the text null for a stored JSON
        // null. The replace blanks that text, along with any other occurrence of null inside the
        // saved remark.
        inputHakUwagi.setText(protokol.optString("HAK_UWAGI").replace("null", ""));
        // The three radio states are stored as three separate booleans rather than one choice
        // value, and each one is restored on its own.
        radioKluczykTak.setChecked(protokol.optBoolean("KLUCZYK_TAK"));
        radioKluczykBrak.setChecked(protokol.optBoolean("KLUCZYK_BRAK"));
        radioPincoder.setChecked(protokol.optBoolean("KLUCZYK_PIN"));
        textKodPincoder.setText(protokol.optString("KLUCZYK_PIN_1").replace("null", ""));

        // Attached after ButterKnife.bind, so this listener replaces the one the binding class put
        // on the same button, because a View holds a single click listener.
        buttonZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // put can throw JSONException. Any exception is only logged, so the page stays
                // open and only the keys written before the failure have changed.
                try {
                    protokol.put("HAK", checkHak.isChecked());
                    protokol.put("KLUCZYK_TAK", radioKluczykTak.isChecked());
                    protokol.put("KLUCZYK_BRAK", radioKluczykBrak.isChecked());
                    protokol.put("KLUCZYK_PIN", radioPincoder.isChecked());
                    protokol.put("HAK_UWAGI", inputHakUwagi.getText().toString());
                    protokol.put("KLUCZYK_PIN_1", textKodPincoder.getText().toString());

                    ((lindeStrProtokol)getActivity()).saveProtocol(protokol);
                    // Navigation happens only after saveProtocol returns, so a failing save keeps
                    // the user on this page.
                    getActivity().onBackPressed();
                }catch (Exception ex) {
                    Log.e("ERR_SAVE", ex.getMessage());
                }
            }
        });

        // Writes the same six keys as the save button, but moves forward to the next tab instead
        // of going back.
        buttonDalej.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    protokol.put("HAK", checkHak.isChecked());
                    protokol.put("KLUCZYK_TAK", radioKluczykTak.isChecked());
                    protokol.put("KLUCZYK_BRAK", radioKluczykBrak.isChecked());
                    protokol.put("KLUCZYK_PIN", radioPincoder.isChecked());
                    protokol.put("HAK_UWAGI", inputHakUwagi.getText().toString());
                    protokol.put("KLUCZYK_PIN_1", textKodPincoder.getText().toString());

                    ((lindeStrProtokol)getActivity()).saveProtocol(protokol);

                    ((lindeStrProtokol)getActivity()).replaceTabFragment(lindeStrProtokolStanF.newInstance());
                }catch (Exception ex) {
                    Log.e("ERR_SAVE", ex.getMessage());
                }
            }
        });

        return view;
    }

    /**
     * The arguments bundle is empty; the fragment takes all its data from the host activity, not
     * from arguments.
     */
    public static lindeStrProtokolKluczykF newInstance() {
        Bundle args = new Bundle();
        lindeStrProtokolKluczykF fragment = new lindeStrProtokolKluczykF();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. The binding throws if unbind runs a second time on the
        // same instance.
        unbinder.unbind();
    }

    @OnClick(R.id.buttonZapisz)
    public void onViewClicked() {
    }
}
