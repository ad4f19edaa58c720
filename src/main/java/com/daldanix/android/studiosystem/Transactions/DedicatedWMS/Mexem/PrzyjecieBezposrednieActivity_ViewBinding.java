/*
 * Connects the view fields of PrzyjecieBezposrednieActivity to views in its layout and releases
 * them again. Either constructor looks each id up in a source view, checks its type and assigns
 * the matching field; unbind sets all of them back to null.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Mexem;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class PrzyjecieBezposrednieActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null here marks that the bindings were already cleared.
   */
  private PrzyjecieBezposrednieActivity target;

  public PrzyjecieBezposrednieActivity_ViewBinding(PrzyjecieBezposrednieActivity target) {
    // Uses the window's decor view as source, so this only finds the views once the layout has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  public PrzyjecieBezposrednieActivity_ViewBinding(PrzyjecieBezposrednieActivity target,
      View source) {
    this.target = target;

    // Throws when the id is missing or the view has another type; the string names the field in
    // that error message.
    target.uiInputNumerPalety = Utils.findRequiredViewAsType(source, R.id.uiInputNumerPalety, "field 'uiInputNumerPalety'", MaterialEditText.class);
    target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
    target.uiTextNazwa = Utils.findRequiredViewAsType(source, R.id.uiTextNazwa, "field 'uiTextNazwa'", TextView.class);
    target.uiInputNumerPartii = Utils.findRequiredViewAsType(source, R.id.uiInputNumerPartii, "field 'uiInputNumerPartii'", MaterialEditText.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.uiInputRodzajPalety = Utils.findRequiredViewAsType(source, R.id.uiInputRodzajPalety, "field 'uiInputRodzajPalety'", MaterialEditText.class);
    target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
    target.uiLinearLayout_PZB_J = Utils.findRequiredViewAsType(source, R.id.uiLinearLayout_PZB_J, "field 'uiLinearLayout_PZB_J'", LinearLayout.class);
    target.uiLinearLayout_PZB_M_1 = Utils.findRequiredViewAsType(source, R.id.uiLinearLayout_PZB_M_1, "field 'uiLinearLayout_PZB_M_1'", RelativeLayout.class);
    target.uiLinearLayout_PZB_M_2 = Utils.findRequiredViewAsType(source, R.id.uiLinearLayout_PZB_M_2, "field 'uiLinearLayout_PZB_M_2'", LinearLayout.class);
    target.uiBtnConfirm = Utils.findRequiredViewAsType(source, R.id.uiBtnConfirm, "field 'uiBtnConfirm'", Button.class);
    target.gridViewPZB = Utils.findRequiredViewAsType(source, R.id.gridViewPZB, "field 'gridViewPZB'", GridView.class);
    target.uiInputRodzajPalety2 = Utils.findRequiredViewAsType(source, R.id.uiInputRodzajPalety2, "field 'uiInputRodzajPalety2'", MaterialEditText.class);
    target.uiInputLokalizacja2 = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja2, "field 'uiInputLokalizacja2'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    PrzyjecieBezposrednieActivity target = this.target;
    // A second unbind fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to these views.
    target.uiInputNumerPalety = null;
    target.uiTextIndeks = null;
    target.uiTextNazwa = null;
    target.uiInputNumerPartii = null;
    target.uiInputIlosc = null;
    target.uiInputRodzajPalety = null;
    target.uiInputLokalizacja = null;
    target.uiLinearLayout_PZB_J = null;
    target.uiLinearLayout_PZB_M_1 = null;
    target.uiLinearLayout_PZB_M_2 = null;
    target.uiBtnConfirm = null;
    target.gridViewPZB = null;
    target.uiInputRodzajPalety2 = null;
    target.uiInputLokalizacja2 = null;
  }
}
