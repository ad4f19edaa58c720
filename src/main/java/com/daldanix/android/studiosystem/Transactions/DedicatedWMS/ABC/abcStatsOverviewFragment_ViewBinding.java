/*
 * Connects abcStatsOverviewFragment's view fields to the views of an inflated layout and releases
 * them again. The constructor looks up each required view by id in source, checks its type and
 * assigns it to the matching field on the target. unbind sets those same fields and its own
 * reference to null, and it can succeed only once. A missing view or one of the wrong type makes
 * findRequiredViewAsType throw during construction, so the fragment never sees a partly bound set
 * of fields.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hookedonplay.decoviewlib.DecoView;
import com.daldanix.android.studiosystem.R;

public class abcStatsOverviewFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind; this reference is what detects a
     * repeated unbind.
     */
    private abcStatsOverviewFragment target;

    /**
     * Binding happens eagerly here. Every field is assigned as soon as the binding is created, in
     * the order the lookups appear.
     */
    public abcStatsOverviewFragment_ViewBinding(abcStatsOverviewFragment target, View source) {
        this.target = target;

        target.statGaugeOne = Utils.findRequiredViewAsType(source, R.id.statGaugeOne, "field 'statGaugeOne'", DecoView.class);
        target.kpiStatsZlecJa = Utils.findRequiredViewAsType(source, R.id.kpiStatsZlecJa, "field 'kpiStatsZlecJa'", TextView.class);
        target.kpiStatsZlecTeam = Utils.findRequiredViewAsType(source, R.id.kpiStatsZlecTeam, "field 'kpiStatsZlecTeam'", TextView.class);
        target.statGaugeTwo = Utils.findRequiredViewAsType(source, R.id.statGaugeTwo, "field 'statGaugeTwo'", DecoView.class);
        target.kpiStatsKliJa = Utils.findRequiredViewAsType(source, R.id.kpiStatsKliJa, "field 'kpiStatsKliJa'", TextView.class);
        target.kpiStatsKliTeam = Utils.findRequiredViewAsType(source, R.id.kpiStatsKliTeam, "field 'kpiStatsKliTeam'", TextView.class);
        target.statGaugeFour = Utils.findRequiredViewAsType(source, R.id.statGaugeFour, "field 'statGaugeFour'", DecoView.class);
        target.statGaugeThree = Utils.findRequiredViewAsType(source, R.id.statGaugeThree, "field 'statGaugeThree'", DecoView.class);
        target.cardStatsZlecD = Utils.findRequiredViewAsType(source, R.id.cardStatsZlecD, "field 'cardStatsZlecD'", CardView.class);
        target.cardStatsKlienci = Utils.findRequiredViewAsType(source, R.id.cardStatsKlienci, "field 'cardStatsKlienci'", CardView.class);
        target.cardStatsKpi = Utils.findRequiredViewAsType(source, R.id.cardStatsKpi, "field 'cardStatsKpi'", CardView.class);
        target.buttonConfirmCharts = Utils.findRequiredViewAsType(source, R.id.buttonConfirmCharts, "field 'buttonConfirmCharts'", Button.class);
        target.kpiStatsKpiJa = Utils.findRequiredViewAsType(source, R.id.kpiStatsKpiJa, "field 'kpiStatsKpiJa'", TextView.class);
        target.kpiStatsKpiTeam = Utils.findRequiredViewAsType(source, R.id.kpiStatsKpiTeam, "field 'kpiStatsKpiTeam'", TextView.class);
        target.kpiStatsZalJa = Utils.findRequiredViewAsType(source, R.id.kpiStatsZalJa, "field 'kpiStatsZalJa'", TextView.class);
        target.kpiStatsZalTeam = Utils.findRequiredViewAsType(source, R.id.kpiStatsZalTeam, "field 'kpiStatsZalTeam'", TextView.class);
        target.cardStatsZal = Utils.findRequiredViewAsType(source, R.id.cardStatsZal, "field 'cardStatsZal'", CardView.class);
        target.infoTrwaGenerowanie = Utils.findRequiredViewAsType(source, R.id.infoTrwaGenerowanie, "field 'infoTrwaGenerowanie'", TextView.class);
        target.textView1196 = Utils.findRequiredViewAsType(source, R.id.textView1196, "field 'textView1196'", TextView.class);
        target.kpiStatsRcpJa = Utils.findRequiredViewAsType(source, R.id.kpiStatsRcpJa, "field 'kpiStatsRcpJa'", TextView.class);
        target.kpiStatsRcpTeam = Utils.findRequiredViewAsType(source, R.id.kpiStatsRcpTeam, "field 'kpiStatsRcpTeam'", TextView.class);
        target.cardStatsRcp = Utils.findRequiredViewAsType(source, R.id.cardStatsRcp, "field 'cardStatsRcp'", CardView.class);
    }

    @Override
    public void unbind() {
        abcStatsOverviewFragment target = this.target;
        // A second call fails loudly instead of silently nulling the fields of a target that is
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding no longer holds the fragment
        // even while the fields are being reset.
        this.target = null;

        // Every field assigned in the constructor is reset here, so the fragment keeps no
        // reference to views of a destroyed layout.
        target.statGaugeOne = null;
        target.kpiStatsZlecJa = null;
        target.kpiStatsZlecTeam = null;
        target.statGaugeTwo = null;
        target.kpiStatsKliJa = null;
        target.kpiStatsKliTeam = null;
        target.statGaugeFour = null;
        target.statGaugeThree = null;
        target.cardStatsZlecD = null;
        target.cardStatsKlienci = null;
        target.cardStatsKpi = null;
        target.buttonConfirmCharts = null;
        target.kpiStatsKpiJa = null;
        target.kpiStatsKpiTeam = null;
        target.kpiStatsZalJa = null;
        target.kpiStatsZalTeam = null;
        target.cardStatsZal = null;
        target.infoTrwaGenerowanie = null;
        target.textView1196 = null;
        target.kpiStatsRcpJa = null;
        target.kpiStatsRcpTeam = null;
        target.cardStatsRcp = null;
    }
}
