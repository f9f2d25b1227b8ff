/*
 * Checks how HttpResponseAdapter routes a parsed envelope to its hooks. It also checks how
 * HttpTool reports no network, an unreachable host, a body that is not JSON, an empty body and a
 * cancelled screen. Rec records the name of each hook it reaches and, except for onResultData and
 * noResults, also runs the adapter's own handling, so the recorded order shows which hooks the
 * adapter chains, such as onErrorCode followed by noResults.
 */
package com.pelmeVio.ivory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.frame.BaseResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** HttpResponseAdapter's routing by envelope code, and HttpTool on network, HTTP and parse failures. */
public class HttpRulesTest extends AppTestBase {
    /**
     * A TypeToken subclass keeps the generic argument, so Gson builds a BaseResult whose data is
     * parsed as a plain Object.
     */
    private static final Type OBJ = new TypeToken<BaseResult<Object>>() {}.getType();

    /** Records each hook it reaches, then runs the adapter's own handling. */
    private static class Rec extends HttpResponseAdapter {
        final List<String> calls = new ArrayList<>();
        @Override protected void onResultData(int req, int status, Object data) { calls.add("data " + req + " " + status + " " + data); }
        /**
         * super runs for the error, failure and network hooks so that their toasts and the
         * noResults calls they chain still happen; noResults itself only records.
         */
        @Override protected void onErrorCode(int req, int code, String msg) { calls.add("error " + req + " " + code + " " + msg); super.onErrorCode(req, code, msg); }
        @Override public void onFailure() { calls.add("failure"); super.onFailure(); }
        @Override public void onNetWorkError() { calls.add("network"); super.onNetWorkError(); }
        @Override protected void noResults() { calls.add("noResults"); }
    }

    @Test
    public void adapterRoutesZeroToDataOtherCodesToErrorWithMessage() {
        Rec r = new Rec();
        // Gson's fromJson reads leniently, so the unquoted keys and the single quotes parse.
        r.onResponse(7, 0, new Gson().fromJson("{code:0,message:'ok',data:'D'}", OBJ));
        assertEquals(List.of("data 7 0 D"), r.calls);
        r.calls.clear();
        // A nonzero code goes to onErrorCode, which toasts the message after 请求失败: and then calls
        // noResults.
        r.onResponse(7, 1001, new Gson().fromJson("{code:1001,message:'验证码错误',data:null}", OBJ));
        assertEquals(List.of("error 7 1001 验证码错误", "noResults"), r.calls);
        assertEquals("请求失败:验证码错误", ShadowToast.getTextOfLatestToast());
        r.calls.clear();
        // A null result still goes to onResultData, with the status and null data.
        r.onResponse(7, 5, null);
        assertEquals(List.of("data 7 5 null"), r.calls);
        r.calls.clear();
        r.onFailure(3);
        assertEquals(List.of("failure", "noResults"), r.calls);
        assertEquals("请求失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpToolOnNoNetworkUnreachableHostAndUnparsableBody() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, HttpPost reports network and noResults before it returns, since
        // the assert follows with no looper run; the saved network is restored afterwards for the
        // next requests.
        shadowOf(cm).setActiveNetworkInfo(null);
        Rec r = new Rec();
        HttpTool.HttpPost(0, app, "https://api.app.example/user/mobileLogin", null, r, OBJ);
        assertEquals(List.of("network", "noResults"), r.calls);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.network_status_error)));
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        Rec unreachable = new Rec();
        // The .invalid top-level domain never resolves, and an HTML page cannot parse into the
        // envelope; both must end in failure, which is awaited for up to 150 × 100 ms.
        HttpTool.HttpGet(0, app, "https://unreachable.invalid/version", unreachable, OBJ);
        Rec html = new Rec();
        HttpTool.HttpGet(0, app, "https://api.app.example/page/notice.html", html, OBJ);
        for (int i = 0; i < 150 && (unreachable.calls.isEmpty() || html.calls.isEmpty()); i++) runLooper(100);
        assertEquals(List.of("failure", "noResults"), unreachable.calls);
        assertEquals(List.of("failure", "noResults"), html.calls);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.json_parse_error)));
    }

    @Test
    public void httpToolReportsAnEmptyBodyAsFailureAndCancelsAScreensRequests() throws Exception {
        // An empty answer is sent with length -1, meaning no body, and each of the four verbs must
        // report it as failure.
        answer("/empty", "");
        Context app = RuntimeEnvironment.getApplication();
        String url = "https://api.app.example/empty";
        Rec post = new Rec(), put = new Rec(), get = new Rec(), delete = new Rec();
        HttpTool.HttpPost(0, app, url, null, post, OBJ);
        HttpTool.HttpPut(0, app, url, null, put, OBJ);
        HttpTool.HttpGet(0, app, url, get, OBJ);
        HttpTool.HttpDelete(0, app, url, null, delete, OBJ);
        List<Rec> all = List.of(post, put, get, delete);
        await(15000, () -> all.stream().noneMatch(r -> r.calls.isEmpty()));
        for (Rec r : all) assertEquals(List.of("failure", "noResults"), r.calls);

        // Each answer is delayed by 500 ms so that cancelRequest runs while both requests are
        // still pending.
        answer("/slow", "{code:0,message:'ok',data:'D'}", 500);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Rec cancelled = new Rec(), kept = new Rec();
        HttpTool.HttpGet(0, screen, "https://api.app.example/slow", cancelled, OBJ);
        HttpTool.HttpGet(0, app, "https://api.app.example/slow", kept, OBJ);
        // Cancelling by screen drops only the request started with that activity. The one started
        // with the application context still answers, and the 500 ms that follow show that the
        // cancelled one never reports.
        HttpTool.cancelRequest(screen);
        await(15000, () -> !kept.calls.isEmpty());
        runLooper(500);
        assertEquals(List.of(), cancelled.calls);
    }
}
