/* Stand-in for Banner 1.x's ImageLoader (small working replacement): an image loader whose pages are
 * plain ImageViews; subclasses load the path in displayImage. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
