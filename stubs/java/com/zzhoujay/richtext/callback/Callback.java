// Stand-in for RichText (com.zzhoujay.richtext): a small stand-in written from the app's callers,
// not from the library's source.
package com.zzhoujay.richtext.callback;

/** Told when the rich text has been shown in its TextView. */
public interface Callback {
    void done(boolean imageLoadDone);
}
