/*
 * Logs each request, its timing, the response headers and the full body to Logcat, then returns
 * the response with its body rebuilt.
 */
package com.sd.huoli20250208ent.network;

import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

//日志信息拦截器
public class LogInterceptor implements Interceptor {

    private String TAG = "okhttp";

    public LogInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.i(TAG, "request:" + request.toString());
        long t1 = System.nanoTime();
        Response response = chain.proceed(chain.request());
        long t2 = System.nanoTime();
        // Elapsed nanoseconds divided by 1e6 give milliseconds, so 12,345,678 ns logs as 12.3ms.
        Log.i(TAG, String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers()));
        MediaType mediaType = response.body().contentType();
        // string() reads and closes the body, so the returned response needs a new body built from
        // the same text and media type.
        String content = response.body().string();
        Log.i(TAG, "response body:" + content);
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }
}
