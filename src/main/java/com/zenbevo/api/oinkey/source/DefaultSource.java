package com.zenbevo.api.oinkey.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenbevo.api.oinkey.types.PostType;
import com.zenbevo.oinkey.R;

public final class DefaultSource extends BaseSource {

    /**
     * post must be a PostType, or the cast throws.
     */
    @Override
    public final String buildUrl(Object post) {
        return ((PostType) post).getApi();
    }

    public DefaultSource(@NonNull Context context) {
        super(context);
    }

    /**
     * A single base URL: the template is used as it is.
     */
    @Override
    final int getPageCount() {
        return 0;
    }

    @Override
    final int getLabelRes() {
        return R.string.TEMP_PATH_DEFAULT;
    }
}
