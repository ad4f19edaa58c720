/*
 * Assigns the toolbar and recipient spinner fields of pieprzykWZB_RW by view ID, and unbind sets
 * them to null again.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class pieprzykWZB_RW_ViewBinding implements Unbinder {
    private pieprzykWZB_RW target;

    public pieprzykWZB_RW_ViewBinding(pieprzykWZB_RW target) {
        // Without an explicit root view, the search for the bound views covers the activity
        // window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public pieprzykWZB_RW_ViewBinding(pieprzykWZB_RW target, View source) {
        this.target = target;

        target.toolbarWZB = Utils.findRequiredViewAsType(source, R.id.toolbar3, "field 'toolbarWZB'", Toolbar.class);
        target.uiSpinnerDostawca = Utils.findRequiredViewAsType(source, R.id.uiSpinnerDostawca, "field 'uiSpinnerDostawca'", MaterialSpinner.class);
    }

    @Override
    public void unbind() {
        pieprzykWZB_RW target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarWZB = null;
        target.uiSpinnerDostawca = null;
    }
}
