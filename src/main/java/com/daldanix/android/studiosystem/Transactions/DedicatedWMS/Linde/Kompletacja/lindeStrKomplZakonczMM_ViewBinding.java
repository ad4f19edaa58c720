/*
 * Binds the spinner and protocol button of the lindeStrKomplZakonczMM screen to their layout ids,
 * looking them up in the activity window's decor view unless another root view is given. unbind()
 * clears both fields and can run only once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class lindeStrKomplZakonczMM_ViewBinding implements Unbinder {
  private lindeStrKomplZakonczMM target;

  public lindeStrKomplZakonczMM_ViewBinding(lindeStrKomplZakonczMM target) {
    this(target, target.getWindow().getDecorView());
  }

  public lindeStrKomplZakonczMM_ViewBinding(lindeStrKomplZakonczMM target, View source) {
    this.target = target;

    target.spinnerLindeKomplZakoncz = Utils.findRequiredViewAsType(source, R.id.spinnerLindeKomplZakoncz, "field 'spinnerLindeKomplZakoncz'", Spinner.class);
    target.buttonProtokol = Utils.findRequiredViewAsType(source, R.id.buttonProtokol, "field 'buttonProtokol'", Button.class);
  }

  @Override
  public void unbind() {
    lindeStrKomplZakonczMM target = this.target;
    // A second unbind() finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerLindeKomplZakoncz = null;
    target.buttonProtokol = null;
  }
}
