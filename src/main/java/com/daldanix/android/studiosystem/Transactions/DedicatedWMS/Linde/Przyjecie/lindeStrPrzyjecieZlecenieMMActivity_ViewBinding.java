/*
 * Looks up the five views that the MM receipt activity marks with @BindView inside a root view and
 * assigns them to its fields, and unbind sets them back to null. The one-argument constructor uses
 * the activity window's decor view as that root. Each lookup throws if the id is missing or the
 * view has another type, and the field name appears in the message.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przyjecie;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class lindeStrPrzyjecieZlecenieMMActivity_ViewBinding implements Unbinder {
  /**
   * This reference is kept only until unbind. Null afterwards marks the bindings as cleared.
   */
  private lindeStrPrzyjecieZlecenieMMActivity target;

  @UiThread
  public lindeStrPrzyjecieZlecenieMMActivity_ViewBinding(lindeStrPrzyjecieZlecenieMMActivity target) {
    // The decor view is the window's top-level view, so ids anywhere in the content layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public lindeStrPrzyjecieZlecenieMMActivity_ViewBinding(lindeStrPrzyjecieZlecenieMMActivity target, View source) {
    this.target = target;

    target.toolbarWydanie = Utils.findRequiredViewAsType(source, R.id.toolbarWydanie, "field 'toolbarWydanie'", Toolbar.class);
    target.spinnerZlecenie = Utils.findRequiredViewAsType(source, R.id.spinnerZlecenie, "field 'spinnerZlecenie'", MaterialSpinner.class);
    target.labelFirma = Utils.findRequiredViewAsType(source, R.id.labelFirma, "field 'labelFirma'", TextView.class);
    target.contnetHolder = Utils.findRequiredViewAsType(source, R.id.contnetHolder, "field 'contnetHolder'", LinearLayout.class);
    target.buttonPotw = Utils.findRequiredViewAsType(source, R.id.buttonPotw, "field 'buttonPotw'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    lindeStrPrzyjecieZlecenieMMActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding stays marked as cleared even
    // though unbind does not return anything.
    this.target = null;

    target.toolbarWydanie = null;
    target.spinnerZlecenie = null;
    target.labelFirma = null;
    target.contnetHolder = null;
    target.buttonPotw = null;
  }
}
