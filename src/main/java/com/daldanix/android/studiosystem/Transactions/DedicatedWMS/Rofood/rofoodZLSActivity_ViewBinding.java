/*
 * Looks up the twelve views of a rofoodZLSActivity under a root view, assigns each to the field of
 * the same name, and on unbind sets the same twelve fields back to null. Each lookup fails at bind
 * time if the view is absent or has another type, so a layout change shows up as an error when the
 * activity binds rather than as a null field later.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Rofood;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.daldanix.android.studiosystem.R;

public class rofoodZLSActivity_ViewBinding implements Unbinder {
  private rofoodZLSActivity target;

  public rofoodZLSActivity_ViewBinding(rofoodZLSActivity target) {
    // Searches the window's decor view, which holds the content set by setContentView, so binding
    // must come after that call, as rofoodZLSActivity.onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public rofoodZLSActivity_ViewBinding(rofoodZLSActivity target, View source) {
    this.target = target;

    target.ToolbarZLS = Utils.findRequiredViewAsType(source, R.id.ToolbarZLS, "field 'ToolbarZLS'", Toolbar.class);
    // The four input fields must be TextInputEditText in the layout; the type is checked here, not
    // at first use.
    target.editEAN = Utils.findRequiredViewAsType(source, R.id.editEAN, "field 'editEAN'", TextInputEditText.class);
    target.textIndeks = Utils.findRequiredViewAsType(source, R.id.textIndeks, "field 'textIndeks'", TextView.class);
    target.textNazwa = Utils.findRequiredViewAsType(source, R.id.textNazwa, "field 'textNazwa'", TextView.class);
    target.textTermin = Utils.findRequiredViewAsType(source, R.id.textTermin, "field 'textTermin'", TextView.class);
    target.textIlosc = Utils.findRequiredViewAsType(source, R.id.textIlosc, "field 'textIlosc'", TextView.class);
    target.textAdres = Utils.findRequiredViewAsType(source, R.id.textAdres, "field 'textAdres'", TextView.class);
    target.editIloscOpak = Utils.findRequiredViewAsType(source, R.id.editIloscOpak, "field 'editIloscOpak'", TextInputEditText.class);
    target.editIloscCalow = Utils.findRequiredViewAsType(source, R.id.editIloscCalow, "field 'editIloscCalow'", TextInputEditText.class);
    target.editAdresDocelowy = Utils.findRequiredViewAsType(source, R.id.editAdresDocelowy, "field 'editAdresDocelowy'", TextInputEditText.class);
    target.buttonZatw = Utils.findRequiredViewAsType(source, R.id.buttonZatw, "field 'buttonZatw'", Button.class);
    target.mainScroll = Utils.findRequiredViewAsType(source, R.id.mainScroll, "field 'mainScroll'", ScrollView.class);
  }

  @Override
  public void unbind() {
    rofoodZLSActivity target = this.target;
    // Nulling target first makes every later unbind call throw, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ToolbarZLS = null;
    target.editEAN = null;
    target.textIndeks = null;
    target.textNazwa = null;
    target.textTermin = null;
    target.textIlosc = null;
    target.textAdres = null;
    target.editIloscOpak = null;
    target.editIloscCalow = null;
    target.editAdresDocelowy = null;
    target.buttonZatw = null;
    target.mainScroll = null;
  }
}
