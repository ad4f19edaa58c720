// Small replacement for com.roughike.bottombar.OnTabSelectListener (BottomBar library), which no
// registry serves here. Only the member the app calls.
package com.roughike.bottombar;

public interface OnTabSelectListener {

    /** tabId is the id that the tab's xml resource gives it. */
    void onTabSelected(int tabId);
}
