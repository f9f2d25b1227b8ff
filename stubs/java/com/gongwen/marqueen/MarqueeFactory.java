// Stand-in for marqueelibrary (com.gongwen.marqueen): a small stand-in written from the app's
// callers, not from the library's source.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Makes one item view per data element for a MarqueeView, and reports clicks on them. */
public abstract class MarqueeFactory<T extends View, E> {
    protected Context mContext;
    protected List<E> datas;
    protected List<T> mViews = new ArrayList<>();
    private OnItemClickListener<T, E> onItemClickListener;
    private MarqueeView marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    public abstract T generateMarqueeItemView(E data);

    /** Rebuilds the item views and refreshes the MarqueeView showing them. */
    public void setData(List<E> datas) {
        this.datas = datas;
        mViews.clear();
        for (int i = 0; i < datas.size(); i++) {
            T view = generateMarqueeItemView(datas.get(i));
            final ViewHolder<T, E> holder = new ViewHolder<>(view, datas.get(i), i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onItemClickListener(holder);
                }
            });
            mViews.add(view);
        }
        if (marqueeView != null) marqueeView.refresh();
    }

    public void resetData(List<E> datas) {
        setData(datas);
    }

    public List<T> getMarqueeViews() {
        return mViews;
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> listener) {
        onItemClickListener = listener;
    }

    void attachTo(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public interface OnItemClickListener<T, E> {
        void onItemClickListener(ViewHolder<T, E> holder);
    }

    public static class ViewHolder<T, E> {
        public T mView;
        public E data;
        public int position;

        public ViewHolder(T mView, E data, int position) {
            this.mView = mView;
            this.data = data;
            this.position = position;
        }
    }
}
