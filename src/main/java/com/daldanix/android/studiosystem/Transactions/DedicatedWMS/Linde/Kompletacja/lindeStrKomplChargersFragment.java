/*
 * Builds one row per charger from the host activity's chargersList, showing power, voltage, model
 * and series beside an editable barcode field. Each field carries its position's refno as tag and
 * its list index as id. Enter starts checkBarcode, which locks all barcode fields during the
 * web-service check and unlocks them afterwards. An OK STATUS turns the field green and saves the
 * code into the list item at that index. Any other status blanks the field with an error and saves
 * "". The list lives on the activity, so codes survive the fragment's view being recreated.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

public class lindeStrKomplChargersFragment extends Fragment {

    private lindeStrKomplActivity act;
    private View homeView;
    private LinearLayout scroll;

    public static lindeStrKomplChargersFragment newInstance() {
        return new lindeStrKomplChargersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is the detail activity, because chargersList is read from it directly.
        // Any other host fails this cast.
        act = (lindeStrKomplActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void dodajDoListyChargers() {
        scroll = homeView.findViewById(R.id.lindeStrKomplChargersContainer);
        // Sized to chargersList, so array[i] always belongs to charger i.
        MaterialEditText array[] = new MaterialEditText[act.chargersList.size()];

        for (int i = 0; i< act.chargersList.size(); i++) {
            View vi = getActivity().getLayoutInflater().inflate(R.layout.elements_linde_str_kompl_prostownik, null);

            TextView prostCharging = (TextView) vi.findViewById(R.id.uiStrKomplProstCharging);
            TextView prostVolt = (TextView) vi.findViewById(R.id.uiStrKomplProstNap);
            TextView prostModel = (TextView) vi.findViewById(R.id.uiStrKomplProstModel);
            TextView prostSerial = (TextView) vi.findViewById(R.id.uiStrKomplProstSeria);

            array[i] = (MaterialEditText) vi.findViewById(R.id.editPKLBatKod);
            array[i].setText(act.chargersList.get(i).getBarecode());
            // The refno tag identifies the field when the result arrives. The index id is parsed
            // back into pos to update the right list item.
            array[i].setTag(act.chargersList.get(i).getRefnoPoz());
            array[i].setId(i);

            // Jesli bylo skanowane
            if (act.chargersList.get(i).getBarecode() != null && act.chargersList.get(i).getBarecode().length() > 0) {
                // Restores the green mark for chargers whose code was accepted earlier.
                array[i].setTextColor(ContextCompat.getColor(getContext(), R.color.green));
            }

            array[i].setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    MaterialEditText mv = (MaterialEditText) v;
                    // Every key press resets the colour, so a changed code shows grey until
                    // re-checked.
                    mv.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));

                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Acting only on the Enter key-up sends one check per press instead of one
                        // per down and up event.
                        if ((event.getAction() == KeyEvent.ACTION_UP)) {
                            new checkBarcode().execute(v.getTag().toString(), mv.getText().toString(), String.valueOf(v.getId()));
                        }
                    }
                    // false lets the edit field still handle the key itself.
                    return false;
                }
            });

            prostCharging.setText(act.chargersList.get(i).getPower());
            prostVolt.setText(act.chargersList.get(i).getVoltage());
            prostModel.setText(act.chargersList.get(i).getModel());
            prostSerial.setText(act.chargersList.get(i).getSeries());

            scroll.addView(vi);
        }
    }

    /**
     * Same check as for batteries, but writes into chargersList. Fields hold state between the
     * background step and the UI-thread steps.
     */
    private class checkBarcode extends AsyncTask<String, Void, SsDataTable> {
        private String refnoPoz;
        private String barcode;
        private int pos;
        private ArrayList<MaterialEditText> polaInput;

        @Override
        protected SsDataTable doInBackground(String... args) {
            SsDataTable adapter;

            refnoPoz = args[0];
            barcode = args[1];
            // pos is the list index carried in the view id.
            pos = Integer.parseInt(args[2]);

            adapter = WebService.linde_str_sprawdz_kod(args[0], args[1]);
            return adapter;
        }

        @Override
        protected void onPreExecute() {
            // Collected on the UI thread before the request. Every barcode field is disabled so no
            // other check can start meanwhile.
            polaInput = getTextViews(scroll);

            for (MaterialEditText obj : polaInput){
                obj.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(SsDataTable adapter) {
            for (MaterialEditText obj : polaInput){
                obj.setEnabled(true);
            }

            try {
                // A null response or empty table shows a generic message and leaves both the
                // fields and chargersList unchanged.
                if (adapter != null && adapter.Table().length() > 0) {
                    // Sukces
                    if(adapter.Table().getJSONObject(0).optString("STATUS").equalsIgnoreCase("OK")) {
                        for (MaterialEditText obj : polaInput){
                            // Matching is by refno tag, so duplicate refnos would all turn green
                            // while only index pos is saved.
                            if (obj.getTag().toString().equals(refnoPoz)) {
                                obj.setTextColor(ContextCompat.getColor(act, R.color.green));
                            }
                        }

                        //Dodaj do obiektu
                        act.chargersList.get(pos).setBarecode(barcode);
                    } else {
                        for (MaterialEditText obj : polaInput){
                            if (obj.getTag().toString().equals(refnoPoz)) {
                                // The field is emptied, and the rejected code is quoted in its
                                // error text.
                                String badd = obj.getText().toString();
                                obj.setText("");
                                obj.setError("Nie można użyć tego asortymentu: " + badd);
                            }
                        }

                        // Saving "" means the row will not be shown green when rebuilt.
                        act.chargersList.get(pos).setBarecode("");
                    }
                } else {
                    //Błąd
                    Toast.makeText(act, act.getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                //Błąd
                Toast.makeText(act, act.getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Recursively gathers every MaterialEditText under the container, depth-first. Children of
         * an edit field are not searched.
         */
        private ArrayList<MaterialEditText> getTextViews(ViewGroup parent) {
            ArrayList<MaterialEditText> tvList = new ArrayList<>();

            for (int i = 0; i < parent.getChildCount(); i++) {
                View v = parent.getChildAt(i);

                if (v instanceof MaterialEditText) {
                    tvList.add((MaterialEditText) v);

                } else if (v instanceof ViewGroup) {
                    tvList.addAll(getTextViews((ViewGroup) v));
                }
            }

            return tvList;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        homeView = inflater.inflate(R.layout.fragment_linde_str_kompl_chargers, container, false);
        // Rows are recreated from chargersList on every view creation, which is why accepted codes
        // are written back to it.
        dodajDoListyChargers();
        return homeView;
    }
}
