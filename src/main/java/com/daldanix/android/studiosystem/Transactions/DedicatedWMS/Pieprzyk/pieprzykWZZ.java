/*
 * Hosts the pieprzykWZZ_F fragment in a single container and lets that fragment handle the back
 * key. On back, when only the first fragment is on the back stack, the fragment's IOnBackPressed
 * flag chooses between an exit confirmation dialog and a palette check. replaceFragment adds a
 * fragment only if none of that class is already present.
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

import com.daldanix.android.studiosystem.Helpers.Log;
import com.daldanix.android.studiosystem.Interfaces.IOnBackPressed;
import com.daldanix.android.studiosystem.R;

public class pieprzykWZZ extends AppCompatActivity {

    @BindView(R.id.ToolbarWZZ) Toolbar ToolbarWZZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pieprzyk_wzz);
        ButterKnife.bind(this);
        replaceFragment(pieprzykWZZ_F.newInstance());
    }

    public void setSubTitle(String text) {
        ToolbarWZZ.setSubtitle(text);
    }

    @Override
    public void onBackPressed() {
        // The first fragment is pushed onto the back stack, so a count of 1 means only it is
        // shown; with any other count the press does nothing, since super.onBackPressed is not
        // called.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

            //Na stosie jest tylko pierwszy fragment - obsluga wyjscia z ekranu lub kontroli palety

            Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> Metoda cofania");

            final Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_wzz);

            if (f instanceof IOnBackPressed) {
                // When the flag is set, the user is asked to confirm exit; choosing No clears the
                // flag, so the next back press runs the palette check instead.
                if (((IOnBackPressed) f).getEndForce()) {

                    Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> EndForce usatwione na ture, należy wyjść wyświetlić okno wyjścia");

                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.alert_exit))
                            .setMessage(getString(R.string.alert_exit_message))
                            .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> Button YES - wyjście");
                                        finish();
                                        Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> Button YES - finish");
                                    } catch (Throwable e) {
                                        Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> Button YES - EXCEPTION: " + e.getMessage());
                                    }

                                }
                            })
                            .setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> Button NO - pozostanie");
                                        ((IOnBackPressed) f).setEndForce(false);
                                        Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> Button NO - setEndForce");
                                    } catch (Throwable e) {
                                        Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> Button NO - EXCEPTION: " + e.getMessage());
                                    }

                                }
                            })
                            .show();
                } else {

                    try {
                        // With the flag clear, back runs the fragment's palette check instead of
                        // leaving the screen.
                        Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> EndForce usatwione na false, należy skontrolować paletę");

                        ((IOnBackPressed) f).wzPaletteControl();

                    } catch (Throwable e) {
                        Log.AddVerificationLog("pieprzykWZZ - onBackPressed() -> EXCEPTION: " + e.getMessage());
                    }

                }
            }
        }
    }

    public void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        // If an entry for this class is on the back stack, the stack is popped back to it and
        // nothing is added; a new transaction runs only when no entry or tagged fragment of that
        // class exists.
        if (!manager.popBackStackImmediate(backStateName, 0) && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.fragment_wzz, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }





}
