/*
 * Lists every item of the current picking order and saves them all with one button, using one
 * web-service call per item. showSummary builds one row for the forklift when it has a model or
 * serial, then one row per battery, charger and tool, all read from lindeStrKomplActivity. A save
 * click starts a saveDocument task for each item whose position reference is not in savedRefs.
 * Each task gets the item's barcode, its reference and the location typed in lokInput. The tasks
 * share counters on this fragment. When the successes catch up with the sends, the activity
 * restarts for the same document; any failure enables the button again so the items not yet saved
 * can be resent.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Set;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeBattery;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeCharger;
import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeTool;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

public class lindeStrKomplSummaryFragment extends Fragment {
    private lindeStrKomplActivity act;
    /**
     * Root view, kept so showSummary can find the row container after onCreateView.
     */
    private View homeView;

    private Button uiButtonSave;
    private MaterialEditText lokInput;

    /**
     * Counters shared by all saveDocument tasks. The refresh happens only when they are equal,
     * which means every sent item came back with Success. Failed items are counted in
     * objectsFailed and taken off objectsSend by the next save click, which resends them.
     */
    private int objectsSend = 0;
    private int objectsRecived = 0;
    private int objectsFailed = 0;

    // Positions already saved, so a later save click does not send them again.
    private final Set<String> savedRefs = new HashSet<>();

    public static lindeStrKomplSummaryFragment newInstance() {
        return new lindeStrKomplSummaryFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears the container and rebuilds every row, so calling it again never duplicates rows.
     */
    private void showSummary(){
        //Tworze w LinearLayout widok dla każdej pozycji z podsumowaniem
        LinearLayout mSummaryContainer = (LinearLayout) homeView.findViewById(R.id.lindeStrKomplPodsContainer);
        mSummaryContainer.removeAllViews();

        //Dla wózka
        View preEl = getActivity().getLayoutInflater().inflate(R.layout.elements_linde_tasks_summary, null);
        TextView titlePre = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsTitle);
        TextView titleAss = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsName);
        TextView titleCode = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsSignal);

        // The forklift row appears only when act and forkliftModel are non-null and the model or
        // serial is non-empty. forkliftSerial is read only when the model is empty. The row's name
        // column shows the model alone.
        if (act != null && act.forkliftModel!= null && (act.forkliftModel.length() > 0 || act.forkliftSerial.length() > 0)) {
            titlePre.setText(R.string.wozek);
            titleAss.setText(act.forkliftModel);
            // When there is no barcode, the code column keeps whatever the layout sets.
            if (act.forkliftBarcode != null) titleCode.setText(act.forkliftBarcode);

            mSummaryContainer.addView(preEl);
        }

        //Dla baterii
        for (int i = 0; i < act.batteriesList.size(); i++) {
            // Each item inflates its own row from the same element layout, without a parent.
            preEl = getActivity().getLayoutInflater().inflate(R.layout.elements_linde_tasks_summary, null);
            titlePre = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsTitle);
            titleAss = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsName);
            titleCode = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsSignal);
            titlePre.setText(R.string.bateria);
            // The name is the producer followed by the serial in brackets, for example "P (123)".
            titleAss.setText(String.format("%s (%s)", act.batteriesList.get(i).getProducer(), act.batteriesList.get(i).getSerial()));
            if (act.batteriesList.get(i).getBarecode() != null) titleCode.setText(act.batteriesList.get(i).getBarecode());

            mSummaryContainer.addView(preEl);
        }

        //Dla prostownika
        for (int i = 0; i < act.chargersList.size(); i++) {
            preEl = getActivity().getLayoutInflater().inflate(R.layout.elements_linde_tasks_summary, null);
            titlePre = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsTitle);
            titleAss = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsName);
            titleCode = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsSignal);
            titlePre.setText(R.string.prostownik);
            // Chargers use their model and series in place of producer and serial.
            titleAss.setText(String.format("%s (%s)", act.chargersList.get(i).getModel(), act.chargersList.get(i).getSeries()));
            if (act.chargersList.get(i).getBarecode() != null) titleCode.setText(act.chargersList.get(i).getBarecode());

            mSummaryContainer.addView(preEl);
        }

        //Dla osprzętu
        for (int i = 0; i < act.toolsList.size(); i++) {
            preEl = getActivity().getLayoutInflater().inflate(R.layout.elements_linde_tasks_summary, null);
            titlePre = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsTitle);
            titleAss = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsName);
            titleCode = (TextView) preEl.findViewById(R.id.lindeStrKomplPodsSignal);
            titlePre.setText(R.string.osprzet);
            titleAss.setText(String.format("%s (%s)", act.toolsList.get(i).getProducer(), act.toolsList.get(i).getSerial()));
            if (act.toolsList.get(i).getBarecode() != null) titleCode.setText(act.toolsList.get(i).getBarecode());

            mSummaryContainer.addView(preEl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        homeView = inflater.inflate(R.layout.fragment_linde_str_kompl_summary, container, false);

        // The host must be lindeStrKomplActivity, because all item lists and forklift fields come
        // from it.
        act = (lindeStrKomplActivity) getActivity();
        lokInput = (MaterialEditText) homeView.findViewById(R.id.uiStrKomplLokOdkl);
        uiButtonSave = (Button) homeView.findViewById(R.id.uiStrKomplZapisz);

        uiButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location is read once per click and sent with every item of that click.
                String lok = lokInput.getText().toString();
                // Failed sends are taken back out before resending. For example, four items with
                // one failure leave sent 4, received 3, failed 1. This line makes sent 3, the
                // resend of the one unsaved item brings it back to 4, and its success brings
                // received to 4 and starts the refresh.
                objectsSend -= objectsFailed;
                objectsFailed = 0;

                // If every item is already saved, no task starts and the click changes nothing on
                // screen.
                for (LindeBattery lb : act.batteriesList) {
                    // Skips positions that already came back with Success. Items that share a
                    // reference are all skipped once one of them is saved.
                    if (savedRefs.contains(lb.getRefnoPoz())) continue;
                    new saveDocument().execute(new String[]{lb.getBarecode(), lb.getRefnoPoz(), lok});
                }

                for (LindeCharger lc : act.chargersList) {
                    if (savedRefs.contains(lc.getRefnoPoz())) continue;
                    new saveDocument().execute(new String[]{lc.getBarecode(), lc.getRefnoPoz(), lok});
                }

                for (LindeTool lt : act.toolsList) {
                    if (savedRefs.contains(lt.getRefnoPoz())) continue;
                    new saveDocument().execute(new String[]{lt.getBarecode(), lt.getRefnoPoz(), lok});
                }

                // The forklift is sent only if its beacon was found or an accepted barcode is
                // stored, and it has not been saved yet. forkliftBarcode is read only when the
                // beacon was not found.
                if((act.forkliftChecked || act.forkliftBarcode.length() > 0) && !savedRefs.contains(act.forkliftRefnoPoz)){
                    new saveDocument().execute(new String[]{act.forkliftBarcode, act.forkliftRefnoPoz, lok});
                }

            }
        });

        // Rows are built once per view creation, from the activity's lists as they stand at that
        // moment.
        showSummary();

        return homeView;
    }

    /**
     * Saves one position. param holds the barcode, the position reference and the location, in
     * that order.
     */
    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {
        /**
         * Kept from the parameters so onPostExecute can record which position succeeded.
         */
        private String refnoPoz;

        @Override
        protected SsDataTable doInBackground(String... param) {
            refnoPoz = param[1];
            return WebService.linde_str_realziuj_poz(param[0], param[1], param[2]);
        }

        @Override
        protected void onPreExecute() {
            // execute() runs this on the UI thread before it returns, and results are only handled
            // after the click handler ends. So all of a click's sends are counted before any
            // result arrives, and the first success cannot match the counters early and refresh in
            // the middle of a batch.
            objectsSend++;
            // The button stays disabled until a failure comes back or the screen refreshes.
            uiButtonSave.setEnabled(false);
            uiButtonSave.setText(R.string.trwaWysylanie);
        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            try {
                if (result != null) {
                    if (result.Table().length() > 0) {
                        try {
                            // optString returns an empty string when TYTUL is missing, and that
                            // counts as a failure.
                            String txtResultTitle = result.Table().getJSONObject(0).optString("TYTUL");

                            if (txtResultTitle.equalsIgnoreCase("Success")) {
                                objectsRecived++;
                                // Recorded so later clicks skip this position.
                                savedRefs.add(refnoPoz);

                                // A failed item keeps them apart until a later save click
                                // resends it.
                                if (objectsSend == objectsRecived) {
                                    Toast.makeText(act, "Kompletacja zapisana poprawnie.", Toast.LENGTH_SHORT).show();

                                    //Odśwież
                                    Intent refIntent = act.getIntent();
                                    // The same intent is started again with the document number
                                    // added, so the screen reopens for the same order and loads
                                    // its data anew.
                                    refIntent.putExtra("NRDOKUMENTU", act.orderDocument);
                                    act.finish();
                                    act.startActivity(refIntent);
                                }
                            } else {
                                //Błąd w TYTUL
                                objectsFailed++;
                                // A failed item is not added to savedRefs, so the next click sends
                                // it again.
                                Toast.makeText(act, result.Table().getJSONObject(0).optString("UWAGI"), Toast.LENGTH_SHORT).show();
                                // Lets the button be pressed again. Pressing it resends only the
                                // items not yet saved.
                                uiButtonSave.setEnabled(true);
                                uiButtonSave.setText(R.string.potwierdz);
                            }
                        } catch (Exception e) {
                            // A JSON error while reading the first row counts as a failure, just
                            // like a rejection.
                            objectsFailed++;
                            Toast.makeText(act, act.getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                            uiButtonSave.setEnabled(true);
                            uiButtonSave.setText(R.string.potwierdz);
                        }
                    } else {
                        // An empty table counts as a failure.
                        objectsFailed++;
                        Toast.makeText(act, act.getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        uiButtonSave.setEnabled(true);
                        uiButtonSave.setText(R.string.potwierdz);
                    }
                } else {
                    // A null result also counts as a failure and frees the button for a retry.
                    objectsFailed++;
                    Toast.makeText(act, act.getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    uiButtonSave.setEnabled(true);
                    uiButtonSave.setText(R.string.potwierdz);
                }
            } catch (Exception e) {

            }
        }
    }
}
