/*
 * Attaches the activity's five annotated view fields to views found by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * root. A view that is missing or of another type makes findRequiredViewAsType throw.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ListaAwizacjiCombo_ViewBinding implements Unbinder {
  private ListaAwizacjiCombo target;

  public ListaAwizacjiCombo_ViewBinding(ListaAwizacjiCombo target) {
    this(target, target.getWindow().getDecorView());
  }

  public ListaAwizacjiCombo_ViewBinding(ListaAwizacjiCombo target, View source) {
    this.target = target;

    target.toolbarAwizacje = Utils.findRequiredViewAsType(source, R.id.toolbarAwizacje, "field 'toolbarAwizacje'", Toolbar.class);
    target.listaAwizo = Utils.findRequiredViewAsType(source, R.id.listaAwizacji, "field 'listaAwizo'", RecyclerView.class);
    target.avi = Utils.findRequiredViewAsType(source, R.id.ai, "field 'avi'", AVLoadingIndicatorView.class);
    target.layoutListaAwizacji = Utils.findRequiredViewAsType(source, R.id.layoutListaAwizacji, "field 'layoutListaAwizacji'", RelativeLayout.class);
    target.missingInfo = Utils.findRequiredViewAsType(source, R.id.missingInfo, "field 'missingInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ListaAwizacjiCombo target = this.target;
    // Unbinding works once: target is nulled first, so a second call throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarAwizacje = null;
    target.listaAwizo = null;
    target.avi = null;
    target.layoutListaAwizacji = null;
    target.missingInfo = null;
  }
}
