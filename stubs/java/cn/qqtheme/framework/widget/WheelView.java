// Stand-in for AndroidPicker (cn.qqtheme.framework): a small stand-in written from the app's
// callers, not from the library's source.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the selected item sits in the middle, with offset items above and below it.
 * Scrolling snaps to an item and selects it; a tap on an item selects it too.
 */
public class WheelView extends ScrollView {
    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }

    private final LinearLayout column;
    private final List<String> items = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private int selectedIndex;
    private int offset = 2;
    private int textSize = 16;
    private int textColorNormal = 0xFF999999;
    private int textColorFocus = 0xFF0288CE;
    private boolean lineVisible = true;
    private boolean scrollPending;
    private int lastScrollY;
    private OnWheelViewListener listener;

    /** Waits for the scroll (or fling) to stop, then snaps to the nearest item. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            int h = itemHeight();
            select(Math.round(getScrollY() / (float) h), true);
        }
    };

    public WheelView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linePaint.setColor(textColorFocus);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        rebuild();
    }

    public void setTextColor(int textColorNormal, int textColorFocus) {
        this.textColorNormal = textColorNormal;
        this.textColorFocus = textColorFocus;
        paintItems(selectedIndex);
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        rebuild();
    }

    /**
     * Shows the items with the one at index selected. The listener hears of it (not a user scroll)
     * from the wheel's queue, after this returns, so a listener set right after this call hears it.
     */
    public void setItems(List<String> list, int index) {
        items.clear();
        items.addAll(list);
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        rebuild();
        post(new Runnable() {
            @Override
            public void run() {
                notifySelected(false);
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private int itemHeight() {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()) * 2.5f);
    }

    private void rebuild() {
        column.removeAllViews();
        int h = itemHeight();
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            if (i >= 0 && i < items.size()) {
                tv.setText(items.get(i));
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index, true);
                    }
                });
            }
            column.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }
        paintItems(selectedIndex);
        scrollPending = true;
        requestLayout();
    }

    /** Scrolls to the item and, when the selection changes, tells the listener. */
    private void select(int index, boolean byUser) {
        index = Math.max(0, Math.min(index, items.size() - 1));
        smoothScrollTo(0, index * itemHeight());
        if (index != selectedIndex) {
            selectedIndex = index;
            paintItems(index);
            notifySelected(byUser);
        }
    }

    private void notifySelected(boolean byUser) {
        if (listener != null) listener.onSelected(byUser, selectedIndex, getSelectedItem());
    }

    private void paintItems(int focusIndex) {
        for (int i = 0; i < column.getChildCount(); i++) {
            ((TextView) column.getChildAt(i)).setTextColor(i - offset == focusIndex ? textColorFocus : textColorNormal);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight() * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            scrollTo(0, selectedIndex * itemHeight());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        paintItems(Math.round(t / (float) itemHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settle);
            lastScrollY = getScrollY();
            postDelayed(settle, 50);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineVisible) {
            int h = itemHeight();
            float top = getScrollY() + offset * h;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
        }
    }
}
