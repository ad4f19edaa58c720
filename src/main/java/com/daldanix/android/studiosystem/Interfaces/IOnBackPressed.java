package com.daldanix.android.studiosystem.Interfaces;

/**
 * A fragment that handles the Back key of its activity itself.
 */
public interface IOnBackPressed {
    boolean onBackPressed();

    boolean getEndForce();

    void setEndForce(boolean endForce);

    void wzPaletteControl();
}
