/*
 * Registers a piece of equipment from a form. In the background it fetches four lookup
 * dictionaries from the web service and shows them in spinners, then sends the chosen entries as
 * one insert together with the typed identifier, serial and address. The dictionaries are shared
 * fields: getOsprzetInfo fills the model, producer, type and location maps. Choosing a type starts
 * pobierzRozmiar, which refills the size map, and zapiszOsprzetBO turns each spinner position back
 * into a map key. The chosen location decides whether the address field can be edited, and
 * dopiszDoSkorowidza adds a dictionary entry through zapiszSkorowidz, which then reloads every
 * lookup.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przypisanie;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class lindeAssignToolsFragment extends Fragment {

    private MaterialEditText uiInputLocation, uiInputIdentyfikator;
    private Spinner uiSpinnerTyp, uiSpinnerRozmiar, uiSpinnerModel, uiSpinnerProducent, uiSpinnerLokalizacja;
    private Button uiButtonSave;

    private LinearLayout uiLayoutOsprzetLok, uiLayoutOsprzetParams;

    /**
     * Lookup dictionaries keyed by code. A spinner position is turned back into a key by indexing
     * keySet().toArray(), so each map's iteration order must be the same when its spinner is
     * filled and when it is read.
     */
    private LinkedHashMap<String, String> skoTyp;
    private LinkedHashMap<String, String> skoRozmiar;
    private LinkedHashMap<String, String> skoFiltrRozmiar;
    private LinkedHashMap<String, String> skoModel;
    private LinkedHashMap<String, String> skoProducent;
    private LinkedHashMap<String, String> skoLokalizacja;

    /**
     * The only view bound through ButterKnife. It is null until ButterKnife.bind runs at the end
     * of onCreateView, and unbind in onDestroyView nulls it again.
     */
    @BindView(R.id.inputLindeBOOsprzetSerial)
    MaterialEditText inputLindeBOOsprzetSerial;

    /**
     * Set from the dialog in dopiszDoSkorowidza and read by zapiszSkorowidz in the background.
     * Both get the same text, taken from the dialog's single input field.
     */
    private String newSkoroKod, newSkoroOpis;

    Unbinder unbinder;
    public static lindeAssignToolsFragment newInstance() {
        return new lindeAssignToolsFragment();
    }

    /**
     * Shows an input dialog that cannot be dismissed by cancelling. Confirming saves the typed
     * text as a new entry under the prefix PRX, and zapiszSkorowidz reloads all lookups if that
     * succeeds.
     */
    private void dopiszDoSkorowidza(final String PRX){
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_input, null);
        // DIALOG
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);
        // ustaw dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // POZYTYWNA AKCJA
                        EditText editTextDialogUserInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                        newSkoroKod = editTextDialogUserInput.getText().toString();
                        newSkoroOpis = editTextDialogUserInput.getText().toString();
                        // PRX travels as the task argument and is read there as params[0].
                        new zapiszSkorowidz().execute(PRX);
                    }
                })
                .setNegativeButton(getString(R.string.alert_no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // NEGATYWNA AKCJA
                        dialog.cancel();
                    }
                });
        // utwórz alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // wyświetl
        alertDialog.show();
    }
    /**
     * Casts the host to lindeAssignActivity, so attaching this fragment to any other activity
     * throws a ClassCastException here.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((lindeAssignActivity) getActivity()).setActionBarTitle(getString(R.string.linde_osprzet_nowe));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_linde_assign_tools, container, false);

        uiInputLocation = (MaterialEditText) view.findViewById(R.id.inputLindeBOOsprzetMIejsce);
        uiInputIdentyfikator = (MaterialEditText) view.findViewById(R.id.inputLindeBOOsprzedID);
        uiButtonSave = (Button) view.findViewById(R.id.buttonLindeBOOsprzetSave);
        uiButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new zapiszOsprzetBO().execute();
            }
        });
        uiLayoutOsprzetLok = (LinearLayout) view.findViewById(R.id.lindeBOOsprzetLoc);
        uiLayoutOsprzetParams = (LinearLayout) view.findViewById(R.id.lindeBOOsprzetParams);
        uiSpinnerModel = (Spinner) view.findViewById(R.id.spinnerLindeBOOsprzetModel);
        uiSpinnerRozmiar = (Spinner) view.findViewById(R.id.spinnerLindeBOOsprzetRozmiar);
        uiSpinnerTyp = (Spinner) view.findViewById(R.id.spinnerLindeBOOsprzetTyp);
        uiSpinnerProducent = (Spinner) view.findViewById(R.id.spinnerLindeBOOsprzetProducent);
        uiSpinnerLokalizacja = (Spinner) view.findViewById(R.id.spinnerlindeBOOsprzetLokalizacja);

        // Pobierz skorowidz
        new getOsprzetInfo().execute();


        // Binds the serial field here so that zapiszOsprzetBO can read it when save is pressed.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound serial field. The binding throws if it is unbound a second time.
        unbinder.unbind();
    }

    /**
     * Saves one equipment record. onPreExecute copies the form values on the UI thread,
     * doInBackground posts them, and onPostExecute reports the result and resets parts of the
     * form.
     */
    private class zapiszOsprzetBO extends AsyncTask<String, Void, Boolean> {

        String xBeacon, xSerial, xModel, xRozmiar, xAdres, xProducent, xTyp, xMiejsce;
        String responseMessage = "";
        @Override
        protected void onPreExecute() {
            // Disabled while the request runs so another tap cannot start a parallel insert.
            // onPostExecute enables it again whatever the outcome.
            uiButtonSave.setEnabled(false);

            // When the identifier is empty, xBeacon stays null rather than an empty string.
            if(uiInputIdentyfikator.getText().length() > 0){
                xBeacon = uiInputIdentyfikator.getText().toString();
            }
            xSerial = inputLindeBOOsprzetSerial.getText().toString();
            xAdres = uiInputLocation.getText().toString();

            // A spinner position maps to a key by index. For example, with the model map {M1→A,
            // M2→B}, position 1 gives M2. A null map, or position -1 from an empty spinner,
            // throws, so the value becomes an empty string and the request is still sent.
            try {
                xModel = skoModel.keySet().toArray()[uiSpinnerModel.getSelectedItemPosition()].toString();
            }catch(Exception ex){
                xModel="";
            }
            try {
                xRozmiar = skoRozmiar.keySet().toArray()[uiSpinnerRozmiar.getSelectedItemPosition()].toString();
            }catch(Exception ex){
                xRozmiar="";
            }
            try {
                xProducent = skoProducent.keySet().toArray()[uiSpinnerProducent.getSelectedItemPosition()].toString();
            }catch(Exception ex){
                xProducent="";
            }
            try {
                xTyp = skoTyp.keySet().toArray()[uiSpinnerTyp.getSelectedItemPosition()].toString();
            }catch(Exception ex){
                xTyp="";
            }
            try {
                xMiejsce = skoLokalizacja.keySet().toArray()[uiSpinnerLokalizacja.getSelectedItemPosition()].toString();
            }catch(Exception ex){
                xMiejsce="";
            }

        }
        @Override
        protected Boolean doInBackground(String... params) {

            // Success needs the first result row to carry ACH equal to "1". TYTUL is kept as the
            // message for both outcomes. A null or empty result table throws and counts as a
            // failure.
            SsDataTable response = WebService.insertOsprzetBO(xBeacon, xSerial, xModel, xProducent, xTyp, xRozmiar, xMiejsce, xAdres);
            try {
                responseMessage = response.Table().getJSONObject(0).optString("TYTUL");
                return response.Table().getJSONObject(0).optString("ACH").equals("1");
            }catch(Exception ex){
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            uiButtonSave.setEnabled(true);

            // On success, identifier and serial are cleared for the next entry, while the address
            // and spinner choices stay.
            if(result){
                uiInputIdentyfikator.setText("");
                inputLindeBOOsprzetSerial.setText("");
                uiInputIdentyfikator.requestFocus();
                // The Snackbar is anchored to tab_assign_content in the host activity, so that
                // layout must contain this id.
                Snackbar.make(getActivity().findViewById(R.id.tab_assign_content), responseMessage, Snackbar.LENGTH_LONG).show();
            }else{
                // On failure, the server text is shown first if there is any, then the generic
                // error. Identifier, serial and address are all cleared.
                if(responseMessage.length()>0) {
                    Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                }
                Toast.makeText(getActivity(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                uiInputLocation.setText("");
                inputLindeBOOsprzetSerial.setText("");
                uiInputIdentyfikator.setText("");
                uiInputIdentyfikator.requestFocus();
            }
        }

    }

    /**
     * Fetches the size dictionary for the currently selected type key and rebuilds the size
     * spinner from it.
     */
    private class pobierzRozmiar extends AsyncTask<String, Void, Boolean> {

        String typ = "";

        @Override
        protected void onPreExecute() {
            // Reads the type key on the UI thread before the background call. This task is only
            // started from the type spinner's listener, by which point skoTyp is filled.
            typ = skoTyp.keySet().toArray()[uiSpinnerTyp.getSelectedItemPosition()].toString();
        }
        @Override
        protected Boolean doInBackground(String... params) {

            // Pobierz wartości skorowidza
            skoRozmiar = WebService.getSkorowidz("OST", typ);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Unlike the other spinners, the size spinner lists map keys, not descriptions. The
            // position lookup in zapiszOsprzetBO still works because both sides follow keySet
            // order.
            final ArrayList arrayRozmiar = new ArrayList();
            skoFiltrRozmiar = new LinkedHashMap<>();

            // Dopisz do ArrayList klucze skorowidza
            arrayRozmiar.addAll(skoRozmiar.keySet());

            // Dopisz klucze do spinnera
            ArrayAdapter<String> dataAdapterRozmiar = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner, arrayRozmiar);
            dataAdapterRozmiar.setDropDownViewResource(R.layout.custom_spinner);
            uiSpinnerRozmiar.setAdapter(dataAdapterRozmiar);
            uiSpinnerRozmiar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) { }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

    }
    /**
     * Loads the four dictionaries in the background. On the UI thread it fills the model,
     * producer, type and location spinners with their descriptions, shows the parameter and
     * location layouts, and enables save.
     */
    private class getOsprzetInfo extends AsyncTask<String, Void, Boolean> {

        public getOsprzetInfo() {

        }
        @Override
        protected Boolean doInBackground(String... params) {

            // Pobierz wartości skorowidza
            skoModel = WebService.getSkorowidz("OSM");
            skoProducent = WebService.getSkorowidz("GTOO");
            skoTyp = WebService.getSkorowidz("TNA");
            skoLokalizacja = WebService.getSkorowidz("SIP");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Everything sits in one try block. If a map is missing, the spinners after it stay
            // unfilled, the layouts are not shown, and only a generic error toast appears.
            try {

            final ArrayList arrayProducent = new ArrayList();

            // Dopisz do ArrayList opisy skorowidza
            arrayProducent.addAll(skoProducent.values());

            // Dopisz opisy do spinnera
            ArrayAdapter<String> dataAdapterProducent = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner, arrayProducent);
            dataAdapterProducent.setDropDownViewResource(R.layout.custom_spinner);
            uiSpinnerProducent.setAdapter(dataAdapterProducent);
            uiSpinnerProducent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) { }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });



                final ArrayList arrayModel = new ArrayList();

                // Dopisz do ArrayList opisy skorowidza
                arrayModel.addAll(skoModel.values());

                // Dopisz opisy do spinnera
                ArrayAdapter<String> dataAdapterModel = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner, arrayModel);
                dataAdapterModel.setDropDownViewResource(R.layout.custom_spinner);
                uiSpinnerModel.setAdapter(dataAdapterModel);
                uiSpinnerModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) { }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });


                final ArrayList arrayTyp = new ArrayList();

                // Dopisz do ArrayList opisy skorowidza
                arrayTyp.addAll(skoTyp.values());

                // Dopisz opisy do spinnera
                ArrayAdapter<String> dataAdapterTyp = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner, arrayTyp);
                dataAdapterTyp.setDropDownViewResource(R.layout.custom_spinner);
                uiSpinnerTyp.setAdapter(dataAdapterTyp);

                // Every type selection starts pobierzRozmiar, including the first one made when
                // the adapter is set, so the size spinner follows the current type.
                uiSpinnerTyp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        new pobierzRozmiar().execute();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });


                final ArrayList arrayLokalizacja = new ArrayList();

                // Dopisz do ArrayList opisy skorowidza
                arrayLokalizacja.addAll(skoLokalizacja.values());

                // Dopisz opisy do spinnera
                ArrayAdapter<String> dataAdapterLokalizacja = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner, arrayLokalizacja);
                dataAdapterLokalizacja.setDropDownViewResource(R.layout.custom_spinner);
                uiSpinnerLokalizacja.setAdapter(dataAdapterLokalizacja);

                uiSpinnerLokalizacja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Only the location keyed WMS lets the user type a free address. Any other
                        // choice copies its description into the address field and locks it, so
                        // xAdres then equals that description.
                        if (!skoLokalizacja.keySet().toArray()[i].toString().equals("WMS")){
                            uiInputLocation.setText((CharSequence) arrayLokalizacja.get(i));
                            uiInputLocation.setEnabled(false);
                        }else{
                            uiInputLocation.setText("");
                            uiInputLocation.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                    // Reached only when all four spinners were filled without an exception.
                    uiLayoutOsprzetParams.setVisibility(View.VISIBLE);
                    uiLayoutOsprzetLok.setVisibility(View.VISIBLE);
                    uiButtonSave.setEnabled(true);

            }catch(Exception ex){
                Toast.makeText(getActivity(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Inserts the code and description from the dialog under the fixed group LIN, with params[0]
     * as the prefix. On success it reruns getOsprzetInfo, which rebuilds all four spinners with
     * new adapters.
     */
    private class zapiszSkorowidz extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Boolean doInBackground(String... params) {
            return WebService.insertSkorowidz("LIN", params[0], newSkoroKod, newSkoroOpis);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                new getOsprzetInfo().execute("");
            }else{
                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }


    }

}
