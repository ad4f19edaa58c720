/*
 * Looks up six views from a MainRestActivity layout by resource id and stores them in the
 * activity's fields, then sets those fields back to null on unbind, as ButterKnife's Unbinder
 * requires. The one-argument constructor searches the window's decor view, and the other searches
 * any given root. Each instance can be unbound only once.
 */
package com.daldanix.android.studiosystem.Core;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;
import com.wang.avi.AVLoadingIndicatorView;

public class MainRestActivity_ViewBinding implements Unbinder {
    private MainRestActivity target;

    public MainRestActivity_ViewBinding(MainRestActivity target) {
        // The decor view spans the whole window, so the activity's content view must already be
        // set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    public MainRestActivity_ViewBinding(MainRestActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of another type throws here instead
        // of leaving a null field.
        target.positionsList = Utils.findRequiredViewAsType(source, R.id.positionsList, "field 'positionsList'", ListView.class);
        target.imageMissing = Utils.findRequiredViewAsType(source, R.id.imageViewM, "field 'imageMissing'", ImageView.class);
        target.textMissing1 = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textMissing1'", TextView.class);
        target.textMissing2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textMissing2'", TextView.class);
        target.layoutMissing = Utils.findRequiredViewAsType(source, R.id.missingInfo, "field 'layoutMissing'", LinearLayout.class);
        target.aviMenu = Utils.findRequiredViewAsType(source, R.id.aviMenu, "field 'aviMenu'", AVLoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
        MainRestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind hit the check above and throw.
        this.target = null;

        target.positionsList = null;
        target.imageMissing = null;
        target.textMissing1 = null;
        target.textMissing2 = null;
        target.layoutMissing = null;
        target.aviMenu = null;
    }
}
