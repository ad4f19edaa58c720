/*
 * Binds the four views of pieprzykRCP by id into its fields and clears them on unbind, following
 * the ButterKnife Unbinder pattern.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.daldanix.android.studiosystem.R;

public class pieprzykRCP_ViewBinding implements Unbinder {
  private pieprzykRCP target;

  public pieprzykRCP_ViewBinding(pieprzykRCP target) {
    // Looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public pieprzykRCP_ViewBinding(pieprzykRCP target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws with the field's name, so the layout must
    // provide all four ids.
    target.uiTextStart = Utils.findRequiredViewAsType(source, R.id.uiTextStart, "field 'uiTextStart'", TextView.class);
    target.animationRcp = Utils.findRequiredViewAsType(source, R.id.animation_rcp, "field 'animationRcp'", LottieAnimationView.class);
    target.buttonFinish = Utils.findRequiredViewAsType(source, R.id.buttonFinish, "field 'buttonFinish'", Button.class);
    target.textClock = Utils.findRequiredViewAsType(source, R.id.textClock, "field 'textClock'", TextClock.class);
  }

  @Override
  public void unbind() {
    pieprzykRCP target = this.target;
    // The first unbind clears target, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiTextStart = null;
    target.animationRcp = null;
    target.buttonFinish = null;
    target.textClock = null;
  }
}
