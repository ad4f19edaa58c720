/*
 * Binds the seven view fields of SmsSenderActivity to the views with matching ids, and later sets
 * them back to null.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class SmsSenderActivity_ViewBinding implements Unbinder {
  private SmsSenderActivity target;

  @UiThread
  public SmsSenderActivity_ViewBinding(SmsSenderActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsSenderActivity_ViewBinding(SmsSenderActivity target, View source) {
    this.target = target;

    // The description string names the field in the error thrown when a view is missing or has the
    // wrong type.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.messageCount = Utils.findRequiredViewAsType(source, R.id.messageCount, "field 'messageCount'", TextView.class);
    target.errorConnectionCount = Utils.findRequiredViewAsType(source, R.id.errorConnectionCount, "field 'errorConnectionCount'", TextView.class);
    target.serverAddress = Utils.findRequiredViewAsType(source, R.id.serverAddress, "field 'serverAddress'", TextView.class);
    target.buttonZmienAdres = Utils.findRequiredViewAsType(source, R.id.buttonZmienAdres, "field 'buttonZmienAdres'", Button.class);
    target.errorContactNumber = Utils.findRequiredViewAsType(source, R.id.errorContactNumber, "field 'errorContactNumber'", TextView.class);
    target.buttonZmienNumer = Utils.findRequiredViewAsType(source, R.id.buttonZmienNumer, "field 'buttonZmienNumer'", Button.class);
  }

  @Override
  public void unbind() {
    SmsSenderActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views.
    target.startTime = null;
    target.messageCount = null;
    target.errorConnectionCount = null;
    target.serverAddress = null;
    target.buttonZmienAdres = null;
    target.errorContactNumber = null;
    target.buttonZmienNumer = null;
  }
}
