/*
 * Binds the six views of RealizacjaZLActivity's layout to its fields by resource id and type, and
 * nulls them again on unbind. The one-argument constructor searches the activity's decor view. The
 * stored target marks the binding as live and makes a second unbind throw.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class RealizacjaZLActivity_ViewBinding implements Unbinder {
    private RealizacjaZLActivity target;

    @UiThread
    public RealizacjaZLActivity_ViewBinding(RealizacjaZLActivity target) {
        // The whole window is the search root, so every id must already be in the content view set
        // by the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RealizacjaZLActivity_ViewBinding(RealizacjaZLActivity target, View source) {
        this.target = target;

        target.editZLPickup = Utils.findRequiredViewAsType(source, R.id.editZLPickup, "field 'editZLPickup'", MaterialEditText.class);
        target.editZLEan = Utils.findRequiredViewAsType(source, R.id.editZLEan, "field 'editZLEan'", MaterialEditText.class);
        target.editZLDest = Utils.findRequiredViewAsType(source, R.id.editZLDest, "field 'editZLDest'", MaterialEditText.class);
        // The field named Toolbar is bound to the toolbar7 id; a missing id or a wrong type throws
        // with the quoted field name.
        target.Toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar7, "field 'Toolbar'", Toolbar.class);
        target.buttonZapisz = Utils.findRequiredViewAsType(source, R.id.buttonZapisz, "field 'buttonZapisz'", Button.class);
        target.buttonPomin = Utils.findRequiredViewAsType(source, R.id.buttonPomin, "field 'buttonPomin'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RealizacjaZLActivity target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same six fields the constructor set, so both lists must change together.
        target.editZLPickup = null;
        target.editZLEan = null;
        target.editZLDest = null;
        target.Toolbar = null;
        target.buttonZapisz = null;
        target.buttonPomin = null;
    }
}
