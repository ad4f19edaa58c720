/*
 * Connects the pieprzykPZB screen's eleven view fields to the views of its layout, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any root view it is given. Each lookup throws if the id is absent or
 * the view has another type. unbind nulls every field and may run only once per binding.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class pieprzykPZB_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the fields can be cleared; null afterwards marks the binding as spent.
   */
  private pieprzykPZB target;

  @UiThread
  public pieprzykPZB_ViewBinding(pieprzykPZB target) {
    // An activity has no separate root view, so the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public pieprzykPZB_ViewBinding(pieprzykPZB target, View source) {
    this.target = target;

    target.uiSpinnerFirma = Utils.findRequiredViewAsType(source, R.id.uiSpinnerFirma, "field 'uiSpinnerFirma'", MaterialSpinner.class);
    // This autocomplete field is found under the uiSpinnerDostawca id, not an id matching its own
    // name, so the layout must give that id to an AutoCompleteTextView.
    target.uiAutoFillDostawca = Utils.findRequiredViewAsType(source, R.id.uiSpinnerDostawca, "field 'uiAutoFillDostawca'", AutoCompleteTextView.class);
    target.uiInputEAN = Utils.findRequiredViewAsType(source, R.id.uiInputEAN, "field 'uiInputEAN'", MaterialEditText.class);
    target.uiTextNazwaProd = Utils.findRequiredViewAsType(source, R.id.uiTextNazwaProd, "field 'uiTextNazwaProd'", TextView.class);
    target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.uiInputTermin = Utils.findRequiredViewAsType(source, R.id.uiInputTermin, "field 'uiInputTermin'", MaterialEditText.class);
    target.uiInputSeria = Utils.findRequiredViewAsType(source, R.id.uiInputSeria, "field 'uiInputSeria'", MaterialEditText.class);
    target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
    target.textOpakowanie = Utils.findRequiredViewAsType(source, R.id.textOpakowanie, "field 'textOpakowanie'", TextView.class);
    target.uiInputCena = Utils.findRequiredViewAsType(source, R.id.uiInputCena, "field 'uiInputCena'", MaterialEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    pieprzykPZB target = this.target;
    // Because target is cleared before the fields, a second unbind call fails at this check
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiSpinnerFirma = null;
    target.uiAutoFillDostawca = null;
    target.uiInputEAN = null;
    target.uiTextNazwaProd = null;
    target.uiTextIndeks = null;
    target.uiInputIlosc = null;
    target.uiInputTermin = null;
    target.uiInputSeria = null;
    target.uiInputLokalizacja = null;
    target.textOpakowanie = null;
    target.uiInputCena = null;
  }
}
