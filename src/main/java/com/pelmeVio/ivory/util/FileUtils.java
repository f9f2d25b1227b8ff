/*
 * Builds paths and file names under the external storage root and the app's external cache, and
 * deletes files and directory trees. DeleteDirectory walks a tree depth first: it removes files
 * through DeleteFile and recurses into subfolders before removing the folder itself. It reports
 * success only if every deletion along the way succeeded.
 */
package com.pelmeVio.ivory.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class FileUtils {

    public static final String CAPTURE_ORIGINAL_EXT = ".original.jpg";

    public static String savePath() {
        // Resolved on each call, so the log and hprof paths follow the current external storage
        // root. Nothing here creates the folders.
        return Environment.getExternalStorageDirectory() + "/ivory/";
    }

    public static String saveCrashLogPath() {
        return savePath() + "log/";
    }


    public static String saveMATHprof() {
        return savePath() + "hprof/";
    }

    /**
     * 商品标题三张临时图片
     *
     * @return 以goods_XXX.jpg命名的字符串
     */
    public static String fileNameforGoodsTmpImage() {

        return "goods_" + currentTimeString() + ".jpg";
    }

    /**
     * 店铺新建 商品描述临时图片名称
     *
     * @return 以shop_xx.jpg命名的字符串
     */
    public static String fileNameForShopTmpImage() {
        return "shop_" + currentTimeString() + ".jpg";
    }

    private static String currentTimeString() {
        // Millisecond resolution keeps names distinct between calls, but two calls in the same
        // millisecond get the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        Date curDate = new Date(System.currentTimeMillis());
        String string = formatter.format(curDate);
        return string;
    }

    /**
     * 删除目录下的所有文件(包括子目录)
     *
     * @param directory    目录路径
     * @param isDeleteRoot 是否同时删除该目录本身
     * @return 全部删除成功返回true
     */
    public static boolean DeleteDirectory(String directory, boolean isDeleteRoot) {
        // The trailing separator is added before any checks; a null directory throws here.
        if (!directory.endsWith(File.separator)) {
            directory = directory + File.separator;
        }
        File directoryFile = new File(directory);
        // 判断目录是否存在
        if (!directoryFile.exists() || !directoryFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = directoryFile.listFiles();
        // listFiles returns null when the folder cannot be read, and that is reported as failure.
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                flag = DeleteFile(file.getAbsolutePath());
                // Stops at the first failure. Anything deleted before it stays deleted, and the
                // root is left in place.
                if (!flag)
                    break;
            } // 删除子目录
            else {
                flag = DeleteDirectory(file.getAbsolutePath(), true);
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;

        // With isDeleteRoot false, only the contents are removed and the folder itself survives.
        if (isDeleteRoot) {
            // 删除当前目录
            if (directoryFile.delete()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    // 删除文件， 成功返回true ， 失败返回false
    public static boolean DeleteFile(String strFullFileName) {
        boolean bRet = false;
        if (strFullFileName != null && strFullFileName.length() > 0) {
            File f = new File(strFullFileName);
            // Directories and missing paths are not deleted and give false.
            if (f.isFile()) {
                bRet = f.delete();
            }
        }
        return bRet;
    }

    /**
     * 删除指定路径 strPath 所指向的目录 strPath 下所有扩展名为 strExt 的文件 strExt
     * 只需传入扩展名(不需要 . )例如: 删除txt文件即传入 txt 不需要传入 .txt
     *
     * @param strPath
     * @param strExt
     */

    public static void DeleteFileAtDirByExt(String strPath, String strExt) {
        if (!strPath.endsWith(File.separator)) {
            strPath = strPath + File.separator;
        }
        File dirFile = new File(strPath);
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return;
        }
        File[] arrFiles = dirFile.listFiles();
        if (arrFiles == null) {
            return;
        }
        for (File f : arrFiles) {
            String strTmp = f.getAbsolutePath();
            // Only top-level entries are checked. The test is a plain suffix match against the
            // all-lower or all-upper form of strExt, so "txt" matches "a.txt" and "A.TXT" but not
            // "a.Txt", and also matches names that end in those letters without a dot. Failed
            // deletions are ignored.
            if (f.isFile()
                    && (strTmp.endsWith(strExt.toLowerCase()) || strTmp
                    .endsWith(strExt.toUpperCase()))) {
                DeleteFile(strTmp);
            }
        }
    }

    public static String getImageCaptureOriginalTempFileName() {
        // A random UUID keeps capture files made close together from getting the same name.
        return UUID.randomUUID().toString() + CAPTURE_ORIGINAL_EXT;
    }

    public static File getImageCaptureTempFile(Context context, String fileName) {
        // The external cache folder is created if missing before the File object is built; the
        // file itself is not created.
        File dir = context.getExternalCacheDir();
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, fileName);
        return file;
    }

    //文件不存在时返回true
    public static boolean fileNotExist(String strFile) {
        File f = new File(strFile);
        if (!f.exists()) {
            return true;
        }

        return false;
    }

}
