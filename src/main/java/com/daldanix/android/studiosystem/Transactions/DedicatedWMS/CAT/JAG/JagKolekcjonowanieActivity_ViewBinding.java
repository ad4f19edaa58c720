/*
 * Assigns each view field of JagKolekcjonowanieActivity by looking up its resource id in a source
 * view, then sets all of them back to null on unbind. The one-argument constructor uses the
 * activity window's decor view as that source. A binding can be unbound once; a second call
 * throws.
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

public class JagKolekcjonowanieActivity_ViewBinding implements Unbinder {
  private JagKolekcjonowanieActivity target;

  public JagKolekcjonowanieActivity_ViewBinding(JagKolekcjonowanieActivity target) {
    // The decor view is the root of the activity window, so every id in the content layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  public JagKolekcjonowanieActivity_ViewBinding(JagKolekcjonowanieActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when an id is absent
    // or has another view type. The layout must therefore contain all thirteen ids with these
    // types.
    target.toolbarBasic = Utils.findRequiredViewAsType(source, R.id.toolbarBasic, "field 'toolbarBasic'", Toolbar.class);
    target.uiInputDyspozycja = Utils.findRequiredViewAsType(source, R.id.uiInputDyspozycja, "field 'uiInputDyspozycja'", MaterialEditText.class);
    target.uiTextProdukt = Utils.findRequiredViewAsType(source, R.id.uiTextProdukt, "field 'uiTextProdukt'", TextView.class);
    target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
    target.uiTextIlosc = Utils.findRequiredViewAsType(source, R.id.uiTextIlosc, "field 'uiTextIlosc'", TextView.class);
    target.uiTextLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiTextLokalizacja, "field 'uiTextLokalizacja'", TextView.class);
    target.uiInputWozek = Utils.findRequiredViewAsType(source, R.id.uiInputWozek, "field 'uiInputWozek'", MaterialEditText.class);
    target.uiInputAdres = Utils.findRequiredViewAsType(source, R.id.uiInputAdres, "field 'uiInputAdres'", MaterialEditText.class);
    target.uiInpuEan = Utils.findRequiredViewAsType(source, R.id.uiInpuEan, "field 'uiInpuEan'", MaterialEditText.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.buttonLista = Utils.findRequiredViewAsType(source, R.id.buttonLista, "field 'buttonLista'", Button.class);
    target.buttonNext = Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonNext'", Button.class);
  }

  @Override
  public void unbind() {
    JagKolekcjonowanieActivity target = this.target;
    // target doubles as the unbound flag, so a second unbind fails at once instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, and any listener or task that still touches
    // them fails with a NullPointerException.
    target.toolbarBasic = null;
    target.uiInputDyspozycja = null;
    target.uiTextProdukt = null;
    target.uiTextIndeks = null;
    target.uiTextIlosc = null;
    target.uiTextLokalizacja = null;
    target.uiInputWozek = null;
    target.uiInputAdres = null;
    target.uiInpuEan = null;
    target.uiInputIlosc = null;
    target.button = null;
    target.buttonLista = null;
    target.buttonNext = null;
  }
}
