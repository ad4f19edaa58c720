/*
 * Finds each annotated view of WydanieIka2Activity in the layout, assigns it to the matching
 * field, and clears those fields again on unbind. ButterKnife.bind(this) in the activity's
 * onCreate builds it after setContentView, so every listed id must exist in that layout by then.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.IKA;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class WydanieIka2Activity_ViewBinding implements Unbinder {
  private WydanieIka2Activity target;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * layout.
   */
  public WydanieIka2Activity_ViewBinding(WydanieIka2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception naming the field if its id is missing from source or the view
   * has another type, so a layout change that drops or retypes one of these ids breaks the
   * activity at startup.
   */
  public WydanieIka2Activity_ViewBinding(WydanieIka2Activity target, View source) {
    this.target = target;

    target.zlecFirma = Utils.findRequiredViewAsType(source, R.id.zlecFirma, "field 'zlecFirma'", TextView.class);
    target.zlecNumer = Utils.findRequiredViewAsType(source, R.id.zlecNumer, "field 'zlecNumer'", TextView.class);
    target.asoNazwa = Utils.findRequiredViewAsType(source, R.id.asoNazwa, "field 'asoNazwa'", TextView.class);
    target.asoIndeks = Utils.findRequiredViewAsType(source, R.id.asoIndeks, "field 'asoIndeks'", TextView.class);
    target.zlecIlosc = Utils.findRequiredViewAsType(source, R.id.zlecIlosc, "field 'zlecIlosc'", TextView.class);
    target.zlecNumerPalety = Utils.findRequiredViewAsType(source, R.id.zlecNumerPalety, "field 'zlecNumerPalety'", TextView.class);
    target.zlecNumerPartii = Utils.findRequiredViewAsType(source, R.id.zlecNumerPartii, "field 'zlecNumerPartii'", TextView.class);
    target.zlecDataProd = Utils.findRequiredViewAsType(source, R.id.zlecDataProd, "field 'zlecDataProd'", TextView.class);
    target.zlecTerminWaz = Utils.findRequiredViewAsType(source, R.id.zlecTerminWaz, "field 'zlecTerminWaz'", TextView.class);
    target.buttonPomin = Utils.findRequiredViewAsType(source, R.id.buttonPomin, "field 'buttonPomin'", Button.class);
    target.uiInputEan = Utils.findRequiredViewAsType(source, R.id.uiInputEan, "field 'uiInputEan'", MaterialEditText.class);
    target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
    target.Toolbar = Utils.findRequiredViewAsType(source, R.id.Toolbar, "field 'Toolbar'", Toolbar.class);
    target.orderList = Utils.findRequiredViewAsType(source, R.id.orderList, "field 'orderList'", ListView.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.zlecLokalizacja = Utils.findRequiredViewAsType(source, R.id.zlecLokalizacja, "field 'zlecLokalizacja'", TextView.class);
    target.buttonPoprzednia = Utils.findRequiredViewAsType(source, R.id.buttonPoprzednia, "field 'buttonPoprzednia'", Button.class);
  }

  /**
   * Works only once: the first call drops the target and nulls every view field, and a second call
   * throws IllegalStateException; afterwards the activity must not touch these views.
   */
  @Override
  public void unbind() {
    WydanieIka2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zlecFirma = null;
    target.zlecNumer = null;
    target.asoNazwa = null;
    target.asoIndeks = null;
    target.zlecIlosc = null;
    target.zlecNumerPalety = null;
    target.zlecNumerPartii = null;
    target.zlecDataProd = null;
    target.zlecTerminWaz = null;
    target.buttonPomin = null;
    target.uiInputEan = null;
    target.uiInputLokalizacja = null;
    target.Toolbar = null;
    target.orderList = null;
    target.uiInputIlosc = null;
    target.zlecLokalizacja = null;
    target.buttonPoprzednia = null;
  }
}
