/*
 * Static entry points that turn app actions into server requests and hand the results back through
 * RxJava observers rather than return values. Almost every public method follows one pattern: ask
 * RetrofitUtils for a service (common, upload, one of three config services, long-video
 * data/download/play, or location), call one endpoint to get an Observable, run it through an
 * RxHelper transformer, and subscribe the caller's observer, which starts the request. The config
 * calls use observableIO2IO and every other subscribing method uses observableIO2Main. Upload
 * methods build multipart bodies in one of two styles: a single file part plus a cookie-style
 * parameter string, or a full form whose common fields come from getDefaultParams. The class keeps
 * no state between calls, and getYouList and getYouNextList only dispatch to the list methods by
 * type.
 */
package com.sd.huoli20250208ent.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.DynamicItemBean;
import com.sd.huoli20250208ent.beans.ExchangeVipDayBean;
import com.sd.huoli20250208ent.beans.ExpireDateBean;
import com.sd.huoli20250208ent.beans.FireValueBean;
import com.sd.huoli20250208ent.beans.HomeInfoBean;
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
import com.sd.huoli20250208ent.beans.UploadAudioBean;
import com.sd.huoli20250208ent.beans.UploadImageBean;
import com.sd.huoli20250208ent.beans.UploadVideoBean;
import com.sd.huoli20250208ent.beans.UserBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.beans.VideoFormatBean;
import com.sd.huoli20250208ent.beans.WithDrawListBean;
import com.sd.huoli20250208ent.beans.WithdrawStateBean;
import com.sd.huoli20250208ent.beans.WxPayResultBean;
import com.sd.huoli20250208ent.beans.YouChannelListBean;
import com.sd.huoli20250208ent.beans.YouDownloadInfoBean;
import com.sd.huoli20250208ent.beans.YouHostListItemBean;
import com.sd.huoli20250208ent.beans.YouListBean;
import com.sd.huoli20250208ent.beans.YouListItemBean;
import com.sd.huoli20250208ent.beans.YouMoreListItemBean;
import com.sd.huoli20250208ent.beans.YouPageParamsBean;
import com.sd.huoli20250208ent.beans.YouSearchHistoryItemBean;
import com.sd.huoli20250208ent.beans.YouSubBean;
import com.sd.huoli20250208ent.beans.YouSubItemBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.utils.DeviceIdUtil;
import com.sd.huoli20250208ent.utils.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Holds no fields, and every member is static, so calls share nothing except what RetrofitUtils,
 * GlobalStaticData and PreferenceUtil provide.
 */
public class RequestUtils {

    /**
     * Uses raw Observable and MyObserver types, so the compiler does not check the payload type
     * the observer receives against what the service emits. deleteFavorite and the other raw-typed
     * calls below behave the same way.
     */
    public static void createFavorite(Context context, String vid, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().createFavorite(vid);
        // The context goes only to the RxHelper transformer. Subscribing here is what triggers the
        // request, so until this line runs nothing is sent.
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void deleteFavorite(Context context, String vid, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().deleteFavorite(vid);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * The path string is forwarded unchanged to the service. Which list it selects is decided by
     * the service definition, not here. The page and limit values are sent as strings without any
     * range check.
     */
    public static void getVideoList(Context context, String path, String page, String limit, MyObserver<BaseListBean<HotVideoListItemBean>> observer) {
        Observable<BaseBean<BaseListBean<HotVideoListItemBean>>> observable = RetrofitUtils.getCommonRequest().getVideoList(path, page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void addFireValue(Context context,String id, MyObserver<AddFireValueBean> observer) {
        Observable<BaseBean<AddFireValueBean>> observable = RetrofitUtils.getCommonRequest().addFireValue(id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void getFireValue(Context context, MyObserver<FireValueBean> observer) {
        Observable<BaseBean<FireValueBean>> observable = RetrofitUtils.getCommonRequest().getFireValue();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * The observer is typed to receive the comment list itself, not a paging wrapper such as
     * BaseListBean.
     */
    public static void getCommentList(Context context, String id,MyObserver<List<CommentListItemBean>> observer) {
        Observable<BaseBean<List<CommentListItemBean>>> observable = RetrofitUtils.getCommonRequest().getCommentList(id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Mobile and password are forwarded exactly as given, with no trimming, validation or
     * transformation in this class.
     */
    public static void userLogin(Context context, String mobile, String password,MyObserver<UserBean> observer) {
        Observable<BaseBean<UserBean>> observable = RetrofitUtils.getCommonRequest().userLogin(mobile, password);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void userRegister(Context context,String mobile, String code,String password, MyObserver<UserBean> observer) {
        Observable<BaseBean<UserBean>> observable = RetrofitUtils.getCommonRequest().userRegister(mobile,code,password);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Mutates the caller's map: when it arrives empty, location keys are added to that same
     * instance before sending. The map must not be null, because size() is called on it first.
     */
    public static void modifyUserInfo(Context context, Map<String, String> map, MyObserver observer) {
        // A non-empty map is sent untouched, and the stored location is never merged into it. For
        // example, {nickname: x} goes out with exactly one field.
        if (map.size() == 0) {
            // 未传入任何字段时，将本地保存的定位传给服务器
            String[] locations = PreferenceUtil.getLocation(context);
            // If no location is stored, the request still goes out with an empty map.
            if (locations != null) {
                if (!TextUtils.isEmpty(locations[0])) {
                    // 省
                    map.put("province", locations[0]);
                }
                if (!TextUtils.isEmpty(locations[1])) {
                    // 市
                    map.put("city", locations[1]);
                }
                if (!TextUtils.isEmpty(locations[2])) {
                    // 区
                    map.put("district", locations[2]);
                }
                if (!TextUtils.isEmpty(locations[3])) {
                    // 经度
                    map.put("lng", locations[3]);
                }
                if (!TextUtils.isEmpty(locations[4])) {
                    // 纬度
                    map.put("lat", locations[4]);
                }
            }
        }
        // Sends the map as it stands after the fallback, possibly still empty.
        Observable observable = RetrofitUtils.getCommonRequest().modifyUserInfo(map);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Wraps a single field in a fresh map, which always has size 1 after put. The location
     * fallback of the map overload therefore never applies to this path.
     */
    public static void modifyUserInfo(Context context, String key, String value, MyObserver observer) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        modifyUserInfo(context, map, observer);
    }
    /**
     * The type and mobile values are forwarded as given. How the server interprets type is decided
     * by the service, not here.
     */
    public static void sendVerifyCode(Context context, String type, String mobile, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().sendVerifyCode(type, mobile);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void userReset(Context context,String mobile,String code, String password, MyObserver<UserBean> observer) {
        Observable<BaseBean<UserBean>> observable = RetrofitUtils.getCommonRequest().userReset( mobile,code,password);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getUserInfo(Context context, MyObserver<UserInfoBean> observer) {
        Observable<BaseBean<UserInfoBean>> observable = RetrofitUtils.getCommonRequest().getUserInfo();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Delegates with a null keyword, so listing without a search uses the same endpoint as the
     * keyword search.
     */
    public static void getSessions(Context context, String page, String limit,MyObserver<SessionBean> observer) {
        getSessions(context, null, page, limit, observer);
    }

    public static void getSessions(Context context, String keyword, String page, String limit,MyObserver<SessionBean> observer) {
        // Logs page, limit and the context's string form at error level on every call, whether or
        // not a keyword is given.
        Log.e("mamz", "getHotVideoList page=" + page + " limit=" + limit + " context=" + context);
        Observable<BaseBean<SessionBean>> observable = RetrofitUtils.getCommonRequest().getSessions(keyword, page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void getMessages(Context context, String sid, String mid, String page, String limit,MyObserver<MessageBean> observer) {
        Observable<BaseBean<MessageBean>> observable = RetrofitUtils.getCommonRequest().getMessage(sid, mid, page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * All values, including duration, travel as strings. msg_type and duration are not checked
     * against each other here.
     */
    public static void sendMessage(Context context, String target_uid, String msg, String msg_type, String duration, MyObserver<SendMessageBean> observer) {
        Observable<BaseBean<SendMessageBean>> observable = RetrofitUtils.getCommonRequest().sendMessage(target_uid, msg, msg_type, duration);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * The parameter is named vid but is passed as the session identifier to deleteSession.
     */
    public static void deleteSession(Context context, String vid, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().deleteSession(vid);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void getPrizeList(Context context,  MyObserver<PrizeListBean> observer) {
        Observable<BaseBean<PrizeListBean>> observable = RetrofitUtils.getCommonRequest().getPrizeList();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void createPrize(Context context,  MyObserver<PrizeCreateBean> observer) {
        Observable<BaseBean<PrizeCreateBean>> observable = RetrofitUtils.getCommonRequest().createPrize();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void getMyPrizeList(Context context,  MyObserver<MyPrizeListBean> observer) {
        Observable<BaseBean<MyPrizeListBean>> observable = RetrofitUtils.getCommonRequest().getMyPrizeList();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void uploadImage(Context context,String fileName, MyObserver<UploadImageBean> observer) {
        File file = new File(fileName);
        // The file is not read at this point. OkHttp streams it when the request body is written,
        // so a path that cannot be opened fails during the request rather than in this method.
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/*"),
                        file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // Read at call time, so it reflects whatever auth code is current when the upload starts.
        String cookieParams = getDefaultCookieParams();

        // Appends a width pair to the cookie-style string. For example, the result is
        // "device_id=<id>;auth_code=<code>;sign=sign;pro_id=0;width=300".
        Observable<BaseBean<UploadImageBean>> observable = RetrofitUtils.getUploadRequest().uploadImage(body, cookieParams + ";width=300");
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void uploadVideo(Context context,String fileName, MyObserver<UploadVideoBean> observer) {
        File file = new File(fileName);
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("video/*"),
                        file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);


        String cookieParams = getDefaultCookieParams();


        // Sends the same fixed width=300 suffix as uploadImage, even for video.
        Observable<BaseBean<UploadVideoBean>> observable = RetrofitUtils.getUploadRequest().uploadVideo(body, cookieParams+";width=300");
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void uploadAudio(Context context,String fileName, MyObserver<UploadAudioBean> observer) {
        File file = new File(fileName);
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("audio/*"),
                        file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // Unlike the image and video uploads, no width pair is appended. The server receives only
        // the four default pairs.
        Observable<BaseBean<UploadAudioBean>> observable = RetrofitUtils.getUploadRequest().uploadAudio(body, getDefaultCookieParams());
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void uploadImage2(Context context,String fileName,String width, MyObserver<UploadImageBean> observer) {
        // The file part built by getGeneralParams sends the file's name as its filename, as the
        // other uploads do.
        MultipartBody.Builder part= getGeneralParams(fileName);
        // The caller chooses the width here, whereas uploadVideo2 hardcodes "300". The resulting
        // form has six parts: device_id, auth_code, sign, pro_id, file, then width.
        part.addFormDataPart("width", width);

        // Only the list of parts is handed to the service, not the built body. build() succeeds
        // because getGeneralParams has already added five parts.
        Observable<BaseBean<UploadImageBean>> observable = RetrofitUtils.getUploadRequest().uploadImage2(part.build().parts());
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void uploadVideo2(Context context,String fileName, MyObserver<UploadVideoBean> observer) {
        MultipartBody.Builder part= getGeneralParams(fileName);
        // Fixed width of 300, added after the file part, making six parts in total.
        part.addFormDataPart("width", "300");
        Observable<BaseBean<UploadVideoBean>> observable = RetrofitUtils.getUploadRequest().uploadVideo2(part.build().parts());
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Sends the five parts from getGeneralParams with no width field.
     */
    public static void uploadAudio2(Context context,String fileName, MyObserver<UploadAudioBean> observer) {
        MultipartBody.Builder part= getGeneralParams(fileName);
        Observable<BaseBean<UploadAudioBean>> observable = RetrofitUtils.getUploadRequest().uploadAudio2(part.build().parts());
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Price and biz_type are forwarded as strings without parsing. The observer receives the order
     * data for the Ali payment flow as the server returns it.
     */
    public static void getAliOrder(Context context, String price, String biz_type, MyObserver<AlipayResultBean> observer) {
        Observable<BaseBean<AlipayResultBean>> observable = RetrofitUtils.getCommonRequest().getAliOrder(price,biz_type);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Same request shape as getAliOrder, but against the Wx order endpoint and result type.
     */
    public static void getWxOrder(Context context, String price, String biz_type, MyObserver<WxPayResultBean> observer) {
        Observable<BaseBean<WxPayResultBean>> observable = RetrofitUtils.getCommonRequest().getWxOrder(price,biz_type);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Builds the semicolon-separated pairs sent with the legacy single-part uploads. Both the
     * device id and the auth code are fetched on each call. String concatenation renders a null
     * auth code as the text "null".
     */
    static private String getDefaultCookieParams(){
        return "device_id="+ DeviceIdUtil.getUUID()
                +";auth_code="+ GlobalStaticData.getUserAuthCode(GlobalStaticData.sApp)
                +";sign=sign;pro_id=0";
    }

    /**
     * 根据文件名推断 MIME 类型
     * @param url 文件名
     * @return MediaType，无法识别时为 application/octet-stream
     */
    private static MediaType guessMimeType(String url) {
        // The platform's FileNameMap maps a name to a content type by its extension.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // Every '#' is removed before lookup. For example, "a#1.png" is looked up as "a1.png".
        String contentType = fileNameMap.getContentTypeFor(url.replace("#",""));
        // An unrecognised or absent extension, such as "clip.xyz" or "notes", falls back to the
        // generic binary type.
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return MediaType.parse(contentType);
    }
    /**
     * 上传请求的公共表单参数
     *
     * @return 公共参数
     */
    private static  MultipartBody.Builder getDefaultParams() {
        // Returns a new builder on each call, so parts added by one upload never leak into
        // another. The four fields mirror the pairs in getDefaultCookieParams, sent here as form
        // fields instead.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("device_id", DeviceIdUtil.getUUID())
                .addFormDataPart("auth_code", GlobalStaticData.getUserAuthCode(GlobalStaticData.sApp))
                .addFormDataPart("sign", "sign")
                .addFormDataPart("pro_id", "0");
    }

    /**
     * 公共参数加上名为 file 的文件部分
     *
     * @param url 文件路径
     * @return 表单构建器
     */
    private static MultipartBody.Builder getGeneralParams(String url) {
        // The MIME type is guessed from the bare name. For example, "/data/x/b.png" is sent as
        // filename "b.png" with type image/png, while an unknown extension is sent as
        // application/octet-stream.
        File file = new File(url);
        RequestBody requestBody = RequestBody.create(guessMimeType(file.getName()), file);
        // The part name must stay "file" to match the legacy upload methods above. The filename
        // sent is the file's name, without the caller's directories.
        return getDefaultParams()
                .addFormDataPart("file", file.getName(), requestBody);
    }

    /**
     * Uses observableIO2IO rather than the IO2Main transformer used by the other calls, so an
     * observer passed here is handled by a different RxHelper path. Check which thread it runs on
     * before touching views from it.
     */
    public static void getConfig(Context context, MyObserver<ConfigBean> observer) {
        Observable<BaseBean<ConfigBean>> observable = RetrofitUtils.getConfigRequest().getConfig();
        observable.compose(RxHelper.observableIO2IO(context)).subscribe(observer);
    }
    /**
     * The install value is forwarded as given, and the observer is handled through the same IO2IO
     * transformer as getConfig.
     */
    public static void getFirstConfig(Context context, String install,MyObserver<ConfigBean> observer) {
        Observable<BaseBean<ConfigBean>> observable = RetrofitUtils.getConfigRequest().getFirstConfig(install);
        observable.compose(RxHelper.observableIO2IO(context)).subscribe(observer);
    }

    /**
     * Identical to getConfig except that it uses RetrofitUtils' second config service instance.
     */
    public static void getConfig2(Context context, MyObserver<ConfigBean> observer) {
        Observable<BaseBean<ConfigBean>> observable = RetrofitUtils.getConfigRequest2().getConfig();
        observable.compose(RxHelper.observableIO2IO(context)).subscribe(observer);
    }
    /**
     * Identical to getFirstConfig except that it uses the second config service instance.
     */
    public static void getFirstConfig2(Context context, String install,MyObserver<ConfigBean> observer) {
        Observable<BaseBean<ConfigBean>> observable = RetrofitUtils.getConfigRequest2().getFirstConfig(install);
        observable.compose(RxHelper.observableIO2IO(context)).subscribe(observer);
    }
    /**
     * Identical to getConfig except that it uses the third config service instance.
     */
    public static void getConfig3(Context context, MyObserver<ConfigBean> observer) {
        Observable<BaseBean<ConfigBean>> observable = RetrofitUtils.getConfigRequest3().getConfig();
        observable.compose(RxHelper.observableIO2IO(context)).subscribe(observer);
    }
    /**
     * Identical to getFirstConfig except that it uses the third config service instance.
     */
    public static void getFirstConfig3(Context context, String install,MyObserver<ConfigBean> observer) {
        Observable<BaseBean<ConfigBean>> observable = RetrofitUtils.getConfigRequest3().getFirstConfig(install);
        observable.compose(RxHelper.observableIO2IO(context)).subscribe(observer);
    }
    public static void getAgentInfo(Context context,  MyObserver<AgentInfoBean> observer) {
        Observable<BaseBean<AgentInfoBean>> observable = RetrofitUtils.getCommonRequest().getAgentInfo();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }


    /**
     * Page and limit are strings forwarded unchanged. The list-plus-stats pairs that follow
     * (invite, income, withdraw, channel) all use this same shape.
     */
    public static void getInviteList(Context context, String page, String limit, MyObserver<InviteListBean> observer) {
        Observable<BaseBean<InviteListBean>> observable = RetrofitUtils.getCommonRequest().getInviteList(page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getIncomeList(Context context, String page, String limit, MyObserver<IncomeListBean> observer) {
        Observable<BaseBean<IncomeListBean>> observable = RetrofitUtils.getCommonRequest().getIncomeList(page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getIncomeStat(Context context, MyObserver<IncomeStateBean> observer) {
        Observable<BaseBean<IncomeStateBean>> observable = RetrofitUtils.getCommonRequest().getIncomeStat();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getInviteStat(Context context, MyObserver<InviteStateBean> observer) {
        Observable<BaseBean<InviteStateBean>> observable = RetrofitUtils.getCommonRequest().getInviteStat();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Money and type are sent as given, with no amount check here. Any rejection comes back
     * through the observer from the server.
     */
    public static void applyExtract(Context context, String money, String type, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().applyExtract(money, type);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Takes a mobile number and a code, the same pair that the verify-code flow deals with, and
     * forwards both unchanged.
     */
    public static void createChannel(Context context, String mobile, String code, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().createChannel(mobile, code);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void deleteChannel(Context context, String channel_uid, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().deleteChannel(channel_uid);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getWithdrawList(Context context, String page, String limit, MyObserver<WithDrawListBean> observer) {
        Observable<BaseBean<WithDrawListBean>> observable = RetrofitUtils.getCommonRequest().getWithdrawList(page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getWithdrawStat(Context context, MyObserver<WithdrawStateBean> observer) {
        Observable<BaseBean<WithdrawStateBean>> observable = RetrofitUtils.getCommonRequest().getWithdrawStat();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void getChannelList(Context context, String page, String limit, MyObserver<ChannelListBean> observer) {
        Observable<BaseBean<ChannelListBean>> observable = RetrofitUtils.getCommonRequest().getChannelList(page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void getChannelStat(Context context, MyObserver<ChannelStateBean> observer) {
        Observable<BaseBean<ChannelStateBean>> observable = RetrofitUtils.getCommonRequest().getChannelStat();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }


    /**
     * The observer receives whatever credential data AliYunStsInfoBean carries. This class does
     * not cache it, so every call makes a fresh request.
     */
    public static void getAliYunSts(Context context, MyObserver<AliYunStsInfoBean> observer) {
        Observable<BaseBean<AliYunStsInfoBean>> observable = RetrofitUtils.getCommonRequest().getAliYunSts();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Passes uid to getHomeInfo. The same HomeInfoBean type is used as the item type of the user
     * lists below.
     */
    public static void getHomeInfo(Context context, String uid, MyObserver<HomeInfoBean> observer) {
        Observable<BaseBean<HomeInfoBean>> observable = RetrofitUtils.getCommonRequest().getHomeInfo(uid);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void createAttention(Context context, String target_uid, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().createAttention(target_uid);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void deleteAttention(Context context, String target_uid, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().deleteAttention(target_uid);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Path-based user list. The overload below filters by explicit fields instead.
     */
    public static void getUserList(Context context, String path, String page, String limit, MyObserver<BaseListBean<HomeInfoBean>> observer) {
        Observable<BaseBean<BaseListBean<HomeInfoBean>>> observable = RetrofitUtils.getCommonRequest().getUserList(path, page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void getPersonalVideoList(Context context, String path, String uid,String page, String limit, MyObserver<BaseListBean<PersonalVideoListItemBean>> observer) {
        Observable<BaseBean<BaseListBean<PersonalVideoListItemBean>>> observable = RetrofitUtils.getCommonRequest().getPersonalVideoList(path, uid, page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Builds the query from non-empty values only. TextUtils.isEmpty treats null and "" alike. For
     * example, page "1", limit "20", sex "" and the rest null produce the map {page: 1, limit:
     * 20}.
     */
    public static void getUserList(Context context, String page, String limit, String sex, String is_online,String province,String city, MyObserver<BaseListBean<HomeInfoBean>> observer) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(page)) params.put("page", page);
        if (!TextUtils.isEmpty(limit)) params.put("limit", limit);
        if (!TextUtils.isEmpty(sex)) params.put("sex", sex);
        if (!TextUtils.isEmpty(is_online)) params.put("is_online", is_online);
        if (!TextUtils.isEmpty(province)) params.put("province", province);
        if (!TextUtils.isEmpty(city)) params.put("city", city);
        Observable<BaseBean<BaseListBean<HomeInfoBean>>> observable = RetrofitUtils.getCommonRequest().getUserList(params);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Forwards eight strings in this exact order. All numeric values, such as size, width, height
     * and duration, are already strings and are not checked here.
     */
    public static void sendVideoMessage(Context context,String key,String pic,String src,String size,String width,String height,String duration,String is_public,MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().sendVideoMessage(key,pic,src,size,width,height,duration,is_public);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 设置个人视频是否公开
    public static void setPersonalVideoPublic(Context context,String id,boolean isPublic,MyObserver observer) {
        // Encodes the boolean as "1" for public and "0" otherwise.
        Observable observable = RetrofitUtils.getCommonRequest().setPersonalVideoPublic(id,isPublic?"1":"0");
        observable.compose(RxHelper.observableIO2Main(context)).subscribe(observer);
    }
    // 删除个人视频
    public static void deletePersonalVideo(Context context,String id,MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().deletePersonalVideo(id);
        observable.compose(RxHelper.observableIO2Main(context)).subscribe(observer);
    }
    // 赠送礼物
    public static void sendGift(Context context, String target_uid,String goods_id,int num, MyObserver<SendGiftBean> observer) {
        // The count is converted with String.valueOf, so 3 becomes "3". Zero or negative counts
        // are not rejected here.
        Observable observable = RetrofitUtils.getCommonRequest().sendGift(target_uid,goods_id,String.valueOf(num));
        observable.compose(RxHelper.observableIO2Main(context)).subscribe(observer);
    }

    // 获取动态列表
    public static void getDynamicList(Context context,String page, String limit,MyObserver<BaseListBean<DynamicItemBean>> observer) {
        // The Observable is raw even though the observer is typed, so the element type is not
        // checked at compile time.
        Observable observable = RetrofitUtils.getCommonRequest().getDynamicList(page,limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取收到的礼物统计
    public static void getReceivedGiftStatistics(Context context,MyObserver<ReceivedGiftStatisticsBean> observer) {
        // Same raw-Observable pattern as getDynamicList. The observer receives the statistics
        // bean.
        Observable observable = RetrofitUtils.getCommonRequest().getReceivedGiftStatistics();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取收到的礼物列表
    public static void getReceivedGiftList(Context context,String page, String limit,MyObserver<BaseListBean<ReceivedGiftItemBean>> observer) {
        Observable observable = RetrofitUtils.getCommonRequest().getReceivedGiftList(page,limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    // 通过视频ID获取视频地址
    public static void getAliVideoUrl(Context context,String id,MyObserver<AliVideoUrlBean> observer) {
        // Looks up a playable address by video id. The result arrives in AliVideoUrlBean.
        Observable observable = RetrofitUtils.getCommonRequest().getAliVideoUrl(id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取高德地图位置信息
    public static void getGaodeLocation(Context context,double lng,double lat, Observer<ResponseBody> observer) {
        // Longitude comes first, then latitude, joined by a comma. For example, lng 120.5 and lat
        // 30.25 give "120.5,30.25". Double-to-string conversion can produce exponent form for tiny
        // values, such as 1.0E-4.
        String location=lng+","+lat;
        // The first argument asks for a JSON response. The observer is a plain Observer of
        // ResponseBody, so the caller reads and closes the raw body itself.
        Observable observable = RetrofitUtils.getGaodeLocationRequest().getGaodeLocation("json",location,"YOUR_AMAP_KEY");
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void setCallType(Context context,String type, MyObserver observer) {
        // Logs the requested type at error level before sending it.
        Log.e("mamz setCallType","type="+type);
        Observable observable = RetrofitUtils.getCommonRequest().setCallType(type);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }




    /**
     * Uses the raw-Observable pattern. Compare getTvList below, which returns BannerItem entries
     * in a paged list.
     */
    public static void getBannerList(Context context,MyObserver<BannerList> observer) {
        Observable observable = RetrofitUtils.getCommonRequest().getBannerList();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Reuses BannerItem as the item type for a paged list fetched with page and limit.
     */
    public static void getTvList(Context context,String page,String limit,MyObserver<BaseListBean<BannerItem>> observer) {
        Observable observable = RetrofitUtils.getCommonRequest().getTvList(page,limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Goes to the long-video data service rather than the common one.
     */
    public static void getLongVideoFormatList(Context context,String video_id,MyObserver<VideoFormatBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().getLongVideoFormatList(video_id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * words is the search text and sp is forwarded unchanged alongside it.
     */
    public static void searchYouList(Context context,String words, String sp, MyObserver<YouListBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().searchYouList(words,sp);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * paramsBean must not be null. Its eight values are unpacked in this order: words, sp, itct,
     * token, id_token, page_cl, variants_checksum, xsrf_token. Null fields are passed through as
     * they are.
     */
    public static void searchNextYouList(Context context, YouPageParamsBean paramsBean, MyObserver<YouListBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().searchNextYouList(paramsBean.getWords(),paramsBean.getSp(),paramsBean.getItct(),paramsBean.getToken(),paramsBean.getId_token(),paramsBean.getPage_cl(),paramsBean.getVariants_checksum(),paramsBean.getXsrf_token());
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void getYouPLayList(Context context,String id, MyObserver<YouListBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().getYouPLayList(id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Unpacks six values from the bean: id, itct, token, id_token, page_cl and variants_checksum.
     */
    public static void getNextYouPLayList(Context context, YouPageParamsBean paramsBean, MyObserver<YouListBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().getNextYouPLayList(paramsBean.getId(),paramsBean.getItct(),paramsBean.getToken(),paramsBean.getId_token(),paramsBean.getPage_cl(),paramsBean.getVariants_checksum());
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * First page of a channel list. The observer type, YouChannelListBean, differs from the
     * YouListBean used for the following pages.
     */
    public static void getYouChannelList(Context context,String channel_id, MyObserver<YouChannelListBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().getYouChannelList(channel_id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Unpacks channel_id, continuation, itct, checksum and page_cl, in that order.
     */
    public static void getNextYouChannelList(Context context, YouPageParamsBean paramsBean, MyObserver<YouListBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().getNextYouChannelList(paramsBean.getChannel_id(),paramsBean.getContinuation(),paramsBean.getItct(),paramsBean.getChecksum(),paramsBean.getPage_cl());
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void getYouRelateList(Context context,String video_id, MyObserver<YouListBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().getYouRelateList(video_id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Passes the bean's channel_id as the first value, followed by continuation, itct, id_token,
     * page_cl and checksum.
     */
    public static void getNextYouRelateList(Context context, YouPageParamsBean paramsBean, MyObserver<YouListBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().getNextYouRelateList(paramsBean.getChannel_id(),paramsBean.getContinuation(),paramsBean.getItct(),paramsBean.getId_token(),paramsBean.getPage_cl(),paramsBean.getChecksum());
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Dispatches the first-page request by type. param2 is used only for search, as sp. Any other
     * type, including LIST_TYPE_CHANNEL, matches no case, so no request is made and the observer
     * is never subscribed.
     */
    public static void getYouList(int type, Context context, String param1, String param2, MyObserver<YouListBean> observer) {
        switch (type) {
            case LongVideoDataRequest.LIST_TYPE_PLAY_LIST: // 播放列表
                getYouPLayList(context,param1,observer);
                break;
            case LongVideoDataRequest.LIST_TYPE_SEARCH_RESULT: // 搜索
                searchYouList(context,param1,param2,observer);
                break;
            case LongVideoDataRequest.LIST_TYPE_RELATE: // 相关
                getYouRelateList(context,param1,observer);
                break;
        }
    }
    /**
     * Dispatches the next-page request by type, covering channel, play list, search and related
     * lists. An unmatched type makes no request and leaves the observer unsubscribed.
     */
    public static void getYouNextList(int type, Context context, YouPageParamsBean paramsBean, MyObserver<YouListBean> observer) {
        switch (type) {
            case LongVideoDataRequest.LIST_TYPE_CHANNEL: // 频道
                getNextYouChannelList(context,paramsBean,observer);
                break;
            case LongVideoDataRequest.LIST_TYPE_PLAY_LIST: // 播放列表
                getNextYouPLayList(context,paramsBean,observer);
                break;
            case LongVideoDataRequest.LIST_TYPE_SEARCH_RESULT: // 搜索
                searchNextYouList(context,paramsBean,observer);
                break;
            case LongVideoDataRequest.LIST_TYPE_RELATE: // 相关
                getNextYouRelateList(context,paramsBean,observer);
                break;
        }
    }
    /**
     * The observer receives plain strings wrapped in BaseListBean.
     */
    public static void getYouSuggestList(Context context,String words, MyObserver<BaseListBean<String>> observer) {
        Observable observable = RetrofitUtils.getLongVideoDataRequest().getYouSuggestList(words);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Uses the long-video download service. videoId and formatId are forwarded as a pair.
     */
    public static void getYouDownloadInfo(Context context,String videoId, String formatId, MyObserver<YouDownloadInfoBean> observer) {
        Observable observable = RetrofitUtils.getLongVideoDownRequest().getYouDownloadInfo(videoId,formatId);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }


    // 获取推荐视频列表
    public static void getYouFeedList(Context context, String type, String page, String limit, MyObserver<BaseListBean<YouListItemBean>> observer) {
        // Uses the common service, not the long-video services, with type, page and limit sent as
        // strings.
        Observable<BaseBean<BaseListBean<YouListItemBean>>> observable = RetrofitUtils.getCommonRequest().getYouFeedList(type, page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 创建视频收藏
    public static void createYouFav(Context context, String video_id, String title, String duration,String channelId, String channelName,MyObserver observer) {
        // Sends the video's title, duration and channel details along with its id, exactly as
        // given.
        Observable observable = RetrofitUtils.getCommonRequest().createYouFav(video_id,title,duration,channelId,channelName);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 取消视频收藏
    public static void deleteYouFav(Context context, String video_id,MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().deleteYouFav(video_id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 判断是否收藏该视频
    public static void isYouFav(Context context, String video_id,MyObserver<IsCollectBean> observer) {
        // The answer arrives in IsCollectBean. deleteYouFav and createYouFav do not consult it.
        Observable observable = RetrofitUtils.getCommonRequest().isYouFav(video_id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 创建频道订阅
    public static void createYouSub(Context context, String channelId, String channelName, String channel_pic,MyObserver observer) {
        // Sends the channel's id, name and picture together with the subscribe request.
        Observable observable = RetrofitUtils.getCommonRequest().createYouSub(channelId,channelName,channel_pic);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 取消频道订阅
    public static void deleteYouSub(Context context, String channel_id,MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().deleteYouSub(channel_id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 判断是否订阅该频道
    public static void isYouSub(Context context, String channel_id,MyObserver<IsSubBean> observer) {
        // Subscription check by channel id, mirroring isYouFav for videos.
        Observable observable = RetrofitUtils.getCommonRequest().isYouSub(channel_id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取用户收藏视频列表
    public static void getYouFavoriteList(Context context, String uid, String page, String limit, MyObserver<BaseListBean<YouListItemBean>> observer) {
        // Takes a uid, so it can list another user's favourites. Items arrive as YouListItemBean.
        Observable observable = RetrofitUtils.getCommonRequest().getYouFavoriteList(uid,page,limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取搜索历史
    public static void getYouSearchHistory(Context context, String page, String limit, MyObserver<BaseListBean<YouSearchHistoryItemBean>> observer) {
        Observable<BaseBean<BaseListBean<YouSearchHistoryItemBean>>> observable = RetrofitUtils.getCommonRequest().getYouSearchHistory(page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取更多列表
    public static void getYouMoreList(Context context, String path, String page, String limit, MyObserver<BaseListBean<YouMoreListItemBean>> observer) {
        // Path-based list like getVideoList. Items arrive as YouMoreListItemBean.
        Observable observable = RetrofitUtils.getCommonRequest().getYouMoreList(path, page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取新订阅列表
    public static void getYouNewSubList(Context context, String page, String limit, MyObserver<BaseListBean<YouSubItemBean>> observer) {
        Observable<BaseBean<BaseListBean<YouSubItemBean>>> observable = RetrofitUtils.getCommonRequest().getYouNewSubList(page, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取收藏列表
    public static void getYouCollectList(Context context, String uid, String page, String limit, MyObserver<BaseListBean<YouMoreListItemBean>> observer) {
        // Same parameters as getYouFavoriteList, but it calls getYouCollectList and yields
        // YouMoreListItemBean items.
        Observable observable = RetrofitUtils.getCommonRequest().getYouCollectList(uid,page,limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取订阅列表
    public static void getYouSubList(Context context, String uid, String page, String limit, MyObserver<BaseListBean<YouSubItemBean>> observer) {
        Observable observable = RetrofitUtils.getCommonRequest().getYouSubList(uid,page,limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取首页列表
    public static void getYouHomePage(Context context, String uid, String page, String limit, MyObserver<YouSubBean> observer) {
        // Despite taking page and limit, the observer receives a single YouSubBean rather than a
        // BaseListBean.
        Observable observable = RetrofitUtils.getCommonRequest().getYouHomePage(uid,page,limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 创建视频下载记录
    public static void createYouNewDown(Context context, String video_id, String title,String duration, String channel_id,String channel_name, MyObserver observer) {
        // Sends the same five fields as createYouNewPlay below, but to the download-record
        // endpoint.
        Observable observable = RetrofitUtils.getCommonRequest().createYouNewDown(video_id,title,duration,channel_id,channel_name);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 创建视频播放记录
    public static void createYouNewPlay(Context context, String video_id, String title,String duration, String channel_id,String channel_name, MyObserver observer) {
        Observable observable = RetrofitUtils.getCommonRequest().createYouNewPlay(video_id,title,duration,channel_id,channel_name);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 创建视频搜索记录
    public static void createYouNewSearch(Context context, String words, MyObserver observer) {
        // Records only the search words, with no page or result data.
        Observable observable = RetrofitUtils.getCommonRequest().createYouNewSearch(words);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取 host 列表
    public static void getYouHostList(Context context, MyObserver<BaseListBean<YouHostListItemBean>> observer) {
        // The only call that uses the long-video play service.
        Observable observable = RetrofitUtils.getLongVideoPlayRequest().getYouHostList();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取任务
    public static void getTaskList(Context context, String words, String page, String limit, MyObserver<BaseListBean<TaskItemBean>> observer) {
        // Task list with a words filter plus page and limit.
        Observable observable = RetrofitUtils.getCommonRequest().getTaskList(words,page,limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 填写邀请码
    public static void setTaskDone(Context context, String tid, MyObserver observer) {
        // Sends only the task id tid to the setTaskDone endpoint.
        Observable observable = RetrofitUtils.getCommonRequest().setTaskDone(tid);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    public static void inputInviteCode(Context context, String code, MyObserver observer) {
        // Forwards the code unchanged to inputInviteCode.
        Observable observable = RetrofitUtils.getCommonRequest().inputInviteCode(code);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取分享信息
    public static void getShareInfo(Context context,MyObserver<ShareInfoBean> observer) {
        Observable observable = RetrofitUtils.getCommonRequest().getShareInfo();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取可兑换会员天数
    public static void getCanExchangeVipDay(Context context,MyObserver<ExchangeVipDayBean> observer) {
        // The result arrives in ExchangeVipDayBean. exchangeVip below takes its own num value
        // rather than reading this result.
        Observable observable = RetrofitUtils.getCommonRequest().getCanExchangeVipDay();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    // 兑换会员
    public static void exchangeVip(Context context, String num, MyObserver<ExpireDateBean> observer) {
        // num is a string sent unchanged. The observer receives an ExpireDateBean.
        Observable observable = RetrofitUtils.getCommonRequest().exchangeVip(num);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取代理条款
    public static void getAgentTiaokuan(Context context, MyObserver<AgetentTiaokuanBean> observer) {
        // Fetches the agent terms. The payload type is AgetentTiaokuanBean, spelled as it stands.
        Observable observable = RetrofitUtils.getCommonRequest().getAgentTiaokuan();
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取视频列表
    public static void getIndexVideoList(Context context, String path, String last_id, String limit, MyObserver<BaseListBean<IndexVideoListItemBean>> observer) {
        // Takes last_id where the other list calls take a page number. It is forwarded with path
        // and limit unchanged.
        Observable<BaseBean<BaseListBean<IndexVideoListItemBean>>> observable = RetrofitUtils.getCommonRequest().getIndexVideoList(path, last_id, limit);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 获取视频详情
    public static void getIndexVideoInfo(Context context, String id, MyObserver<IndexVideoInfoBean> observer) {
        // Detail fetch by id for the items listed by getIndexVideoList.
        Observable<BaseBean<IndexVideoInfoBean>> observable = RetrofitUtils.getCommonRequest().getIndexVideoInfo(id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 收藏视频
    public static void createIndexVideoFav(Context context, String id, MyObserver observer) {
        // Uses the index-video favourite endpoint, separate from createFavorite and createYouFav.
        Observable observable = RetrofitUtils.getCommonRequest().createIndexVideoFav(id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    // 取消收藏视频
    public static void deleteIndexVideoFav(Context context, String id, MyObserver observer) {
        // Counterpart to createIndexVideoFav, sending the same id to the delete endpoint.
        Observable observable = RetrofitUtils.getCommonRequest().deleteIndexVideoFav(id);
        observable.compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
