/*
 * A Weex component that shows a list of strings as a flipping marquee, one TextView per item built
 * by the inner NoticeMF factory. initComponentHostView attaches the factory to a MarqueeView,
 * starts flipping with a 5000 ms interval and a 1500 ms animation, and gives it an empty list. The
 * options prop replaces the list and then replays the stored font, color and alignment. A
 * registered cycleClick event reports the clicked item's position.
 */
package com.pelmeVio.ivory.extend.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.util.ScreenUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CycleComponent extends WXComponent<MarqueeView> {
    private MarqueeFactory<TextView, String> marqueeFactory;
    // The style props as last set, so item views made later by the options prop get them too.
    private Integer textFont;
    private String textColor;
    private String textAlign;

    @Deprecated
    public CycleComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent, isLazy);
    }

    public CycleComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
        marqueeFactory = new NoticeMF(getContext());
    }

    public CycleComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        // Each constructor that does not delegate assigns marqueeFactory; the setters and
        // initComponentHostView use it without a null check.
        marqueeFactory = new NoticeMF(getContext());
    }

    public CycleComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
        marqueeFactory = new NoticeMF(getContext());
    }

    @WXComponentProp(name = "options")
    public void setData(List<String> data) {
        // A style is replayed only if its prop has been set at least once; while a field is null,
        // the layout's own style stays.
        marqueeFactory.resetData(data);
        if (textFont != null) setTextFont(textFont);
        if (textColor != null) setTextColor(textColor);
        if (textAlign != null) setTextAlign(textAlign);
    }


    @WXComponentProp(name = "textFont")
    public void setTextFont(Integer textFont) {
        // The unscaled value is stored, so each replay from setData starts from the same number
        // instead of compounding the scaling.
        this.textFont = textFont;
        // On screens at least 1080 px wide the size grows by a fifth with integer division: 30
        // becomes 30 + 3 * 2 = 36, while 9 gains nothing because 9 / 10 is 0.
        if (ScreenUtils.getScreenWidth() >= 1080) {
            textFont += textFont / 10 * 2;
        }
        // The value is converted from px to sp because setTextSize(float) treats its argument as
        // sp.
        textFont = ScreenUtils.px2sp(getContext(), textFont);
        // The item views that exist now are restyled; setData restyles later ones.
        for (TextView view : marqueeFactory.getMarqueeViews()) {
            view.setTextSize(textFont);
        }
    }

    @WXComponentProp(name = "textColor")
    public void setTextColor(String textColor) {
        this.textColor = textColor;
        for (TextView view : marqueeFactory.getMarqueeViews()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. With
            // no item views, nothing is parsed.
            view.setTextColor(Color.parseColor(textColor));
        }

    }

    @WXComponentProp(name = "textAlign")
    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
        for (TextView view : marqueeFactory.getMarqueeViews()) {
            // Any value other than "left" or "right", including null, centres the text both ways.
            if ("left".equals(textAlign)) view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            else if ("right".equals(textAlign))
                view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else view.setGravity(Gravity.CENTER);
        }
    }

    @WXComponentProp(name = "interval")
    public void setInterval(int interval) {
        // This and setDuration write straight to the host view, so they need initComponentHostView
        // to have run, and they replace the defaults set there.
        getHostView().setInterval(interval);
    }

    @WXComponentProp(name = "duration")
    public void setDuration(int duration) {
        getHostView().setAnimDuration(duration);
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        if (type != null) {
            if (type.equals("cycleClick")) {
                if (getHostView() != null) {
                    marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnItemClickListener<TextView, String>() {
                        @Override
                        public void onItemClickListener(MarqueeFactory.ViewHolder<TextView, String> holder) {
                            Map<String, Object> params = new HashMap<>();
                            // The holder's position is sent as a string under "index".
                            params.put("index", String.valueOf(holder.position));
                            fireEvent("cycleClick", params);
                        }
                    });
                }
            }
        }
    }



    @Override
    protected MarqueeView initComponentHostView(@NonNull Context context) {
        MarqueeView marqueeView = new MarqueeView(context);
        marqueeView.setMarqueeFactory(marqueeFactory);
        marqueeView.startFlipping();
        marqueeView.setInterval(5000);
        marqueeView.setAnimDuration(1500);
        // The factory holds an empty list until the options prop arrives.
        marqueeFactory.setData(new ArrayList<>());
        return marqueeView;
    }

    /**
     * Inflates notice_item without a parent for each string and sets the string as its text.
     * Sizes, colors and gravity come from the outer component's setters.
     */
    public class NoticeMF extends MarqueeFactory<TextView, String> {

        private LayoutInflater inflater;

        public NoticeMF(Context mContext) {
            super(mContext);
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public TextView generateMarqueeItemView(String data) {
            TextView mView = (TextView) inflater.inflate(R.layout.notice_item, null);
            mView.setText(data);
            return mView;
        }
    }
}
