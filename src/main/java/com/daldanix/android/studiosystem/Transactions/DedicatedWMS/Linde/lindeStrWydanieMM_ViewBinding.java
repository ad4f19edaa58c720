/*
 * Connects lindeStrWydanieMM's view fields to the views of its layout and clears them again. The
 * constructor finds each view by id under a root view and stores it in the matching field. unbind
 * nulls those fields and works only once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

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

public class lindeStrWydanieMM_ViewBinding implements Unbinder {
  private lindeStrWydanieMM target;

  @UiThread
  public lindeStrWydanieMM_ViewBinding(lindeStrWydanieMM target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public lindeStrWydanieMM_ViewBinding(lindeStrWydanieMM target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type.
    target.toolbarWydanie = Utils.findRequiredViewAsType(source, R.id.toolbarWydanie, "field 'toolbarWydanie'", Toolbar.class);
    target.spinnerZlecenie = Utils.findRequiredViewAsType(source, R.id.spinnerZlecenie, "field 'spinnerZlecenie'", MaterialSpinner.class);
    target.labelFirma = Utils.findRequiredViewAsType(source, R.id.labelFirma, "field 'labelFirma'", TextView.class);
    target.contnetHolder = Utils.findRequiredViewAsType(source, R.id.contnetHolder, "field 'contnetHolder'", LinearLayout.class);
    target.buttonPotw = Utils.findRequiredViewAsType(source, R.id.buttonPotw, "field 'buttonPotw'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    lindeStrWydanieMM target = this.target;
    // A second unbind throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarWydanie = null;
    target.spinnerZlecenie = null;
    target.labelFirma = null;
    target.contnetHolder = null;
    target.buttonPotw = null;
  }
}
