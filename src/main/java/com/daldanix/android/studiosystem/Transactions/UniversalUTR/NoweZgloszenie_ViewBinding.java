/*
 * Connects eleven form views of a NoweZgloszenie screen to that screen's fields by view id, and
 * later disconnects them. The constructor looks up each view under a root view and casts it to the
 * field's type. unbind then drops the screen and sets every field back to null, and it may run
 * only once per binding.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalUTR;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class NoweZgloszenie_ViewBinding implements Unbinder {
  private NoweZgloszenie target;

  /**
   * Uses the window's decor view as the search root, so the screen's layout must already be set
   * when this runs.
   */
  public NoweZgloszenie_ViewBinding(NoweZgloszenie target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoweZgloszenie_ViewBinding(NoweZgloszenie target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has a different type, and the quoted text
    // names the field in that error.
    target.spinnerOsoba = Utils.findRequiredViewAsType(source, R.id.spinnerOsoba, "field 'spinnerOsoba'", MaterialSpinner.class);
    target.inputDzialania = Utils.findRequiredViewAsType(source, R.id.inputDzialania, "field 'inputDzialania'", MaterialEditText.class);
    target.inputPrzyczyna = Utils.findRequiredViewAsType(source, R.id.inputPrzyczyna, "field 'inputPrzyczyna'", MaterialEditText.class);
    target.inputOpis = Utils.findRequiredViewAsType(source, R.id.inputOpis, "field 'inputOpis'", MaterialEditText.class);
    target.inputGodzinaZdarzenia = Utils.findRequiredViewAsType(source, R.id.inputGodzinaZdarzenia, "field 'inputGodzinaZdarzenia'", MaterialEditText.class);
    target.inputDataZdarzenia = Utils.findRequiredViewAsType(source, R.id.inputDataZdarzenia, "field 'inputDataZdarzenia'", MaterialEditText.class);
    target.spinnerObiekt = Utils.findRequiredViewAsType(source, R.id.spinnerObiekt, "field 'spinnerObiekt'", MaterialSpinner.class);
    target.spinnerRodzaj = Utils.findRequiredViewAsType(source, R.id.spinnerRodzaj, "field 'spinnerRodzaj'", MaterialSpinner.class);
    target.buttonZapisz = Utils.findRequiredViewAsType(source, R.id.buttonZapisz, "field 'buttonZapisz'", Button.class);
    target.buttonFoto = Utils.findRequiredViewAsType(source, R.id.buttonFoto, "field 'buttonFoto'", Button.class);
    target.checkBoxZatrzymanie = Utils.findRequiredViewAsType(source, R.id.checkBoxZatrzymanie, "field 'checkBoxZatrzymanie'", CheckBox.class);
  }

  @Override
  public void unbind() {
    NoweZgloszenie target = this.target;
    // A second unbind call ends here with an exception, so each binding must be released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the screen no longer holds these views, and any of its code that reads these
    // fields sees null.
    target.spinnerOsoba = null;
    target.inputDzialania = null;
    target.inputPrzyczyna = null;
    target.inputOpis = null;
    target.inputGodzinaZdarzenia = null;
    target.inputDataZdarzenia = null;
    target.spinnerObiekt = null;
    target.spinnerRodzaj = null;
    target.buttonZapisz = null;
    target.buttonFoto = null;
    target.checkBoxZatrzymanie = null;
  }
}
