package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Przypisanie;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Przypisanie wózków i osprzętu (Linde); fragmenty dostają zmiany listy beaconów przez DataUpdateListener.
 */
public class lindeAssignActivity extends AppCompatActivity {

    public interface DataUpdateListener {
        void onDataUpdate();
    }

    private List<DataUpdateListener> mListeners = new ArrayList<>();

    public synchronized void registerDataUpdateListener(DataUpdateListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unregisterDataUpdateListener(DataUpdateListener listener) {
        mListeners.remove(listener);
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }
}
