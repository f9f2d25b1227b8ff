/*
 * Holds the settings for in-app upgrade checks and applies them. init copies each static field
 * into the matching Beta field, registers MainActivity as a screen allowed to show upgrade
 * prompts, and then starts Bugly with the release app id. The two setters change only the stored
 * fields, so they must run before init to have any effect.
 */
package com.pelmeVio.ivory.app;

import android.app.Application;
import android.os.Environment;

import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.main.MainActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.io.File;

/**
 * App 升级更新操作相关
 */

public class UpdataHelper {
    /*****************************必须自定义的参数********************************/
    private static String RELEASE_APP_ID = "YOUR_BUGLY_RELEASE_APP_ID";
    private static String DEBUG_APP_ID = "YOUR_BUGLY_DEBUG_APP_ID";

    /*****************************可选自定义的参数********************************/
    //升级Activity
    private static int tipsDialogLayoutId;
    private static int upgradeDialogLayoutId;
    //app初始化策略
    private static boolean autoInit = true;
    private static boolean autoCheckUpgrade = true;
    /**
     * 1 * 60 * 1000 = 60000 ms, so the upgrade check period is one minute.
     */
    private static long upgradeCheckPeriod = 1 * 60 * 1000;
    /**
     * 3 * 1000 = 3000 ms, a three-second delay before the upgrade module initialises.
     */
    private static long initDelay = 3 * 1000;
    //更新图标
    private static int largeIconId = R.mipmap.icon;
    private static int smallIconId = R.mipmap.icon;
    private static int defaultBannerId = R.drawable.hd_default_image;
    //更新策略
    private static File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private static boolean showInterruptedStrategy = true;
    private static boolean enableNotification = true;
    private static boolean autoDownloadOnWifi = false;
    //bug相关
    private static boolean canShowApkInfo = true;
    private static boolean enableHotfix = false;


    /**
     * The Beta settings are all assigned before Bugly.init, so they are already in place when the
     * SDK starts.
     */
    public static void init(final Application application) {
        //针对自定义的Activity，需要添加到可以弹出升级信息的Activity
        Beta.canShowUpgradeActs.add(MainActivity.class);
        /*****************************app初始化策略********************************/
        //是否自动初始化
        Beta.autoInit = autoInit;
        //是否自动检测升级
        Beta.autoCheckUpgrade = autoCheckUpgrade;
        //检测升级周期
        Beta.upgradeCheckPeriod = upgradeCheckPeriod;
        //延迟初始化
        Beta.initDelay = initDelay;
        //更新图标
        Beta.largeIconId = largeIconId;
        //消息通知小图标
        Beta.smallIconId = smallIconId;
        //自定义头部图片
        Beta.defaultBannerId = defaultBannerId;
        //下载存储路径，这里用的是外部存储的公共下载目录
        Beta.storageDir = storageDir;
        //启动时是否展示升级中断恢复的策略
        Beta.showInterruptedStrategy = showInterruptedStrategy;
        //是否使用通知栏形式的策略
        Beta.enableNotification = enableNotification;
        //是否在wifi状态下自动下载APK
        Beta.autoDownloadOnWifi = autoDownloadOnWifi;
        Beta.canShowApkInfo = canShowApkInfo;
        Beta.enableHotfix = enableHotfix;


        // 这里实现SDK初始化，appId为Bugly申请的应用
        Bugly.init(application, RELEASE_APP_ID, false);
    }

    /**
     * 设置有新版本时，是否自动下载
     */
    public static void setAutoDownloadOnWifi(boolean autoDownloadOnWifi) {
        // Takes effect only when init next copies the field into Beta.
        UpdataHelper.autoDownloadOnWifi = autoDownloadOnWifi;
    }

    /**
     * 设置是否允许热补丁
     */
    public static void setEnableHotfix(boolean enableHotfix) {
        // Like the setter above, this only updates the field that init copies into
        // Beta.enableHotfix.
        UpdataHelper.enableHotfix = enableHotfix;
    }
}
