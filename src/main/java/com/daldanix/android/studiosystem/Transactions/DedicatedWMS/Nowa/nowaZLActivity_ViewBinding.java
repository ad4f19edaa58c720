/*
 * Sets each @BindView field of nowaZLActivity to the view with the matching id, and clears all of
 * them in unbind. The one-argument constructor searches the activity window's decor view, so any
 * view in the content layout can be found. findRequiredViewAsType throws as soon as an id is
 * missing or a view has a different type, and the message names the field. After that throw, the
 * remaining fields in the list are not set. Binding has to happen after setContentView, as
 * nowaZLActivity.onCreate does, because the views must already exist. unbind nulls every field it
 * set and then refuses a second call.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.daldanix.android.studiosystem.R;

public class nowaZLActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind reaches the same activity; it is set to null when the bindings are
   * cleared.
   */
  private nowaZLActivity target;

  public nowaZLActivity_ViewBinding(nowaZLActivity target) {
    // The decor view is the root of the whole window, so the activity's content views lie under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public nowaZLActivity_ViewBinding(nowaZLActivity target, View source) {
    this.target = target;

    // Each lookup also checks that the view has the field's declared type.
    target.toolbarTitleBar = Utils.findRequiredViewAsType(source, R.id.toolbarTitleBar, "field 'toolbarTitleBar'", Toolbar.class);
    target.positionNumberActive = Utils.findRequiredViewAsType(source, R.id.positionNumberActive, "field 'positionNumberActive'", TextView.class);
    target.positionNumberAll = Utils.findRequiredViewAsType(source, R.id.positionNumberAll, "field 'positionNumberAll'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.infoLocation = Utils.findRequiredViewAsType(source, R.id.infoLocation, "field 'infoLocation'", TextInputEditText.class);
    target.infoAsortment = Utils.findRequiredViewAsType(source, R.id.infoAsortment, "field 'infoAsortment'", TextInputEditText.class);
    target.infoQuantity = Utils.findRequiredViewAsType(source, R.id.infoQuantity, "field 'infoQuantity'", TextInputEditText.class);
    target.editSourceLocation = Utils.findRequiredViewAsType(source, R.id.editSourceLocation, "field 'editSourceLocation'", TextInputEditText.class);
    target.editEanCode = Utils.findRequiredViewAsType(source, R.id.editEanCode, "field 'editEanCode'", TextInputEditText.class);
    target.editQuantity = Utils.findRequiredViewAsType(source, R.id.editQuantity, "field 'editQuantity'", TextInputEditText.class);
    target.editDestinationLocation = Utils.findRequiredViewAsType(source, R.id.editDestinationLocation, "field 'editDestinationLocation'", TextInputEditText.class);
    target.buttonNext = Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonNext'", Button.class);
    target.positionInfoLayout = Utils.findRequiredViewAsType(source, R.id.positionInfoLayout, "field 'positionInfoLayout'", LinearLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.infoDestinationLocation = Utils.findRequiredViewAsType(source, R.id.infoDestinationLocation, "field 'infoDestinationLocation'", TextInputEditText.class);
    target.infoIndeks = Utils.findRequiredViewAsType(source, R.id.infoIndeks, "field 'infoIndeks'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    nowaZLActivity target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of no activity and
    // hide the mistake.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the views, so the views are not
    // kept alive through these fields.
    target.toolbarTitleBar = null;
    target.positionNumberActive = null;
    target.positionNumberAll = null;
    target.progressBar = null;
    target.infoLocation = null;
    target.infoAsortment = null;
    target.infoQuantity = null;
    target.editSourceLocation = null;
    target.editEanCode = null;
    target.editQuantity = null;
    target.editDestinationLocation = null;
    target.buttonNext = null;
    target.positionInfoLayout = null;
    target.mainLayout = null;
    target.infoDestinationLocation = null;
    target.infoIndeks = null;
  }
}
