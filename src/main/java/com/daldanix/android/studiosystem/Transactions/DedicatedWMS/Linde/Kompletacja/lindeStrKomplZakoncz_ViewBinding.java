/*
 * Binds the spinner and protocol button of the lindeStrKomplZakoncz screen to their layout ids,
 * searching the window's decor view by default. unbind() nulls both fields, and a repeated
 * unbind() throws.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Kompletacja;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class lindeStrKomplZakoncz_ViewBinding implements Unbinder {
  private lindeStrKomplZakoncz target;

  public lindeStrKomplZakoncz_ViewBinding(lindeStrKomplZakoncz target) {
    this(target, target.getWindow().getDecorView());
  }

  public lindeStrKomplZakoncz_ViewBinding(lindeStrKomplZakoncz target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here rather than
    // leaving the field null.
    target.spinnerLindeKomplZakoncz = Utils.findRequiredViewAsType(source, R.id.spinnerLindeKomplZakoncz, "field 'spinnerLindeKomplZakoncz'", Spinner.class);
    target.buttonProtokol = Utils.findRequiredViewAsType(source, R.id.buttonProtokol, "field 'buttonProtokol'", Button.class);
  }

  @Override
  public void unbind() {
    lindeStrKomplZakoncz target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerLindeKomplZakoncz = null;
    target.buttonProtokol = null;
  }
}
