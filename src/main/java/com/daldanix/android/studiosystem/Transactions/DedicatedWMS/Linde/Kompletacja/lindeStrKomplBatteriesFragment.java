/*
 * Builds one row per battery from the host activity's batteriesList, showing type, capacity,
 * producer and serial next to an editable barcode field. Each field is tagged with its position's
 * refno and given its list index as id. Pressing Enter starts checkBarcode, which disables every
 * barcode field, sends refno and text to the web service, then re-enables them. On STATUS OK it
 * colours the field green and stores the code in the list item at that index; otherwise it clears
 * the field with an error and stores "". Because codes are written back into the shared list,
 * rebuilt rows show earlier scans.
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
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

public class lindeStrKomplBatteriesFragment extends Fragment {

    private lindeStrKomplActivity act;
    private View homeView;
    private LinearLayout scroll;
    private StudioSystemApp myBeacons;

    public static lindeStrKomplBatteriesFragment newInstance() {
        return new lindeStrKomplBatteriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be the detail activity, since its batteriesList is read
        // directly. Any other host throws ClassCastException here.
        act = (lindeStrKomplActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void dodajKontrolkiBaterii() {
        scroll = homeView.findViewById(R.id.lindeStrKomplBateriesContainer);
        // One field per battery, indexed like batteriesList, so array[i] and list item i describe
        // the same battery.
        MaterialEditText array[] = new MaterialEditText[act.batteriesList.size()];

        for (int i=0;i<act.batteriesList.size();i++) {
            View vi = getActivity().getLayoutInflater().inflate(R.layout.elements_linde_str_kompl_bateria, null);

            TextView battType = (TextView) vi.findViewById(R.id.uiStrKomplBatTyp);
            TextView battCapacity = (TextView) vi.findViewById(R.id.uiStrKomplBatPoj);
            TextView battProducer = (TextView) vi.findViewById(R.id.uiStrKomplBatProd);
            TextView battSerial = (TextView) vi.findViewById(R.id.uiStrKomplBatSeria);

            array[i] = (MaterialEditText) vi.findViewById(R.id.editPKLBatKod);

            battType.setText(act.batteriesList.get(i).getType());
            battCapacity.setText(act.batteriesList.get(i).getCapacity());
            battProducer.setText(act.batteriesList.get(i).getProducer());
            battSerial.setText(act.batteriesList.get(i).getSerial());
            array[i].setText(act.batteriesList.get(i).getBarecode());

            // Jesli byl skanowany
            if (act.batteriesList.get(i).getBarecode() != null && act.batteriesList.get(i).getBarecode().length() > 0) {
                // A code already stored from an earlier successful check is shown green again when
                // the rows are rebuilt.
                array[i].setTextColor(ContextCompat.getColor(getContext(), R.color.green));
            }

            // The tag, the refno, is what onPostExecute uses to find the field again. The id, the
            // list index, becomes pos, the index written back into batteriesList.
            array[i].setTag(act.batteriesList.get(i).getRefnoPoz());
            array[i].setId(i);

            array[i].setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    MaterialEditText mv = (MaterialEditText) v;
                    // Any key press turns the text grey, so an edited code loses its green mark
                    // until it is confirmed again.
                    mv.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));

                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Only the key-up of Enter triggers a check, so one press sends one
                        // request rather than two.
                        if ((event.getAction() == KeyEvent.ACTION_UP)) {
                            new checkBarcode().execute(v.getTag().toString(), mv.getText().toString(), String.valueOf(v.getId()));
                        }
                    }
                    // Returning false leaves the key event to the field's normal handling.
                    return false;
                }
            });

            scroll.addView(vi);
        }
    }

    /**
     * The three values are stored in doInBackground and read in onPostExecute. polaInput is filled
     * in onPreExecute so the same fields that were disabled are re-enabled.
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
            // Parses the view id set in dodajKontrolkiBaterii back into the list index.
            pos = Integer.parseInt(args[2]);

            adapter = WebService.linde_str_sprawdz_kod(args[0], args[1]);
            return adapter;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. Disabling every barcode field keeps
            // another scan from starting while this one is pending.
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
                // A null result or an empty table counts as a failure. The fields stay as typed
                // and nothing is stored.
                if (adapter != null && adapter.Table().length() > 0) {
                    // Sukces
                    if(adapter.Table().getJSONObject(0).optString("STATUS").equalsIgnoreCase("OK")) {
                        for (MaterialEditText obj : polaInput){
                            // Fields are matched by refno tag, so every row sharing that refno is
                            // coloured. Only the list item at pos is updated.
                            if (obj.getTag().toString().equals(refnoPoz)) {
                                obj.setTextColor(ContextCompat.getColor(act, R.color.green));
                            }
                        }

                        //Dodaj do obiektu
                        act.batteriesList.get(pos).setBarecode(barcode);
                    } else {
                        // Each matching field is emptied, and the rejected code is shown in the
                        // field's error message.
                        for (MaterialEditText obj : polaInput){
                            if (obj.getTag().toString().equals(refnoPoz)) {
                                String badd = obj.getText().toString();
                                obj.setText("");
                                obj.setError("Nie można użyć tego asortymentu: " + badd);
                            }
                        }

                        //Dodaj do obiektu
                        act.batteriesList.get(pos).setBarecode("");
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
         * Walks the container depth-first and collects every MaterialEditText. It does not look
         * inside a MaterialEditText, and other views are skipped.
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        homeView = inflater.inflate(R.layout.fragment_linde_str_kompl_batteries, container, false);
        // The rows are rebuilt from batteriesList each time the view is created, so they reflect
        // the codes stored so far.
        dodajKontrolkiBaterii();
        return homeView;
    }
}
