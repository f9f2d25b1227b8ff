// Stand-in for RxRetrofitLibrary's setup class (com.wzgiceman.rxretrofitlibrary), written from
// the app's callers, not from the library's source. It keeps the application for DbDownUtil.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx;

import android.app.Application;

public class RxRetrofitApp {
    private static Application application;

    /** The debug flag is accepted for the caller; the stand-in logs nothing either way. */
    public static void init(Application app, boolean debug) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
