package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import androidx.fragment.app.Fragment;

/**
 * Protokół: stan maszyny.
 */
public class lindeStrProtokolStanF extends Fragment {

    public static lindeStrProtokolStanF newInstance() {
        return new lindeStrProtokolStanF();
    }
}
