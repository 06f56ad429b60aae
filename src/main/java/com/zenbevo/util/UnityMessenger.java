/*
 * Builds JSON messages for the Unity side and posts each one through a shared Handler. Every
 * message is an object with an integer type, an optional errorCode and a result. Type 0 carries
 * the selected account, 1 a phone account or a login error, 2 a third-party token, 3 a cloud
 * profile or a cloud error, and 4 a query error or cloud profiles serialized with Gson. A
 * JSONException while building drops the message and only logs it.
 */
package com.zenbevo.util;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.serializables.ProfileListResult;
import com.zenbevo.serializables.ProfileResult;
import com.zenbevo.singletons.OinKeyLoginHelper;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnityMessenger {

    /**
     * Created with no Looper argument when the class loads, so it is tied to that thread's Looper
     * and every posted message runs on that thread; loading the class on a thread without a Looper
     * throws.
     */
    private static Handler handler = new Handler();

    // type: 0
    public static void sendAccountJson(int from){
        // 取得可登入帳號資訊

        JSONObject holder = new JSONObject();
        JSONObject result = new JSONObject();

        try {
            // from records the login source passed by the caller; it goes at the top level, not
            // into result.
            holder.put("type",0);
            holder.put("from", from); // 登入來源

            // Without saved tokens, result stays an empty object, so Unity still gets type 0 with
            // the source but no account fields.
            if (OinKeyLoginHelper.getInstance().hasTokens()) {
                result.put("loginType", OinKeyLoginHelper.getInstance().getSelectedThirdParty());
                result.put("mid", OinKeyLoginHelper.getInstance().getSelectedMid());
                result.put("id", OinKeyLoginHelper.getInstance().getSelectedId());
                result.put("phone", OinKeyLoginHelper.getInstance().getSelectedPhone());
            }

            holder.put("result",result);

            postToUnity(holder.toString());

        } catch (JSONException e) {
            Logger.log("createAccountJson JSON ERROR: "+e.toString());
        }
    }
    // type: 1
    public static void sendPhoneAccountJson(int thirdpartyType, String mid , String no , String phone){
        JSONObject holder = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            holder.put("type",1);   // phone account
            result.put("loginType", thirdpartyType);
            result.put("mid",mid);
            result.put("no",no);
            result.put("phone", phone);

            holder.put("result",result);

            postToUnity(holder.toString());

        } catch (JSONException e) {
            Logger.log("createAccountJson JSON ERROR: "+e.toString());
        }
    }

    // type: 2
    public static void sendThirdPartyTokenJson(int thirdpartyType , String token){
        JSONObject holder = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            holder.put("type",2);       // third party token
            result.put("loginType", thirdpartyType);
            result.put("token", token);
            holder.put("result", result);

            postToUnity(holder.toString());

        } catch (JSONException e) {
            Logger.log("createThirdPartyTokenJson JSON ERROR: "+e.toString());
        }
    }
    //Twitter 的 token 要傳json 格式 給Unity 另外處理
    public static void sendTwitterTokenJson(String token){
        JSONObject holder = new JSONObject();
        JSONObject result = new JSONObject();

        try {
            holder.put("type",2);       // third party token
            result.put("loginType", LoginType.TWITTER.getValue());
            // The token must be JSON object text. It is nested as an object, not a string, and
            // invalid text throws JSONException, so nothing is sent.
            result.put("token", new JSONObject(token));
            holder.put("result", result);
            postToUnity(holder.toString());

        } catch (JSONException e) {
            Logger.log("createThirdPartyTokenJson JSON ERROR: "+e.toString());
        }

    }
    // type: 3
    public static void sendCloudProfileJson(@NonNull final ProfileResult result) {
        JSONObject holder = new JSONObject();
        try {
            holder.put("type",3);
            final JSONObject profile = new JSONObject();
            profile.put("mid", result.getMid());
            profile.put("nick",result.getCloudName());
            profile.put("imgUrl",result.getCloudPath());
            holder.put("result",profile);

            postToUnity(holder.toString());

        } catch (JSONException e) {
            Logger.log("createCloudReplyJson JSON ERROR: "+e.toString());
        }
    }
    // type: 1, error
    public static void sendErrorReply( int errorCode){
        JSONObject holder = new JSONObject();

        try {
            holder.put("type",1);
            holder.put("errorCode",errorCode);
            // An empty result object keeps the same shape as the success message of the same type,
            // here type 1.
            holder.put("result", new JSONObject());

            postToUnity(holder.toString());

        } catch (JSONException e) {
            Logger.log("createCloudReplyJson JSON ERROR: "+e.toString());
        }

    }
    public static void sendCloudErrorReply( int errorCode){
        JSONObject holder = new JSONObject();
        try {
            holder.put("type",3);
            holder.put("errorCode",errorCode);
            holder.put("result", new JSONObject());

            postToUnity(holder.toString());

        } catch (JSONException e) {
            Logger.log("createCloudReplyJson JSON ERROR: "+e.toString());
        }

    }

    public static void sendQueryErrorReply( int errorCode){
        JSONObject holder = new JSONObject();
        try {
            // Type 4 with an errorCode is the error form of the Gson profile messages below.
            holder.put("type",4);
            holder.put("errorCode",errorCode);
            holder.put("result", new JSONObject());

            postToUnity(holder.toString());

        } catch (JSONException e) {
            Logger.log("createCloudReplyJson JSON ERROR: "+e.toString());
        }

    }

    //cloud onebyone
    public static void sendCloudProfileGson(@NonNull final ProfileResult result){
        final JsonObject holder = new JsonObject();
        // Only fields marked with Gson's @Expose annotation are written; the profile's other
        // fields are left out.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            holder.addProperty("type", 4);
            // A single profile is wrapped in a one-element list, so result is an array, the same
            // shape as the full list message.
            holder.add("result", gson.toJsonTree(Collections.singletonList(result)));
            postToUnity(holder.toString());
        } catch (JsonSyntaxException e) {
            Logger.log("createCloudReplyJson JSON ERROR: "+e.toString());
        }

    }

    //cloud All file
    public static void sendCloudProfileListGson(@NonNull final ProfileListResult result){
        final JsonObject holder = new JsonObject();
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            holder.addProperty("type", 4);
            // result is whatever getData returns, serialized as is with the same @Expose filter.
            holder.add("result", gson.toJsonTree(result.getData()));
            postToUnity(holder.toString());
        } catch (JsonSyntaxException e) {
            Logger.log("createCloudReplyJson JSON ERROR: "+e.toString());
        }
    }

    private static void postToUnity(final String message){
        // Posting rather than calling directly means messages reach Unity later, in posting order,
        // on the handler's thread.
        handler.post(new UnityMessageTask(message));
    }
}
