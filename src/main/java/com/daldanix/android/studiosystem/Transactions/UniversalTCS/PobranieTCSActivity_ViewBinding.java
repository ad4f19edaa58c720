/*
 * Binds the activity's annotated view fields: it looks up each view by id in a source view, the
 * window's decor view by default, and assigns it to the matching field.
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type. unbind clears
 * every field and the target, so a second call throws.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalTCS;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class PobranieTCSActivity_ViewBinding implements Unbinder {
  private PobranieTCSActivity target;

  public PobranieTCSActivity_ViewBinding(PobranieTCSActivity target) {
    // Uses the whole window's view tree as the search root, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public PobranieTCSActivity_ViewBinding(PobranieTCSActivity target, View source) {
    this.target = target;

    target.toolbarTCSPobranie = Utils.findRequiredViewAsType(source, R.id.toolbarTCSPobranie, "field 'toolbarTCSPobranie'", Toolbar.class);
    target.uiInputId = Utils.findRequiredViewAsType(source, R.id.uiInputId, "field 'uiInputId'", MaterialEditText.class);
    target.buttonGetId = Utils.findRequiredViewAsType(source, R.id.buttonGetId, "field 'buttonGetId'", Button.class);
    target.cardInputId = Utils.findRequiredViewAsType(source, R.id.cardInputId, "field 'cardInputId'", LinearLayout.class);
    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.imageViewAvatar, "field 'imageViewAvatar'", ImageView.class);
    target.uiTextImieNazwisko = Utils.findRequiredViewAsType(source, R.id.uiTextImieNazwisko, "field 'uiTextImieNazwisko'", TextView.class);
    target.uiTextNumerTel = Utils.findRequiredViewAsType(source, R.id.uiTextNumerTel, "field 'uiTextNumerTel'", TextView.class);
    target.uiTextStanowisko = Utils.findRequiredViewAsType(source, R.id.uiTextStanowisko, "field 'uiTextStanowisko'", TextView.class);
    target.buttonPozycje = Utils.findRequiredViewAsType(source, R.id.buttonPozycje, "field 'buttonPozycje'", Button.class);
    // Field names and id names differ here; for example, id cardProfil fills uiCardProfile.
    target.uiCardProfile = Utils.findRequiredViewAsType(source, R.id.cardProfil, "field 'uiCardProfile'", LinearLayout.class);
    target.uiInputSerial = Utils.findRequiredViewAsType(source, R.id.uiInputSeryjny, "field 'uiInputSerial'", MaterialEditText.class);
    target.buttonGetSerial = Utils.findRequiredViewAsType(source, R.id.buttonGetSerial, "field 'buttonGetSerial'", Button.class);
    target.uiCardSerialInput = Utils.findRequiredViewAsType(source, R.id.cardSerial, "field 'uiCardSerialInput'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PobranieTCSActivity target = this.target;
    // The target being null means unbind already ran; repeating it is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means any later unbind call fails at the check above.
    this.target = null;

    target.toolbarTCSPobranie = null;
    target.uiInputId = null;
    target.buttonGetId = null;
    target.cardInputId = null;
    target.imageViewAvatar = null;
    target.uiTextImieNazwisko = null;
    target.uiTextNumerTel = null;
    target.uiTextStanowisko = null;
    target.buttonPozycje = null;
    target.uiCardProfile = null;
    target.uiInputSerial = null;
    target.buttonGetSerial = null;
    target.uiCardSerialInput = null;
  }
}
