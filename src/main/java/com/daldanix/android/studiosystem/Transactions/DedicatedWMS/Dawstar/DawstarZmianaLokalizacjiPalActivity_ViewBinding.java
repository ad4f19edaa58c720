/*
 * Binds DawstarZmianaLokalizacjiPalActivity's ButterKnife fields. The constructor looks up each
 * annotated view id and assigns it, typed, to the matching field, and unbind() nulls them all
 * once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Dawstar;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class DawstarZmianaLokalizacjiPalActivity_ViewBinding implements Unbinder {
    private DawstarZmianaLokalizacjiPalActivity target;

    public DawstarZmianaLokalizacjiPalActivity_ViewBinding(DawstarZmianaLokalizacjiPalActivity target) {
        // Searches from the window's decor view, so ids anywhere in the set content resolve.
        this(target, target.getWindow().getDecorView());
    }

    public DawstarZmianaLokalizacjiPalActivity_ViewBinding(DawstarZmianaLokalizacjiPalActivity target, View source) {
        this.target = target;

        // Throws if toolbar4 is missing or is not a Toolbar. The quoted description names the
        // field in that message.
        target.Toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar4, "field 'Toolbar'", Toolbar.class);
        target.uiInputPaleta = Utils.findRequiredViewAsType(source, R.id.uiInputPaleta, "field 'uiInputPaleta'", MaterialEditText.class);
        target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
        target.uiInputLokalizacjaPobrania = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacjaPobrania, "field 'uiInputLokalizacjaPobrania'", MaterialEditText.class);
    }

    @Override
    public void unbind() {
        DawstarZmianaLokalizacjiPalActivity target = this.target;
        // target is cleared first, so unbinding twice throws instead of silently nulling again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Toolbar = null;
        target.uiInputPaleta = null;
        target.uiInputLokalizacja = null;
        target.uiInputLokalizacjaPobrania = null;
    }
}
