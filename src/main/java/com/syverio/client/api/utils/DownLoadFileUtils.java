/*
 * Downloads the body of a URL into a named file inside a directory, creating the directory's last
 * path element if needed and copying in 5 KB chunks. Errors are logged and swallowed, so the
 * caller gets no result and must check the file itself.
 */
package com.syverio.client.api.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {

    /**
     * Read buffer size: 5 * 1024 = 5120 bytes per read.
     */
    private static final int CACHE = 5 * 1024;
    /**
     * Connect timeout in milliseconds (5 s). Only the connect phase is limited here.
     */
    private static final int OUT_OF_TIME = 5000;

    //从网络上下载文件
	public static void downLoadFromUrl(String urlStr, String fileName, String dirPath) {

        InputStream inputStream = null;
        FileOutputStream out = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(OUT_OF_TIME);
            conn.setRequestProperty("Connection", "close");
			byte[] data = new byte[CACHE];

            File dir = new File(dirPath);
            // mkdir creates only the last path element. If a parent is missing, the open below
            // throws FileNotFoundException, which is caught and logged.
            if (!dir.exists()) {
                dir.mkdir();
            }

            // This call sends the request. An error status such as 404 makes HttpURLConnection
            // throw an IOException here, before any file is opened.
            inputStream = conn.getInputStream();
            // An existing file with the same name is truncated and overwritten.
            out = new FileOutputStream(new File(dir + File.separator + fileName));
            int n;
            // read returns -1 at end of stream, and only n bytes are written, so a short final
            // chunk is copied exactly.
            while ((n = inputStream.read(data)) != -1) {
                out.write(data, 0, n);
            }
        } catch (FileNotFoundException e) {
            // Failures are only logged. The method returns normally and may leave a partly written
            // file.
            XGLog.e("can not find downLoad file", e);
        } catch (IOException e) {
            XGLog.e("ioexception is", e);
        } finally {
            // 关闭远程数据流文件输入流
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    XGLog.e("file fos close ioexception is", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    XGLog.e("file inputStream close ioexception is", e);
                }
            }
            // Also closes the error stream of a failed request.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
