/*
 * Builds a Picasso instance whose memory cache is an LRU sized from the app's heap class and whose
 * downloader keeps a disk cache sized from free storage, then makes it Picasso's global singleton.
 * getPicassoBigCache runs init once under a class-wide lock, and init pulls in
 * calculateMemoryCacheSize and createBigCacheDownloader. createBigCacheDownloader picks the cache
 * folder and its size from the calculateDiskCacheSize chain. The clear and size methods act on the
 * stored LRU or pass the work to DataCleanManager.
 */
package com.pelmeVio.ivory.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.StatFs;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.File;

@SuppressWarnings("deprecation")
public class PicassoBigCache {
    private static final String TAG = "PicassoBigCache";
    private static final String BIG_CACHE_PATH = "picasso-big-cache";

    private static final int MIN_DISK_CACHE_SIZE = 32 * 1024 * 1024; // 32MB
    private static final int MAX_DISK_CACHE_SIZE = 64 * 1024 * 1024; // 64MB

    private static final float MAX_AVAILABLE_SPACE_USE_FRACTION = 0.9f;
    private static final float MAX_TOTAL_SPACE_USE_FRACTION = 0.25f;

    private LruCache picassoCache = null;
    private Picasso picassoInstance;

    /**
     * Throws IllegalStateException on a null context. Only the application context is passed on,
     * so the caches never keep a shorter-lived context. The LRU is kept in a field so
     * clearPicassoMemoryCache can reach it. Registering the built instance as the singleton makes
     * Picasso's global accessor return this configured instance.
     */
    private void init(Context ctx) {

        if (ctx == null) {
            throw new IllegalStateException("Must provide context to init PicassoBigCache!");
        }

        Context applicationContext = ctx.getApplicationContext();
        int memSize = calculateMemoryCacheSize(applicationContext);
        picassoCache = new LruCache(memSize);
        Picasso.Builder picassoBuild = new Picasso.Builder(applicationContext);
        picassoBuild.downloader(createBigCacheDownloader(applicationContext));

        picassoBuild.memoryCache(picassoCache);
        picassoInstance = picassoBuild.build();
        Picasso.setSingletonInstance(picassoInstance);
        picassoInstance.setLoggingEnabled(false);
    }

    /**
     * The first null check skips the lock once init has run. The second check, inside the lock,
     * stops a second init when two threads both passed the first check. The context is only read
     * on the first call.
     */
    public Picasso getPicassoBigCache(Context context) {
        if (picassoInstance == null) {
            synchronized (PicassoBigCache.class) {
                if (picassoInstance == null) {
                    init(context);
                }
            }
        }
        return picassoInstance;
    }

    /**
     * Class.forName checks whether OkHttp is present. Only on that path are a dedicated folder and
     * a bounded size worked out. Without OkHttp, UrlConnectionDownloader gets only the context.
     */
    static Downloader createBigCacheDownloader(Context context) {

        Downloader downloader;

        try {
            // Prefer OkHttp when it is on the classpath, otherwise fall back to UrlConnection
            Class.forName("com.squareup.okhttp.OkHttpClient");
            File defaultCacheDir = createDefaultCacheDir(context, BIG_CACHE_PATH);
            long size = calculateDiskCacheSize(defaultCacheDir);

            downloader = new OkHttpDownloader(defaultCacheDir, size);

        } catch (ClassNotFoundException ignored) {
            downloader = new UrlConnectionDownloader(context);
        }

        return downloader;
    }

    /**
     * Falls back to internal cache storage when getExternalCacheDir returns null. The result of
     * mkdirs is not checked, so the path is returned even if the folder could not be made.
     */
    static File createDefaultCacheDir(Context context, String diskCacheDirName) {


        File cache = context.getApplicationContext().getExternalCacheDir();

        if (cache == null) {
            cache = context.getApplicationContext().getCacheDir();
        }

        File diskCacheDir = new File(cache, diskCacheDirName);

        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }

        return diskCacheDir;
    }

    /**
     * Clamps to between 32 MB and 64 MB. Example: 10 GB usable gives 64 MB. A failed stat returns
     * 0, which gives 32 MB even if that exceeds free space.
     */
    static long calculateDiskCacheSize(File dir) {

        long size = calculateAvailableCacheSize(dir);

        size = Math.min(size, MAX_DISK_CACHE_SIZE);
        size = Math.max(size, MIN_DISK_CACHE_SIZE);

        return size;
    }

    /**
     * Returns the smaller of 90% of free bytes and 25% of total bytes. Example: 1 GB free of 8 GB
     * gives min(0.9 GB, 2 GB) = 0.9 GB. An IllegalArgumentException from StatFs leaves 0.
     */
    @SuppressLint("NewApi")
    static long calculateAvailableCacheSize(File dir) {

        long size = 0;

        try {

            StatFs statsFs = new StatFs(dir.getAbsolutePath());
            long availableBytes;
            long totalBytes;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                int blockSize = statsFs.getBlockSize();
                // Casting to long before multiplying keeps the block count times block size from
                // overflowing int.
                availableBytes = (long) statsFs.getAvailableBlocks() * blockSize;
                totalBytes = (long) statsFs.getBlockCount() * blockSize;
            } else {
                availableBytes = statsFs.getAvailableBytes();
                totalBytes = statsFs.getTotalBytes();
            }

            size = (long) Math.min(availableBytes * MAX_AVAILABLE_SPACE_USE_FRACTION,
                                   totalBytes * MAX_TOTAL_SPACE_USE_FRACTION);
        } catch (IllegalArgumentException ignored) {
        }

        return size;
    }

    /**
     * memoryClass is in megabytes, and the large class is used only when the manifest sets
     * largeHeap. Dividing by 7 gives about 14%: a class of 64 gives 67108864 / 7 = 9586980 bytes.
     */
    static int calculateMemoryCacheSize(Context context) {
        ActivityManager am = getService(context, Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = am.getLargeMemoryClass();
        }
        // Target ~15% of the available heap.
        return 1024 * 1024 * memoryClass / 7;
    }

    /**
     * Unchecked cast to whatever type the caller assigns. A mismatch fails at the caller with
     * ClassCastException.
     */
    static <T> T getService(Context context, String service) {
        //noinspection ResourceType
        return (T) context.getSystemService(service);
    }

    /**
     * The LRU is null until init runs, so clearing is skipped then. The GC request runs either
     * way.
     */
    public void clearPicassoMemoryCache() {

        if(picassoCache != null)
            picassoCache.clear();
        System.gc();
    }
    /**
     * Returns true whatever clearAllCache did.
     */
    public boolean clearPicassoDiskCache(Context ctx) {
        DataCleanManager.clearAllCache(ctx);
        return true;
    }
    /**
     * Any exception from the helper leaves the default "0 KB".
     */
    public String calcDiskCacheSize(Context ctx) {

        String size = "0 KB";
        try {
            size = DataCleanManager.getTotalCacheSize(ctx);
        }catch (Exception e){

        }
        return size;
    }

    /**
     * Adds up file lengths recursively. A folder whose listFiles returns null adds 0.
     */
    private long getTotalSizeOfFilesInDir(final File file) {
        if (file.isFile()) return file.length();
        final File[] children = file.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }

}
