/*
 * Binds six views of abcKpiOrdersFragment, which must already have its layout inflated, because
 * every lookup needs its view present in source with the expected class. The fields stay usable
 * until unbind, which releases the fragment's view references. Each binding object can be unbound
 * once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binds the views of abcKpiOrdersFragment by id and clears them again on unbind.
 */
public class abcKpiOrdersFragment_ViewBinding implements Unbinder {
    private abcKpiOrdersFragment target;

    /**
     * findRequiredViewAsType throws if an id is absent from source or the view has a different
     * class, so a layout edit that drops or retypes any of these views fails here at bind time.
     */
    public abcKpiOrdersFragment_ViewBinding(abcKpiOrdersFragment target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBar, "field 'searchBar'", MaterialSearchBar.class);
        target.missingInfo = Utils.findRequiredViewAsType(source, R.id.missingInfo, "field 'missingInfo'", LinearLayout.class);
        target.zleceniaLista = Utils.findRequiredViewAsType(source, R.id.zlecenia_lista, "field 'zleceniaLista'", RecyclerView.class);
        target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
        target.imageViewM = Utils.findRequiredViewAsType(source, R.id.imageViewM, "field 'imageViewM'", ImageView.class);
    }

    @Override
    public void unbind() {
        abcKpiOrdersFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first marks this binding as spent, so a second unbind reaches the
        // throw above.
        this.target = null;

        // Nulling each field stops the fragment from holding views of a destroyed layout.
        target.textView = null;
        target.searchBar = null;
        target.missingInfo = null;
        target.zleceniaLista = null;
        target.avi = null;
        target.imageViewM = null;
    }
}
