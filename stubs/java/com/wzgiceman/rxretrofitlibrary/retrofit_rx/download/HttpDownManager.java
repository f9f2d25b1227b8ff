// Stand-in for RxRetrofitLibrary's download manager (com.wzgiceman.rxretrofitlibrary), written
// from the app's callers, not from the library's source. Downloads url to savePath with
// HttpURLConnection on a worker thread and reports to the listener on the main thread.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownManager {
    private static final HttpDownManager INSTANCE = new HttpDownManager();
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpDownManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call downloads the whole file from byte 0 and overwrites savePath; the library resumes
     * from readLength with a Range request and also offers pause and stop, which this stub lacks.
     */
    public void startDown(final DownInfo info) {
        final HttpDownOnNextListener<DownInfo> listener = info.getListener();
        info.setState(DownState.START);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(info.getSavePath());
                try {
                    download(info, file, listener);
                    info.setState(DownState.FINISH);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNext(info);
                            listener.onComplete();
                        }
                    });
                } catch (final Exception e) {
                    // A failed download deletes the partial file here, so nothing is left to
                    // resume from, unlike the library, which keeps it for a later resume.
                    file.delete();
                    info.setState(DownState.ERROR);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "HttpDownManager").start();
    }

    private void download(DownInfo info, File file, final HttpDownOnNextListener<DownInfo> listener) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + info.getUrl());
            }
            final long count = conn.getContentLength();
            info.setCountLength(count);
            info.setReadLength(0);
            info.setState(DownState.DOWN);
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    read += n;
                    info.setReadLength(read);
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        postProgress(listener, read, count);
                    }
                }
                postProgress(listener, read, count);
            }
        } finally {
            conn.disconnect();
        }
    }

    private void postProgress(final HttpDownOnNextListener<DownInfo> listener, final long read, final long count) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.updateProgress(read, count);
            }
        });
    }
}
