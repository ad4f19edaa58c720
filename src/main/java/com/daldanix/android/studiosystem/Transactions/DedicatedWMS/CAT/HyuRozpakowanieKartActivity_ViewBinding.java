/*
 * Fills the activity's nine view fields from a root view and clears them again on unbind. The
 * one-argument constructor uses the window's decor view as the root, so the layout must already be
 * set. Each field is looked up by id through findRequiredViewAsType, which needs the view to be
 * present and of the stated type. unbind nulls every field and also clears the stored target, so
 * only the first call succeeds.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class HyuRozpakowanieKartActivity_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind; null marks bindings that are already cleared.
   */
  private HyuRozpakowanieKartActivity target;

  public HyuRozpakowanieKartActivity_ViewBinding(HyuRozpakowanieKartActivity target) {
    // Searches the activity's decor view, which holds whatever setContentView put in place.
    this(target, target.getWindow().getDecorView());
  }

  public HyuRozpakowanieKartActivity_ViewBinding(HyuRozpakowanieKartActivity target, View source) {
    this.target = target;

    target.uiInputKodKartonu = Utils.findRequiredViewAsType(source, R.id.uiInputKodKartonu, "field 'uiInputKodKartonu'", MaterialEditText.class);
    target.uiInputKodProduktu = Utils.findRequiredViewAsType(source, R.id.uiInputKodProduktu, "field 'uiInputKodProduktu'", MaterialEditText.class);
    target.uiTextProdukt = Utils.findRequiredViewAsType(source, R.id.uiTextProdukt, "field 'uiTextProdukt'", TextView.class);
    target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
    target.uiTextPozostalo = Utils.findRequiredViewAsType(source, R.id.uiTextPozostalo, "field 'uiTextPozostalo'", TextView.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.uiInputAdres = Utils.findRequiredViewAsType(source, R.id.uiInputAdres, "field 'uiInputAdres'", MaterialEditText.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.uiTextLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiTextLokalizacja, "field 'uiTextLokalizacja'", TextView.class);
  }

  @Override
  public void unbind() {
    HyuRozpakowanieKartActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that the binding no longer refers to the
    // activity.
    this.target = null;

    target.uiInputKodKartonu = null;
    target.uiInputKodProduktu = null;
    target.uiTextProdukt = null;
    target.uiTextIndeks = null;
    target.uiTextPozostalo = null;
    target.uiInputIlosc = null;
    target.uiInputAdres = null;
    target.button = null;
    target.uiTextLokalizacja = null;
  }
}
