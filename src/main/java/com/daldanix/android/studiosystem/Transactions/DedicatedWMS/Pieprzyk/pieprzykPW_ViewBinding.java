/*
 * Binds the activity's ten annotated view fields to the views in its layout and clears them again
 * on unbind. The one-argument constructor searches from the window's decor view, so it must run
 * after setContentView, as onCreate does before calling ButterKnife.bind.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class pieprzykPW_ViewBinding implements Unbinder {
  private pieprzykPW target;

  public pieprzykPW_ViewBinding(pieprzykPW target) {
    this(target, target.getWindow().getDecorView());
  }

  public pieprzykPW_ViewBinding(pieprzykPW target, View source) {
    this.target = target;

    // Each lookup is required: a view missing from the layout or of another type makes binding
    // fail, and the quoted field name appears in that error.
    target.uiSpinnerFirma = Utils.findRequiredViewAsType(source, R.id.uiSpinnerFirma, "field 'uiSpinnerFirma'", MaterialSpinner.class);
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
  public void unbind() {
    pieprzykPW target = this.target;
    // A second unbind is rejected; the target reference is dropped first, then each field is
    // nulled so the activity no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiSpinnerFirma = null;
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
