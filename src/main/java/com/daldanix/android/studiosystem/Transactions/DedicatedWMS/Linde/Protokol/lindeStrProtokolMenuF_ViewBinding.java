/*
 * Links the view fields of lindeStrProtokolMenuF to views in the inflated layout and clears them
 * again. The constructor looks up eleven ids in source with findRequiredViewAsType, which throws
 * if a view is absent or of another type and names the field in its message. unbind clears target
 * before nulling every field, so a second call throws IllegalStateException instead of running
 * twice. No click listeners are attached here; the fragment sets them itself in onCreateView.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class lindeStrProtokolMenuF_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as released.
   */
  private lindeStrProtokolMenuF target;

  public lindeStrProtokolMenuF_ViewBinding(lindeStrProtokolMenuF target, View source) {
    this.target = target;

    // The string argument only feeds the error message when the id is missing or the view type
    // does not match.
    target.linkLicznik = Utils.findRequiredViewAsType(source, R.id.linkLicznik, "field 'linkLicznik'", LinearLayout.class);
    target.linkOswietlenie = Utils.findRequiredViewAsType(source, R.id.linkOswietlenie, "field 'linkOswietlenie'", LinearLayout.class);
    target.linkKabina = Utils.findRequiredViewAsType(source, R.id.linkKabina, "field 'linkKabina'", LinearLayout.class);
    target.linkHak = Utils.findRequiredViewAsType(source, R.id.linkHak, "field 'linkHak'", LinearLayout.class);
    target.linkStan = Utils.findRequiredViewAsType(source, R.id.linkStan, "field 'linkStan'", LinearLayout.class);
    target.linkOsprzet = Utils.findRequiredViewAsType(source, R.id.linkOsprzet, "field 'linkOsprzet'", LinearLayout.class);
    target.linkZdjecia = Utils.findRequiredViewAsType(source, R.id.linkZdjecia, "field 'linkZdjecia'", LinearLayout.class);
    target.inputUwagiOg = Utils.findRequiredViewAsType(source, R.id.inputUwagiOg, "field 'inputUwagiOg'", MaterialEditText.class);
    target.inputUwagiWew = Utils.findRequiredViewAsType(source, R.id.inputUwagiWew, "field 'inputUwagiWew'", MaterialEditText.class);
    target.lindeProtokolMenuScroll = Utils.findRequiredViewAsType(source, R.id.lindeProtokolMenuScroll, "field 'lindeProtokolMenuScroll'", ScrollView.class);
    target.buttonZapisz = Utils.findRequiredViewAsType(source, R.id.buttonZapisz, "field 'buttonZapisz'", Button.class);
  }

  @Override
  public void unbind() {
    lindeStrProtokolMenuF target = this.target;
    // Guards against a double unbind, for example if onDestroyView ran twice for the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be freed while the fragment instance
    // lives on.
    target.linkLicznik = null;
    target.linkOswietlenie = null;
    target.linkKabina = null;
    target.linkHak = null;
    target.linkStan = null;
    target.linkOsprzet = null;
    target.linkZdjecia = null;
    target.inputUwagiOg = null;
    target.inputUwagiWew = null;
    target.lindeProtokolMenuScroll = null;
    target.buttonZapisz = null;
  }
}
