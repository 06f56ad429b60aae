/*
 * Loads a properties resource lazily, once per process, and answers key lookups from that cached
 * table.
 */
package com.syverio.client.api.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The channel's settings, read once from sdk_config.properties on the class path.
 */
public class XGInfo {
	private static final String CONFIG_FILE = "sdk_config.properties";
	private static final String APP_KEY = "appKey";
	private static Properties config;

	public static String getValue(String key) {
		// A missing key, a missing file or a failed read all give "".
		return load().getProperty(key, "");
	}

	public static String getXGAppKey() {
		return getValue(APP_KEY);
	}

	private static synchronized Properties load() {
		// config is assigned before the read, so a missing file or a failed read leaves an empty
		// or partial table cached, and it is not read again.
		if (config == null) {
			config = new Properties();
			InputStream in = XGInfo.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
			if (in == null) {
				XGLog.e("can not find " + CONFIG_FILE);
				// Returns the empty table, which stays cached for every later call.
				return config;
			}
			try {
				config.load(in);
			} catch (IOException e) {
				XGLog.e("read " + CONFIG_FILE + " error", e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					XGLog.e("close " + CONFIG_FILE + " error", e);
				}
			}
		}
		return config;
	}
}
