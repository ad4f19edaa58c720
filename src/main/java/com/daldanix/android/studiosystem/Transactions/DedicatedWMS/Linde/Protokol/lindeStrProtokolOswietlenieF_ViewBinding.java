/*
 * Wires the fragment's view fields to the views with matching ids in a given layout root, and
 * later clears them again. The constructor looks up each required view and casts it to the field's
 * type. It also gives buttonZapisz a debounced click listener that calls the fragment's
 * onViewClicked. unbind reverses this by nulling every field and detaching that listener, and can
 * only succeed once per instance.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class lindeStrProtokolOswietlenieF_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private lindeStrProtokolOswietlenieF target;

  /**
   * Kept so unbind can detach the save button's click listener without looking the view up again.
   */
  private View view2131230911;

  @UiThread
  public lindeStrProtokolOswietlenieF_ViewBinding(final lindeStrProtokolOswietlenieF target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view has another type; the
    // quoted string names the field in that error.
    target.buttonDalej = Utils.findRequiredViewAsType(source, R.id.buttonDalej, "field 'buttonDalej'", Button.class);
    target.checkDRPL = Utils.findRequiredViewAsType(source, R.id.checkDRPL, "field 'checkDRPL'", CheckBox.class);
    target.checkDRPP = Utils.findRequiredViewAsType(source, R.id.checkDRPP, "field 'checkDRPP'", CheckBox.class);
    target.checkSZPL = Utils.findRequiredViewAsType(source, R.id.checkSZPL, "field 'checkSZPL'", CheckBox.class);
    target.checkSZPP = Utils.findRequiredViewAsType(source, R.id.checkSZPP, "field 'checkSZPP'", CheckBox.class);
    target.checkSZML = Utils.findRequiredViewAsType(source, R.id.checkSZML, "field 'checkSZML'", CheckBox.class);
    target.checkSZMP = Utils.findRequiredViewAsType(source, R.id.checkSZMP, "field 'checkSZMP'", CheckBox.class);
    target.checkSZTL = Utils.findRequiredViewAsType(source, R.id.checkSZTL, "field 'checkSZTL'", CheckBox.class);
    target.checkSZTP = Utils.findRequiredViewAsType(source, R.id.checkSZTP, "field 'checkSZTP'", CheckBox.class);
    target.checkBlueP = Utils.findRequiredViewAsType(source, R.id.checkBlueP, "field 'checkBlueP'", CheckBox.class);
    target.checkBlueT = Utils.findRequiredViewAsType(source, R.id.checkBlueT, "field 'checkBlueT'", CheckBox.class);
    target.checkDrogoweP = Utils.findRequiredViewAsType(source, R.id.checkDrogoweP, "field 'checkDrogoweP'", CheckBox.class);
    target.checkKogut = Utils.findRequiredViewAsType(source, R.id.checkKogut, "field 'checkKogut'", CheckBox.class);
    target.checkSygCof = Utils.findRequiredViewAsType(source, R.id.checkSygCof, "field 'checkSygCof'", CheckBox.class);
    target.textDodatkoweUwagi = Utils.findRequiredViewAsType(source, R.id.textDodatkoweUwagi, "field 'textDodatkoweUwagi'", MaterialEditText.class);
    // Fetched first as a plain View so the same reference can be both cast into the field and
    // stored for the listener.
    view = Utils.findRequiredView(source, R.id.buttonZapisz, "field 'buttonZapisz' and method 'onViewClicked'");
    target.buttonZapisz = Utils.castView(view, R.id.buttonZapisz, "field 'buttonZapisz'", Button.class);
    view2131230911 = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so a double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    lindeStrProtokolOswietlenieF target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonDalej = null;
    target.checkDRPL = null;
    target.checkDRPP = null;
    target.checkSZPL = null;
    target.checkSZPP = null;
    target.checkSZML = null;
    target.checkSZMP = null;
    target.checkSZTL = null;
    target.checkSZTP = null;
    target.checkBlueP = null;
    target.checkBlueT = null;
    target.checkDrogoweP = null;
    target.checkKogut = null;
    target.checkSygCof = null;
    target.textDodatkoweUwagi = null;
    target.buttonZapisz = null;

    // Detaching the listener drops its reference to the fragment, so the button no longer keeps
    // that fragment reachable.
    view2131230911.setOnClickListener(null);
    view2131230911 = null;
  }
}
