/*
 * Builds a list of tool rows from the hosting activity's toolsList and checks each barcode typed
 * or scanned into a row against a web service. onCreateView inflates the layout and fills the
 * list. Pressing Enter in a barcode field starts a checkBarcode task with the row's tag
 * (refnoPoz), the typed text and the view id, which serves as the row index. The task disables
 * every barcode field during the request, then re-enables them, marks or clears the matching
 * field, and writes the outcome back into act.toolsList. Fragment lifecycle order runs onCreate,
 * which sets act, before onCreateView, which reads it.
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

import org.json.JSONObject;

public class lindeStrKomplToolsFragment extends Fragment {

    private View homeView;
    /**
     * Hosting activity, cast in onCreate; its toolsList supplies the rows and receives the checked
     * barcodes.
     */
    private lindeStrKomplActivity act;
    /**
     * Row container, set while the list is filled and later searched by checkBarcode for every
     * barcode field.
     */
    private LinearLayout scroll;

    public static lindeStrKomplToolsFragment newInstance() {
        return new lindeStrKomplToolsFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        act = (lindeStrKomplActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Inflates one row per toolsList entry, in list order, so row index a matches toolsList index
     * a.
     */
    private void dodajDoListyOsprzet() {

        scroll = (LinearLayout)homeView.findViewById(R.id.lindeStrKomplToolsContainer);
        MaterialEditText[] texts = new MaterialEditText[act.toolsList.size()];
        for(int a = 0; a < act.toolsList.size(); a++){
            View myView = getActivity().getLayoutInflater().inflate(R.layout.elements_linde_str_kompl_osprzet, null);
            TextView osTyp =  myView.findViewById(R.id.uiStrKomplOspTyp);
            TextView osProd =  myView.findViewById(R.id.uiStrKomplOspProd);
            TextView osSeria =  myView.findViewById(R.id.uiStrKomplOspSeria);
            osProd.setText(act.toolsList.get(a).getProducer());
            osTyp.setText(act.toolsList.get(a).getType());
            osSeria.setText(act.toolsList.get(a).getSerial());
            // The barcode field starts with the stored barcode; a null barcode leaves it empty.
            texts[a] =  myView.findViewById(R.id.editPKLBatKod);
            texts[a].setText(act.toolsList.get(a).getBarecode());
            // The tag carries refnoPoz, which is sent to the service and used afterwards to find
            // the field again.
            texts[a].setTag(act.toolsList.get(a).getRefnoPoz());
            // Replaces the layout id with the row index so the listener can pass the position; for
            // example, the third row gets id 2 and updates toolsList.get(2).
            texts[a].setId(a);
            // A tool that already has a non-empty barcode is shown green as accepted.
            if(act.toolsList.get(a).getBarecode() != null && act.toolsList.get(a).getBarecode().length() > 0)
                texts[a].setTextColor(ContextCompat.getColor(getContext(), R.color.green));

            texts[a].setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    MaterialEditText editTextView = (MaterialEditText)v;
                    // Any key turns the text grey, so an accepted field loses its green as soon as
                    // it is edited.
                    editTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));
                    // Fires only on key release, so one Enter press starts one check rather than
                    // two.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        new checkBarcode().execute(v.getTag().toString(), editTextView.getText().toString(), Integer.toString(v.getId()));
                    }
                    // Returning false lets the field still process the key itself.
                    return false;
                }
            });

            scroll.addView(myView);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        homeView = inflater.inflate(R.layout.fragment_linde_str_kompl_tools, container,false);
        dodajDoListyOsprzet();
        return homeView;
    }

    /**
     * Arguments are refnoPoz, barcode and the row index as a string, in that order.
     */
    private class checkBarcode extends AsyncTask<String, Void, SsDataTable> {

        private ArrayList<MaterialEditText> polaInput;
        private String refnoPoz;
        private String barcode;
        private int pos;
        @Override
        protected com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable doInBackground(String... strings) {
            refnoPoz = strings[0];
            barcode = strings[1];
            // pos must be a valid toolsList index; onPostExecute uses it for get(pos).
            pos = Integer.parseInt(strings[2]);
            return WebService.linde_str_sprawdz_kod(strings[0], strings[1]);
        }

        @Override
        protected void onPreExecute() {
            // Disables every field, not just the sending one, so no second check can start
            // mid-request.
            polaInput = getTextViews(scroll);
            for (MaterialEditText pieceField : polaInput) {
                pieceField.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            for (MaterialEditText pieceField : polaInput) {
                pieceField.setEnabled(true);
            }
            try{
                // A null result or an empty table shows the generic error toast and leaves the
                // list unchanged.
                if(result != null && result.Table().length() > 0) {
                    JSONObject prt = result.Table().getJSONObject(0);
                    String status = prt.optString("STATUS");

                    if (status.equalsIgnoreCase("OK")) {
                        for (MaterialEditText pieceField : polaInput) {
                            // Fields are matched by refnoPoz tag rather than position, so every
                            // row sharing that refnoPoz turns green.
                            if (pieceField.getTag() != null && pieceField.getTag().toString().equals(refnoPoz)) {
                                pieceField.setTextColor(ContextCompat.getColor(act, R.color.green));
                            }
                        }
                        // The barcode is stored only after the service answers OK.
                        act.toolsList.get(pos).setBarecode(barcode);
                    }
                    else{
                        for (MaterialEditText pieceField : polaInput) {
                            if (pieceField.getTag() != null && pieceField.getTag().toString().equals(refnoPoz)) {
                                // The error text quotes the field's current text before it is
                                // cleared.
                                String barcode = pieceField.getText().toString();
                                pieceField.setText("");
                                pieceField.setError("Nie można użyć tego asortymentu: " + barcode);
                            }
                        }
                        // A rejected code also clears the stored barcode for that row.
                        act.toolsList.get(pos).setBarecode("");
                    }
                }
                else Toast.makeText(act, act.getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }catch (Exception exx){
                // JSON errors while reading the result give the same toast as an empty result.
                Toast.makeText(act, act.getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Walks the view tree depth-first, so fields come back in row order however deeply they
         * are nested.
         */
        private ArrayList<MaterialEditText> getTextViews(ViewGroup viewGroup)
        {
            ArrayList<MaterialEditText> textViews = new ArrayList<MaterialEditText>();
            for (int i = 0;i < viewGroup.getChildCount(); i++)
            {
                View child = viewGroup.getChildAt(i);
                if (child instanceof MaterialEditText)
                    textViews.add((MaterialEditText)child);
                else if(child instanceof ViewGroup)
                    textViews.addAll(getTextViews((ViewGroup) child));
            }
            return textViews;
        }
    }

}
