/*
 * Connects the two annotated edit fields of intersWzzFragment to views in the inflated layout and
 * releases them again. The constructor fails if either view id is missing or has another type, and
 * unbind nulls both fields and throws on a second call.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class intersWzzFragment_ViewBinding implements Unbinder {
  private intersWzzFragment target;

  public intersWzzFragment_ViewBinding(intersWzzFragment target, View source) {
    this.target = target;

    target.wzzSeriaEdit = Utils.findRequiredViewAsType(source, R.id.wzzSeriaEdit, "field 'wzzSeriaEdit'", MaterialEditText.class);
    target.wzzTerminEdit = Utils.findRequiredViewAsType(source, R.id.wzzTerminEdit, "field 'wzzTerminEdit'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    intersWzzFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wzzSeriaEdit = null;
    target.wzzTerminEdit = null;
  }
}
