/*
 * Declares the one form-encoded call that sends a video id and a format id and returns a BaseBean
 * wrapping YouDownloadInfoBean.
 */
package com.sd.huoli20250208ent.network;

import com.sd.huoli20250208ent.beans.YouDownloadInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LongVideoDownRequest {
    @FormUrlEncoded
    @POST("you_file/getInfo")
    Observable<BaseBean<YouDownloadInfoBean>> getYouDownloadInfo(
            @Field("video_id") String videoId,
            @Field("format_id") String formatId
    );
}
