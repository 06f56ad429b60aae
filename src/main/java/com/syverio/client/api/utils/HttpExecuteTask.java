/*
 * Runs HTTP requests described by HttpExecuteParam objects on an AsyncTask background thread, one
 * after another. Each outcome, a response code with body or -1 with an error message, goes to that
 * param's callback.
 */
package com.syverio.client.api.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpExecuteTask extends AsyncTask<HttpExecuteParam, String, String> {
	@Override
	protected String doInBackground(HttpExecuteParam... params) {
		// Requests run sequentially. doHttp catches Throwable, so one failed request is reported
		// through its own callback and does not stop the rest.
		for (HttpExecuteParam param : params) {
			doHttp(param);
		}
		// Returned whatever the individual requests did; per-request results go only through the
		// callbacks.
		return "SUCCESS";
	}

	private void doHttp(HttpExecuteParam param){
		URL url;
		HttpURLConnection conn = null;
		InputStreamReader rd = null;
		OutputStream os = null;
		byte[] data;
		// Case-sensitive match. Any other method value is sent as the default GET with no body.
		boolean isPost = "POST".equals(param.getMethod());
		try {
			url = new URL(param.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Connection", "close");
			// The JSON content type is set for GET requests too.
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setUseCaches(false);
			if (isPost) {
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setInstanceFollowRedirects(true);
			}
			// The body is written after connect(). getOutputStream is allowed here because
			// doOutput was set for POST.
			conn.connect();
			if (isPost) {
				os = conn.getOutputStream();
				// getBytes() uses the platform default charset. A null body throws, which the
				// catch reports as -1.
				data = param.getBody().getBytes();
				os.write(data);
				os.flush();
			}
			StringBuffer buffer = new StringBuffer();
			// Only a 200 response has its body read. Other codes report an empty result along with
			// the real code.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				rd = new InputStreamReader(conn.getInputStream());
				BufferedReader br = new BufferedReader(rd);
				String line;
				// readLine drops line terminators, so a multi-line body comes back joined without
				// newlines.
				while ( (line = br.readLine()) != null) {
					buffer.append(line);
				}
			}
			String result = buffer.toString();
			if(param.isPrint()) {
				XGLog.i("url=" + url + ", result=" + result);
			}
			// HttpURLConnection caches the response code, so this second getResponseCode call
			// sends no new request.
			param.getCallback().callback(conn.getResponseCode(), result);
		} catch (Throwable e) {
			XGLog.e("execute http error,url:" + param.getUrl(), e);
			// -1 marks an exception rather than an HTTP status. The message may be null.
			param.getCallback().callback(-1, e.getMessage());
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
					XGLog.e("close input stream error.", e);
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					XGLog.e("close output stream error.", e);
				}
			}
			if(conn != null) {
				conn.disconnect();
			}
		}

	}
}
