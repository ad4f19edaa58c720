/*
 * Binds the ten annotated view fields of Paczkowanie to their layout views and clears them again;
 * ButterKnife.bind(this) in Paczkowanie.onCreate finds this class through its name.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.CAT;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class Paczkowanie_ViewBinding implements Unbinder {
  private Paczkowanie target;

  /**
   * Uses the activity's decor view as the root, so each id is searched in the whole window.
   */
  public Paczkowanie_ViewBinding(Paczkowanie target) {
    this(target, target.getWindow().getDecorView());
  }

  public Paczkowanie_ViewBinding(Paczkowanie target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id and casts it to the given type, failing with the
    // quoted field name if the view is missing or of another type.
    target.toolbarPaczkowanie = Utils.findRequiredViewAsType(source, R.id.toolbarPaczkowanie, "field 'toolbarPaczkowanie'", Toolbar.class);
    target.inputZlecenie = Utils.findRequiredViewAsType(source, R.id.inputZlecenie, "field 'inputZlecenie'", MaterialEditText.class);
    target.inputRodzajPalety = Utils.findRequiredViewAsType(source, R.id.inputRodzajPalety, "field 'inputRodzajPalety'", MaterialEditText.class);
    target.inputNumerPalety = Utils.findRequiredViewAsType(source, R.id.inputNumerPalety, "field 'inputNumerPalety'", MaterialEditText.class);
    target.inputAsortyment = Utils.findRequiredViewAsType(source, R.id.inputAsortyment, "field 'inputAsortyment'", MaterialEditText.class);
    target.buttonPaczka = Utils.findRequiredViewAsType(source, R.id.buttonPaczka, "field 'buttonPaczka'", Button.class);
    target.buttonDokument = Utils.findRequiredViewAsType(source, R.id.buttonDokument, "field 'buttonDokument'", Button.class);
    target.buttonNiezrealizowane = Utils.findRequiredViewAsType(source, R.id.buttonNiezrealizowane, "field 'buttonNiezrealizowane'", Button.class);
    target.buttonNowyNumer = Utils.findRequiredViewAsType(source, R.id.buttonNowyNumer, "field 'buttonNowyNumer'", Button.class);
    target.buttonWydruk = Utils.findRequiredViewAsType(source, R.id.buttonWydruk, "field 'buttonWydruk'", Button.class);
  }

  @Override
  public void unbind() {
    Paczkowanie target = this.target;
    // A second unbind fails at once instead of silently clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first keeps later calls on this binding from touching the activity.
    this.target = null;

    target.toolbarPaczkowanie = null;
    target.inputZlecenie = null;
    target.inputRodzajPalety = null;
    target.inputNumerPalety = null;
    target.inputAsortyment = null;
    target.buttonPaczka = null;
    target.buttonDokument = null;
    target.buttonNiezrealizowane = null;
    target.buttonNowyNumer = null;
    target.buttonWydruk = null;
  }
}
