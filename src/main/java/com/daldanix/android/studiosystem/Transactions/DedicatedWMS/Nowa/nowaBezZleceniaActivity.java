package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Nowa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;

/**
 * Przyjęcie / wydanie bez zlecenia (Nowa).
 */
public class nowaBezZleceniaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BigMenuPosition item = (BigMenuPosition) getIntent().getSerializableExtra("MENU_ITEM");
        if (item != null) setTitle(item.getName());
    }
}
