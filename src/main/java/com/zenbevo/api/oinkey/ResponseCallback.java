/*
 * Receives the OkHttp outcome of one ApiRequest on a client thread and posts it to that request's
 * handler, so listeners run on the main thread. Transport failures, unsuccessful statuses, missing
 * bodies and malformed JSON all post message 1, which leads to a retry or onRetry. A parsed body
 * posts either success (0) or an error code (3).
 */
package com.zenbevo.api.oinkey;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenbevo.api.oinkey.result.AbstractResult;
import com.zenbevo.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class ResponseCallback implements Callback {
    final ApiRequest task;

    ResponseCallback(ApiRequest task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        this.task.handler.sendEmptyMessage(1);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // Any status outside 2xx is treated like a network failure. The response is closed first
        // so its connection is released.
        if(!response.isSuccessful()) {
            response.close();
            this.task.handler.sendEmptyMessage(1);
        } else {
            ResponseBody body = response.body();
            if(body != null) {
                Gson gson = new Gson();
                // Reads the whole body into memory as text.
                String json = body.string();

                try {
                    Object data;
                    if(this.task.resultType.equals(String.class)) {
                        data = json;
                    } else {
                        data = gson.fromJson(json, this.task.resultType);
                    }

                    // Gson returns null for an empty body, for example "". That case is reported
                    // as error code 255 and is not retried.
                    if(data == null) {
                        this.task.handler.obtainMessage(3, Integer.valueOf(255)).sendToTarget();
                    } else if(data instanceof AbstractResult) {
                        // A result whose state is above zero counts as success. A state of zero or
                        // below reports the errorCode carried in the body to onErrorCode.
                        if(((AbstractResult)data).state > 0) {
                            this.task.handler.obtainMessage(0, data).sendToTarget();
                        } else {
                            this.task.handler.obtainMessage(3, Integer.valueOf(((AbstractResult)data).errorCode)).sendToTarget();
                        }
                    } else {
                        this.task.handler.obtainMessage(0, data).sendToTarget();
                    }
                } catch (JsonSyntaxException e) {
                    this.task.handler.sendEmptyMessage(1);
                    Logger.log("request json to object error");
                }
            } else {
                this.task.handler.sendEmptyMessage(1);
            }

        }
    }
}
