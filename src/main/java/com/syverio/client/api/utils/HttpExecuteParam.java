/*
 * Immutable holder of one request's url, method, body and print flag, together with the callback
 * that receives its result, all set once in the constructor.
 */
package com.syverio.client.api.utils;

/**
 * One request for HttpExecuteTask: its result goes to the callback.
 */
public class HttpExecuteParam {
	private final String url;
	private final String method;
	private final String body;
	private final boolean print;
	private final HttpCallback callback;

	public HttpExecuteParam(String url, String method, String body, boolean print, HttpCallback callback) {
		this.url = url;
		this.method = method;
		this.body = body;
		this.print = print;
		this.callback = callback;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public String getBody() {
		return body;
	}

	public boolean isPrint() {
		return print;
	}

	public HttpCallback getCallback() {
		return callback;
	}

	public interface HttpCallback {
		/**
		 * Receives a numeric code together with the result text.
		 */
		void callback(int code, String result);
	}
}
