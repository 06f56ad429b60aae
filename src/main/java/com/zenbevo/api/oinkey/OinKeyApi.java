/*
 * Static entry point for the request API. init must run once before any other method; until then,
 * each of the others throws IllegalArgumentException. It keeps one RequestRouter, which request()
 * hands to each new RequestBuilder, and cancelAll acts on the shared OkHttp client.
 */
package com.zenbevo.api.oinkey;

import android.content.Context;

import com.zenbevo.api.http.RequestClient;

public class OinKeyApi {
    private static volatile OinKeyApi instance;
    private RequestRouter components;

    private OinKeyApi(RequestRouter components) {
        this.components = components;
    }

    private static void ensureInitialized() {
        if(instance == null) {
            throw new IllegalArgumentException("Request api should have been initialized");
        }
    }

    /**
     * Only the first call builds the router. Later calls leave the existing instance, and the
     * context it was given, unchanged.
     */
    public static synchronized void init(Context context) {
        if(instance == null) {
            synchronized (OinKeyApi.class) {
                if(instance == null) {
                    RequestRouter components = new RequestRouter(context);
                    instance = new OinKeyApi(components);
                }
            }
        }
    }

    public static Context getContext() {
        ensureInitialized();
        return instance.components.getContext();
    }

    public static <ResultType, UrlType> RequestBuilder<ResultType, UrlType> request(Class<ResultType> resultType, UrlType url) {
        ensureInitialized();
        return new RequestBuilder(instance.components, resultType, url);
    }

    /**
     * With String as the result type, ResponseCallback hands the raw response text to onSuccess
     * and does not parse it.
     */
    public static <UrlType> RequestBuilder<String, UrlType> requestString(UrlType url) {
        return request(String.class, url);
    }

    /**
     * Cancels every queued and running call on the shared client, including calls that did not
     * come from this class.
     */
    public static void cancelAll() {
        ensureInitialized();
        RequestClient.getClient().dispatcher().cancelAll();
    }
}
