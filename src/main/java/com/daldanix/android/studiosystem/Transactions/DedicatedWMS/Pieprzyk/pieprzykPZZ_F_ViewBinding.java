/*
 * Binds the pieprzykPZZ_F fragment's price input to the uiInputCena view inside the root view it
 * is given, and clears it on unbind. There is no window-based constructor, because a fragment
 * supplies its own inflated view.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class pieprzykPZZ_F_ViewBinding implements Unbinder {
  private pieprzykPZZ_F target;

  @UiThread
  public pieprzykPZZ_F_ViewBinding(pieprzykPZZ_F target, View source) {
    this.target = target;

    target.uiInputCena = Utils.findRequiredViewAsType(source, R.id.uiInputCena, "field 'uiInputCena'", MaterialEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    pieprzykPZZ_F target = this.target;
    // A repeated unbind throws here, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiInputCena = null;
  }
}
