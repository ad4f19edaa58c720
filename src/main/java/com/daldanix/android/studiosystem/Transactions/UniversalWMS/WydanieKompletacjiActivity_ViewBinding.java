/*
 * Binds a WydanieKompletacjiActivity's toolbar and pallet input by id under a root view, which is
 * the window's decor view by default. unbind nulls both fields and throws IllegalStateException if
 * it is called a second time.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class WydanieKompletacjiActivity_ViewBinding implements Unbinder {
  private WydanieKompletacjiActivity target;

  public WydanieKompletacjiActivity_ViewBinding(WydanieKompletacjiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WydanieKompletacjiActivity_ViewBinding(WydanieKompletacjiActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing or has an unexpected
    // view type.
    target.Toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar99, "field 'Toolbar'", Toolbar.class);
    target.uiInputPaleta = Utils.findRequiredViewAsType(source, R.id.uiInputPaleta, "field 'uiInputPaleta'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    WydanieKompletacjiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Toolbar = null;
    target.uiInputPaleta = null;
  }
}
