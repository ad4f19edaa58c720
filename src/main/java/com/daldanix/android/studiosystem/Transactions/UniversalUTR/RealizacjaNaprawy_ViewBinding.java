/*
 * Connects RealizacjaNaprawy.listDoZamkniecia to the ListView with id listDoZamkniecia and clears
 * that reference again in unbind, which may be called once; a second call throws
 * IllegalStateException.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalUTR;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;

public class RealizacjaNaprawy_ViewBinding implements Unbinder {
  private RealizacjaNaprawy target;

  public RealizacjaNaprawy_ViewBinding(RealizacjaNaprawy target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RealizacjaNaprawy_ViewBinding(RealizacjaNaprawy target, View source) {
    this.target = target;

    // Throws if the view is absent or is not a ListView, naming the field in the message.
    target.listDoZamkniecia = Utils.findRequiredViewAsType(source, R.id.listDoZamkniecia, "field 'listDoZamkniecia'", ListView.class);
  }

  @Override
  public void unbind() {
    RealizacjaNaprawy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listDoZamkniecia = null;
  }
}
