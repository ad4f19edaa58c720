/*
 * Binds JagZmianaLokActivity's ButterKnife fields. The constructor finds each annotated view id in
 * a view tree and assigns it, typed, to the matching field, and unbind() clears them all once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class JagZmianaLokActivity_ViewBinding implements Unbinder {
    private JagZmianaLokActivity target;

    public JagZmianaLokActivity_ViewBinding(JagZmianaLokActivity target) {
        // Uses the window's decor view as the search root, so any id in the whole content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public JagZmianaLokActivity_ViewBinding(JagZmianaLokActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another type. The description
        // string names the field in that error.
        target.toolbarBasic = Utils.findRequiredViewAsType(source, R.id.toolbarBasic, "field 'toolbarBasic'", Toolbar.class);
        target.uiInputSource = Utils.findRequiredViewAsType(source, R.id.uiInputSource, "field 'uiInputSource'", MaterialEditText.class);
        target.uiInputProduct = Utils.findRequiredViewAsType(source, R.id.uiInputProduct, "field 'uiInputProduct'", MaterialEditText.class);
        target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
        target.uiInputDestination = Utils.findRequiredViewAsType(source, R.id.uiInputDestination, "field 'uiInputDestination'", MaterialEditText.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    }

    @Override
    public void unbind() {
        JagZmianaLokActivity target = this.target;
        // target is cleared before the fields, so a second call hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBasic = null;
        target.uiInputSource = null;
        target.uiInputProduct = null;
        target.uiInputIlosc = null;
        target.uiInputDestination = null;
        target.button = null;
    }
}
