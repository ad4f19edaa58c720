/*
 * Connects WydanieZlecenieActivity's fields to its layout views and disconnects them again. The
 * constructor looks up each view by id under a root view, checks its type and assigns the matching
 * field. unbind clears every field and may run only once.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class WydanieZlecenieActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private WydanieZlecenieActivity target;

  /**
   * With no root given, lookups search the activity's whole window through its decor view.
   */
  public WydanieZlecenieActivity_ViewBinding(WydanieZlecenieActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WydanieZlecenieActivity_ViewBinding(WydanieZlecenieActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has another type, and the quoted
    // field name appears in that error.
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
  }

  @Override
  public void unbind() {
    WydanieZlecenieActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so the binding no longer refers to the activity while
    // its fields are nulled below.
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
  }
}
