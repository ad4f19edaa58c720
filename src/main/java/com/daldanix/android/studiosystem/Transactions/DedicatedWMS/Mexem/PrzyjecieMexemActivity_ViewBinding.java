/*
 * Finds each view of the receiving activity by id inside a root view and assigns it to the
 * matching field; unbind later clears those fields. The single-argument constructor uses the
 * window's decor view as that root, so it can only succeed after the layout has been set.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Mexem;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.R;

/**
 * Klasa powiązań między widokami (utworzona przez ButterKnife)
 */
public class PrzyjecieMexemActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private PrzyjecieMexemActivity target;

    public PrzyjecieMexemActivity_ViewBinding(PrzyjecieMexemActivity target) {
        // The decor view covers the whole window, so every view in the layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    public PrzyjecieMexemActivity_ViewBinding(PrzyjecieMexemActivity target, View source) {
        this.target = target;

        // Throws when the id is missing or the view has another type; the quoted field name
        // appears in the error message.
        target.ToolbarPZW = Utils.findRequiredViewAsType(source, R.id.ToolbarPZW, "field 'ToolbarPZW'", Toolbar.class);
        target.uiInputEAN = Utils.findRequiredViewAsType(source, R.id.uiInputEAN, "field 'uiInputEAN'", MaterialEditText.class);
        target.uiTextNazwaProd = Utils.findRequiredViewAsType(source, R.id.uiTextNazwaProd, "field 'uiTextNazwaProd'", TextView.class);
        target.uiTextIndeks = Utils.findRequiredViewAsType(source, R.id.uiTextIndeks, "field 'uiTextIndeks'", TextView.class);
        target.uiInputRodzajPalety = Utils.findRequiredViewAsType(source, R.id.uiInputRodzajPalety, "field 'uiInputRodzajPalety'", MaterialEditText.class);
        target.uiInputNumerPalety = Utils.findRequiredViewAsType(source, R.id.uiInputNumerPalety, "field 'uiInputNumerPalety'", MaterialEditText.class);
        target.uiInputIlosc = Utils.findRequiredViewAsType(source, R.id.uiInputIlosc, "field 'uiInputIlosc'", MaterialEditText.class);
        target.uiInputNumerPartii = Utils.findRequiredViewAsType(source, R.id.uiInputNumerPartii, "field 'uiInputNumerPartii'", MaterialEditText.class);
        target.uiInputDataProdukcji = Utils.findRequiredViewAsType(source, R.id.uiInputDataProdukcji, "field 'uiInputDataProdukcji'", MaterialEditText.class);
        target.uiInputTerminWaznosci = Utils.findRequiredViewAsType(source, R.id.uiInputTerminWaznosci, "field 'uiInputTerminWaznosci'", MaterialEditText.class);
        target.uiInputLokalizacja = Utils.findRequiredViewAsType(source, R.id.uiInputLokalizacja, "field 'uiInputLokalizacja'", MaterialEditText.class);
    }

    @Override
    public void unbind() {
        PrzyjecieMexemActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding the views after unbinding.
        target.ToolbarPZW = null;
        target.uiInputEAN = null;
        target.uiTextNazwaProd = null;
        target.uiTextIndeks = null;
        target.uiInputRodzajPalety = null;
        target.uiInputNumerPalety = null;
        target.uiInputIlosc = null;
        target.uiInputNumerPartii = null;
        target.uiInputDataProdukcji = null;
        target.uiInputTerminWaznosci = null;
        target.uiInputLokalizacja = null;
    }
}
