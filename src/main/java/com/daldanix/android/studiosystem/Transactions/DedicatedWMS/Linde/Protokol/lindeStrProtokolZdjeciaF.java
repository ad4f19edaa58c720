package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import androidx.fragment.app.Fragment;

/**
 * Protokół: zdjęcia.
 */
public class lindeStrProtokolZdjeciaF extends Fragment {

    public static lindeStrProtokolZdjeciaF newInstance() {
        return new lindeStrProtokolZdjeciaF();
    }
}
