/*
 * Installs a single process-wide uncaught-exception handler. init must run first: it stores a
 * context and the handler that was installed before. On a crash, uncaughtException writes a log
 * with device info, app version and stack trace to a new file. It then passes the exception on to
 * the earlier handler.
 */
package com.pelmeVio.ivory.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常监听器：未捕获的异常写入 FileUtils.saveCrashLogPath() 下的日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly, so every getInstance call returns the same object.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept if there is one, so a crash log never holds on to an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own previous handler.
        if (current != this) {
            // The earlier handler is saved before replacing it, so uncaughtException can still
            // pass every crash on.
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any error while writing the log is caught, so the exception still reaches the earlier
        // handler.
        try {
            saveCrashLog(thread, ex);
        } catch (Throwable e) {
            AppLog.e(TAG, "保存崩溃日志失败: " + e);
        }
        // If nothing was installed before init, the exception goes no further than the log.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
        // One timestamp is used for both the header line and the file name, so they always match.
        Date now = new Date();
        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        ex.printStackTrace(printWriter);
        // Closing the PrintWriter flushes the stack trace into the StringWriter before it is
        // appended.
        printWriter.close();

        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(now)).append('\n');
        sb.append("model: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("android: ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("app version: ").append(getAppVersion()).append('\n');
        sb.append("thread: ").append(thread.getName()).append("\n\n");
        sb.append(stackTrace);

        File dir = new File(FileUtils.saveCrashLogPath());
        if (!dir.exists()) {
            // The result of mkdirs is not checked. If the directory can't be made, the
            // FileOutputStream below throws, and uncaughtException logs the error.
            dir.mkdirs();
        }
        // The name has millisecond precision. Two crashes in the same millisecond would write to
        // the same file name.
        String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(now) + ".log";
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private String getAppVersion() {
        // Before init runs, the version field is empty.
        if (mContext == null) {
            return "";
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            // Any lookup failure leaves the version field empty instead of breaking the crash log.
            return "";
        }
    }
}
