// Stand-in for marqueelibrary (com.gongwen.marqueen): a small stand-in written from the app's
// callers, not from the library's source.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper over the item views of a MarqueeFactory; items slide up one after another. It
 * flips on its own timer while started and attached (not tied to the window's visibility).
 */
public class MarqueeView extends ViewFlipper {
    private MarqueeFactory<?, ?> factory;
    private boolean flipping;
    private int interval = 3000;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, interval);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setAnimDuration(1000);
    }

    public void setMarqueeFactory(MarqueeFactory<?, ?> factory) {
        this.factory = factory;
        factory.attachTo(this);
        refresh();
    }

    /** Shows the factory's current item views. */
    void refresh() {
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setInterval(int interval) {
        setFlipInterval(interval);
    }

    @Override
    public void setFlipInterval(int milliseconds) {
        interval = milliseconds;
        restart();
    }

    @Override
    public void startFlipping() {
        flipping = true;
        restart();
    }

    @Override
    public void stopFlipping() {
        flipping = false;
        removeCallbacks(flip);
    }

    @Override
    public boolean isFlipping() {
        return flipping;
    }

    private void restart() {
        removeCallbacks(flip);
        if (flipping && isAttachedToWindow()) postDelayed(flip, interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flip);
        super.onDetachedFromWindow();
    }

    /** The in item slides up from below and the out item slides up and away, each over duration ms. */
    public void setAnimDuration(int duration) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(duration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1f);
        out.setDuration(duration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** A single item stays still instead of sliding in again. */
    @Override
    public void showNext() {
        if (getChildCount() > 1) super.showNext();
    }
}
