// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout): a small stand-in written
// from the app's callers, not from the library's source.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A scrollable strip with one tab per page title; it drives and follows its ViewPager. */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * These colors are fixed and the tl_ attributes in the AttributeSet are ignored.
     * FlycoTabLayout reads the selected and unselected text colors from those attributes and also
     * draws an indicator under the selected tab, which this stub does not.
     */
    private static final int COLOR_SELECTED = 0xFF222222;
    private static final int COLOR_NORMAL = 0xFF888888;

    private final LinearLayout strip;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = vp;
        strip.removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        vp.addOnPageChangeListener(pageListener);
        updateTabs(vp.getCurrentItem());
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == selected);
            tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        final View tab = strip.getChildAt(selected);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
