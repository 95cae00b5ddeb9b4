/* Stand-in for MagicIndicator's ColorTransitionPagerTitleView (small working replacement): a title that
 * takes the selected colour when its page is selected and the normal colour otherwise (no fade while
 * swiping). */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
