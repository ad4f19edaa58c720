/*
 * Binds six views of a lindeStatus screen by resource id into its fields and clears them again in
 * unbind. The one-argument form looks them up under the window's decor view, which must already
 * hold the content layout.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class lindeStatus_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private lindeStatus target;

  @UiThread
  public lindeStatus_ViewBinding(lindeStatus target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public lindeStatus_ViewBinding(lindeStatus target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, naming the field in the
    // message.
    target.Toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar4, "field 'Toolbar'", Toolbar.class);
    target.uiEditEan = Utils.findRequiredViewAsType(source, R.id.editZLEan, "field 'uiEditEan'", MaterialEditText.class);
    target.textViewAktualnyStan = Utils.findRequiredViewAsType(source, R.id.textViewAktualnyStan, "field 'textViewAktualnyStan'", TextView.class);
    // This screen binds spinnerNowyStatus; the battery status screen uses spinnerStan instead.
    target.spinnerNowyStatus = Utils.findRequiredViewAsType(source, R.id.spinnerNowyStatus, "field 'spinnerNowyStatus'", MaterialSpinner.class);
    target.textViewAsortyment = Utils.findRequiredViewAsType(source, R.id.textViewAsortyment, "field 'textViewAsortyment'", TextView.class);
    target.buttonZapiszStatus = Utils.findRequiredViewAsType(source, R.id.buttonZapiszStatus, "field 'buttonZapiszStatus'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    lindeStatus target = this.target;
    // Refuses a repeated unbind, since the target was nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the views are not held after unbinding.
    target.Toolbar = null;
    target.uiEditEan = null;
    target.textViewAktualnyStan = null;
    target.spinnerNowyStatus = null;
    target.textViewAsortyment = null;
    target.buttonZapiszStatus = null;
  }
}
