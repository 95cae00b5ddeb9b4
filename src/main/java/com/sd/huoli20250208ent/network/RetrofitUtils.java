/*
 * Builds and caches the Retrofit service proxies for each backend. Each cached getter uses
 * double-checked locking on the class with a volatile field, so its proxy is created once by a
 * private factory. That factory takes the host from the stored ConfigBean, or from a fallback in
 * UrlConstants when no config is saved. Most factories share initRetrofit and initOkHttp, which
 * give Gson parsing, RxJava2 Observables, ParamsInterceptor and LogInterceptor; the upload and
 * GaodeLocationRequest clients are built differently. The config getters are not cached and build
 * a fresh client on every call.
 */
package com.sd.huoli20250208ent.network;

import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    //当前类的标识
    private static final String TAG = "RetrofitUtils";
    /**
     * Null until the first getCommonRequest call. It is volatile so that a thread reading it
     * outside the lock sees a fully built proxy, not a partly published one.
     */
    private static volatile CommonRequest commonRequest;

    public static CommonRequest getCommonRequest() {
        // The field is checked once without the lock as the fast path and again inside it, so two
        // threads racing on first use build only one proxy.
        if (null == commonRequest) {
            synchronized (RetrofitUtils.class) {
                if (null == commonRequest) {
                    RetrofitUtils retrofitUtils = new RetrofitUtils();
                    commonRequest = retrofitUtils.newCommonRequest();
                }
            }
        }
        return commonRequest;
    }

    private RetrofitUtils() {
    }

    private CommonRequest newCommonRequest() {
        String host;
        // The host is read only when the proxy is first created. Nothing here clears the cached
        // field, so a config saved or changed later does not change the host this proxy uses.
        ConfigBean configBean = GlobalStaticData.getConfig(GlobalStaticData.sApp);
        if (configBean == null) {
            host = UrlConstants.CONFIG_URL;
        } else {
            host = configBean.getApi_host();
        }
        Retrofit retrofit = initRetrofit(initOkHttp(), host);
        return retrofit.create(CommonRequest.class);
    }

    private static volatile UploadRequest uploadRequest;

    public static UploadRequest getUploadRequest() {
        if (null == uploadRequest) {
            synchronized (RetrofitUtils.class) {
                if (null == uploadRequest) {
                    RetrofitUtils retrofitUtils = new RetrofitUtils();
                    uploadRequest = retrofitUtils.newUploadRequest();
                }
            }
        }
        return uploadRequest;
    }

    private UploadRequest newUploadRequest() {
        String host;
        ConfigBean configBean = GlobalStaticData.getConfig(GlobalStaticData.sApp);
        if (configBean == null) {
            host = UrlConstants.UPLOAD_URL;
        } else {
            host = configBean.getUp_host();
        }
        // The upload client has 900-second timeouts and no ParamsInterceptor, so long transfers
        // are not cut off at the 4-second default.
        Retrofit retrofit = initRetrofit(initUploadOkHttp(), host);
        return retrofit.create(UploadRequest.class);
    }

    private static volatile LongVideoDataRequest longVideoDataRequest;

    public static LongVideoDataRequest getLongVideoDataRequest() {
        if (null == longVideoDataRequest) {
            synchronized (RetrofitUtils.class) {
                if (null == longVideoDataRequest) {
                    RetrofitUtils retrofitUtils = new RetrofitUtils();
                    longVideoDataRequest = retrofitUtils.newLongVideoDataRequest();
                }
            }
        }
        return longVideoDataRequest;
    }

    private LongVideoDataRequest newLongVideoDataRequest() {
        String host;
        ConfigBean configBean = GlobalStaticData.getConfig(GlobalStaticData.sApp);
        if (configBean == null) {
            host = UrlConstants.LONG_VIDEO_DATA_HOST;
        } else {
            // Each long-video service takes its own host from the you_host part of the config:
            // data here, play and down below.
            host = configBean.getYou_host().getData_host();
        }
        Retrofit retrofit = initRetrofit(initOkHttp(), host);
        return retrofit.create(LongVideoDataRequest.class);
    }

    private static volatile LongVideoPlayRequest longVideoPlayRequest;

    public static LongVideoPlayRequest getLongVideoPlayRequest() {
        if (null == longVideoPlayRequest) {
            synchronized (RetrofitUtils.class) {
                if (null == longVideoPlayRequest) {
                    RetrofitUtils retrofitUtils = new RetrofitUtils();
                    longVideoPlayRequest = retrofitUtils.newLongVideoPlayRequest();
                }
            }
        }
        return longVideoPlayRequest;
    }

    private LongVideoPlayRequest newLongVideoPlayRequest() {
        String host;
        ConfigBean configBean = GlobalStaticData.getConfig(GlobalStaticData.sApp);
        if (configBean == null) {
            host = UrlConstants.LONG_VIDEO_PLAY_HOST;
        } else {
            host = configBean.getYou_host().getPlay_host();
        }
        Retrofit retrofit = initRetrofit(initOkHttp(), host);
        return retrofit.create(LongVideoPlayRequest.class);
    }

    private static volatile LongVideoDownRequest longVideoDownRequest;

    public static LongVideoDownRequest getLongVideoDownRequest() {
        if (null == longVideoDownRequest) {
            synchronized (RetrofitUtils.class) {
                if (null == longVideoDownRequest) {
                    RetrofitUtils retrofitUtils = new RetrofitUtils();
                    longVideoDownRequest = retrofitUtils.newLongVideoDownRequest();
                }
            }
        }
        return longVideoDownRequest;
    }

    private LongVideoDownRequest newLongVideoDownRequest() {
        String host;
        ConfigBean configBean = GlobalStaticData.getConfig(GlobalStaticData.sApp);
        if (configBean == null) {
            host = UrlConstants.LONG_VIDEO_DOWN_HOST;
        } else {
            host = configBean.getYou_host().getDown_host();
        }
        Retrofit retrofit = initRetrofit(initOkHttp(), host);
        return retrofit.create(LongVideoDownRequest.class);
    }

    private static volatile GaodeLocationRequest gaodeLocationRequest;

    public static GaodeLocationRequest getGaodeLocationRequest() {
        if (null == gaodeLocationRequest) {
            synchronized (RetrofitUtils.class) {
                if (null == gaodeLocationRequest) {
                    RetrofitUtils retrofitUtils = new RetrofitUtils();
                    gaodeLocationRequest = retrofitUtils.newGaodeLocationRequest();
                }
            }
        }
        return gaodeLocationRequest;
    }

    private GaodeLocationRequest newGaodeLocationRequest() {
        // This client is built apart from initOkHttp, with only LogInterceptor and no
        // ParamsInterceptor.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .readTimeout(UrlConstants.DEFAULT_TIME, TimeUnit.SECONDS)
                .connectTimeout(UrlConstants.DEFAULT_TIME, TimeUnit.SECONDS)
                .writeTimeout(UrlConstants.DEFAULT_TIME, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
                .retryOnConnectionFailure(true)
                .build();
        // No Gson converter is added here, so replies are not parsed through Gson. The base URL is
        // fixed and ignores the stored config.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://restapi.amap.com")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(GaodeLocationRequest.class);
    }

    /**
     * Not cached: each call builds a new OkHttpClient and proxy against CONFIG_URL. That address
     * does not depend on a saved ConfigBean, so this works before any config exists.
     */
    public static ConfigRequest getConfigRequest() {
        RetrofitUtils retrofitUtils = new RetrofitUtils();
        return retrofitUtils.newConfigRequest();
    }

    private ConfigRequest newConfigRequest() {
        OkHttpClient okHttpClient = initOkHttp();
        Retrofit retrofit = initRetrofit(okHttpClient, UrlConstants.CONFIG_URL);
        return retrofit.create(ConfigRequest.class);
    }

    /**
     * Same as getConfigRequest but against CONFIG_URL_2; getConfigRequest3 below uses
     * CONFIG_URL_3, giving three separate config hosts.
     */
    public static ConfigRequest getConfigRequest2() {
        RetrofitUtils retrofitUtils = new RetrofitUtils();
        return retrofitUtils.newConfigRequest2();
    }

    private ConfigRequest newConfigRequest2() {
        OkHttpClient okHttpClient = initOkHttp();
        Retrofit retrofit = initRetrofit(okHttpClient, UrlConstants.CONFIG_URL_2);
        return retrofit.create(ConfigRequest.class);
    }

    public static ConfigRequest getConfigRequest3() {
        RetrofitUtils retrofitUtils = new RetrofitUtils();
        return retrofitUtils.newConfigRequest3();
    }

    private ConfigRequest newConfigRequest3() {
        OkHttpClient okHttpClient = initOkHttp();
        Retrofit retrofit = initRetrofit(okHttpClient, UrlConstants.CONFIG_URL_3);
        return retrofit.create(ConfigRequest.class);
    }

    /**
     * With RxJava2CallAdapterFactory.create() the call runs synchronously on whichever thread
     * subscribes to the Observable, so callers choose the scheduler. GsonConverterFactory turns
     * JSON bodies into the BaseBean types.
     */
    private Retrofit initRetrofit(OkHttpClient okHttpClient, String baseUrl) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each timeout is DEFAULT_TIME seconds, so 4 s each for connect, read and write. OkHttp runs
     * application interceptors in the order they are added, so LogInterceptor sees the request as
     * ParamsInterceptor passes it on.
     */
    private OkHttpClient initOkHttp() {
        return new OkHttpClient()
                .newBuilder()
                .readTimeout(UrlConstants.DEFAULT_TIME, TimeUnit.SECONDS)
                .connectTimeout(UrlConstants.DEFAULT_TIME, TimeUnit.SECONDS)
                .writeTimeout(UrlConstants.DEFAULT_TIME, TimeUnit.SECONDS)
                .addInterceptor(new ParamsInterceptor())
                .addInterceptor(new LogInterceptor())
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Shares the interceptor order and retry setting of initOkHttp but leaves out
     * ParamsInterceptor, and raises each timeout to UPLOAD_TIME seconds.
     */
    private OkHttpClient initUploadOkHttp() {
        return new OkHttpClient()
                .newBuilder()
                .readTimeout(UrlConstants.UPLOAD_TIME, TimeUnit.SECONDS)
                .connectTimeout(UrlConstants.UPLOAD_TIME, TimeUnit.SECONDS)
                .writeTimeout(UrlConstants.UPLOAD_TIME, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
                .retryOnConnectionFailure(true)
                .build();
    }
}
