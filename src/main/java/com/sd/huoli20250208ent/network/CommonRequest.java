package com.sd.huoli20250208ent.network;

import com.sd.huoli20250208ent.beans.AddFireValueBean;
import com.sd.huoli20250208ent.beans.AgentInfoBean;
import com.sd.huoli20250208ent.beans.AgetentTiaokuanBean;
import com.sd.huoli20250208ent.beans.AliVideoUrlBean;
import com.sd.huoli20250208ent.beans.AliYunStsInfoBean;
import com.sd.huoli20250208ent.beans.AlipayResultBean;
import com.sd.huoli20250208ent.beans.BannerItem;
import com.sd.huoli20250208ent.beans.BannerList;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.ChannelListBean;
import com.sd.huoli20250208ent.beans.ChannelStateBean;
import com.sd.huoli20250208ent.beans.CommentListItemBean;
import com.sd.huoli20250208ent.beans.DynamicItemBean;
import com.sd.huoli20250208ent.beans.ExchangeVipDayBean;
import com.sd.huoli20250208ent.beans.ExpireDateBean;
import com.sd.huoli20250208ent.beans.FavoriteVideoListBean;
import com.sd.huoli20250208ent.beans.FireValueBean;
import com.sd.huoli20250208ent.beans.HomeInfoBean;
import com.sd.huoli20250208ent.beans.HotVideoListBean;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.sd.huoli20250208ent.beans.IncomeListBean;
import com.sd.huoli20250208ent.beans.IncomeStateBean;
import com.sd.huoli20250208ent.beans.IndexVideoInfoBean;
import com.sd.huoli20250208ent.beans.IndexVideoListItemBean;
import com.sd.huoli20250208ent.beans.InviteListBean;
import com.sd.huoli20250208ent.beans.InviteStateBean;
import com.sd.huoli20250208ent.beans.IsCollectBean;
import com.sd.huoli20250208ent.beans.IsSubBean;
import com.sd.huoli20250208ent.beans.MessageBean;
import com.sd.huoli20250208ent.beans.MyPrizeListBean;
import com.sd.huoli20250208ent.beans.PersonalVideoListItemBean;
import com.sd.huoli20250208ent.beans.PrizeCreateBean;
import com.sd.huoli20250208ent.beans.PrizeListBean;
import com.sd.huoli20250208ent.beans.ReceivedGiftItemBean;
import com.sd.huoli20250208ent.beans.ReceivedGiftStatisticsBean;
import com.sd.huoli20250208ent.beans.SendGiftBean;
import com.sd.huoli20250208ent.beans.SendMessageBean;
import com.sd.huoli20250208ent.beans.SessionBean;
import com.sd.huoli20250208ent.beans.ShareInfoBean;
import com.sd.huoli20250208ent.beans.TaskItemBean;
import com.sd.huoli20250208ent.beans.UserBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.beans.WithDrawListBean;
import com.sd.huoli20250208ent.beans.WithdrawStateBean;
import com.sd.huoli20250208ent.beans.WxPayResultBean;
import com.sd.huoli20250208ent.beans.YouListItemBean;
import com.sd.huoli20250208ent.beans.YouMoreListItemBean;
import com.sd.huoli20250208ent.beans.YouSearchHistoryItemBean;
import com.sd.huoli20250208ent.beans.YouSubBean;
import com.sd.huoli20250208ent.beans.YouSubItemBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Methods may share a name, as the two getUserList overloads do; Retrofit tells them apart only by
 * their parameters and annotations.
 */
public interface CommonRequest {

    //发送验证码
    @FormUrlEncoded
    @POST("/user/sendVerifyCode")
    Observable<BaseBean> sendVerifyCode(@Field("type") String type, @Field("mobile") String mobile);

    /**
     * Sends mobile, code and password as form fields; on success the data is parsed as a UserBean,
     * the same type that login and password reset return.
     */
    @FormUrlEncoded
    @POST("/user/reg")
    Observable<BaseBean<UserBean>> userRegister(@Field("mobile") String mobile, @Field("code") String code, @Field("password") String password);

    /**
     * Unlike registration, no code field is sent; the password travels in the form-encoded body
     * rather than in the URL query.
     */
    @FormUrlEncoded
    @POST("/user/login")
    Observable<BaseBean<UserBean>> userLogin(@Field("mobile") String mobile, @Field("password") String password);

    //找回登录密码
    @FormUrlEncoded
    @POST("/user/reset")
    Observable<BaseBean<UserBean>> userReset(@Field("mobile") String mobile, @Field("code") String code, @Field("password") String password);

    /**
     * Each map entry becomes one form field, so the caller chooses which profile fields to send;
     * Retrofit throws on a null key or value before any request is made. No data type is declared,
     * so success carries only the code and message.
     */
    @FormUrlEncoded
    @POST("/user/update")
    Observable<BaseBean> modifyUserInfo(@FieldMap Map<String, String> map);

    //送礼物
    @FormUrlEncoded
    @POST("/gift/send")
    Observable<BaseBean<SendGiftBean>> sendGift(@Field("target_uid") String id, @Field("goods_id") String goodsId, @Field("num") String num);

    //获取用户信息
    @POST("/user/getInfo")
    Observable<BaseBean<UserInfoBean>> getUserInfo();

    //获取评价列表
    @FormUrlEncoded
    @POST("/cmt_lib/getList")
    Observable<BaseBean<List<CommentListItemBean>>> getCommentList(@Field("id") String id);

    //新增关注
    @FormUrlEncoded
    @POST("/follow/create")
    Observable<BaseBean> createAttention(@Field("target_uid") String target_uid);

    //取消关注
    @FormUrlEncoded
    @POST("/follow/delete")
    Observable<BaseBean> deleteAttention(@Field("target_uid") String target_uid);

    //获取首页信息
    @FormUrlEncoded
    @POST("/home/getInfo")
    Observable<BaseBean<HomeInfoBean>> getHomeInfo(@Field("uid") String uid);

    //获取关注列表
    @FormUrlEncoded
    @POST("/follow/getList")
    Observable<BaseBean<BaseListBean<HomeInfoBean>>> getAttentionList(@Field("page") String page, @Field("limit") String limit);

    //获取粉丝列表
    @FormUrlEncoded
    @POST("/fans/getList")
    Observable<BaseBean<BaseListBean<HomeInfoBean>>> getFansList(@Field("page") String page, @Field("limit") String limit);

    //获取动态列表
    @FormUrlEncoded
    @POST("/service/getList")
    Observable<BaseBean<BaseListBean<DynamicItemBean>>> getDynamicList(@Field("page") String page, @Field("limit") String limit);

    //获取留言会话
    @FormUrlEncoded
    @POST("/msg/sessionList")
    Observable<BaseBean<SessionBean>> getSessions(@Field("keyword") String keyword, @Field("page") String page, @Field("limit") String limit);

    //删除留言会话
    @FormUrlEncoded
    @POST("/msg/deleteSession")
    Observable<BaseBean> deleteSession(@Field("sid") String sid);

    //获取福利列表
    @FormUrlEncoded
    @POST("/fuli/getList")
    Observable<BaseBean<BaseListBean<TaskItemBean>>> getTaskList(@Field("words")String  words, @Field("page") String page, @Field("limit") String limit);

    //设置任务已完成
    @FormUrlEncoded
    @POST("/task/setDone")
    Observable<BaseBean> setTaskDone(@Field("tid")String tid);

    //发送聊天消息
    @FormUrlEncoded
    @POST("/msg/send")
    Observable<BaseBean<SendMessageBean>> sendMessage(@Field("target_uid")String uid,@Field("msg")String msg,@Field("msg_type")String msgType,@Field("duration")String duration);

    //获取更多列表
    @FormUrlEncoded
    @POST("{path}")
    Observable<BaseBean<BaseListBean<HomeInfoBean>>> getUserList(@Path(value = "path", encoded = true)String path, @Field("page") String page, @Field("limit") String limit);

    //搜索用户
    @FormUrlEncoded
    @POST("/search/getUserList")
    Observable<BaseBean<BaseListBean<HomeInfoBean>>> getUserList(@FieldMap Map<String,String> map);

    //获取聊天消息记录
    @FormUrlEncoded
    @POST("/msg/getList")
    Observable<BaseBean<MessageBean>> getMessage(@Field("sid")String sid, @Field("mid")String mid, @Field("page")String page, @Field("limit")String limit);

    //获取视频列表
    @FormUrlEncoded
    @POST("{path}")
    Observable<BaseBean<BaseListBean<HotVideoListItemBean>>> getVideoList(@Path(value = "path", encoded = true) String path, @Field("page") String page, @Field("limit") String limit);

    //获取首页视频列表
    @FormUrlEncoded
    @POST("/index_video/{path}")
    Observable<BaseBean<BaseListBean<IndexVideoListItemBean>>> getIndexVideoList(@Path("path") String path, @Field("last_id") String last_id, @Field("limit") String limit);


    //收藏视频列表
    @FormUrlEncoded
    @POST("/fav/getList")
    Observable<BaseBean<FavoriteVideoListBean>> getFavoriteList(@Field("page") String page, @Field("limit") String limit);


    //----------------------------------tv页面----------------------------
    //获取tv直播列表
    @FormUrlEncoded
    @POST("/live/getTvList")
    Observable<BaseBean<BaseListBean<BannerItem>>> getTvList(@Field("page") String page, @Field("limit") String limit);

    //获取首页轮播列表
    @POST("/live/getList")
    Observable<BaseBean<BannerList>> getBannerList();

//收藏视频
@FormUrlEncoded
@POST("/fav/create")
Observable<BaseBean> createFavorite(@Field("vid") String vid);
    //取消收藏视频
    @FormUrlEncoded
    @POST("/fav/delete")
    Observable<BaseBean> deleteFavorite(@Field("vid") String vid);

    //获取推荐视频列表
    @FormUrlEncoded
    @POST("/hot_video/getList")
    Observable<BaseBean<HotVideoListBean>> getHotVideoList(@Field("page") String page, @Field("limit") String limit);


    //获取随机视频列表
    @FormUrlEncoded
    @POST("/hot_video/getRandList")
    Observable<BaseBean<HotVideoListBean>> getRandomVideoList(@Field("page") String page, @Field("limit") String limit);


    //获取个人视频列表
    @FormUrlEncoded
    @POST("{path}")
    Observable<BaseBean<BaseListBean<PersonalVideoListItemBean>>> getPersonalVideoList(@Path(value = "path", encoded = true) String path, @Field("uid") String uid, @Field("page") String page, @Field("limit") String limit);

    //设置个人视频是否公开
    @FormUrlEncoded
    @POST("/feeds/setPublic")
    Observable<BaseBean> setPersonalVideoPublic(@Field("id") String id, @Field("is_public") String is_public);

    //删除个人视频
    @FormUrlEncoded
    @POST("/feeds/delete")
    Observable<BaseBean> deletePersonalVideo(@Field("id") String id);

    //发布视频
    @FormUrlEncoded
    @POST("/feeds/create")
    Observable<BaseBean> sendVideoMessage(@Field("key") String key, @Field("pic") String pic, @Field("src") String src, @Field("size") String size, @Field("width") String width, @Field("height") String height, @Field("duration") String duration, @Field("is_public") String is_public);

    //设置视频通话类型
    @FormUrlEncoded
    @POST("/rtc/setCallType")
    Observable<BaseBean> setCallType(@Field("type") String type);

//获取fire值
@POST("/fire_value/getInfo")
Observable<BaseBean<FireValueBean>> getFireValue();

    //增加fire值
    @FormUrlEncoded
    @POST("/fire_value/add")
    Observable<BaseBean<AddFireValueBean>> addFireValue(@Field("id") String id);

    //获取代理信息
    @POST("/agent/getInfo")
    Observable<BaseBean<AgentInfoBean>> getAgentInfo();

    //获取代理条款
    @POST("/agent/tiaoKuan")
    Observable<BaseBean<AgetentTiaokuanBean>> getAgentTiaokuan();

    //抽奖
    @POST("/prize/create")
    Observable<BaseBean<PrizeCreateBean>> createPrize();

    //获取收到礼物的所有消息
    @FormUrlEncoded
    @POST("/money_log/getList")
    Observable<BaseBean<BaseListBean<ReceivedGiftItemBean>>> getReceivedGiftList(@Field("page") String page, @Field("limit") String limit);

    //获取收到礼物的所有金额
    @POST("/money_log/getStat")
    Observable<BaseBean<ReceivedGiftStatisticsBean>> getReceivedGiftStatistics();


    //获取提款列表
    @FormUrlEncoded
    @POST("/tixian_log/getList")
    Observable<BaseBean<WithDrawListBean>> getWithdrawList(@Field("page") String page, @Field("limit") String limit);

    //获取提款统计
    @POST("/tixian_log/getStat")
    Observable<BaseBean<WithdrawStateBean>> getWithdrawStat();

    /**
     * Takes no parameters and is not form-encoded, so Retrofit sends the POST with an empty body.
     */
    @POST("/share/myInfo")
    Observable<BaseBean<ShareInfoBean>> getShareInfo();

    //输入邀请码
    @FormUrlEncoded
    @POST("/share/writeCode")
    Observable<BaseBean> inputInviteCode(@Field("code") String code);

    /**
     * Both values go as plain strings, so price is sent exactly as the caller formatted it; the
     * data is parsed as WxPayResultBean.
     */
    @FormUrlEncoded
    @POST("/wxpay/createOrder")
    Observable<BaseBean<WxPayResultBean>> getWxOrder(@Field("price") String price,@Field("biz_type") String biz_type);

    /**
     * Takes the same price and biz_type fields as getWxOrder but posts to a different endpoint and
     * parses into AlipayResultBean, so each payment call needs its own observer type.
     */
    @FormUrlEncoded
    @POST("/alipay/createOrder")
    Observable<BaseBean<AlipayResultBean>> getAliOrder(@Field("price") String price, @Field("biz_type") String biz_type);

    //获奖列表
    @POST("/prize/getList")
    Observable<BaseBean<PrizeListBean>> getPrizeList();

    //我的中奖记录
    @POST("/prize/myList")
    Observable<BaseBean<MyPrizeListBean>> getMyPrizeList();

    //获取收益维度信息
    @POST("/agent/getIncomeStat")
    Observable<BaseBean<IncomeStateBean>> getIncomeStat();

    /**
     * Paged with page and limit string fields; the whole page arrives as one IncomeListBean rather
     * than inside the generic BaseListBean wrapper.
     */
    @FormUrlEncoded
    @POST("/agent/getIncomeList")
    Observable<BaseBean<IncomeListBean>> getIncomeList(@Field("page") String page, @Field("limit") String limit);

    //申请提款
    @FormUrlEncoded
    @POST("/agent/applyExtract")
    Observable<BaseBean> applyExtract(@Field("money") String money,@Field("type") String type);
    //获取ali视频地址
    @FormUrlEncoded
    @POST("/hot_video/getSource")
    Observable<BaseBean<AliVideoUrlBean>> getAliVideoUrl(@Field("id") String id);

    //获取阿里云sts授权信息
    @POST("/oss/getStsInfo")
    Observable<BaseBean<AliYunStsInfoBean>> getAliYunSts();

    //创建渠道
    @FormUrlEncoded
    @POST("/channel/create")
    Observable<BaseBean> createChannel(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Returns ChannelListBean directly rather than the BaseListBean wrapper used by calls such as
     * getYouFeedList.
     */
    @FormUrlEncoded
    @POST("/channel/getList")
    Observable<BaseBean<ChannelListBean>> getChannelList(@Field("page") String page, @Field("limit") String limit);

    /**
     * Identifies the channel by channel_uid, a different field name from the channel_id used by
     * the You subscription calls.
     */
    @FormUrlEncoded
    @POST("/channel/delete")
    Observable<BaseBean> deleteChannel(@Field("channel_uid") String channel_uid);

    /**
     * Parameterless POST with an empty body; the statistics arrive as ChannelStateBean.
     */
    @POST("/channel/getStat")
    Observable<BaseBean<ChannelStateBean>> getChannelStat();

    /**
     * Parameterless POST whose data type differs from getInviteList's, so the statistics and the
     * list need separate observers.
     */
    @POST("/agent/getInviteStat")
    Observable<BaseBean<InviteStateBean>> getInviteStat();

    /**
     * Paged with page and limit form fields, both sent as strings.
     */
    @FormUrlEncoded
    @POST("/agent/getInviteList")
    Observable<BaseBean<InviteListBean>> getInviteList(@Field("page") String page, @Field("limit") String limit);

    /**
     * Parameterless POST; its data arrives as ExchangeVipDayBean.
     */
    @POST("/agent/getCanExchangeVipDay")
    Observable<BaseBean<ExchangeVipDayBean>> getCanExchangeVipDay();

    /**
     * num is sent as a string form field; on success the data is an ExpireDateBean rather than an
     * empty envelope.
     */
    @FormUrlEncoded
    @POST("/agent/exchangeVip")
    Observable<BaseBean<ExpireDateBean>> exchangeVip(@Field("num") String num);

    /**
     * Index-video favourites use an id field at /index_video/createFav, separate from the vid
     * field of createFavorite and the video_id field of createYouFav.
     */
    @FormUrlEncoded
    @POST("/index_video/createFav")
    Observable<BaseBean> createIndexVideoFav(@Field("id") String id);


    /**
     * Mirrors createIndexVideoFav with the same id field; no data type is declared, so only the
     * code and message come back.
     */
    @FormUrlEncoded
    @POST("/index_video/deleteFav")
    Observable<BaseBean> deleteIndexVideoFav(@Field("id") String id);

    /**
     * Fetches one index video's details by the same id that the index favourite calls use.
     */
    @FormUrlEncoded
    @POST("/index_video/getInfo")
    Observable<BaseBean<IndexVideoInfoBean>> getIndexVideoInfo(@Field("id") String id);

    /**
     * Sends the same five fields in the same order as createYouFav and createYouNewDown, so one
     * set of video values can feed all three; only the endpoint differs.
     */
    @FormUrlEncoded
    @POST("/you_new_play/create")
    Observable<BaseBean> createYouNewPlay(@Field("video_id") String video_id, @Field("title") String title,@Field("duration") String duration, @Field("channel_id") String channel_id, @Field("channel_name") String channel_name);

    /**
     * type is sent alongside page and limit, all three as strings, and the page comes back wrapped
     * in a BaseListBean of YouListItemBean.
     */
    @FormUrlEncoded
    @POST("/you_feed/getList")
    Observable<BaseBean<BaseListBean<YouListItemBean>>> getYouFeedList(@Field("type") String type, @Field("page") String page, @Field("limit") String limit);

    /**
     * Lists subscriptions for the given uid, unlike getYouNewSubList, which sends no uid.
     */
    @FormUrlEncoded
    @POST("/you_sub/getList")
    Observable<BaseBean<BaseListBean<YouSubItemBean>>> getYouSubList(@Field("uid") String uid,@Field("page") String page, @Field("limit") String limit);

    /**
     * Same item type as getYouSubList, but without a uid field.
     */
    @FormUrlEncoded
    @POST("/you_new_sub/getList")
    Observable<BaseBean<BaseListBean<YouSubItemBean>>> getYouNewSubList(@Field("page") String page, @Field("limit") String limit);

    /**
     * The encoded path is placed before "/getList" without escaping its slashes, so a path of
     * "/you_fav" gives "/you_fav/getList" from the host root, while a path without a leading slash
     * resolves relative to the base URL instead.
     */
    @FormUrlEncoded
    @POST("{path}/getList")
    Observable<BaseBean<BaseListBean<YouMoreListItemBean>>> getYouMoreList(@Path(value = "path", encoded = true) String path,@Field("page") String page, @Field("limit") String limit);

    /**
     * Takes the same five fields as createYouNewPlay; deleteYouFav and isYouFav need only
     * video_id.
     */
    @FormUrlEncoded
    @POST("/you_fav/create")
    Observable<BaseBean> createYouFav(@Field("video_id") String video_id, @Field("title") String title,@Field("duration") String duration, @Field("channel_id") String channel_id, @Field("channel_name") String channel_name);

    /**
     * Removes the favourite by video_id alone, with no title or channel fields.
     */
    @FormUrlEncoded
    @POST("/you_fav/delete")
    Observable<BaseBean> deleteYouFav(@Field("video_id") String video_id);

    /**
     * Returns IsCollectBean data instead of an empty envelope, so callers read the favourite state
     * from the data.
     */
    @FormUrlEncoded
    @POST("/you_fav/isFav")
    Observable<BaseBean<IsCollectBean>> isYouFav(@Field("video_id") String video_id);

    /**
     * Posts the same fields to the same endpoint as getYouFavoriteList, but the items are parsed
     * as YouMoreListItemBean, so one response gets a different item type depending on which method
     * is called.
     */
    @FormUrlEncoded
    @POST("/you_fav/getList")
    Observable<BaseBean<BaseListBean<YouMoreListItemBean>>> getYouCollectList(@Field("uid") String uid, @Field("page") String page, @Field("limit") String limit);

    /**
     * Identical request to getYouCollectList; only the item type the response is parsed into,
     * YouListItemBean, differs.
     */
    @FormUrlEncoded
    @POST("/you_fav/getList")
    Observable<BaseBean<BaseListBean<YouListItemBean>>> getYouFavoriteList(@Field("uid") String uid, @Field("page") String page, @Field("limit") String limit);

    /**
     * Subscribes with channel_id, channel_name and channel_pic; deleteYouSub and isYouSub need
     * only channel_id.
     */
    @FormUrlEncoded
    @POST("/you_sub/create")
    Observable<BaseBean> createYouSub(@Field("channel_id") String channel_id, @Field("channel_name") String channel_name,@Field("channel_pic") String channel_pic);

    /**
     * Unsubscribes by channel_id only.
     */
    @FormUrlEncoded
    @POST("/you_sub/delete")
    Observable<BaseBean> deleteYouSub(@Field("channel_id") String channel_id);

    /**
     * The subscription state comes back as IsSubBean data.
     */
    @FormUrlEncoded
    @POST("/you_sub/isSub")
    Observable<BaseBean<IsSubBean>> isYouSub(@Field("channel_id") String channel_id);

    /**
     * Sends the words as a single form field; only the code and message come back.
     */
    @FormUrlEncoded
    @POST("/you_new_search/create")
    Observable<BaseBean> createYouNewSearch(@Field("words") String words);

    /**
     * Paged with page and limit; the items are YouSearchHistoryItemBean.
     */
    @FormUrlEncoded
    @POST("/you_new_search/getList")
    Observable<BaseBean<BaseListBean<YouSearchHistoryItemBean>>> getYouSearchHistory(@Field("page") String page, @Field("limit") String limit);

    /**
     * Takes a uid plus paging fields, yet the data is a single YouSubBean rather than a
     * BaseListBean.
     */
    @FormUrlEncoded
    @POST("/you_home/index")
    Observable<BaseBean<YouSubBean>> getYouHomePage(@Field("uid") String uid,@Field("page") String page, @Field("limit") String limit);

    /**
     * Same five fields as createYouNewPlay and createYouFav, posted to /you_new_down/create.
     */
    @FormUrlEncoded
    @POST("/you_new_down/create")
    Observable<BaseBean> createYouNewDown(@Field("video_id") String video_id, @Field("title") String title,@Field("duration") String duration, @Field("channel_id") String channel_id, @Field("channel_name") String channel_name);
}
