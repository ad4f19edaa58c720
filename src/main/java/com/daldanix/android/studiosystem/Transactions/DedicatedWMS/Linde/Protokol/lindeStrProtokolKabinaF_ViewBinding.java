/*
 * Binds the cabin fragment's views by id when constructed and clears them in unbind, which the
 * fragment calls from onDestroyView. Zapisz is the only view given a click listener here, routed
 * to the fragment's empty onViewClicked; the fragment then sets its own listener on the same
 * button in onCreateView, which replaces this one because a view holds a single click listener.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class lindeStrProtokolKabinaF_ViewBinding implements Unbinder {
  private lindeStrProtokolKabinaF target;

  /**
   * Keeps the Zapisz button so unbind can detach its click listener.
   */
  private View view7f0800bf;

  @UiThread
  public lindeStrProtokolKabinaF_ViewBinding(final lindeStrProtokolKabinaF target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class; the string
    // names the field in that error.
    target.checkSzybaPrzod = Utils.findRequiredViewAsType(source, R.id.checkSzybaPrzod, "field 'checkSzybaPrzod'", CheckBox.class);
    target.checkSzybaTyl = Utils.findRequiredViewAsType(source, R.id.checkSzybaTyl, "field 'checkSzybaTyl'", CheckBox.class);
    target.checkSzybaDach = Utils.findRequiredViewAsType(source, R.id.checkSzybaDach, "field 'checkSzybaDach'", CheckBox.class);
    target.checkBoxSzybaDrzwi = Utils.findRequiredViewAsType(source, R.id.checkBoxSzybaDrzwi, "field 'checkBoxSzybaDrzwi'", CheckBox.class);
    target.textSzybaUwagi = Utils.findRequiredViewAsType(source, R.id.textSzybaUwagi, "field 'textSzybaUwagi'", MaterialEditText.class);
    target.checkSlupkiOk = Utils.findRequiredViewAsType(source, R.id.checkSlupkiOk, "field 'checkSlupkiOk'", CheckBox.class);
    target.checkSlupkiUszkodzone = Utils.findRequiredViewAsType(source, R.id.checkSlupkiUszkodzone, "field 'checkSlupkiUszkodzone'", CheckBox.class);
    target.checkPrzeciwwaga = Utils.findRequiredViewAsType(source, R.id.checkPrzeciwwaga, "field 'checkPrzeciwwaga'", CheckBox.class);
    target.chceckprzeciwwagaUszk = Utils.findRequiredViewAsType(source, R.id.chceckprzeciwwagaUszk, "field 'chceckprzeciwwagaUszk'", CheckBox.class);
    target.checkLusterkaWew = Utils.findRequiredViewAsType(source, R.id.checkLusterkaWew, "field 'checkLusterkaWew'", CheckBox.class);
    target.checkLusterkaPanom = Utils.findRequiredViewAsType(source, R.id.checkLusterkaPanom, "field 'checkLusterkaPanom'", CheckBox.class);
    target.checkLusterkaZewL = Utils.findRequiredViewAsType(source, R.id.checkLusterkaZewL, "field 'checkLusterkaZewL'", CheckBox.class);
    target.checkLusterkaZewP = Utils.findRequiredViewAsType(source, R.id.checkLusterkaZewP, "field 'checkLusterkaZewP'", CheckBox.class);
    target.textUwagiLusterka = Utils.findRequiredViewAsType(source, R.id.textUwagiLusterka, "field 'textUwagiLusterka'", MaterialEditText.class);
    // Looked up as a plain view first so the same reference can be both cast into the field and
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.buttonZapisz, "field 'buttonZapisz' and method 'onViewClicked'");
    target.buttonZapisz = Utils.castView(view, R.id.buttonZapisz, "field 'buttonZapisz'", Button.class);
    view7f0800bf = view;
    // Drops a further click arriving before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Bound without a listener; the fragment attaches its own in onCreateView.
    target.buttonDalej = Utils.findRequiredViewAsType(source, R.id.buttonDalej, "field 'buttonDalej'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    lindeStrProtokolKabinaF target = this.target;
    // A second unbind call fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the destroyed views; fragment code reaching them after
    // onDestroyView would hit null.
    target.checkSzybaPrzod = null;
    target.checkSzybaTyl = null;
    target.checkSzybaDach = null;
    target.checkBoxSzybaDrzwi = null;
    target.textSzybaUwagi = null;
    target.checkSlupkiOk = null;
    target.checkSlupkiUszkodzone = null;
    target.checkPrzeciwwaga = null;
    target.chceckprzeciwwagaUszk = null;
    target.checkLusterkaWew = null;
    target.checkLusterkaPanom = null;
    target.checkLusterkaZewL = null;
    target.checkLusterkaZewP = null;
    target.textUwagiLusterka = null;
    target.buttonZapisz = null;
    target.buttonDalej = null;

    // Removes whichever click listener the button currently holds, including the one the fragment
    // set.
    view7f0800bf.setOnClickListener(null);
    view7f0800bf = null;
  }
}
