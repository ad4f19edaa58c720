/*
 * Binds the toolbar and the two text inputs of ZmianaLokalizacjiPalActivity by resource id and
 * nulls them on unbind. Using the window decor view requires the layout to be set already.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class ZmianaLokalizacjiPalActivity_ViewBinding implements Unbinder {
  private ZmianaLokalizacjiPalActivity target;

  public ZmianaLokalizacjiPalActivity_ViewBinding(ZmianaLokalizacjiPalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZmianaLokalizacjiPalActivity_ViewBinding(ZmianaLokalizacjiPalActivity target,
      View source) {
    this.target = target;

    // Throws if the id is missing from source or the type differs; the quoted name identifies the
    // field in the error.
    target.Toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar8, "field 'Toolbar'", Toolbar.class);
    target.uiInputPaleta = Utils.findRequiredViewAsType(source, R.id.uiInputPaleta, "field 'uiInputPaleta'", MaterialEditText.class);
    target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    ZmianaLokalizacjiPalActivity target = this.target;
    // Calling unbind() twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Toolbar = null;
    target.uiInputPaleta = null;
    target.uiInputLokalizacja = null;
  }
}
