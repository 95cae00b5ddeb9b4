package com.sd.huoli20250208ent.pay;

public class WxPayConfig {

    // WeChat app id
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
