/*
 * Assigns the ToolbarWZZ field of pieprzykWZZ by view ID, searching the window's decor view by
 * default; unbind sets it to null and throws if called twice.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class pieprzykWZZ_ViewBinding implements Unbinder {
    private pieprzykWZZ target;

    public pieprzykWZZ_ViewBinding(pieprzykWZZ target) {
        this(target, target.getWindow().getDecorView());
    }

    public pieprzykWZZ_ViewBinding(pieprzykWZZ target, View source) {
        this.target = target;

        target.ToolbarWZZ = Utils.findRequiredViewAsType(source, R.id.ToolbarWZZ, "field 'ToolbarWZZ'", Toolbar.class);
    }

    @Override
    public void unbind() {
        pieprzykWZZ target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ToolbarWZZ = null;
    }
}
