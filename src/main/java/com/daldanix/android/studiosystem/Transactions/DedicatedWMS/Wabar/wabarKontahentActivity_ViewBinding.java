/*
 * Butter Knife binding for wabarKontahentActivity: it assigns the address and client edit fields
 * by id and sets them back to null in unbind.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class wabarKontahentActivity_ViewBinding implements Unbinder {
  private wabarKontahentActivity target;

  public wabarKontahentActivity_ViewBinding(wabarKontahentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public wabarKontahentActivity_ViewBinding(wabarKontahentActivity target, View source) {
    this.target = target;

    target.konAdres = Utils.findRequiredViewAsType(source, R.id.konAdres, "field 'konAdres'", MaterialEditText.class);
    target.konKlient = Utils.findRequiredViewAsType(source, R.id.konKlient, "field 'konKlient'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    wabarKontahentActivity target = this.target;
    // Calling unbind twice throws, because the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.konAdres = null;
    target.konKlient = null;
  }
}
