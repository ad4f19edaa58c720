/*
 * Provides a form fragment that takes source, EAN, quantity and destination values and saves them
 * in the background through WebService.inters_save_ZL. The click handler starts a saveDocument
 * task only while currentlyBusy is false. onPreExecute sets the flag, disables the button and
 * copies the fields into the task. onPostExecute clears both and reacts to the first result row's
 * ACH code. The document reference number is fetched once and kept on the fragment, so later saves
 * from the same instance reuse it.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

public class intersZlAsoFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Stays null until the first save fetches a number in doInBackground; each later save sends
     * the same value.
     */
    private String docREFNO;

    private MaterialEditText uiEditSource;
    private MaterialEditText uiEditEan;
    private MaterialEditText uiEditIlosc;
    private MaterialEditText uiEditDest;

    private Button uiSave;

    /**
     * Set and cleared only in onPreExecute, onPostExecute and the cancel path, all on the main
     * thread, so a second tap cannot start another save while one is running.
     */
    private boolean currentlyBusy = false;

    public intersZlAsoFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the values in the arguments bundle rather than fields lets them survive fragment
     * recreation, since onCreate reads them from getArguments().
     */
    public static intersZlAsoFragment newInstance(String param1, String param2) {
        intersZlAsoFragment fragment = new intersZlAsoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the empty constructor and no arguments were set;
        // both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View viewTEMP = inflater.inflate(R.layout.fragment_inters_zl_aso, container, false);

        uiEditSource = (MaterialEditText) viewTEMP.findViewById(R.id.editZLPickup);
        uiEditEan = (MaterialEditText) viewTEMP.findViewById(R.id.editZLEan);
        uiEditIlosc = (MaterialEditText) viewTEMP.findViewById(R.id.editZLQuantity);
        uiEditDest = (MaterialEditText) viewTEMP.findViewById(R.id.editZLDest);

        uiSave = (Button) viewTEMP.findViewById(R.id.inters_zl_save);

        uiSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disabled button and this flag together ignore taps while a save is running.
                if(!currentlyBusy)
                {
                    new saveDocument().execute();
                }
            }
        });

        // Puts the first input into the source field when the form appears.
        uiEditSource.requestFocus();

        return viewTEMP;
    }

    /**
     * Inputs come from the c* fields that onPreExecute fills on the main thread, not from params;
     * execute() passes none.
     */
    private class saveDocument extends AsyncTask<String, Void, SsDataTable> {

        String cSource;
        String cEan;
        Double cIlosc;
        String cDest;

        @Override
        protected SsDataTable doInBackground(String... params) {

            if(docREFNO == null)
            {
                // Runs on the worker thread. If the call returns null, the next save asks again.
                docREFNO = WebService.getRefno();
            }

            // A null return is handled in onPostExecute as a failure.
            return WebService.inters_save_ZL(docREFNO,cEan,cIlosc,cSource,cDest);

        }

        protected void onPreExecute()
        {
            try
            {
                currentlyBusy = true;
                uiSave.setEnabled(false);

                cSource = uiEditSource.getText().toString();
                cEan = uiEditEan.getText().toString();
                // A blank or non-numeric quantity throws here; the catch shows a toast, frees the
                // form and cancels the task, so nothing is sent.
                cIlosc = Double.parseDouble(uiEditIlosc.getText().toString());
                cDest = uiEditDest.getText().toString();
            }
            catch(Exception e)
            {
                Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                // The flag and button are reset here because a cancelled AsyncTask gets
                // onCancelled instead of onPostExecute, which would otherwise reset them.
                currentlyBusy = false;
                uiSave.setEnabled(true);
                cancel(true);
            }
        }

        protected void onPostExecute(SsDataTable result) {
            try {
                // Resetting the flag and button first keeps the form usable whichever branch below
                // runs.
                currentlyBusy = false;
                uiSave.setEnabled(true);

                if(result == null)
                {
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // An empty table counts as a failure, like a null result.
                    if(result.Table().length()>0)
                    {
                        try
                        {
                            // The ACH check ignores case. For example "a" and "A" both clear only
                            // the EAN field. optString returns an empty string for a missing key,
                            // so such a row falls through to the TYTUL branch.
                            if(result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1"))
                            {
                                Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                uiEditSource.setText("");
                                uiEditEan.setText("");
                                uiEditIlosc.setText("");
                                uiEditDest.setText("");
                                uiEditSource.requestFocus();
                            }
                            else if(result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("A"))
                            {
                                // With "A" only the EAN field is cleared and marked, so the
                                // source, quantity and destination can be kept for a retry.
                                Toast.makeText(getContext(), getString(R.string.uni_aso_unavailable), Toast.LENGTH_SHORT).show();
                                uiEditEan.setText("");
                                uiEditEan.setError(getString(R.string.uni_aso_unavailable));
                            }
                            else if(result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("I"))
                            {
                                Toast.makeText(getContext(), getString(R.string.uni_quantity_unavailable), Toast.LENGTH_SHORT).show();
                                // Codes "I" and "L" both clear and mark only the quantity field,
                                // with different messages.
                                uiEditIlosc.setText("");
                                uiEditIlosc.setError(getString(R.string.uni_quantity_unavailable));
                            }
                            else if(result.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("L"))
                            {
                                Toast.makeText(getContext(), getString(R.string.uni_wrong_format_number), Toast.LENGTH_SHORT).show();
                                uiEditIlosc.setText("");
                                uiEditIlosc.setError(getString(R.string.uni_wrong_format_number));
                            }
                            else
                            {
                                // Any other code shows the row's TYTUL text, which is blank if
                                // that key is absent.
                                Toast.makeText(getContext(), result.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch(Exception e)
                        {
                            // Catches exceptions thrown while reading row 0, for example a
                            // JSONException from getJSONObject.
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch(Exception e)
            {

            }
        }
    }
}
