/*
 * Builds absolute API endpoint URLs by putting the base URL in front of a relative path constant,
 * and chooses where the index script is loaded from. Every endpoint method calls getBaseUrl()
 * again, so each call also logs the current environment key. getIndexUrl() stands apart from the
 * API paths: it picks either a bundled asset or a downloaded script recorded in the download
 * database, and it resets the stored script version when it falls back to the asset.
 */
package com.pelmeVio.ivory.commons;

import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.util.AppConfig;
import com.pelmeVio.ivory.util.AppLog;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownState;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.DbDownUtil;

import java.io.File;

public enum Urls {
    INSTANCE;

    private static final String ONLINEURL = "https://api.app.example/";
    private static final String PREPAREURL = "https://api.app.example/";
    private static final String TESTURL = "https://api.app.example/";
    public static final String LOGIN = "app/wechatLogin";
    public static final String MOBILELOGIN = "user/mobileLogin";
    public static final String USERINFO = "user/detail";
    public static final String VERSION = "version";
    public static final String VERSIONCHECK = "version/check";
    public static final String SHAREDATA = "item/{id}/shareData";
    public static final String MOMENT = "moment";
    public static final String MOMENTWITHOUTAUTH = "momentWithOutAuth";
    public static final String CREDENTIAL = "aliYun/credential";
    public static final String USERLIKE = "userLike";

    public static final String USERTOKENAVALIABLE = "user/tokenAvailable";

    public static final String LOGINCODE = "sms/loginCode";
    public static final String BINDDEVICECODE = "sms/bindVerifyCode";
    public static final String BINDDEVICE = "user/device";
    public static final String USERMOBILE = "user/mobile";

    /**
     * The switch has only a default branch, so the result is PREPAREURL whatever
     * AppContext.appEnvEnum holds; the environment appears only in the log line.
     */
    public String getBaseUrl() {
        AppLog.i("AppEnum", AppContext.appEnvEnum.getKey());
        switch (AppContext.appEnvEnum) {
            default:
                return PREPAREURL;
        }
    }

    public String login() {
        return getBaseUrl() + LOGIN;
    }

    public String mobileLogin() {
        return getBaseUrl() + MOBILELOGIN;
    }

    public String version() {
        return getBaseUrl() + VERSION;
    }

    public String versioncheck() {
        return getBaseUrl() + VERSIONCHECK;
    }

    /**
     * Puts the id into the path template, e.g. id "42" gives base + "item/42/shareData";
     * String.replace swaps every "{id}" and throws NullPointerException for a null id.
     */
    public String sharedata(String id) {
        return getBaseUrl() + SHAREDATA.replace("{id}", id);
    }

    public String momnet() {
        return getBaseUrl() + MOMENT;
    }

    /**
     * Adds the numeric id as one more path segment, e.g. 7 gives base + "moment/7";
     * momentWithOutAuth(int) follows the same pattern.
     */
    public String momnet(int id) {
        return getBaseUrl() + MOMENT + "/" + id;
    }

    public String momentWithOutAuth() {
        return getBaseUrl() + MOMENTWITHOUTAUTH;
    }

    public String momentWithOutAuth(int id) {
        return getBaseUrl() + MOMENTWITHOUTAUTH + "/" + id;
    }

    public String credential() {
        return getBaseUrl() + CREDENTIAL;
    }

    public String userLike() {
        return getBaseUrl() + USERLIKE;
    }

    public String usertokenavaliable() {
        return getBaseUrl() + USERTOKENAVALIABLE;
    }

    public String loginCode() {
        return getBaseUrl() + LOGINCODE;
    }

    public String bindCode() {
        return getBaseUrl() + BINDDEVICECODE;
    }

    public String bindDevcie() {
        return getBaseUrl() + BINDDEVICE;
    }

    public String userMobile() {
        return getBaseUrl() + USERMOBILE;
    }

    public String userInfo(){
        return getBaseUrl()+USERINFO;
    }

    /**
     * Debug builds always get the bundled asset path. Other builds use the downloaded script's
     * save path only when the record for DOWNINFO_INDEX_ID exists, its file is on disk and its
     * state is FINISH.
     */
    public String getIndexUrl() {
        if (AppContext.buildType.equals("debug")) {
            return "file://assets/index.js";
        } else {
            DownInfo downInfo = DbDownUtil.getInstance().queryDownBy(Constants.DOWNINFO_INDEX_ID);
            if (downInfo != null && new File(downInfo.getSavePath()).exists() && downInfo.getState() == DownState.FINISH) {
                AppLog.i("Load Js Url", downInfo.getSavePath());
                return downInfo.getSavePath();
            } else {
                AppLog.i("Load Js Url", "file://assets/index.js");
                // On fallback the JS_VERSION entry in app config is overwritten with
                // FILEPATH_INDEX_VERSION, so the stored version is reset each time the bundled
                // asset is served.
                AppConfig.getAppConfig(AppContext.getAppContext()).set(
                        Constants.SpKey.JS_VERSION, Constants.FILEPATH_INDEX_VERSION);
                return "file://assets/index.js";
            }
        }
    }
}
