// Stand-in for Luban's compress callback (top.zibin.luban), written from the app's callers,
// not from the library's source.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
