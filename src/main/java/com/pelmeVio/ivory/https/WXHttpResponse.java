/*
 * Holds one HTTP result as a public status code and the raw body bytes.
 */
package com.pelmeVio.ivory.https;

public class WXHttpResponse {
    public int code;
    public byte[] data;
}
