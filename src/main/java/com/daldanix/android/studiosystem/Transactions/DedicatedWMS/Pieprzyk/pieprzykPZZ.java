/*
 * Hosts the document-picking flow. On first creation the list fragment goes into the fragment_pzz
 * container, and later screens are swapped in through replaceFragment. replaceFragment keeps at
 * most one back stack entry per fragment class. A back press on the last entry asks before closing
 * the activity, while deeper ones reset the subtitle and pop.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.R;

public class pieprzykPZZ extends AppCompatActivity {
    @BindView(R.id.ToolbarPZZ) Toolbar ToolbarPZZ;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_pzz);
        // Binding must follow setContentView, because ToolbarPZZ is looked up in the inflated
        // layout and setSubTitle uses it.
        ButterKnife.bind(this);
        // On recreation the fragment manager restores the existing fragments, so adding the list
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(pieprzykPZZ_L.newInstance());
        }
    }

    public void setSubTitle(String title){
        ToolbarPZZ.setSubtitle(title);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // The first fragment was itself added to the back stack, so a count of 1 means only the
        // list is showing; popping would leave an empty container.
        if(count == 1) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_exit))
                    .setMessage(getString(R.string.alert_exit_message))
                    .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.alert_no), null)
                    .show();
        } else {
            // Popping moves back toward the list, so its subtitle is restored first.
            setSubTitle("Wybierz dokument");
            super.onBackPressed();
        }
    }

    public void replaceFragment(Fragment newFragment) {
        String newFragmentName = newFragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // If an entry named after this class exists, everything above it is popped and it becomes
        // current. Flag 0 keeps the named entry itself.
        boolean fragmentPoppedBackStack = fragmentManager.popBackStackImmediate(newFragmentName, 0);

        if (!fragmentPoppedBackStack) {
            Fragment currentFragment = fragmentManager.findFragmentByTag(newFragmentName);
            // A fragment with this tag but no matching back stack entry is left as it is; only a
            // class not yet present gets a new transaction.
            if (currentFragment == null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fragment_pzz, newFragment, newFragmentName);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Using the class name as both tag and back stack name is what lets the pop above
                // find the entry later.
                ft.addToBackStack(newFragmentName);
                ft.commit();
            }
        }
    }

}
