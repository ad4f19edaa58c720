/*
 * Binds the single protocol ListView of lindeStrProtokolWybierz, and clears it again, at most
 * once.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class lindeStrProtokolWybierz_ViewBinding implements Unbinder {
  private lindeStrProtokolWybierz target;

  public lindeStrProtokolWybierz_ViewBinding(lindeStrProtokolWybierz target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or it is not a ListView.
    target.lindeProtokolLista = Utils.findRequiredViewAsType(source, R.id.lindeProtokolLista, "field 'lindeProtokolLista'", ListView.class);
  }

  @Override
  public void unbind() {
    lindeStrProtokolWybierz target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lindeProtokolLista = null;
  }
}
