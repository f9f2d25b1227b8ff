/*
 * Keeps a locally stored JS bundle in step with the version the server reports. Each start runs
 * handleAction, which first deletes the bundle if the app's version name has changed. It then asks
 * the server for the current bundle version and md5. If the stored version differs, or the active
 * file's hash doesn't match, downIndexJS starts a download through HttpDownManager, and the
 * listener finishes the work. Two DbDownUtil records are used: one under LOAD_INDEX_ID for the
 * download in progress and one under DOWNINFO_INDEX_ID for the bundle in use. versionCode and
 * downMd5 carry the server's values from the check to the completion handler.
 */
package com.pelmeVio.ivory.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.event.PageOperationEvent;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.main.PageManager;
import com.pelmeVio.ivory.util.AppConfig;
import com.pelmeVio.ivory.util.AppLog;
import com.pelmeVio.ivory.util.MD5Utils;
import com.pelmeVio.ivory.weight.update.Constants;
import com.pelmeVio.ivory.weight.update.UpdateInfo;
import com.loopj.android.http.RequestParams;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownState;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.HttpDownManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.DbDownUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Checks the server for a newer JS bundle and downloads it when needed.
 */
public class UpdateService extends Service {
    private static final String ACTION_FOO = "com.pelmeVio.ivory.service.action.FOO";
    private static final String ACTION_BAZ = "com.pelmeVio.ivory.service.action.BAZ";

    // TODO: Rename parameters
    private static final String EXTRA_PARAM1 = "com.pelmeVio.ivory.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.pelmeVio.ivory.service.extra.PARAM2";

    /**
     * Version used when no js_version is saved yet; onError writes the same value back as the
     * string "100".
     */
    private static int JS_VERSION_DEF = 100;
    /**
     * Built from the server's three version parts in checkJsVersion, and written to js_version by
     * saveJsVersion only after a download passes its md5 check.
     */
    private int versionCode = 0;
    /**
     * md5 the server reported for the bundle being downloaded; onComplete compares the finished
     * file against it.
     */
    private String downMd5;

    // TODO: Customize helper method
    public static void startActionFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    // TODO: Customize helper method
    public static void startActionBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * Starts the service with no action; onStartCommand runs handleAction on every start, whatever
     * the intent holds.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        AppLog.i("AppJsDown_startAction", "" + System.currentTimeMillis());
        context.startService(intent);
    }

    public UpdateService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets Android recreate the service after it is killed, and that restart
        // reaches handleAction again and repeats the whole check.
        handleAction();
        return START_STICKY;
    }

    private void handleAction() {
        String appVersion = AppConfig.getAppConfig(this).get("app_version");
        // When the installed version name differs from the one last recorded, the file named after
        // the stored js_version is deleted and the new name is saved, so this branch runs once per
        // app version change.
        if (!Constants.getVersionName(this).equals(appVersion)) {
            //随Apk更新
            cleanJsFile(com.pelmeVio.ivory.constants.Constants.FilePath.FILEPATH_DOWN + AppConfig.getAppConfig(this).get("js_version") + ".js");
            AppConfig.getAppConfig(this).set("app_version", Constants.getVersionName(this));
        }
        checkJsVersion();
    }

    private void handleActionFoo(String param1, String param2) {
        // TODO: Handle action Foo
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void handleActionBaz(String param1, String param2) {
        // TODO: Handle action Baz
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void checkJsVersion() {
        AppLog.i("AppJsDown_checkJsVersion", "" + System.currentTimeMillis());
        RequestParams params = new RequestParams();
        params.put("platform", "3");
        params.put("appName", "Radiance");
        params.put("version", Constants.getVersionName(this));

        // The TypeToken tells HttpTool to parse the reply as BaseResult<UpdateInfo>; judging by
        // the cast below, onResultData receives the UpdateInfo payload as data.
        HttpTool.HttpGet(1, AppContext.getAppContext(), Urls.INSTANCE.version(), params,
                new HttpResponseAdapter() {
                    @Override
                    protected void onResultData(int requestCode, int statusCode, Object data) {
                        super.onResultData(requestCode, statusCode, data);
                        if (data != null) {
                            UpdateInfo updateInfo = (UpdateInfo) data;
                            if (updateInfo != null) {
                                // The three parts are joined as decimal text before parsing, so
                                // parts 1, 2 and 3 give 123, which is compared with the stored
                                // js_version number.
                                versionCode = Integer.parseInt("" + updateInfo.getFirstCode() + updateInfo.getSecondCode() + updateInfo.getThirdCode());
                                // A download starts when the versions differ or md5Check rejects
                                // the active file, but only if the server gave a URL. For example,
                                // stored 123, server 124 and a URL lead to downIndexJS, while
                                // equal versions with a matching hash stop the service.
                                if ((!(getJsVersion() == versionCode)
                                        || !md5Check(updateInfo.getMd5()))
                                        && !TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                                    downMd5 = updateInfo.getMd5();
                                    downIndexJS(updateInfo.getDownloadUrl(), versionCode);
                                } else {
                                    stopSelf();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onErrorCode(int requestCode, int statusCode, String msgContent) {
                        // A server error code or a failed request ends the service without
                        // changing the stored bundle or js_version.
                        stopSelf();
                    }

                    @Override
                    public void onFailure() {
                        stopSelf();
                    }
                }, (new TypeToken<BaseResult<UpdateInfo>>() {
                }).getType());
    }

    private DbDownUtil dbUtil;
    /**
     * The in-progress record, shared by downIndexJS, the listener and onDestroy; it stays set
     * after the download ends.
     */
    private DownInfo downInfo;


    /**
     * 添加下载
     */
    private void downIndexJS(String downUrl, int downJsVersion) {
        // Reuses the LOAD_INDEX_ID record if there is one. A missing record is created and saved
        // right away. A finished one is replaced by a fresh START record that this method does not
        // save itself.
        AppLog.i("AppJsDown_downIndexJS", "" + System.currentTimeMillis());
        AppLog.i("downUrl", downUrl);
        dbUtil = DbDownUtil.getInstance();
        downInfo = dbUtil.queryDownBy(com.pelmeVio.ivory.constants.Constants.LOAD_INDEX_ID);
        if (downInfo == null) {
            downInfo = new DownInfo();
            downInfo.setId(com.pelmeVio.ivory.constants.Constants.LOAD_INDEX_ID);
            downInfo.setState(DownState.START);
            dbUtil.save(downInfo);
        } else {
            if (downInfo.getState() == DownState.FINISH) {
                downInfo = null;
                downInfo = new DownInfo();
                downInfo.setId(com.pelmeVio.ivory.constants.Constants.LOAD_INDEX_ID);
                downInfo.setState(DownState.START);
            }
        }
        //local save path
        downInfo.setSavePath(com.pelmeVio.ivory.constants.Constants.FilePath.FILEPATH_DOWN + downJsVersion + ".js");
        cleanJsFile(downInfo.getSavePath());
        downInfo.setUrl(downUrl);
        downInfo.setListener(httpProgressOnNextListener);//设置监听
        manager = HttpDownManager.getInstance();
        manager.startDown(downInfo);
    }

    private HttpDownManager manager;

    /**
     * Receives HttpDownManager callbacks for the download started in downIndexJS; only onComplete
     * and onError change stored files, records or settings.
     */
    HttpDownOnNextListener<DownInfo> httpProgressOnNextListener = new HttpDownOnNextListener<DownInfo>() {
        @Override
        public void onNext(DownInfo baseDownEntity) {
            AppLog.i("AppJsDown", "next");
        }

        @Override
        public void onStart() {
            AppLog.i("AppJsDown", "start");
        }

        @Override
        public void onComplete() {
            //下载完成
            AppLog.i("AppJsDown", "complete");
            AppLog.i("time_complete", "" + System.currentTimeMillis());
            // A file that does not hash to the md5 the version check gave is a failed download.
            try {
                // The server md5 is upper-cased before being compared with MD5Utils.getHash, as
                // md5Check also does. An empty downMd5 skips the check, and any exception while
                // hashing is also treated as a failed download.
                if (!TextUtils.isEmpty(downMd5) && !downMd5.toUpperCase().equals(MD5Utils.getHash(UpdateService.this.downInfo.getSavePath()))) {
                    throw new IllegalStateException("md5 mismatch");
                }
            } catch (Exception e) {
                onError(e);
                return;
            }
            // The DOWNINFO_INDEX_ID record marks the active bundle. It is created on the first
            // success; otherwise it is pointed at the new file, and the file it pointed to before
            // is deleted when that path differs.
            DownInfo indexInfo = DbDownUtil.getInstance().queryDownBy(com.pelmeVio.ivory.constants.Constants.DOWNINFO_INDEX_ID);
            if (indexInfo == null) {
                indexInfo = new DownInfo();
                indexInfo.setId(com.pelmeVio.ivory.constants.Constants.DOWNINFO_INDEX_ID);
                indexInfo.setSavePath(UpdateService.this.downInfo.getSavePath());
                indexInfo.setState(DownState.FINISH);
                dbUtil.save(indexInfo);
            } else {
                if (UpdateService.this.downInfo != null && !TextUtils.equals(UpdateService.this.downInfo.getSavePath(), indexInfo.getSavePath())) {
                    cleanJsFile(indexInfo.getSavePath());
                }
                indexInfo.setSavePath(UpdateService.this.downInfo.getSavePath());
                indexInfo.setState(DownState.FINISH);
                dbUtil.update(indexInfo);
            }
            // The new version is recorded only after the file is verified and the active record is
            // updated, so a failed download leaves js_version as onError sets it.
            saveJsVersion();
            //发送通知
            String[] pageList = PageManager.getIndexPages181();
            // Posts one PageOperationEvent with the flag true for each page name from
            // PageManager.getIndexPages181, then stops the service.
            for (String pageName : pageList) {
                EventBus.getDefault().post(new PageOperationEvent(pageName, true));
            }
            stopSelf();
        }


        @Override
        public void onError(Throwable e) {
            super.onError(e);
            AppLog.i("AppJsDown", "error:" + e.getMessage());
            // On failure, the partial file and the in-progress record are deleted and js_version
            // is reset to 100. The next check therefore sees a version mismatch unless the server
            // also reports 100.
            cleanJsFile(downInfo.getSavePath());
            if (downInfo != null) {
                //下载错误
                DbDownUtil.getInstance().deleteDowninfo(downInfo);
            }
            AppConfig.getAppConfig(AppContext.getAppContext()).set("js_version", "100");
            stopSelf();
        }

        @Override
        public void updateProgress(long readLength, long countLength) {

        }

        @Override
        public void onPuase() {
            AppLog.i("AppJsDown", "puase");
            super.onPuase();
        }

        @Override
        public void onStop() {
            AppLog.i("AppJsDown", "stop");
            super.onStop();
        }
    };

    /**
     * Missing files are skipped, so callers may pass a path that was never written.
     */
    private void cleanJsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void saveJsVersion() {
        AppConfig.getAppConfig(this).set("js_version", String.valueOf(versionCode));
    }

    /**
     * Reads js_version as an int; an absent or empty value yields JS_VERSION_DEF, which is 100.
     */
    private int getJsVersion() {
        int jsVersion = 0;
        String jsVersionStr = AppConfig.getAppConfig(this).get("js_version");
        if (!TextUtils.isEmpty(jsVersionStr)) {
            jsVersion = Integer.parseInt(jsVersionStr);
        } else {
            jsVersion = JS_VERSION_DEF;
        }
        return jsVersion;
    }

    /**
     * Decides whether the active bundle matches the server md5. An empty server md5 passes. No
     * active record, a missing file or a record not in FINISH fails. Otherwise the upper-cased
     * server value must equal MD5Utils.getHash of the file. Any exception is logged and gives
     * false.
     */
    private boolean md5Check(String md5code) {
        boolean result = false;
        try {
            if (TextUtils.isEmpty(md5code)) {
                return true;
            }
            DownInfo indexInfo = DbDownUtil.getInstance().queryDownBy(com.pelmeVio.ivory.constants.Constants.DOWNINFO_INDEX_ID);
            if (indexInfo != null && new File(indexInfo.getSavePath()).exists() && indexInfo.getState() == DownState.FINISH) {
                String s = MD5Utils.getHash(indexInfo.getSavePath());
                md5code = md5code.toUpperCase();
                AppLog.i("Md5Check", "remote:" + md5code + ",local:" + s);
                return md5code.equals(s);
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes the in-progress record back to the database when the service is destroyed, which
        // also saves a replacement record created in downIndexJS.
        if (dbUtil != null && downInfo != null)
            dbUtil.update(downInfo);
    }
}
