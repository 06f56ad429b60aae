/*
 * Turns an event, crash or error sheet into JSON with Gson and encrypts it with RNCryptor under a
 * password built from computed constants and the current Unix time. It then wraps that ciphertext
 * and the timestamp in a ReportClass, encrypts that JSON again under a second, time-independent
 * password, and posts it as form field jsonData to a URL ending in Event, Crash or Error. The
 * three public methods differ only in sheet type and URL suffix. Every failure is swallowed, and
 * the POST runs asynchronously.
 */
package com.zenbevo.OinkeyReport;

import com.google.gson.Gson;
import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.oinkey.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import tgio.rncryptor.RNCryptorNative;

public class Report {
    public static void Event(EventSheet eventSheet) {
        // Any exception, whether from serialising, encrypting or building the request, is dropped,
        // so the caller never learns a report failed.
        try {
            String json = new Gson().toJson(eventSheet);
            //获取当前Unix时间戳
            String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

            //使用RNCryptor加密
            String originText = new String(new RNCryptorNative().encrypt(json, dataLayer(timestamp)));
            // The timestamp sits beside the ciphertext because the inner password was built from
            // this same value.
            ReportClass reportClass = new ReportClass(originText, timestamp);
            String eventModelStr = new Gson().toJson(reportClass);

            // Unlike the inner password, this one does not depend on the time and is the same for
            // every report.
            originText = new String(new RNCryptorNative().encrypt(eventModelStr, dataLayerE() + "1"));
            postData(originText, "Event");
        } catch (Exception ignored) {
        }
    }

    public static void Crash(CrashSheet crashSheet) {
        try {
            String json = new Gson().toJson(crashSheet);
            //获取当前Unix时间戳
            String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

            //使用RNCryptor加密
            String originText = new String(new RNCryptorNative().encrypt(json, dataLayer(timestamp)));
            ReportClass reportClass = new ReportClass(originText, timestamp);
            String eventModelStr = new Gson().toJson(reportClass);

            originText = new String(new RNCryptorNative().encrypt(eventModelStr, dataLayerE() + "1"));
            postData(originText, "Crash");
        } catch (Exception ignored) {
        }
    }

    public static void Error(ErrorSheet errorSheet) {
        try {
            String json = new Gson().toJson(errorSheet);
            //获取当前Unix时间戳
            String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

            //使用RNCryptor加密
            String originText = new String(new RNCryptorNative().encrypt(json, dataLayer(timestamp)));
            ReportClass reportClass = new ReportClass(originText, timestamp);
            String eventModelStr = new Gson().toJson(reportClass);

            originText = new String(new RNCryptorNative().encrypt(eventModelStr, dataLayerE() + "1"));
            postData(originText, "Error");
        } catch (Exception ignored) {
        }
    }

    //动态数据
    private static String dataLayer(String timestamp) {
        // Math.cos and Math.tan take radians. r1 depends only on constants, so only the timestamp
        // changes the result. The result is r1/7, then the timestamp, then the single digit r1%7
        // (0 to 6). For example, r1 = 100 and timestamp "42" give 14 + "42" + 2 = "14422".
        int r1 = (int) (Math.abs(Math.cos(37) + Math.tan(37)) * 1000000);
        int r2 = r1 / 7;
        int r3 = r1 % 7;
        return r2 + timestamp + r3;
    }

    //动态数据
    private static String dataLayerE() {
        String string1 = "C@lc=";
        String string2 = string1.split("@")[0];
        double js3 = 9;
        String string3 = string1.split("@")[1];
        // Joins the text before and after '@' with a power of 9 in between. The (int) cast keeps
        // the double from printing with a trailing ".0".
        return string2 + (int) (Math.pow(js3, 2)) + string3;
    }

    //POST数据到服务器
    private static void postData(String originText, String classify) {
        // The classify suffix is appended directly to the resource string, so that string must end
        // where "Event", "Crash" or "Error" completes the path.
        String pUrl = OinKeyApi.getContext().getString(R.string.TEMP_PATH_REPORT) + classify;
        OkHttpClient okHttpClient = new OkHttpClient();

        RequestBody requestBody = new FormBody.Builder().add("jsonData", originText).build();
        Request request = new Request.Builder().url(pUrl).addHeader("headerPs", "HEADER_PS_PLACEHOLDER").post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and the request finishes on another thread. onFailure ignores
        // errors, so nothing is retried.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection back to OkHttp even though the body
                // is never read.
                response.close();
            }
        });
    }
}
