/*
 * Tabbed feed screen with three pages held in a ViewPager under a sliding tab strip, plus a button
 * that opens a publish popup. onCreateView binds views, registers with EventBus and sets the
 * titles; load reads those titles, so it must run afterwards, and it builds the page list once and
 * attaches the adapter. showIndex tracks the selected page and routes scroll-to-top events to it,
 * and onDestroyView undoes the binding and registration made in onCreateView.
 */
package com.pelmeVio.ivory.main.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.event.ScrollChangeEvent;
import com.pelmeVio.ivory.main.MainFragment;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.util.LoginHelper;
import com.pelmeVio.ivory.util.PopupWindowHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoveryFragment extends MainFragment {
    @BindView(R.id.tabs)
    SlidingTabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.img_publish)
    ImageView imgPublish;
    private Unbinder unbind;

    private String[] mTitles;
    private ArrayList<MainFragment> mFragments = new ArrayList<>();
    private MyPagerAdapter myPagerAdapter;
    private PopupWindowHelper publishPop;
    private PopViewHolder popViewHolder;
    //当前显示的index
    private int showIndex;

    /**
     * Stores bundleUrl and defaultPage in the arguments bundle under keys of the same names, so
     * they survive fragment re-creation.
     */
    public static DiscoveryFragment newInstance(String bundleUrl, boolean defaultPage) {

        DiscoveryFragment fragment = new DiscoveryFragment();

        Bundle bundle = new Bundle();
        bundle.putString("bundleUrl", bundleUrl);
        bundle.putBoolean("defaultPage", defaultPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        unbind = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Remember the selected page so scroll-to-top events reach it, and tell that page
                // it is now shown, since ViewPager itself does not call onHiddenChanged on child
                // fragments.
                showIndex = position;
                mFragments.get(position).onHiddenChanged(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTitles = new String[]{"  全部  ", "  精选  ", "  我的  "};
        // A limit of 3 with three pages keeps every page alive once created, so switching tabs
        // does not destroy a page's state.
        viewPager.setOffscreenPageLimit(mTitles.length);
        return view;
    }

    @Override
    public void clean() {

    }


    @Override
    public void load() {
        if (myPagerAdapter == null) {
            // Builds one page per title, reusing a child fragment found under the tag "fragment"
            // plus the padded title if one exists. New pages get the title, whether their index
            // equals showIndex, and two flags: for i = 1 the call is newInstance(mTitles[1],
            // showIndex == 1, "1", null), for i = 2 the "1" moves to the fourth argument, and
            // index 0 passes null for both.
            for (int i = 0; i < mTitles.length; i++) {
                String page = mTitles[i];
                MainFragment fragment = (MainFragment) getChildFragmentManager().findFragmentByTag("fragment" + page);
                if (fragment == null) {
                    fragment = DiscoveryPageFragment.newInstance(page, i == showIndex, i == 1 ? "1" : null, i == 2 ? "1" : null);
                }
                mFragments.add(fragment);
            }
            if (myPagerAdapter == null) {
                setupViewPager();
                tabs.setViewPager(viewPager);
            }
            // Marks this fragment loaded; the outer null check keeps a second load call from
            // adding three more pages to mFragments.
            setLoadEnd(true);
        }
    }

    @Override
    public void reload() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbind.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates and attaches the adapter on first call; later calls only notify it, and because
     * getItemPosition returns POSITION_NONE every page is then dropped and requested again from
     * getItem.
     */
    private void setupViewPager() {
        if (viewPager != null) {
            if (myPagerAdapter == null) {
                myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(myPagerAdapter);
            } else {
                myPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.img_publish)
    public void onViewClicked() {
        // The popup opens only when goLoginForLocal returns true; otherwise nothing else happens
        // here.
        if (LoginHelper.goLoginForLocal(mActivity)) {
            showPublishPop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding the whole screen stops any playing video, in both directions.
        JZVideoPlayer.releaseAllVideos();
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
            return mTitles[position];
        }

        /**
         * Returns the prebuilt fragment from mFragments rather than creating one, so pages line up
         * by index with mTitles.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public int getShowIndex() {
        return showIndex;
    }

    /**
     * Without a threadMode, EventBus delivers this on the posting thread, whatever the method name
     * says. Scrolling is forwarded only when the event asks for it, pages exist and the shown page
     * has finished loading; the size check avoids an index error before load has run.
     */
    @Subscribe
    public void onEventMainThread(ScrollChangeEvent scrollChangeEvent) {
        if (scrollChangeEvent.isScrollToTop() && mFragments.size() > 0 && mFragments.get(showIndex).isLoadEnd()) {
            mFragments.get(showIndex).scrollToTop();
        }
    }

    private void showPublishPop() {
        // The popup view and its holder are created once and reused on later calls.
        if (publishPop == null) {
            final View v = LayoutInflater.from(mActivity).inflate(R.layout.pop_publish, null);
            publishPop = new PopupWindowHelper(v, mActivity);
            popViewHolder = new PopViewHolder(v);

            publishPop.showFromBottom(imgPublish);
        } else {
            publishPop.showFromBottom(imgPublish);
        }
        // Listeners are set again on every call, replacing the earlier ones on the same views.
        // Image passes 1 and video passes 2 to goDiscoveryPublishActivity, and every choice then
        // dismisses the popup.
        if (popViewHolder != null) {
            popViewHolder.tvAbolish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishPop.dismiss(mActivity);
                }
            });
            popViewHolder.tvImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextTools.goDiscoveryPublishActivity(mActivity, 1);
                    publishPop.dismiss(mActivity);
                }
            });
            popViewHolder.tvVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextTools.goDiscoveryPublishActivity(mActivity, 2);
                    publishPop.dismiss(mActivity);
                }
            });
        }
    }

    static class PopViewHolder {
        @BindView(R.id.tv_img)
        TextView tvImg;
        @BindView(R.id.tv_video)
        TextView tvVideo;
        @BindView(R.id.tv_abolish)
        TextView tvAbolish;

        PopViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
