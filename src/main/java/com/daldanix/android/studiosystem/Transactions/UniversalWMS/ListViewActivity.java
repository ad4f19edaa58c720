/*
 * Looks up a typed or scanned value and shows the answer as an expanded list grouped under
 * headers. The value is put into two query templates, one for groups and one for positions, and
 * both are run through WebService off the main thread. newInstance packs the title, prompt,
 * placeholder and both templates into the arguments, and onCreate reads them back. The enter key
 * starts buildList, whose onPreExecute reads the input, doInBackground runs both queries and sets
 * two flags, and onPostExecute checks those flags and fills the list from SetStandardGroups.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.daldanix.android.studiosystem.Helpers.Adapters.StandardExpandListAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewActivity extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate; a key changed in only one place leaves the
     * matching field null.
     */
    private static final String ARG_TITLE="paramTitle";
    private static final String ARG_SCAN_TITLE="paramScanTitle";
    private static final String ARG_SCAN_REPLACE="paramScanReplace";
    private static final String ARG_SQL="paramSql";
    private static final String ARG_SQL_GROUP="paramSqlGroup";

    /**
     * Filled only from the arguments; if they are absent these stay null, the replace in
     * doInBackground throws, the exception is logged, and the user sees the connection error
     * toast.
     */
    private String cTitle;
    private String cSql;
    private String cScanTitle;
    private String cSqlGroup;
    private String cScanReplace;

    private TextView fieldDescription;
    private EditText fieldInput;
    private ExpandableListView resultsView;

    /**
     * Values go through setArguments rather than fields so they are restored when Android
     * recreates the fragment with its no-argument constructor.
     */
    public static ListViewActivity newInstance(String transactionTitle, String paramertPrompt, String parametrPelace, String sqlQuery, String sqlQueryGroup) {
        ListViewActivity fragment = new ListViewActivity();
        Bundle args = new Bundle();
        //Przekazywanie stringów
        args.putString(ARG_TITLE,transactionTitle);
        args.putString(ARG_SCAN_TITLE,paramertPrompt);
        args.putString(ARG_SCAN_REPLACE,parametrPelace);
        args.putString(ARG_SQL,sqlQuery);
        args.putString(ARG_SQL_GROUP,sqlQueryGroup);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            //Odbieranie stringów
            cTitle=getArguments().getString(ARG_TITLE);
            cScanTitle=getArguments().getString(ARG_SCAN_TITLE);
            cScanReplace=getArguments().getString(ARG_SCAN_REPLACE);
            cSql=getArguments().getString(ARG_SQL);
            cSqlGroup=getArguments().getString(ARG_SQL_GROUP);
        }
    } //End onCreate
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        //Inicjacja
        View v = inflater.inflate(R.layout.fragment_ss_simple_list_view, container, false);
        //Przypisanie
        fieldDescription=(TextView)v.findViewById(R.id.simpleListView_description);
        fieldInput=(EditText)v.findViewById(R.id.simpleListView_input);
        resultsView=(ExpandableListView) v.findViewById(R.id.simpleExpandableList);
        //Opis
        fieldDescription.setText(cScanTitle);
        //Reakcja na enter
        fieldInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the key-event test applies only when neither IME
                // action matched, and event can be null for IME actions; returning true consumes
                // the action.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
                {
                    // An AsyncTask instance can run only once, so each enter press builds a new
                    // one.
                    new buildList().execute();
                    return true;
                }
                else
                    return false;
            }
        });

        //Ustawienie focusu
        fieldInput.requestFocus();

        return v;
    }



/* Building list data*/
private class buildList extends AsyncTask <String, Void, String> {
    /**
     * Read on the UI thread in onPreExecute, because doInBackground must not touch the views.
     */
    String searchString;
    JSONArray responseGroupArray;
    JSONArray responsePositionsArray;
    StandardExpandListAdapter responseAdapter;
    ArrayList<SsListParent> responseElements;
    /**
     * Both flags start false and are set only in doInBackground, so any exception there ends in
     * the connection error branch.
     */
    boolean somethingToShow=false;
    boolean connectionCorrect=false;


    @Override
    protected String doInBackground(String... urls) {
        try{
            // Doubling single quotes keeps the value inside the SQL literal, e.g. 12'A becomes
            // 12''A; a null value becomes an empty string.
            String sqlValue=escapeSqlLiteral(searchString);
            // String.replace swaps every occurrence of the placeholder, so a template may use it
            // more than once.
            responseGroupArray=WebService.getQuery(cSqlGroup.replace(cScanReplace,sqlValue));
            responsePositionsArray=WebService.getQuery(cSql.replace(cScanReplace,sqlValue));
            if(responseGroupArray!=null && responsePositionsArray!=null){
                connectionCorrect=true;
                // Data is shown only when both queries return rows; groups alone or positions
                // alone count as no results.
                if(responseGroupArray.length()>0 && responsePositionsArray.length()>0){somethingToShow=true;}
            }
        }catch (Exception e){Diagnostics.error("SIMPLE_LIST",e.getMessage());}
        return null;
    }

    private String escapeSqlLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    @Override
    protected void onPreExecute(){
        //Przygotowanie na rozpoczęcie zapytania
        fieldInput.setEnabled(false);
        // Disabling the input keeps a second search from starting while this one runs.
        searchString=fieldInput.getText().toString();

    }
    @Override
    protected void onPostExecute(String result){
        // After the view is destroyed its widgets are detached, so the result is dropped.
        if (getView() == null) return; // the list was left before the answer came
        //Przygotowanie po skończeniu zapytania
        fieldInput.setEnabled(true);
        // The input was disabled during the query, so its text still equals searchString and
        // becomes the hint before being cleared.
        fieldInput.setHint("Poprzednie: "+fieldInput.getText().toString());
        fieldInput.setText("");

        if(connectionCorrect){
            if(somethingToShow){
                try{
                    //Response z danymi
                    resultsView.setVisibility(View.VISIBLE);
                    responseElements=SetStandardGroups();
                    responseAdapter=new StandardExpandListAdapter(getContext(),responseElements);
                    resultsView.setAdapter(responseAdapter);

                    // Every group is expanded so all positions are visible without tapping.
                    for(int loop=0; loop<responseElements.size();loop++){resultsView.expandGroup(loop);}
                }catch (Exception e){Diagnostics.error("SIMPLE_LIST",e.getMessage());}
            }else{
                //Brak danych
                Toast.makeText(getContext(),"Brak wyników",Toast.LENGTH_SHORT).show();
                // Hiding the list removes results from the previous search.
                resultsView.setVisibility(View.INVISIBLE);
            }

        }else{
            //Connection Bug
            Toast.makeText(getContext(),getResources().getString(R.string.login_connection_error),Toast.LENGTH_SHORT).show();
            resultsView.setVisibility(View.INVISIBLE);
        }
    }


    /*Gathering from SQL standard list*/
    ArrayList<SsListParent> SetStandardGroups() {
        ArrayList<SsListParent> _tempParent = new ArrayList<>();
        ArrayList<SsListChild> _tempChild = new ArrayList<>();
        try {
            // Each group scans the whole positions array, so the work grows with groups times
            // positions.
            int lenGroup=responseGroupArray.length();
            int lenResults=responsePositionsArray.length();
            JSONObject loop1;
            JSONObject loop2;

            for (int l1=0;l1<lenGroup;l1++) {
                loop1=responseGroupArray.getJSONObject(l1);
                SsListParent _parentTemp = new SsListParent();
                // optString gives an empty string for a missing HEADER instead of throwing.
                _parentTemp.setHeader(loop1.optString("HEADER"));

                for(int l2=0;l2<lenResults;l2++){
                    loop2=responsePositionsArray.getJSONObject(l2);

                        // This is a substring match, not equality: a position headed A1-B appears
                        // under both group A1 and group A1-B.
                        if(loop2.optString("HEADER").contains(loop1.optString("HEADER"))){
                            _tempChild.add(new SsListChild(loop2.optString("LEFT1"),loop2.optString("LEFT2"),loop2.optString("LEFT3"),loop2.optString("RIGHT1"),loop2.optString("RIGHT2"),loop2.optString("RIGHT3")));
                        }

                }
                _parentTemp.setItems(_tempChild);
                _tempParent.add(_parentTemp);
                // Each parent keeps its own child list, so a fresh list is needed before the next
                // group.
                _tempChild = new ArrayList<>();

            }
        }catch (Exception e){Diagnostics.error("SIMPLE_LIST",e.getMessage());}
        // If parsing fails midway, the groups built so far are still returned and shown.
        return _tempParent;
    }

}/*End build StandartList*/
}
