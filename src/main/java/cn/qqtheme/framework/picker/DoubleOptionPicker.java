/*
 * Builds a picker with two side-by-side wheels: the left wheel lists keyList, and the right wheel
 * lists whatever datas maps the chosen key to. Picking a key on the left refills the right wheel
 * with that key's options. Wheel listeners update the shared fields selectedFirstOption and
 * intdex, and onSubmit reads them and passes them to the OnOptionPickListener. The listener has to
 * be set before the user submits.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.qqtheme.framework.util.ScreenUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.util.HashMap;
import java.util.List;

public class DoubleOptionPicker extends WheelPicker {
    /**
     * Sets the order of the left wheel. Each entry is used as a lookup key into datas.
     */
    private List<String> keyList;
    /**
     * Holds the options for each key. Never null after construction, so containsKey and size need
     * no null check.
     */
    private HashMap<String,List<String>> datas;
    private OnOptionPickListener onOptionPickListener;
    private String selectedFirstOption = "";
    private String selectedSecondOption = "";
    /**
     * Position of the current item in the right wheel. It is passed to the listener in place of
     * the item's text.
     */
    private int intdex = 0;


    public DoubleOptionPicker(Activity activity, List<String> keyList, HashMap<String, List<String>> datas) {
        super(activity);
        this.keyList = keyList;
        this.datas = datas;
        // A null map becomes an empty one, so makeCenterView takes its empty branch and builds no
        // wheels.
        if(this.datas == null){
            this.datas = new HashMap<>();
        }
    }

    public void setSelectedFirstOption(String option) {
        // Only keys present in datas are accepted. Any other value leaves the previous selection
        // unchanged.
        if(datas.containsKey(option)){
            selectedFirstOption = "" + option;
        }
    }

    /**
     * Stores the value as given, with no check against datas, unlike setSelectedFirstOption.
     */
    public void setSelectedSecond(String option) {
        selectedSecondOption = option;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    /**
     * Converts dp to px, rounding to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28
     * px.
     */
    private int dip2px(float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @NonNull
    @Override
    protected View makeCenterView() {
        LinearLayout linearLayout;
        // With no data, an empty layout is returned and no wheels are shown.
        if (datas.size() == 0) {
            linearLayout = new LinearLayout(activity);
        } else {

            linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setPadding(0, dip2px(10), 0, dip2px(10));

            WheelView optionView = new WheelView(activity);
            // Each wheel gets half the screen width, for example 540 px each on a 1080 px screen.
            // The one params object is shared by both wheels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.widthPixels(activity)/2, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionView.setLayoutParams(layoutParams);
            optionView.setTextSize(textSize);
            optionView.setTextColor(textColorNormal, textColorFocus);
            optionView.setLineVisible(lineVisible);
            optionView.setLineColor(lineColor);
            optionView.setOffset(offset);
            linearLayout.addView(optionView);

            // Declared final so the left wheel's anonymous listener can refill it.
            final WheelView optionViewT = new WheelView(activity);
            optionViewT.setLayoutParams(layoutParams);
            optionViewT.setTextSize(textSize);
            optionViewT.setTextColor(textColorNormal, textColorFocus);
            optionViewT.setLineVisible(lineVisible);
            optionViewT.setLineColor(lineColor);
            optionViewT.setOffset(offset);
            linearLayout.addView(optionViewT);

            // The wheel reports the initial fill at index 0 from its queue, after this listener is
            // attached, so selectedFirstOption starts at the first key on each show.
            optionView.setItems(keyList, 0);

            // refill the second wheel with the options of the chosen key
            optionView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                   selectedFirstOption = item;
                    optionViewT.setItems(datas.get(item),0);
                }
            });


            // Guards keyList.get(0), which would throw on an empty list. It fills the right wheel
            // with the first key's options before any callback arrives.
            if(keyList.size() > 0){
                optionViewT.setItems(datas.get(keyList.get(0)), 0);
            }

            optionViewT.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                    // Records only the position. The text can be found as
                    // datas.get(selectedFirstOption).get(intdex).
                    intdex = selectedIndex;
                }
            });
        }
        return linearLayout;
    }

    @Override
    public void onSubmit() {
        // With no listener registered, submitting does nothing.
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(selectedFirstOption, intdex);
        }
    }

    /**
     * Callback that receives the left wheel's text and the right wheel's index.
     */
    public interface OnOptionPickListener {
        /**
         * Options picked.
         *
         * @param option first selected item
         * @param intdex index of the second selected item
         */
        void onOptionPicked(String option, int intdex);

    }

    public String getSelectedFirstOption() {
        return selectedFirstOption;
    }

    public String getSelectedSecondOption() {
        return selectedSecondOption;
    }

    public void setSelectedSecondOption(String selectedSecondOption) {
        this.selectedSecondOption = selectedSecondOption;
    }
}
