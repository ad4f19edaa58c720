/*
 * Fills and clears the @BindView fields of rofoodBezZleceniaActivity. The constructors look up
 * each view by id in a source view and assign it to the matching field, and unbind sets every
 * field back to null. This lets the activity use its views directly after ButterKnife.bind(this)
 * in onCreate.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class rofoodBezZleceniaActivity_ViewBinding implements Unbinder {
  private rofoodBezZleceniaActivity target;

  /**
   * Binding against the window's decor view searches the whole activity layout, so this must run
   * after setContentView.
   */
  public rofoodBezZleceniaActivity_ViewBinding(rofoodBezZleceniaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public rofoodBezZleceniaActivity_ViewBinding(rofoodBezZleceniaActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with the quoted field description when the id is absent
    // or the view has another type, so a layout change surfaces here instead of as a later null.
    target.ToolbarPZW = Utils.findRequiredViewAsType(source, R.id.ToolbarPZW, "field 'ToolbarPZW'", Toolbar.class);
    target.uiInputKontrahent = Utils.findRequiredViewAsType(source, R.id.uiInputKontrahent, "field 'uiInputKontrahent'", MaterialEditText.class);
    target.uiTextKontrahent = Utils.findRequiredViewAsType(source, R.id.uiTextKontrahent, "field 'uiTextKontrahent'", TextView.class);
    target.uiTextKontrahentDet = Utils.findRequiredViewAsType(source, R.id.uiTextKontrahentDet, "field 'uiTextKontrahentDet'", TextView.class);
    target.buttonDalejKontra = Utils.findRequiredViewAsType(source, R.id.buttonDalejKontra, "field 'buttonDalejKontra'", Button.class);
    target.uiInputEAN = Utils.findRequiredViewAsType(source, R.id.uiInputEAN, "field 'uiInputEAN'", MaterialEditText.class);
    target.uiTextNazwaProd = Utils.findRequiredViewAsType(source, R.id.uiTextNazwaProd, "field 'uiTextNazwaProd'", TextView.class);
    target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
    target.uiLayoutStep2 = Utils.findRequiredViewAsType(source, R.id.uiLayoutStep2, "field 'uiLayoutStep2'", LinearLayout.class);
    target.uiInputSeria = Utils.findRequiredViewAsType(source, R.id.uiInputSeria, "field 'uiInputSeria'", MaterialEditText.class);
    target.uiInputTermin = Utils.findRequiredViewAsType(source, R.id.uiInputTermin, "field 'uiInputTermin'", MaterialEditText.class);
    target.buttonLokalizacjeAso = Utils.findRequiredViewAsType(source, R.id.buttonLokalizacjeAso, "field 'buttonLokalizacjeAso'", Button.class);
  }

  @Override
  public void unbind() {
    rofoodBezZleceniaActivity target = this.target;
    // A second unbind call throws, because target is set to null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the released views be collected, and any use of them after unbind
    // fails on the null reference.
    target.ToolbarPZW = null;
    target.uiInputKontrahent = null;
    target.uiTextKontrahent = null;
    target.uiTextKontrahentDet = null;
    target.buttonDalejKontra = null;
    target.uiInputEAN = null;
    target.uiTextNazwaProd = null;
    target.uiTextIndeks = null;
    target.uiInputIlosc = null;
    target.uiInputLokalizacja = null;
    target.uiLayoutStep2 = null;
    target.uiInputSeria = null;
    target.uiInputTermin = null;
    target.buttonLokalizacjeAso = null;
  }
}
