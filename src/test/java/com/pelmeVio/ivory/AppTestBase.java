package com.pelmeVio.ivory;

import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.frame.AppManager;
import com.pelmeVio.ivory.util.AppConfig;
import com.pelmeVio.ivory.util.LoginHelper;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.DbDownUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import butterknife.internal.DebouncingOnClickListener;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs a test class against the backend stand-in. Each test starts from the seed data, and the
 * app's own singletons, which outlive one Robolectric application, start empty again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private static final List<String> answered = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetState() throws Exception {
        server.reset();
        setStatic(AppConfig.class, "appConfig", null);
        setStatic(LoginHelper.class, "loginHelper", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(DbDownUtil.class, "instance", null);
        // ButterKnife's click debouncer is process-wide: a test that ends right after a click
        // would leave clicks off for the next.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        HttpTool.accessToken = "";
        Field stack = AppManager.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        ((Collection<?>) stack.get(AppManager.INSTANCE)).clear();
    }

    /** Until the test ends, the stand-in's HTTPS side answers paths under path with HTTP 200 and body. */
    protected static void answer(String path, String body) throws Exception {
        answer(path, body, 0);
    }

    /** The same, each answer after a delay of ms. */
    protected static void answer(String path, String body, long ms) throws Exception {
        https().createContext(path, ex -> {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        answered.add(path);
    }

    @After
    public void dropAnswers() throws Exception {
        for (String path : answered) https().removeContext(path);
        answered.clear();
    }

    /** The stand-in's HTTPS server. */
    protected static HttpServer https() throws Exception {
        Field f = StubServer.class.getDeclaredField("https");
        f.setAccessible(true);
        return (HttpServer) f.get(server);
    }

    /** Logs in through the server as a user reads the SMS code, and stores the token as the app does. */
    protected static String login(String mobile) throws Exception {
        call("GET", "sms/loginCode?mobile=" + mobile, null);
        String body = call("POST", "user/mobileLogin", "mobile=" + mobile + "&code=" + server.smsCode(mobile));
        String token = com.alibaba.fastjson.JSON.parseObject(body).getJSONObject("data").getString("token");
        LoginHelper.loginEnd(token);
        return token;
    }

    /** A plain request to the API, as another device would make it. */
    protected static String call(String method, String path, String form) throws Exception {
        return call(null, method, path, form);
    }

    /** The same with a user's token, as another of the user's devices would. */
    protected static String call(String token, String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.app.example/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static void runLooper(long ms) throws InterruptedException {
        StartApp.runLooper(ms);
    }

    /** Runs the main looper until done holds, for at most ms; fails when it never does. */
    protected static void await(long ms, BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) runLooper(50);
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
