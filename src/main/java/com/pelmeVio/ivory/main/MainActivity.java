/*
 * Runs the main tabbed screen: a bottom bar picks which of a fixed list of MainFragment pages is
 * visible in one container, and every other page is hidden rather than removed. pageList from
 * PageManager.getIndexPages181 fixes the order, so index i is at once the tab position, the
 * fragment in fragments and the page name. showIndex is the shared target page: intent extras, tab
 * clicks, EventBus events and push payloads write it, and setMenu or pageChange apply it. Refresh
 * requests wait in refreshPages until resume or a page change; the activity also checks the login
 * token, schedules an update check and keeps the badge on the mine tab.
 */
package com.pelmeVio.ivory.main;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.event.BadgeEvent;
import com.pelmeVio.ivory.event.PageOperationEvent;
import com.pelmeVio.ivory.event.PushToTargetEvent;
import com.pelmeVio.ivory.event.ScrollChangeEvent;
import com.pelmeVio.ivory.extend.module.BadgeModule;
import com.pelmeVio.ivory.frame.AppManager;
import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.main.discovery.DiscoveryFragment;
import com.pelmeVio.ivory.main.user.UserFragment;
import com.pelmeVio.ivory.service.UpdateService;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.util.LoginHelper;
import com.pelmeVio.ivory.util.ToastUtils;
import com.hyphenate.chat.ChatClient;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements OnTabSelectListener, OnTabReselectListener {

    @BindView(R.id.bottom_bar)
    BottomBar bottomBar;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.bom_line)
    View bomLine;

    private String[] pageList;
    /**
     * Built once in setFragment in pageList order, so it is null until then and setMenu must not
     * run earlier.
     */
    private List<MainFragment> fragments;
    private int showIndex;
    /**
     * Indices of pages waiting to be refreshed; created on the first PageOperationEvent and null
     * before that, which pageChange checks.
     */
    private List<Integer> refreshPages;
    /**
     * Time of the last back press that showed the exit tip; starting at 0 makes the first press
     * always show it.
     */
    private long ExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_);
        ButterKnife.bind(this);
        // Needed for the PageOperationEvent, PushToTargetEvent and BadgeEvent handlers below;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            bomLine.setVisibility(View.VISIBLE);

        // Initial tab from the pageIndex extra, 0 when absent.
        showIndex = getIntent().getIntExtra("pageIndex", 0);
        String pageName = getIntent().getStringExtra("pageName");

        // Only a logged-in user's token is checked; an error response logs the user out.
        if (LoginHelper.isLogin()) checkToken();

        pageList = PageManager.getIndexPages181();
        // The tab is selected before the listeners are set, so this call does not reach
        // onTabSelected; setFragment then shows the matching fragment itself.
        bottomBar.selectTabAtPosition(showIndex);

        // Must run before the listeners are set, since setMenu walks the fragments list that this
        // call builds.
        setFragment();
        bottomBar.setOnTabSelectListener(this);
        bottomBar.setOnTabReselectListener(this);

        Handler handler = new Handler();
        // Starts the update service five seconds after creation, on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateService.startAction(mActivity);
            }
        }, 5000);

        if (BadgeModule.getFlag())
            this.showBadge();

        // A matching pageName extra overrides pageIndex, but only after the fragments are shown;
        // pageChange in onResume applies the new index. A name not in pageList keeps the pageIndex
        // value.
        if (!TextUtils.isEmpty(pageName)) {
            for (int i = 0; i < pageList.length; i++) {
                String page = pageList[i];
                if (page.equals(pageName)) {
                    showIndex = i;
                    break;
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        pageChange();
    }

    /**
     * An empty name returns to the first tab; an unknown name keeps the current target. Either way
     * pageChange applies it.
     */
    public void onPageChange(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            for (int i = 0; i < pageList.length; i++) {
                String page = pageList[i];
                if (page.equals(pageName)) {
                    showIndex = i;
                    break;
                }
            }
        } else {
            showIndex = 0;
        }
        pageChange();
    }

    private void pageChange() {
        // Selecting the tab relies on the bar's select listener to switch fragments; nothing
        // happens when the tab already matches.
        if (bottomBar.getCurrentTabPosition() != showIndex) {
            bottomBar.selectTabAtPosition(showIndex);
        }
        // reload() without an argument runs only for fragments whose mLoadEnd is true; pages
        // marked false instead reload when next unhidden, through MainFragment.onHiddenChanged.
        // The queue is emptied in both cases.
        if (refreshPages != null) {
            for (int i = 0; i < refreshPages.size(); i++) {
                fragments.get(refreshPages.get(i)).reload();
            }
            refreshPages.clear();
        }
    }

    private void setFragment() {
        if (pageList != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FragmentManager fragmentManager = getSupportFragmentManager();
            int conId = R.id.content;
            if (fragments == null) {
                fragments = new ArrayList<>();
                MainFragment fragment = null;
                for (int i = 0; i < pageList.length; i++) {
                    String page = pageList[i];
                    // Fragments restored by the fragment manager are found by the tag "fragment"
                    // plus page name and reused, so they are not added twice.
                    fragment = (MainFragment) fragmentManager.findFragmentByTag("fragment" + page);
                    if (fragment == null) {
                        // Only the page at showIndex is created as the default page, so it loads
                        // itself once its activity exists; the others rely on onHiddenChanged when
                        // first shown.
                        if (page.equals(PageManager.discovery)) {
                            fragment = DiscoveryFragment.newInstance(page, i == showIndex);
                        } else if (page.equals(PageManager.advancedUsers)) {
                            fragment = UserFragment.newInstance(page, i == showIndex);
                        } else {
                            fragment = WeexFragment.newInstance(page, i == showIndex);
                        }
                    }
                    fragments.add(fragment);
                    if (!fragment.isAdded())
                        transaction.add(conId, fragment, "fragment" + page);
                }
            }


            // The same transaction that adds the fragments also shows and hides them, and it is
            // committed once inside setMenu.
            setMenu(showIndex, transaction);
        }
    }

    @Override
    public void onTabSelected(@IdRes int tabId) {
        // Tab ids map to fixed positions 0 to 3, matching the order from getIndexPages181; any
        // other id is ignored.
        switch (tabId) {
            case R.id.tab_home:
                setMenu(0);
                break;
            case R.id.tab_rectangle:
                setMenu(1);
                break;
            case R.id.tab_cart:
                setMenu(2);
                break;
            case R.id.tab_mine:
                setMenu(3);
                break;
        }
    }

    @Override
    public void onTabReSelected(@IdRes int tabId) {
        // Tapping the current tab again posts a ScrollChangeEvent for subscribers instead of
        // switching pages.
        EventBus.getDefault().post(new ScrollChangeEvent(true));
    }

    /**
     * Stores index in showIndex, shows only that fragment, hides all others and commits; a null
     * transaction, as onTabSelected passes, gets a new one.
     */
    private void setMenu(int index, FragmentTransaction transaction) {
        showIndex = index;
        if (transaction == null) transaction = getSupportFragmentManager().beginTransaction();

        for (int i = 0; i < fragments.size(); i++) {
            if (i == showIndex) {
                transaction = transaction.show(fragments.get(i));
            } else {
                transaction = transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }

    private void setMenu(int index) {
        this.setMenu(index, null);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any toast still shown once the activity is no longer visible.
        ToastUtils.cancel();
    }

    @Override
    public void onBackPressed() {
        // The video player handles the back press first; the exit logic runs only when it does not
        // consume it. Example: a press at 10000 ms shows the tip and stores 10000; a second press
        // at 11500 ms exits, while one at 12500 ms shows the tip again.
        if (!JZVideoPlayer.backPress()) {
            if ((System.currentTimeMillis() - ExitTime) > 2000) {
                Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT).show();
                ExitTime = System.currentTimeMillis();
            } else {
                // The exit happens only while a ChatClient instance exists; otherwise the second
                // press does nothing.
                if (ChatClient.getInstance() != null)
                    AppManager.INSTANCE.AppExit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PageOperationEvent pageOperationEvent) {
        if (refreshPages == null) {
            refreshPages = new ArrayList<>();
        }
        for (int i = 0; i < pageList.length; i++) {
            String pageName = pageList[i];
            if (pageName.equals(pageOperationEvent.getPageSelect())) {
                showIndex = i;
            }
            if (pageName.equals(pageOperationEvent.getPageNotify())) {
                if (refreshPages.contains(i)) continue;

                refreshPages.add(i);
                // The personal-center page is always refreshed at once for a logged-in user.
                if (pageName.equals(PageManager.advancedUsers) && LoginHelper.isLogin()) {
                    pageOperationEvent.setInstantUpdate(true);
                }
                // An instant update of the page on screen reloads it now and removes it from the
                // queue; mLoadEnd is set true first because reload() checks it. Otherwise mLoadEnd
                // false makes the page reload when it is next shown.
                if (pageOperationEvent.isInstantUpdate() && bottomBar.getCurrentTabPosition() == i) {
                    fragments.get(i).setLoadEnd(true);
                    fragments.get(i).reload();
                    refreshPages.remove(Integer.valueOf(i));
                } else {
                    fragments.get(i).setLoadEnd(false);
                }
                break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(PushToTargetEvent pushToTargetEvent) {
        toTargetGapge(pushToTargetEvent.getBundle());
    }


    private void toTargetGapge(Bundle bundle) {
        if (bundle != null) {
            // The push extras are read as a JSON object; a payload that parses to null or lacks
            // tab or route is ignored.
            String dataJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject dataObject = JSON.parseObject(dataJson);
            if (dataObject == null || TextUtils.isEmpty(dataObject.getString("tab")) || TextUtils.isEmpty(dataObject.getString("route")))
                return;
            for (int i = 0; i < pageList.length; i++) {
                String pageName = pageList[i];
                if (pageName.equals(dataObject.getString("tab"))) {
                    // An unknown tab keeps the current showIndex.
                    showIndex = i;
                    break;
                }
            }
            bottomBar.selectTabAtPosition(showIndex);
            String url = dataObject.getString("route");
            // The route opens in a Weex page activity started from the current foreground
            // activity.
            ContextTools.goWxPageActivity(AppManager.INSTANCE.currentActivity(), url);

        }
    }

    @Subscribe
    public void onEventMainThread(BadgeEvent badgeEvent) {
        // Showing the badge also refreshes the personal-center page: reloaded now if it is the
        // target page, subject to its mLoadEnd, otherwise marked to reload when next shown.
        if (badgeEvent.isShow()) {
            showBadge();
            for (int i = 0; i < pageList.length; i++) {
                String pageName = pageList[i];
                if (pageName.equals(PageManager.advancedUsers)) {
                    if (showIndex == i) {
                        fragments.get(i).reload();
                    } else {
                        fragments.get(i).setLoadEnd(false);
                    }
                }
            }
        } else {
            hideBadge();
        }
    }

    private void showBadge() {
        // Also tells BadgeModule it should show; onCreate reads BadgeModule.getFlag to restore the
        // badge.
        bottomBar.getTabWithId(R.id.tab_mine).setBadgeCount(1);
        BadgeModule.setNeedShow();
    }

    private void hideBadge() {
        bottomBar.getTabWithId(R.id.tab_mine).removeBadge();
        BadgeModule.setNeedHidden();
    }


    private void checkToken() {
        // Any error status from the token check shows a re-login toast and logs the user out; a
        // successful response needs no action here.
        HttpTool.HttpGet(0, mActivity, Urls.INSTANCE.usertokenavaliable(), new HttpResponseAdapter() {
            @Override
            protected void onErrorCode(int requestCode, int statusCode, String msg) {
                ToastUtils.show(mActivity, "token已失效,请重新登录");
                LoginHelper.exitLogin();
            }
        }, new TypeToken<BaseResult<Object>>() {
        }.getType());

    }

}
