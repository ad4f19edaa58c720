/*
 * Fills the eleven annotated view fields of PrzyjecieActivity by looking up each id in a view
 * tree, and sets them back to null on unbind.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class PrzyjecieActivity_ViewBinding implements Unbinder {
  private PrzyjecieActivity target;

  /**
   * Uses the window's decor view as the root, so the whole activity layout is searched.
   */
  public PrzyjecieActivity_ViewBinding(PrzyjecieActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with a message naming the field if the id is missing or the view has another
   * type, so the layout must contain all eleven ids.
   */
  public PrzyjecieActivity_ViewBinding(PrzyjecieActivity target, View source) {
    this.target = target;

    target.ToolbarPZW = Utils.findRequiredViewAsType(source, R.id.ToolbarPZW, "field 'ToolbarPZW'", Toolbar.class);
    target.uiInputEAN = Utils.findRequiredViewAsType(source, R.id.uiInputEAN, "field 'uiInputEAN'", MaterialEditText.class);
    target.uiTextNazwaProd = Utils.findRequiredViewAsType(source, R.id.uiTextNazwaProd, "field 'uiTextNazwaProd'", TextView.class);
    target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
    target.uiInputRodzajPalety = Utils.findRequiredViewAsType(source, R.id.uiInputRodzajPalety, "field 'uiInputRodzajPalety'", MaterialEditText.class);
    target.uiInputNumerPalety = Utils.findRequiredViewAsType(source, R.id.uiInputNumerPalety, "field 'uiInputNumerPalety'", MaterialEditText.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.uiInputNumerPartii = Utils.findRequiredViewAsType(source, R.id.uiInputNumerPartii, "field 'uiInputNumerPartii'", MaterialEditText.class);
    target.uiInputDataProdukcji = Utils.findRequiredViewAsType(source, R.id.uiInputDataProdukcji, "field 'uiInputDataProdukcji'", MaterialEditText.class);
    target.uiInputTerminWaznosci = Utils.findRequiredViewAsType(source, R.id.uiInputTerminWaznosci, "field 'uiInputTerminWaznosci'", MaterialEditText.class);
    target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
  }

  /**
   * target is cleared first, so a second unbind throws instead of running twice; nulling the
   * fields drops the activity's references to its views.
   */
  @Override
  public void unbind() {
    PrzyjecieActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ToolbarPZW = null;
    target.uiInputEAN = null;
    target.uiTextNazwaProd = null;
    target.uiTextIndeks = null;
    target.uiInputRodzajPalety = null;
    target.uiInputNumerPalety = null;
    target.uiInputIlosc = null;
    target.uiInputNumerPartii = null;
    target.uiInputDataProdukcji = null;
    target.uiInputTerminWaznosci = null;
    target.uiInputLokalizacja = null;
  }
}
