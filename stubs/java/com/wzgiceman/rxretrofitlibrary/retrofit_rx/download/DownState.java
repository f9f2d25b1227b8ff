// Stand-in for RxRetrofitLibrary's download state (com.wzgiceman.rxretrofitlibrary), written
// from the app's callers, not from the library's source.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.download;

public enum DownState {
    START, DOWN, PAUSE, STOP, ERROR, FINISH
}
