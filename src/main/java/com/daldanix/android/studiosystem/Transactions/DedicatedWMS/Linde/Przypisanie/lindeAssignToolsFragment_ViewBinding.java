/*
 * Connects the fragment's serial input to its view. The constructor looks the view up by id as a
 * required MaterialEditText, and unbind clears that field and drops the fragment reference.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przypisanie;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class lindeAssignToolsFragment_ViewBinding implements Unbinder {
  private lindeAssignToolsFragment target;

  public lindeAssignToolsFragment_ViewBinding(lindeAssignToolsFragment target,
      View source) {
    this.target = target;

    target.inputLindeBOOsprzetSerial = Utils.findRequiredViewAsType(source, R.id.inputLindeBOOsprzetSerial, "field 'inputLindeBOOsprzetSerial'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    lindeAssignToolsFragment target = this.target;
    // The first unbind nulls target, so any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputLindeBOOsprzetSerial = null;
  }
}
