// Stand-in for Banner (com.youth.banner): a small stand-in written from the app's callers,
// not from the library's source.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the index of the clicked image in the list given to setImages. */
    void OnBannerClick(int position);
}
