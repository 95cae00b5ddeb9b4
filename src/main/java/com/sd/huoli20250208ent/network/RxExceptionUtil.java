package com.sd.huoli20250208ent.network;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a transport, HTTP or parse error into a message for the user.
 */
public class RxExceptionUtil {

    public static String exceptionHandler(Throwable e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof SocketTimeoutException) {
            return "网络连接超时";
        } else if (e instanceof HttpException) {
            return "服务器错误（" + ((HttpException) e).code() + "）";
        } else if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return "数据解析错误";
        }
        return "未知错误";
    }
}
