/* Stand-in for MagicIndicator's IPagerTitleView (small working replacement): a tab title that is told
 * when its page gets selected or deselected. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
