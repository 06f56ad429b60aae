/*
 * Receives an avatar URL that was looked up asynchronously and finishes the avatar load that
 * AccountUtils.showUserAvatar started. It reuses that builder's placeholder, error image and
 * mid-based signature, and shows the default user icon when no URL comes back.
 */
package com.zenbevo.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbevo.image.ImageLoader;
import com.zenbevo.image.ImageSpec;
import com.zenbevo.login.photo.AvatarUrlListener;
import com.zenbevo.oinkey.R;

final class AvatarCallback implements AvatarUrlListener {
    final ImageSpec.ImageSpecBuilder builder;
    final ImageView imageView;

    AvatarCallback(ImageSpec.ImageSpecBuilder builder, ImageView imageView) {
        this.builder = builder;
        this.imageView = imageView;
    }

    @Override
    public final void onAvatarUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            builder.setImage(url);
            ImageLoader.load(imageView, builder.build());
        } else {
            ImageLoader.loadImageSized(imageView, -1, -1, R.drawable.setting_user_icon);
        }
    }
}
