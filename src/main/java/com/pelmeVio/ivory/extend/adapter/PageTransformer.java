/*
 * Drives the card carousel effect by listening to its pager. The constructor registers this object
 * as a page change listener. onPageScrolled() blends scale and elevation between the card leaving
 * and the card arriving. Every scroll state change resets the padding cards at both ends.
 * transformPage() does nothing, so all visual change comes from these callbacks, using views
 * fetched through CardAdapter.
 */
package com.pelmeVio.ivory.extend.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.pelmeVio.ivory.weight.CustomViewPager;

public class PageTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private CardAdapter mAdapter;
    private CustomViewPager mViewPager;
    private boolean mScalingEnabled;
    private float mLastOffset;

    public PageTransformer(CustomViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mAdapter = adapter;
    }

    /**
     * Animates the current card only when the flag actually flips: up to 1.1 when turning on, and
     * back to 1 when turning off. Repeating the same value changes nothing.
     */
    public void enableScaling(boolean enable) {
        if (mScalingEnabled && !enable) {
            CardView currentCard = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1);
                currentCard.animate().scaleX(1);
            }
        } else if (!mScalingEnabled && enable) {
            CardView currentCard = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1.1f);
                currentCard.animate().scaleX(1.1f);
            }
        }
        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {

    }

    /**
     * Skips the selected item, so the card in focus keeps its raised scale and elevation.
     */
    private void resetCard(int position) {
        if (mViewPager.getCurrentItem() != position) {
            CardView prevCard = mAdapter.getCardViewAt(position);
            prevCard.setScaleX(1);
            prevCard.setScaleY(1);
            prevCard.setCardElevation(mAdapter.getBaseElevation());
        }
    }

    /**
     * Resets the first two and last two padded positions, the looping copies, to scale 1 and base
     * elevation.
     */
    public void notifyChange() {
        if (mViewPager.getCurrentItem() > 2 || mViewPager.getCurrentItem() < mAdapter.getCount() - 3) {
            resetCard(0);
            resetCard(1);
            resetCard(mAdapter.getCount() - 1);
            resetCard(mAdapter.getCount() - 2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float realOffset;
        float baseElevation = mAdapter.getBaseElevation();
        // Direction comes from comparing with the previous offset. A falling offset means moving
        // left, so position+1 is the card leaving and realOffset counts up from it.
        boolean goingLeft = mLastOffset > positionOffset;
        int currentPosition;
        int nextPosition;
        if (goingLeft) {
            currentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            currentPosition = position;
            realOffset = positionOffset;
        }
        //防止位置超出页面数量
        if (nextPosition > mAdapter.getCount() - 1 || currentPosition > mAdapter.getCount() - 1) {
            return;
        }

        // As realOffset goes from 0 to 1, the leaving card's elevation falls from base×9 to base
        // and the arriving card's rises the same way; scale moves between 1.1 and 1 only when
        // enabled. E.g. base 2 and realOffset 0.25 give the current card elevation 2+2·8·0.75 = 14
        // and scale 1.075, and the next card 6 and 1.025.
        CardView currentCard = mAdapter.getCardViewAt(currentPosition);
        if (currentCard != null) {
            if (mScalingEnabled) {
                currentCard.setScaleX((float) (1 + 0.1 * (1 - realOffset)));
                currentCard.setScaleY((float) (1 + 0.1 * (1 - realOffset)));
            }
            currentCard.setCardElevation(baseElevation + baseElevation
                    * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - realOffset));
        }
        CardView nextCard = mAdapter.getCardViewAt(nextPosition);
        if (nextCard != null) {
            if (mScalingEnabled) {
                nextCard.setScaleX((float) (1 + 0.1 * (realOffset)));
                nextCard.setScaleY((float) (1 + 0.1 * (realOffset)));
            }
            nextCard.setCardElevation(baseElevation + baseElevation
                    * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (realOffset));
        }
        // Saved so the next call can tell the scroll direction.
        mLastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Runs on every state change, including idle after a swipe, so the edge copies are reset once
     * scrolling settles.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        notifyChange();
    }
}
