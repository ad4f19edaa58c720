/*
 * Binds the cart activity's list, toolbar and floating button fields to their views and clears
 * them on unbind. The one-argument constructor searches the activity's decor view. Each lookup
 * throws if an id is absent or its view has another type.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.daldanix.android.studiosystem.R;

public class pieprzykPunktKoszyk_ViewBinding implements Unbinder {
  private pieprzykPunktKoszyk target;

  @UiThread
  public pieprzykPunktKoszyk_ViewBinding(pieprzykPunktKoszyk target) {
    // An activity has no separate root view, so the window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public pieprzykPunktKoszyk_ViewBinding(pieprzykPunktKoszyk target, View source) {
    this.target = target;

    target.pieprzykKoszykLista = Utils.findRequiredViewAsType(source, R.id.pieprzykKoszykLista, "field 'pieprzykKoszykLista'", ExpandableListView.class);
    target.pieprzykKoszykToolbar = Utils.findRequiredViewAsType(source, R.id.pieprzykKoszykToolbar, "field 'pieprzykKoszykToolbar'", Toolbar.class);
    target.pieprzykKoszykButton = Utils.findRequiredViewAsType(source, R.id.pieprzykKoszykButton, "field 'pieprzykKoszykButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    pieprzykPunktKoszyk target = this.target;
    // Because target is cleared before the fields, a repeated unbind fails at this check instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pieprzykKoszykLista = null;
    target.pieprzykKoszykToolbar = null;
    target.pieprzykKoszykButton = null;
  }
}
