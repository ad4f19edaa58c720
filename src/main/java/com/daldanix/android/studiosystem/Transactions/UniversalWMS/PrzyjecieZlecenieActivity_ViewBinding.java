/*
 * Wires the views of a PrzyjecieZlecenieActivity layout into that activity's fields, and clears
 * them again. The one-argument constructor passes the window's decor view to the two-argument one.
 * That constructor looks up each view by resource id, checks its type and stores it on the target.
 * unbind later nulls the same fields, so the activity no longer holds the views. The binding keeps
 * its own reference to the activity, and that reference also guards against unbinding twice.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class PrzyjecieZlecenieActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; it is set to null on unbind, so a non-null value means the
     * bindings are still live.
     */
    private PrzyjecieZlecenieActivity target;

    @UiThread
    public PrzyjecieZlecenieActivity_ViewBinding(PrzyjecieZlecenieActivity target) {
        // Uses the whole window's decor view as the search root, so every id below must already be
        // in the activity's content view when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrzyjecieZlecenieActivity_ViewBinding(PrzyjecieZlecenieActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type; the quoted text is used only in that message.
        target.uiInputEAN = Utils.findRequiredViewAsType(source, R.id.pzzEanEdit, "field 'uiInputEAN'", MaterialEditText.class);
        target.ToolbarPZW = Utils.findRequiredViewAsType(source, R.id.ToolbarPZZ, "field 'ToolbarPZW'", Toolbar.class);
        target.uiTextNazwaProd = Utils.findRequiredViewAsType(source, R.id.pzzProductName, "field 'uiTextNazwaProd'", TextView.class);
        target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.pzzProuctIndex, "field 'uiTextIndeks'", TextView.class);
        target.uiInputRodzajPalety = Utils.findRequiredViewAsType(source, R.id.uiInputRodzajPalety, "field 'uiInputRodzajPalety'", MaterialEditText.class);
        target.uiInputNumerPalety = Utils.findRequiredViewAsType(source, R.id.uiInputNumerPalety, "field 'uiInputNumerPalety'", MaterialEditText.class);
        target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
        target.uiInputNumerPartii = Utils.findRequiredViewAsType(source, R.id.uiInputNumerPartii, "field 'uiInputNumerPartii'", MaterialEditText.class);
        target.uiInputDataProdukcji = Utils.findRequiredViewAsType(source, R.id.uiInputDataProdukcji, "field 'uiInputDataProdukcji'", MaterialEditText.class);
        target.uiInputTerminWaznosci = Utils.findRequiredViewAsType(source, R.id.uiInputTerminWaznosci, "field 'uiInputTerminWaznosci'", MaterialEditText.class);
        target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
        // Field names and ids do not always match (ToolbarPZZ goes into ToolbarPZW, pzzOrderID
        // into zlecDesc1, pzzKontra into zlecDesc2), so when changing the layout, search by the
        // id.
        target.zlecDesc1 = Utils.findRequiredViewAsType(source, R.id.pzzOrderID, "field 'zlecDesc1'", TextView.class);
        target.zlecDesc2 = Utils.findRequiredViewAsType(source, R.id.pzzKontra, "field 'zlecDesc2'", TextView.class);
        target.textView12 = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'textView12'", TextView.class);
        target.formView = Utils.findRequiredViewAsType(source, R.id.formView, "field 'formView'", ConstraintLayout.class);
        target.pzOrderList = Utils.findRequiredViewAsType(source, R.id.pzOrderList, "field 'pzOrderList'", ListView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ConstraintLayout.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBar, "field 'searchBar'", MaterialSearchBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrzyjecieZlecenieActivity target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is detached first; the local copy then nulls every field bound in the
        // constructor, so this list must stay in step with that one.
        this.target = null;

        target.uiInputEAN = null;
        target.ToolbarPZW = null;
        target.uiTextNazwaProd = null;
        target.uiTextIndeks = null;
        target.uiInputRodzajPalety = null;
        target.uiInputNumerPalety = null;
        target.uiInputIlosc = null;
        target.uiInputNumerPartii = null;
        target.uiInputDataProdukcji = null;
        target.uiInputTerminWaznosci = null;
        target.uiInputLokalizacja = null;
        target.zlecDesc1 = null;
        target.zlecDesc2 = null;
        target.textView12 = null;
        target.formView = null;
        target.pzOrderList = null;
        target.listView = null;
        target.searchBar = null;
    }
}
