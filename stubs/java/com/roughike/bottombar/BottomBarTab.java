// Small replacement for com.roughike.bottombar.BottomBarTab (BottomBar library), which no registry
// serves here. Only the member the app calls: setBadgeCount(int).
package com.roughike.bottombar;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a {@link BottomBar}: its icon above its title; a badge count above 0 is shown after
 * the title, e.g. "Baterie (3)".
 */
public class BottomBarTab extends TextView {

    private final CharSequence title;

    BottomBarTab(Context context, int id, CharSequence title, int iconRes) {
        super(context);
        this.title = title;
        setId(id);
        setGravity(Gravity.CENTER);
        setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        setText(title);
    }

    /**
     * The library shows it in a separate badge.
     */
    public void setBadgeCount(int count) {
        setText(count > 0 ? title + " (" + count + ")" : title);
    }
}
