/*
 * OkHttp callback that sends the loader's handler a message with what 0 and a picture URL. A
 * network failure, a non-success status or a missing body all send an empty string instead.
 */
package com.zenbevo.login.photo;

import com.zenbevo.util.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class GoogleAvatarCallback implements Callback {
    final GoogleAvatarLoader loader;

    GoogleAvatarCallback(GoogleAvatarLoader googleAvatarLoader) {
        this.loader = googleAvatarLoader;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        this.loader.obtainMessage(0, "").sendToTarget();
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String url;
        // The response is closed on this path. On the other path, string() reads the body fully,
        // which also closes it.
        if (!response.isSuccessful() || response.body() == null) {
            url = "";
            response.close();
        } else {
            url = JsonParser.parseGooglePictureUrl(response.body().string());
        }
        this.loader.obtainMessage(0, url).sendToTarget();
    }
}
