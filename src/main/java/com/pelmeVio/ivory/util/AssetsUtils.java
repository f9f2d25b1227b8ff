/*
 * Reads a whole stream, such as an asset file, into a UTF-8 string.
 */
package com.pelmeVio.ivory.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * 读取assets下文本文件(UTF-8)
     */
    public static String readText(Context context, String assetName) throws IOException {
        // The stream opened here is closed by the stream overload.
        return readText(context.getAssets().open(assetName));
    }

    /**
     * 读完并关闭流, 按 UTF-8 转成文本
     */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads until read() returns -1 at end of stream, copying only the len bytes filled on
            // each pass.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed whether or not reading or decoding throws.
            in.close();
        }
    }
}
