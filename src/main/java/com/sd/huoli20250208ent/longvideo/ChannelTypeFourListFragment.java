/*
 * Configures the inherited search list to request the related-list type, passing the id field as
 * its first request parameter.
 */
package com.sd.huoli20250208ent.longvideo;

import com.sd.huoli20250208ent.network.LongVideoDataRequest;

public class ChannelTypeFourListFragment extends BaseYouSearchFragment {
    private String id;

    @Override
    protected String getParam1() {
        return id;
    }

    @Override
    protected int getType() {
        return LongVideoDataRequest.LIST_TYPE_RELATE;
    }
}
