/*
 * Sets nowaPzzFragment's view fields to views found by id under a given root view, and clears them
 * again in unbind. findRequiredViewAsType throws when an id is missing or the view has a different
 * type, naming the field in its message. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class nowaPzzFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the same fragment; it is set to null when the bindings are
   * cleared.
   */
  private nowaPzzFragment target;

  public nowaPzzFragment_ViewBinding(nowaPzzFragment target, View source) {
    this.target = target;

    target.buttonShowExtra = Utils.findRequiredViewAsType(source, R.id.buttonShowExtra, "field 'buttonShowExtra'", Button.class);
    target.extraInputs = Utils.findRequiredViewAsType(source, R.id.extraInputs, "field 'extraInputs'", LinearLayout.class);
    target.buttonPart = Utils.findRequiredViewAsType(source, R.id.buttonPart, "field 'buttonPart'", Button.class);
    target.buttonLokalizacje = Utils.findRequiredViewAsType(source, R.id.buttonLokalizacje, "field 'buttonLokalizacje'", Button.class);
    target.inputKarton = Utils.findRequiredViewAsType(source, R.id.inputKarton, "field 'inputKarton'", MaterialEditText.class);
    target.inputInner = Utils.findRequiredViewAsType(source, R.id.inputInner, "field 'inputInner'", MaterialEditText.class);
    target.inputKolor = Utils.findRequiredViewAsType(source, R.id.inputKolor, "field 'inputKolor'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    nowaPzzFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind fails fast at the check above.
    this.target = null;

    target.buttonShowExtra = null;
    target.extraInputs = null;
    target.buttonPart = null;
    target.buttonLokalizacje = null;
    target.inputKarton = null;
    target.inputInner = null;
    target.inputKolor = null;
  }
}
