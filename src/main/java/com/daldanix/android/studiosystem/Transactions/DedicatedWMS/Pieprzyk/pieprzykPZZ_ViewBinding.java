/*
 * Binds the pieprzykPZZ toolbar field to the ToolbarPZZ view and clears it on unbind. The
 * one-argument constructor searches the activity's decor view, and unbinding a second time throws
 * IllegalStateException.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class pieprzykPZZ_ViewBinding implements Unbinder {
  private pieprzykPZZ target;

  @UiThread
  public pieprzykPZZ_ViewBinding(pieprzykPZZ target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public pieprzykPZZ_ViewBinding(pieprzykPZZ target, View source) {
    this.target = target;

    target.ToolbarPZZ = Utils.findRequiredViewAsType(source, R.id.ToolbarPZZ, "field 'ToolbarPZZ'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    pieprzykPZZ target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ToolbarPZZ = null;
  }
}
