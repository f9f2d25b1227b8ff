// Stand-in for Banner (com.youth.banner): a small stand-in written from the app's callers,
// not from the library's source.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page transformer classes to pass to Banner.setBannerAnimation. */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /** The plain slide: pages are left as the pager places them. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
