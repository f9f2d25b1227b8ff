/*
 * Drives the home screen MainActivity under Robolectric and checks several behaviours: the
 * bottom-bar tabs, lazy loading and reloading of each tab's MainFragment page, the double-back
 * exit, the mine-tab badge, push-opened routes and the page-list lookup. Each test calls home()
 * first. home() launches the activity with the package's launch intent, idles the main looper, and
 * stores the controller and bottom bar in ctl and bar, which tap(), badgeShown() and pause/resume
 * then use. A page is found by its fragment tag and inspected through the single child of its
 * container, a TextView holding the loaded URL. A different child view therefore means the page
 * was reloaded.
 */
package com.pelmeVio.ivory.main;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.StartApp;
import com.pelmeVio.ivory.WXPageActivity;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.event.PageOperationEvent;
import com.pelmeVio.ivory.event.PushToTargetEvent;
import com.pelmeVio.ivory.event.ScrollChangeEvent;
import com.pelmeVio.ivory.extend.module.BadgeModule;
import com.pelmeVio.ivory.service.UpdateService;
import com.roughike.bottombar.BottomBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabsTest extends AppTestBase {
    /**
     * Every tab page and routed page is expected to load this bundle URL with the page path
     * appended, e.g. BASE + "#cart".
     */
    private static final String BASE = "file://assets/index.js";
    /**
     * Replaced by each home() call, so ctl.pause().resume() always acts on the most recently
     * launched activity.
     */
    private ActivityController<MainActivity> ctl;
    /**
     * Bottom bar of the latest home() activity; tap() and badgeShown() read it, so they only work
     * after home().
     */
    private BottomBar bar;

    /**
     * EventBus subscriber that records every ScrollChangeEvent posted while it is registered, so a
     * test can count reselect events.
     */
    public static class Catcher {
        public final List<ScrollChangeEvent> got = new ArrayList<>();

        @Subscribe
        public void on(ScrollChangeEvent e) {
            got.add(e);
        }
    }

    private MainActivity home() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.pelmeVio.ivory");
        // setup() runs create, start and resume; the idle that follows lets posted work such as
        // the first page load finish before any assertion.
        ctl = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        bar = ctl.get().findViewById(R.id.bottom_bar);
        return ctl.get();
    }

    private static void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock, so
        // delayed work such as the service start stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int tab) {
        // In these tests position 0 shows the index page, 2 the cart and 3 the advanced-users
        // page; the idle delivers the tab listener's work.
        bar.getChildAt(tab).performClick();
        idle();
    }

    private static MainFragment page(MainActivity a, String name) {
        // Each page fragment is added under "fragment" plus its page name, e.g. "fragment" +
        // PageManager.cart.
        return (MainFragment) a.getSupportFragmentManager().findFragmentByTag("fragment" + name);
    }

    /** The Weex root the page shows, or null; a page never holds two. */
    private static View root(MainFragment f) {
        ViewGroup c = f.getView().findViewById(R.id.container);
        // Checked on every lookup, so a reload that adds a root without removing the old one fails
        // the test at once.
        assertTrue(c.getChildCount() <= 1);
        return c.getChildCount() == 0 ? null : c.getChildAt(0);
    }

    private static String shown(MainFragment f) {
        View v = root(f);
        // A null result means the page has not loaded yet.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private boolean badgeShown() {
        // The badge is read as the second child of the mine tab's view, and only its visibility is
        // checked.
        return ((ViewGroup) bar.getTabWithId(R.id.tab_mine)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabSelectShowsPageAndReselectAsksToScrollToTop() {
        MainActivity a = home();
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        MainFragment cart = page(a, PageManager.cart);
        assertNull("pages load when first shown", shown(cart));
        tap(2);
        assertEquals(2, bar.getCurrentTabPosition());
        assertFalse(cart.isHidden());
        assertTrue(page(a, PageManager.index).isHidden());
        assertEquals(BASE + "#cart", shown(cart));
        View first = root(cart);
        tap(0);
        assertTrue(cart.isHidden());
        tap(2);
        assertSame("a loaded page is not reloaded when shown again", first, root(cart));
        // Coming back to cart from index is a selection, not a reselect, so nothing has been
        // posted yet.
        assertTrue(catcher.got.isEmpty());
        tap(2);
        assertEquals(1, catcher.got.size());
        assertTrue(catcher.got.get(0).isScrollToTop());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity a = home();
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // 2100 ms is just past the two-second window.
        Thread.sleep(2100);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void badgeShowsHidesIsRestoredAndUpdateServiceStartsAfterFiveSeconds() throws Exception {
        MainActivity a = home();
        Application app = RuntimeEnvironment.getApplication();
        // idleFor advances the looper clock and runs delayed tasks due by then; at 4500 ms nothing
        // has started the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertNull(shadowOf(app).getNextStartedService());
        // Another 600 ms brings the clock to 5100 ms, past the five-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(badgeShown());
        MainFragment mine = page(a, PageManager.advancedUsers);
        // Marking mine as loaded makes visible that showBadgeToUser clears the flag, so the hidden
        // page reloads when next shown.
        mine.setLoadEnd(true);
        // callModule invokes the named module method with a JSON array of arguments, here an empty
        // one.
        StartApp.callModule(a, "badge", "showBadgeToUser", "[]");
        assertTrue(badgeShown());
        assertTrue(BadgeModule.getFlag());
        assertFalse("a hidden mine page is marked to reload", mine.isLoadEnd());

        MainActivity b = home();
        assertTrue("restored at start", badgeShown());
        tap(3);
        View before = root(page(b, PageManager.advancedUsers));
        // The argument is the mine page's path, and that page is visible after tap(3), so it
        // reloads at once.
        StartApp.callModule(b, "badge", "showBadgeToPage", "[\"#personal-center/advanced-users\"]");
        assertNotSame("the visible mine page reloads", before, root(page(b, PageManager.advancedUsers)));
        StartApp.callModule(b, "badge", "hideBadgeToUser", "[]");
        assertFalse(badgeShown());
        assertFalse(BadgeModule.getFlag());
        home();
        assertFalse(badgeShown());

    }

    @Test
    public void openedPushSelectsTabAndOpensRoute() {
        MainActivity a = home();
        Bundle noExtra = new Bundle();
        noExtra.putString(JPushInterface.EXTRA_EXTRA, "");
        // An empty EXTRA_EXTRA string goes straight to the handler and must leave the tab and
        // activities unchanged.
        a.onEventMainThread(new PushToTargetEvent(noExtra));
        // A route with no tab, and then a tab with an empty route, start nothing and keep tab 0,
        // as the next two assertions show.
        push(null, "#goods/detail/1");
        push("#cart", "");
        assertEquals(0, bar.getCurrentTabPosition());
        assertNull(shadowOf(a).getNextStartedActivity());
        push("#cart", "#goods/detail/7");
        assertEquals(2, bar.getCurrentTabPosition());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BASE + "#goods/detail/7", next.getDataString());
        // The routed page shows its loaded URL in its container, like the tab pages do.
        WXPageActivity w = Robolectric.buildActivity(WXPageActivity.class, next).setup().get();
        idle();
        assertEquals(BASE + "#goods/detail/7", ((TextView) ((ViewGroup) w.findViewById(R.id.container)).getChildAt(0)).getText().toString());
        push("#unknown", "#goods/detail/8");
        assertEquals("an unknown tab keeps the current one", 2, bar.getCurrentTabPosition());
        // The route still opens for an unknown tab, with data BASE plus the route.
        assertEquals(BASE + "#goods/detail/8", shadowOf(w).getNextStartedActivity().getDataString());
    }

    private static void push(String tab, String route) {
        // Builds the JSON extra a notification open carries, with tab and route keys. The category
        // is the app package so the broadcast matches the app's receiver.
        com.alibaba.fastjson.JSONObject extra = new com.alibaba.fastjson.JSONObject();
        extra.put("tab", tab);
        extra.put("route", route);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory("com.pelmeVio.ivory").putExtra(JPushInterface.EXTRA_EXTRA, extra.toJSONString()));
        idle();
    }

    @Test
    public void pageOperationSelectsOnResumeAndRefreshesPages() throws Exception {
        MainActivity a = home();
        MainFragment index = page(a, PageManager.index), cart = page(a, PageManager.cart),
                mine = page(a, PageManager.advancedUsers);
        StartApp.callModule(a, "pageOperation", "pageOperation", "[{\"pageNotify\":\"#cart\",\"pageSelect\":\"#cart\"}]");
        assertEquals(0, bar.getCurrentTabPosition());
        // The pause and resume apply the pending pageSelect.
        ctl.pause().resume();
        idle();
        assertEquals(2, bar.getCurrentTabPosition());
        assertEquals(BASE + "#cart", shown(cart));

        View v = root(cart);
        EventBus.getDefault().post(new PageOperationEvent(PageManager.cart, true));
        idle();
        assertNotSame("instant update of the visible page", v, root(cart));
        // The refreshed page is marked loaded again.
        assertTrue(cart.isLoadEnd());

        v = root(index);
        EventBus.getDefault().post(new PageOperationEvent(PageManager.index, true));
        ctl.pause().resume();
        idle();
        assertSame("a hidden page waits", v, root(index));
        // The hidden index page keeps its root and is left marked not loaded, so showing it
        // reloads.
        assertFalse(index.isLoadEnd());
        tap(0);
        assertNotSame("and reloads when shown", v, root(index));

        tap(3);
        v = root(mine);
        // With no user logged in, the event leaves the visible mine page as it is.
        EventBus.getDefault().post(new PageOperationEvent(PageManager.advancedUsers));
        idle();
        assertSame(v, root(mine));
        ctl.pause().resume();
        tap(0);
        tap(3);
        v = root(mine);
        // login comes from AppTestBase; once logged in, the same event replaces mine's root.
        login("13800000011");
        EventBus.getDefault().post(new PageOperationEvent(PageManager.advancedUsers));
        idle();
        assertNotSame("mine updates at once for a logged-in user", v, root(mine));
    }

    @Test
    public void onPageChangePicksTabByPageList() {
        assertArrayEquals(new String[]{"#index", "#classify/category/999", "#cart", "#personal-center/advanced-users"},
                PageManager.getIndexPages181());
        assertArrayEquals(new String[]{"#new-arrival", "#discovery", "#index", "#cart", "#personal-center/advanced-users"},
                PageManager.getIndexPages());
        // Writing into the returned array must not change the next result, so each call returns a
        // fresh array.
        PageManager.getIndexPages181()[0] = "#changed";
        assertEquals("#index", PageManager.getIndexPages181()[0]);

        MainActivity a = home();
        a.onPageChange(PageManager.rectangle);
        idle();
        assertEquals(1, bar.getCurrentTabPosition());
        assertEquals(BASE + "#classify/category/999", shown(page(a, PageManager.rectangle)));
        a.onPageChange("#nowhere");
        assertEquals(1, bar.getCurrentTabPosition());
        a.onPageChange("");
        assertEquals(0, bar.getCurrentTabPosition());
    }

    @Test
    public void reloadGateFollowsLoadEnd() {
        MainActivity a = home();
        MainFragment cart = page(a, PageManager.cart);
        cart.reload();
        cart.reload(false);
        assertNull(shown(cart));
        cart.reload(true);
        assertEquals(BASE + "#cart", idleShown(cart));
        View v = root(cart);
        cart.setLoadEnd(false);
        // The cast picks the Boolean overload; null makes the call follow the load-end flag.
        cart.reload((Boolean) null);
        idle();
        assertSame(v, root(cart));
        cart.setLoadEnd(true);
        cart.reload((Boolean) null);
        assertNotSame(v, idleRoot(cart));
        v = root(cart);
        cart.onHiddenChanged(false);
        cart.setLoadEnd(false);
        cart.onHiddenChanged(true);
        assertSame("loaded, or hidden: no reload", v, idleRoot(cart));
        cart.onHiddenChanged(false);
        assertNotSame(v, idleRoot(cart));
        cart.reload(BASE + "#index", true);
        assertEquals(BASE + "#index", idleShown(cart));
    }

    private static String idleShown(MainFragment f) {
        // Reloads are posted to the main looper, so it is idled before the page is read.
        idle();
        return shown(f);
    }

    private static View idleRoot(MainFragment f) {
        // Idled first for the same reason as idleShown.
        idle();
        return root(f);
    }
}
