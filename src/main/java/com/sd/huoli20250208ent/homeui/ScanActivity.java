/*
 * Reuses the library's QR capture screen unchanged and only restyles the system bars: white status
 * and navigation bars with dark status-bar icons, applied after super.onCreate has built the
 * screen.
 */
package com.sd.huoli20250208ent.homeui;

import android.graphics.Color;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

public class ScanActivity extends CaptureActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarColorInt(Color.WHITE)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColorInt(Color.WHITE)
                .init();
    }
}
