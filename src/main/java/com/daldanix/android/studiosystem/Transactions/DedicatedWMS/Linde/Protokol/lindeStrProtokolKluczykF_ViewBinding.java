/*
 * Binds the inflated layout's views to the lindeStrProtokolKluczykF fields and routes clicks on
 * the save button to onViewClicked. unbind undoes all of this. One instance is created by each
 * ButterKnife.bind call in the fragment's onCreateView. The fragment's onDestroyView releases it,
 * so the fragment does not keep views from a destroyed layout.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class lindeStrProtokolKluczykF_ViewBinding implements Unbinder {
  private lindeStrProtokolKluczykF target;

  /**
   * Keeps the save button so unbind can still detach its listener after the target's fields have
   * been nulled.
   */
  private View view7f0800bf;

  public lindeStrProtokolKluczykF_ViewBinding(final lindeStrProtokolKluczykF target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view has a different type, so
    // a layout mismatch fails at bind time and not on first use.
    target.buttonDalej = Utils.findRequiredViewAsType(source, R.id.buttonDalej, "field 'buttonDalej'", Button.class);
    target.checkHak = Utils.findRequiredViewAsType(source, R.id.checkHak, "field 'checkHak'", CheckBox.class);
    target.inputHakUwagi = Utils.findRequiredViewAsType(source, R.id.inputHakUwagi, "field 'inputHakUwagi'", MaterialEditText.class);
    target.radioKluczykTak = Utils.findRequiredViewAsType(source, R.id.radioKluczykTak, "field 'radioKluczykTak'", RadioButton.class);
    target.radioKluczykBrak = Utils.findRequiredViewAsType(source, R.id.radioKluczykBrak, "field 'radioKluczykBrak'", RadioButton.class);
    target.radioPincoder = Utils.findRequiredViewAsType(source, R.id.radioPincoder, "field 'radioPincoder'", RadioButton.class);
    target.textKodPincoder = Utils.findRequiredViewAsType(source, R.id.textKodPincoder, "field 'textKodPincoder'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.buttonZapisz, "field 'buttonZapisz' and method 'onViewClicked'");
    target.buttonZapisz = Utils.castView(view, R.id.buttonZapisz, "field 'buttonZapisz'", Button.class);
    view7f0800bf = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before it calls the target
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    lindeStrProtokolKluczykF target = this.target;
    // Nulling target before clearing anything makes a second unbind fail at once instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonDalej = null;
    target.checkHak = null;
    target.inputHakUwagi = null;
    target.radioKluczykTak = null;
    target.radioKluczykBrak = null;
    target.radioPincoder = null;
    target.textKodPincoder = null;
    target.buttonZapisz = null;

    // This clears whatever listener the button holds at this point, including one the fragment set
    // after binding.
    view7f0800bf.setOnClickListener(null);
    view7f0800bf = null;
  }
}
