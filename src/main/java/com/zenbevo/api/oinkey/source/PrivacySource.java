package com.zenbevo.api.oinkey.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenbevo.api.oinkey.types.WebServiceType;
import com.zenbevo.oinkey.R;

public final class PrivacySource extends BaseSource {

    /**
     * post must be a WebServiceType, or the cast throws.
     */
    @Override
    public final String buildUrl(Object post) {
        return ((WebServiceType) post).getApi();
    }

    public PrivacySource(@NonNull Context context) {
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
        return R.string.TEMP_PATH_PRIVACY;
    }
}
