/*
 * Tests the JS bundle updater and the app update check by running UpdateService and MainActivity
 * against the stub server over HTTPS. Before each test, handlers for /version and /bundle go on
 * the HTTPS server; they pass requests to the stub server's private handle method or answer with
 * an override from answers, and record each request in served. Tests steer the server with
 * offerBundle and overrides, start the service through startService, then check the bundle file
 * under FILEPATH_DOWN, download record 1, the js_version and app_version settings, and the index
 * URL.
 */
package com.pelmeVio.ivory.service;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.MainActivity;
import com.pelmeVio.ivory.StartApp;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.event.PageOperationEvent;
import com.pelmeVio.ivory.main.PageManager;
import com.pelmeVio.ivory.util.AppConfig;
import com.pelmeVio.ivory.weight.update.UpdateChecker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownState;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.DbDownUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS bundle update and the app update check, with the version, md5 and index URL rules. */
public class UpdateTest extends AppTestBase {
    /**
     * Index URL whenever no finished, existing download is recorded; js_version then reads 100.
     */
    private static final String ASSET = "file://assets/index.js";
    /** Requests the server answered under /version and /bundle. */
    private final List<String> served = new CopyOnWriteArrayList<>();
    /** Path -> envelope answered instead of the server's; "" answers HTTP 500. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Filled by onPage; only the first test registers this object with EventBus, so only it
     * collects events.
     */
    private final List<PageOperationEvent> events = new ArrayList<>();
    private Application app;
    private HttpServer https;

    @Before
    public void hookServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer s = server;
        https = https();
        // handle is private, so it is reached by reflection; failures are rethrown as IOException,
        // the only checked exception HttpHandler.handle may throw.
        Method handle = StubServer.class.getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        HttpHandler h = ex -> {
            // Overrides are keyed by path alone, so any query string still matches.
            String over = answers.get(ex.getRequestURI().getPath());
            try {
                if (over == null) {
                    handle.invoke(s, ex);
                } else {
                    byte[] b = over.getBytes(StandardCharsets.UTF_8);
                    // An empty override sends status 500 with length -1, meaning no body;
                    // otherwise 200 with the exact byte count.
                    ex.sendResponseHeaders(b.length == 0 ? 500 : 200, b.length == 0 ? -1 : b.length);
                    ex.getResponseBody().write(b);
                    ex.close();
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
            // Recorded after answering, with path and query, so tests can match version
            // parameters; a request whose handling throws is not recorded.
            served.add(ex.getRequestURI().toString());
        };
        // A context also takes longer paths, so /version/check and each /bundle file come through
        // this handler.
        https.createContext("/version", h);
        https.createContext("/bundle", h);
    }

    @After
    public void unhookServer() throws Exception {
        // Removed after each test because createContext rejects a path that already has a context.
        https.removeContext("/version");
        https.removeContext("/bundle");
    }

    @Subscribe
    public void onPage(PageOperationEvent e) {
        events.add(e);
    }

    @Test
    public void downloadsOfferedBundleAndIndexLoadsIt() throws Exception {
        EventBus.getDefault().register(this);
        // offerBundle(1, 2, 3) comes out as version 123: the bundle lands at js(123) and
        // js_version becomes 123.
        server.offerBundle(1, 2, 3, "new bundle".getBytes());
        UpdateService s = startService();
        await(15000, () -> shadowOf(s).isStoppedBySelf());
        assertTrue(served.stream().anyMatch(u -> u.startsWith("/version?") && u.contains("platform=3")
                && u.contains("appName=Radiance") && u.contains("version=1.0.0")));
        assertEquals("new bundle", read(js(123)));
        DownInfo d = DbDownUtil.getInstance().queryDownBy(1);
        assertEquals(DownState.FINISH, d.getState());
        assertEquals(js(123), d.getSavePath());
        assertEquals("123", config().get("js_version"));
        // Each index page from getIndexPages181 is notified, in that order.
        assertEquals(Arrays.asList(PageManager.getIndexPages181()),
                events.stream().map(PageOperationEvent::getPageNotify).collect(Collectors.toList()));
        assertTrue(events.stream().allMatch(PageOperationEvent::isInstantUpdate));
        assertEquals(js(123), Urls.INSTANCE.getIndexUrl());
    }

    @Test
    public void failedDownloadRemovesFileRecordAndVersion() throws Exception {
        // The stored 101 bundle is kept while the offered 200 is pointed at missing.js, so the
        // download fails.
        storeBundle(101, "old");
        server.offerBundle(2, 0, 0, "lost".getBytes());
        JSONObject v = version();
        v.put("downloadUrl", v.getString("downloadUrl").replace("index.js", "missing.js"));
        answers.put("/version", envelope(v));
        UpdateService s = startService();
        await(15000, () -> shadowOf(s).isStoppedBySelf());
        assertTrue(served.contains("/bundle/missing.js"));
        assertFalse(new File(js(200)).exists());
        assertNull(DbDownUtil.getInstance().queryDownBy(2));
        // The failure leaves no 200.js and no record 2, and js_version drops to 100 rather than
        // back to 101.
        assertEquals("100", config().get("js_version"));

        storeBundle(101, "old");
        server.offerBundle(2, 0, 0, "not what the md5 says".getBytes());
        // Only the /version override is replaced, and served is cleared so the contains check sees
        // this run alone.
        answers.clear();
        v = version();
        // An md5 that does not match the offered bytes: the bundle is fetched but not kept, and
        // record 1 still points at 101.js.
        v.put("md5", "0123456789abcdef0123456789abcdef");
        answers.put("/version", envelope(v));
        served.clear();
        UpdateService again = startService();
        await(15000, () -> shadowOf(again).isStoppedBySelf());
        assertTrue(served.contains("/bundle/index.js"));
        assertFalse(new File(js(200)).exists());
        assertEquals("100", config().get("js_version"));
        assertEquals(js(101), DbDownUtil.getInstance().queryDownBy(1).getSavePath());
    }

    @Test
    public void newAppVersionNameCleansOldBundle() throws Exception {
        // /version answers 500, so neither start downloads; only the app_version cleanup acts.
        answers.put("/version", "");
        storeBundle(99, "old");
        startService();
        assertTrue(new File(js(99)).exists());
        // An app_version unlike the running app's 1.0.0 makes the next start delete the stored
        // bundle and save 1.0.0.
        config().set("app_version", "0.9");
        startService();
        assertFalse(new File(js(99)).exists());
        assertEquals("1.0.0", config().get("app_version"));
        await(15000, () -> served.stream().filter(u -> u.startsWith("/version?")).count() == 2);
    }

    @Test
    public void downloadsOnlyForNewVersionWithUrlOrChangedMd5() throws Exception {
        // Same version 101 with the same content as stored: no download.
        server.offerBundle(1, 0, 1, "A".getBytes());
        storeBundle(101, "A");
        decide(false);
        server.offerBundle(1, 0, 2, "A".getBytes());
        JSONObject v = version();
        // A newer version without downloadUrl: no download.
        v.remove("downloadUrl");
        answers.put("/version", envelope(v));
        decide(false);
        answers.clear();
        // Same version with new content, so a changed md5: 101.js is fetched again and rewritten.
        server.offerBundle(1, 0, 1, "B".getBytes());
        decide(true);
        assertEquals("B", read(js(101)));
        // A newer version replaces the file: 101.js is deleted, 102.js holds the bundle, and
        // record 1 and js_version follow it.
        server.offerBundle(1, 0, 2, "B".getBytes());
        decide(true);
        assertFalse(new File(js(101)).exists());
        assertEquals("B", read(js(102)));
        assertEquals(js(102), DbDownUtil.getInstance().queryDownBy(1).getSavePath());
        assertEquals("102", config().get("js_version"));
    }

    @Test
    public void indexUrlUsesOnlyAFinishedDownloadOnDisk() throws Exception {
        assertEquals(ASSET, Urls.INSTANCE.getIndexUrl());
        assertEquals("100", config().get("js_version"));
        storeBundle(101, "A");
        assertEquals(js(101), Urls.INSTANCE.getIndexUrl());
        assertEquals("101", config().get("js_version"));
        DownInfo d = DbDownUtil.getInstance().queryDownBy(1);
        // A record not in FINISH state is ignored and the asset is used again.
        d.setState(DownState.DOWN);
        DbDownUtil.getInstance().update(d);
        assertEquals(ASSET, Urls.INSTANCE.getIndexUrl());
        d.setState(DownState.FINISH);
        DbDownUtil.getInstance().update(d);
        // A FINISH record whose file is gone also falls back to the asset.
        assertTrue(new File(js(101)).delete());
        assertEquals(ASSET, Urls.INSTANCE.getIndexUrl());
    }

    @Test
    public void forcedUpdateAtStartShowsUndismissableDialogThatOpensDownload() throws Exception {
        server.setForceUpdate(true);
        Activity a = StartApp.open(MainActivity.class.getName(), "");
        await(15000, () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back does not close the forced dialog, and a touch outside cannot cancel it.
        d.onBackPressed();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        // The positive button opens a view intent ending with this package name, and the dialog
        // stays showing.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("pkgname=" + a.getPackageName()));
        assertTrue(d.isShowing());
    }

    @Test
    public void unforcedOrFailedCheckShowsNothing() throws Exception {
        Activity a = StartApp.open(MainActivity.class.getName(), "");
        // The startup check comes through the /version handler; the dialog is looked for only
        // after the looper has run.
        await(15000, () -> served.contains("/version/check"));
        runLooper(1000);
        assertNull(ShadowDialog.getLatestDialog());
        // A 500 on the check plus a direct checkForDialog call with true still shows neither a
        // dialog nor a toast.
        answers.put("/version/check", "");
        served.clear();
        UpdateChecker.checkForDialog(a, true);
        await(15000, () -> served.contains("/version/check"));
        runLooper(1000);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Starts the service once and asserts whether a bundle was fetched; without a download it
     * waits for the version request instead of the stop, runs the looper, and checks js_version is
     * unchanged.
     */
    private void decide(boolean download) throws Exception {
        served.clear();
        String before = config().get("js_version");
        UpdateService s = startService();
        if (download) {
            await(15000, () -> shadowOf(s).isStoppedBySelf());
        } else {
            await(15000, () -> served.stream().anyMatch(u -> u.startsWith("/version?")));
            runLooper(1000);
            assertEquals(before, config().get("js_version"));
        }
        assertEquals(download, served.stream().anyMatch(u -> u.startsWith("/bundle/")));
    }

    private UpdateService startService() {
        // startAction only records the intent; it is taken back, checked to name UpdateService,
        // and the service is built from it with create and one startCommand.
        UpdateService.startAction(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Sets up a finished download as the service would leave it: file on disk, record 1 in FINISH
     * state, js_version set, and app_version equal to the app's 1.0.0 so the startup cleanup keeps
     * the file.
     */
    private void storeBundle(int version, String content) throws IOException {
        File f = new File(js(version));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes());
        DownInfo d = new DownInfo();
        d.setId(1);
        d.setSavePath(f.getPath());
        d.setState(DownState.FINISH);
        DbDownUtil.getInstance().save(d);
        config().set("js_version", String.valueOf(version));
        config().set("app_version", "1.0.0");
    }

    /**
     * The stub server's current version data, which tests edit and send back through envelope as
     * an override.
     */
    private static JSONObject version() throws Exception {
        return JSON.parseObject(call("GET", "version", null)).getJSONObject("data");
    }

    private static String envelope(JSONObject data) {
        return "{\"code\":0,\"message\":\"\",\"data\":" + data.toJSONString() + "}";
    }

    private AppConfig config() {
        return AppConfig.getAppConfig(app);
    }

    /**
     * For example js(123) gives FILEPATH_DOWN followed by 123.js.
     */
    private static String js(int version) {
        return Constants.FilePath.FILEPATH_DOWN + version + ".js";
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

}
