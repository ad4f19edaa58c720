/*
 * Binds views for JagSkladActivity in the ButterKnife style: each annotated field is looked up by
 * id inside a root view, cast to its declared type, and assigned to the activity. unbind sets
 * those fields back to null, and it can be called only once per binding.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class JagSkladActivity_ViewBinding implements Unbinder {
  private JagSkladActivity target;

  /**
   * This constructor uses the window's decor view as the root, so the activity's content view must
   * already be set.
   */
  public JagSkladActivity_ViewBinding(JagSkladActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JagSkladActivity_ViewBinding(JagSkladActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout or the view has another type. A layout change therefore surfaces here and not
    // later as a null field.
    target.toolbarBasic = Utils.findRequiredViewAsType(source, R.id.toolbarBasic, "field 'toolbarBasic'", Toolbar.class);
    target.uiInputSource = Utils.findRequiredViewAsType(source, R.id.uiInputSource, "field 'uiInputSource'", MaterialEditText.class);
    target.uiInputProduct = Utils.findRequiredViewAsType(source, R.id.uiInputProduct, "field 'uiInputProduct'", MaterialEditText.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.uiInputDestination = Utils.findRequiredViewAsType(source, R.id.uiInputDestination, "field 'uiInputDestination'", MaterialEditText.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
  }

  @Override
  public void unbind() {
    JagSkladActivity target = this.target;
    // A second unbind throws, because target was cleared to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBasic = null;
    target.uiInputSource = null;
    target.uiInputProduct = null;
    target.uiInputIlosc = null;
    target.uiInputDestination = null;
    target.button = null;
  }
}
