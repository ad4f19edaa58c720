/*
 * Sets up the receiving screen: it shows a toolbar and one fragment container, starting with the
 * list fragment. Fragments change the toolbar subtitle through setSubTitle. replaceFragment keeps
 * one back-stack entry per fragment class. Back with only the first entry left closes the
 * activity.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.R;

public class wabarPZZActivity extends AppCompatActivity {

    @BindView(R.id.ToolbarPZZ)
    Toolbar ToolbarPZZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wabar_pzz);
        ButterKnife.bind(this);

        replaceFragment(wabarPZZListFragment.newInstance("", ""));
    }

    public void setSubTitle(String cSubTitle) {
        ToolbarPZZ.setSubtitle(cSubTitle);
    }

    @Override
    public void onBackPressed() {
        // With one entry left, only the starting fragment is on screen, and popping it would leave
        // the container blank, so the activity finishes. Any deeper pop also resets the subtitle
        // to the list text.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            setSubTitle("Wybierz dokument");
            super.onBackPressed();
        }
    }

    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction;
        String backStateName = someFragment.getClass().getName();

        FragmentManager manager = getSupportFragmentManager();
        // The class name serves as both back-stack name and tag. If that class is already stacked,
        // flag 0 pops back to its entry, keeps it, and drops the new instance. A tagged fragment
        // off the stack also blocks the replace.
        if (!manager.popBackStackImmediate(backStateName, 0)) {
            if (manager.findFragmentByTag(backStateName) == null) {
                transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_pzz, someFragment, backStateName);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(backStateName);
                transaction.commit();
            }
        }
    }
}
