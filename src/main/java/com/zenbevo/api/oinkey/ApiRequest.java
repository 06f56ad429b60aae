/*
 * Runs one API call on the shared client and turns its result into listener callbacks on the main
 * thread. The URL is the source's current base URL followed by the source's path for the post
 * value. A ResponseCallback reports each outcome back to the ResultHandler as message 0 (success,
 * with the data), 1 (failure), 2 (start) or 3 (error code, with the code). A first failure
 * triggers one retry against another URL from the same source, and a second failure goes to
 * onRetry.
 */
package com.zenbevo.api.oinkey;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenbevo.api.http.RequestClient;
import com.zenbevo.api.oinkey.source.BaseSource;
import com.zenbevo.util.Logger;

import okhttp3.Request;
import okhttp3.RequestBody;

final class ApiRequest<ResultType, PostType> {
    /**
     * Read by ResponseCallback to choose between handing over the raw body text (String) and a
     * Gson parse into this class.
     */
    Class<ResultType> resultType;
    /**
     * The handler holds this request, so a message still queued for the main thread keeps it; once
     * its call has ended, nothing else does.
     */
    ResultHandler handler = new ResultHandler(this);
    private BaseSource<PostType> source;
    private PostType post;
    private RequestBody body;
    /**
     * Set once retry starts. After that, execute skips the pending-tag check, onStart is not sent
     * again, and a further failure ends in onRetry.
     */
    private boolean retried = false;
    private ApiListener<ResultType> callback;
    /**
     * Set on the OkHttp request so RequestClient.isPending can find other calls for the same tag;
     * with a null or empty tag that check always reports nothing pending.
     */
    private String tag;



    ApiRequest(BaseSource<PostType> source, PostType post, RequestBody body, Class<ResultType> resultType, ApiListener<ResultType> callback) {
        this.source = source;
        this.post = post;
        this.body = body;
        this.resultType = resultType;
        this.callback = callback;
    }

    private void checkParams() {
        if(this.source == null || this.post == null) {
            throw new IllegalArgumentException("shunt can not be null");
        }
    }

    final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Runs from ResultHandler on the main thread. It draws a new base URL before running again, so
     * the retry normally goes to a different entry in the source's pool.
     */
    final void retry() {
        Logger.log("Trying to connect again");
        this.retried = true;
        this.source.pickRandomUrl();
        this.execute();
    }

    /**
     * A first attempt does nothing while a call with the same tag is queued or running; a retry
     * follows its own failed call, which may still count as running. Only a first attempt posts
     * onStart.
     */
    final void execute() {
        if(this.retried || !RequestClient.isPending(tag)) {
            this.checkParams();
            if(!this.retried) {
                this.handler.sendEmptyMessage(2);
            }

            // Example: a base URL "x/" and a path "y" give "x/y". Only when both parts are empty
            // does the branch below treat the URL as failed.
            StringBuilder url = new StringBuilder(this.source.getCurrentUrl());
            url.append(this.source.buildUrl(post));
            if(TextUtils.isEmpty(url.toString())) {
                // Goes down the same failure path as a network error, so an empty URL on the first
                // attempt leads to one retry.
                this.handler.sendEmptyMessage(1);
            } else {
                Request request;
                // Requests with a body are sent as POST; all others are sent as GET.
                if(body != null) {
                    request = (new okhttp3.Request.Builder()).tag(tag).url(url.toString()).post(body).build();
                } else {
                    request = (new okhttp3.Request.Builder()).tag(tag).url(url.toString()).get().build();
                }

                if(request != null) {
                    RequestClient.getClient().newCall(request).enqueue(new ResponseCallback(this));
                }
            }

        }
    }

    /**
     * Runs on the main looper, so every listener callback arrives on the main thread whichever
     * thread sent the message.
     */
    static final class ResultHandler extends Handler {
        private final ApiRequest task;

        public ResultHandler(ApiRequest request) {
            super(Looper.getMainLooper());
            this.task = request;
        }

        @Override
        public final void handleMessage(Message msg) {
            // With no listener, every message is dropped, including failure, so no retry happens.
            if(task.callback != null) {
                switch(msg.what) {
                    case 0:
                        task.callback.onSuccess(msg.obj);
                        break;
                    case 1:
                        // Example: the first failure calls retry(); if the retried call fails too,
                        // retried is already true and the listener gets onRetry.
                        if(!task.retried) {
                            task.retry();
                        } else {
                            task.callback.onRetry();
                        }
                        break;
                    case 2:
                        task.callback.onStart();
                        break;
                    case 3:
                        // The message object must be an Integer here; ResponseCallback always
                        // sends one for message 3.
                        task.callback.onErrorCode(((Integer)msg.obj).intValue());
                }
            }

        }
    }
}
