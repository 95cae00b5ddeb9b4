/*
 * Declares a POST without fields that returns the list of YouHostListItemBean entries, resolved
 * from the play host's root.
 */
package com.sd.huoli20250208ent.network;

import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.YouHostListItemBean;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface LongVideoPlayRequest {
    @POST("/you_host/getList")
    Observable<BaseBean<BaseListBean<YouHostListItemBean>>> getYouHostList();
}
