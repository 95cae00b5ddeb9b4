package com.sd.huoli20250208ent.network;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.utils.DeviceIdUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the common form fields that the server reads on every request: the device id, the user's
 * auth code ("NotLogin" when logged out), and the fixed sign and product id that the uploads also
 * send by hand.
 */
public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (!"POST".equals(request.method()) || !(body == null || body instanceof FormBody || body.contentLength() == 0)) {
            return chain.proceed(request);
        }
        FormBody.Builder builder = new FormBody.Builder();
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            for (int i = 0; i < form.size(); i++) {
                builder.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
        }
        builder.add("device_id", DeviceIdUtil.getUUID())
                .add("auth_code", GlobalStaticData.getUserAuthCode(GlobalStaticData.sApp))
                .add("sign", "sign")
                .add("pro_id", "0");
        return chain.proceed(request.newBuilder().post(builder.build()).build());
    }
}
