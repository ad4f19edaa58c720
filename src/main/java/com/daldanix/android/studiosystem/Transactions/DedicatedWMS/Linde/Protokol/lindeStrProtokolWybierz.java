package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import androidx.fragment.app.Fragment;

/**
 * Wybór protokołu.
 */
public class lindeStrProtokolWybierz extends Fragment {

    public static lindeStrProtokolWybierz newInstance() {
        return new lindeStrProtokolWybierz();
    }
}
