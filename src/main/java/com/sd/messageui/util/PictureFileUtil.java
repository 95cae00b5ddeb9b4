/*
 * Starts pickers for images, videos and files from an Activity. Each picker returns its selection
 * to that Activity under the request code the caller passes in. The image and video methods set up
 * PictureSelector the same way, except for the media type and the six-item limit on images. Their
 * two-argument overloads fix the selection mode: multiple for images and single for videos. The
 * file method uses MaterialFilePicker instead. No method here reads the result, so the calling
 * Activity must handle it by request code.
 */
package com.sd.messageui.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.sd.huoli20250208ent.R;

public class PictureFileUtil {



    /**
     * 打开相册选择图片
     */
    public static void openGalleryPic(Activity mContext, int requstcode) {
        // Defaults to multiple selection, so up to six images can be picked in one go.
        openGalleryPic(mContext, requstcode, true);
    }

    /**
     * 打开相册选择图片
     */
    public static void openGalleryPic(Activity mContext, int requstcode, boolean isMultipleable) {
        // Cropping is off, so picked images come back uncropped even though the crop frame
        // settings are given. Compression is on, but images under the minimumCompressSize
        // threshold are left as they are. The caller must match the same requstcode when the
        // result arrives.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())//注意图片和视频不能同时勾选
                .theme(R.style.picture_my_style)
                .maxSelectNum(6)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(  isMultipleable ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(true)
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于图片大小，不压缩
                .forResult(requstcode);

    }


    /**
     * Unlike the image overload, this defaults to single selection, so one video at a time.
     */
    public static void openGalleryVideo(Activity mContext, int requstcode) {
        openGalleryVideo(mContext, requstcode,false);
    }

    /**
     * 选择视频
     */
    public static void openGalleryVideo(Activity mContext, int requstcode,boolean isMultipleable) {
        // Opens the gallery for videos only. No maximum count is set
        // here, so multi-select uses the selector's own limit. The result returns under
        // requstcode.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofVideo())//注意图片和视频不能同时勾选
                .theme(R.style.picture_my_style)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(isMultipleable ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(true)
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于图片大小，不压缩
                .forResult(requstcode);
    }


    /**
     * Lists hidden files and folders and lets directories be filtered. The chosen file comes back
     * to mContext under requestCode, separate from the PictureSelector codes above.
     */
    public static void openFile(Activity mContext,int requestCode) {
                    new MaterialFilePicker()
                            .withActivity(mContext)
                            .withRequestCode(requestCode)
                            .withFilterDirectories(true) // Set directories filterable (false by default)
                            .withHiddenFiles(true) // Show hidden files and folders
                            .start();
            }


}
