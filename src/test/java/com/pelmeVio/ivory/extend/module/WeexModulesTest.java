/*
 * Calls each Weex module by its registered name and method with JSON arguments, as a page script
 * would, on a WXPageActivity host. Values a module passes to its callback collect in StartApp's
 * answers list. PageOperationEvent and BadgeEvent posts reach this test through its @Subscribe
 * methods once a test registers with EventBus. The helpers find views by exact text inside the
 * latest showing dialog and report which activity a call started.
 */
package com.pelmeVio.ivory.extend.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.themes.classic.port.PlatformPageAdapterPort;

import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.StartApp;
import com.pelmeVio.ivory.WXPageActivity;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.event.BadgeEvent;
import com.pelmeVio.ivory.event.PageOperationEvent;
import com.pelmeVio.ivory.main.discovery.MomentData;
import com.pelmeVio.ivory.main.helper.ChannelHelper;
import com.pelmeVio.ivory.main.user.LoginActivity;
import com.pelmeVio.ivory.util.ImgConstants;
import com.pelmeVio.ivory.util.LoginHelper;

import com.taobao.weex.WXSDKInstance;

import io.github.xiong_it.easypay.EasyPay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Each Weex module called by its registered name, as a page script would, on a WXPageActivity. */
public class WeexModulesTest extends AppTestBase {
    private final List<Object> events = new ArrayList<>();
    /**
     * StartApp's shared list of callback values. The assertions show it holds only what the latest
     * call answered.
     */
    private final List<Object> answers = StartApp.answers;
    private Activity host;

    @Before
    public void openHost() throws Exception {
        host = StartApp.open(WXPageActivity.class.getName(), "");
        // Discards any start made while the host opened, so nextStarted sees only starts caused by
        // module calls.
        shadowOf(host).getNextStartedActivity();
    }

    /**
     * Receives posts only after a test has registered this object with EventBus.
     */
    @Subscribe
    public void on(PageOperationEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(BadgeEvent e) {
        events.add(e);
    }

    private void js(String module, String method, String args) throws Exception {
        StartApp.callModule(host, module, method, args);
    }

    private String nextStarted() {
        Intent i = shadowOf(host).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static View shown(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Searches only the most recent dialog, and only while it is showing; otherwise gives
        // null.
        return d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventOpensTheRouteInWxPage() throws Exception {
        js("event", "openURL", "[\"#goods/detail/12\"]");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
        // The route is appended to the index URL and opened in WXPageActivity; an empty route
        // starts nothing.
        assertEquals(Urls.INSTANCE.getIndexUrl() + "#goods/detail/12", next.getDataString());
        js("event", "openURL", "[\"\"]");
        assertNull(nextStarted());
    }

    @Test
    public void gestureSetsTheSlideFlag() throws Exception {
        js("gesture", "setGestureSlideMore", "[true]");
        assertTrue(ImgConstants.isGestureSlideMore);
        js("gesture", "setGestureSlideMore", "[false]");
        assertFalse(ImgConstants.isGestureSlideMore);
    }

    @Test
    public void loginWaitsForTheLoginEndThenAnswersOnce() throws Exception {
        // Without a session the call opens LoginActivity and keeps the callback. The login
        // helper's token is then answered once, and a later loginEnd does not answer again.
        js("login", "login", "[]");
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(answers.isEmpty());
        String token = login("13800000001");
        assertEquals(List.of(token), answers);
        LoginHelper.loginEnd("x.y.z");
        assertEquals(List.of(token), answers);

        // Now logged in with "x.y.z", the call answers that token straight away without opening
        // the login screen.
        js("login", "login", "[]");
        assertEquals(List.of("x.y.z"), answers);
        assertNull(nextStarted());
        // After logout, isLogin answers false.
        js("login", "logout", "[]");
        js("login", "isLogin", "[]");
        assertEquals(List.of(false), answers);
    }

    @Test
    public void deviceAnswersModelVersionAndRegistrationId() throws Exception {
        js("device", "getDeviceInfo", "[]");
        Map<?, ?> info = (Map<?, ?>) answers.get(0);
        assertEquals(Build.MODEL, info.get("model"));
        assertEquals("1.0.0", info.get("appVersion"));
        // registrationId must be non-empty and equal to what the push SDK reports for this
        // context.
        assertEquals(JPushInterface.getRegistrationID(host), info.get("registrationId"));
        assertFalse(info.get("registrationId").toString().isEmpty());
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        // With no payment app installed, both pay calls answer ERROR_PAY_APP_MISSING and show no
        // toast.
        js("pay", "payWithParameters", "[{\"prepayid\":\"wx1\"}]");
        idle();
        assertEquals(List.of(EasyPay.ERROR_PAY_APP_MISSING), answers);
        js("pay", "toPayForAlipay", "[\"order=1\"]");
        idle();
        assertEquals(List.of(EasyPay.ERROR_PAY_APP_MISSING), answers);
        assertNull(ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Once a package with that name is installed, empty parameters answer -2 instead.
        shadowOf(host.getPackageManager()).installPackage(wechat);
        js("pay", "payWithParameters", "[{}]");
        idle();
        assertEquals(List.of(-2), answers);
    }

    @Test
    public void sharePanelCopiesTheLinkAndSavesTheGoodsImages() throws Exception {
        // copyUrl shows the link and a copy entry, with three entries per row. The click goes to
        // the label's parent, the clickable cell.
        js("share", "shareWithParameters", "[{\"title\":\"水饺\",\"text\":\"\",\"url\":\"https://m.example/g/101\",\"id\":\"101\",\"copyUrl\":true}]");
        assertEquals(3, PlatformPageAdapterPort.LINE_SIZE_P);
        assertNotNull(shown("https://m.example/g/101"));
        ((View) shown("复制链接").getParent()).performClick();
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.example/g/101", cm.getText().toString());
        assertNotNull(shown("• 链接已复制"));

        // Goods images are saved as "xm" plus the id, with "-home" for the second image. They are
        // deleted first so the check sees fresh downloads.
        File main = new File(Constants.FilePath.FILEPATH_APP_IMG, "xmgoods-101.png");
        File home = new File(Constants.FilePath.FILEPATH_APP_IMG, "xmgoods-101-home.png");
        main.delete();
        home.delete();
        js("share", "shareWithParameters", "[{\"title\":\"水饺\",\"id\":\"101\"}]");
        ((View) shown("图文分享").getParent()).performClick();
        // The image share downloads both images, copies the share text, keeps the share dialog
        // open and toasts the image folder.
        await(15000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(main.length() > 0 && home.length() > 0);
        assertTrue(cm.getText().toString().startsWith("【手工猪肉水饺】"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Constants.FilePath.FILEPATH_APP_IMG));

        // Stubs the share-data response with text only; the clipboard then gets just that text.
        answer("/item/101/shareData", "{\"code\":0,\"message\":\"\",\"data\":{\"shareText\":\"只有文字\"}}");
        js("share", "shareWithParameters", "[{\"title\":\"水饺\",\"id\":\"101\"}]");
        ((View) shown("图文分享").getParent()).performClick();
        await(15000, () -> "只有文字".equals(cm.getText().toString()));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share));

        // hideQR "hide" removes the image and copy entries, so rows hold two. A null parameter
        // only toasts that the data is not ready.
        js("share", "shareWithParameters", "[{\"title\":\"T\",\"hideQR\":\"hide\"}]");
        assertEquals(2, PlatformPageAdapterPort.LINE_SIZE_P);
        assertNull(shown("图文分享"));
        assertNull(shown("复制链接"));
        js("share", "shareWithParameters", "[null]");
        assertEquals("稍等一会儿吧,分享数据还没有准备好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveImageNamesTheFileFromTheUrlAndSkipsSavedOnes() throws Exception {
        // The file name comes from the URL. A plain URL gives "xm-300x300.png", and an itemId
        // query gives "xm" plus that id.
        File longName = new File(Constants.FilePath.FILEPATH_APP_IMG, "xm-300x300.png");
        File byItem = new File(Constants.FilePath.FILEPATH_APP_IMG, "xm42.png");
        longName.delete();
        js("share", "saveImageToAlbum", "[\"http://media-test.example/seed/goods-101-home.png-300x300\"]");
        await(15000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(longName.length() > 0);
        // After saving, a media-scanner broadcast is sent for the saved file's path.
        assertTrue(shadowOf(host.getApplication()).getBroadcastIntents().stream().anyMatch(b ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction()) && b.getData().getPath().equals(longName.getPath())));

        byItem.getParentFile().mkdirs();
        Files.write(byItem.toPath(), "old".getBytes());
        // Clears earlier toasts so the await waits for this save's toast.
        ShadowToast.reset();
        js("share", "saveImageToAlbum", "[\"http://media-test.example/seed/goods-102.png?itemId=42&x=1\"]");
        await(15000, () -> ShadowToast.getTextOfLatestToast() != null);
        // A file that already exists is not downloaded again; its "old" content stays.
        assertEquals("old", new String(Files.readAllBytes(byItem.toPath())));
    }

    @Test
    public void connectAsksForLoginFirst() throws Exception {
        // Without login, connect answers false and opens the login screen. After login it still
        // answers false but opens nothing.
        js("connect", "connect", "[]");
        assertEquals(List.of(false), answers);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        login("13800000002");
        js("connect", "connect", "[]");
        assertEquals(List.of(false), answers);
        assertNull(nextStarted());
    }

    /**
     * The picker loads its address data asynchronously, so this waits for the confirm button. It
     * taps each named item, confirms, and returns the first answered map.
     */
    private Map<?, ?> pickAddress(String map, String... taps) throws Exception {
        js("addressPicker", "showAddressPicker", "[" + map + "]");
        await(15000, () -> shown("确定") != null);
        for (String t : taps) shown(t).performClick();
        shown("确定").performClick();
        return (Map<?, ?>) answers.get(0);
    }

    /**
     * Formats the province, city and district entries as "name:id", separated by spaces.
     */
    private static String names(Map<?, ?> m) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"province", "city", "district"}) {
            Map<?, ?> a = (Map<?, ?>) m.get(k);
            sb.append(a.get("name")).append(':').append(a.get("id")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void addressPickerAnswersThePreselectedAddress() throws Exception {
        assertEquals("广东省:440000 深圳市:440300 南山区:440305",
                names(pickAddress("{\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\"}")));
        // Tapping another district before confirming changes only the district in the answer.
        assertEquals("广东省:440000 深圳市:440300 福田区:440304",
                names(pickAddress("{\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\"}", "福田区")));
    }

    @Test
    public void addressPickerClosesItsProgressWhenTheAddressFileCantBeRead() throws Exception {
        AddressPickerModule m = new AddressPickerModule();
        // A context whose getAssets throws makes the address file unreadable. The progress dialog
        // must then close and no picker appears.
        m.mWXSDKInstance = new WXSDKInstance(new ContextWrapper(host) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("address file unreadable");
            }
        });
        m.showAddressPicker(new HashMap<>(), null);
        await(15000, () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shown("确定"));
    }

    @Test
    public void addressPickerPreselectsOnlyKnownNamesWithAllThreeKeys() throws Exception {
        // An unknown province falls back to the first entries. A known province with an unknown
        // city keeps the province and takes its first city and district. A map missing the
        // district key falls back fully.
        assertEquals("北京市:110000 北京市:110100 东城区:110101",
                names(pickAddress("{\"province\":\"火星\",\"city\":\"深圳市\",\"district\":\"南山区\"}")));
        assertEquals("江苏省:320000 南京市:320100 玄武区:320102",
                names(pickAddress("{\"province\":\"江苏省\",\"city\":\"无锡市\",\"district\":\"南山区\"}")));
        assertEquals("北京市:110000 北京市:110100 东城区:110101",
                names(pickAddress("{\"province\":\"浙江省\",\"city\":\"宁波市\"}")));
    }

    @Test
    public void addressInitTaskPreselectsByTheNamesPassedIn() throws Exception {
        // Each case gives comma-joined names, the task flag and the expected six values. Two names
        // pick that city's first district. With the flag true, one name gives null district name
        // and id.
        String[][] cases = {
                {"浙江省,宁波市,北仑区", "false", "浙江省 330000 宁波市 330200 北仑区 330206"},
                {"广东省,珠海市", "false", "广东省 440000 珠海市 440400 香洲区 440402"},
                {"上海市", "true", "上海市 310000 上海市 310100 null null"},
                {"火星,火卫一,x", "false", "北京市 110000 北京市 110100 东城区 110101"},
        };
        for (String[] c : cases) {
            List<String> picked = new ArrayList<>();
            AddressInitTask task = new AddressInitTask(host, Boolean.parseBoolean(c[1]));
            task.setOnAddressPickListener((p, pi, ci, cii, d, di) -> picked.addAll(Arrays.asList(p, pi, ci, cii, d, di)));
            task.execute(c[0].split(","));
            await(15000, () -> shown("确定") != null);
            shown("确定").performClick();
            // The case's input names serve as the assertion message.
            assertEquals(c[0], c[2], String.join(" ", picked.stream().map(String::valueOf).toArray(String[]::new)));
        }
    }

    @Test
    public void actionSheetAnswersTheTappedItem() throws Exception {
        // Resets dialogs so an empty item list can be shown to open none.
        ShadowDialog.reset();
        js("actionSheet", "create", "[{\"title\":\"T\",\"items\":[]}]");
        assertNull(ShadowDialog.getLatestDialog());
        js("actionSheet", "create", "[{\"title\":\"T\",\"items\":[{\"message\":\"拍照\",\"type\":1},{\"message\":\"相册\",\"type\":2}]}]");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("相册", d.getListView().getAdapter().getItem(1));
        // Tapping position 1 answers success with that item's message and type, then dismisses the
        // sheet.
        d.getListView().performItemClick(null, 1, 1);
        Map<?, ?> a = (Map<?, ?>) answers.get(0);
        assertEquals("success", a.get("result"));
        assertEquals("相册", ((Map<?, ?>) a.get("data")).get("message"));
        assertEquals(2, ((Map<?, ?>) a.get("data")).get("type"));
        assertFalse(d.isShowing());
    }

    @Test
    public void pageOperationPostsTheEvent() throws Exception {
        EventBus.getDefault().register(this);
        // Each JSON field is copied into the posted PageOperationEvent.
        js("pageOperation", "pageOperation", "[{\"pageNotify\":\"#cart\",\"pageSelect\":\"#index\",\"fromControl\":\"btn\",\"toPage\":\"#cart\",\"instantUpdate\":true}]");
        PageOperationEvent e = (PageOperationEvent) events.get(0);
        assertEquals("#cart", e.getPageNotify());
        assertEquals("#index", e.getPageSelect());
        assertEquals("btn", e.getFromControl());
        assertEquals("#cart", e.getToPage());
        assertTrue(e.isInstantUpdate());
    }

    @Test
    public void badgePostsEventsAndKeepsTheFlag() throws Exception {
        EventBus.getDefault().register(this);
        // Show and hide each post a BadgeEvent. The flag starts false, setNeedShow makes it true
        // and setNeedHidden clears it.
        js("badge", "showBadgeToUser", "[]");
        js("badge", "hideBadgeToPage", "[\"#cart\"]");
        assertTrue(((BadgeEvent) events.get(0)).isShow());
        assertFalse(((BadgeEvent) events.get(1)).isShow());
        js("badge", "getFlag", "[]");
        assertEquals(List.of(false), answers);
        js("badge", "setNeedShow", "[]");
        js("badge", "getFlag", "[]");
        assertEquals(List.of(true), answers);
        js("badge", "setNeedHidden", "[]");
        js("badge", "getFlag", "[]");
        assertEquals(List.of(false), answers);
    }

    @Test
    public void channelHandsTheGoodsToChannelHelperAndClosesThePage() throws Exception {
        List<MomentData> got = new ArrayList<>();
        // The listener is cleared in finally because the singleton would otherwise keep this
        // test's list.
        ChannelHelper.INSTANCE.setMomentDataSetListener(got::add);
        try {
            js("channel", "setMomentData", "[{\"id\":\"101\",\"name\":\"水饺\",\"showImageUri\":\"http://media-test.example/seed/goods-101.png\"}]");
            // The data may come as a JSON object or as a JSON string; both reach the listener, and
            // the page then finishes.
            js("channel", "setMomentData", "[\"{\\\"id\\\":\\\"102\\\",\\\"name\\\":\\\"包子\\\"}\"]");
        } finally {
            ChannelHelper.INSTANCE.setMomentDataSetListener(null);
        }
        assertEquals("水饺", got.get(0).getName());
        assertEquals("http://media-test.example/seed/goods-101.png", got.get(0).getShowImageUri());
        assertEquals("102", got.get(1).getId());
        assertTrue(host.isFinishing());
    }

    @Test
    public void renderLogsTheClick() throws Exception {
        js("render", "performClick", "[]");
        // performClick writes a log line under the tag "Render".
        assertEquals("Render", ShadowLog.getLogsForTag("Render").get(0).msg);
    }
}
