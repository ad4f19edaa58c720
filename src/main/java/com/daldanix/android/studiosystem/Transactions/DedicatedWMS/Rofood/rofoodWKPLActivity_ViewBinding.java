/*
 * Binds three views of the given view tree onto rofoodWKPLActivity's fields and clears them again
 * on unbind. The one-argument constructor uses the activity window's decor view as the source.
 * Each lookup fails if its view is missing or has another type.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class rofoodWKPLActivity_ViewBinding implements Unbinder {
    private rofoodWKPLActivity target;

    public rofoodWKPLActivity_ViewBinding(rofoodWKPLActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public rofoodWKPLActivity_ViewBinding(rofoodWKPLActivity target, View source) {
        this.target = target;

        target.wzzSeriaEdit                   = Utils.findRequiredViewAsType(source, R.id.wzzSeriaEdit, "field 'wzzSeriaEdit'", MaterialEditText.class);
        target.wzzTerminEdit                  = Utils.findRequiredViewAsType(source, R.id.wzzTerminEdit, "field 'wzzTerminEdit'", MaterialEditText.class);
        // The field name and the id differ here: ToolbarKPL is filled from the R.id.ToolbarPZZ
        // view.
        target.ToolbarKPL                     = Utils.findRequiredViewAsType(source, R.id.ToolbarPZZ, "field 'ToolbarKPL'", Toolbar.class);
    }

    @Override
    public void unbind() {
        rofoodWKPLActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wzzSeriaEdit                   = null;
        target.wzzTerminEdit                  = null;
        target.ToolbarKPL                     = null;
    }
}
