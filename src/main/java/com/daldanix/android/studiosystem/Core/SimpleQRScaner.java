/*
 * Camera scanner screen that fills the window with a ZXing scanner view and runs the camera only
 * while resumed. It finishes with the first decoded text as its result.
 */
package com.daldanix.android.studiosystem.Core;

import android.content.Intent;
import android.os.Bundle;

import com.daldanix.android.studiosystem.Helpers.QRScanActivity;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Skaner kamerą: zwraca zeskanowany tekst jako extra "CODE".
 */
public class SimpleQRScaner extends QRScanActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on each resume, before the camera starts, so decoded results
        // reach handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Leaving with back instead returns the default cancelled result with no CODE extra.
        setResult(RESULT_OK, new Intent().putExtra("CODE", rawResult.getText()));
        finish();
    }
}
