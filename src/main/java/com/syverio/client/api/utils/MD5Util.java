/*
 * Computes MD5 digests of a file, a string or a byte range, and renders digests as uppercase hex.
 * Failures are printed and turned into null results. subMd5 takes a 16-character slice of a
 * string's hex digest.
 */
package com.syverio.client.api.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5Util {
    /**
     * Maps a nibble 0..15 to its uppercase hex digit.
     */
    protected static char[] Digit = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each byte becomes two characters, high nibble first. For example, (byte) 0xAB = -85: 0xF0 &
     * -85 = 0xA0, and >>> 4 gives 10, which is 'A'; 0x0F & -85 = 11, which is 'B'. The masks stop
     * sign extension from producing a negative index.
     */
    public static String byte2hex(byte[] b) {
        int l = b.length;
        // Output is twice the input length; l << 1 is l * 2.
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = Digit[(0xF0 & b[i]) >>> 4];
            out[j++] = Digit[0x0F & b[i]];
        }
        return new String(out);
    }

    /**
     * Returns null for a null, missing or directory file, or if reading fails. Otherwise it
     * returns 32 hex characters.
     */
    public static String md5(File temp) {
        String result = null;
        if (temp == null) {
            return result;
        }
        if (!temp.exists() || temp.isDirectory()) {
            return result;
        }

        MessageDigest md = null;
        FileInputStream fis = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(temp);
            // Streams 1 KB at a time so the whole file is never held in memory. The loop ends when
            // read returns -1.
            while ((len = fis.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            byte[] digest = md.digest();
            result = MD5Util.byte2hex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String md5(String value) {
        // Uses the platform default charset. A null value throws NullPointerException.
        byte[] data = value.getBytes();
        byte[] digest = md5(data, data.length);
        if (digest != null) {
            return byte2hex(digest);
        } else {
            return null;
        }
    }

    /**
     * Hashes the first len bytes of data. Returns null only if the MD5 algorithm is unavailable.
     */
    public static byte[] md5(byte[] data, int len) {
        byte[] digest = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(data, 0, len);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    // 取md5加密编码的子串
    public static String subMd5(String source) {
        String md5Str = md5(source);
        // Null, empty or short digests are returned unchanged.
        if (TextUtils.isEmpty(md5Str) || md5Str.length() < 32) {
            return md5Str;
        }
        // Keeps characters 8..23 of the 32-character hex, which are digest bytes 4..11 (16
        // characters).
        return md5Str.substring(8, 24);
    }
}
