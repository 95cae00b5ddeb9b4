/*
 * Two POSTs to one config endpoint: getFirstConfig adds install as a URL query parameter,
 * getConfig sends none, and both yield ConfigBean.
 */
package com.sd.huoli20250208ent.network;

import com.sd.huoli20250208ent.beans.ConfigBean;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConfigRequest {

    @POST("/config/huolient")
    Observable<BaseBean<ConfigBean>> getFirstConfig(@Query("install")String install);

    @POST("/config/huolient")
    Observable<BaseBean<ConfigBean>> getConfig();
}
