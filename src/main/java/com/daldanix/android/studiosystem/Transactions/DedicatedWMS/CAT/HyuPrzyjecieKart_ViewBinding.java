/*
 * Links the scan activity's annotated fields to its views. The constructor finds each view by id
 * under a source view, which is the window's decor view by default, and assigns it to its field,
 * failing on a missing id or wrong type. unbind nulls the four fields and allows only one call.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class HyuPrzyjecieKart_ViewBinding implements Unbinder {
  private HyuPrzyjecieKart target;

  public HyuPrzyjecieKart_ViewBinding(HyuPrzyjecieKart target) {
    // The decor view has the layout's views only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public HyuPrzyjecieKart_ViewBinding(HyuPrzyjecieKart target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class.
    target.toolbarHyuPrzyjecieKart = Utils.findRequiredViewAsType(source, R.id.toolbarHyuPrzyjecieKart, "field 'toolbarHyuPrzyjecieKart'", Toolbar.class);
    target.inputKod = Utils.findRequiredViewAsType(source, R.id.inputKod, "field 'inputKod'", MaterialEditText.class);
    target.testStatus = Utils.findRequiredViewAsType(source, R.id.testStatus, "field 'testStatus'", TextView.class);
    target.buttonZakoncz = Utils.findRequiredViewAsType(source, R.id.buttonZakoncz, "field 'buttonZakoncz'", Button.class);
  }

  @Override
  public void unbind() {
    HyuPrzyjecieKart target = this.target;
    // A repeated unbind throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarHyuPrzyjecieKart = null;
    target.inputKod = null;
    target.testStatus = null;
    target.buttonZakoncz = null;
  }
}
