/*
 * Declares multipart uploads of images, audio and video to the upload host, each returning an
 * RxJava Observable of BaseBean with a result type for that media kind. Each kind has one variant
 * that sends a single file part with a Cookie header and one that sends a list of parts built by
 * the caller. Images also have a variant that adds a map of text fields beside the file.
 */
package com.sd.huoli20250208ent.network;

import com.sd.huoli20250208ent.beans.UploadAudioBean;
import com.sd.huoli20250208ent.beans.UploadImageBean;
import com.sd.huoli20250208ent.beans.UploadVideoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface UploadRequest {
    /**
     * The leading slash resolves the path from the upload host's root. A null cookie makes
     * Retrofit omit the Cookie header.
     */
    @Multipart
    @POST("/upload/image")
    Observable<BaseBean<UploadImageBean>> uploadImage(@Part MultipartBody.Part file, @Header("Cookie") String cookie);

    @Multipart
    @POST("/upload/image")
    Observable<BaseBean<UploadImageBean>> uploadImage1(@PartMap Map<String, String> params, @Part MultipartBody.Part file);

    /**
     * The caller must put every field and the file into this list, since no other part or header
     * is added.
     */
    @Multipart
    @POST("/upload/image")
    Observable<BaseBean<UploadImageBean>> uploadImage2(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("/upload/audio")
    Observable<BaseBean<UploadAudioBean>> uploadAudio(@Part MultipartBody.Part file, @Header("Cookie") String cookie);

    @Multipart
    @POST("/upload/audio")
    Observable<BaseBean<UploadAudioBean>> uploadAudio2(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("/upload/video")
    Observable<BaseBean<UploadVideoBean>> uploadVideo(@Part MultipartBody.Part file, @Header("Cookie") String cookie);

    @Multipart
    @POST("/upload/video")
    Observable<BaseBean<UploadVideoBean>> uploadVideo2(@Part List<MultipartBody.Part> parts);
}
