// Stand-in for RxRetrofitLibrary's download listener (com.wzgiceman.rxretrofitlibrary), written
// from the app's callers, not from the library's source. HttpDownManager calls it on the main
// thread.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener;

public abstract class HttpDownOnNextListener<T> {
    public abstract void onNext(T t);

    public abstract void onStart();

    public abstract void onComplete();

    public abstract void updateProgress(long readLength, long countLength);

    public void onError(Throwable e) {
    }

    public void onPuase() {
    }

    public void onStop() {
    }
}
