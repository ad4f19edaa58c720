/*
 * Connects the activity to its layout: each view field is looked up by its ID and assigned
 * directly, and unbind later clears the same fields. A binding can be cleared only once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class HyuRozlokowanieKartActivity_ViewBinding implements Unbinder {
  private HyuRozlokowanieKartActivity target;

  /**
   * Uses the window's decor view as the root, so views are searched in the whole content the
   * activity has set; the layout must be set before this runs.
   */
  public HyuRozlokowanieKartActivity_ViewBinding(HyuRozlokowanieKartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup must find a view of the stated type, otherwise it fails naming the field, for
   * example 'buttonLista'. All fifteen view fields of the activity are set here.
   */
  public HyuRozlokowanieKartActivity_ViewBinding(HyuRozlokowanieKartActivity target, View source) {
    this.target = target;

    target.toolbarBasic = Utils.findRequiredViewAsType(source, R.id.toolbarBasic, "field 'toolbarBasic'", Toolbar.class);
    target.uiInputKodKartonu = Utils.findRequiredViewAsType(source, R.id.uiInputKodKartonu, "field 'uiInputKodKartonu'", MaterialEditText.class);
    target.buttonLista = Utils.findRequiredViewAsType(source, R.id.buttonLista, "field 'buttonLista'", Button.class);
    target.textViewPN = Utils.findRequiredViewAsType(source, R.id.textViewPN, "field 'textViewPN'", TextView.class);
    target.uiTextProdukt = Utils.findRequiredViewAsType(source, R.id.uiTextProdukt, "field 'uiTextProdukt'", TextView.class);
    target.textViewPI = Utils.findRequiredViewAsType(source, R.id.textViewPI, "field 'textViewPI'", TextView.class);
    target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
    target.textViewNL = Utils.findRequiredViewAsType(source, R.id.textViewNL, "field 'textViewNL'", TextView.class);
    target.uiTextPozostalo = Utils.findRequiredViewAsType(source, R.id.uiTextPozostalo, "field 'uiTextPozostalo'", TextView.class);
    target.textViewSA = Utils.findRequiredViewAsType(source, R.id.textViewSA, "field 'textViewSA'", TextView.class);
    target.uiTextSugerowanyAdres = Utils.findRequiredViewAsType(source, R.id.uiTextSugerowanyAdres, "field 'uiTextSugerowanyAdres'", TextView.class);
    target.uiInputKodProduktu = Utils.findRequiredViewAsType(source, R.id.uiInputKodProduktu, "field 'uiInputKodProduktu'", MaterialEditText.class);
    target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
    target.uiInputAdres = Utils.findRequiredViewAsType(source, R.id.uiInputAdres, "field 'uiInputAdres'", MaterialEditText.class);
    target.buttonKoniec = Utils.findRequiredViewAsType(source, R.id.buttonKoniec, "field 'buttonKoniec'", Button.class);
  }

  @Override
  public void unbind() {
    HyuRozlokowanieKartActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so they can be released
    // when the screen goes away.
    target.toolbarBasic = null;
    target.uiInputKodKartonu = null;
    target.buttonLista = null;
    target.textViewPN = null;
    target.uiTextProdukt = null;
    target.textViewPI = null;
    target.uiTextIndeks = null;
    target.textViewNL = null;
    target.uiTextPozostalo = null;
    target.textViewSA = null;
    target.uiTextSugerowanyAdres = null;
    target.uiInputKodProduktu = null;
    target.uiInputIlosc = null;
    target.uiInputAdres = null;
    target.buttonKoniec = null;
  }
}
