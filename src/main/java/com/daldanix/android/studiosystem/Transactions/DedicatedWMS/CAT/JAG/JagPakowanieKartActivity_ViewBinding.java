/*
 * Connects JagPakowanieKartActivity's @BindView fields to views in its layout and clears them
 * again through the Unbinder interface. The one-argument constructor searches the activity
 * window's decor view; the two-argument one searches any given root view.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class JagPakowanieKartActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the fields; null after unbind.
   */
  private JagPakowanieKartActivity target;

  public JagPakowanieKartActivity_ViewBinding(JagPakowanieKartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JagPakowanieKartActivity_ViewBinding(JagPakowanieKartActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view is not of
    // the declared type, so a layout missing any of these nine views fails at bind time.
    target.uiTextKarton = Utils.findRequiredViewAsType(source, R.id.uiTextKarton, "field 'uiTextKarton'", TextView.class);
    target.uiInputKodProduktu = Utils.findRequiredViewAsType(source, R.id.uiInputKodProduktu, "field 'uiInputKodProduktu'", MaterialEditText.class);
    target.uiTextProdukt = Utils.findRequiredViewAsType(source, R.id.uiTextProdukt, "field 'uiTextProdukt'", TextView.class);
    target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.switchEditIlosc = Utils.findRequiredViewAsType(source, R.id.switchEditIlosc, "field 'switchEditIlosc'", Switch.class);
    target.uiInputDrukarka = Utils.findRequiredViewAsType(source, R.id.uiInputDrukarka, "field 'uiInputDrukarka'", MaterialEditText.class);
    target.uiInputWaga = Utils.findRequiredViewAsType(source, R.id.uiInputWaga, "field 'uiInputWaga'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    JagPakowanieKartActivity target = this.target;
    // A second unbind is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any activity code that still uses them
    // would throw NullPointerException.
    target.uiTextKarton = null;
    target.uiInputKodProduktu = null;
    target.uiTextProdukt = null;
    target.uiTextIndeks = null;
    target.uiInputIlosc = null;
    target.button = null;
    target.switchEditIlosc = null;
    target.uiInputDrukarka = null;
    target.uiInputWaga = null;
  }
}
