/*
 * Helpers for a client SDK. They build HMAC-SHA1-signed, URL-encoded parameter strings keyed by
 * XGInfo.getXGAppKey(), compare decimal strings, copy files, and keep app-name flags in
 * SharedPreferences. Other helpers read a public static field by reflection, match expected .apk
 * and config file names, and resolve app-private directories through Context.getDir. The signing
 * path runs addParam, then generateSignRequestContent, then getSign, then HmacSHA1EncryptByte and
 * bytesToHexString.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class XGHelpUtils {
	/**
	 * Produces 14-digit year-to-second timestamps. Locale.US keeps the output independent of the
	 * device locale.
	 */
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	private static final String MAC_NAME = "HmacSHA1";
	private static final String ENCODING = "UTF-8";

	// byte 数据 哈希加密
	public static byte[] HmacSHA1Encrypt(byte[] encryptText,
			String encryptKey) throws Exception {
		// The key text is encoded as UTF-8 before being used as the HMAC key.
		SecretKeySpec signingKey = new SecretKeySpec(
				encryptKey.getBytes(ENCODING), MAC_NAME);
		Mac mac = Mac.getInstance(MAC_NAME);
		mac.init(signingKey);
		// Returns the 20-byte HMAC-SHA1 of the input.
		return mac.doFinal(encryptText);
	}

	// 转HEX字符串
	public static String HmacSHA1EncryptByte(String encryptText,
			String encryptKey) throws Exception {
		byte[] data = HmacSHA1Encrypt(encryptText.getBytes(ENCODING),
				encryptKey);
		// Gives 40 lowercase hex characters, unlike the uppercase output of MD5Util.byte2hex.
		StringBuilder signStr = bytesToHexString(data);
		return signStr.toString();
	}

	public static void addParam(List<NameValuePair> params, String key,
			String value) {
		// Null or empty values are skipped, so they are neither sent nor signed.
		if (TextUtils.isEmpty(value))
			return;
		params.add(new BasicNameValuePair(key, value));
	}

	/**
	 * Converts byte array to hex string
	 */
	public static StringBuilder bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sign = new StringBuilder();
		for (byte b : bytes) {
			// %02x on a Byte prints its unsigned value, so -1 becomes "ff".
			sign.append(String.format("%02x", b));
		}
		return sign;
	}

	public static boolean isNum(String num) {
		if (num == null || "".equals(num)) {
			return false;
		}
		// Accepts digits with an optional fraction. "12" and "12." pass; ".5", "-1" and "1e3"
		// fail.
		return num.matches("^[0-9]+(\\.[0-9]*)?$");
	}

	/**
	 * Returns -1 when either string is not numeric, the same value as num1 < num2.
	 * BigDecimal.compareTo ignores scale, so "1.0" vs "1" gives 0.
	 */
	public static int compare(String num1, String num2) {
		int result = -1;
		if (isNum(num1) && isNum(num2)) {
			int num = new BigDecimal(num1).compareTo(new BigDecimal(num2));
			if (num == 0) {
				result = 0;
			} else if (num > 0) {
				result = 1;
			}
		}
		return result;
	}

	public static void copyFile(String oldPath, String newPath) {
		FileOutputStream fs = null;
		InputStream in = null;
		try {
			// A missing source does nothing. An existing target is overwritten.
			if (new File(oldPath).exists()) {
				in = new FileInputStream(oldPath);
				fs = new FileOutputStream(newPath);
				int byteread;
				byte[] buffer = new byte[5 * 1024];
				while ((byteread = in.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the "opt" flag from the "AppOptName" preferences, false if it was never saved.
	 */
	public static boolean getOptAppName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppOptName",
				Context.MODE_PRIVATE);
		return sp.getBoolean("opt", false);
	}

	public static void saveOptAppName(Context context, boolean optName) {
		SharedPreferences sp = context.getSharedPreferences("AppOptName",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("opt", optName);
		// commit writes synchronously; its success result is ignored.
		ed.commit();
	}

	public static String getAppName(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("AppName",
				Context.MODE_PRIVATE);
		// Returns "" when the key was never saved.
		return sp.getString(key, "");
	}

	public static void saveAppName(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("AppName",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, value);
		ed.commit();
	}

	/**
	 * Passing the Class as the target object only works for public static fields, whose target is
	 * ignored. Instance fields, unknown fields or a null fieldName are logged and give null.
	 */
	public static Object loadFieldClass(ClassLoader loader, String clazzName,
			String fieldName) {
		Object instance = null;
		if (loader != null && clazzName != null) {
			try {
				Class<?> clazz = loader.loadClass(clazzName);
				Field field = clazz.getField(fieldName);
				instance = field.get(clazz);
			} catch (ClassNotFoundException e) {
				XGLog.w("can not find class " + clazzName);
			} catch (Exception e) {
				XGLog.e("can not create instance for class " + clazzName, e);
			}
		}
		return instance;
	}

	/**
	 * True only for flag "channel" or "data" with the matching "upgrade_syverio-" prefix and
	 * ".apk" suffix. Other flags give false.
	 */
	public static boolean isExitUpgradeFile(String fileName, String flag) {
		boolean matched = false;
		if (fileName == null || flag == null) {
			return matched;
		} else {
			if ("channel".equals(flag)) {
				if (fileName.startsWith("upgrade_syverio-channel")
						&& fileName.endsWith(".apk")) {
					matched = true;
				}
			} else if ("data".equals(flag)) {
				if (fileName.startsWith("upgrade_syverio-data")
						&& fileName.endsWith(".apk")) {
					matched = true;
				}
			}
		}
		return matched;
	}

	public static boolean isExitFile(String fileName, String flag) {
		boolean matched = false;
		if (fileName == null || flag == null) {
			return matched;
		} else {
			if ("channel".equals(flag)) {
				if (fileName.startsWith("syverio-channel")
						&& fileName.endsWith(".apk")) {
					matched = true;
				}
			} else if ("data".equals(flag)) {
				if (fileName.startsWith("syverio-data")
						&& fileName.endsWith(".apk")) {
					matched = true;
				}
			} else if ("sdk_config.properties".equals(fileName)) {
				matched = true;
			}
		}
		return matched;
	}

	public static boolean isContainFile(Context context, String fileName) {
		File dir = getXGDir(context, fileName);
		// getDir creates the directory if absent, so this is true only when it already holds at
		// least one entry.
		if (dir != null && dir.listFiles().length > 0) {
			return true;
		}
		return false;
	}

	public static String generateSignRequestContent(List<NameValuePair> params)
			throws Exception {
		// The query is encoded in the caller's order before getSign runs, but the signature covers
		// the name-sorted order.
		StringBuilder content = new StringBuilder(
				URLEncodedUtils.format(params, ENCODING));
		content.append("&");
		content.append("sign");
		content.append("=");
		content.append(getSign(params));
		return content.toString();
	}

	public static String getSign(List<NameValuePair> params) throws Exception {
		// Sorts the caller's list in place by name. The sort is stable, so duplicate names keep
		// their order. For example, [b=2, a=1] signs "a=1&b=2", with values unencoded.
		Collections.sort(params, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = params.get(i);
			builder.append(param.getName()).append("=")
					.append(param.getValue());
			if (i < params.size() - 1) {
				builder.append("&");
			}
		}

		// The app key returned by XGInfo.getXGAppKey() is the HMAC secret.
		return XGHelpUtils.HmacSHA1EncryptByte(builder.toString(),
				XGInfo.getXGAppKey());
	}

	public static File getXGDir(Context context, String fileName) {
		File file = null;
		if (context != null && fileName != null) {
			// Android creates "app_" + fileName in private storage if it is missing.
			file = context.getDir(fileName, Context.MODE_PRIVATE);
		}
		return file;
	}

	public static File getXGFile(Context context, String fileName, String realFileName) {
		File file = null;
		if (context != null && fileName != null) {
			File dir = context.getDir(fileName, Context.MODE_PRIVATE);
			// Only builds the path; the file itself is not created.
			file = new File(dir, realFileName);
		}
		return file;
	}
	
	public static InputStream inputStream(File file) {
		FileInputStream fis = null;
		if (file != null) {
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Returns null when the file is null or cannot be opened. The caller must close
				// the stream.
				XGLog.e("file not found ", e);
			}
		}
		return fis;
	}

	public static String getAndroidSDKVersion() {
		// The user-visible release string, not the numeric API level.
		return Build.VERSION.RELEASE;
	}
}
