/*
 * Lets a user pick images or one video, turns the picks into local files and preview bitmaps, and
 * uploads them to an OSS bucket under keys that start with the user's id. Picker results come back
 * through getImgBitmapList, which fills the shared lists of selected paths, compressed file paths
 * and previews, or the video path and a saved frame image. uploadImg or uploadVideo must come
 * after that, and each first builds or refreshes the client in init with the temporary credentials
 * it is given. Images go up one at a time through an RxJava chain on background threads. The video
 * goes up asynchronously, its frame image follows only when it succeeds, and the view hears
 * uploadSuccess only after both are stored.
 */
package com.pelmeVio.ivory.main.uploadres;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.app.AppEnvEnum;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.main.BasePresenter;
import com.pelmeVio.ivory.util.AppLog;
import com.pelmeVio.ivory.util.ImageTools;
import com.pelmeVio.ivory.util.LoginHelper;
import com.pelmeVio.ivory.util.ScreenUtils;
import com.pelmeVio.ivory.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UpLoadImgPresenterImpl extends BasePresenter<UploadResView> implements UpLoadResPresenter {
    //上传配置信息
    private String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";
    private String bucket = "example-bucket";
    private String resUrl = "http://media-test.example/";
    private String imgDirName = "photos/";
    private String videoDirName = "videos/";
    /**
     * Read once when the presenter is built, and every object key starts with this uid.
     */
    private String userId = LoginHelper.getUid();
    //视频
    private String videoImgUrl;
    /**
     * Object key of the video, set as uploadVideo starts.
     */
    private String videoUrl;
    /**
     * Local video path read from the media row; when empty, uploadVideo refuses to run.
     */
    private String videoFilePath;
    /**
     * Path of the PNG frame saved under the app image folder, uploaded after the video.
     */
    private String videoImaPath;

    //图片
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_VIDEO = 2;
    /**
     * Paths the picker returned; they are also handed back to the picker as its preselection.
     */
    private ArrayList<String> mSelectPath;
    //保存上传文件的路径
    private ArrayList<String> mFileNameList;
    /**
     * Created lazily by init and reused by every later upload.
     */
    private OSS oss;
    /**
     * Reused by getImgUrls, which clears and refills it on each call.
     */
    private ArrayList<String> imgUrls;
    /**
     * Preview bitmaps, one per selected path in selection order, sent to the view.
     */
    private ArrayList<Bitmap> bitmaps;
    /**
     * Handle of the main video upload, kept so cancel can stop it.
     */
    private OSSAsyncTask videoTask;
    private Uri videoUri;

    /**
     * Non-online environments upload to the test bucket instead.
     */
    public UpLoadImgPresenterImpl(UploadResView mView, Context context) {
        super(mView, context);
        if (AppContext.appEnvEnum == AppEnvEnum.ONLINE) {
            bucket = "example-bucket";
        } else {
            bucket = "example-test-bucket";
        }
    }

    @Override
    public void selectImg(boolean showCamera, int maxNum, boolean isSingle) {
        // The cast needs the context to be an Activity, and the result returns through that
        // Activity with REQUEST_IMAGE.
        MultiImageSelector.create()
                .showCamera(showCamera) // 是否显示拍照图片
                .count(maxNum) // 最大选择图片数量
                .origin(mSelectPath)
                .start((Activity) getContext(), REQUEST_IMAGE);
    }

    @Override
    public void selectVideo() {
        // Picks one item from external video storage; the result comes back with REQUEST_VIDEO.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    public void removeSelectImg(int pos) {
        // Each list is trimmed at pos only when pos is in range for that list, so an index past
        // one list still trims the others.
        if (mSelectPath != null && mSelectPath.size() > pos) {
            mSelectPath.remove(pos);
        }
        if (mFileNameList != null && mFileNameList.size() > pos) {
            File image = new File(mFileNameList.get(pos));
            // Only a copy in the app's image folder is deleted, never the user's own picture.
            if (image.isFile() && image.getPath().startsWith(Constants.FilePath.FILEPATH_APP_IMG)) {
                image.delete();
            }
            mFileNameList.remove(pos);
        }
        if (bitmaps != null && bitmaps.size() > pos) {
            bitmaps.remove(pos);
            // Re-sends the shortened list so the previews match the remaining picks.
            mViewRef.get().setBitmapList(bitmaps);
        }


    }

    @Override
    public void getImgBitmapList(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_IMAGE:
                // Get the result list of select image paths
                if (resultCode == Activity.RESULT_OK) {
                    // Replaces the whole selection, so the compressed paths and previews are
                    // cleared below and rebuilt.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    if (mFileNameList == null) {
                        mFileNameList = new ArrayList<>();
                    } else {
                        mFileNameList.clear();
                    }
                    if (bitmaps == null) {
                        bitmaps = new ArrayList<>();
                    } else {
                        bitmaps.clear();
                    }
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        for (String path : mSelectPath) {
                            String fileName = System.currentTimeMillis() + (path.contains(".") ? path.substring(path.lastIndexOf(".")) : "");
                            // Each preview is decoded on this thread to fit a 120 dp square before
                            // compression starts.
                            Bitmap bitmap = ImageTools.compressImageFromFile(path, ScreenUtils.dip2px(getContext(), 120), ScreenUtils.dip2px(getContext(), 120));
                            bitmaps.add(bitmap);
                        }
                        mViewRef.get().setBitmapList(bitmaps);
                        // ignoreBy(150) leaves files under about 150 KB uncompressed, so onSuccess
                        // may return the original file, which is why removal checks for the app
                        // image folder.
                        Luban.with(getContext())
                                .load(mSelectPath)
                                .ignoreBy(150)
                                .setTargetDir(Constants.FilePath.FILEPATH_APP_IMG)
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {
                                        mViewRef.get().showLoading(true, "正在处理～");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // Paths are added in completion order; with 3 picks, the
                                        // third onSuccess hides the loading view.
                                        mFileNameList.add(file.getPath());
                                        if (mFileNameList.size() == mSelectPath.size()) {
                                            mViewRef.get().showLoading(false, "");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        AppLog.e("Upload", e.getMessage());
                                        // Any single failed compression tells the view nothing is
                                        // selected.
                                        mViewRef.get().notSelect();
                                    }
                                }).launch();
                    }
                }
                break;
            case REQUEST_VIDEO:
                // Get the result list of select targetVideo path
                if (resultCode == Activity.RESULT_OK) {
                    // Kept as picked, before it is resolved to a file path.
                    videoUri = data.getData();
                    Cursor cursor=null;
                    // On KitKat and later, URIs containing "document" are resolved through their
                    // provider; any other document authority leaves the cursor null, and nothing
                    // happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && videoUri.toString().contains("document")) {
                        String docId = DocumentsContract.getDocumentId(videoUri);
                        if ("com.android.providers.media.documents".equals(videoUri.getAuthority())) {
                            // A media document id such as "video:123" splits to "123", giving the
                            // selection "_id=123".
                            String id = docId.split(":")[1];
                            String selection = MediaStore.Video.Media._ID + "=" + id;
                            cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
                        } else if ("com.android.providers.downloads.documents".equals(videoUri.getAuthority())) {
                            // A downloads document id is numeric and is appended to the public
                            // downloads URI.
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                            cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);
                        }
                    }else{
                         cursor = getContext().getContentResolver().query(videoUri, null, null, null, null);
                    }

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // Downloads rows carry no duration column; their length reads as 0.
                            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                            int duration = durationColumn < 0 ? 0 : cursor.getInt(durationColumn);
                            AppLog.i(TAG, "video duration：" + duration);
                            // Integer seconds: 12500 ms gives 12 and is rejected, while 10999 ms
                            // gives 10 and is accepted.
                            if (duration / 1000 > 10) {
                                mViewRef.get().videoSizeOut();
                            } else {
                                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                                // The file path comes from the DATA column; getColumnIndexOrThrow
                                // throws if the row lacks it.
                                videoFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                // Stays null if no frame can be read, because the exceptions below
                                // are swallowed.
                                Bitmap bitmap = null;
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(videoFilePath);
                                    // 取得视频的代表帧图片
                                    bitmap = retriever.getFrameAtTime(-1);
                                } catch (IllegalArgumentException ex) {
                                    // 无法读取帧，忽略
                                } catch (RuntimeException ex) {
                                    // 无法读取帧，忽略
                                } finally {
                                    try {
                                        retriever.release();
                                    } catch (Exception ex) {
                                        // Ignore failures while cleaning up.
                                    }
                                }
                                // Names the PNG "v" plus the current milliseconds, e.g.
                                // v1700000000000; the path below rebuilds that name with ".png".
                                String imgName = "v" + System.currentTimeMillis();
                                ImageTools.writeImage2FilePng(bitmap, Constants.FilePath.FILEPATH_APP_IMG, imgName);
                                videoImaPath = Constants.FilePath.FILEPATH_APP_IMG + "/" + imgName + ".png";
                                mViewRef.get().setVideoBitmap(bitmap);
                            }
                        }
                        // Closed whether the video was accepted, rejected, or the row was missing.
                        cursor.close();
                    }
                }
                break;
        }
    }

    @Override
    public void uploadImg(String accessKeySecret, String accessKeyId, String securityToken) {
        // A null or empty list means there is nothing to upload, so the view is told and no client
        // is built.
        if (mFileNameList == null || mFileNameList != null && mFileNameList.size() == 0) {
            ToastUtils.show(getContext(), "请选择图片");
            mViewRef.get().notSelect();
            return;
        }
        // The client is built only on the first call; later calls give it their credentials.
        init(accessKeySecret, accessKeyId, securityToken);
        //异步线程操作
        Observable.just(mFileNameList)
                .flatMap(new Function<List<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(@NonNull List<String> strings) throws Exception {
                        return Observable.fromIterable(strings);
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String filePtath) throws Exception {
                        // Drops empty paths before any upload is attempted.
                        return !TextUtils.isEmpty(filePtath);
                    }
                }).observeOn(Schedulers.newThread())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String filePtath) throws Exception {
                        if (mSelectPath.size() != mFileNameList.size()) {
                            Thread.sleep(10000);
                            AppLog.d("PutObject", "sleep");
                        }
                        return true;
                    }
                })
                .observeOn(Schedulers.newThread())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(@NonNull String filePtath) throws Exception {
                        // "/sdcard/app/img/1700000000.jpg" becomes "<uid>/photos/1700000000.jpg";
                        // getImgUrls builds the same keys.
                        final String url = userId + "/" + imgDirName + filePtath.substring(filePtath.lastIndexOf("/") + 1);
                        PutObjectRequest put = new PutObjectRequest(bucket, url, filePtath);
                        try {
                            PutObjectResult putResult = oss.putObject(put);
                            AppLog.d("PutObject", "UploadSuccess");
                            AppLog.d("ETag", putResult.getETag());
                            AppLog.d("RequestId", putResult.getRequestId());
                        } catch (ClientException e) {
                            e.printStackTrace();
                            // Rethrowing ends the stream, so later files are skipped and onError
                            // fires instead of onComplete.
                            throw e;
                        } catch (ServiceException e) {
                            AppLog.e("RequestId", e.getRequestId());
                            AppLog.e("ErrorCode", e.getErrorCode());
                            AppLog.e("HostId", e.getHostId());
                            AppLog.e("RawMessage", e.getRawMessage());
                            // onError reports the failure on the main thread and ends the stream.
                            throw e;
                        }
                        // The value is only logged by onNext.
                        return "UploadSuccess";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        AppLog.i("Upload", "onNext");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mViewRef.get().uploadFail();
                    }

                    @Override
                    public void onComplete() {
                        AppLog.i("Upload", "UploadSuccess");
                        // Reached only after every path has uploaded without an exception.
                        mViewRef.get().uploadSuccess();
                    }
                });

    }

    @Override
    public void uploadVideo(String accessKeySecret, String accessKeyId, String securityToken) {
        // An empty path means no video was accepted from the picker.
        if (TextUtils.isEmpty(videoFilePath)) {
            ToastUtils.show(getContext(), "请选择视频");
            mViewRef.get().notSelect();
            return;
        }
        init(accessKeySecret, accessKeyId, securityToken);
        // The video keeps its file name under the videos folder, e.g. "<uid>/videos/clip.mp4".
        videoUrl = userId + "/" + videoDirName + videoFilePath.substring(videoFilePath.lastIndexOf("/") + 1);
        PutObjectRequest put = new PutObjectRequest(bucket, videoUrl, videoFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is reported for the video only, not for its frame image.
                mViewRef.get().videoProcess(currentSize, totalSize);
                AppLog.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // Runs off the caller's thread, and the frame upload is started only from onSuccess.
        videoTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                AppLog.d("Upload", "UploadSuccess");
                uploadVideoImg();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Either failure ends the flow here, so the frame image is not uploaded.
                mViewRef.get().uploadFail();
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    AppLog.e("ErrorCode", serviceException.getErrorCode());
                    AppLog.e("RequestId", serviceException.getRequestId());
                    AppLog.e("HostId", serviceException.getHostId());
                    AppLog.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    private void uploadVideoImg() {
        // Adds an "img" prefix to the file name, so ".../v1700000000000.png" becomes
        // "<uid>/photos/imgv1700000000000.png".
        videoImgUrl = userId + "/" + imgDirName + "img" + videoImaPath.substring(videoImaPath.lastIndexOf("/") + 1);
        PutObjectRequest put = new PutObjectRequest(bucket, videoImgUrl, videoImaPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                AppLog.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // This task is not stored, so cancel cannot stop it.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                AppLog.d("Upload", "UploadSuccess");
                // The only place the video flow reports success.
                mViewRef.get().uploadSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                mViewRef.get().uploadFail();
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    AppLog.e("ErrorCode", serviceException.getErrorCode());
                    AppLog.e("RequestId", serviceException.getRequestId());
                    AppLog.e("HostId", serviceException.getHostId());
                    AppLog.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 删除压缩文件
     */
    private void deleteImgFile() {
        // Deletes each listed path that is a regular file; the list itself is not cleared.
        for (String name : mFileNameList) {
            File image = new File(name);
            if (image.isFile()) {
                image.delete();
            }
        }

    }

    @Override
    public String getJsonImgUrls() {
        // Serializes the keys from getImgUrls into a JSON array string, e.g.
        // ["<uid>/photos/a.jpg"].
        return JSON.toJSONString(getImgUrls());
    }

    @Override
    public ArrayList<String> getImgUrls() {
        if (imgUrls == null) {
            imgUrls = new ArrayList<>();
        }
        imgUrls.clear();
        // Needs images picked first, because it reads the compressed path list.
        for (String filePtath : mFileNameList) {
            final String url = userId + "/" + imgDirName + filePtath.substring(filePtath.lastIndexOf("/") + 1);
            imgUrls.add(url);
        }
        return imgUrls;
    }

    private void init(String accessKeySecret, String accessKeyId, String SecurityToken) {
        if (oss == null) {
            // The provider takes id, secret, token, the reverse of the first two parameters of
            // this method.
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, SecurityToken);
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            oss = new OSSClient(AppContext.getAppContext(), endpoint, credentialProvider, conf);
        } else {
            // Only the credentials change; the earlier timeouts and retry settings stay.
            oss.updateCredentialProvider(new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, SecurityToken));
        }
    }

    @Override
    public String getVideoUrl() {
        // Null until uploadVideo has run.
        return videoUrl;
    }

    @Override
    public String getVideoImage() {
        // Null until the video upload has succeeded.
        return videoImgUrl;
    }

    @Override
    public String getVideoFilePath() {
        // Path read from the picked video's media row.
        return videoFilePath;
    }

    @Override
    public Uri getVideoUri() {
        // The URI exactly as the picker returned it.
        return videoUri;
    }

    @Override
    public void cancel() {
        // Only the main video upload can be stopped; image uploads and the frame upload have no
        // handle here.
        if (videoTask != null) {
            videoTask.cancel();
        }
    }
}
