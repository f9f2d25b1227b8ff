/*
 * Sets up the whole process once at start. It first reads the build environment from the app
 * config into a static field. It then starts push, crash capture, customer-service chat,
 * networking, the rich-text cache, upgrade checks and image preview, and uses buildType to choose
 * debug or release settings for analytics, push and logging. Last, it starts Weex and registers
 * the app's own Weex modules and components. The application context is kept in a static field
 * that getAppContext hands to code that has no Context, and memory-trim callbacks from the system
 * are passed on to Glide.
 */
package com.pelmeVio.ivory.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.pelmeVio.ivory.ImageAdapter;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.extend.component.CarouselView;
import com.pelmeVio.ivory.extend.component.CustomImage;
import com.pelmeVio.ivory.extend.component.CustomScroller;
import com.pelmeVio.ivory.extend.component.CycleComponent;
import com.pelmeVio.ivory.extend.component.RichTextComponent;
import com.pelmeVio.ivory.extend.component.TabVpgView;
import com.pelmeVio.ivory.extend.module.ActionSheetModule;
import com.pelmeVio.ivory.extend.module.AddressPickerModule;
import com.pelmeVio.ivory.extend.module.BadgeModule;
import com.pelmeVio.ivory.extend.module.ChannelModule;
import com.pelmeVio.ivory.extend.module.ConnectModule;
import com.pelmeVio.ivory.extend.module.DeviceModule;
import com.pelmeVio.ivory.extend.module.GestureModule;
import com.pelmeVio.ivory.extend.module.LoginModule;
import com.pelmeVio.ivory.extend.module.PageOperationModule;
import com.pelmeVio.ivory.extend.module.PayModule;
import com.pelmeVio.ivory.extend.module.RenderModule;
import com.pelmeVio.ivory.extend.module.ShareModule;
import com.pelmeVio.ivory.extend.module.WXEventModule;
import com.pelmeVio.ivory.main.content.ZoomImageLoader;
import com.pelmeVio.ivory.util.AppConfig;
import com.pelmeVio.ivory.util.AppLog;
import com.pelmeVio.ivory.util.CrashHandler;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.previewlibrary.ZoomMediaLoader;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.umeng.analytics.MobclickAgent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.util.Map;

public class AppContext extends MultiDexApplication {
    private static final String UTILCOM = "ivorySpecification";
    private static final String UTILKEY = "AppEnvEnum";
    /**
     * Stays null until onCreate reaches the assignment after the crash handler setup, so
     * getAppContext returns null if it is called before then.
     */
    private static Context appContext = null;//全局上下文

    /**
     * Starts as ONLINE and keeps that value when the config holds no matching appEnvEnum entry;
     * getAppEnvEnum overwrites it at start.
     */
    public static AppEnvEnum appEnvEnum = AppEnvEnum.ONLINE;// 打包分包环境
    /**
     * Per-instance log tag taken from the runtime simple class name, which is AppContext here.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Used only by the debug branch of onCreate, as the host part of the Weex debug proxy address.
     */
    private static String debugHost = "192.168.1.19";

    //构建类型
    public static String buildType = "release";

    /**
     * Installs MultiDex as soon as the base context is attached, before onCreate, so the code that
     * runs afterwards can load classes kept in secondary dex files.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that appEnvEnum is settled before any SDK below starts.
        getAppEnvEnum();
        //极光注册
        JPushInterface.init(this);
        //异常监听器
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        appContext = getApplicationContext();
        //初始化环信客服SDK
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("YOUR_EASEMOB_APPKEY");
        options.setTenantId("YOUR_TENANT_ID");
        // The helpdesk UI is set up only when the chat client reports a successful init; on false
        // the app carries on without it.
        if (ChatClient.getInstance().init(this, options)) {
            UIProvider.getInstance().init(this);
        }
        //网络框架初始化
        RxRetrofitApp.init(this, false);
        //初始化富文本全局缓存
        RichText.initCacheDir(new File(Constants.FilePath.FILEPATH_APP + "/cache"));
        //初始化APP升级更新框架
        UpdataHelper.init(this);

        // 相片预览初始化
        ZoomMediaLoader.getInstance().init(new ZoomImageLoader());

        // Compared with the literal debug, so any other value, including the default release,
        // takes the release branch.
        if (buildType.equals("debug")) {
            MobclickAgent.setDebugMode(true);
            // jpush debug模式
            JPushInterface.setDebugMode(true);
            // Turns on the Weex debug server connection, with remote debug off, pointing at
            // debugHost.
            initDebugEnvironment(true, false, debugHost);
            AppLog.setPrintLog(true);
        } else {
            //友盟统计场景类型
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            //友盟加密
            MobclickAgent.enableEncrypt(true);
            //会话间隔30秒
            MobclickAgent.setSessionContinueMillis(1000 * 30);
            //友盟关闭调试模式
            MobclickAgent.setDebugMode(false);
            // jpush 关闭debug模式
            JPushInterface.setDebugMode(false);
            AppLog.setPrintLog(false);
        }

        // Weex is initialised with the app's image adapter before any module or component is
        // registered with the engine.
        InitConfig config = new InitConfig.Builder().setImgAdapter(new ImageAdapter()).build();
        WXSDKEngine.initialize(this, config);
        // All registrations share one try block, so a WXException from any call skips every
        // registration after it, and the exception is only printed.
        try {
            // 注册自定义模块
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("gesture", GestureModule.class);
            WXSDKEngine.registerModule("login", LoginModule.class);
            WXSDKEngine.registerModule("device", DeviceModule.class);
            WXSDKEngine.registerModule("pay", PayModule.class);
            WXSDKEngine.registerModule("share", ShareModule.class);
            WXSDKEngine.registerModule("connect", ConnectModule.class);
            WXSDKEngine.registerModule("addressPicker", AddressPickerModule.class);
            WXSDKEngine.registerModule("actionSheet", ActionSheetModule.class);
            WXSDKEngine.registerModule("pageOperation", PageOperationModule.class);
            WXSDKEngine.registerModule("badge", BadgeModule.class);
            WXSDKEngine.registerModule("channel", ChannelModule.class);
            WXSDKEngine.registerModule("render", RenderModule.class);

            //自定义控件
            WXSDKEngine.registerComponent("webText", RichTextComponent.class);
            // webText uses the two-argument overload, while the components from here on pass false
            // as the extra flag.
            WXSDKEngine.registerComponent("cycle", CycleComponent.class, false);
            WXSDKEngine.registerComponent("scroller", CustomScroller.class, false);
            WXSDKEngine.registerComponent("image", CustomImage.class, false);
            WXSDKEngine.registerComponent("carousel", CarouselView.class, false);
            WXSDKEngine.registerComponent("tabVpg", TabVpgView.class, false);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the context stored in onCreate, or null if called earlier.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Reads the appEnvEnum entry from AppConfig and compares it with each constant's getKey in
     * turn, so for example pre selects PREPARE. A missing entry gives null, which matches no
     * branch, so the field keeps its earlier value, which is ONLINE on first start.
     */
    public void getAppEnvEnum() {
        Map<String, String> appEnvEnumMap = AppConfig.getAppConfig(this.getApplicationContext());
        String appEnvEnumKey = appEnvEnumMap.get("appEnvEnum");

        if (AppEnvEnum.DEBUG.getKey().equals(appEnvEnumKey)) {
            appEnvEnum = AppEnvEnum.DEBUG;
        } else if (AppEnvEnum.ADHOC.getKey().equals(appEnvEnumKey)) {
            appEnvEnum = AppEnvEnum.ADHOC;
        } else if (AppEnvEnum.PREPARE.getKey().equals(appEnvEnumKey)) {
            appEnvEnum = AppEnvEnum.PREPARE;
        } else if (AppEnvEnum.ONLINE.getKey().equals(appEnvEnumKey)) {
            appEnvEnum = AppEnvEnum.ONLINE;
        }
    }

    /**
     * Only logs; nothing is released here.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.d(TAG, "================onLowMemory");
    }

    /**
     * Glide 会缓存很多图片, 内存不足时在此让 Glide 释放内存, 并记录当前的内存级别.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide is given the level so that it can shrink its image caches before the logging below
        // runs.
        Glide.with(this).onTrimMemory(level);
        AppLog.d(TAG, "================onTrimMemory level = " + level);
        // Every case only logs what its level means, and levels not listed reach default, where
        // only the generic line above has logged them.
        switch (level) {
            //内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存。你的应用正在运行，并且不会被杀死，但设备已经处于低内存状态，并且开始杀死LRU缓存里的内存
            case TRIM_MEMORY_RUNNING_MODERATE:
                AppLog.d(TAG, "内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存。你的应用正在运行，并且不会被杀死，但设备已经处于低内存状态，并且开始杀死LRU缓存里的内存");
                break;
            //内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存， 你的应用正在运行，并且不会被杀死，但设备处于内存更低的状态，所以你应该释放无用资源以提高系统性能(直接影响app性能)
            case TRIM_MEMORY_RUNNING_LOW:
                AppLog.d(TAG, "内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存， 你的应用正在运行，并且不会被杀死，但设备处于内存更低的状态，所以你应该释放无用资源以提高系统性能(直接影响app性能)");
                break;
            //内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存。你的应用还在运行，但系统已经杀死了LRU缓存里的大多数进程，所以你应该在此时释放所有非关键的资源。如果系统无法回收足够的内存，它会清理掉所有LRU缓存，并且开始杀死之前优先保持的进程，像那些运行着service的。
            case TRIM_MEMORY_RUNNING_CRITICAL:
                AppLog.d(TAG, "内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存。你的应用还在运行，但系统已经杀死了LRU缓存里的大多数进程，所以你应该在此时释放所有非关键的资源。如果系统无法回收足够的内存，它会清理掉所有LRU缓存，并且开始杀死之前优先保持的进程，像那些运行着service的。");
                break;
            //内存不足，并且该进程的UI已经不可见了,4.0增加
            case TRIM_MEMORY_UI_HIDDEN:
                AppLog.d(TAG, "内存不足，并且该进程的UI已经不可见了,4.0增加");
                break;
            //内存不足，并且该进程是后台进程,4.0增加。系统运行在低内存状态，并且你的进程已经接近LRU列表的顶端(即将被清理).虽然你的app进程还没有很高的被杀死风险，系统可能已经清理LRU里的进程，你应该释放那些容易被恢复的资源，如此可以让你的进程留在缓存里，并且当用户回到app时快速恢复.
            case TRIM_MEMORY_BACKGROUND:
                AppLog.d(TAG, "内存不足，并且该进程是后台进程,4.0增加。系统运行在低内存状态，并且你的进程已经接近LRU列表的顶端(即将被清理).虽然你的app进程还没有很高的被杀死风险，系统可能已经清理LRU里的进程，你应该释放那些容易被恢复的资源，如此可以让你的进程留在缓存里，并且当用户回到app时快速恢复.");
                break;
            //内存不足，并且该进程在后台进程列表的中部,4.0增加。系统运行在低内存状态，你的进程在LRU列表中间附近。如果系统变得内存紧张，可能会导致你的进程被杀死
            case TRIM_MEMORY_MODERATE:
                AppLog.d(TAG, "内存不足，并且该进程在后台进程列表的中部,4.0增加。系统运行在低内存状态，你的进程在LRU列表中间附近。如果系统变得内存紧张，可能会导致你的进程被杀死");
                break;
            //内存不足，并且该进程在后台进程列表最后一个，马上就要被清理,4.0增加。系统运行在低内存状态，如果系统没有恢复内存，你的进程是首先被杀死的进程之一。你应该释放所有不重要的资源来恢复你的app状态。
            case TRIM_MEMORY_COMPLETE:
                AppLog.d(TAG, "内存不足，并且该进程在后台进程列表最后一个，马上就要被清理,4.0增加。系统运行在低内存状态，如果系统没有恢复内存，你的进程是首先被杀死的进程之一。你应该释放所有不重要的资源来恢复你的app状态。");
                break;
            default:
                break;
        }
    }

    private void initDebugEnvironment(boolean enable, boolean remote, String host) {
        if (!"DEBUG_SERVER_HOST".equals(host)) {
            WXEnvironment.sDebugServerConnectable = enable;
            WXEnvironment.sRemoteDebugMode = remote;
            WXEnvironment.sRemoteDebugProxyUrl = "ws://" + host
                    + ":8088/debugProxy/native";
        }
    }
}
