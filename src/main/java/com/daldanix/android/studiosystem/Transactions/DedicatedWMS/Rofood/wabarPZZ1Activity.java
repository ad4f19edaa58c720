/*
 * Hosts a stack of fragments in the fragment_pzz container, starting with the
 * wabarPZZ1ListFragment, and shows the current step as the toolbar subtitle. replaceFragment tags
 * each fragment with its class name, so navigating to a class already on the back stack returns to
 * it instead of adding a second copy.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.R;

public class wabarPZZ1Activity extends AppCompatActivity {

    @BindView(R.id.ToolbarPZZ)
    Toolbar ToolbarPZZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wabar_pzz);
        ButterKnife.bind(this);

        replaceFragment(wabarPZZ1ListFragment.newInstance("", ""));

    }


    public void setSubTitle(String sub){
        ToolbarPZZ.setSubtitle(sub);
    }

    @Override
    public void onBackPressed() {
        // With only the first fragment left, finishing avoids popping to an empty container;
        // otherwise the subtitle is reset before going back.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            finish();
        else{
            setSubTitle("Wybierz dokument");
            super.onBackPressed();
        }
    }

    /**
     * wrapper for fragment replace
     * @param frg - fragment to replace
     */
    public void replaceFragment(Fragment frg){
        final String tag = frg.getClass().getName();

        FragmentManager fm = getSupportFragmentManager();

        // popBackStackImmediate with flag 0 pops down to the newest entry with this tag and keeps
        // it; only when there is none and no fragment carries the tag is a new transaction
        // committed. Example: with A then B on the stack, replacing with a new A pops B and shows
        // the existing A.
        if (!fm.popBackStackImmediate(tag, 0) && (fm.findFragmentByTag(tag) == null)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_pzz, frg, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(tag);
            ft.commit();
        }
    }
}
