/*
 * Tests the discovery feed fragment, hosted in a plain BaseActivity, against the test server. It
 * covers the tab pages and their filters, paging by scroll and pull-to-refresh, like and share on
 * a row, delete on own moments, the publish entry points, and the adapter's view types and footer
 * states. openFeed stores the host and fragment in fields that pageView, list, row, footer and
 * selectTab read, so those helpers need openFeed first. The static helpers hostFeed, ids,
 * drawableOf, startedActivity, serverMoment and clickText are also used by the detail screen
 * tests.
 */
package com.pelmeVio.ivory.main.discovery;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.StartApp;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.main.user.LoginActivity;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DiscoveryFeedTest extends AppTestBase {
    private BaseActivity host;
    private DiscoveryFragment feed;

    private void openFeed() throws Exception {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        feed = hostFeed(host);
    }

    /** Hosts the feed in a BaseActivity as the home screen hosts its pages, and lets page 1 load. */
    static DiscoveryFragment hostFeed(BaseActivity host) throws Exception {
        // The fragment is added under the "#discovery" page path, and the short looper run lets
        // its child page fragments attach before the first is looked up.
        DiscoveryFragment feed = (DiscoveryFragment) StartApp.hostFragment(host, DiscoveryFragment.class.getName(), "#discovery");
        runLooper(300);
        // Child fragment 0 is the first tab page. Its swipe layout spins while page 1 loads, so
        // once it stops the first answer has arrived, within at most 10 s.
        View page = feed.getChildFragmentManager().getFragments().get(0).getView();
        await(10000, () -> !((SwipeRefreshLayout) page.findViewById(R.id.swipe_ly)).isRefreshing());
        return feed;
    }

    private View pageView(int i) {
        // The index i matches the tab index passed to selectTab.
        return feed.getChildFragmentManager().getFragments().get(i).getView();
    }

    private RecyclerView list(int i) {
        return pageView(i).findViewById(R.id.recycler);
    }

    private List<Integer> ids(int i) {
        return ids(list(i));
    }

    static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        // The adapter's data holds the moments in shown order, without the footer.
        for (DiscoveryData d : ((DiscoveryAdapter) list.getAdapter()).getData()) ids.add(d.getId());
        return ids;
    }

    /** Lays the list out tall enough to bind every holder and returns the row at pos. */
    private View row(int i, int pos) {
        RecyclerView r = list(i);
        // EXACTLY specs 40000 px tall make the list lay out and bind every row, so a holder exists
        // for any position, e.g. the footer at position 10 when page 1 holds ten moments.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 40000);
        return r.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String footer(int i) {
        // The footer is the last adapter item, one past the last moment.
        return ((TextView) row(i, list(i).getAdapter().getItemCount() - 1).findViewById(R.id.more_data_msg)).getText().toString();
    }

    private void selectTab(int i) {
        ((ViewGroup) ((ViewGroup) feed.getView().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
    }

    static int drawableOf(View v) {
        // Gives the resource id the image's drawable was created from, so an icon can be compared
        // with R.drawable values.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper until the work on other threads has shown its result (at most 10 s). */
    static String startedActivity() {
        // Robolectric removes the intent it returns, so each started activity is reported once;
        // null when nothing else has started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static JSONObject serverMoment(int id) throws Exception {
        // Reads the moment as the server stores it; a deleted moment gives null data.
        return JSON.parseObject(call("GET", "momentWithOutAuth/" + id, null)).getJSONObject("data");
    }

    @Test
    public void tabsListTheServersMomentsWithTheirFilters() throws Exception {
        login("13800000002");
        openFeed();
        assertEquals(List.of(1, 2, 3, 4), ids(0));
        assertEquals("小林", ((TextView) row(0, 0).findViewById(R.id.tv_tit)).getText().toString());
        assertEquals("没有更多了", footer(0));
        selectTab(1);
        runLooper(1000);
        assertEquals(List.of(1, 3), ids(1));
        selectTab(2);
        runLooper(1000);
        assertEquals(List.of(2), ids(2));
        assertEquals(View.GONE, pageView(2).findViewById(R.id.ly_empty).getVisibility());
    }

    @Test
    public void pullRefreshReloadsPageOneAndScrollingLoadsUpToTheLastPage() throws Exception {
        String token = login("13800000001");
        // Eight more moments make twelve, so page 1 holds ten and its footer shows loading.
        // Scrolling to the footer loads page 2 with the original moments 3 and 4, and the footer
        // then shows the end.
        for (int i = 0; i < 8; i++) call(token, "POST", "moment", "type=1&content=more" + i + "&images[]=seed/m1-1.png");
        openFeed();
        assertEquals(10, ids(0).size());
        assertEquals("正在加载...", footer(0));
        list(0).requestLayout();
        runLooper(200);
        // Position 10 is the footer, and reaching it starts the next-page load.
        list(0).smoothScrollToPosition(10);
        runLooper(2000);
        assertEquals(12, ids(0).size());
        assertEquals(List.of(3, 4), ids(0).subList(10, 12));
        assertEquals("没有更多了", footer(0));
        list(0).requestLayout();
        list(0).scrollToPosition(0);
        runLooper(500);
        // Added after paging so the refresh can be seen bringing the newest moment, id 13, to the
        // top.
        call(token, "POST", "moment", "type=1&content=newest&images[]=seed/m1-1.png");
        SwipeRefreshLayout swipe = pageView(0).findViewById(R.id.swipe_ly);
        long t = SystemClock.uptimeMillis();
        // The touch sequence drags down from y 10 to 1500 in 60 px steps, far enough for the
        // layout to start refreshing on release.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1500; y += 60) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, 1500, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames, so the spinner's end-of-animation call is made here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is the layout's private refresh listener; calling it makes the feed reload
        // page 1.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        runLooper(1500);
        assertFalse(swipe.isRefreshing());
        // The refresh replaces the list with page 1 only: ten rows, moment 13 first, and a loading
        // footer again.
        assertEquals(10, ids(0).size());
        assertEquals(13, (int) ids(0).get(0));
        assertEquals("正在加载...", footer(0));
    }

    @Test
    public void likeAndUnlikeChangeIconAndCountAndReachTheServer() throws Exception {
        openFeed();
        row(0, 0).findViewById(R.id.iv_like).performClick();
        assertEquals(LoginActivity.class.getName(), startedActivity());
        assertEquals("1", ((TextView) row(0, 0).findViewById(R.id.tv_like_count)).getText().toString());

        login("13800000002");
        openFeed();
        View like = row(0, 0).findViewById(R.id.iv_like);
        assertEquals(R.drawable.ico_liked, drawableOf(like));
        like.performClick();
        runLooper(1000);
        assertEquals(R.drawable.ico_like, drawableOf(row(0, 0).findViewById(R.id.iv_like)));
        assertEquals("0", ((TextView) row(0, 0).findViewById(R.id.tv_like_count)).getText().toString());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverMoment(1).getIntValue("likeNum"));
        row(0, 0).findViewById(R.id.iv_like).performClick();
        runLooper(1000);
        assertEquals(R.drawable.ico_liked, drawableOf(row(0, 0).findViewById(R.id.iv_like)));
        assertEquals("1", ((TextView) row(0, 0).findViewById(R.id.tv_like_count)).getText().toString());
        assertEquals(1, serverMoment(1).getIntValue("likeNum"));
    }

    @Test
    public void shareOpensThePanelCountsAndItsEntrySavesImagesAndCopiesLinks() throws Exception {
        login("13800000002");
        openFeed();
        row(0, 0).findViewById(R.id.iv_share).performClick();
        runLooper(1000);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertEquals(2, serverMoment(1).getIntValue("shareNum"));
        assertEquals("2", ((TextView) row(0, 0).findViewById(R.id.tv_share_count)).getText().toString());

        File saved = new File(Constants.FilePath.FILEPATH_APP_IMG, "xmm1-1.png");
        // Deleted first, so a non-empty file proves this run saved it.
        saved.delete();
        clickText(panel.getWindow().getDecorView(), "图文分享");
        // The save runs off the main thread, and the toast naming the image folder marks its end.
        await(10000, () -> ("图片已保存到" + Constants.FilePath.FILEPATH_APP_IMG + "目录下").equals(ShadowToast.getTextOfLatestToast()));
        int itemId = serverMoment(1).getJSONArray("momentItem").getJSONObject(0).getIntValue("id");
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("周末包的饺子，煮出来一个都没破。\n" + Urls.INSTANCE.getBaseUrl() + "wx/goods/detail/" + itemId + "?inviteCode=2",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(saved.length() > 0);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("• 图片已保存到手机相册\n• 分享文案和链接已复制", ((TextView) done.findViewById(R.id.tv_con)).getText().toString());
    }

    static void clickText(View v, String text) {
        // Walks the view tree depth first. On a TextView whose whole text matches, it clicks the
        // parent, which holds the click listener, and it keeps walking, so every match is clicked.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            ((View) v.getParent()).performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    @Test
    public void deleteIsOfferedOnOwnMomentsAndAHiddenProgressFollowsEveryAnswer() throws Exception {
        String token = login("13800000001");
        openFeed();
        assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.tv_del).getVisibility());
        assertEquals(View.GONE, row(0, 1).findViewById(R.id.tv_del).getVisibility());

        // Moment 3 is deleted directly, so the app's delete of row 2 finds it gone.
        call(token, "DELETE", "moment/3", null);
        confirmDelete(2);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(1, 2, 4), ids(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The server forgets the session, so the next delete is refused with a non-404 code.
        server.reset();
        confirmDelete(0);
        assertEquals("请求失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(1, 2, 4), ids(0));

        login("13800000001");
        confirmDelete(0);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(2, 4), ids(0));
        assertNull(serverMoment(1));
    }

    private void confirmDelete(int pos) throws Exception {
        // Clicks the row's delete, confirms the alert, then gives the answer up to 1.5 s to
        // arrive.
        row(0, pos).findViewById(R.id.tv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runLooper(1500);
    }

    @Test
    public void emptyPageOpensPublishingAndThePublishButtonItsPopupOrLogin() throws Exception {
        openFeed();
        feed.getView().findViewById(R.id.img_publish).performClick();
        assertEquals(LoginActivity.class.getName(), startedActivity());
        selectTab(2);
        runLooper(1000);
        assertEquals(View.VISIBLE, pageView(2).findViewById(R.id.ly_empty).getVisibility());
        pageView(2).findViewById(R.id.iv_empty).performClick();
        assertEquals(LoginActivity.class.getName(), startedActivity());
        runLooper(100);
        login("13900000009");
        // The next start after the login intent is publishing for images.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiscoveryPubulishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));

        for (int type = 1; type <= 2; type++) {
            // The short looper runs around each round let the popup show and dismiss before the
            // next click.
            runLooper(100);
            feed.getView().findViewById(R.id.img_publish).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            pop.getContentView().findViewById(type == 1 ? R.id.tv_img : R.id.tv_video).performClick();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DiscoveryPubulishActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(type, next.getIntExtra("type", 0));
            assertFalse(pop.isShowing());
            runLooper(100);
        }
    }

    @Test
    public void adapterPicksTheLayoutByTypeAndTheFooterShowsItsState() throws Exception {
        openFeed();
        DiscoveryAdapter adapter = new DiscoveryAdapter(host);
        adapter.isShowFooter(true);
        // With no data yet, the footer is the only item.
        assertEquals(1, adapter.getItemCount());
        List<DiscoveryData> data = new ArrayList<>();
        for (int type : new int[]{1, 2, 7}) {
            DiscoveryData d = new DiscoveryData();
            d.setType(type);
            data.add(d);
        }
        adapter.updateData(data);
        RecyclerView parent = list(0);
        Class<?>[] holders = {DiscoveryAdapter.ImgViewHolder.class, DiscoveryAdapter.VideoViewHolder.class, DiscoveryAdapter.ImgViewHolder.class, DiscoveryAdapter.FooterViewHolder.class};
        int[] types = {1, 2, 7, 5};
        for (int pos = 0; pos < 4; pos++) {
            assertEquals(types[pos], adapter.getItemViewType(pos));
            assertEquals(holders[pos], adapter.createViewHolder(parent, types[pos]).getClass());
        }
        RecyclerView.ViewHolder noUser = adapter.createViewHolder(parent, 1);
        // A moment with no fields set binds without error and shows no delete button.
        adapter.bindViewHolder(noUser, 0);
        assertEquals(View.GONE, noUser.itemView.findViewById(R.id.tv_del).getVisibility());
        RecyclerView.ViewHolder footer = adapter.createViewHolder(parent, 5);
        TextView msg = footer.itemView.findViewById(R.id.more_data_msg);
        View progress = footer.itemView.findViewById(R.id.progress_bar);
        String[] texts = {"正在加载...", "没有更多了", "没有更多了"};
        int[] shown = {View.VISIBLE, View.GONE, View.GONE};
        for (int state = 0; state < 3; state++) {
            adapter.setFooterState(state);
            adapter.bindViewHolder(footer, 3);
            assertEquals(texts[state], msg.getText().toString());
            assertEquals(shown[state], progress.getVisibility());
        }
        adapter.isShowFooter(false);
        // Hiding the footer drops it from the count, so three data items remain and position 2
        // still reports type 7.
        assertEquals(3, adapter.getItemCount());
        assertEquals(7, adapter.getItemViewType(2));
    }
}
