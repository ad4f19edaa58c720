/*
 * Binds the views of the lindeStrProtokolLicznikF layout to the fragment's twelve fields and
 * routes clicks on the save button to onViewClicked. It is created by ButterKnife.bind in the
 * fragment's onCreateView. The fragment's onDestroyView calls unbind, which nulls every field and
 * detaches the stored button's listener, so the fragment no longer refers to views of a layout
 * that has been torn down.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class lindeStrProtokolLicznikF_ViewBinding implements Unbinder {
  private lindeStrProtokolLicznikF target;

  /**
   * Holds the save button so that unbind can still clear its listener after nulling the target's
   * fields.
   */
  private View view7f0800bf;

  public lindeStrProtokolLicznikF_ViewBinding(final lindeStrProtokolLicznikF target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws at bind time if the id is missing from the layout or the view is
    // not of the declared type. A renamed or retyped widget therefore fails as soon as the view is
    // created.
    target.buttonDalej = Utils.findRequiredViewAsType(source, R.id.buttonDalej, "field 'buttonDalej'", Button.class);
    target.inputMTG = Utils.findRequiredViewAsType(source, R.id.inputMTG, "field 'inputMTG'", MaterialEditText.class);
    target.checkButlaGazowa = Utils.findRequiredViewAsType(source, R.id.checkButlaGazowa, "field 'checkButlaGazowa'", CheckBox.class);
    target.checkOslonaButli = Utils.findRequiredViewAsType(source, R.id.checkOslonaButli, "field 'checkOslonaButli'", CheckBox.class);
    target.checkProstownik = Utils.findRequiredViewAsType(source, R.id.checkProstownik, "field 'checkProstownik'", CheckBox.class);
    target.inputUwagiProstownik = Utils.findRequiredViewAsType(source, R.id.inputUwagiProstownik, "field 'inputUwagiProstownik'", MaterialEditText.class);
    target.checkBoxBateria = Utils.findRequiredViewAsType(source, R.id.checkBoxBateria, "field 'checkBoxBateria'", CheckBox.class);
    target.checkBoxDodatkowaBateria = Utils.findRequiredViewAsType(source, R.id.checkBoxDodatkowaBateria, "field 'checkBoxDodatkowaBateria'", CheckBox.class);
    target.textUwagiBateria = Utils.findRequiredViewAsType(source, R.id.textUwagiBateria, "field 'textUwagiBateria'", MaterialEditText.class);
    target.textStol = Utils.findRequiredViewAsType(source, R.id.textStol, "field 'textStol'", MaterialEditText.class);
    target.textUwagiStol = Utils.findRequiredViewAsType(source, R.id.textUwagiStol, "field 'textUwagiStol'", MaterialEditText.class);
    // The save button is looked up as a plain View first, because the same reference is kept for
    // attaching and later clearing the click listener.
    view = Utils.findRequiredView(source, R.id.buttonZapisz, "field 'buttonZapisz' and method 'onViewClicked'");
    target.buttonZapisz = Utils.castView(view, R.id.buttonZapisz, "field 'buttonZapisz'", Button.class);
    view7f0800bf = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before it forwards a click to
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    lindeStrProtokolLicznikF target = this.target;
    // target is nulled before any field is cleared, so calling unbind again throws instead of
    // running the clearing a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonDalej = null;
    target.inputMTG = null;
    target.checkButlaGazowa = null;
    target.checkOslonaButli = null;
    target.checkProstownik = null;
    target.inputUwagiProstownik = null;
    target.checkBoxBateria = null;
    target.checkBoxDodatkowaBateria = null;
    target.textUwagiBateria = null;
    target.textStol = null;
    target.textUwagiStol = null;
    target.buttonZapisz = null;

    // Clears whatever click listener the button holds at this point, including the one the
    // fragment set after binding.
    view7f0800bf.setOnClickListener(null);
    view7f0800bf = null;
  }
}
