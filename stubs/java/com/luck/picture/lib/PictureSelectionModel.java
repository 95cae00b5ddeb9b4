/* Stand-in for PictureSelector's PictureSelectionModel (small working replacement): the picker options.
 * The picker honours the theme, the media type, the selection mode, the min/max counts, GIFs on or off
 * and compression above minimumCompressSize KB; the preview, camera, crop and animation options are
 * accepted and have no effect in this stand-in. */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.intent = new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.MIME_TYPE, mimeType);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        intent.putExtra(PictureSelectorActivity.THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(PictureSelectorActivity.MAX, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        intent.putExtra(PictureSelectorActivity.MIN, minSelectNum);
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra(PictureSelectorActivity.SINGLE, selectionMode == PictureConfig.SINGLE);
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        intent.putExtra(PictureSelectorActivity.COMPRESS, isCompress);
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        intent.putExtra(PictureSelectorActivity.MIN_COMPRESS_KB, size);
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        intent.putExtra(PictureSelectorActivity.GIF, isGif);
        return this;
    }

    /**
     * The real builder sets the gallery's grid columns here; this stub ignores the count, since
     * its picker is a one-column list of file names.
     */
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    /**
     * Ignored here: the real option chooses synchronous or asynchronous compression, while this
     * stub always compresses on the UI thread when the picker finishes.
     */
    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public void forResult(int requestCode) {
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
