/*
 * Binds the two MaterialEditText fields of intersKplFragment to views found in the given source
 * view, and clears them again on unbind. The constructor must run first, and unbind can run only
 * once per binding.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class intersKplFragment_ViewBinding implements Unbinder {
  private intersKplFragment target;

  public intersKplFragment_ViewBinding(intersKplFragment target, View source) {
    this.target = target;

    target.wzzSeriaEdit = Utils.findRequiredViewAsType(source, R.id.wzzSeriaEdit, "field 'wzzSeriaEdit'", MaterialEditText.class);
    target.wzzTerminEdit = Utils.findRequiredViewAsType(source, R.id.wzzTerminEdit, "field 'wzzTerminEdit'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    intersKplFragment target = this.target;
    // A null target means unbind already ran, so a second call fails rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wzzSeriaEdit = null;
    target.wzzTerminEdit = null;
  }
}
