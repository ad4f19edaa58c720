/*
 * Registers a forklift together with an iBeacon tag and index values, after looking the forklift
 * up by its serial number. Typing a serial and pressing Enter runs getForkliftInfo, which loads
 * four LinkedHashMap indexes and the forklift record, then fills the spinners and shows the
 * parameter and location panels. In parallel, onDataUpdate sorts the visible beacons by RSSI and,
 * unless a beacon was picked by hand through showBeaconList, starts verifyBeacon, which takes the
 * strongest beacon that WebService.beaconIsFree accepts. The save button runs zapiszWozekBO, which
 * turns each spinner position back into its map key and posts everything with
 * WebService.insertWozekBO. The tasks share the fragment fields (cForkliftSerial, cSelectedDevice,
 * czyRecznie, poprawnyNumerSeryjny and the sko maps), so a save only carries index keys if the
 * lookup has already filled the maps and spinners.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przypisanie;

import android.content.DialogInterface;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Implements the activity's DataUpdateListener so that onDataUpdate can re-check the nearest
 * beacon; the listener is added in onCreate and removed in onDestroy.
 */
public class lindeAssignForkliftsFragment extends Fragment implements lindeAssignActivity.DataUpdateListener{
    Unbinder unbinder;
    /**
     * Serial sent on save; it is set from the input in getForkliftInfo.onPreExecute and emptied
     * after a successful save, and an empty value blocks the save button.
     */
    private String cForkliftSerial;
    /**
     * Beacon that will be saved with the forklift, chosen either automatically by verifyBeacon or
     * by hand in showBeaconList; it is reset to null after a successful save.
     */
    private IBeaconDevice cSelectedDevice;
    @BindView(R.id.inputLindeBOForkliftMotoG) MaterialEditText inputLindeBOForkliftMotoG;
    @BindView(R.id.inputLindeBOForkliftBarcode) MaterialEditText inputLindeBOForkliftBarcode;
    private StudioSystemApp myBeacons;
    private ScrollView scroll;
    private Button uiButtonSave;
    private MaterialEditText uiInputSerialNumber,uiInputLocation;
    private LinearLayout uiLayoutWozekLok;
    private LinearLayout uiLayoutWozekParams;
    private Spinner uiSpinnerTyp,uiSpinnerMaszt,uiSpinnerPordukcja,uiSpinnerMiejsce;
    /**
     * Index maps filled in the background by getForkliftInfo; spinners show their values in
     * iteration order, and save maps a spinner position back to the key at the same position, so
     * that order must be preserved.
     */
    private LinkedHashMap<String,String> skoTyp;
    private LinkedHashMap<String,String> skoMaszt;
    private LinkedHashMap<String,String> skoProdukcja;
    private LinkedHashMap<String,String> skoLokalizacja;
    /**
     * Code and description for a new index entry, both taken from the same dialog input in
     * dopiszDoSkorowidza and read by zapiszSkorowidz.
     */
    private String newSkoroKod;
    private String newSkoroOpis;
    private TextView uiViewBeaconName;
    private  TextView uiViewBeaconDistance;
    private LinearLayout uiLayoutBeacon;
    /**
     * True only when the last lookup returned at least one row; zapiszWozekBO reads the four
     * spinners only in that case.
     */
    private boolean poprawnyNumerSeryjny=false;
    /**
     * Set when a beacon is chosen by hand, which stops onDataUpdate and verifyBeacon from
     * replacing it; it is cleared in onStart and after a successful save.
     */
    private boolean czyRecznie;

    public static lindeAssignForkliftsFragment newInstance() {
        return new lindeAssignForkliftsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Casts the host to lindeAssignActivity, so the fragment can only be attached to that
        // activity; the same cast is repeated in onStart and onDestroy.
        super.onCreate(savedInstanceState);
        ((lindeAssignActivity)getActivity()).registerDataUpdateListener((lindeAssignForkliftsFragment)lindeAssignForkliftsFragment.this);
        myBeacons = (StudioSystemApp)getActivity().getApplicationContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((lindeAssignActivity) getActivity()).setActionBarTitle(getString(R.string.linde_wozki_nowe));
        // Each time the fragment starts, automatic beacon selection is switched back on.
        czyRecznie=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linde_assign_forklifts, container, false);
        unbinder = ButterKnife.bind(this, view);
        uiInputSerialNumber = (MaterialEditText) view.findViewById(R.id.inputLindeBOForkliftSerial);
        uiInputLocation = (MaterialEditText) view.findViewById(R.id.input_linde_bo_w_detail_loc);
        uiButtonSave = (Button)view.findViewById(R.id.buttonLindeBOForkliftSave);
        uiButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save requires a beacon or a non-empty barcode, plus a serial set by a lookup; an
                // empty serial field alone is not enough, because cForkliftSerial is only filled
                // when Enter is pressed.
                if((cSelectedDevice==null && inputLindeBOForkliftBarcode.getText().toString().length()<=0) || (cForkliftSerial==null || cForkliftSerial.length()<=0)){
                    Toast.makeText(getActivity(), getString(R.string.linde_w_brak_danych_beacon), Toast.LENGTH_SHORT).show();
                }else{
                    try{
                        // The parsed value is discarded; parsing only checks that the motohours
                        // field holds a number, so for example "12,5" or an empty field lands in
                        // the catch block and shows the missing-motohours message.
                        Double.parseDouble(inputLindeBOForkliftMotoG.getText().toString());
                        new zapiszWozekBO().execute();
                    }catch (Exception e){
                        Toast.makeText(getActivity(), getString(R.string.linde_w_brak_mototgodizn), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        scroll = (ScrollView)view.findViewById(R.id.scrollLindeBOForklift);
        uiLayoutWozekLok = (LinearLayout)view.findViewById(R.id.lindeBOForkliftLoc);
        uiLayoutWozekParams = (LinearLayout)view.findViewById(R.id.lindeBOForkliftParams);
        uiSpinnerTyp = (Spinner)view.findViewById(R.id.spinnerLindeBOWozekTyp);
        uiSpinnerMaszt = (Spinner)view.findViewById(R.id.spinnerLindeBOWozekMaszt);
        uiSpinnerPordukcja = (Spinner)view.findViewById(R.id.spinnerLindeBOWozekProdukcja);
        uiSpinnerMiejsce = (Spinner)view.findViewById(R.id.spinnerlindeBoWozekLokalizacja);

        uiViewBeaconName = (TextView)view.findViewById(R.id.textLindeBOBeaconName);
        uiViewBeaconDistance = (TextView)view.findViewById(R.id.textLindeBOBeaconDist);
        uiLayoutBeacon = (LinearLayout)view.findViewById(R.id.layoutLindeBOBeaon);
        // A long press on the beacon panel is the only way to pick a beacon by hand.
        uiLayoutBeacon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBeaconList();
                return false;
            }
        });
        // Both panels stay hidden until a lookup succeeds or the user confirms an unknown serial
        // in askIfSure.
        uiLayoutWozekParams.setVisibility(View.INVISIBLE);
        uiLayoutWozekLok.setVisibility(View.INVISIBLE);

        uiInputSerialNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key in the serial field disables saving, so after the serial is edited a
                // lookup has to run again before the button comes back.
                uiButtonSave.setEnabled(false);
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    // Enter is the only trigger for the lookup; the empty string argument is not
                    // read by getForkliftInfo.
                    new getForkliftInfo().execute("");
                }
                return false;
            }
        });

        uiInputSerialNumber.requestFocus();
        return view;
    }

    /**
     * Lists the unique ids of every beacon currently known to the app; picking one replaces
     * cSelectedDevice and sets czyRecznie, so automatic selection stops until a save or onStart.
     */
    private void showBeaconList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Wybierz Beacon:");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
        for(IBeaconDevice bdev : myBeacons.getAllBeacons()){
            arrayAdapter.add(bdev.getUniqueId());
        }

        builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                // The id is resolved again through getBeacon; if that returns null, nothing in the
                // panel changes.
                cSelectedDevice=myBeacons.getBeacon(strName);
                if(cSelectedDevice!=null) {
                    uiViewBeaconName.setText(cSelectedDevice.getUniqueId());
                    czyRecznie=true;
                    DecimalFormat df2 = new DecimalFormat("####0.00");
                    // Shows RSSI plus 100 with two decimals, so an RSSI of -65 is shown as
                    // "35.00".
                    uiViewBeaconDistance.setText(String.valueOf(df2.format(cSelectedDevice.getRssi() + 100)));
                    ((TransitionDrawable) uiLayoutBeacon.getBackground()).startTransition(1);
                    uiViewBeaconDistance.setTextColor(getResources().getColor(R.color.white));
                    uiViewBeaconName.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        builder.show();
    }

    @Override
    public void onDataUpdate() {
        // Works on a copy of the beacon collection, so sorting does not reorder the app's own
        // collection.
        ArrayList<IBeaconDevice> list=new ArrayList<IBeaconDevice>();
        list.addAll(myBeacons.getAllBeacons());
        if(list.size()>0) {
            // Strongest signal first
            Collections.sort(list, new Comparator<IBeaconDevice>() {
                public int compare(IBeaconDevice dev1, IBeaconDevice dev2) {
                    // Sorts in descending RSSI order; equal values return 1, which gives them no
                    // fixed order between them.
                    if (dev1.getRssi() > dev2.getRssi())
                        return -1;
                    return 1;
                }
            });
            IBeaconDevice beacon=null;
            try{
                beacon=list.get(0);
            }catch (Exception e){}

            // Skips the check when the user has picked a beacon by hand or no beacon is visible.
            if(beacon != null && !czyRecznie) {
                // Starts verifyBeacon only when the strongest beacon differs from the current one.
                // If the strongest beacon is taken and a weaker free one was chosen, this stays
                // true, so verifyBeacon runs again on each update.
                if (!beacon.equals(cSelectedDevice)) {
                    refreshBeacon();
                }
            }
        }
    }

    private void refreshBeacon(){
            new verifyBeacon().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((lindeAssignActivity) getActivity()).unregisterDataUpdateListener(this);
    }

    /**
     * Picks the strongest beacon that the web service reports as free; that network check runs in
     * doInBackground, and the UI is changed only in onPostExecute.
     */
    private class verifyBeacon extends AsyncTask<String, Void, Boolean> {
        IBeaconDevice newSelectedDevice=null;

        @Override
        protected Boolean doInBackground(String... params) {
            ArrayList<IBeaconDevice> list = new ArrayList<IBeaconDevice>();
            list.addAll(myBeacons.getAllBeacons());
            if (list.size() > 0) {
                Collections.sort(list, new Comparator<IBeaconDevice>() {
                    public int compare(IBeaconDevice dev1, IBeaconDevice dev2) {
                        if (dev1.getRssi() > dev2.getRssi())
                            return -1;
                        return 1;
                    }
                });
                // Pick the strongest beacon that is not yet assigned
                for (IBeaconDevice device : list) {
                    // One web service call is made per beacon, in RSSI order, stopping at the
                    // first free one; if none is free, newSelectedDevice stays null.
                    if (WebService.beaconIsFree(device.getUniqueId())) {
                        newSelectedDevice = device;
                        break;
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The czyRecznie check comes after the background work, so a beacon picked by hand
            // while the task was running is not overwritten.
            try {
                // A beacon chosen by hand is kept.
                if (czyRecznie) {
                    return;
                }
                // With no free beacon, cSelectedDevice keeps its previous value and only the name
                // label changes.
                if(newSelectedDevice!=null) {
                    cSelectedDevice=newSelectedDevice;
                    uiViewBeaconName.setText(newSelectedDevice.getUniqueId());
                    DecimalFormat df2 = new DecimalFormat("####0.00");
                    // Here the distance label is getTxPower() plus 100 with two decimals, so a
                    // value of -59 is shown as "41.00".
                    uiViewBeaconDistance.setText(String.valueOf(df2.format(newSelectedDevice.getTxPower() + 100)));
                    ((TransitionDrawable) uiLayoutBeacon.getBackground()).startTransition(1);
                    uiViewBeaconDistance.setTextColor(getResources().getColor(R.color.white));
                    uiViewBeaconName.setTextColor(getResources().getColor(R.color.white));
                }else{
                    uiViewBeaconName.setText(getString(R.string.uni_beacon_poza_zas));
                }
            } catch (Exception e) {
            }
        }
    }



    /**
     * Looks up the serial number and the four index maps, then either fills the parameter spinners
     * (a record was found) or asks whether to continue without one (no record).
     */
    private class getForkliftInfo extends AsyncTask<String, Void, SsDataTable> {
        @Override
        protected void onPreExecute() {
            // Shortcut inputs expand to fixed serial numbers
            if(uiInputSerialNumber.getText().toString().equals("1")){
                uiInputSerialNumber.setText("H2X391W00173");
            }
            if(uiInputSerialNumber.getText().toString().equals("2")) {
                uiInputSerialNumber.setText("H2X391W00322");
            }
            // Captures the serial on the UI thread before doInBackground reads it; the field is
            // disabled while the request runs so it cannot change in between.
            cForkliftSerial = uiInputSerialNumber.getText().toString();
            uiInputSerialNumber.setEnabled(false);
            uiInputSerialNumber.setError(getString(R.string.login_button_wait));
        }

        protected SsDataTable doInBackground(String... params) {
            // All four maps are replaced on every lookup, including after a new index entry is
            // added, so the spinners always show the current server indexes.
            skoTyp = WebService.getSkorowidz("TPO");
            skoMaszt = WebService.getSkorowidz("TOB");
            skoProdukcja = WebService.getSkorowidz("OKR");
            skoLokalizacja = WebService.getSkorowidz("SIP");
            return WebService.getForkliftInfo(cForkliftSerial);
        }

        @Override
        protected void onPostExecute(SsDataTable result) {
            uiInputSerialNumber.setEnabled(true);
            uiInputSerialNumber.setError("");
            // A null result re-enables the field and does nothing else, so the panels and the save
            // button stay as they were.
            if (result != null) {
                final ArrayList<String> arrayTyp;
                if (result.Table().length() > 0) {
                    try {
                        poprawnyNumerSeryjny=true;
                        JSONObject jsonObject = result.Table().getJSONObject(0);
                        arrayTyp = new ArrayList<>();
                        arrayTyp.addAll(skoTyp.values());
                        // Adds an extra last item after all the index values; choosing it opens
                        // dopiszDoSkorowidza instead of picking a key.
                        arrayTyp.add(getString(R.string.uni_add_new));
                        ArrayAdapter<String> dataAdapterTyp = new ArrayAdapter<>(getContext(), R.layout.custom_spinner, arrayTyp);
                        dataAdapterTyp.setDropDownViewResource(R.layout.custom_spinner);
                        uiSpinnerTyp.setAdapter(dataAdapterTyp);
                        uiSpinnerTyp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Last item adds a new entry to the index
                                if (position == arrayTyp.size() - 1) {
                                    dopiszDoSkorowidza("TPO");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                        try {
                            // Maps the record's TYP code to its display text; an unknown code
                            // gives null, and getIndex then returns 0, so the first entry is
                            // selected.
                            String selectedItem = skoTyp.get(jsonObject.optString("TYP"));
                            uiSpinnerTyp.setSelection(getIndex(uiSpinnerTyp, selectedItem));
                        } catch (Exception e) {
                        }
                        final ArrayList<String> arrayMaszt = new ArrayList<>();
                        arrayMaszt.addAll(skoMaszt.values());
                        ArrayAdapter<String> dataAdapterMaszt = new ArrayAdapter<>(getContext(), R.layout.custom_spinner, arrayMaszt);
                        dataAdapterMaszt.setDropDownViewResource(R.layout.custom_spinner);
                        uiSpinnerMaszt.setAdapter(dataAdapterMaszt);
                        uiSpinnerMaszt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                        try {
                            String selectedItem = skoMaszt.get(jsonObject.optString("CECHA2"));
                            uiSpinnerMaszt.setSelection(getIndex(uiSpinnerMaszt, selectedItem));
                        } catch (Exception e) {
                        }
                        final ArrayList<String> arrayProdukcja = new ArrayList<>();
                        arrayProdukcja.addAll(skoProdukcja.values());
                        ArrayAdapter<String> dataAdapterProduction = new ArrayAdapter<>(getContext(), R.layout.custom_spinner, arrayProdukcja);
                        dataAdapterProduction.setDropDownViewResource(R.layout.custom_spinner);
                        uiSpinnerPordukcja.setAdapter(dataAdapterProduction);
                        try {
                            String selectedItem = skoProdukcja.get(jsonObject.optString("CECHA3"));
                            uiSpinnerPordukcja.setSelection(getIndex(uiSpinnerPordukcja, selectedItem));
                        } catch (Exception e) {
                        }
                        final ArrayList<String> arrayLokalizacja = new ArrayList<>();
                        arrayLokalizacja.addAll(skoLokalizacja.values());
                        ArrayAdapter<String> dataAdapterLocation = new ArrayAdapter<>(getContext(), R.layout.custom_spinner, arrayLokalizacja);
                        dataAdapterLocation.setDropDownViewResource(R.layout.custom_spinner);
                        uiSpinnerMiejsce.setAdapter(dataAdapterLocation);
                        uiSpinnerMiejsce.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Locations whose key is not "WMS" copy their display text into
                                // the locked address field; "WMS" clears the field and lets the
                                // user type an address.
                                if(!skoLokalizacja.keySet().toArray()[position].toString().equals("WMS")) {
                                    uiInputLocation.setText(arrayLokalizacja.get(position));
                                    uiInputLocation.setEnabled(false);
                                }else{
                                    uiInputLocation.setText("");
                                    uiInputLocation.setEnabled(true);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                        // Saving becomes possible only after all spinners have been filled; any
                        // exception above skips this and only shows the error toast.
                        uiLayoutWozekParams.setVisibility(View.VISIBLE);
                        uiLayoutWozekLok.setVisibility(View.VISIBLE);
                        uiButtonSave.setEnabled(true);
                    } catch (Exception e) {
                        try {
                            Toast.makeText(getActivity(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                        }
                    }
                } else {
                    // With no matching record, only the location spinner is filled, and save will
                    // send no type, mast or production values.
                    poprawnyNumerSeryjny = false;
                    // The dialog is shown before the location adapter is set below; the panels
                    // only appear if the user answers yes.
                    askIfSure();

                    final ArrayList<String> arrayLokalizacja;
                    arrayLokalizacja = new ArrayList<>();
                    arrayLokalizacja.addAll(skoLokalizacja.values());
                    ArrayAdapter<String> dataAdapterLocation = new ArrayAdapter<>(getContext(), R.layout.custom_spinner, arrayLokalizacja);
                    dataAdapterLocation.setDropDownViewResource(R.layout.custom_spinner);
                    uiSpinnerMiejsce.setAdapter(dataAdapterLocation);
                    uiSpinnerMiejsce.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if(!skoLokalizacja.keySet().toArray()[position].toString().equals("WMS")) {
                                uiInputLocation.setText(arrayLokalizacja.get(position));
                                uiInputLocation.setEnabled(false);
                            }else{
                                uiInputLocation.setText("");
                                uiInputLocation.setEnabled(true);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                }
            }
        }
    }


    /**
     * Lets the user go on with a serial that has no record: yes shows only the location panel and
     * enables save, while no clears the serial field.
     */
    private void askIfSure(){
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.linde_w_brak_title))
                .setMessage(getString(R.string.linde_w_brak_message))
                .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        uiLayoutWozekLok.setVisibility(View.VISIBLE);
                        uiLayoutWozekParams.setVisibility(View.INVISIBLE);
                        uiButtonSave.setEnabled(true);
                    }
                })
                .setNegativeButton(getString(R.string.alert_no),new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only the text is cleared; cForkliftSerial keeps the looked-up value
                        // until the next lookup or a successful save.
                        uiInputSerialNumber.setText("");
                    }
                }).show();
    }

    /**
     * Returns the position of the first item equal to myString, ignoring case, or 0 when nothing
     * matches; a null myString never matches, so it also gives 0.
     */
    private int getIndex(Spinner spinner, String myString){
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Asks for a new entry for the index named by PRX and saves it through zapiszSkorowidz; this
     * is only reached from the type spinner, with "TPO".
     */
    private void dopiszDoSkorowidza(final String PRX){
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.elements_inters_alert_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                        // Code and description both get the same typed text.
                        newSkoroKod=userInput.getText().toString();
                        newSkoroOpis=userInput.getText().toString();

                        // Runs the insert after the dialog closes; a successful insert reruns the
                        // whole lookup, which resets the spinners and their selections.
                        new zapiszSkorowidz().execute(PRX);

                    }
                })
                .setNegativeButton(getString(R.string.alert_no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Inserts the entry into the index given as the first parameter and, on success, reloads the
     * lookup so the new value appears in the spinner.
     */
    private class zapiszSkorowidz extends AsyncTask<String, Void, Boolean> {

        protected Boolean doInBackground(String... param) {
            Boolean result = WebService.insertSkorowidz("LIN",param[0],newSkoroKod,newSkoroOpis);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null result from insertSkorowidz would throw here when unboxed.
            if (result) {
                new getForkliftInfo().execute("");
            } else {
                Toast.makeText(getActivity(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Collects the form values on the UI thread, posts them in the background, and on success
     * resets the form for the next forklift.
     */
    private class zapiszWozekBO extends AsyncTask<String, Void, Boolean> {
        String responseMessage="";
        String xMoto;
        String xKodKreskowy;
        String xModel;
        String xTyp;
        String xMaszt;
        String xRocznik;
        String xMiejsce;
        String xAdres;
        String xBeacon;
        String xNaped;

        @Override
        protected void onPreExecute() {
            // Disabled during the request and re-enabled in onPostExecute, which prevents a second
            // save of the same data.
            uiButtonSave.setEnabled(false);
            // A barcode alone can pass the save check, in which case an empty beacon id is sent.
            if(cSelectedDevice!=null) {
                xBeacon = cSelectedDevice.getUniqueId();
            }else{
                xBeacon="";
            }
            xAdres=uiInputLocation.getText().toString();
            xMoto = inputLindeBOForkliftMotoG.getText().toString();
            xKodKreskowy = inputLindeBOForkliftBarcode.getText().toString();
            // Each spinner position is turned back into the key at the same map position. On the
            // type spinner, the extra add-new item is past the end of the keys, so the lookup
            // throws and an empty type is sent.
            if(poprawnyNumerSeryjny) {
                try {
                    xTyp = skoTyp.keySet().toArray()[uiSpinnerTyp.getSelectedItemPosition()].toString();
                } catch (Exception e) {
                    xTyp = "";
                }
                try {
                    xMaszt = skoMaszt.keySet().toArray()[uiSpinnerMaszt.getSelectedItemPosition()].toString();
                } catch (Exception e) {
                    xMaszt = "";
                }
                try {
                    xRocznik = skoProdukcja.keySet().toArray()[uiSpinnerPordukcja.getSelectedItemPosition()].toString();
                } catch (Exception e) {
                    xRocznik = "";
                }
                try {
                    xMiejsce = skoLokalizacja.keySet().toArray()[uiSpinnerMiejsce.getSelectedItemPosition()].toString();
                } catch (Exception e) {
                    xMiejsce = "";
                }
            }

        }

        protected Boolean doInBackground(String... params) {
            Boolean result;
            // xModel is passed as null and the seventh argument is always an empty string; the
            // type, mast, production and location fields are null when the serial had no record.
            SsDataTable dataTable = WebService.insertWozekBO(xBeacon, xKodKreskowy, xMoto, cForkliftSerial, xTyp, xModel, "", xMaszt, xRocznik,xMiejsce,xAdres);
            try {
                responseMessage = dataTable.Table().getJSONObject(0).optString("TYTUL");
                // Success means the first returned row has ACH equal to "1"; TYTUL is read first,
                // so its message is kept for both outcomes.
                if (dataTable.Table().getJSONObject(0).optString("ACH").equals("1")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                // A null table, an empty table or a failed read counts as failure; responseMessage
                // then stays empty and the generic error is shown.
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            uiButtonSave.setEnabled(true);
            if (result) {
                // Clears the beacon, serial and maps, so the next forklift needs a new lookup
                // before it can be saved.
                cSelectedDevice=null;
                czyRecznie=false;
                cForkliftSerial="";
                skoLokalizacja = null;
                skoProdukcja = null;
                skoMaszt=null;
                skoTyp=null;
                Snackbar.make(getActivity().findViewById(R.id.tab_assign_content), responseMessage, Snackbar.LENGTH_LONG).show();
                // Starts automatic selection again; czyRecznie was cleared above, so the new
                // result is applied.
                refreshBeacon();
                uiInputSerialNumber.setText("");
                inputLindeBOForkliftMotoG.setText("");
                inputLindeBOForkliftBarcode.setText("");
                uiLayoutWozekParams.setVisibility(View.INVISIBLE);
                uiLayoutWozekLok.setVisibility(View.INVISIBLE);
                inputLindeBOForkliftBarcode.requestFocus();
                scroll.scrollTo(0, 0);
            } else {
                try {
                    // Shows the server's TYTUL text when there is one, and otherwise the generic
                    // error.
                    if (responseMessage.length() > 0) {
                        Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; the two bound inputs must not be
        // used after this.
        unbinder.unbind();
    }

}
