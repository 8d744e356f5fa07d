package com.obdenor.shop.barcodedetection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import camera.BarcodeCamera;

/**
 * Scans a barcode with the camera and returns it to the caller as the {@code detectedBarcode}
 * extra. Without a code in view the screen waits; back returns nothing.
 */
public class LiveBarcodeScanningActivity extends Activity {

    public static final String EXTRA_DETECTED_BARCODE = "detectedBarcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("|||||");
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String code = BarcodeCamera.scan();
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DETECTED_BARCODE, code));
            finish();
        }
    }
}
