package com.sd.huoli20250208ent.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.sd.messageui.bean.Message;

/**
 * Callbacks of an OSS upload, on the main thread. The message is the one passed to the upload (or
 * null).
 */
public interface OssUploadListener {

    /** @param objectKey the object key (uploadImage) or the object's URL (upload) */
    void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, Message message);

    void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException, Message message);

    void onProgress(PutObjectRequest request, long currentSize, long totalSize, Message message);
}
