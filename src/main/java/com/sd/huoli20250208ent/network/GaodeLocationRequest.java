/*
 * Makes a GET reverse-geocode call with output, location and key as query parameters and returns
 * the raw body for the caller to parse.
 */
package com.sd.huoli20250208ent.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GaodeLocationRequest {
    //获取高德地理解析信息
    @GET("/v3/geocode/regeo")
    Observable<ResponseBody> getGaodeLocation(@Query("output")String output, @Query("location")String location, @Query("key")String key);
}
