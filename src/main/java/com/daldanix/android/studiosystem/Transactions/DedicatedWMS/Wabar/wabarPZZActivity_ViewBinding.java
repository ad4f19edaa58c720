/*
 * Binds the toolbar with id ToolbarPZZ into the activity's field on construction and clears it on
 * unbind, which may run only once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class wabarPZZActivity_ViewBinding implements Unbinder {
  private wabarPZZActivity target;

  public wabarPZZActivity_ViewBinding(wabarPZZActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public wabarPZZActivity_ViewBinding(wabarPZZActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a Toolbar, so the
    // layout must contain it.
    target.ToolbarPZZ = Utils.findRequiredViewAsType(source, R.id.ToolbarPZZ, "field 'ToolbarPZZ'", Toolbar.class);
  }

  @Override
  public void unbind() {
    wabarPZZActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ToolbarPZZ = null;
  }
}
