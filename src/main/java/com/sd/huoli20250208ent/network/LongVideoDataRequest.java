/*
 * Declares the Retrofit endpoints that fetch long-video listings (channel, play list, related and
 * search results), plus search suggestions and the formats of one video. Each returns an RxJava
 * Observable of BaseBean. Most listings come in pairs: a getList call that takes only the
 * identifying value, and a getNextList call that adds paging fields. The interface keeps no page
 * state, so callers must carry those fields from one call to the next.
 */
package com.sd.huoli20250208ent.network;

import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.VideoFormatBean;
import com.sd.huoli20250208ent.beans.YouChannelListBean;
import com.sd.huoli20250208ent.beans.YouListBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LongVideoDataRequest {
    /**
     * Four distinct int codes, one for each kind of list served here; nothing in this interface
     * reads them.
     */
    int LIST_TYPE_CHANNEL = 1;
    int LIST_TYPE_PLAY_LIST = 2;
    int LIST_TYPE_SEARCH_RESULT = 3;
    int LIST_TYPE_RELATE = 4;

    /**
     * Opaque values that the caller passes unchanged as the sp argument of searchYouList or
     * searchNextYouList, one for each sort order named by the constant.
     */
    String SEARCH_SP_RELATE = "CAASAhAB";
    String SEARCH_SP_DATE = "CAISAhAB";
    String SEARCH_SP_HOT = "CAMSAhAB";
    String SEARCH_SP_SCORE = "CAESAhAB";

    /**
     * Only this first channel page is parsed as YouChannelListBean; every follow-up page, here and
     * in the other listings, comes back as YouListBean.
     */
    @FormUrlEncoded
    @POST("you_channel/getList")
    Observable<BaseBean<YouChannelListBean>> getYouChannelList(
            @Field("channel_id") String channelId
    );

    /**
     * Retrofit leaves out of the form body any field whose argument is null, rather than sending
     * it as an empty value.
     */
    @FormUrlEncoded
    @POST("you_channel/getNextList")
    Observable<BaseBean<YouListBean>> getNextYouChannelList(
            @Field("channel_id") String channelId,
            @Field("continuation") String continuation,
            @Field("itct") String itct,
            @Field("checksum") String checksum,
            @Field("page_cl") String page_cl
    );

    /**
     * The argument named channelId is sent as the form field id.
     */
    @FormUrlEncoded
    @POST("you_play_list/getList")
    Observable<BaseBean<YouListBean>> getYouPLayList(
            @Field("id") String channelId
    );

    @FormUrlEncoded
    @POST("you_play_list/getNextList")
    Observable<BaseBean<YouListBean>> getNextYouPLayList(
            @Field("id") String channelId,
            @Field("itct") String itct,
            @Field("token") String token,
            @Field("id_token") String id_token,
            @Field("page_cl") String page_cl,
            @Field("variants_checksum") String variants_checksum
    );

    @FormUrlEncoded
    @POST("you_relate/getList")
    Observable<BaseBean<YouListBean>> getYouRelateList(
            @Field("video_id") String videoId
    );

    @FormUrlEncoded
    @POST("you_relate/getNextList")
    Observable<BaseBean<YouListBean>> getNextYouRelateList(
            @Field("video_id") String videoId,
            @Field("continuation") String continuation,
            @Field("itct") String itct,
            @Field("id_token") String id_token,
            @Field("page_cl") String page_cl,
            @Field("checksum") String checksum
    );

    /**
     * Returns a plain list of suggestion strings for the typed words, not video items.
     */
    @FormUrlEncoded
    @POST("you_search/getSuggestList")
    Observable<BaseBean<BaseListBean<String>>> getYouSuggestList(
            @Field("words") String words
    );

    @FormUrlEncoded
    @POST("you_search/getList")
    Observable<BaseBean<YouListBean>> searchYouList(
            @Field("words") String words,
            @Field("sp") String sp
    );

    @FormUrlEncoded
    @POST("you_search/getNextList")
    Observable<BaseBean<YouListBean>> searchNextYouList(
            @Field("words") String words,
            @Field("sp") String sp,
            @Field("itct") String itct,
            @Field("token") String token,
            @Field("id_token") String id_token,
            @Field("page_cl") String page_cl,
            @Field("variants_checksum") String variants_checksum,
            @Field("xsrf_token") String xsrf_token
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL, while the relative paths above are appended to it. The argument named url is
     * sent as video_id.
     */
    @FormUrlEncoded
    @POST("/you_format/getList")
    Observable<BaseBean<VideoFormatBean>> getLongVideoFormatList(
            @Field("video_id") String url
    );
}
