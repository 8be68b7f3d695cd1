// Stand-in for com.google.zxing.activity.CaptureActivity (camera QR scanner: a device, not run
// here): a plain stand-in activity that scans nothing. It finishes at once with RESULT_CANCELED
// and no data, so BindDeviceDialog (request code 11002) finds no "qr_scan_result" extra and keeps
// the device id field as it was.
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
