package com.pelmeVio.ivory.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelmeVio.ivory.extend.adapter.CardPagerAdapter;

/**
 * ViewPager that moves to the next page every interval while auto scroll is on. A touch holds the
 * timer until the finger is lifted.
 * With a looping CardPagerAdapter (two wrap copies on each side of the real items) it jumps from a
 * copy to the same real item once a scroll settles, so paging never runs out, and
 * getRealCurrentItem gives the index in the adapter's own data.
 */
public class CustomViewPager extends ViewPager {
    private static final long DEFAULT_INTERVAL = 3000;

    private long intervalTime = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
            handler.postDelayed(this, intervalTime);
        }
    };

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Added first, so the jump happens before the listeners added by the users of this pager
        // hear that the scroll has settled.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }
        });
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    /**
     * Stops the timer but keeps auto scroll on, so a later start or touch release resumes it.
     */
    public void pauseAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Interval in milliseconds; a running timer restarts with it.
     */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
        if (autoScroll) {
            schedule();
        }
    }

    /**
     * Index of the current page in the adapter's real data (wrap copies map to their item).
     */
    public int getRealCurrentItem() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof CardPagerAdapter) {
            CardPagerAdapter cardAdapter = (CardPagerAdapter) adapter;
            int realCount = cardAdapter.getRealCount();
            if (realCount <= 0) {
                return 0;
            }
            int index = (getCurrentItem() - cardAdapter.getFirst()) % realCount;
            return index < 0 ? index + realCount : index;
        }
        return getCurrentItem();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(scrollTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached pager keeps no timer running.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private void schedule() {
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, intervalTime);
    }

    private void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            next = 0;
        }
        setCurrentItem(next, true);
    }

    /**
     * Moves from a wrap copy to the real page showing the same item, without animation.
     */
    private void jumpFromCopy() {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof CardPagerAdapter)) {
            return;
        }
        CardPagerAdapter cardAdapter = (CardPagerAdapter) adapter;
        int first = cardAdapter.getFirst();
        int realCount = cardAdapter.getRealCount();
        if (first == 0 || realCount <= 0) {
            return;
        }
        int current = getCurrentItem();
        if (current < first) {
            setCurrentItem(current + realCount, false);
        } else if (current >= first + realCount) {
            setCurrentItem(current - realCount, false);
        }
    }
}
