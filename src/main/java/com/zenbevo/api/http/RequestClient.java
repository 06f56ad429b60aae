/*
 * Holds one lazily built OkHttp client that all requests share, with 15-second connect, read and
 * write timeouts. It also lets callers ask whether a call carrying a given tag is still waiting or
 * running in that client's dispatcher.
 */
package com.zenbevo.api.http;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class RequestClient {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            client = (new OkHttpClient.Builder()).connectTimeout(15L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).writeTimeout(15L, TimeUnit.SECONDS).build();
        }

        return client;
    }

    /**
     * Looks in the queued calls first and then the running calls, matching on request.tag() with
     * tag.equals, and stops at the first match. A null or empty tag never matches, so it always
     * returns false.
     */
    public static boolean isPending(String tag) {
        if(!TextUtils.isEmpty(tag)) {
            Iterator<Call> iterator = getClient().dispatcher().queuedCalls().iterator();

            while(iterator.hasNext()) {
                Call call = iterator.next();
                if(tag.equals(call.request().tag())) {
                    return true;
                }
            }

            iterator = getClient().dispatcher().runningCalls().iterator();

            while(iterator.hasNext()) {
                Call call = iterator.next();
                if(tag.equals(call.request().tag())) {
                    return true;
                }
            }
        }

        return false;
    }
}
