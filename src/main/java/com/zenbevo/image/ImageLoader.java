/*
 * Loads images into views through Glide, caching them on disk. The cache key is tied to a
 * signature, so a new signature makes Glide load the image again and not reuse the old cached
 * copy.
 */
package com.zenbevo.image;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public final class ImageLoader {
    public static void load(ImageView imageView, ImageSpec spec) {
        // The signature comes from the spec. A builder that never had setSignature called uses the
        // time it was created, so each such spec gets a new cache entry.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(spec.getSignature()))
                .placeholder(spec.getPlaceholderRes())
                .error(spec.getErrorRes())
                .fitCenter();
        // With no image set, nothing is loaded and the view keeps what it already shows, without a
        // placeholder.
        if (spec.getImage() != null) {
            Glide.with(imageView.getContext())
                    .load(spec.getImage())
                    .apply(options).into(imageView);
        }
    }

    /**
     * Loads a bundled drawable, with its resource id as the cache signature.
     */
    public static void loadImageSized(ImageView imageView, int width, int height, @DrawableRes int resId) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(resId))
                .fitCenter();
        // Pass -1 for either size to keep the image's own size. Example: 60, 60 resizes to 60 by
        // 60, while -1, -1 applies no override.
        if (width != -1 && height != -1) {
            options.override(width, height);
        }
        Glide.with(imageView.getContext()).load(resId).apply(options).into(imageView);
    }
}
