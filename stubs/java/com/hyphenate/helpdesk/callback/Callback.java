// Stand-in for the Hyphenate helpdesk callback (com.hyphenate.helpdesk.callback), written from
// the app's callers, not from the library's source.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
