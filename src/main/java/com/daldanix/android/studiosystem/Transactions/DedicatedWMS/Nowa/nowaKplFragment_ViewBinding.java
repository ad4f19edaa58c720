/*
 * Looks up the two MaterialEditText fields of nowaKplFragment in the given root view and stores
 * them on the fragment. unbind hands them back by nulling both fields and its own target, so it
 * can run only once per binding.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Binds the views of nowaKplFragment by id and clears them again on unbind.
 */
public class nowaKplFragment_ViewBinding implements Unbinder {
    private nowaKplFragment target;

    public nowaKplFragment_ViewBinding(nowaKplFragment target, View source) {
        this.target = target;

        // The quoted field name only goes into the error raised when the id is missing from the
        // layout or is not a MaterialEditText.
        target.wzzTerminEdit = Utils.findRequiredViewAsType(source, R.id.wzzTerminEdit, "field 'wzzTerminEdit'", MaterialEditText.class);
        target.wzzSeriaEdit = Utils.findRequiredViewAsType(source, R.id.wzzSeriaEdit, "field 'wzzSeriaEdit'", MaterialEditText.class);
    }

    @Override
    public void unbind() {
        nowaKplFragment target = this.target;
        // A second unbind finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wzzTerminEdit = null;
        target.wzzSeriaEdit = null;
    }
}
