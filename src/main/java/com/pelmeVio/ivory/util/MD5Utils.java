/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks and returns it as
 * uppercase hexadecimal.
 */
package com.pelmeVio.ivory.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 文件的MD5，大写十六进制
     */
    public static String getHash(String filePath) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(filePath);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff makes negative bytes print correctly; for example, byte -1 becomes
            // "FF". The result is always 32 characters.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
