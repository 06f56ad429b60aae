package com.welroza.clipimage;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小工具
 */
public class FileSizeUtil {
	/**
	 * The size of a file, or of all files under a folder, as text with a unit: B, KB, MB or GB.
	 * A missing path gives "0B".
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		File file = new File(filePath);
		return formatFileSize(file.isDirectory() ? getFilesSize(file) : file.length());
	}

	private static long getFilesSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFilesSize(file) : file.length();
			}
		}
		return size;
	}

	private static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
