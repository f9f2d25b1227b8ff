/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize walks
 * both trees to add up file sizes and formats the total. clearAllCache deletes what is inside each
 * directory through FileUtils.
 */
package com.pelmeVio.ivory.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理：内部缓存目录和外部缓存目录(图片缓存 picasso-big-cache 在其中)
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // then counts it as 0.
        cacheSize += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private static void clear(File dir) {
        if (dir != null) {
            // The false argument is what keeps the directory itself.
            FileUtils.DeleteDirectory(dir.getPath(), false);
        }
    }

    /**
     * Walks the tree recursively, counting a file by its length and a directory by the sum of its
     * children. A missing file or a null counts 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or when access is denied, and that directory then
        // counts 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化大小，保留一位小数，例如 1.2MB；不足1KB为 0KB
     */
    private static String getFormatSize(double size) {
        // Divides by 1024 at each unit until the value is below 1024. For example, 1572864 bytes
        // gives 1536 KB, then 1.5 MB, so the result is "1.5MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "GB";
        }
        return scale(teraBytes) + "TB";
    }

    private static String scale(double value) {
        // Double.toString avoids the long binary expansion of a double. HALF_UP then rounds, so
        // 1.25 becomes "1.3" and 1.24 becomes "1.2".
        return new BigDecimal(Double.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
