/*
 * Attaches abcIdCardsFragment's view fields to views in its inflated layout, and clears them
 * again. The constructor looks up each id in source and assigns the matching field. unbind nulls
 * every field and may be called only once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.daldanix.android.studiosystem.R;
import com.wang.avi.AVLoadingIndicatorView;

public class abcIdCardsFragment_ViewBinding implements Unbinder {
    private abcIdCardsFragment target;

    public abcIdCardsFragment_ViewBinding(abcIdCardsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another class, and the
        // message names the field.
        target.aviCards = Utils.findRequiredViewAsType(source, R.id.aviCards, "field 'aviCards'", AVLoadingIndicatorView.class);
        target.imageViewM = Utils.findRequiredViewAsType(source, R.id.imageViewM, "field 'imageViewM'", ImageView.class);
        target.missingCardInfo = Utils.findRequiredViewAsType(source, R.id.missingCardInfo, "field 'missingCardInfo'", LinearLayout.class);
        target.kontaktyLista = Utils.findRequiredViewAsType(source, R.id.kontakty_lista, "field 'kontaktyLista'", RecyclerView.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBar, "field 'searchBar'", MaterialSearchBar.class);
    }

    @Override
    public void unbind() {
        abcIdCardsFragment target = this.target;
        // A second unbind throws. target is nulled before the fields, so this binder drops its
        // reference even though the fragment keeps existing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aviCards = null;
        target.imageViewM = null;
        target.missingCardInfo = null;
        target.kontaktyLista = null;
        target.searchBar = null;
    }
}
