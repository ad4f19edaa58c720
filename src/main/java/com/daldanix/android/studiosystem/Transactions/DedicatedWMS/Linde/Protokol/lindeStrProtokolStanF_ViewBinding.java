/*
 * Finds the five views used by lindeStrProtokolStanF in its layout and stores them in its fields.
 * unbind nulls them again so the fragment does not hold views of a destroyed layout. Each binding
 * can be unbound only once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class lindeStrProtokolStanF_ViewBinding implements Unbinder {
  private lindeStrProtokolStanF target;

  /**
   * A missing id or a view of a different class throws at once, naming the field in the message.
   */
  public lindeStrProtokolStanF_ViewBinding(lindeStrProtokolStanF target, View source) {
    this.target = target;

    target.checkStanOk = Utils.findRequiredViewAsType(source, R.id.checkStanOk, "field 'checkStanOk'", CheckBox.class);
    target.checkStanUszkodzony = Utils.findRequiredViewAsType(source, R.id.checkStanUszkodzony, "field 'checkStanUszkodzony'", CheckBox.class);
    target.textStanUwagi = Utils.findRequiredViewAsType(source, R.id.textStanUwagi, "field 'textStanUwagi'", MaterialEditText.class);
    target.buttonZapisz = Utils.findRequiredViewAsType(source, R.id.buttonZapisz, "field 'buttonZapisz'", Button.class);
    target.buttonDalej = Utils.findRequiredViewAsType(source, R.id.buttonDalej, "field 'buttonDalej'", Button.class);
  }

  @Override
  public void unbind() {
    lindeStrProtokolStanF target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any repeated unbind fail on the check above.
    this.target = null;

    target.checkStanOk = null;
    target.checkStanUszkodzony = null;
    target.textStanUwagi = null;
    target.buttonZapisz = null;
    target.buttonDalej = null;
  }
}
