/*
 * Feeds a ViewPager with image cards, one per string, and pads the list so the pager appears to
 * loop. setData() rebuilds two lists: shadowData, the padded list the pager pages over, and
 * shadow, one inflated card view per padded position. instantiateItem() binds each view to its
 * image and attaches it to the pager. getRealPosition(), getRealCount() and getFirst() convert
 * between padded and real positions. getCardViewAt() hands the same views to PageTransformer.
 */
package com.pelmeVio.ivory.extend.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片页面滚动
 *
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {
    private float mBaseElevation;
    private List<View> shadow = new ArrayList<>();
    private boolean needLoop = true;
    private List<String> shadowData = new ArrayList<>();
    private List<String> mData = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * Appends to mData only. shadowData and shadow are not rebuilt, so getCount() stays the same
     * until setData() runs.
     */
    public void addCardItem(String item) {
        mData.add(item);
    }

    @Override
    public void setData(List<String> data) {
        this.mData = data;
        initData();
    }


    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        if (shadow == null || shadow.size() == 0) {
            return null;
        }

        if (position == -1) {
            return null;
        }

        View cardView = shadow.get(position);
        return cardView.findViewById(R.id.cardView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public List<String> getData() {
        return mData;
    }

    @Override
    public void notifyData() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shadowData.size();
    }

    /**
     * Subtracts the four padding copies added when there are more than two items, e.g. 3 items pad
     * to 7 and this returns 3.
     */
    public int getRealCount() {
        return mData.size() > 2 ? shadowData.size() - 4 : shadowData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            // While shadow and shadowData differ in size, a fresh view is inflated and appended.
            // Once the sizes match, the view prebuilt for this position is reused.
            if (shadow.size() != shadowData.size()) {
                view = LayoutInflater.from(AppContext.getAppContext())
                        .inflate(R.layout.adapter_card, container, false);
                shadow.add(view);
            } else {
                view = shadow.get(position);
            }

            ImageView imgContent = view.findViewById(R.id.img_con);
            ImageLoader.display(AppContext.getAppContext(), imgContent, shadowData.get(position));
            CardView cardView = view.findViewById(R.id.cardView);
            cardView.setOnClickListener(view_item -> {
                if(itemClickListener != null){
                    itemClickListener.itemClick();
                }
            });
            // The first bound card's layout elevation becomes the base. Max elevation is set to
            // nine times that, so the card reserves shadow room for the highest elevation
            // PageTransformer sets.
            if (mBaseElevation == 0) {
                mBaseElevation = cardView.getCardElevation();
            }
            cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
            // A view can have only one parent, so a view still held by another container is
            // detached before it is added; a view already in this container is left alone.
            if (view.getParent() == null || !view.getParent().equals(container)) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    container.addView(view);
                } else {
                    container.addView(view);
                }
            }
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-request every page after
        // notifyDataSetChanged(), so the rebuilt views replace the old ones.
        return POSITION_NONE;
    }


    private void ensureShadow() {
        List<String> tempData = new ArrayList<>();
        // With looping on and more than two items, the last two items go in front and the first
        // two go behind, e.g. [A,B,C] becomes [B,C,A,B,C,A,B]. Two or fewer items are used as they
        // are.
        if (needLoop && mData.size() > 2) {
            tempData.add(0, mData.get(mData.size() - 1));
            tempData.add(0, mData.get(mData.size() - 2));
            tempData.addAll(mData);
            tempData.add(mData.get(0));
            tempData.add(mData.get(1));
        } else {
            tempData.addAll(mData);
        }
        shadowData.clear();
        shadowData.addAll(tempData);

        // Views made for earlier data leave their pager and the list, so cards match this data.
        for (View old : shadow) {
            if (old.getParent() != null) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
        }
        shadow.clear();
        for (int i = 0; i < shadowData.size(); i++) {
            View cardView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.adapter_card, null);
            shadow.add(cardView);
        }

        notifyDataSetChanged();
    }

    private void initData(){
        ensureShadow();
    }

    public int getRealPosition(int shadowPosition) {
        if (shadowPosition < 0 || shadowPosition >= shadowData.size()) {
            return -1;
        }
        // Maps back by value with indexOf, so with [A,B,C] position 0 (B) gives 1; duplicate
        // strings resolve to their first occurrence.
        return mData.indexOf(shadowData.get(shadowPosition));
    }

    /**
     * Returns the index of the first real item; when looping, the padding puts it at 2.
     */
    public int getFirst() {
        if (!needLoop || mData.size() <= 2) {
            return 0;
        } else {
            return 2;
        }
    }

    public interface OnItemClickListener{
        void itemClick();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
