/*
 * Robolectric tests for the screens that host a Weex page: MainActivity showing its bundle URL,
 * rebuilding it on a refresh broadcast and exiting on a second back press; WXPageActivity
 * resolving a route against a finished download record; and TestActivity's card carousel. The
 * helpers box and shown read the single child of R.id.container after draining the main looper.
 * The tests compare that rendered child's text, which is the URL the page loaded.
 */
package com.pelmeVio.ivory;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeVio.ivory.extend.adapter.CardPagerAdapter;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.weight.CustomViewPager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownState;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.DbDownUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeexPageTest extends AppTestBase {

    /**
     * Drains queued main-looper work first so a pending render has attached its view. The
     * at-most-one-child check means shown can treat index 0 as the whole content.
     */
    private static ViewGroup box(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup c = a.findViewById(R.id.container);
        assertTrue(c.getChildCount() <= 1);
        return c;
    }

    private static String shown(Activity a) {
        ViewGroup c = box(a);
        // Gives null when nothing was rendered, as for a WXPageActivity started without intent
        // data.
        return c.getChildCount() == 0 ? null : ((TextView) c.getChildAt(0)).getText().toString();
    }

    @Test
    public void weexScreenRendersIndexRerendersOnRefreshAndExitsOnSecondBack() throws Exception {
        Activity a = StartApp.open(MainActivity.class.getName(), "");
        assertEquals("file://assets/index.js", shown(a));
        // Keeps the first rendered view so the refresh can be shown to replace it rather than
        // reuse it.
        Object first = box(a).getChildAt(0);
        a.sendBroadcast(new Intent("DEBUG_INSTANCE_REFRESH"));
        assertEquals("file://assets/index.js", shown(a));
        // Same URL but a different child object, so the broadcast caused a full re-render.
        assertNotSame(first, box(a).getChildAt(0));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back key is consumed and only shows the hint toast, leaving the activity
        // running; the second back key finishes it.
        a.onBackPressed();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void wxPageRendersGivenRouteAlsoFromADownloadedBundle() throws Exception {
        Activity host = StartApp.open(TestActivity.class.getName(), "");
        // A page built with no intent has no route, so its container stays empty.
        assertEquals(null, shown(Robolectric.buildActivity(WXPageActivity.class).setup().get()));
        // Writes a bundle file and saves a download record in FINISH state pointing at it. The
        // route below is expected to load from this saved path instead of the remote index.
        File js = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/index-7.js");
        js.getParentFile().mkdirs();
        Files.writeString(js.toPath(), "// bundle");
        DownInfo d = new DownInfo();
        d.setId(1L);
        d.setSavePath(js.getAbsolutePath());
        d.setState(DownState.FINISH);
        DbDownUtil.getInstance().save(d);
        try {
            ContextTools.goWxPageActivity(host, "#goods/detail/7");
            Intent next = shadowOf(host).getNextStartedActivity();
            // The started intent carries the "local" scheme, and WXPageActivity builds the file
            // URL from it.
            assertEquals("local", next.getData().getScheme());
            Activity page = Robolectric.buildActivity(WXPageActivity.class, next).setup().get();
            assertEquals("file://" + js.getAbsolutePath() + "#goods/detail/7", shown(page));
        } finally {
            // Removes the record in finally so later tests do not resolve routes to this file.
            DbDownUtil.getInstance().deleteDowninfo(d);
        }
    }

    @Test
    public void testScreenShowsCardCarousel() {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        CustomViewPager pager = t.findViewById(R.id.viewpager);
        CardPagerAdapter cards = (CardPagerAdapter) pager.getAdapter();
        // Four real cards are padded with two copies on each side, giving 8 pages; the same rule
        // yields 7 for three cards.
        assertEquals(4, cards.getRealCount());
        assertEquals(8, cards.getCount());
        assertTrue(pager.getChildCount() > 0);
        assertNotNull(pager.getChildAt(0).findViewById(R.id.cardView));
        assertNotNull(pager.getChildAt(0).findViewById(R.id.img_con));
        // Advancing the clock 3100 ms lets the carousel's timed advance run. tv_position must then
        // agree with the pager's current item, and the real item is 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        TextView position = t.findViewById(R.id.tv_position);
        assertEquals(String.valueOf(pager.getCurrentItem()), position.getText().toString());
        assertEquals(3, pager.getRealCurrentItem());
    }
}
