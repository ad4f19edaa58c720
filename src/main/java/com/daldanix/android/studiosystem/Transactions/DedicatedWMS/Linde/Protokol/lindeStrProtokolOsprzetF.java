/*
 * An equipment checklist fragment builds one checkbox per entry of the host activity's osprzet
 * array and prefills the remark field from the protocol's OSPRZET_UWAGI. Each box is checked when
 * the entry's REALIZACJA is "1" and is tagged with its REFNO_POZYCJA. Both buttons run the same
 * save. For each box they send the tag and the checked state to saveProtocolPosition and write
 * REALIZACJA back as "1" or "0". They then put the remark into the protocol and pass it to
 * saveProtocol. After that, buttonZapisz goes back and buttonDalej moves on to
 * lindeStrProtokolZdjeciaF.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class lindeStrProtokolOsprzetF extends Fragment {

    @BindView(R.id.buttonDalej)
    Button buttonDalej;
    @BindView(R.id.textUwagi)
    MaterialEditText textUwagi;
    @BindView(R.id.buttonZapisz)
    Button buttonZapisz;
    Unbinder unbinder;
    @BindView(R.id.checkboxLayout)
    LinearLayout checkboxLayout;

    /**
     * Read from the host activity in onCreateView; the save handlers write REALIZACJA into osprzet
     * and OSPRZET_UWAGI into protokol before handing protokol back.
     */
    JSONObject protokol;
    JSONArray osprzet;

    public static lindeStrProtokolOsprzetF newInstance() {
        Bundle args = new Bundle();
        lindeStrProtokolOsprzetF fragment = new lindeStrProtokolOsprzetF();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_linde_str_protokol_osprzet, container, false);
        unbinder = ButterKnife.bind(this, view);


        // load osprzet
        protokol = ((lindeStrProtokol)getActivity()).getProtokol();
        osprzet = ((lindeStrProtokol)getActivity()).getOsprzet();

        try {
            // The save loops address osprzet by child index, which matches this loop's index while
            // these boxes are the layout's only children, added in array order.
            for (int i = 0; i < osprzet.length(); i++) {
                CheckBox ch = new CheckBox(getContext());
                ch.setText(osprzet.getJSONObject(i).optString("NAZWA"));
                // Only the text "1", in any case, checks the box; "0", a missing key ("") or a
                // JSON null ("null") leave it unchecked.
                ch.setChecked(osprzet.getJSONObject(i).optString("REALIZACJA").equalsIgnoreCase("1") ? true : false);
                // The tag carries the position reference that saveProtocolPosition receives on
                // save.
                ch.setTag(osprzet.getJSONObject(i).optString("REFNO_POZYCJA"));
                checkboxLayout.addView(ch);
            }
        }
        catch (Exception e) {
            Log.e("ERR_SAVE", e.getMessage() );
        }
        // The word null is stripped from the text, as in the menu fragment, so a JSON null shows
        // as an empty field.
        textUwagi.setText( protokol.optString("OSPRZET_UWAGI").replace("null","") );


        // This listener replaces the one that the binding attached for onViewClicked, because it
        // is set after ButterKnife.bind has run.
        buttonZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
                        View thisView = checkboxLayout.getChildAt(i);
                        if (thisView instanceof CheckBox) {
                            CheckBox ch = (CheckBox) thisView;
                            ((lindeStrProtokol) getActivity()).saveProtocolPosition(ch.getTag().toString(), String.valueOf(ch.isChecked()) );
                            if(ch.isChecked()) osprzet.getJSONObject(i).put("REALIZACJA","1");
                            else osprzet.getJSONObject(i).put("REALIZACJA","0");
                        }
                    }
                    // The remark is stored only after all positions are sent; an exception in the
                    // loop skips this, the saveProtocol call and the navigation.
                    protokol.put("OSPRZET_UWAGI", textUwagi.getText().toString());
                    ((lindeStrProtokol)getActivity()).saveProtocol( protokol );
                    // Leaves through the activity's back handling instead of opening another
                    // section.
                    getActivity().onBackPressed();
                }
                catch (Exception e) {
                    Log.e("ERR_SAVE", e.getMessage() );
                }
            }
        });


        // The save steps match buttonZapisz; the two buttons differ only in where the user goes
        // afterwards.
        buttonDalej.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
                        View thisView = checkboxLayout.getChildAt(i);
                        if (thisView instanceof CheckBox) {
                            CheckBox ch = (CheckBox) thisView;
                            ((lindeStrProtokol) getActivity()).saveProtocolPosition(ch.getTag().toString(), String.valueOf(ch.isChecked()) );
                            if(ch.isChecked()) osprzet.getJSONObject(i).put("REALIZACJA","1");
                            else osprzet.getJSONObject(i).put("REALIZACJA","0");
                        }
                    }
                    protokol.put("OSPRZET_UWAGI", textUwagi.getText().toString());
                    ((lindeStrProtokol)getActivity()).saveProtocol( protokol );
                    ((lindeStrProtokol)getActivity()).replaceTabFragment(lindeStrProtokolZdjeciaF.newInstance());
                }
                catch (Exception e) {
                    Log.e("ERR_SAVE", e.getMessage() );
                }
            }
        });


        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Bound to buttonZapisz by the binding, but the listener set in onCreateView replaces it, so
     * this empty body does not run on click.
     */
    @OnClick(R.id.buttonZapisz)
    public void onViewClicked() {
    }

}
