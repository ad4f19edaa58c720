/*
 * Looks up two MaterialEditText fields and a Toolbar by resource id and assigns them to the
 * activity's fields. unbind later clears those references, and it can run only once per binding.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class rofoodKPLActivity_ViewBinding implements Unbinder {
  private rofoodKPLActivity target;

  public rofoodKPLActivity_ViewBinding(rofoodKPLActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public rofoodKPLActivity_ViewBinding(rofoodKPLActivity target, View source) {
    this.target = target;

    // Each required lookup fails if the id is absent or the view has another type.
    target.wzzSeriaEdit = Utils.findRequiredViewAsType(source, R.id.wzzSeriaEdit, "field 'wzzSeriaEdit'", MaterialEditText.class);
    target.wzzTerminEdit = Utils.findRequiredViewAsType(source, R.id.wzzTerminEdit, "field 'wzzTerminEdit'", MaterialEditText.class);
    target.ToolbarKPL = Utils.findRequiredViewAsType(source, R.id.ToolbarPZZ, "field 'ToolbarKPL'", Toolbar.class);
  }

  @Override
  public void unbind() {
    rofoodKPLActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wzzSeriaEdit = null;
    target.wzzTerminEdit = null;
    target.ToolbarKPL = null;
  }
}
