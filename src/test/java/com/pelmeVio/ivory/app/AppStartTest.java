/*
 * Checks that starting the app registers the Weex modules and components by name, and that the
 * launcher opens main.MainActivity with four bottom tabs and the index page. It also checks that
 * AppLog writes only while its static print flag is on. texts walks a view tree and joins the text
 * of visible TextViews so whole screens can be compared as strings.
 */
package com.pelmeVio.ivory.app;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.StartApp;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.extend.component.TabVpgView;
import com.pelmeVio.ivory.extend.module.RenderModule;
import com.pelmeVio.ivory.main.MainActivity;
import com.pelmeVio.ivory.util.AppLog;
import com.roughike.bottombar.BottomBar;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    @Test
    public void startRegistersWeexPartsAndLauncherShowsFourTabsWithIndexPage() throws Exception {
        // AppContext must hold the same Application instance that Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getAppContext());
        for (String m : new String[]{"event", "gesture", "login", "device", "pay", "share", "connect",
                "addressPicker", "actionSheet", "pageOperation", "badge", "channel"}) {
            assertNotNull(m, WXSDKEngine.getModuleClass(m));
        }
        // render and tabVpg are checked against their exact classes; the other names are only
        // checked to be registered.
        assertSame(RenderModule.class, WXSDKEngine.getModuleClass("render"));
        for (String c : new String[]{"webText", "cycle", "scroller", "image", "carousel"}) {
            assertNotNull(c, WXSDKEngine.getComponentClass(c));
        }
        assertSame(TabVpgView.class, WXSDKEngine.getComponentClass("tabVpg"));

        // A null class name opens the launcher activity.
        Activity a = StartApp.open(null, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a instanceof MainActivity);
        BottomBar bar = a.findViewById(R.id.bottom_bar);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) titles.add(texts(bar.getChildAt(i)));
        assertEquals(List.of("首页", "分类", "购物车", "我的"), titles);
        assertEquals(0, bar.getCurrentTabPosition());
        String shown = texts(a.findViewById(R.id.content));
        // The content area's visible text is the index URL with the "#index" fragment, i.e. the
        // first tab's page.
        assertEquals(Urls.INSTANCE.getIndexUrl() + "#index", shown);
    }

    @Test
    public void appLogPrintsOnlyWhenEnabled() {
        // Logging is off at the start, so the first logAll must leave no entries under tag "T".
        assertFalse("a release start turns logging off", AppLog.isPrintLog());
        logAll();
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        AppLog.setPrintLog(true);
        logAll();
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) got.add(item.type + item.msg);
        // Only five entries are expected: the empty info and null warn calls write nothing, and
        // the builder joins "b" and 1 into one debug line "b1".
        assertEquals(List.of(Log.DEBUG + "d", Log.INFO + "i", Log.ERROR + "e", Log.WARN + "w", Log.DEBUG + "b1"), got);
        // The flag is static, so it is reset here to keep later tests from logging.
        AppLog.setPrintLog(false);
    }

    private static void logAll() {
        AppLog.d("T", "d");
        AppLog.i("T", "i");
        AppLog.i("T", "");
        AppLog.e("T", "e");
        AppLog.w("T", "w");
        AppLog.w("T", null);
        new AppLog("T").append("b").append((Object) 1).d();
    }

    /** The texts of the shown TextViews under v, joined. */
    private static String texts(android.view.View v) {
        // A hidden subtree contributes "", and a TextView returns its own text without looking
        // further.
        if (v.getVisibility() != android.view.View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
