/*
 * Shows the page of the host lindeStrProtokol activity's protocol that records a required MTG
 * value, five yes/no checks and four text remarks. On view creation it fills the widgets from ten
 * keys of the activity's JSONObject. Each button refuses to proceed until the MTG field has text.
 * Once it does, the button writes all ten keys back and calls saveProtocol. The save button then
 * returns with onBackPressed, while the next button replaces the tab with
 * lindeStrProtokolOswietlenieF.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import org.json.JSONObject;

public class lindeStrProtokolLicznikF extends Fragment {

    @BindView(R.id.buttonDalej)
    Button buttonDalej;
    @BindView(R.id.inputMTG)
    MaterialEditText inputMTG;
    @BindView(R.id.checkButlaGazowa)
    CheckBox checkButlaGazowa;
    @BindView(R.id.checkOslonaButli)
    CheckBox checkOslonaButli;
    @BindView(R.id.checkProstownik)
    CheckBox checkProstownik;
    @BindView(R.id.inputUwagiProstownik)
    MaterialEditText inputUwagiProstownik;
    @BindView(R.id.checkBoxBateria)
    CheckBox checkBoxBateria;
    @BindView(R.id.checkBoxDodatkowaBateria)
    CheckBox checkBoxDodatkowaBateria;
    @BindView(R.id.textUwagiBateria)
    MaterialEditText textUwagiBateria;
    @BindView(R.id.textStol)
    MaterialEditText textStol;
    @BindView(R.id.textUwagiStol)
    MaterialEditText textUwagiStol;
    @BindView(R.id.buttonZapisz)
    Button buttonZapisz;
    Unbinder unbinder;

    /**
     * Obtained from the activity in onCreateView and changed in place by both click handlers
     * before saveProtocol receives it.
     */
    JSONObject protokol;

    public lindeStrProtokolLicznikF() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linde_str_protokol_licznik, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The cast has no try around it, so this fragment works only inside a lindeStrProtokol
        // activity.
        protokol = ((lindeStrProtokol)getActivity()).getProtokol();
        // optBoolean gives false for a missing key, so every checkbox starts unchecked on a
        // protocol that has no saved values.
        checkButlaGazowa.setChecked(protokol.optBoolean("BUTLA"));
        checkOslonaButli.setChecked(protokol.optBoolean("BUTLA_OSLONA"));
        checkProstownik.setChecked(protokol.optBoolean("PROSTOWNIK"));
        checkBoxBateria.setChecked(protokol.optBoolean("BATERIA"));
        checkBoxDodatkowaBateria.setChecked(protokol.optBoolean("BATERIA_DODATKOWA"));
        // A stored JSON null comes back from optString as the text null. The replace turns it into
        // an empty field, and it also strips that text wherever it appears inside a saved value.
        inputMTG.setText(protokol.optString("MTG").replace("null", ""));
        textStol.setText(protokol.optString("STOL").replace("null", ""));
        textUwagiStol.setText(protokol.optString("STOL_UWAGI").replace("null", ""));
        inputUwagiProstownik.setText(protokol.optString("PROSTOWNIK_UWAGI").replace("null", ""));
        textUwagiBateria.setText(protokol.optString("BATERIA_UWAGI").replace("null", ""));

        // Set after ButterKnife.bind, so this listener takes the place of the binding's listener
        // on the same button.
        buttonZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MTG is the only required field, and the check is length only. For example, an
                // empty MTG shows the toast and leaves protokol untouched, while "1234", or even a
                // single space, passes and writes all ten keys.
                if (inputMTG.getText().toString().length() > 0) {
                    // A JSONException from put, or any other failure, is only logged. The page
                    // stays open, and the keys written before the failure stay changed.
                    try {
                        protokol.put("BUTLA", checkButlaGazowa.isChecked());
                        protokol.put("BUTLA_OSLONA", checkOslonaButli.isChecked());
                        protokol.put("PROSTOWNIK", checkProstownik.isChecked());
                        protokol.put("BATERIA", checkBoxBateria.isChecked());
                        protokol.put("BATERIA_DODATKOWA", checkBoxDodatkowaBateria.isChecked());
                        protokol.put("MTG", inputMTG.getText().toString());
                        protokol.put("STOL", textStol.getText().toString());
                        protokol.put("STOL_UWAGI", textUwagiStol.getText().toString());
                        protokol.put("PROSTOWNIK_UWAGI", inputUwagiProstownik.getText().toString());
                        protokol.put("BATERIA_UWAGI", textUwagiBateria.getText().toString());

                        ((lindeStrProtokol)getActivity()).saveProtocol(protokol);
                        // Runs only after saveProtocol has returned without throwing.
                        getActivity().onBackPressed();
                    }catch (Exception ex) {
                        Log.e("ERR_SAVE", ex.getMessage());
                    }
                }else {
                    // Nothing is written to protokol on this path, so earlier saved values remain
                    // as they were.
                    Toast.makeText(getContext(), "Podaj MTG przed zapisaniem!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Applies the same MTG check and the same ten writes as the save button, but moves on to
        // lindeStrProtokolOswietlenieF instead of going back.
        buttonDalej.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputMTG.getText().toString().length() > 0) {
                    try {
                        protokol.put("BUTLA", checkButlaGazowa.isChecked());
                        protokol.put("BUTLA_OSLONA", checkOslonaButli.isChecked());
                        protokol.put("PROSTOWNIK", checkProstownik.isChecked());
                        protokol.put("BATERIA", checkBoxBateria.isChecked());
                        protokol.put("BATERIA_DODATKOWA", checkBoxDodatkowaBateria.isChecked());
                        protokol.put("MTG", inputMTG.getText().toString());
                        protokol.put("STOL", textStol.getText().toString());
                        protokol.put("STOL_UWAGI", textUwagiStol.getText().toString());
                        protokol.put("PROSTOWNIK_UWAGI", inputUwagiProstownik.getText().toString());
                        protokol.put("BATERIA_UWAGI", textUwagiBateria.getText().toString());

                        ((lindeStrProtokol)getActivity()).saveProtocol(protokol);

                        ((lindeStrProtokol)getActivity()).replaceTabFragment(lindeStrProtokolOswietlenieF.newInstance());
                    }catch (Exception ex) {
                        Log.e("ERR_SAVE", ex.getMessage());
                    }
                }else {
                    Toast.makeText(getContext(), "Podaj MTG przed zapisaniem!", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * The empty bundle carries nothing; all state comes from the host activity's protocol object.
     */
    public static lindeStrProtokolLicznikF newInstance() {
        Bundle args = new Bundle();
        lindeStrProtokolLicznikF fragment = new lindeStrProtokolLicznikF();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references held by the binding; a second call on the same binding
        // throws IllegalStateException.
        unbinder.unbind();
    }

    @OnClick(R.id.buttonZapisz)
    public void onViewClicked() {
    }
}
