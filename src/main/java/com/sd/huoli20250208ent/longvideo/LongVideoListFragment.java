package com.sd.huoli20250208ent.longvideo;

/**
 * Configures BaseYouListFragment with data source 7 and type "1".
 */
public class LongVideoListFragment extends BaseYouListFragment {

    @Override
    protected int getDataSource() {
        return 7;
    }

    @Override
    protected String getType(){
        return "1";
    }
}
