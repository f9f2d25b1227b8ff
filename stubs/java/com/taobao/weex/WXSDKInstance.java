/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.common.WXRenderStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Cannot run the page script: renderByUrl only reads the bundle, then hands the listener a root
 * TextView showing the rendered URL, or reports that the bundle could not be read.
 */
public class WXSDKInstance {

    /** Host hook: receives the events components fire through this instance. */
    public interface OnEventListener {
        void onEvent(String ref, String type, Map<String, Object> params);
    }

    private final Context mContext;
    private final String mInstanceId;
    private IWXRenderListener mRenderListener;
    private OnEventListener mEventListener;
    private View mRootView;
    private volatile boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = WXSDKManager.getInstance().generateInstanceId();
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setEventListener(OnEventListener listener) {
        mEventListener = listener;
    }

    public void fireEvent(String ref, String type, Map<String, Object> params) {
        if (mEventListener != null) {
            mEventListener.onEvent(ref, type, params);
        }
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * This stub ignores pageName, options, jsonInitData and flag, where the Weex SDK passes the
     * options and initial data to the page script it runs.
     */
    public void renderByUrl(String pageName, final String url, Map<String, Object> options,
                            String jsonInitData, WXRenderStrategy flag) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    load(url);
                }
            }).start();
        } else {
            load(url);
        }
    }

    private void load(final String url) {
        String error = null;
        try {
            readBundle(url);
        } catch (Exception e) {
            error = "bundle " + url + " could not be read: " + e;
        }
        final String message = error;
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mRenderListener == null) {
                    return;
                }
                if (message != null) {
                    mRenderListener.onException(WXSDKInstance.this, "wx_network_error", message);
                    return;
                }
                TextView root = new TextView(mContext);
                root.setText(url);
                mRootView = root;
                mRenderListener.onViewCreated(WXSDKInstance.this, root);
                // Both sizes are 0 here because the new TextView has not been laid out yet, unlike
                // the SDK, which reports the size of the rendered page.
                mRenderListener.onRenderSuccess(WXSDKInstance.this, root.getWidth(), root.getHeight());
            }
        }, 0);
    }

    private String readBundle(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                return readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        if (path.startsWith("file://assets/")) {
            return readAll(mContext.getAssets().open(path.substring("file://assets/".length())));
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return readAll(new FileInputStream(new File(path)));
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * These lifecycle calls do nothing in this stub, while the Weex SDK passes them on to the
     * page's modules and components.
     */
    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        mEventListener = null;
        mRootView = null;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }
}
