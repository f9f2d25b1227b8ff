// Stand-in for RxRetrofitLibrary's download record (com.wzgiceman.rxretrofitlibrary), written
// from the app's callers, not from the library's source.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.download;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

public class DownInfo {
    private long id;
    private String url;
    private String savePath;
    private DownState state = DownState.START;
    private HttpDownOnNextListener<DownInfo> listener;
    private long readLength;
    private long countLength;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public DownState getState() {
        return state;
    }

    public void setState(DownState state) {
        this.state = state;
    }

    public HttpDownOnNextListener<DownInfo> getListener() {
        return listener;
    }

    public void setListener(HttpDownOnNextListener<DownInfo> listener) {
        this.listener = listener;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }
}
