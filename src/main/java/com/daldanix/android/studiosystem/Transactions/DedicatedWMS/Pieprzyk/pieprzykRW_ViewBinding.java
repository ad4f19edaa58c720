/*
 * Binds the uiSpinnerFirma field of a pieprzykRW and clears it again on unbind. The one-argument
 * constructor searches from the activity's decor view.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class pieprzykRW_ViewBinding implements Unbinder {
  private pieprzykRW target;

  public pieprzykRW_ViewBinding(pieprzykRW target) {
    this(target, target.getWindow().getDecorView());
  }

  public pieprzykRW_ViewBinding(pieprzykRW target, View source) {
    this.target = target;

    // Throws when the view is missing or is not a MaterialSpinner.
    target.uiSpinnerFirma = Utils.findRequiredViewAsType(source, R.id.uiSpinnerFirma, "field 'uiSpinnerFirma'", MaterialSpinner.class);
  }

  @Override
  public void unbind() {
    pieprzykRW target = this.target;
    // Unbinding works once only; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiSpinnerFirma = null;
  }
}
