/*
 * Fakes filesystem figures for the cache directory through Robolectric's ShadowStatFs and checks
 * the disk cache size chosen for each case.
 */
package com.pelmeVio.ivory.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The disk cache takes the smaller of 90% free and 25% total space, kept within 32 to 64MB. */
@RunWith(RobolectricTestRunner.class)
public class PicassoBigCacheTest {
    private static final long MB = 1024 * 1024;

    @Test
    public void diskCacheSizeIsClampedTo32To64MB() {
        File dir = PicassoBigCache.createDefaultCacheDir(RuntimeEnvironment.getApplication(), "picasso-big-cache");
        // Before any stats are registered, the 32MB floor is expected.
        assertEquals(32 * MB, PicassoBigCache.calculateDiskCacheSize(dir));
        stats(dir, 100, 30);
        // 100MB total, 30 free: min(27, 25) = 25, raised to 32.
        assertEquals(32 * MB, PicassoBigCache.calculateDiskCacheSize(dir));
        stats(dir, 16 * 1024, 4 * 1024);
        // 16GB total, 4GB free: min(3686.4, 4096), capped at 64.
        assertEquals(64 * MB, PicassoBigCache.calculateDiskCacheSize(dir));
        stats(dir, 1024, 50);
        // 1024MB total, 50 free: min(45, 256) = 45, inside the range.
        assertEquals(45 * MB, PicassoBigCache.calculateDiskCacheSize(dir));
        stats(dir, 200, 100);
        // 200MB total, 100 free: min(90, 50) = 50.
        assertEquals(50 * MB, PicassoBigCache.calculateDiskCacheSize(dir));
    }

    private static void stats(File dir, int totalMb, int availableMb) {
        // Sizes are given in MB but the shadow counts blocks, so each MB becomes MB / BLOCK_SIZE
        // blocks; free and available get the same count.
        int blocksPerMb = (int) (MB / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(dir, totalMb * blocksPerMb, availableMb * blocksPerMb, availableMb * blocksPerMb);
    }
}
