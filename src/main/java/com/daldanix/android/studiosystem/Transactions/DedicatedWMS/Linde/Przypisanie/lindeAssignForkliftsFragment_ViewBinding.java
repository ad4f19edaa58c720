/*
 * Fills the forklift fragment's two MaterialEditText fields from the root view passed in. Each
 * lookup throws if its id is absent or the view is not a MaterialEditText, so that layout has to
 * contain both ids.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przypisanie;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Binds the views of lindeAssignForkliftsFragment by id and clears them again on unbind.
 */
public class lindeAssignForkliftsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. The null check there makes a second unbind throw.
     */
    private lindeAssignForkliftsFragment target;

    public lindeAssignForkliftsFragment_ViewBinding(lindeAssignForkliftsFragment target, View source) {
        this.target = target;

        // Both lookups start from source, the root view handed in by the caller, not from the
        // fragment itself.
        target.inputLindeBOForkliftMotoG = Utils.findRequiredViewAsType(source, R.id.inputLindeBOForkliftMotoG, "field 'inputLindeBOForkliftMotoG'", MaterialEditText.class);
        target.inputLindeBOForkliftBarcode = Utils.findRequiredViewAsType(source, R.id.inputLindeBOForkliftBarcode, "field 'inputLindeBOForkliftBarcode'", MaterialEditText.class);
    }

    @Override
    public void unbind() {
        lindeAssignForkliftsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first keeps the binding marked as cleared for any later unbind
        // call.
        this.target = null;

        target.inputLindeBOForkliftMotoG = null;
        target.inputLindeBOForkliftBarcode = null;
    }
}
