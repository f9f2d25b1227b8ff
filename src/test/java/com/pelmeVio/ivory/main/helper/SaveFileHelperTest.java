/*
 * Checks the image and file saving helpers against the test server: saveImageList is followed
 * through an Observer while the looper runs until it completes, downFile through a download
 * listener, and the FileUtils delete methods on a scratch tree in the cache folder.
 */
package com.pelmeVio.ivory.main.helper;

import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.*;

public class SaveFileHelperTest extends AppTestBase {

    /** Saves the images as the share entry does and returns the names of the files it wrote. */
    private static List<String> save(List<String> urls) throws Exception {
        // done is a one-element array so the anonymous observer can set it; onError throws so a
        // failed save fails the test.
        final List<String> names = new ArrayList<>();
        final boolean[] done = {false};
        SaveFileHelper.INSTANCE.saveImageList(urls, new Observer<File>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(File f) { names.add(f.getName()); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { done[0] = true; }
        });
        // Runs the looper up to 100 times for 50 ms each, stopping as soon as onComplete fires;
        // the assert fails if it never does.
        for (int i = 0; i < 100 && !done[0]; i++) runLooper(50);
        assertTrue(done[0]);
        return names;
    }

    @Test
    public void savedImagesAreNamedFromTheirUrlAndSavedOnlyOnce() throws Exception {
        String seed = "http://media-test.example/seed/";
        // Names match the URLs by position: the plain URL keeps its file name behind the xm
        // prefix, the two with an itemId query take their name from that value, and the empty URL
        // writes nothing.
        List<String> urls = Arrays.asList(seed + "m2-1.png", seed + "m1-1.png?itemId=goods/777.jpg&v=1", seed + "m3-1.png?itemId=20240101-abcdefgh-99", "");
        List<String> expected = Arrays.asList("xmm2-1.png", "xm777.png", "xmfgh-99.png");
        // Earlier copies are removed so the first save has to write all three.
        for (String name : expected) new File(Constants.FilePath.FILEPATH_APP_IMG, name).delete();
        assertEquals(expected, save(urls));
        for (String name : expected) assertTrue(new File(Constants.FilePath.FILEPATH_APP_IMG, name).length() > 0);
        // A second save emits nothing, because files with those names already exist.
        assertEquals(List.of(), save(urls));
    }

    @Test
    public void aVideoIsDownloadedFromItsSecureUrl() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.png");
        final List<String> urls = new ArrayList<>();
        SaveFileHelper.INSTANCE.downFile("https://media-test.example/seed/m4-1.png", video.getPath(), new HttpDownOnNextListener<DownInfo>() {
            @Override public void onNext(DownInfo info) { urls.add(info.getUrl()); }
            @Override public void onStart() { }
            @Override public void onComplete() { }
            @Override public void updateProgress(long read, long count) { }
        });
        await(10000, () -> !urls.isEmpty());
        // The listener sees the https URL unchanged, and the file is written at the given path
        // whatever its extension.
        assertEquals(List.of("https://media-test.example/seed/m4-1.png"), urls);
        assertTrue(video.length() > 0);
    }

    @Test
    public void fileUtilsDeletesFilesDirectoriesAndReportsMissingOnes() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "del");
        File sub = new File(root, "a/b");
        assertTrue(sub.mkdirs());
        File top = new File(root, "x.txt");
        File upper = new File(root, "y.TXT");
        File log = new File(root, "z.log");
        for (File f : new File[]{top, upper, log, new File(sub, "deep.txt")}) Files.write(f.toPath(), "data".getBytes());

        // DeleteFile answers false for a directory, a missing path and an empty string, and
        // removes only a plain file.
        assertFalse(FileUtils.DeleteFile(root.getPath()));
        assertFalse(FileUtils.DeleteFile(new File(root, "missing").getPath()));
        assertFalse(FileUtils.DeleteFile(""));
        assertTrue(FileUtils.DeleteFile(top.getPath()));
        assertFalse(top.exists());

        // Rewritten because the previous step deleted it.
        Files.write(top.toPath(), "data".getBytes());
        // The extension match ignores case, so y.TXT goes, and does not descend, so deep.txt in a
        // subfolder stays.
        FileUtils.DeleteFileAtDirByExt(root.getPath(), "txt");
        assertFalse(top.exists() || upper.exists());
        assertTrue(log.exists() && new File(sub, "deep.txt").exists());

        // With false the folder is emptied but kept; with true it is removed too, while a missing
        // path or a plain file gives false and is left alone.
        assertTrue(FileUtils.DeleteDirectory(root.getPath(), false));
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);
        assertTrue(FileUtils.DeleteDirectory(root.getPath(), true));
        assertFalse(root.exists());
        assertFalse(FileUtils.DeleteDirectory(root.getPath(), true));
        File plain = Files.write(new File(root.getParentFile(), "plain").toPath(), "data".getBytes()).toFile();
        assertFalse(FileUtils.DeleteDirectory(plain.getPath(), true));
        assertTrue(plain.exists());
    }
}
