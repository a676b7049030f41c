package com.easier.code.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the QR scanner screen. There is no camera scanner in this build, so it closes at
 * once with RESULT_CANCELED and no "RESULT" extra, as when the user leaves the scanner.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
