/*
 * Builds the main menu screen from server data and routes each menu choice to its screen. Each
 * time the fragment resumes, a background task fetches the menu positions for the build type named
 * in the host activity's intent. It appends a local log-sending entry and shows the positions in
 * two views: a flat list, and an expandable list grouped by each position's button prompt. A tap
 * on a child of the expandable list is dispatched by its fragment tag. Most tags start an activity
 * for a result; some swap a fragment into the activity's container; one mails the log file.
 * lastGroup carries the group of the last launched item into the next reload, so that group can be
 * re-expanded.
 */
package com.daldanix.android.studiosystem.Core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardBigMenuAdapter;
import com.daldanix.android.studiosystem.Helpers.Adapters.StandardExpandMenuAdapter;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.MainMenuParent;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.Log;
import com.daldanix.android.studiosystem.Helpers.MailHelper;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler.ListaAwizacjiCombo;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler.NowaAwizacjaDohler;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler.SendEmailDoh;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.ListaAwizacji;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.NowaAwizacja;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Solaris.StartEventActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Solaris.StopEventActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.HyuInwentaryzacjaActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.HyuKolekcjonowanieActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.HyuPakowanieKartActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.HyuPrzyjecieKart;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.HyuRozlokowanieKartActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.HyuRozpakowanieKartActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.HyuSkladActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.HyuZmianaLokActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagInwentaryzacjaActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagKolekcjonowanieActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagPakowanieKartActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagPrzyjecieKart;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagRozlokowanieKartActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagRozpakowanieKart2Activity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagRozpakowanieKartActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagSkladActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagZamkniecieKartActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG.JagZmianaLokActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.Paczkowanie;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Dawstar.DawstarZmianaLokalizacjiPalActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja.lindeStrKomplActivityList;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja.lindeStrKomplZakoncz;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja.lindeStrKomplZakonczMM;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.MM.lindeMMPrzyjecie;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.MM.lindeMMWydanie;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol.lindeStrProtokol;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przyjecie.lindeSTRPrzyjecieBezZlecenia;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przyjecie.lindeStrPrzyjecieZlecenieActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przyjecie.lindeStrPrzyjecieZlecenieMMActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przypisanie.lindeAssignActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.lindeStatus;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.lindeStatusBaterii;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.lindeStrPrzyjecie;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.lindeStrWydanie;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.lindeStrWydanieMM;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.lindeZL;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Mexem.PrzyjecieBezposrednieActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa.nowaBezZleceniaActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa.nowaKplFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa.nowaPzListFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa.nowaWzzFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa.nowaZLActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykInwentaryzacja;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykPW;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykPZB;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykPZZ;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykPunktKoszyk;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykRCP;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykWZB;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykWZB_RW;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykWZZ;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk.pieprzykZL;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood.rofoodBezZleceniaActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood.rofoodKPLActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood.rofoodWKPLActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood.rofoodZBKPLActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood.rofoodZLSActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood.wabarPZZ1Activity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.TestActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.wabarASNActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.wabarKPLActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.wabarKontahentActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.wabarPZZActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.wabarZLAActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar.wabarZLSActivity;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.intersKplBezPodFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.intersKplFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.intersPzListFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.intersWzkFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.intersWzzFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS.intersZlAsoFragment;
import com.daldanix.android.studiosystem.Transactions.ScanningTestActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalTCS.PobranieTCSActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalTCS.ZwrotTCSActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalUTR.NoweZgloszenie;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.InwentaryzacjaActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.ListViewActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.PrzyjecieActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.PrzyjecieZlecenieActivity;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.SmsSenderActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class MainMenuFragment extends Fragment {
    /**
     * Flat list fed by StandardBigMenuAdapter with the same positions that feed the grouped list;
     * it is hidden when the download yields null.
     */
    private ListView menuViewList;
    /**
     * Grouped list whose child clicks drive launchTransaction; its adapter and listener are
     * rebuilt on every reload.
     */
    private ExpandableListView submenuViewList;
    /**
     * Placeholder shown instead of the menu when the download returns null, and hidden again after
     * a successful load.
     */
    private LinearLayout somethingMissing;
    /**
     * Loading spinner, shown in onPreExecute and hidden at the start of onPostExecute whatever the
     * result.
     */
    private AVLoadingIndicatorView avi;

    /**
     * Build type taken from the host activity's "BUILDTYPE" extra and passed unchanged to the menu
     * request; it is null when the extra is absent.
     */
    private String menuBuildType;
    /**
     * Button prompt of the group the user last launched from; it starts as "" and is compared with
     * group headers on reload.
     */
    private String lastGroup;

    /**
     * Takes no arguments bundle; the fragment reads its build type from the host activity's intent
     * in onCreateView instead.
     */
    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are bound here, before onResume starts the download whose callbacks use them.
        View view = inflater.inflate(R.layout.fragment_ss_big_menu, container, false);

        avi = view.findViewById(R.id.aviMenu);
        menuViewList = view.findViewById(R.id.positionsList);
        submenuViewList = view.findViewById(R.id.simpleExpandableList);
        somethingMissing = view.findViewById(R.id.missingInfo);

        // Greets the user with the username and full name read from StudioUserData's static
        // getters, each time the view is created.
        Snackbar.make(view, StudioUserData.getuUsername() + " (" + StudioUserData.getuImie() + " " + StudioUserData.getuNazwisko() + ")", Snackbar.LENGTH_LONG).show();
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached; requireNonNull turns any other case into an immediate exception.
        menuBuildType = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("BUILDTYPE");
        // Resetting lastGroup on each view creation means a recreated view starts with no
        // remembered group, so with more than three groups none is expanded at first.
        lastGroup = "";

        return view;
    }

    /**
     * Shows a fragment in the activity's container, keyed by its class name for both the tag and
     * the back-stack entry, so that at most one entry per class is pushed.
     */
    public void replaceFragment(Fragment fragmentToSet) {
        // Keying on the class alone means a second request for the same class with different
        // arguments reuses the first instance, and the new instance is dropped.
        String backStateName = fragmentToSet.getClass().getName();

        FragmentManager manager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();

        // Flag 0 pops the entries above the named one but keeps that entry, so it becomes visible
        // again. The call returns false when nothing was popped, including when the entry is
        // already on top.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        // Worked case: opening fragment X when it is already on top pops nothing, but
        // findFragmentByTag finds X, so no transaction runs. Opening X after Y was pushed above it
        // pops Y and returns true, so X shows again.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) { //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            // replace removes whatever fragment occupies the activity's container; adding the
            // transaction to the back stack lets Back restore the menu.
            ft.replace(R.id.activity_main, fragmentToSet, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Reloads the menu on every resume, so returning from a launched screen refreshes both lists
     * and applies lastGroup.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A fresh task instance is needed on each call because an AsyncTask can run only once. The
        // catch sees only exceptions thrown while starting the task, not failures inside
        // doInBackground.
        try {
            //noinspection NullableProblems,AndroidLintStaticFieldLeak
            new downloadMenu().execute(menuBuildType);
        } catch (Exception ignored) {
            // Shows the failure toast; getContext() and getString depend on the fragment still
            // being attached.
            Toast.makeText(getContext(), getString(R.string.uni_menu_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A non-static inner class, so the task reads and writes the fragment's views and lastGroup
     * directly. It keeps the fragment reachable until the task finishes, which the annotation
     * acknowledges.
     */
    @SuppressLint("StaticFieldLeak")
    private class downloadMenu extends AsyncTask<String, Void, ArrayList<BigMenuPosition>> {

        /**
         * Runs off the UI thread. params[0] is menuBuildType from onResume, and the result is
         * whatever WebService.getMenu returns, null included.
         */
        @Override
        protected ArrayList<BigMenuPosition> doInBackground(final String... params) {
            return WebService.getMenu(params[0]);
        }

        /**
         * Runs on the UI thread once the fetch ends: it fills both lists, wires the click dispatch
         * and chooses which groups to expand.
         */
        @Override
        protected void onPostExecute(final ArrayList<BigMenuPosition> result) {
            avi.hide();

            // The log entry is appended only when the fetch returned a list. An empty list from
            // the server therefore becomes a one-item menu, and only a null result reaches the
            // missing-info branch.
            if (result != null) {
                // A locally built position whose fragment tag "SEND_LOG" is handled by the first
                // case of launchTransaction, so log sending stays available whatever the server
                // sends.
                BigMenuPosition sendLogs = new BigMenuPosition("LOGI", "ikona_wyslij", "SEND_LOG", "Wyślij logi", "INNE", "INNE", true, null, null, null, null, null);
                result.add(sendLogs);
            }

            if (result != null && result.size() > 0) {
                StandardBigMenuAdapter menuAdapter = new StandardBigMenuAdapter(getActivity(), result);
                menuViewList.setAdapter(menuAdapter);


                // Groups positions by button prompt, keeping first-appearance order. Example:
                // prompts [X, Y, X] give groups X with items 1 and 3, and Y with item 2.
                ArrayList<MainMenuParent> parentList = new ArrayList<>();
                // Each pass rebuilds the full group for the current item's prompt, which costs n²
                // comparisons for n positions; later duplicate groups are thrown away below.
                for (BigMenuPosition item : result) {
                    MainMenuParent parent = new MainMenuParent();
                    parent.setHeader(item.getButtonPrompt());
                    for (BigMenuPosition item2 : result) {
                        // Header comparison uses equals, so a null button prompt would throw here;
                        // prompts differing only in case form separate groups.
                        if (parent.getHeader().equals(item2.getButtonPrompt()))
                            parent.addItem(item2);
                    }
                    // Keeps only the first group built for each header. In the [X, Y, X] example,
                    // the group built for the third item is discarded because X is already in
                    // parentList.
                    boolean addParent = true;
                    for (MainMenuParent item2 : parentList) {
                        if (item2.getHeader().equals(parent.getHeader())) {
                            addParent = false;
                        }
                    }
                    if (addParent)
                        parentList.add(parent);
                }

                // The adapter shares parentList with the click listener below, so group and child
                // positions index the same data the user sees.
                StandardExpandMenuAdapter expandedMenuAdapter = new StandardExpandMenuAdapter(getActivity(), parentList);
                submenuViewList.setAdapter(expandedMenuAdapter);

                submenuViewList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                    // Looks up the tapped position by group and child index in parentList and
                    // dispatches on its fragment tag; the position itself is passed along to
                    // become the intent extra.
                    launchTransaction(parentList.get(groupPosition).getItems().get(childPosition).getFRAGMENT_TAG(), parentList.get(groupPosition).getItems().get(childPosition));
                    // Returning false reports the click as not consumed, leaving the list's
                    // default child-click handling in place.
                    return false;
                });

                // Three or fewer groups are all expanded. With more, only the group whose header
                // equals lastGroup opens: five groups after a launch from group B expands only B,
                // and on first load ("") none opens.
                if (parentList.size() <= 3) {
                    for (int i = 0; i < parentList.size(); i++)
                        submenuViewList.expandGroup(i);
                } else {
                    for (int i = 0; i < parentList.size(); i++)
                        if (parentList.get(i).getHeader().equals(lastGroup))
                            submenuViewList.expandGroup(i);
                }


                // On success the placeholder is hidden and the grouped list shown; the flat list's
                // visibility is left as the layout or an earlier call set it.
                somethingMissing.setVisibility(View.INVISIBLE);
                submenuViewList.setVisibility(View.VISIBLE);
            } else {
                // Only the flat list is hidden here; the grouped list keeps whatever visibility
                // and adapter it had from an earlier load.
                menuViewList.setVisibility(View.INVISIBLE);
                somethingMissing.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Maps a fragment tag to an action. lastGroup is set before the switch, so even an unknown
         * tag changes which group is expanded on the next reload. A null tag would make the string
         * switch throw.
         */
        private void launchTransaction(String tag, BigMenuPosition item) {
            lastGroup = item.getButtonPrompt();
            switch (tag) {
                // Mails the log file that Log.GetPathToFile returns. MailHelper gets the context,
                // a semicolon-separated recipient string, two text strings and the file, and is
                // then executed; no screen is opened.
                case "SEND_LOG": {
                    File file = Log.GetPathToFile();
                    //noinspection NullableProblems,AndroidLintStaticFieldLeak
                    new MailHelper(getContext(),
                            "logs@vendor.example;support@vendor.example",
                            "StudioSystemAndroid - Logi",
                            "StudioSystemAndroid - Logi",
                            file)
                            .execute();
                    break;
                }

                // Except where noted, cases start their activity for a result and pass the tapped
                // position as the "MENU_ITEM" extra. Request code 84 here is also used by the
                // scanning-test case near the end.
                case "TEST": {
                    startActivityForResult(new Intent(getActivity(), TestActivity.class).putExtra("MENU_ITEM", item), 84);
                    break;
                }

                // This group of ten cases uses consecutive request codes from 42 to 51, one per
                // screen.
                case "PIEPRZYK_PZW": {
                    startActivityForResult(new Intent(getActivity(), pieprzykPW.class).putExtra("MENU_ITEM", item), 42);
                    break;
                }
                case "PIEPRZYK_PZB": {
                    startActivityForResult(new Intent(getActivity(), pieprzykPZB.class).putExtra("MENU_ITEM", item), 43);
                    break;
                }
                case "PIEPRZYK_PZ_Z": {
                    startActivityForResult(new Intent(getActivity(), pieprzykPZZ.class).putExtra("MENU_ITEM", item), 44);
                    break;
                }
                case "PIEPRZYK_WZ_Z": {
                    startActivityForResult(new Intent(getActivity(), pieprzykWZZ.class).putExtra("MENU_ITEM", item), 45);
                    break;
                }
                case "PIEPRZYK_RCP": {
                    startActivityForResult(new Intent(getActivity(), pieprzykRCP.class).putExtra("MENU_ITEM", item), 46);
                    break;
                }
                case "PIEPRZYK_ZL": {
                    startActivityForResult(new Intent(getActivity(), pieprzykZL.class).putExtra("MENU_ITEM", item), 47);
                    break;
                }
                case "PIEPRZYK_RW": {
                    startActivityForResult(new Intent(getActivity(), pieprzykWZB_RW.class).putExtra("MENU_ITEM", item), 48);
                    break;
                }
                case "PIEPRZYK_WZB": {
                    startActivityForResult(new Intent(getActivity(), pieprzykWZB.class).putExtra("MENU_ITEM", item), 49);
                    break;
                }
                case "PIEPRZYK_KOSZYK": {
                    startActivityForResult(new Intent(getActivity(), pieprzykPunktKoszyk.class).putExtra("MENU_ITEM", item), 50);
                    break;
                }
                case "PIEPRZYK_INW": {
                    startActivityForResult(new Intent(getActivity(), pieprzykInwentaryzacja.class).putExtra("MENU_ITEM", item), 51);
                    break;
                }

                // This screen and the next read MENU_ITEM as a MainMenuItem, so the position is
                // converted with asMainMenuItem instead of passed as is.
                case "STANDARD_PZB": {
                    startActivityForResult(new Intent(getActivity(), PrzyjecieActivity.class).putExtra("MENU_ITEM", asMainMenuItem(item)), 54);
                    break;
                }
                case "STANDARD_PZ_Z": {
                    startActivityForResult(new Intent(getActivity(), PrzyjecieZlecenieActivity.class).putExtra("MENU_ITEM", asMainMenuItem(item)), 52);
                    break;
                }
                // The inventory screen also opens from a later case with request code 20; here it
                // uses 53.
                case "STANDARD_INW": {
                    startActivityForResult(new Intent(getActivity(), InwentaryzacjaActivity.class).putExtra("MENU_ITEM", item), 53);
                    break;
                }
                case "DOHLER_KALENDARZ": {
                    startActivityForResult(new Intent(getActivity(), ListaAwizacjiCombo.class).putExtra("MENU_ITEM", item), 59);
                    break;
                }
                case "STANDARD_AWIZO_DOPISZ": {
                    startActivityForResult(new Intent(getActivity(), NowaAwizacja.class).putExtra("MENU_ITEM", item), 56);
                    break;
                }
                // Besides the position, the calendar list gets the position's SQL query as
                // "KALENDARZ" and its SQL parameter as "KALENDARZ_NAZWA".
                case "STANDARD_AWIZO_MAG": {
                    startActivityForResult(new Intent(getActivity(), ListaAwizacji.class)
                            .putExtra("KALENDARZ", item.getSQL_QUERY())
                            .putExtra("KALENDARZ_NAZWA", item.getSQL_PARAMETER()).putExtra("MENU_ITEM", item)
                        , 55);
                    break;
                }
                case "DOHLER_AWIZO_DOPISZ": {
                    startActivityForResult(new Intent(getActivity(), NowaAwizacjaDohler.class).putExtra("MENU_ITEM", item), 57);
                    break;
                }
                case "DOHLER_EMAIL_DOPISZ": {
                    startActivityForResult(new Intent(getActivity(), SendEmailDoh.class).putExtra("MENU_ITEM", item), 58);
                    break;
                }
                // The return screen uses code 70 and the pickup screen below uses 69, so the two
                // differ only by request code and activity class.
                case "SS_TCS_PZ": {
                    startActivityForResult(new Intent(getActivity(), ZwrotTCSActivity.class).putExtra("MENU_ITEM", item), 70);
                    break;
                }
                case "SS_TCS_WZ": {
                    startActivityForResult(new Intent(getActivity(), PobranieTCSActivity.class).putExtra("MENU_ITEM", item), 69);
                    break;
                }
                // New report screen, opened with request code 60.
                case "STANDARD_AWARIA_DOPISZ": {
                    startActivityForResult(new Intent(getActivity(), NoweZgloszenie.class).putExtra("MENU_ITEM", item), 60);
                    break;
                }

                // This block of six cases uses request codes 23, 24, 28, 29, 30 and 32.
                case "LINDE_MM_PMM": {
                    startActivityForResult(new Intent(getActivity(), lindeStrPrzyjecieZlecenieMMActivity.class).putExtra("MENU_ITEM", item), 29);
                    break;

                }
                case "LINDE_MM_WMM": {
                    startActivityForResult(new Intent(getActivity(), lindeStrWydanieMM.class).putExtra("MENU_ITEM", item), 28);
                    break;

                }
                // The completion list opens here with "TRANSAKCJA" set to "MM"; the later case
                // with request code 31 opens the same list with an empty "TRANSAKCJA".
                case "LINDE_STR_K_MM": {
                    startActivityForResult(new Intent(getActivity(), lindeStrKomplActivityList.class).putExtra("MENU_ITEM", item).putExtra("TRANSAKCJA", "MM"), 32);
                    break;
                }
                case "LINDE_MM_PZ": {
                    startActivityForResult(new Intent(getActivity(), lindeMMPrzyjecie.class).putExtra("MENU_ITEM", item), 24);
                    break;

                }
                case "LINDE_MM_WZ": {
                    startActivityForResult(new Intent(getActivity(), lindeMMWydanie.class).putExtra("MENU_ITEM", item), 23);
                    break;

                }
                case "LINDE_MM_ZK": {
                    startActivityForResult(new Intent(getActivity(), lindeStrKomplZakonczMM.class).putExtra("MENU_ITEM", item), 30);
                    break;

                }

                // This group of seven cases uses request codes 10 to 16; the last of them starts
                // an activity imported from a different package.
                case "WABAR_PZZ": {
                    startActivityForResult(new Intent(getActivity(), wabarPZZActivity.class).putExtra("MENU_ITEM", item), 10);
                    break;
                }
                case "WABAR_ZLS": {
                    startActivityForResult(new Intent(getActivity(), wabarZLSActivity.class).putExtra("MENU_ITEM", item), 12);
                    break;
                }
                case "WABAR_KPL": {
                    startActivityForResult(new Intent(getActivity(), wabarKPLActivity.class).putExtra("MENU_ITEM", item), 13);
                    break;
                }
                case "WABAR_KON": {
                    startActivityForResult(new Intent(getActivity(), wabarKontahentActivity.class).putExtra("MENU_ITEM", item), 16);
                    break;
                }
                case "WABAR_ZLA": {
                    startActivityForResult(new Intent(getActivity(), wabarZLAActivity.class).putExtra("MENU_ITEM", item), 15);
                    break;
                }
                case "WABAR_ASN": {
                    startActivityForResult(new Intent(getActivity(), wabarASNActivity.class).putExtra("MENU_ITEM", item), 14);
                    break;
                }
                case "WABAR_PZZ1": {
                    startActivityForResult(new Intent(getActivity(), wabarPZZ1Activity.class).putExtra("MENU_ITEM", item), 11);
                    break;
                }


                // Fragment cases go through replaceFragment instead of starting an activity, so
                // they return no result. newInstance("", "") passes two empty arguments.
                case "NOWA_PZ_Z": {
                    replaceFragment(nowaPzListFragment.newInstance("", ""));
                    break;
                }
                case "NOWA_WZ_Z": {
                    replaceFragment(nowaWzzFragment.newInstance());
                    break;
                }
                // This case and the next open the same activity, with request codes 18 and 17.
                // Only the position in MENU_ITEM and the request code tell the two modes apart.
                case "NOWA_PZB": {
                    startActivityForResult(new Intent(getActivity(), nowaBezZleceniaActivity.class).putExtra("MENU_ITEM", item), 18);
                    break;
                }
                case "NOWA_WZB": {
                    startActivityForResult(new Intent(getActivity(), nowaBezZleceniaActivity.class).putExtra("MENU_ITEM", item), 17);
                    break;
                }
                case "NOWA_KPL": {
                    replaceFragment(nowaKplFragment.newInstance());
                    break;
                }
                case "WMS_ZLA_1": {
                    startActivityForResult(new Intent(getActivity(), nowaZLActivity.class).putExtra("MENU_ITEM", item), 19);
                    break;
                }
                // Six fragment cases in a row. Each reuses an instance already on the back stack
                // instead of the fresh one built here, because replaceFragment keys on class name.
                case "INTERS_WZK": {
                    replaceFragment(intersWzkFragment.newInstance());
                    break;
                }
                case "INTERS_PZ_Z": {
                    replaceFragment(intersPzListFragment.newInstance("", ""));
                    break;
                }
                case "INTERS_ZL_A": {
                    replaceFragment(intersZlAsoFragment.newInstance("", ""));
                    break;
                }
                case "INTERS_WZ_Z": {
                    replaceFragment(intersWzzFragment.newInstance());
                    break;
                }
                case "INTERS_KPL": {
                    replaceFragment(intersKplFragment.newInstance());
                    break;
                }
                case "INTERS_KPL_D": {
                    replaceFragment(intersKplBezPodFragment.newInstance());
                    break;
                }
                // Reuses the inventory activity with request code 20; the standard inventory case
                // uses 53.
                case "INTERS_INW": {
                    startActivityForResult(new Intent(getActivity(), InwentaryzacjaActivity.class).putExtra("MENU_ITEM", item), 20);
                    break;
                }

                // Generic SQL-driven list. ListViewActivity is handed to replaceFragment, so
                // despite its name it is a Fragment built from the position's SQL name, parameter
                // name, parameter, query and query group.
                case "BASE": {
                    // The query must have at least two characters. An empty or one-character query
                    // shows the not-configured toast instead, and a null query would throw.
                    if (item.getSQL_QUERY().length() > 1) {
                        replaceFragment(ListViewActivity.newInstance(item.getSQL_NAME(), item.getSQL_PARAMETER_NAME(), item.getSQL_PARAMETER(), item.getSQL_QUERY(), item.getSQL_QUERY_GROUP()));
                    } else {
                        Toast.makeText(getContext(), getString(R.string.not_configured), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                // This run of cases uses request codes 21 and 22, then 25 to 27 and 33 to 41;
                // several also set a "TRANSACTION" extra.
                case "LINDE_BO": {
                    startActivityForResult(new Intent(getActivity(), lindeAssignActivity.class).putExtra("MENU_ITEM", item), 21);
                    break;
                }
                case "LINDE_ZL": {
                    startActivityForResult(new Intent(getActivity(), lindeZL.class).putExtra("MENU_ITEM", item), 22);
                    break;
                }
                case "LINDE_STR_K_W": {
                    startActivityForResult(new Intent(getActivity(), lindeStrWydanie.class).putExtra("TRANSACTION", "LINDE_STR_K").putExtra("MENU_ITEM", item), 39);
                    break;
                }
                // In the five protocol cases, MENU_ITEM holds a short document-type string ("MW",
                // "MP", "PZ", "PZB" or "WZ") instead of the position, and "TRANSACTION" is set
                // alongside it.
                case "LINDE_PROT_WMM": {
                    startActivityForResult(new Intent(getActivity(), lindeStrProtokol.class).putExtra("TRANSACTION", "LINDE_STR_K").putExtra("MENU_ITEM", "MW"), 37);
                    break;
                }
                case "LINDE_PROT_PMM": {
                    startActivityForResult(new Intent(getActivity(), lindeStrProtokol.class).putExtra("TRANSACTION", "LINDE_STR_K").putExtra("MENU_ITEM", "MP"), 36);
                    break;
                }
                case "LINDE_PROT_PZ": {
                    startActivityForResult(new Intent(getActivity(), lindeStrProtokol.class).putExtra("TRANSACTION", "LINDE_STR_K").putExtra("MENU_ITEM", "PZ"), 33);
                    break;
                }
                // Unlike the three protocol cases above, which all send "LINDE_STR_K" as
                // TRANSACTION, this case and the next send their own tag.
                case "LINDE_PROT_PZB": {
                    startActivityForResult(new Intent(getActivity(), lindeStrProtokol.class).putExtra("TRANSACTION", "LINDE_PROT_PZB").putExtra("MENU_ITEM", "PZB"), 35);
                    break;
                }
                case "LINDE_PROT_WZ": {
                    startActivityForResult(new Intent(getActivity(), lindeStrProtokol.class).putExtra("TRANSACTION", "LINDE_PROT_WZ").putExtra("MENU_ITEM", "WZ"), 34);
                    break;
                }
                // Approval and order-based receiving screens get their own tag as "TRANSACTION",
                // with request codes 41 and 40.
                case "LINDE_PZ_ZATW": {
                    startActivityForResult(new Intent(getActivity(), lindeStrPrzyjecie.class).putExtra("TRANSACTION", "LINDE_PZ_ZATW").putExtra("MENU_ITEM", item), 41);
                    break;
                }
                case "LINDE_ZPZ_1": {
                    startActivityForResult(new Intent(getActivity(), lindeStrPrzyjecieZlecenieActivity.class).putExtra("TRANSACTION", "LINDE_ZPZ_1").putExtra("MENU_ITEM", item), 40);
                    break;
                }
                case "LINDE_KPL_ZAKONCZ": {
                    startActivityForResult(new Intent(getActivity(), lindeStrKomplZakoncz.class).putExtra("TRANSACTION", "LINDE_STR_K").putExtra("MENU_ITEM", item), 38);
                    break;
                }
                // Same completion list as the case with request code 32, but with an empty
                // "TRANSAKCJA" extra and request code 31.
                case "LINDE_STR_K": {
                    startActivityForResult(new Intent(getActivity(), lindeStrKomplActivityList.class).putExtra("MENU_ITEM", item).putExtra("TRANSAKCJA", ""), 31);
                    break;
                }
                case "LINDE_PZB": {
                    startActivityForResult(new Intent(getActivity(), lindeSTRPrzyjecieBezZlecenia.class).putExtra("MENU_ITEM", item), 25);
                    break;
                }
                case "LINDE_STATUS": {
                    startActivityForResult(new Intent(getActivity(), lindeStatus.class).putExtra("MENU_ITEM", item), 26);
                    break;
                }

                case "LINDE_STATUS_BAT": {
                    startActivityForResult(new Intent(getActivity(), lindeStatusBaterii.class).putExtra("MENU_ITEM", item), 27);
                    break;
                }
                // Request code 72 is also used by the third case of this group, so the two share a
                // code.
                case "ROFOOD_WKPL": {
                    startActivityForResult(new Intent(getActivity(), rofoodWKPLActivity.class).putExtra("MENU_ITEM", item), 72);
                    break;
                }
                case "ROFOOD_KPLZB": {
                    startActivityForResult(new Intent(getActivity(), rofoodZBKPLActivity.class).putExtra("MENU_ITEM", item), 75);
                    break;
                }
                case "ROFOOD_KPL": {
                    startActivityForResult(new Intent(getActivity(), rofoodKPLActivity.class).putExtra("MENU_ITEM", item), 72);
                    break;
                }
                case "ROFOOD_ZLS": {
                    startActivityForResult(new Intent(getActivity(), rofoodZLSActivity.class).putExtra("MENU_ITEM", item), 73);
                    break;
                }
                case "ROFOOD_PZBW": {
                    startActivityForResult(new Intent(getActivity(), rofoodBezZleceniaActivity.class).putExtra("MENU_ITEM", item), 76);
                    break;
                }
                // The pallet-location screen reads a MainMenuItem, hence asMainMenuItem. It shares
                // request code 74 with the two event cases near the end.
                case "DAWSTAR_ZLP": {
                    startActivityForResult(new Intent(getActivity(), DawstarZmianaLokalizacjiPalActivity.class).putExtra("MENU_ITEM", asMainMenuItem(item)), 74);
                    break;
                }
                // Request code 50012 is well above the others but still fits the low 16 bits (at
                // most 65535) that fragment-started activity requests allow.
                case "MEX_PZB_1": {
                    startActivityForResult(new Intent(getActivity(), PrzyjecieBezposrednieActivity.class).putExtra("MENU_ITEM", item), 50012);
                    break;
                }
                // This group of eight cases uses request codes 62 to 68 and 77.
                case "CAT_HYU_PK": {
                    startActivityForResult(new Intent(getActivity(), HyuPrzyjecieKart.class).putExtra("MENU_ITEM", item), 62);
                    break;
                }
                case "CAT_HYU_RP": {
                    startActivityForResult(new Intent(getActivity(), HyuRozpakowanieKartActivity.class).putExtra("MENU_ITEM", item), 63);
                    break;
                }
                case "CAT_HYU_RZ": {
                    startActivityForResult(new Intent(getActivity(), HyuRozlokowanieKartActivity.class).putExtra("MENU_ITEM", item), 64);
                    break;
                }
                case "CAT_HYU_KOL": {
                    startActivityForResult(new Intent(getActivity(), HyuKolekcjonowanieActivity.class).putExtra("MENU_ITEM", item), 65);
                    break;
                }
                case "CAT_HYU_SKL": {
                    startActivityForResult(new Intent(getActivity(), HyuSkladActivity.class).putExtra("MENU_ITEM", item), 66);
                    break;
                }
                case "CAT_HYU_ZL": {
                    startActivityForResult(new Intent(getActivity(), HyuZmianaLokActivity.class).putExtra("MENU_ITEM", item), 67);
                    break;
                }
                case "CAT_HYU_PAK": {
                    startActivityForResult(new Intent(getActivity(), HyuPakowanieKartActivity.class).putExtra("MENU_ITEM", item), 68);
                    break;
                }
                case "CAT_HYU_INV": {
                    startActivityForResult(new Intent(getActivity(), HyuInwentaryzacjaActivity.class).putExtra("MENU_ITEM", item), 77);
                    break;
                }

                // Packing screen, opened with request code 61.
                case "CAT_PAK": {
                    startActivityForResult(new Intent(getActivity(), Paczkowanie.class).putExtra("MENU_ITEM", item), 61);
                    break;
                }
                // Request code 77 is used by three cases: the inventory case of the previous
                // group, this one and the next.
                case "CAT_JAG_PK": {
                    startActivityForResult(new Intent(getActivity(), JagPrzyjecieKart.class).putExtra("MENU_ITEM", item), 77);
                    break;
                }
                case "CAT_JAG_INV": {
                    startActivityForResult(new Intent(getActivity(), JagInwentaryzacjaActivity.class).putExtra("MENU_ITEM", item), 77);
                    break;
                }
                // This case and the next two all use request code 78; the remaining cases of the
                // group use 79 to 83.
                case "CAT_JAG_RP_2": {
                    startActivityForResult(new Intent(getActivity(), JagRozpakowanieKart2Activity.class).putExtra("MENU_ITEM", item), 78);
                    break;
                }
                case "CAT_JAG_RP": {
                    startActivityForResult(new Intent(getActivity(), JagRozpakowanieKartActivity.class).putExtra("MENU_ITEM", item), 78);
                    break;
                }
                case "CAT_JAG_ZAM": {
                    startActivityForResult(new Intent(getActivity(), JagZamkniecieKartActivity.class).putExtra("MENU_ITEM", item), 78);
                    break;
                }
                case "CAT_JAG_RZ": {
                    startActivityForResult(new Intent(getActivity(), JagRozlokowanieKartActivity.class).putExtra("MENU_ITEM", item), 79);
                    break;
                }
                case "CAT_JAG_KOL": {
                    startActivityForResult(new Intent(getActivity(), JagKolekcjonowanieActivity.class).putExtra("MENU_ITEM", item), 80);
                    break;
                }
                case "CAT_JAG_SKL": {
                    startActivityForResult(new Intent(getActivity(), JagSkladActivity.class).putExtra("MENU_ITEM", item), 81);
                    break;
                }
                case "CAT_JAG_ZL": {
                    startActivityForResult(new Intent(getActivity(), JagZmianaLokActivity.class).putExtra("MENU_ITEM", item), 82);
                    break;
                }
                case "CAT_JAG_PAK": {
                    startActivityForResult(new Intent(getActivity(), JagPakowanieKartActivity.class).putExtra("MENU_ITEM", item), 83);
                    break;
                }

                // Scanning test screen; its code 84 matches the "TEST" case.
                case "SCANING_TEST": {
                    startActivityForResult(new Intent(getActivity(), ScanningTestActivity.class).putExtra("MENU_ITEM", item), 84);
                    break;
                }

                // The start and stop event screens both use request code 74.
                case "SOLARIS_START": {
                    startActivityForResult(new Intent(getActivity(), StartEventActivity.class).putExtra("MENU_ITEM", item), 74);
                    break;
                }
                case "SOLARIS_STOP": {
                    startActivityForResult(new Intent(getActivity(), StopEventActivity.class).putExtra("MENU_ITEM", item), 74);
                    break;
                }

                // SMS sender screen, request code 71.
                case "SEND_SMS": {
                    startActivityForResult(new Intent(getActivity(), SmsSenderActivity.class).putExtra("MENU_ITEM", item), 71);
                    break;
                }

                // Throw message to the user
                default:
                    // Unknown tags only show a toast. lastGroup has already been updated, so the
                    // next reload still expands the tapped item's group.
                    Toast.makeText(getContext(), getString(R.string.not_included), Toast.LENGTH_SHORT).show();
                    break;

            }

        }

        /**
         * Ekrany REST czytają MENU_ITEM jako MainMenuItem: ta sama pozycja menu w ich modelu.
         */
        private MainMenuItem asMainMenuItem(BigMenuPosition item) {
            // Copies the fields that both models share, in the order MainMenuItem's constructor
            // takes them, and passes null for three slots that have no counterpart in
            // BigMenuPosition.
            return new MainMenuItem(item.getGrupa(), item.getFRAGMENT_TAG(), item.getName(), item.getIconName(), item.getButtonPrompt(), null, item.isEnabled(),
                    item.getDescription(), null, item.getSQL_NAME(), item.getSQL_QUERY(), item.getSQL_QUERY_GROUP(), item.getSQL_PARAMETER(), item.getSQL_PARAMETER_NAME(), null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; onPostExecute always hides the spinner
            // again.
            avi.show();
        }

    }
}
