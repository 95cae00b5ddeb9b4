/* Stand-in for PictureSelector's PictureMimeType (small working replacement): which media to pick. */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
