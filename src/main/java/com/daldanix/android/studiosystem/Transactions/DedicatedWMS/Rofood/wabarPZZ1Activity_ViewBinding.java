/*
 * Binds the single ToolbarPZZ view of a wabarPZZ1Activity from its window's decor view, failing if
 * the view is absent or not a Toolbar, and clears the field on unbind.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class wabarPZZ1Activity_ViewBinding implements Unbinder {
  private wabarPZZ1Activity target;

  public wabarPZZ1Activity_ViewBinding(wabarPZZ1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public wabarPZZ1Activity_ViewBinding(wabarPZZ1Activity target, View source) {
    this.target = target;

    target.ToolbarPZZ = Utils.findRequiredViewAsType(source, R.id.ToolbarPZZ, "field 'ToolbarPZZ'", Toolbar.class);
  }

  @Override
  public void unbind() {
    wabarPZZ1Activity target = this.target;
    // Throws on a second call, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ToolbarPZZ = null;
  }
}
