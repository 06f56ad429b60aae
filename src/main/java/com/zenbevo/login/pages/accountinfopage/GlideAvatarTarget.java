/*
 * Takes the cropped avatar bitmap from Glide and shows it at once in the page's circle view. It
 * then compresses the bitmap to JPEG, encodes it as Base64 and sends it through
 * LoginClientHolder's uploadAvatar for the page's account.
 */
package com.zenbevo.login.pages.accountinfopage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbevo.oinkey.R;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.widget.CircleView;

import java.io.ByteArrayOutputStream;

/**
 * Receives the cropped picture: shows it as the avatar and uploads it, Base64-encoded JPEG, as the
 * account's profile picture.
 */
final class GlideAvatarTarget extends CustomTarget<Bitmap> {
    final AccountInfoActivity activity;

    GlideAvatarTarget(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        ((CircleView) activity.findViewById(R.id.cv_user_icon)).getMainView().setImageBitmap(resource);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality, and the whole result is held in memory before
        // it is encoded.
        resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP leaves out line breaks, so the upload gets a single unbroken string.
        String picture = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        LoginClientHolder.getInstance().uploadAvatar(activity.accountData.mid, picture, "m");
    }

    /**
     * The bitmap has already been handed to the view, so nothing is released here.
     */
    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
