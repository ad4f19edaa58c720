/*
 * Gives lindeStrProtokolZdjeciaF its photo button, next button and photo container from the
 * inflated layout. unbind nulls all three so no views outlive their layout. A second unbind
 * throws.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class lindeStrProtokolZdjeciaF_ViewBinding implements Unbinder {
  private lindeStrProtokolZdjeciaF target;

  /**
   * Each lookup fails immediately if its id is missing or the view's class differs.
   */
  public lindeStrProtokolZdjeciaF_ViewBinding(lindeStrProtokolZdjeciaF target, View source) {
    this.target = target;

    target.buttonFoto = Utils.findRequiredViewAsType(source, R.id.buttonFoto, "field 'buttonFoto'", Button.class);
    target.buttonDalej = Utils.findRequiredViewAsType(source, R.id.buttonDalej, "field 'buttonDalej'", Button.class);
    target.layoutZdjecia = Utils.findRequiredViewAsType(source, R.id.layoutZdjecia, "field 'layoutZdjecia'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    lindeStrProtokolZdjeciaF target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonFoto = null;
    target.buttonDalej = null;
    target.layoutZdjecia = null;
  }
}
