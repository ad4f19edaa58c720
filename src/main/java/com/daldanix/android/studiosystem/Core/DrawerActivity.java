/*
 * Hosts the three screens of the ABC menu in one container and switches between them from a side
 * drawer list. onCreate fills the drawer from a string array, routes taps to showFragment and
 * shows the KPI orders screen first. showFragment keeps one back-stack entry per fragment class.
 * onBackPressed closes an open drawer first, then unwinds that stack, and sets the logoff result
 * only when the stack is already empty.
 */
package com.daldanix.android.studiosystem.Core;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.daldanix.android.studiosystem.Helpers.Const;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC.abcIdCardsFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC.abcKpiOrdersFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC.abcStatsOverviewFragment;

/**
 * Menu ABC: szuflada z ekranami zleceń, wizytownika i zegara spedytora w kontenerze frame_container.
 */
public class DrawerActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        drawerLayout = findViewById(R.id.drawer_layout);
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.abc_drawer_items)));
        // Positions 0 and 1 pick fixed screens and any other position opens the stats screen, so
        // extra entries in the string array all lead there.
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) showFragment(abcKpiOrdersFragment.newInstance());
            else if (position == 1) showFragment(abcIdCardsFragment.newInstance("", ""));
            else showFragment(abcStatsOverviewFragment.newInstance());
            drawerLayout.closeDrawer(GravityCompat.START);
        });

        // Only on first creation: after recreation the fragment manager restores the shown
        // fragment itself, and replacing it here would throw away the restored one.
        if (savedInstanceState == null) {
            // The first screen gets neither a tag nor a back-stack entry, so picking KPI orders in
            // the drawer later finds no match and adds a new copy on top of it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, abcKpiOrdersFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Ten sam schemat co AbcOrderAdapter.replaceFragment: nazwa klasy jako nazwa wpisu stosu i tag.
     */
    private void showFragment(Fragment fragment) {
        // Example: with KPI shown, picking ID cards and then stats gives the stack [ID cards,
        // stats]. Picking ID cards again makes popBackStackImmediate with flags 0 pop back to that
        // entry while keeping it, and it returns true, so the new instance passed in is dropped.
        String backStateName = fragment.getClass().getName();
        if (!getSupportFragmentManager().popBackStackImmediate(backStateName, 0)
                && getSupportFragmentManager().findFragmentByTag(backStateName) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment, backStateName)
                    .addToBackStack(backStateName)
                    .commit();
        }
    }

    public void setActionBarTitle(String title) {
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // An empty stack means the first screen is showing, so leaving now sets the logoff result
        // for the activity that started this menu.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setResult(Const.REESULT_LOGOFF);
        }
        super.onBackPressed();
    }
}
