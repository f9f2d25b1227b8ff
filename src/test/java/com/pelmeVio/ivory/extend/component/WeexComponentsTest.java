/*
 * Tests each Weex component, created by its registered name through StartApp.createComponent on a
 * WXPageActivity. make puts the component's host view into a fresh FrameLayout that becomes the
 * activity content, and every event the component fires is recorded in fired as type plus params.
 * The last two tests drive CardPagerAdapter and PageTransformer directly and check their padding,
 * position mapping and scale and elevation arithmetic with worked numbers.
 */
package com.pelmeVio.ivory.extend.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gongwen.marqueen.MarqueeView;
import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.StartApp;
import com.pelmeVio.ivory.WXPageActivity;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.extend.adapter.CardPagerAdapter;
import com.pelmeVio.ivory.extend.adapter.PageTransformer;
import com.pelmeVio.ivory.weight.CustomViewPager;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Each Weex component made by its registered name and shown on a WXPageActivity; the card pager's rules. */
public class WeexComponentsTest extends AppTestBase {
    /**
     * Base URL for the remote images that the image and carousel tests load.
     */
    private static final String IMG = "http://media-test.example/seed/";
    /**
     * Events in firing order. JUnit builds a new test object per test, so the list starts empty
     * each time.
     */
    private final List<String> fired = new ArrayList<>();
    private Activity host;

    @Before
    public void openHost() throws Exception {
        host = StartApp.open(WXPageActivity.class.getName(), "");
    }

    @SuppressWarnings("unchecked")
    private <C extends WXComponent<?>> C make(String name, String props, String... events) throws Exception {
        WXComponent<?> c = StartApp.createComponent(host, name, props, events);
        c.getInstance().setEventListener((ref, type, params) -> fired.add(type + params));
        FrameLayout root = new FrameLayout(host);
        root.addView(c.getHostView());
        host.setContentView(root);
        // Drains posted work so the component has laid out before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return (C) c;
    }

    @Test
    public void webTextShowsTheFetchedPage() throws Exception {
        // The component fetches src asynchronously and shows it as text with the HTML tags
        // removed, so the test waits up to 10 s.
        RichTextComponent c = make("webText", "{\"src\":\"https://api.app.example/page/notice.html\"}");
        await(10000, () -> c.getHostView().getText().toString().contains("下单后"));
        String text = c.getHostView().getText().toString();
        assertTrue(text, text.contains("购物须知") && text.contains("生鲜商品签收后如有破损"));
        assertFalse(text.contains("<p>"));

        // A page that cannot be fetched ends in an error toast instead of text.
        make("webText", "{\"src\":\"https://api.app.example/page/missing.html\"}");
        await(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络请求错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cycleShowsTheItemsStyledAndFiresTheClickedIndex() throws Exception {
        CycleComponent c = make("cycle", "{\"options\":[\"满99包邮\",\"新人立减10元\",\"今日特价\"]}", "cycleClick");
        // textFont 30 becomes a 30 px text size, and "left" becomes LEFT combined with
        // CENTER_VERTICAL.
        c.updateProperties(JSONObject.parseObject("{\"textColor\":\"#FF0000\",\"textAlign\":\"left\",\"textFont\":30,\"interval\":2000,\"duration\":300}"));
        MarqueeView m = c.getHostView();
        assertEquals(3, m.getChildCount());
        TextView second = (TextView) m.getChildAt(1);
        assertEquals("新人立减10元", second.getText().toString());
        assertEquals(Color.RED, second.getCurrentTextColor());
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, second.getGravity());
        assertEquals(30f, second.getTextSize(), 0.01f);
        assertTrue(m.isFlipping());
        assertEquals(0, m.getDisplayedChild());
        // With a 2000 ms interval, 2300 ms of looper time is enough for exactly one flip, to child
        // 1.
        runLooper(2300);
        assertEquals(1, m.getDisplayedChild());
        // Clicking the second item fires cycleClick with its zero-based index, 1.
        second.performClick();
        assertEquals(List.of("cycleClick{index=1}"), fired);
        c.updateProperties(JSONObject.parseObject("{\"textAlign\":\"middle\"}"));
        assertEquals(Gravity.CENTER, second.getGravity());
        // Replacing options rebuilds the children, but the new ones keep the colour, "middle"
        // gravity and size set earlier.
        c.updateProperties(JSONObject.parseObject("{\"options\":[\"满199减20\",\"限时秒杀\"]}"));
        TextView fresh = (TextView) m.getChildAt(1);
        assertEquals("限时秒杀", fresh.getText().toString());
        assertEquals(Color.RED, fresh.getCurrentTextColor());
        assertEquals(Gravity.CENTER, fresh.getGravity());
        assertEquals(30f, fresh.getTextSize(), 0.01f);

        // Built directly with createView run before any options are set; options given later must
        // still produce children.
        CycleComponent lazy = new CycleComponent(c.getInstance(), new WXDomObject(), null, false);
        lazy.createView();
        lazy.updateProperties(JSONObject.parseObject("{\"options\":[\"满99包邮\"]}"));
        assertEquals(1, lazy.getHostView().getChildCount());
    }

    @Test
    public void scrollerHostsABounceViewAroundAScrollView() throws Exception {
        CustomScroller c = make("scroller", "{}");
        BounceScrollerView v = c.getHostView();
        assertTrue(v.getInnerView() instanceof CustomScrollView);
        // The scroll view is a direct child of the bounce view, which is what getInnerView
        // returns.
        assertSame(v, v.getInnerView().getParent());
        boolean[] ran = {false};
        v.postDelayed(() -> ran[0] = true, 100);
        runLooper(300);
        assertTrue(ran[0]);
    }

    @Test
    public void imageLoadsAssetsDrawablesAndUrlsThroughTheImageAdapter() throws Exception {
        CustomImage c = make("image", "{\"src\":\"xcassets:ic-tab-home\"}");
        ImageView v = c.getHostView();
        // The first load, made before the view has a size, leaves no drawable. The update after
        // the 80×80 layout params are set does load it.
        assertNull(v.getDrawable());
        v.setLayoutParams(new FrameLayout.LayoutParams(80, 80));
        c.updateProperties(JSONObject.parseObject("{\"src\":\"xcassets:ic-tab-home\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // "xcassets:ic-tab-home" resolves to the drawable resource ic_tab_home and is scaled with
        // FIT_XY.
        assertEquals(R.drawable.ic_tab_home, shadowOf(v.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.FIT_XY, v.getScaleType());
        c.updateProperties(JSONObject.parseObject("{\"src\":\"xcassets:no-such-image\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // An unknown asset name leaves the previous drawable in place.
        assertEquals(R.drawable.ic_tab_home, shadowOf(v.getDrawable()).getCreatedFromResId());
        c.updateProperties(JSONObject.parseObject("{\"src\":\"\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // An empty src sets a drawable whose bitmap is null, clearing the image.
        assertNull(((BitmapDrawable) v.getDrawable()).getBitmap());

        WXImageStrategy strategy = new WXImageStrategy();
        strategy.placeHolder = "android.resource://com.pelmeVio.ivory/" + R.drawable.img_load;
        // Loads a URL through the registered image adapter with a resource placeholder. The final
        // drawable is expected to be sized to the 80 px view.
        WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage(IMG + "goods-101.png", v, WXImageQuality.ORIGINAL, strategy);
        await(10000, () -> v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == 80);
        assertEquals(80, v.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void carouselShowsCardsPositionAndClickIndexAndStopsOnDestroy() throws Exception {
        CarouselView c = make("carousel", "{\"images\":[\"" + IMG + "goods-101.png\",\"" + IMG + "goods-102.png\",\"" + IMG
                + "goods-103.png\",\"" + IMG + "goods-104.png\",\"" + IMG + "m1-1.png\"],\"title\":\"本周推荐\",\"detail\":\"手工水饺\"}", "click");
        // An empty title does not overwrite the title set at creation.
        c.updateProperties(JSONObject.parseObject("{\"interval\":1500,\"title\":\"\"}"));
        CustomViewPager pager = c.mViewPager;
        assertEquals("本周推荐", c.tvTitle.getText().toString());
        assertEquals("手工水饺", c.tvDesc.getText().toString());
        // tvCount shows "/" plus the image count, and tvPosition shows the one-based real
        // position. The pager starts at item 2, the first real card after the two leading copies.
        assertEquals("/5", c.tvCount.getText().toString());
        assertEquals("1", c.tvPosition.getText().toString());
        assertEquals(2, pager.getCurrentItem());
        CardPagerAdapter adapter = (CardPagerAdapter) pager.getAdapter();
        // Card 2 is real index 0. After 1800 ms with a 1500 ms interval the pager moves to item 3,
        // real index 1, so clicking it fires index 1.
        adapter.getCardViewAt(2).performClick();
        runLooper(1800);
        assertEquals(3, pager.getCurrentItem());
        await(10000, () -> "2".equals(c.tvPosition.getText().toString()));
        adapter.getCardViewAt(3).performClick();
        assertEquals(List.of("click{index=0}", "click{index=1}"), fired);

        // After destroy the pager no longer advances, even over 3500 ms, and the component drops
        // its pager reference; the local variable still holds it.
        c.onActivityDestroy();
        runLooper(3500);
        assertEquals(3, pager.getCurrentItem());
        assertNull(c.mViewPager);
    }

    @Test
    public void tabVpgShowsATabForEachWeexPage() throws Exception {
        TabVpgView c = make("tabVpg", "{}");
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) c.viewPager.getAdapter();
        // With empty props the tab view builds six pages.
        assertEquals(6, adapter.getCount());
        LinearLayout strip = (LinearLayout) c.tabs.getChildAt(0);
        assertEquals("科技生活", ((TextView) strip.getChildAt(4)).getText().toString());
        // Each page's fragment gets bundleUrl set to the index URL plus its category route; tab 4
        // gets "#/classify/category/4".
        assertEquals(Urls.INSTANCE.getIndexUrl() + "#/classify/category/4", adapter.getItem(4).getArguments().getString("bundleUrl"));
        // Clicking a tab moves the pager to that page, marks the tab selected and attaches its
        // fragment.
        strip.getChildAt(4).performClick();
        runLooper(1000);
        assertEquals(4, c.viewPager.getCurrentItem());
        assertTrue(strip.getChildAt(4).isSelected());
        assertTrue(adapter.getItem(4).isAdded());
    }

    @Test
    public void cardPagerWrapsTwoCopiesOnEachSideAndMapsRealPositions() throws Exception {
        CardPagerAdapter adapter = new CardPagerAdapter();
        adapter.setData(new ArrayList<>(Arrays.asList("A", "B", "C")));
        // With three items the count is 3 + 2·2 = 7 and the first real page is 2.
        assertEquals(7, adapter.getCount());
        assertEquals(3, adapter.getRealCount());
        assertEquals(2, adapter.getFirst());
        int[] real = new int[9];
        // Positions -1 to 7 are sampled. In range, position i maps to (i − 2) mod 3, so 0→1, 2→0
        // and 6→1; positions outside 0..6 give -1.
        for (int i = -1; i < 8; i++) real[i + 1] = adapter.getRealPosition(i);
        assertArrayEquals(new int[]{-1, 1, 2, 0, 1, 2, 0, 1, -1}, real);
        // No card exists for a position that was never instantiated.
        assertNull(adapter.getCardViewAt(-1));
        FrameLayout container = new FrameLayout(host);
        for (int i = 0; i < 7; i++) {
            ViewGroup page = (ViewGroup) adapter.instantiateItem(container, i);
            assertSame(page.findViewById(R.id.cardView), adapter.getCardViewAt(i));
            assertSame(container, page.getParent());
        }
        assertEquals(7, container.getChildCount());
        // The base elevation is taken from the cards' own initial elevation.
        assertEquals(adapter.getCardViewAt(0).getCardElevation(), adapter.getBaseElevation(), 0f);

        // With two items there is no padding (count 2, first 0). The test expects the seven
        // earlier pages to be gone from the container once the two new ones are instantiated.
        adapter.setData(new ArrayList<>(Arrays.asList("A", "B")));
        for (int i = 0; i < 2; i++) {
            assertSame(((ViewGroup) adapter.instantiateItem(container, i)).findViewById(R.id.cardView), adapter.getCardViewAt(i));
        }
        assertEquals(2, container.getChildCount());
        assertEquals(2, adapter.getCount());
        assertEquals(2, adapter.getRealCount());
        assertEquals(0, adapter.getFirst());
        assertEquals(1, adapter.getRealPosition(1));
        // A fresh adapter with no data returns null instead of failing.
        assertNull(new CardPagerAdapter().getCardViewAt(0));
    }

    @Test
    public void pageTransformerScalesAndLiftsTheCardsBeingScrolled() throws Exception {
        CustomViewPager pager = new CustomViewPager(host);
        CardPagerAdapter adapter = new CardPagerAdapter();
        adapter.setData(new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E")));
        pager.setAdapter(adapter);
        // Five items give 5 + 4 = 9 pages, so index 8 is the last card.
        for (int i = 0; i < adapter.getCount(); i++) adapter.instantiateItem(pager, i);
        float base = adapter.getBaseElevation();
        assertTrue(base > 0);
        PageTransformer t = new PageTransformer(pager, adapter);
        t.enableScaling(true);
        CardView two = adapter.getCardViewAt(2), three = adapter.getCardViewAt(3);
        // At position 2 with offset 0.25, the current card scales to 1 + 0.1·(1 − 0.25) = 1.075
        // and the next to 1 + 0.1·0.25 = 1.025. Elevations are base·(1 + 8·0.75) = 7·base and
        // base·(1 + 8·0.25) = 3·base.
        t.onPageScrolled(2, 0.25f, 0);
        assertEquals(1.075f, two.getScaleX(), 1e-4f);
        assertEquals(1.025f, three.getScaleY(), 1e-4f);
        assertEquals(7 * base, two.getCardElevation(), 1e-3f);
        assertEquals(3 * base, three.getCardElevation(), 1e-3f);
        // With offset 0.1: the next card is 1.01 and elevation 1.8·base, and the current card is
        // 1.09.
        t.onPageScrolled(2, 0.1f, 0);
        assertEquals(1.01f, three.getScaleX(), 1e-4f);
        assertEquals(1.09f, two.getScaleX(), 1e-4f);
        assertEquals(1.8f * base, three.getCardElevation(), 1e-3f);
        CardView last = adapter.getCardViewAt(8);
        // The last card has no following card and is left at scale 1.
        t.onPageScrolled(8, 0.5f, 0);
        assertEquals(1f, last.getScaleX(), 0f);

        // With scaling off, scale stays at 1.09 but elevation still follows the offset: 1 + 8·0.5
        // = 5·base.
        t.enableScaling(false);
        t.onPageScrolled(2, 0.5f, 0);
        assertEquals(1.09f, two.getScaleX(), 1e-4f);
        assertEquals(5 * base, two.getCardElevation(), 1e-3f);

        adapter.getCardViewAt(1).setScaleX(1.1f);
        last.setCardElevation(9 * base);
        // State 0 (idle) puts cards back to scale 1 and base elevation, including ones changed by
        // hand here.
        t.onPageScrollStateChanged(0);
        assertEquals(1f, adapter.getCardViewAt(1).getScaleX(), 0f);
        assertEquals(base, last.getCardElevation(), 1e-3f);
    }
}
