// Stand-in for the Luban image compressor (top.zibin.luban), written from the app's callers,
// not from the library's source. On a worker thread each file under ignoreBy KB is copied into
// the target dir and the others are written there as JPEG (quality 60, long side at most 1280);
// the listener is called on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;

    private Luban() {
    }

    /**
     * The context is not used here. In Luban it supplies a default cache directory when
     * setTargetDir is never called. This stub has no such fallback: a null target dir makes
     * compress throw, and each file then goes to onError.
     */
    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final List<String> paths = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        public Builder load(List<String> paths) {
            this.paths.addAll(paths);
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<String> sources = new ArrayList<>(paths);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < sources.size(); i++) {
                        try {
                            final File out = compress(new File(sources.get(i)), i);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(out);
                                }
                            });
                        } catch (final Exception e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(e);
                                }
                            });
                        }
                    }
                }
            }, "Luban").start();
        }

        private File compress(File src, int index) throws IOException {
            File dir = new File(targetDir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            String name = src.getName();
            int dot = name.lastIndexOf('.');
            String stem = System.currentTimeMillis() + "_" + index;
            // A file at or under the ignoreBy size is copied into the target dir under a new name.
            // Luban instead hands back the source file itself, with no copy.
            if (src.length() <= ignoreByKb * 1024L) {
                File out = new File(dir, stem + (dot >= 0 ? name.substring(dot) : ""));
                copy(src, out);
                return out;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getPath(), opts);
            int longSide = Math.max(opts.outWidth, opts.outHeight);
            int sample = 1;
            while (longSide / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
            if (bitmap == null) {
                throw new IOException("cannot decode " + src);
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (Math.max(w, h) > MAX_SIDE) {
                float scale = (float) MAX_SIDE / Math.max(w, h);
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            File out = new File(dir, stem + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private static void copy(File src, File dst) throws IOException {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
