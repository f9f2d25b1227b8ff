/*
 * A Weex component that shows a paged image carousel with a title, a description and a "position /
 * count" label. initComponentHostView inflates the layout, binds the views through ButterKnife,
 * connects the pager to a CardPagerAdapter with a scaling PageTransformer, sets an 800 ms page
 * scroll and starts auto scroll. The prop setters then fill the adapter and labels. They use the
 * bound views and adapter without null checks, so they need initComponentHostView to have run. The
 * page listener stores the selected page in mPosition, which the click event turns into a data
 * index. The activity callbacks start, pause and stop auto scroll.
 */
package com.pelmeVio.ivory.extend.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.extend.adapter.CardPagerAdapter;
import com.pelmeVio.ivory.extend.adapter.PageTransformer;
import com.pelmeVio.ivory.weight.CustomViewPager;
import com.pelmeVio.ivory.weight.ViewPagerScroller;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselView extends WXComponent<LinearLayout> {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.viewpager)
    CustomViewPager mViewPager;

    private CardPagerAdapter mCardAdapter;
    private PageTransformer mCardPageTransformer;
    /**
     * The pager's raw selected position, set by onPageSelected; it is 0 until the first selection.
     */
    private int mPosition;
    /**
     * Kept from ButterKnife.bind so onActivityDestroy can clear the bound view fields.
     */
    private Unbinder unbind;


    @Deprecated
    public CarouselView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent, isLazy);
    }

    public CarouselView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    public CarouselView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public CarouselView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
    }

    @WXComponentProp(name = "images")
    public void setImages(List<String> images) {
        if (images != null) {
            // The count label holds a slash and the size, e.g. "/5" for five images, so it reads
            // as "1/5" next to tvPosition.
            tvCount.setText(String.format("/%s", images.size()));
            mCardAdapter.setData(images);
            if (images.size() > 0) {
                tvPosition.setText("1");
            }
            // With three or more images the pager moves to item 2 without animation; with one or
            // two it stays on the adapter's starting item.
            if (images.size() > 2) {
                mViewPager.setCurrentItem(2, false);
            }
        }

    }

    @WXComponentProp(name = "title")
    public void setTitle(String title) {
        // A null or empty title leaves the label's current text unchanged; setDetail follows the
        // same rule.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @WXComponentProp(name = "detail")
    public void setDetail(String detail) {
        if (!TextUtils.isEmpty(detail)) {
            tvDesc.setText(detail);
        }
    }

    @WXComponentProp(name = "interval")
    public void setInterval(long interval) {
        // A zero or negative interval, or a call before the pager is bound, is ignored and the
        // current interval stays.
        if (mViewPager != null && interval > 0) {
            mViewPager.setIntervalTime(interval);
        }
    }

    @Override
    protected LinearLayout initComponentHostView(@NonNull Context context) {
        // The layout is inflated with no parent, so its layout params are set by hand on the next
        // line.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_carousel, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Binding fills the @BindView fields, and every step below uses mViewPager, so this call
        // must come first.
        unbind = ButterKnife.bind(this, view);
        mCardAdapter = new CardPagerAdapter();
        mViewPager.setAdapter(mCardAdapter);
        mCardPageTransformer = new PageTransformer(mViewPager, mCardAdapter);
        mCardPageTransformer.enableScaling(true);
        mViewPager.setPageTransformer(false, mCardPageTransformer);

        // This changes how long a page change animates (800 ms). It does not change how often auto
        // scroll fires.
        ViewPagerScroller pagerScroller = new ViewPagerScroller(context);
        pagerScroller.setScrollDuration(800);
        pagerScroller.initViewPagerScroll(mViewPager);


        mViewPager.startAutoScroll();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The raw position is stored here; the click handler maps it through
                // getRealPosition before reporting it.
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The label updates on each scroll state change from the pager's real item plus
                // one, so item 0 shows as "1".
                tvPosition.setText(String.valueOf(mViewPager.getRealCurrentItem() + 1));
            }
        });
        return view;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        if (type != null) {
            if (type.equals("click")) {
                if (getHostView() != null) {
                    // The listener is installed only for the "click" event and only once a host
                    // view exists. It reports the real data index of the last selected page as a
                    // string.
                    mCardAdapter.setOnItemClickListener(() -> {
                        Map<String, Object> params = new HashMap<>();
                        params.put("index", String.valueOf(mCardAdapter.getRealPosition(mPosition)));
                        fireEvent("click", params);
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResume() {
        if (mViewPager != null) mViewPager.startAutoScroll();
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        if (mViewPager != null) mViewPager.pauseAutoScroll();
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        if (mViewPager != null) mViewPager.stopAutoScroll();
        // Unbinding sets the bound view fields to null; a second unbind throws
        // IllegalStateException.
        unbind.unbind();
        super.onActivityDestroy();
    }
}
