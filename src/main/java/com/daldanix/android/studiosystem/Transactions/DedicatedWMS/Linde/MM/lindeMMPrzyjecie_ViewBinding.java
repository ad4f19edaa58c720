/*
 * Binds the widgets of the lindeMMPrzyjecie screen to their layout ids: the order list and its
 * container, the detail layout, the item name, barcode and pick-up location fields, the beacon
 * name and signal labels with their row, and the confirm button. The one-argument constructor
 * searches the activity window's decor view. unbind() nulls every bound field and may run only
 * once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.MM;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class lindeMMPrzyjecie_ViewBinding implements Unbinder {
  private lindeMMPrzyjecie target;

  public lindeMMPrzyjecie_ViewBinding(lindeMMPrzyjecie target) {
    // Using the decor view lets the bindings be made right after setContentView, from the whole
    // window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public lindeMMPrzyjecie_ViewBinding(lindeMMPrzyjecie target, View source) {
    this.target = target;

    // Each lookup is required and typed: a missing id or a view of another class fails at bind
    // time rather than leaving the field null for later use.
    target.listMM = Utils.findRequiredViewAsType(source, R.id.listMM, "field 'listMM'", ListView.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listLayout'", RelativeLayout.class);
    target.textNazwaAsortymentu = Utils.findRequiredViewAsType(source, R.id.textNazwaAsortymentu, "field 'textNazwaAsortymentu'", TextView.class);
    target.textKodKreskowy = Utils.findRequiredViewAsType(source, R.id.textKodKreskowy, "field 'textKodKreskowy'", MaterialEditText.class);
    target.uiMMBeaconNazwa = Utils.findRequiredViewAsType(source, R.id.uiMMBeaconNazwa, "field 'uiMMBeaconNazwa'", TextView.class);
    target.uiMMBeaconSignal = Utils.findRequiredViewAsType(source, R.id.uiMMBeaconSignal, "field 'uiMMBeaconSignal'", TextView.class);
    target.uiLinearLayoutMMBeacon = Utils.findRequiredViewAsType(source, R.id.uiLinearLayoutMMBeacon, "field 'uiLinearLayoutMMBeacon'", LinearLayout.class);
    target.buttonMMWydaj = Utils.findRequiredViewAsType(source, R.id.buttonMMWydaj, "field 'buttonMMWydaj'", Button.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.textLokPobrania = Utils.findRequiredViewAsType(source, R.id.textLokPobrania, "field 'textLokPobrania'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    lindeMMPrzyjecie target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; any use of them after this
    // throws a NullPointerException.
    target.listMM = null;
    target.listLayout = null;
    target.textNazwaAsortymentu = null;
    target.textKodKreskowy = null;
    target.uiMMBeaconNazwa = null;
    target.uiMMBeaconSignal = null;
    target.uiLinearLayoutMMBeacon = null;
    target.buttonMMWydaj = null;
    target.mainLayout = null;
    target.textLokPobrania = null;
  }
}
