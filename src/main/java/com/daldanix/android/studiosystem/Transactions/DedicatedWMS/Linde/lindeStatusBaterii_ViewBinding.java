/*
 * Connects a lindeStatusBaterii screen to its layout: the constructors look up nine views by
 * resource id and store them in the screen's fields, and unbind clears the same nine fields. The
 * one-argument constructor searches the window's decor view, so the layout has to be on the window
 * before it is called.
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

public class lindeStatusBaterii_ViewBinding implements Unbinder {
  /**
   * Holds the bound screen from construction until unbind; null afterwards marks this binding as
   * used up.
   */
  private lindeStatusBaterii target;

  @UiThread
  public lindeStatusBaterii_ViewBinding(lindeStatusBaterii target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public lindeStatusBaterii_ViewBinding(lindeStatusBaterii target, View source) {
    this.target = target;

    // Each lookup throws when the id is not found under source or the view is not of the given
    // class; the quoted field text is used only in that error message.
    target.Toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar4, "field 'Toolbar'", Toolbar.class);
    target.uiEditEan = Utils.findRequiredViewAsType(source, R.id.editZLEan, "field 'uiEditEan'", MaterialEditText.class);
    target.textViewAktualnyStan = Utils.findRequiredViewAsType(source, R.id.textViewAktualnyStan, "field 'textViewAktualnyStan'", TextView.class);
    target.spinnerStan = Utils.findRequiredViewAsType(source, R.id.spinnerStan, "field 'spinnerStan'", MaterialSpinner.class);
    target.textViewAsortyment = Utils.findRequiredViewAsType(source, R.id.textViewAsortyment, "field 'textViewAsortyment'", TextView.class);
    target.buttonZapiszStatus = Utils.findRequiredViewAsType(source, R.id.buttonZapiszStatus, "field 'buttonZapiszStatus'", Button.class);
    target.textViewTyp = Utils.findRequiredViewAsType(source, R.id.textViewTyp, "field 'textViewTyp'", TextView.class);
    target.textViewNapiecie = Utils.findRequiredViewAsType(source, R.id.textViewNapiecie, "field 'textViewNapiecie'", TextView.class);
    target.textViewPojemnosc = Utils.findRequiredViewAsType(source, R.id.textViewPojemnosc, "field 'textViewPojemnosc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    lindeStatusBaterii target = this.target;
    // A second call fails here because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call is refused.
    this.target = null;

    // Dropping the view references lets the views be collected even if the screen object lives on,
    // and any later use of a field fails with a null pointer.
    target.Toolbar = null;
    target.uiEditEan = null;
    target.textViewAktualnyStan = null;
    target.spinnerStan = null;
    target.textViewAsortyment = null;
    target.buttonZapiszStatus = null;
    target.textViewTyp = null;
    target.textViewNapiecie = null;
    target.textViewPojemnosc = null;
  }
}
