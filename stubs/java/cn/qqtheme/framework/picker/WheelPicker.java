// Stand-in for AndroidPicker (cn.qqtheme.framework): a small stand-in written from the app's
// callers, not from the library's source.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

import cn.qqtheme.framework.popup.ConfirmPopup;

/** A confirm popup whose centre holds wheels; keeps the look the subclasses give their wheels. */
public abstract class WheelPicker extends ConfirmPopup<View> {
    protected int textSize = 16;
    protected int textColorNormal = 0xFF999999;
    protected int textColorFocus = 0xFF0288CE;
    protected boolean lineVisible = true;
    protected int lineColor = 0xFF0288CE;
    protected int offset = 2;

    public WheelPicker(Activity activity) {
        super(activity);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
        this.textColorNormal = textColorNormal;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
