package com.sd.huoli20250208ent.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.sd.huoli20250208ent.beans.AliYunStsInfoBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.messageui.bean.Message;

import java.io.File;

/**
 * Uploads a local file to Alibaba OSS with the temporary credentials, endpoint and bucket from
 * /oss/getStsInfo. The listener hears back on the main thread.
 */
public class OssUploadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** An image (the avatar); onSuccess gets the object key. */
    public static void uploadImage(Context context, Message message, String localPath, OssUploadListener listener) {
        put(context, message, localPath, "image/", false, listener);
    }

    /** A chat file; onSuccess gets the object's URL. */
    public static void upload(Context context, Message message, String localPath, OssUploadListener listener) {
        put(context, message, localPath, "msg/", true, listener);
    }

    private static void put(final Context context, final Message message, final String localPath, final String dir,
                            final boolean returnUrl, final OssUploadListener listener) {
        RequestUtils.getAliYunSts(context, new MyObserver<AliYunStsInfoBean>(context) {
            @Override
            public void onSuccess(final AliYunStsInfoBean sts) {
                OSSClient client = new OSSClient(context, sts.getEndpoint(), new OSSStsTokenCredentialProvider(
                        sts.getAccess_key_id(), sts.getAccess_key_secret(), sts.getSecurity_token()));
                final String key = dir + GlobalStaticData.getUid(context) + "/" + System.currentTimeMillis() + "_" + new File(localPath).getName();
                PutObjectRequest request = new PutObjectRequest(sts.getBucket(), key, localPath);
                request.setProgressCallback((req, current, total) -> MAIN.post(() -> listener.onProgress(req, current, total, message)));
                client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                        String value = returnUrl ? sts.getEndpoint() + "/" + sts.getBucket() + "/" + key : key;
                        MAIN.post(() -> listener.onSuccess(req, result, value, message));
                    }

                    @Override
                    public void onFailure(PutObjectRequest req, ClientException clientException, ServiceException serviceException) {
                        MAIN.post(() -> listener.onFailure(req, clientException, serviceException, message));
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                listener.onFailure(null, new ClientException(msg, e), null, message);
            }
        });
    }
}
