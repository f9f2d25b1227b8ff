/*
 * Tests account flows end to end against the StubServer started by AppTestBase. It covers the
 * hidden environment switch and how the saved environment key is read back, phone-code login,
 * WeChat login through a fed-in SendAuth response, phone binding, the home screen's token check,
 * and reading the uid from a token. Activities are built through open(), which records each
 * controller so that tearDown can pause, stop and destroy them. Server-side results such as
 * registered devices are read by reflection from the server's store.
 */
package com.pelmeVio.ivory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.app.AppEnvEnum;
import com.pelmeVio.ivory.event.PageOperationEvent;
import com.pelmeVio.ivory.main.PageManager;
import com.pelmeVio.ivory.main.user.BindPhoneActivity;
import com.pelmeVio.ivory.main.user.LoginActivity;
import com.pelmeVio.ivory.util.AppConfig;
import com.pelmeVio.ivory.util.LoginHelper;
import com.pelmeVio.ivory.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Environment switch, phone and WeChat login, bind phone, and the token check at home start. */
public class AccountTest extends AppTestBase {
    /**
     * Controllers built by open(), in order; tearDown walks them after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * EventBus subscriber that records every PageOperationEvent it receives while registered, so a
     * test can assert what was posted.
     */
    public static class Pages {
        final List<PageOperationEvent> got = new ArrayList<>();
        @Subscribe public void on(PageOperationEvent e) { got.add(e); }
    }

    /**
     * AppContext.appEnvEnum is static and outlives a test, so it is put back to ONLINE here;
     * without that, the switch test's PREPARE would leak into later tests.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        AppContext.appEnvEnum = AppEnvEnum.ONLINE;
    }

    @Test
    public void fiveTapsOpenSwitch_code9527ShowsChoices_choiceSavesLogsOutNotifiesAndCloses() throws Exception {
        Activity root = StartApp.open(MainActivity.class.getName(), "");
        View tap = root.findViewById(R.id.v_con_switch);
        // Four taps must start nothing; only the fifth opens ContextSwitchActivity, and its intent
        // is then reused to open that screen.
        for (int i = 0; i < 4; i++) tap.performClick();
        assertNull(shadowOf(root).getNextStartedActivity());
        tap.performClick();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(ContextSwitchActivity.class.getName(), next.getComponent().getClassName());

        // Logging in first makes the logout done by the switch observable through
        // LoginHelper.isLogin.
        login("13800000001");
        Pages pages = new Pages();
        EventBus.getDefault().register(pages);
        Activity sw = open(ContextSwitchActivity.class, next);
        // A wrong code such as 1234 keeps the confirm panel up and the choices hidden; only 9527
        // swaps the two panels.
        type(sw, R.id.ev_con, "1234");
        click(sw, R.id.btn_confirm);
        assertEquals(View.VISIBLE, sw.findViewById(R.id.ly_confirm).getVisibility());
        assertEquals(View.GONE, sw.findViewById(R.id.ly_content).getVisibility());
        type(sw, R.id.ev_con, "9527");
        click(sw, R.id.btn_confirm);
        assertEquals(View.GONE, sw.findViewById(R.id.ly_confirm).getVisibility());
        assertEquals(View.VISIBLE, sw.findViewById(R.id.ly_content).getVisibility());

        // Choosing the pre option stores "pre" under appEnvEnum, logs out, posts instant-update
        // events naming only the index pages, toasts and finishes the screen.
        click(sw, R.id.rb_pre);
        assertEquals("pre", AppConfig.getAppConfig(sw).get("appEnvEnum"));
        assertFalse(LoginHelper.isLogin());
        List<String> notified = new ArrayList<>();
        for (PageOperationEvent e : pages.got) {
            assertTrue(e.isInstantUpdate());
            notified.add(e.getPageNotify());
        }
        assertEquals(List.of(PageManager.getIndexPages181()), notified);
        assertEquals("环境已切换为pre", ShadowToast.getTextOfLatestToast());
        assertTrue(sw.isFinishing());

        // The next start reads the saved key back from the preferences.
        AppContext.appEnvEnum = AppEnvEnum.ONLINE;
        // Drops the cached AppConfig so getAppEnvEnum has to read the stored "pre" back from the
        // preferences, which must map it to PREPARE.
        freshConfig();
        ((AppContext) RuntimeEnvironment.getApplication()).getAppEnvEnum();
        assertEquals(AppEnvEnum.PREPARE, AppContext.appEnvEnum);
    }

    @Test
    public void envKeyReading_firstMatchWins_unknownOrMissingKeepsCurrent() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Each pair is the enum whose key is stored and the enum expected back; ADHOC's key
        // reading back as DEBUG is the first-match case the test name refers to.
        AppEnvEnum[][] cases = {{AppEnvEnum.ADHOC, AppEnvEnum.DEBUG}, {AppEnvEnum.PREPARE, AppEnvEnum.PREPARE}, {AppEnvEnum.ONLINE, AppEnvEnum.ONLINE}};
        for (AppEnvEnum[] c : cases) {
            AppConfig.getAppConfig(app).set("appEnvEnum", c[0].getKey());
            // Cleared first so that a value left by the previous case cannot satisfy the
            // assertion.
            AppContext.appEnvEnum = null;
            app.getAppEnvEnum();
            assertEquals(c[0].getKey(), c[1], AppContext.appEnvEnum);
        }
        // An unknown key such as "staging", and then a removed key, both leave the already set
        // PREPARE in place.
        AppContext.appEnvEnum = AppEnvEnum.PREPARE;
        AppConfig.getAppConfig(app).set("appEnvEnum", "staging");
        app.getAppEnvEnum();
        assertEquals(AppEnvEnum.PREPARE, AppContext.appEnvEnum);
        AppConfig.getAppConfig(app).remove("appEnvEnum");
        app.getAppEnvEnum();
        assertEquals(AppEnvEnum.PREPARE, AppContext.appEnvEnum);
    }

    @Test
    public void phoneLogin_emptyFieldsErr_sendCodeCountsDown_wrongCodeToasts_rightCodeStoresTokenBindsDeviceCloses() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        // With both fields empty, sign-in sets an error on each field, and sending a code with no
        // phone sets only the phone error and shows no dialog.
        click(a, R.id.btn_sign_in);
        assertEquals("请填写手机号", error(a, R.id.tv_phone));
        assertEquals("请填写验证码", error(a, R.id.tv_code));
        click(a, R.id.btn_send_code);
        assertEquals("请填写手机号", error(a, R.id.tv_phone));
        assertNull(ShadowDialog.getLatestDialog());

        String mobile = "13800000002";
        type(a, R.id.tv_phone, mobile);
        click(a, R.id.btn_send_code);
        Button send = a.findViewById(R.id.btn_send_code);
        // Sending a code disables the button and turns its text into a countdown starting with
        // 还剩(; the test waits up to 10 seconds for it.
        await(10000, () -> send.getText().toString().startsWith("还剩("));
        assertFalse(send.isEnabled());
        // The server reports the code it issued for that number, as reading the SMS would.
        String code = server.smsCode(mobile);
        assertNotNull(code);

        // Picks a code that surely differs from the issued one: 1111 when the issued code is 0000,
        // otherwise 0000.
        type(a, R.id.tv_code, code.equals("0000") ? "1111" : "0000");
        click(a, R.id.btn_sign_in);
        // A rejected code toasts the server's message after the 请求失败: prefix, leaves the user
        // logged out and keeps the screen open.
        await(10000, () -> "请求失败:验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginHelper.isLogin());
        assertFalse(a.isFinishing());

        type(a, R.id.tv_code, code);
        click(a, R.id.btn_sign_in);
        // The right code closes the screen, keeps the token both in HttpTool and in the
        // preferences under HTTPHEADERTOKENKEY, and registers this device for user 2 without
        // starting another screen.
        await(10000, a::isFinishing);
        assertFalse(HttpTool.accessToken.isEmpty());
        assertEquals(HttpTool.accessToken, AppConfig.getAppConfig(a).get(LoginHelper.HTTPHEADERTOKENKEY));
        assertEquals("2", LoginHelper.getUid());
        assertEquals("2", devices(2).get(0).get("userId"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** WeChat's signing certificate, which the SDK checks before it counts WeChat as installed. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Feeds a SendAuth response to a freshly set-up WXEntryActivity, as the SDK would deliver it,
     * and checks that the entry screen closes whatever the errCode.
     */
    private static void wechatAnswers(int errCode, String code) {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
    }

    @Test
    public void wechatLogin_notInstalledToasts_refusedThenApprovedLogsInAndOpensBindPhone() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        // With no WeChat package installed, the tap only toasts.
        click(a, R.id.btn_sign_wechat);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // Installs a package named com.tencent.mm with that certificate, so the SDK counts WeChat
        // as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(a.getPackageManager()).installPackage(wechat);
        click(a, R.id.btn_sign_wechat);
        // A refused answer (errCode -4) comes first. A second tap with an approved answer carrying
        // the seeded code then logs in as user 3, closes the login screen and opens
        // BindPhoneActivity.
        wechatAnswers(-4, null);
        click(a, R.id.btn_sign_wechat);
        wechatAnswers(0, "seed-wechat-3");
        await(10000, a::isFinishing);
        assertEquals("3", LoginHelper.getUid());
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", devices(3).get(0).get("userId"));
    }

    @Test
    public void bindPhone_fieldErrors_sendCodeCountsDown_bindToastsAndCloses() throws Exception {
        // Logs in as the seeded WeChat user straight through the API and stores the token as the
        // app does, so BindPhoneActivity opens for a logged-in user.
        String body = call("POST", "app/wechatLogin", "code=seed-wechat-3");
        LoginHelper.loginEnd(JSON.parseObject(body).getJSONObject("data").getString("token"));
        BindPhoneActivity b = open(BindPhoneActivity.class, null);
        click(b, R.id.btn_bind);
        assertEquals("请填写手机号", error(b, R.id.tv_phone));
        assertEquals("请填写验证码", error(b, R.id.tv_code));
        // This number and this 3-character code are rejected with the invalid-phone and
        // invalid-code messages, and the invalid phone also keeps a code from being sent.
        type(b, R.id.tv_phone, "12345678901");
        type(b, R.id.tv_code, "123");
        click(b, R.id.btn_bind);
        assertEquals(b.getString(R.string.error_invalid_phone), error(b, R.id.tv_phone));
        assertEquals(b.getString(R.string.error_invalid_code), error(b, R.id.tv_code));
        click(b, R.id.btn_send_code);
        assertEquals(b.getString(R.string.error_invalid_phone), error(b, R.id.tv_phone));
        assertNull(ShadowDialog.getLatestDialog());

        String mobile = "13900000003";
        type(b, R.id.tv_phone, mobile);
        click(b, R.id.btn_send_code);
        Button send = b.findViewById(R.id.btn_send_code);
        await(10000, () -> send.getText().toString().startsWith("还剩("));
        assertFalse(send.isEnabled());
        // The code the server issued for this number binds it; the screen then toasts 绑定成功 and
        // closes.
        type(b, R.id.tv_code, server.smsCode(mobile));
        click(b, R.id.btn_bind);
        await(10000, b::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeStart_goodTokenStays_refusedTokenToastsAndLogsOut() throws Exception {
        // A valid token survives two seconds of home start with no token toast.
        String good = login("13800000001");
        open(com.pelmeVio.ivory.main.MainActivity.class, null);
        runLooper(2000);
        assertEquals(good, LoginHelper.getLoginToken());
        assertFalse(ShadowToast.showedToast("token已失效,请重新登录"));

        // The server refuses this three-part token, so the home screen must log out and toast
        // within 10 seconds.
        LoginHelper.loginEnd("a.b.c");
        open(com.pelmeVio.ivory.main.MainActivity.class, null);
        await(10000, () -> !LoginHelper.isLogin());
        assertEquals("token已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uidFromToken_paddedUnpaddedAndBad() {
        assertEquals("", LoginHelper.getUid());
        // The JSON {"sub":"100"} is 13 bytes, and 13 = 4 × 3 + 1 leaves one byte for the last
        // group, so standard Base64 ends with ==; the assert confirms that the padded case is
        // really tested.
        String mid = Base64.getEncoder().encodeToString("{\"sub\":\"100\"}".getBytes());
        assertTrue(mid.endsWith("=="));
        LoginHelper.loginEnd("h." + mid + ".s");
        assertEquals("100", LoginHelper.getUid());
        // The same payload without padding must still give 100, while a token with no dot or with
        // an empty middle part gives an empty uid.
        LoginHelper.loginEnd("h." + mid.replace("=", "") + ".s");
        assertEquals("100", LoginHelper.getUid());
        LoginHelper.loginEnd("nodot");
        assertEquals("", LoginHelper.getUid());
        LoginHelper.loginEnd("h..s");
        assertEquals("", LoginHelper.getUid());
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is kept so
     * tearDown can close it.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks and lets the debounced click listener re-arm. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the field shows no error.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Clears AppConfig's cached static instance so the next getAppConfig call has to build a new
     * one.
     */
    private static void freshConfig() throws Exception {
        Field f = AppConfig.class.getDeclaredField("appConfig");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The devices the server recorded for a user. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> devices(int uid) throws Exception {
        // The int uid is boxed to an Integer, matching the Integer keys of the server's users map.
        Object store = field(server, "store");
        Object user = ((Map<Integer, ?>) field(store, "users")).get(uid);
        return (List<Map<String, String>>) field(user, "devices");
    }

    /**
     * getDeclaredField looks only at the object's own class, so name must be declared there and
     * not in a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
