/*
 * Downloads a URL with a plain HttpURLConnection GET and returns the body as UTF-8 text, or throws
 * on a non-200 status.
 */
package com.pelmeVio.ivory.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlService {

    /**
     * GET 请求，返回 UTF-8 文本
     */
    public static String getHtml(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setRequestMethod("GET");
        // Connecting and reading each time out after 10 seconds and throw an IOException.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        try {
            int code = conn.getResponseCode();
            // Any status other than 200 throws, and the status and URL go into the message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + ": " + path);
            }
            // The body is decoded as UTF-8 whatever charset the response declares, and readText
            // closes the stream.
            return AssetsUtils.readText(conn.getInputStream());
        } finally {
            // Runs on success and on failure, releasing the connection.
            conn.disconnect();
        }
    }
}
