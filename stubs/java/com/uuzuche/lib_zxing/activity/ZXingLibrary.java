/* Stand-in for zxing-library's ZXingLibrary (plain stand-in): the real one measures the screen for its
 * camera preview; there is no camera preview here, so there is nothing to set up. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
