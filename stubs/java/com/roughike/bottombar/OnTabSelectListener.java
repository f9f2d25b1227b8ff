// Stand-in for BottomBar (com.roughike.bottombar): a small stand-in written from the app's
// callers, not from the library's source.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
