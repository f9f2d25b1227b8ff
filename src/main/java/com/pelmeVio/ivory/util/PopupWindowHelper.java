/*
 * Shows content in a full-width popup at the bottom of the screen and dims the activity window
 * while it is open. A dismiss listener puts the window alpha back to 1, so it is restored however
 * the popup closes.
 */
package com.pelmeVio.ivory.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹出框：整宽，弹出时窗口变暗，关闭时恢复
 */
public class PopupWindowHelper {
    private static final float DIM_ALPHA = 0.5f;

    private final PopupWindow popupWindow;
    private final Activity mActivity;

    public PopupWindowHelper(View contentView, final Activity activity) {
        mActivity = activity;
        // The last argument makes the popup focusable, so it takes input and the back key while it
        // is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is what lets a touch outside (or back) close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Runs on every dismiss, whether from an outside touch, the back key or dismiss(), so the
        // window is never left dimmed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
    }

    public void showFromBottom(View anchor) {
        // Nothing happens when the popup is already showing, so it is never shown or dimmed twice.
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(mActivity, DIM_ALPHA);
    }

    /**
     * Restores the alpha of the given activity even when the popup wasn't showing, which can be a
     * different activity from the one dimmed.
     */
    public void dismiss(Activity activity) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        setWindowAlpha(activity, 1f);
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        // Does nothing when there is no activity or window, so calls after the activity has gone
        // don't throw.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The changed attributes take effect only after they are set back on the window.
        activity.getWindow().setAttributes(lp);
    }
}
