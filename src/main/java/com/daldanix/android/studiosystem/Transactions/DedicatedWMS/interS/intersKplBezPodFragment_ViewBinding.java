/*
 * Connects the two annotated series and expiry fields of intersKplBezPodFragment to their views
 * and clears them again on unbind.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.interS;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class intersKplBezPodFragment_ViewBinding implements Unbinder {
  private intersKplBezPodFragment target;

  public intersKplBezPodFragment_ViewBinding(intersKplBezPodFragment target, View source) {
    this.target = target;

    // Required lookups fail if a view is missing from the layout or has a different type.
    target.wzzSeriaEdit = Utils.findRequiredViewAsType(source, R.id.wzzSeriaEdit, "field 'wzzSeriaEdit'", MaterialEditText.class);
    target.wzzTerminEdit = Utils.findRequiredViewAsType(source, R.id.wzzTerminEdit, "field 'wzzTerminEdit'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    intersKplBezPodFragment target = this.target;
    // A second unbind throws because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wzzSeriaEdit = null;
    target.wzzTerminEdit = null;
  }
}
