/*
 * Connects each @BindView field of wabarZLAActivity to its view by id and clears them again. The
 * one-argument constructor searches under the activity window's decor view, while the two-argument
 * one uses any given root view. Utils.findRequiredViewAsType fails with a message naming the field
 * if a view is missing or of another type. unbind nulls the target and every field, and a second
 * call throws IllegalStateException.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.daldanix.android.studiosystem.R;

public class wabarZLAActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private wabarZLAActivity target;

  public wabarZLAActivity_ViewBinding(wabarZLAActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public wabarZLAActivity_ViewBinding(wabarZLAActivity target, View source) {
    this.target = target;

    target.ToolbarZLS = Utils.findRequiredViewAsType(source, R.id.ToolbarZLS, "field 'ToolbarZLS'", Toolbar.class);
    target.editEAN = Utils.findRequiredViewAsType(source, R.id.editEAN, "field 'editEAN'", TextInputEditText.class);
    target.textIndeks = Utils.findRequiredViewAsType(source, R.id.textIndeks, "field 'textIndeks'", TextView.class);
    target.textNazwa = Utils.findRequiredViewAsType(source, R.id.textNazwa, "field 'textNazwa'", TextView.class);
    target.textTermin = Utils.findRequiredViewAsType(source, R.id.textTermin, "field 'textTermin'", TextView.class);
    target.textIlosc = Utils.findRequiredViewAsType(source, R.id.textIlosc, "field 'textIlosc'", TextView.class);
    target.textAdres = Utils.findRequiredViewAsType(source, R.id.textAdres, "field 'textAdres'", TextView.class);
    target.editIloscCalow = Utils.findRequiredViewAsType(source, R.id.editIloscCalow, "field 'editIloscCalow'", TextInputEditText.class);
    target.editAdresDocelowy = Utils.findRequiredViewAsType(source, R.id.editAdresDocelowy, "field 'editAdresDocelowy'", TextInputEditText.class);
    target.buttonZatw = Utils.findRequiredViewAsType(source, R.id.buttonZatw, "field 'buttonZatw'", Button.class);
    target.mainScroll = Utils.findRequiredViewAsType(source, R.id.mainScroll, "field 'mainScroll'", ScrollView.class);
    target.editLokPocz = Utils.findRequiredViewAsType(source, R.id.editLokPocz, "field 'editLokPocz'", TextInputEditText.class);
    target.editIloscOpak = Utils.findRequiredViewAsType(source, R.id.editIloscOpak, "field 'editIloscOpak'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    wabarZLAActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so a second call fails at the
    // check above.
    this.target = null;

    target.ToolbarZLS = null;
    target.editEAN = null;
    target.textIndeks = null;
    target.textNazwa = null;
    target.textTermin = null;
    target.textIlosc = null;
    target.textAdres = null;
    target.editIloscCalow = null;
    target.editAdresDocelowy = null;
    target.buttonZatw = null;
    target.mainScroll = null;
    target.editLokPocz = null;
    target.editIloscOpak = null;
  }
}
