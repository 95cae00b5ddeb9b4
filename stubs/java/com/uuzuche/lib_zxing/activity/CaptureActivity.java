/* Stand-in for zxing-library's CaptureActivity (plain stand-in: there is no camera). Started with an
 * image path under IMAGE_PATH it decodes that image and returns the result like the real scanner
 * (RESULT_OK with CodeUtils.RESULT_TYPE and RESULT_STRING); otherwise it shows that no camera is
 * available and returns RESULT_CANCELED. */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    public static final String IMAGE_PATH = "image_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(IMAGE_PATH);
        if (path == null) {
            TextView message = new TextView(this);
            message.setGravity(Gravity.CENTER);
            message.setText("没有可用的相机，无法扫描");
            setContentView(message);
            setResult(RESULT_CANCELED);
            return;
        }
        CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                finishWith(CodeUtils.RESULT_SUCCESS, result);
            }

            @Override
            public void onAnalyzeFailed() {
                finishWith(CodeUtils.RESULT_FAILED, "");
            }
        });
    }

    private void finishWith(int type, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, type);
        bundle.putString(CodeUtils.RESULT_STRING, text);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
