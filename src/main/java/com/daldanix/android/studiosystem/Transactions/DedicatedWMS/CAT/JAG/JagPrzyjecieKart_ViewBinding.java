/*
 * Connects JagPrzyjecieKart's four @BindView fields to views in its layout and clears them again
 * through the Unbinder interface. The one-argument constructor searches the activity window's
 * decor view; the two-argument one searches any given root view.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class JagPrzyjecieKart_ViewBinding implements Unbinder {
  private JagPrzyjecieKart target;

  public JagPrzyjecieKart_ViewBinding(JagPrzyjecieKart target) {
    this(target, target.getWindow().getDecorView());
  }

  public JagPrzyjecieKart_ViewBinding(JagPrzyjecieKart target, View source) {
    this.target = target;

    // The field toolbarJagPrzyjecieKart is bound to the id toolbarHyuPrzyjecieKart. Each lookup
    // throws if the view is absent or of another type.
    target.toolbarJagPrzyjecieKart = Utils.findRequiredViewAsType(source, R.id.toolbarHyuPrzyjecieKart, "field 'toolbarJagPrzyjecieKart'", Toolbar.class);
    target.inputKod = Utils.findRequiredViewAsType(source, R.id.inputKod, "field 'inputKod'", MaterialEditText.class);
    target.testStatus = Utils.findRequiredViewAsType(source, R.id.testStatus, "field 'testStatus'", TextView.class);
    target.buttonZakoncz = Utils.findRequiredViewAsType(source, R.id.buttonZakoncz, "field 'buttonZakoncz'", Button.class);
  }

  @Override
  public void unbind() {
    JagPrzyjecieKart target = this.target;
    // A second unbind is rejected rather than ignored; after this the activity's view fields are
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarJagPrzyjecieKart = null;
    target.inputKod = null;
    target.testStatus = null;
    target.buttonZakoncz = null;
  }
}
