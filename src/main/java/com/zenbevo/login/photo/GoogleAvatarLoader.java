/*
 * Looks up a Google profile image URL for an account and hands it to the listener on the main
 * thread. requestAvatar reads the API key from the application's manifest meta-data, builds the
 * request URL from the account id and the key, and enqueues it on OkHttp. GoogleAvatarCallback
 * posts the parsed URL, or an empty string, back as message what 0. handleMessage passes that on
 * to the listener. Without a key, no request is made and the listener is never called.
 */
package com.zenbevo.login.photo;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.serializables.AccountData;
import com.zenbevo.util.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class GoogleAvatarLoader extends Handler implements AvatarUrlLoader {
    private final int resultWhat;
    private AvatarUrlListener listener;
    private String urlTemplate = "https://www.googleapis.com/plus/v1/people/%s?fields=image&key=%s";
    /**
     * Empty until ensureApiKey reads it. The value is kept after a successful read and read again
     * on each request while it is empty.
     */
    private String apiKey = "";

    public GoogleAvatarLoader(@NonNull AvatarUrlListener avatarUrlListener) {
        super(Looper.getMainLooper());
        this.resultWhat = 0;
        this.listener = avatarUrlListener;
    }

    private boolean ensureApiKey() {
        if (TextUtils.isEmpty(this.apiKey)) {
            try {
                // Missing meta-data causes an exception here, which is logged; the key stays empty
                // and ensureApiKey returns false.
                apiKey = OinKeyApi.getContext()
                        .getPackageManager()
                        .getApplicationInfo(OinKeyApi.getContext().getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("com.zenbevo.oinkey.GoogleApiKey");
            } catch (Exception localException) {
                Logger.log("GooglePhoto Failed to load meta-data : " + localException.getMessage());
            }

        }
        return !TextUtils.isEmpty(this.apiKey);
    }

    @Override
    public final void requestAvatar(AccountData accountData) {
        if (this.ensureApiKey()) {
            final String url = String.format(this.urlTemplate, accountData.id, this.apiKey);
            // A new client is built for every request; nothing reuses it afterwards.
            final OkHttpClient httpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .tag(this)
                    .url(url)
                    .get()
                    .build();
            httpClient.newCall(request).enqueue(new GoogleAvatarCallback(this));
        }

    }

    @Override
    public final void handleMessage(Message message) {
        if (this.listener != null) {
            switch (message.what) {
                case 0:
                    // On failure the value is an empty string, and the listener receives it
                    // unchanged.
                    this.listener.onAvatarUrl((String) message.obj);
                    break;
            }

        }
    }
}
