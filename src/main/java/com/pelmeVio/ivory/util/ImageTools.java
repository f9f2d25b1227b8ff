/*
 * Saves bitmaps as PNG files into a directory that is created when needed, and decodes image files
 * downsampled by a power of two toward a target size. Both save methods share writePng.
 */
package com.pelmeVio.ivory.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

    /**
     * 保存图片到 dir/name.png
     */
    public static boolean savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        // Delegates to writePng, exactly as writeImage2FilePng does.
        return writePng(photoBitmap, path, photoName);
    }

    /**
     * 写入 dir/name.png
     */
    public static boolean writeImage2FilePng(Bitmap bitmap, String path, String fileName) {
        return writePng(bitmap, path, fileName);
    }

    /**
     * 按目标宽高采样解码，得到不小于 w×h 的最小缩小图
     */
    public static Bitmap compressImageFromFile(String srcPath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);

        int sampleSize = 1;
        // A zero or negative width or height keeps sampleSize 1, so the image is decoded at full
        // size.
        if (width > 0 && height > 0) {
            // Doubles the sample size while the next halving would still be at least the target on
            // both sides. For a 4000×3000 image and a 1000×750 target, 2 and then 4 pass, and 8
            // gives 500×375 and stops. The result is 1000×750.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // RGB_565 uses half the memory of ARGB_8888 but keeps no transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Returns null if the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(srcPath, options);
    }

    private static boolean writePng(Bitmap bitmap, String path, String name) {
        if (bitmap == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if it fails, the FileOutputStream below throws
            // and false is returned.
            dir.mkdirs();
        }
        // ".png" is always appended, so the name passed in should not carry an extension.
        File file = new File(dir, name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect. compress returns false
            // if encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            AppLog.e("ImageTools", "保存图片失败: " + file, e);
            // A partly written file is deleted so that no broken image is left behind.
            file.delete();
            return false;
        } finally {
            // The stream is closed on every path, and an error while closing is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
