// Stand-in for BottomBar (com.roughike.bottombar): a small stand-in written from the app's
// callers, not from the library's source.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One tab: icon over title, and a badge at its top right that is hidden until a count is set. */
public class BottomBarTab extends FrameLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView badge;

    BottomBarTab(Context context, int id, int iconRes, String titleText) {
        super(context);
        setId(id);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        if (iconRes != 0) icon.setImageResource(iconRes);
        box.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        box.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFF44336);
        bg.setCornerRadius(dp(8));
        badge.setBackground(bg);
        badge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(22);
        badgeParams.topMargin = dp(2);
        addView(badge, badgeParams);
        setClickable(true);
        setTabSelected(false);
    }

    /** Selected tabs are opaque; state-list icons and colours also follow the selected state. */
    void setTabSelected(boolean selected) {
        setSelected(selected);
        icon.setAlpha(selected ? 1f : 0.6f);
        title.setAlpha(selected ? 1f : 0.6f);
    }

    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(VISIBLE);
    }

    public void removeBadge() {
        badge.setVisibility(GONE);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
