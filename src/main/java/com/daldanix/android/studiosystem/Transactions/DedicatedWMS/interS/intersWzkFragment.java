/*
 * Provides a screen where the user enters a location and saves it through the web service.
 * Pressing save starts a background task that first obtains a document number, then sends the
 * location with that number and shows the result. The number is kept in cLicznik, so later saves
 * from the same fragment instance reuse it. The save button is disabled while a request is running
 * and enabled again once the result has been handled.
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
import com.daldanix.android.studiosystem.Core.MainActivity;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class intersWzkFragment extends Fragment {

    private Button uiButtonSave;
    private MaterialEditText uiInputLokalizacja;
    /**
     * Empty means no document number has been fetched yet. doInBackground fills it on the first
     * save, and later saves reuse it for as long as this fragment instance lives.
     */
    private String cLicznik = "";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", new Locale("pl", "PL"));

    public static intersWzkFragment newInstance() {
        return new intersWzkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inters_wzk, container, false);

        // Przypisanie tytułu dla fragmentu
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.wzkpl_tytul));


        uiButtonSave = view.findViewById(R.id.button_wzk_save);
        uiInputLokalizacja = view.findViewById(R.id.wzkLokalizacjaEdit);

        uiButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task. Repeat clicks are blocked because execute() runs
                // onPreExecute synchronously on the UI thread, which disables the button before
                // the background step starts.
                new wydajLokalizacja().execute();
            }
        });
        uiInputLokalizacja.requestFocus();
        return view;
    }

    private class wydajLokalizacja extends AsyncTask<String, Void, SsDataTable> {

        String dataInputLokalizacja;
        boolean goBack = false;


        @Override
        protected SsDataTable doInBackground(String... strings) {
            // A number is requested only while cLicznik is empty. If the service returns an empty
            // string, the next save asks again.
            if (cLicznik.length() < 1) {
                cLicznik = WebService.getNumerDokumentu("0", "WZK", "#RRRR-#MM-#XXXXX#TYP");
            }
            return WebService.inters_save_WZK(dataInputLokalizacja, cLicznik);
        }

        @Override
        protected void onPreExecute() {
            uiButtonSave.setEnabled(false);
            // The text is read here on the UI thread, because doInBackground must not touch views.
            dataInputLokalizacja = uiInputLokalizacja.getText().toString();
        }

        @Override
        protected void onPostExecute(SsDataTable prRet) {
            try {
                if (prRet != null) {
                    if (prRet.Table().length() > 0) {
                        try {

                            // Only the first row is checked. An ACH value of "1", compared
                            // case-insensitively, counts as saved. Any other value, including a
                            // missing field (which optString turns into ""), shows TYTUL both as a
                            // toast and as the field's error.
                            if (prRet.Table().getJSONObject(0).optString("ACH").equalsIgnoreCase("1")) {
                                Toast.makeText(getContext(), getString(R.string.uni_saved), Toast.LENGTH_SHORT).show();
                                uiInputLokalizacja.setText("");
                                uiInputLokalizacja.requestFocus();
                            } else {
                                Toast.makeText(getContext(), prRet.Table().getJSONObject(0).optString("TYTUL"), Toast.LENGTH_SHORT).show();
                                uiInputLokalizacja.setText("");
                                uiInputLokalizacja.setError(prRet.Table().getJSONObject(0).optString("TYTUL"));
                            }
                        } catch (Exception ee) {
                            // A failure while reading the JSON row clears the input and shows the
                            // generic error message.
                            uiInputLokalizacja.setText("");
                            uiInputLokalizacja.requestFocus();
                            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        uiInputLokalizacja.setText("");
                        uiInputLokalizacja.requestFocus();
                        Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    uiInputLokalizacja.setText("");
                    uiInputLokalizacja.requestFocus();
                    Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // This line runs only after one of the branches above has finished. An exception
                // thrown by those branches goes to the empty outer catch, which skips this line.
                uiButtonSave.setEnabled(true);
            } catch (Exception e) {
            }
        }

    }
}
