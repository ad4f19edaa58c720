/*
 * Binds the four view fields of lindeStrProtokolOsprzetF and attaches onViewClicked to
 * buttonZapisz through ButterKnife's DebouncingOnClickListener, which drops clicks that follow too
 * closely on an earlier one. The button view is also kept in its own field so that unbind can
 * detach that listener. unbind throws if it is called a second time, then nulls the fields and
 * removes the listener.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class lindeStrProtokolOsprzetF_ViewBinding implements Unbinder {
  private lindeStrProtokolOsprzetF target;

  private View buttonZapiszView;

  public lindeStrProtokolOsprzetF_ViewBinding(final lindeStrProtokolOsprzetF target, View source) {
    this.target = target;

    target.buttonDalej = Utils.findRequiredViewAsType(source, R.id.buttonDalej, "field 'buttonDalej'", Button.class);
    target.textUwagi = Utils.findRequiredViewAsType(source, R.id.textUwagi, "field 'textUwagi'", MaterialEditText.class);
    // The button is looked up once with findRequiredView and then cast, because the same view
    // serves both as the field and as the listener target.
    View view = Utils.findRequiredView(source, R.id.buttonZapisz, "field 'buttonZapisz' and method 'onViewClicked'");
    target.buttonZapisz = Utils.castView(view, R.id.buttonZapisz, "field 'buttonZapisz'", Button.class);
    buttonZapiszView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.checkboxLayout = Utils.findRequiredViewAsType(source, R.id.checkboxLayout, "field 'checkboxLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    lindeStrProtokolOsprzetF target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonDalej = null;
    target.textUwagi = null;
    target.buttonZapisz = null;
target.checkboxLayout = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    buttonZapiszView.setOnClickListener(null);
    buttonZapiszView = null;
  }
}
