/*
 * Holds app-wide constants: message codes for hot refresh states, download record ids, preference
 * keys, event names and storage paths. Urls.getIndexUrl() reads DOWNINFO_INDEX_ID and
 * FILEPATH_INDEX_VERSION to find the downloaded script and to reset the stored script version.
 */
package com.pelmeVio.ivory.constants;

import android.os.Environment;

import com.pelmeVio.ivory.app.AppContext;

public class Constants {
    public static final int HOT_REFRESH_CONNECT = 273;
    public static final int HOT_REFRESH_DISCONNECT = 274;
    public static final int HOT_REFRESH_REFRESH = 275;
    public static final int HOT_REFRESH_CONNECT_ERROR = 276;

    public static final int DOWNINFO_INDEX_ID = 1;
    public static final int LOAD_INDEX_ID = 2;

    public static final String FILEPATH_INDEX_VERSION = "100";

    public static final String WEEX_TPL_KEY = "_wx_tpl";

    public interface Event {
        String CLICK_MORE_ITEM = "clickmoreitem";
        String CLICK_LEFT_ITEM = "clickleftitem";
        String CLICK_RIGHT_ITEM = "clickrightitem";
    }

    public interface Name {
        String ROOT_REF = "_root";
    }

    public interface SpKey {
        String JS_VERSION = "js_version";
        String USERINFO = "userinfo";
    }

    public interface FilePath {
        /**
         * These values are computed when FilePath is first initialised, so the app context must
         * already be set and external storage must be reachable. After that the paths stay fixed
         * for the process.
         */
        String FILEPATH_DOWN = AppContext.getAppContext().getExternalFilesDir(null).getAbsolutePath() + "/";
        String FILEPATH_APP = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ivory";
        String FILEPATH_APP_IMG = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ivory/image";
        String FILEPATH_APP_VIDEO = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ivory/video";
    }
}
