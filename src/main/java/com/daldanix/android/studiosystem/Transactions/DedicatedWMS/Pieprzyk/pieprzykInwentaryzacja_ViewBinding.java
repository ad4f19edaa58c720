/*
 * Connects the activity's annotated view fields to views from its layout, the binding class that
 * ButterKnife.bind(this) resolves by the Activity name plus _ViewBinding. The constructor looks up
 * every id and assigns it to the matching field; unbind clears those fields and the stored target,
 * after which a second unbind throws.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Pieprzyk;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

public class pieprzykInwentaryzacja_ViewBinding implements Unbinder
{
    /**
     * Held only until unbind; null afterwards marks the binding as cleared.
     */
    private pieprzykInwentaryzacja target;

    public pieprzykInwentaryzacja_ViewBinding(pieprzykInwentaryzacja target) {
        // Uses the window's decor view as the root, so every id is searched in the whole content
        // set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public pieprzykInwentaryzacja_ViewBinding(pieprzykInwentaryzacja target,
                                              View source) {
        this.target = target;

        // Each lookup is required and typed: a missing id or a view of another class makes binding
        // fail with the quoted field name in the message.
        target.uiInwLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInwLokalizacja, "field 'uiInwLokalizacja'", MaterialEditText.class);
        target.uiInwEan = Utils.findRequiredViewAsType(source, R.id.uiInwEan, "field 'uiInwEan'", MaterialEditText.class);
        target.uiInwIndeks = Utils.findRequiredViewAsType(source, R.id.uiInwIndeks, "field 'uiInwIndeks'", TextView.class);
        target.uiInwAsortyment = Utils.findRequiredViewAsType(source, R.id.uiInwAsortyment, "field 'uiInwAsortyment'", TextView.class);
        target.uiInwJednostka = Utils.findRequiredViewAsType(source, R.id.uiInwJednostka, "field 'uiInwJednostka'", TextView.class);
        target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
        target.uiInwKolejnyAso = Utils.findRequiredViewAsType(source, R.id.uiInwKolejnyAso, "field 'uiInwKolejnyAso'", Button.class);
        target.uiInwKolejnaLok = Utils.findRequiredViewAsType(source, R.id.uiInwKolejnaLok, "field 'uiInwKolejnaLok'", Button.class);
        target.buttonKoniec = Utils.findRequiredViewAsType(source, R.id.buttonKoniec, "field 'buttonKoniec'", Button.class);
        target.uiInwSeria = Utils.findRequiredViewAsType(source, R.id.uiInwSeria, "field 'uiInwSeria'", MaterialEditText.class);
        target.uiInwTermin = Utils.findRequiredViewAsType(source, R.id.uiInwTermin, "field 'uiInwTermin'", MaterialEditText.class);
    }

    @Override
    public void unbind() {
        pieprzykInwentaryzacja target = this.target;
        // Guards against clearing twice; the stored target is nulled before the fields so the
        // state is marked cleared first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the references to the views.
        target.uiInwLokalizacja = null;
        target.uiInwEan = null;
        target.uiInwIndeks = null;
        target.uiInwAsortyment = null;
        target.uiInwJednostka = null;
        target.uiInputIlosc = null;
        target.uiInwKolejnyAso = null;
        target.uiInwKolejnaLok = null;
        target.buttonKoniec = null;
        target.uiInwSeria = null;
        target.uiInwTermin = null;
    }
}
