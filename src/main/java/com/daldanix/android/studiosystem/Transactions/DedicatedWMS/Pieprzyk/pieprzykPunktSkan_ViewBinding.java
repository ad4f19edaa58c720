/*
 * Binds the five views of pieprzykPunktSkan by id into its fields and clears them again on unbind,
 * following the ButterKnife Unbinder pattern.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class pieprzykPunktSkan_ViewBinding implements Unbinder {
  private pieprzykPunktSkan target;

  public pieprzykPunktSkan_ViewBinding(pieprzykPunktSkan target) {
    // Uses the activity window's decor view as the root searched for each id.
    this(target, target.getWindow().getDecorView());
  }

  public pieprzykPunktSkan_ViewBinding(pieprzykPunktSkan target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type, so layout and fields must match.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pieprzykSkanAsortyment = Utils.findRequiredViewAsType(source, R.id.pieprzykSkanAsortyment, "field 'pieprzykSkanAsortyment'", TextView.class);
    target.pieprzykSkanIlosc = Utils.findRequiredViewAsType(source, R.id.pieprzykSkanIlosc, "field 'pieprzykSkanIlosc'", EditText.class);
    target.pieprzykSkanOpakowanie = Utils.findRequiredViewAsType(source, R.id.pieprzykSkanOpakowanie, "field 'pieprzykSkanOpakowanie'", TextView.class);
    target.pieprzykSkanStatus = Utils.findRequiredViewAsType(source, R.id.pieprzykSkanStatus, "field 'pieprzykSkanStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    pieprzykPunktSkan target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw. After unbind, the activity's bound view
    // fields are all null.
    this.target = null;

    target.toolbar = null;
    target.pieprzykSkanAsortyment = null;
    target.pieprzykSkanIlosc = null;
    target.pieprzykSkanOpakowanie = null;
    target.pieprzykSkanStatus = null;
  }
}
