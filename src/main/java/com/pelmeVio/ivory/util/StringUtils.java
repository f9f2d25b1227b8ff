/*
 * Holds a string check that also treats whitespace-only text as empty.
 */
package com.pelmeVio.ivory.util;

public class StringUtils {

    /**
     * null、空串或只含空白时为true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
