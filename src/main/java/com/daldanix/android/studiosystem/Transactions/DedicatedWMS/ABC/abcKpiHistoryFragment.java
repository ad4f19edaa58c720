package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.wang.avi.AVLoadingIndicatorView;

import butterknife.BindView;

import com.daldanix.android.studiosystem.R;

/**
 * Historia KPI zlecenia; w trybie "NOWE" dopisanie nowego KPI.
 */
public class abcKpiHistoryFragment extends Fragment {
    private static final String ARG_REFNO = "refno";
    private static final String ARG_MODE = "mode";

    @BindView(R.id.missingInfo)
    LinearLayout missingInfo;
    @BindView(R.id.eventsList)
    LinearLayout eventsList;
    @BindView(R.id.ai)
    AVLoadingIndicatorView ai;

    public static abcKpiHistoryFragment newInstance(String refno, String mode) {
        abcKpiHistoryFragment fragment = new abcKpiHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_REFNO, refno);
        args.putString(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }
}
