/*
 * Butter Knife binding for wabarASNActivity. The constructor finds each bound view by id and
 * assigns it to the activity's matching field, and unbind sets those fields back to null.
 * findRequiredViewAsType fails at once if a view is missing or has the wrong type.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Wabar;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class wabarASNActivity_ViewBinding implements Unbinder {
  private wabarASNActivity target;

  public wabarASNActivity_ViewBinding(wabarASNActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public wabarASNActivity_ViewBinding(wabarASNActivity target, View source) {
    this.target = target;

    target.ToolbarPZZ = Utils.findRequiredViewAsType(source, R.id.ToolbarPZZ, "field 'ToolbarPZZ'", Toolbar.class);
    target.wzzEanEdit = Utils.findRequiredViewAsType(source, R.id.wzzEanEdit, "field 'wzzEanEdit'", MaterialEditText.class);
    target.wzzProductName = Utils.findRequiredViewAsType(source, R.id.wzzProductName, "field 'wzzProductName'", TextView.class);
    target.wzzProductIndeks = Utils.findRequiredViewAsType(source, R.id.wzzProductIndeks, "field 'wzzProductIndeks'", TextView.class);
    target.wzzTerminEdit = Utils.findRequiredViewAsType(source, R.id.wzzTerminEdit, "field 'wzzTerminEdit'", MaterialEditText.class);
    target.wzzIloscEdit = Utils.findRequiredViewAsType(source, R.id.wzzIloscEdit, "field 'wzzIloscEdit'", MaterialEditText.class);
    target.buttonSave = Utils.findRequiredViewAsType(source, R.id.buttonSave, "field 'buttonSave'", Button.class);
    target.wzzEanSztt = Utils.findRequiredViewAsType(source, R.id.wzzEanSztt, "field 'wzzEanSztt'", MaterialEditText.class);
    target.wzzEanOpak = Utils.findRequiredViewAsType(source, R.id.wzzEanOpak, "field 'wzzEanOpak'", MaterialEditText.class);
    target.wzzDefLok = Utils.findRequiredViewAsType(source, R.id.wzzDefLok, "field 'wzzDefLok'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    wabarASNActivity target = this.target;
    // A second unbind throws; a null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after teardown.
    target.ToolbarPZZ = null;
    target.wzzEanEdit = null;
    target.wzzProductName = null;
    target.wzzProductIndeks = null;
    target.wzzTerminEdit = null;
    target.wzzIloscEdit = null;
    target.buttonSave = null;
    target.wzzEanSztt = null;
    target.wzzEanOpak = null;
    target.wzzDefLok = null;
  }
}
