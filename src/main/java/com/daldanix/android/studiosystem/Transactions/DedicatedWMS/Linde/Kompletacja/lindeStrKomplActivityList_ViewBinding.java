/*
 * Connects the list activity's task ListView field to its layout and clears it again. The
 * constructors look up lindeStrTaskList in the given view, the window's decor view by default, and
 * fail if it is missing or of another type. unbind nulls the field once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class lindeStrKomplActivityList_ViewBinding implements Unbinder {
  private lindeStrKomplActivityList target;

  public lindeStrKomplActivityList_ViewBinding(lindeStrKomplActivityList target) {
    this(target, target.getWindow().getDecorView());
  }

  public lindeStrKomplActivityList_ViewBinding(lindeStrKomplActivityList target, View source) {
    this.target = target;

    target.lindeStrTaskList = Utils.findRequiredViewAsType(source, R.id.lindeStrTaskList, "field 'lindeStrTaskList'", ListView.class);
  }

  @Override
  public void unbind() {
    lindeStrKomplActivityList target = this.target;
    // Clearing target on the first call means a second unbind throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lindeStrTaskList = null;
  }
}
