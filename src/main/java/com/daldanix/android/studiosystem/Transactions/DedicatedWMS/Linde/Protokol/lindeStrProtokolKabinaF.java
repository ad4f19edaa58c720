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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import org.json.JSONObject;

/**
 * Cabin section of the protocol. It edits the activity's protocol object in place.
 */
public class lindeStrProtokolKabinaF extends Fragment {
    // ButterKnife binding, released in onDestroyView().
    Unbinder unbinder;

    // A JSONObject that will contain a Linde Protocol object
    JSONObject protokol;
    // The CheckBox that validates if the Back Window of the cabin is fine.
    @BindView(R.id.checkSzybaTyl)
    CheckBox checkSzybaTyl;
    // The CheckBox that validates if the Ceiling of the cabin is fine.
    @BindView(R.id.checkSzybaDach)
    CheckBox checkSzybaDach;
    // The CheckBox that validates if the Doors of the cabin are fine.
    @BindView(R.id.checkBoxSzybaDrzwi)
    CheckBox checkBoxSzybaDrzwi;

    @BindView(R.id.textSzybaUwagi)
    MaterialEditText textSzybaUwagi;

    @BindView(R.id.checkLusterkaWew)
    CheckBox checkLusterkaWew;

    @BindView(R.id.checkLusterkaPanom)
    CheckBox checkLusterkaPanom;

    @BindView(R.id.checkLusterkaZewL)
    CheckBox checkLusterkaZewL;

    @BindView(R.id.checkLusterkaZewP)
    CheckBox checkLusterkaZewP;

    @BindView(R.id.textUwagiLusterka)
    MaterialEditText textUwagiLusterka;

    @BindView(R.id.buttonZapisz)
    Button buttonZapisz;

    @BindView(R.id.buttonDalej)
    Button buttonDalej;
    // The CheckBox that validates if the Front Window of the cabin is fine.
    @BindView(R.id.checkSzybaPrzod)
    CheckBox checkSzybaPrzod;
    // The CheckBox that validates if Slupki are fine.
    @BindView(R.id.checkSlupkiOk)
    CheckBox checkSlupkiOk;
    // The CheckBox that validates if Slupki are broken.
    @BindView(R.id.checkSlupkiUszkodzone)
    CheckBox checkSlupkiUszkodzone;
    // The CheckBox that validates if Przeciwwaga is fine.
    @BindView(R.id.checkPrzeciwwaga)
    CheckBox checkPrzeciwwaga;
    // The CheckBox that validates if Przeciwwaga is broken.
    @BindView(R.id.chceckprzeciwwagaUszk)
    CheckBox chceckprzeciwwagaUszk;

    // Factory method
    public static lindeStrProtokolKabinaF newInstance() {
        // Takes no arguments, so the bundle stays empty.
        Bundle args = new Bundle();

        lindeStrProtokolKabinaF fragment = new lindeStrProtokolKabinaF();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_linde_str_protokol_kabina, container, false);


        // bind this version of the lindeStrProtokolKabinaF to the package's ButterKnife to make easy findViewById();
        unbinder = ButterKnife.bind(this, v);

        // Requires lindeStrProtokol as host with the protocol already set. The getter returns the
        // same object, so puts below are seen by the other screens.
        protokol = ((lindeStrProtokol) getActivity()).getProtokol();

        // Assign to each CheckBox Android element the "current protokol's value".
        checkLusterkaWew.setChecked(protokol.optBoolean("LUSTERKA_WEW_ZWYKLE"));
        // optBoolean yields false for missing keys, so absent fields start unchecked.
        checkLusterkaPanom.setChecked(protokol.optBoolean("LUSTERKA_WEW_PANOR"));
        checkBoxSzybaDrzwi.setChecked(protokol.optBoolean("SZYBY_DRZWI"));
        checkLusterkaZewL.setChecked(protokol.optBoolean("LUSTERKA_ZEW_L"));
        checkLusterkaZewP.setChecked(protokol.optBoolean("LUSTERKA_ZEW_P"));
        checkPrzeciwwaga.setChecked(protokol.optBoolean("PRZECIWWAGA_OK"));
        chceckprzeciwwagaUszk.setChecked(protokol.optBoolean("PRZECIWWAGA_U"));
        checkSlupkiOk.setChecked(protokol.optBoolean("SLUPKI_OK"));
        checkSlupkiUszkodzone.setChecked(protokol.optBoolean("SLUPKI_U"));
        checkSzybaDach.setChecked(protokol.optBoolean("SZYBY_DACH"));
        checkSzybaPrzod.setChecked(protokol.optBoolean("SZYBY_PRZOD"));
        checkSzybaTyl.setChecked(protokol.optBoolean("SZYBY_TYL"));
        // optString turns a JSON null into "null", so it is stripped to show an empty field.
        textSzybaUwagi.setText(protokol.optString("SZYBY_UWAGI").replace("null", ""));
        textUwagiLusterka.setText(protokol.optString("LUSTERKA_UWAGI").replace("null", ""));

        // Add anonymous OnClickListener for the buttonZapisz Android element (Save).
        buttonZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both button handlers write the same keys the load above reads. Keep the three
                // lists in step, or a field stops round-tripping.
                try {
                    // Store the data into appropriate JSONObject's keys.
                    protokol.put("LUSTERKA_WEW_ZWYKLE", checkLusterkaWew.isChecked());
                    protokol.put("LUSTERKA_WEW_PANOR", checkLusterkaPanom.isChecked());
                    protokol.put("SZYBY_DRZWI", checkBoxSzybaDrzwi.isChecked());
                    protokol.put("LUSTERKA_ZEW_L", checkLusterkaZewL.isChecked());
                    protokol.put("LUSTERKA_ZEW_P", checkLusterkaZewP.isChecked());
                    protokol.put("PRZECIWWAGA_OK", checkPrzeciwwaga.isChecked());
                    protokol.put("PRZECIWWAGA_U", chceckprzeciwwagaUszk.isChecked());
                    protokol.put("SLUPKI_OK", checkSlupkiOk.isChecked());
                    protokol.put("SLUPKI_U", checkSlupkiUszkodzone.isChecked());
                    protokol.put("SZYBY_DACH", checkSzybaDach.isChecked());
                    protokol.put("SZYBY_PRZOD", checkSzybaPrzod.isChecked());
                    protokol.put("SZYBY_TYL", checkSzybaTyl.isChecked());
                    protokol.put("SZYBY_UWAGI", textSzybaUwagi.getText().toString());
                    protokol.put("LUSTERKA_UWAGI", textUwagiLusterka.getText().toString());

                    // Execute the saveProtocol method located in lindeStrProtokol Activity to save the data.
                    ((lindeStrProtokol) getActivity()).saveProtocol(protokol);
                    // Go back through the activity's back handling.
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    Log.e("ERR_SAVE", ex.getMessage());
                }
            }
        });

        // Add anonymous OnClickListener for the buttonDalej Android element (Next).
        buttonDalej.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Store the data into appropriate JSONObject's keys.
                    protokol.put("LUSTERKA_WEW_ZWYKLE", checkLusterkaWew.isChecked());
                    protokol.put("LUSTERKA_WEW_PANOR", checkLusterkaPanom.isChecked());
                    protokol.put("SZYBY_DRZWI", checkBoxSzybaDrzwi.isChecked());
                    protokol.put("LUSTERKA_ZEW_L", checkLusterkaZewL.isChecked());
                    protokol.put("LUSTERKA_ZEW_P", checkLusterkaZewP.isChecked());
                    protokol.put("PRZECIWWAGA_OK", checkPrzeciwwaga.isChecked());
                    protokol.put("PRZECIWWAGA_U", chceckprzeciwwagaUszk.isChecked());
                    protokol.put("SLUPKI_OK", checkSlupkiOk.isChecked());
                    protokol.put("SLUPKI_U", checkSlupkiUszkodzone.isChecked());
                    protokol.put("SZYBY_DACH", checkSzybaDach.isChecked());
                    protokol.put("SZYBY_PRZOD", checkSzybaPrzod.isChecked());
                    protokol.put("SZYBY_TYL", checkSzybaTyl.isChecked());
                    protokol.put("SZYBY_UWAGI", textSzybaUwagi.getText().toString());
                    protokol.put("LUSTERKA_UWAGI", textUwagiLusterka.getText().toString());

                    // Execute the saveProtocol method located in lindeStrProtokol Activity to save the data.
                    ((lindeStrProtokol) getActivity()).saveProtocol(protokol);
                    // Swap views from lindeStrProtokolKabinaF to lindeStrProtokolKluczykF
                    ((lindeStrProtokol) getActivity()).replaceTabFragment(lindeStrProtokolKluczykF.newInstance());
                } catch (Exception ex) {
                    Log.e("ERR_SAVE", ex.getMessage());
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // Views are null after this, so no listener may touch them later.
        super.onDestroyView();

        // Unbind ButterKnife's reference
        unbinder.unbind();
    }

    @OnClick(R.id.buttonZapisz)
    public void onViewClicked() {
    }

}
