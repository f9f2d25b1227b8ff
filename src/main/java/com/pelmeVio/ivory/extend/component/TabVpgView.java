/*
 * A Weex component that shows six fixed tabs over a ViewPager. Each page is a WeexFragment that
 * loads the index URL from Urls with a page route appended. initComponentHostView inflates the tab
 * layout, binds the views, creates the fragments and the FragmentStatePagerAdapter, links the
 * SlidingTabLayout to the pager and wraps everything in a WXFrameLayout host. The adapter reads
 * mFragments and mTitles by the same position, so both must keep the same length and order. The
 * pageData prop is accepted and ignored.
 */
package com.pelmeVio.ivory.extend.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.main.WeexFragment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.util.ArrayList;

public class TabVpgView extends WXComponent<WXFrameLayout> {

    private String[] mTitles;
    private String[] mPages;
    private FragmentManager fragmentManager;
    private MyPagerAdapter myPagerAdapter;
    private ArrayList<WeexFragment> mFragments = new ArrayList<>();
    @BindView(R.id.tabs)
    SlidingTabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.content)
    TextView content;

    public TabVpgView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @WXComponentProp(name = "pageData")
    public void setPageData(String data) {
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout frameLayout = new WXFrameLayout(context);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_tab_vpg, null);
        // The returned Unbinder is not kept, so the tabs, viewpager and content fields stay set
        // for the component's life.
        ButterKnife.bind(this, view);
        mTitles = new String[]{"商场首页", "厨房首页", "日用百货", "美容个护", "科技生活", "家访布艺"};
        mPages = new String[]{"#index", "#/classify/category/1", "#/classify/category/2",
                "#/classify/category/3", "#/classify/category/4", "#/classify/category/5"
        };
        // This first call creates and sets the adapter while mFragments is still empty, so the
        // pager starts with zero pages.
        setupViewPager();
        for (String page : mPages) {
            // Each route is appended to the index URL, e.g. the second page loads getIndexUrl() +
            // "#/classify/category/1".
            WeexFragment fragment = WeexFragment.newInstance(Urls.INSTANCE.getIndexUrl() + page, true);
            mFragments.add(fragment);
        }
        // The adapter already exists, so this call only notifies it, and the pager picks up the
        // six fragments.
        setupViewPager();
        // The tab strip takes its count and titles from the pager's adapter, so it is linked only
        // after the pages are in place.
        tabs.setViewPager(viewPager);
        frameLayout.addView(view);
        return frameLayout;
    }


    private void setupViewPager() {
        if (viewPager != null) {
            if (myPagerAdapter == null) {
                // The component's context must be a FragmentActivity; any other context makes this
                // cast throw ClassCastException.
                myPagerAdapter = new MyPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager());
                viewPager.setAdapter(myPagerAdapter);
            } else {
                myPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by the same position as fragments, so more fragments than titles
            // would throw ArrayIndexOutOfBoundsException here.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages instead of
            // keeping the existing ones.
            return POSITION_NONE;
        }
    }
}
