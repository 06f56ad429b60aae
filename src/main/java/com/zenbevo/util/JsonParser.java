/*
 * Turns JSON text into the objects the login screens use, and logs parse errors without throwing
 * them.
 */
package com.zenbevo.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenbevo.serializables.PhoneCodeData;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {
    /**
     * Malformed JSON gives an empty PhoneCodeData. A null or empty string makes Gson return null,
     * and that null is passed back to the caller.
     */
    public static PhoneCodeData parsePhoneCodeData(String json) {
        Gson gson = new Gson();
        PhoneCodeData data;
        try {
             data = gson.fromJson(json, PhoneCodeData.class);
        } catch (JsonSyntaxException e) {
            Logger.log("createPhoneCodeData JSON ERROR: " + e.toString());
            data = new PhoneCodeData();
        }
        return data;
    }

    /**
     * Reads image.url from the object. Invalid JSON, a missing key or a value of the wrong type
     * all give "".
     */
    public static String parseGooglePictureUrl(String json) {
        String url = "";

        try {
            JSONObject data = (new JSONObject(json)).getJSONObject("image");
            url = data.getString("url");
        } catch (JSONException e) {
            Logger.log("createGooglePictureJson JSON ERROR: " + e.toString());
        }

        return url;
    }
}
