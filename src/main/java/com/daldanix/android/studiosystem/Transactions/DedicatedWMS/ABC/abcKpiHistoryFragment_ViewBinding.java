/*
 * Attaches abcKpiHistoryFragment's three view fields to views in its layout, and nulls them again
 * in unbind, which may run only once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;
import com.wang.avi.AVLoadingIndicatorView;

public class abcKpiHistoryFragment_ViewBinding implements Unbinder {
    private abcKpiHistoryFragment target;

    public abcKpiHistoryFragment_ViewBinding(abcKpiHistoryFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the requested class.
        target.missingInfo = Utils.findRequiredViewAsType(source, R.id.missingInfo, "field 'missingInfo'", LinearLayout.class);
        target.eventsList = Utils.findRequiredViewAsType(source, R.id.eventsList, "field 'eventsList'", LinearLayout.class);
        target.ai = Utils.findRequiredViewAsType(source, R.id.ai, "field 'ai'", AVLoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
        abcKpiHistoryFragment target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.missingInfo = null;
        target.eventsList = null;
        target.ai = null;
    }
}
