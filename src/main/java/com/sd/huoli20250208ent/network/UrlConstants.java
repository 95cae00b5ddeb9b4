/*
 * Holds the fixed addresses, the timeouts in seconds and the path fragments for the network layer.
 * RetrofitUtils uses the host values as fallbacks when no ConfigBean is stored, and uses the
 * config addresses in every case.
 */
package com.sd.huoli20250208ent.network;

public class UrlConstants {
    //域名
    public static final String BASE_URL = "http://api.backend.example";
    //请求超时时间
    public static final int DEFAULT_TIME = 4;
    //用户相关
    public static final String ATTENTION_LIST_PATH = "/follow/getList";
    public static final String FANS_LIST_PATH = "/fans/getList";
    //    视频相关
    public static final String HOT_PATH = "/hot_video/getList";
    public static final String RANDOM_PATH = "/hot_video/getRandList";
    public static final String PERSONAL_PUBLIC_PATH = "/feeds/getPublicList";
    public static final String PERSONAL_PRIVATE_PATH = "/feeds/getPrivateList";
    public static final String FAVORITE_PATH = "/fav/getList";
    //配置地址：系统属性 huoli.config.url(_2/_3) 可指向别的主机，默认为下列地址
    public static final String CONFIG_URL = System.getProperty("huoli.config.url", "http://api.backend.example");
    public static final String CONFIG_URL_2 = System.getProperty("huoli.config.url_2", "http://api3.mirror-one.example");
    public static final String CONFIG_URL_3 = System.getProperty("huoli.config.url_3", "http://api3.mirror-two.example");
    public static final String UPLOAD_URL = "http://up.backend.example";
    //长视频
    public static final String LONG_VIDEO_DATA_HOST = "http://you.api.media.example:82";
    /**
     * Play and down share one default host, so both services reach the same server until the
     * config gives separate hosts.
     */
    public static final String LONG_VIDEO_PLAY_HOST = "http://v5.play.media.example:82";
    public static final String LONG_VIDEO_DOWN_HOST = "http://v5.play.media.example:82";

    /**
     * 900 seconds, or fifteen minutes per timeout, applied only to the upload client.
     */
    public static final int UPLOAD_TIME = 900;


    public static final String YOU_MORE_LIST_COLLECT = "/you_new_fav";
    public static final String YOU_MORE_LIST_DOWNLOAD = "/you_new_down";
    public static final String YOU_MORE_LIST_PLAY = "/you_new_play";
    public static final String YOU_MORE_LIST_SUB = "/you_new_sub";
}
