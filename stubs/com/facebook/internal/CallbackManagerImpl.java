// Stand-in for the Facebook SDK's CallbackManagerImpl (sign-in service; see README). The login
// screen's activity result is the tester's answer: RESULT_OK with the extras "token" (and
// "expires", epoch millis) signs in, RESULT_OK with "error" fails, anything else is a cancel.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, FacebookCallback<AccessToken>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, FacebookCallback<AccessToken> callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<AccessToken> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("token")) {
            AccessToken token = new AccessToken(data.getStringExtra("token"),
                    new Date(data.getLongExtra("expires", 0L)));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(token);
        } else {
            callback.onCancel();
        }
        return true;
    }

    public enum RequestCodeOffset {
        Login;

        public int toRequestCode() {
            return 0xface + ordinal();
        }
    }
}
