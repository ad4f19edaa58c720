/*
 * Binds the views of a WydanieActivity to its six fields by looking up each id under a root view
 * and casting it to the field's type. The one-argument constructor uses the window's decor view as
 * that root. unbind nulls the same fields and may run only once.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class WydanieActivity_ViewBinding implements Unbinder {
  private WydanieActivity target;

  public WydanieActivity_ViewBinding(WydanieActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WydanieActivity_ViewBinding(WydanieActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is absent or the view
    // has a different type.
    target.Toolbar = Utils.findRequiredViewAsType(source, R.id.ToolbarPZW, "field 'Toolbar'", Toolbar.class);
    target.uiInputEan = Utils.findRequiredViewAsType(source, R.id.uiInputEAN, "field 'uiInputEan'", MaterialEditText.class);
    target.uiTextNazwaProd = Utils.findRequiredViewAsType(source, R.id.uiTextNazwaProd, "field 'uiTextNazwaProd'", TextView.class);
    target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    WydanieActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of touching a released
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Toolbar = null;
    target.uiInputEan = null;
    target.uiTextNazwaProd = null;
    target.uiTextIndeks = null;
    target.uiInputIlosc = null;
    target.uiInputLokalizacja = null;
  }
}
