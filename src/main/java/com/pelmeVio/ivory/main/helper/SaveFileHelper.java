/*
 * Singleton helper with two jobs: starting a download through HttpDownManager whose record is kept
 * in the download database under id 2, and saving a list of remote images into the app image
 * folder. downFile sets the shared downInfo and dbUtil fields that update later writes back, so
 * update does nothing until downFile has run. saveImageList streams each URL through an RxJava
 * chain that skips images already saved, fetches the bitmap, writes it to disk and hands the file
 * to the observer on the main thread.
 */
package com.pelmeVio.ivory.main.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.util.FileUtils;
import com.pelmeVio.ivory.util.ImageTools;
import com.pelmeVio.ivory.util.ImgConstants;
import com.squareup.picasso.Picasso;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownState;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.HttpDownManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.DbDownUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SaveFileHelper {
    INSTANCE;
    private HttpDownManager manager;
    /**
     * Current download record; replaced or reused on each downFile call and written back by
     * update.
     */
    private DownInfo downInfo;
    private DbDownUtil dbUtil;

    public void downFile(String url, String savePath, HttpDownOnNextListener<DownInfo> httpProgressOnNextListener) {
        //下载
        dbUtil = DbDownUtil.getInstance();
        // Reuses the stored record with id 2, so an unfinished record's stored fields carry into
        // the new start; a new START record is created and saved when none exists.
        downInfo = dbUtil.queryDownBy(2L);
        if (downInfo == null) {
            downInfo = new DownInfo();
            downInfo.setId(2L);
            downInfo.setState(DownState.START);
            dbUtil.save(downInfo);
        } else if (downInfo.getState() == DownState.FINISH) {
            downInfo = null;
            downInfo = new DownInfo();
            downInfo.setId(2L);
            downInfo.setState(DownState.START);
        }
        downInfo.setSavePath(savePath);
        // Any file already at the target path is deleted before the download starts, so each call
        // writes the file from scratch.
        cleanJsFile(downInfo.getSavePath());
        downInfo.setUrl(url);
        downInfo.setListener(httpProgressOnNextListener);
        manager = HttpDownManager.getInstance();
        //设置开始下载
        manager.startDown(downInfo);
    }

    /**
     * Deletes the file if present; the result of delete is ignored, so a failed delete passes
     * silently.
     */
    public void cleanJsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the current download record back to the database; does nothing before the first
     * downFile call.
     */
    public void update() {
        if (dbUtil != null && downInfo != null)
            dbUtil.update(downInfo);
    }

    public void saveImageList(List<String> imagelist, Observer<File> observer) {
        // Each URL becomes its own item: empty URLs and ones whose target file already exists are
        // filtered out, then each remaining one is loaded, saved and passed to the observer as a
        // File.
        Observable.just(imagelist)
                .flatMap(new Function<List<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(@NonNull List<String> strings) throws Exception {
                        return Observable.fromIterable(strings);
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String imageUrl) throws Exception {
                        return !(TextUtils.isEmpty(imageUrl)) && checkImgFileNotExist(imageUrl);
                    }
                })
                .observeOn(Schedulers.newThread())
                .map(new Function<String, Map<String, Bitmap>>() {
                    @Override
                    public Map<String, Bitmap> apply(@NonNull String imageUrl) throws Exception {
                        // Picasso's get blocks until the image is loaded, so this step runs on a
                        // new thread; a failed load leaves a null bitmap stored under its URL.
                        Map<String, Bitmap> map = new HashMap<>();
                        Bitmap mBitmap = null;
                        try {
                            mBitmap = Picasso.with(AppContext.getAppContext()).load(imageUrl)
                                    .config(ImgConstants.DEFAULT_IMAGE_DECODE_CONFIG).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        map.put(imageUrl, mBitmap);
                        return map;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Map<String, Bitmap>, File>() {
                    @Override
                    public File apply(@NonNull Map<String, Bitmap> bitmapMap) throws Exception {
                        // Each map holds exactly one entry, so the first key is the URL put there
                        // by the previous step.
                        String url = String.valueOf(bitmapMap.keySet().toArray()[0]);
                        Bitmap bitmap = bitmapMap.get(url);
                        String fileName = getFileName(url);
                        ImageTools.savePhotoToSDCard(bitmap, Constants.FilePath.FILEPATH_APP_IMG, fileName);
                        // The emitted File uses the same getFilePath as the existence filter, so a
                        // URL saved once is skipped on later calls.
                        return new File(getFilePath(fileName));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private String getFileName(String uri) {
        String fileName = "";
        if (uri.contains(".jpg")) uri = uri.replace(".jpg", "");
        if (uri.contains(".png")) uri = uri.replace(".png", "");
        if (uri.contains("itemId=")) {
            // value of the itemId parameter, up to the next '&' or the end of the uri
            int start = uri.indexOf("itemId=") + 7;
            int end = uri.indexOf("&", start);
            fileName = uri.substring(start, end == -1 ? uri.length() : end);
            // Keeps only the text after the last slash or backslash, so itemId=a/b/c123&x=1 gives
            // c123.
            fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        } else if (uri.contains("/")) {
            fileName = uri.substring(uri.lastIndexOf("/") + 1);
        }
        // Names longer than 14 characters drop their first 14; names of 14 or fewer are kept
        // whole.
        if (fileName.length() > 14) {
            fileName = fileName.substring(14);
        }
        // Checked on uri after extension removal, so a uri made only of .jpg gets a timestamp
        // name.
        if (TextUtils.isEmpty(uri)) {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        fileName = "xm" + fileName;
        return fileName;
    }

    private String getFilePath(String fileName) {
        // Every saved image is looked up as its name plus .png in the app image folder, whatever
        // the source extension.
        return Constants.FilePath.FILEPATH_APP_IMG + "/" + fileName + ".png";
    }

    private boolean checkImgFileNotExist(String uri) {
        String filePath = getFilePath(getFileName(uri));
        return FileUtils.fileNotExist(filePath);
    }
}
