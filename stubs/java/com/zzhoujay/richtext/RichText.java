// Stand-in for RichText (com.zzhoujay.richtext): a small stand-in written from the app's callers,
// not from the library's source. The HTML is shown through android.text.Html.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.Callback;

import java.io.File;

public class RichText {
    private static File cacheDir;

    private TextView textView;

    private RichText(TextView textView) {
        this.textView = textView;
    }

    /** Remembers the cache folder (created if missing). */
    public static void initCacheDir(File dir) {
        cacheDir = dir;
        if (!dir.exists()) dir.mkdirs();
    }

    public static Builder from(String html) {
        return new Builder(html);
    }

    /** Drops the text shown and the view. */
    public void clear() {
        if (textView != null) {
            textView.setText(null);
            textView = null;
        }
    }

    public static class Builder {
        private final String html;
        private Callback callback;

        Builder(String html) {
            this.html = html;
        }

        public Builder done(Callback callback) {
            this.callback = callback;
            return this;
        }

        /** Kept for the API; images are not animated here. */
        public Builder autoPlay(boolean autoPlay) {
            return this;
        }

        public RichText into(TextView textView) {
            textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(html));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            RichText richText = new RichText(textView);
            if (callback != null) callback.done(true);
            return richText;
        }
    }
}
