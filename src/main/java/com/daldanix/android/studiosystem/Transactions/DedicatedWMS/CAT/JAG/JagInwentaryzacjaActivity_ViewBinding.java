/*
 * Connects the activity's annotated view fields to the views of its layout and later clears them,
 * following the ButterKnife Unbinder contract. The one-argument constructor uses the window's
 * decor view as the root for the lookups, and unbind may run only once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT.JAG;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class JagInwentaryzacjaActivity_ViewBinding implements Unbinder {
  private JagInwentaryzacjaActivity target;

  public JagInwentaryzacjaActivity_ViewBinding(JagInwentaryzacjaActivity target) {
    // Searching from the decor view reaches every view set through setContentView, so the binding
    // must be created after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public JagInwentaryzacjaActivity_ViewBinding(JagInwentaryzacjaActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the constructor fail,
    // and the quoted field name is used in that error message.
    target.uiInwLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInwLokalizacja, "field 'uiInwLokalizacja'", MaterialEditText.class);
    target.uiInwEan = Utils.findRequiredViewAsType(source, R.id.uiInwEan, "field 'uiInwEan'", MaterialEditText.class);
    target.uiInwIndeks = Utils.findRequiredViewAsType(source, R.id.uiInwIndeks, "field 'uiInwIndeks'", TextView.class);
    target.uiInwAsortyment = Utils.findRequiredViewAsType(source, R.id.uiInwAsortyment, "field 'uiInwAsortyment'", TextView.class);
    target.uiInwJednostka = Utils.findRequiredViewAsType(source, R.id.uiInwJednostka, "field 'uiInwJednostka'", TextView.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.uiInwKolejnyAso = Utils.findRequiredViewAsType(source, R.id.uiInwKolejnyAso, "field 'uiInwKolejnyAso'", Button.class);
    target.uiInwKolejnaLok = Utils.findRequiredViewAsType(source, R.id.uiInwKolejnaLok, "field 'uiInwKolejnaLok'", Button.class);
      target.buttonKoniec = Utils.findRequiredViewAsType(source, R.id.buttonKoniec, "field 'buttonKoniec'", Button.class);
    }

  @Override
  public void unbind() {
    JagInwentaryzacjaActivity target = this.target;
    // A second unbind finds target null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      // Nulling each field drops the activity's references to its views once unbinding is done.
      target.uiInwLokalizacja = null;
      target.uiInwEan = null;
      target.uiInwIndeks = null;
      target.uiInwAsortyment = null;
      target.uiInwJednostka = null;
      target.uiInputIlosc = null;
      target.uiInwKolejnyAso = null;
    target.uiInwKolejnaLok = null;
      target.buttonKoniec = null;
  }
}
