/*
 * Holds the settings for one image load in ImageLoader.load: the image to load, its cache
 * signature, and the placeholder and error drawables. It is made only through ImageSpecBuilder,
 * whose values build() copies into a new spec.
 */
package com.zenbevo.image;

import android.support.annotation.DrawableRes;

public final class ImageSpec {
    private Object image;
    private String signature;
    /**
     * Stays 0 unless the builder set it; the same goes for errorRes.
     */
    private @DrawableRes
    int placeholderRes;
    private @DrawableRes int errorRes;

    private ImageSpec(ImageSpecBuilder builder) {
        image = builder.image;
        signature = builder.signature;
        placeholderRes = builder.placeholder;
        errorRes = builder.error;
    }

    public final Object getImage() {
        return image;
    }

    public final String getSignature() {
        return signature;
    }

    public final @DrawableRes int getPlaceholderRes() {
        return placeholderRes;
    }

    public final @DrawableRes int getErrorRes() {
        return errorRes;
    }

    public static final class ImageSpecBuilder {
        private Object image;
        /**
         * Set when the builder is created. Specs built without setSignature therefore get a
         * different cache key each time.
         */
        private String signature = String.valueOf(System.currentTimeMillis());
        private @DrawableRes int placeholder;
        private @DrawableRes int error;

        public final ImageSpecBuilder setImage(Object image) {
            this.image = image;
            return this;
        }

        public final ImageSpecBuilder setError(@DrawableRes int error) {
            this.error = error;
            return this;
        }

        public final ImageSpecBuilder setPlaceholder(@DrawableRes int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public final ImageSpecBuilder setSignature(String signature) {
            this.signature = signature;
            return this;
        }

        /**
         * Each call makes a new spec from the current builder values, so one builder can be
         * changed and built again, as AvatarCallback does.
         */
        public final ImageSpec build() {
            return new ImageSpec(this);
        }
    }
}
