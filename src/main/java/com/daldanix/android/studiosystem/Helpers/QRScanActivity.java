/*
 * Checks the camera permission on create and requests it with request code 1 if it is not granted.
 * Its resume and pause only call the superclass, so subclasses override them to run the camera.
 */
package com.daldanix.android.studiosystem.Helpers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Podstawa ekranów skanujących kamerą: prosi o uprawnienie do aparatu; podklasa tworzy swój ZXingScannerView.
 */
public class QRScanActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
