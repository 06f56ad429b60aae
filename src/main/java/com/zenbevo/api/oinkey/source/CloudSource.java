/*
 * Source for CloudType requests. Its base URLs come from the TEMP_PATH_OCLOUD template filled in
 * for pages 1 and 2, and each post value supplies its own path through getApi.
 */
package com.zenbevo.api.oinkey.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenbevo.api.oinkey.types.CloudType;
import com.zenbevo.oinkey.R;

public final class CloudSource extends BaseSource {

    @Override
    public final String buildUrl(Object post) {
        return ((CloudType) post).getApi();
    }

    public CloudSource(@NonNull Context context) {
        super(context);
    }

    @Override
    final int getPageCount() {
        // Gives two base URLs, so a failed first attempt is retried against the other one.
        return 2;
    }

    @Override
    final int getLabelRes() {
        return R.string.TEMP_PATH_OCLOUD;
    }
}
