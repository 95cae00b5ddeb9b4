/*
 * Base fragment whose toasts use the Application stored in GlobalStaticData.sApp rather than the
 * host activity. A toast therefore does not depend on the fragment being attached, but sApp must
 * be set first. scrollToTop is an empty hook that subclasses may override.
 */
package com.sd.huoli20250208ent.globalstatic;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sd.huoli20250208ent.utils.SimpleToastUtil;

public class BaseFragment extends Fragment {

    protected Context getApplicationContext() {
        return GlobalStaticData.sApp;
    }

    protected void showToast(String toastText) {
        SimpleToastUtil.showShortToast(getApplicationContext(), toastText);
    }

    public void scrollToTop(){}
}
