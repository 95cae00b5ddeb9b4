/*
 * A playlist-type search fragment whose first request parameter is an id set from outside;
 * changing the id reloads the first page once the result list exists.
 */
package com.sd.huoli20250208ent.longvideo;

import com.sd.huoli20250208ent.network.LongVideoDataRequest;

public class YouListLoader extends BaseYouSearchFragment {

    private String id;

    @Override
    protected int getType() {
        return LongVideoDataRequest.LIST_TYPE_PLAY_LIST;
    }

    @Override
    protected String getParam1() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        // Reload only once the list has been set up
        if (resultAdapter != null) {
            loadFirstPage();
        }
    }
}
