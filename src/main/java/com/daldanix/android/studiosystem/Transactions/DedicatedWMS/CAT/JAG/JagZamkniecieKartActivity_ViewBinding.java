/*
 * Binds views for JagZamkniecieKartActivity in the ButterKnife style. Each annotated field is
 * found by id under a root view and cast to its declared type. unbind nulls the same fields and
 * may be called only once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class JagZamkniecieKartActivity_ViewBinding implements Unbinder {
  private JagZamkniecieKartActivity target;

  public JagZamkniecieKartActivity_ViewBinding(JagZamkniecieKartActivity target) {
    // The root defaults to the window decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public JagZamkniecieKartActivity_ViewBinding(JagZamkniecieKartActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes findRequiredViewAsType throw with the field's
    // name. Any layout mismatch therefore shows up at bind time.
    target.toolbarBasic = Utils.findRequiredViewAsType(source, R.id.toolbarBasic, "field 'toolbarBasic'", Toolbar.class);
    target.uiInputAdres = Utils.findRequiredViewAsType(source, R.id.uiInputAdres, "field 'uiInputAdres'", MaterialEditText.class);
    target.uiInputWaga = Utils.findRequiredViewAsType(source, R.id.uiInputWaga, "field 'uiInputWaga'", MaterialEditText.class);
    target.uiInputDrukarka = Utils.findRequiredViewAsType(source, R.id.uiInputDrukarka, "field 'uiInputDrukarka'", MaterialEditText.class);
    target.buttonKoniec = Utils.findRequiredViewAsType(source, R.id.buttonKoniec, "field 'buttonKoniec'", Button.class);
  }

  @Override
  public void unbind() {
    JagZamkniecieKartActivity target = this.target;
    // Once cleared, target is null, so a repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBasic = null;
    target.uiInputAdres = null;
    target.uiInputWaga = null;
    target.uiInputDrukarka = null;
    target.buttonKoniec = null;
  }
}
