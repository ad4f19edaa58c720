/*
 * Binds the views of ZmianaLokalizacjiAsoActivity by resource id into the activity's
 * package-private fields and clears them again on unbind. The one-argument constructor searches
 * the activity window's decor view, so it must run after setContentView.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class ZmianaLokalizacjiAsoActivity_ViewBinding implements Unbinder {
  private ZmianaLokalizacjiAsoActivity target;

  public ZmianaLokalizacjiAsoActivity_ViewBinding(ZmianaLokalizacjiAsoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZmianaLokalizacjiAsoActivity_ViewBinding(ZmianaLokalizacjiAsoActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // type; the quoted field name appears in that error.
    target.Toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar8, "field 'Toolbar'", Toolbar.class);
    target.uiInputPaleta = Utils.findRequiredViewAsType(source, R.id.uiInputPaleta, "field 'uiInputPaleta'", MaterialEditText.class);
    target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
    target.uiInputAsortyment = Utils.findRequiredViewAsType(source, R.id.uiInputAsortyment, "field 'uiInputAsortyment'", MaterialEditText.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.buttonZakonczDok = Utils.findRequiredViewAsType(source, R.id.button4, "field 'buttonZakonczDok'", Button.class);
    target.buttonLokaDocelowa = Utils.findRequiredViewAsType(source, R.id.button5, "field 'buttonLokaDocelowa'", Button.class);
  }

  @Override
  public void unbind() {
    ZmianaLokalizacjiAsoActivity target = this.target;
    // A second unbind() throws, because target is cleared on the first call before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Toolbar = null;
    target.uiInputPaleta = null;
    target.uiInputLokalizacja = null;
    target.uiInputAsortyment = null;
    target.uiInputIlosc = null;
    target.buttonZakonczDok = null;
    target.buttonLokaDocelowa = null;
  }
}
