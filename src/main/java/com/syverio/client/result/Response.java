/*
 * Holds one server response as plain fields: an integer error code, an integer source, an integer
 * request type, and the result kept as an unparsed Gson JsonElement. It is Serializable and has
 * only getters and setters, with no validation.
 */
package com.syverio.client.result;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * Response Result<br>
 */
public class Response implements Serializable {
    /**
     * errorCode:返回码
     */
    private int errorCode;
    /**
     * 这条数据的来源
     */
    private int from;
    /**
     * 返回的结果
     */
    private JsonElement result;
    /**
     * 请求的类型
     */
    private int type;

    /**
     * Get ErrorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Get From
     */
    public int getFrom() {
        return from;
    }

    /**
     * Get result
     */
    public JsonElement getResult() {
        // Returned as stored. It is null until set and may be any JSON kind, so callers check its
        // type before reading it.
        return result;
    }

    /**
     * Get Type
     */
    public int getType() {
        return type;
    }

    /**
     * Set ErrorCode
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Set From
     */
    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Set result
     */
    public void setResult(JsonElement result) {
        this.result = result;
    }

    /**
     * Set Type
     */
    public void setType(int type) {
        this.type = type;
    }

}
