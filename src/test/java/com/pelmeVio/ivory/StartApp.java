/*
 * Boots the app under Robolectric with a StubServer running and picks a mode from system
 * properties. It runs the looper for three seconds, then prints any started intent and the shown
 * view tree, and draws that tree to a PNG. The other tests also use its static helpers. open
 * builds an activity from a class name and extras, runLooper advances the main looper while real
 * time passes, callModule and createComponent drive Weex modules and components by reflection, and
 * dump prints a view tree.
 */
package com.pelmeVio.ivory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.main.MainFragment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, against the backend stand-in, and prints the
 * screen. `mvn -q test -Dtest=StartApp` shows the launcher; -Dscreen=<activity class>
 * [-Dextras=k=v,...] opens another screen; -Dmodule=<name> -Dmethod=<js method> -Dargs=<JSON array>
 * calls a Weex module as a page script would; -Dcomponent=<name> -Dprops=<JSON object> creates a
 * component as the engine would; -Dfragment=<MainFragment class> [-Dpage=<page name>] hosts a
 * home page fragment as the home screen does. It also writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** What the JSCallbacks of the last module call received. */
    public static final List<Object> answers = new ArrayList<>();

    /**
     * Mode order: a module or component property wins, then fragment; otherwise screen is used,
     * and a missing screen property passes a null class, which opens the launcher.
     */
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Activity activity;
            String module = System.getProperty("module");
            String component = System.getProperty("component");
            String fragment = System.getProperty("fragment");
            if (module != null || component != null) {
                activity = open(WXPageActivity.class.getName(), "");
                if (module != null) {
                    callModule(activity, module, System.getProperty("method"), System.getProperty("args", "[]"));
                    System.out.println("callback: " + answers);
                } else {
                    // The component's host view goes into a new FrameLayout that becomes the
                    // activity's content, so dump and the screenshot show it.
                    WXComponent<?> c = createComponent(activity, component, System.getProperty("props", "{}"));
                    FrameLayout root = new FrameLayout(activity);
                    root.addView(c.getHostView());
                    activity.setContentView(root);
                }
            } else if (fragment != null) {
                activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
                // Without a page property the fragment is hosted for #discovery.
                hostFragment((BaseActivity) activity, fragment, System.getProperty("page", "#discovery"));
            } else {
                activity = open(System.getProperty("screen"), System.getProperty("extras", ""));
            }
            runLooper(3000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) System.out.println("started: " + next);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog is printed and drawn instead of the activity beneath it.
            View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            System.out.print(dump(shown, ""));
            screenshot(shown, new File("target/screen.png"));
        } finally {
            // The server is stopped even when a mode throws.
            server.stop();
        }
    }

    /** Opens an activity by class name (the manifest's launcher when null) with extras "k=v,..." (whole numbers as ints). */
    public static Activity open(String cls, String extras) throws Exception {
        // A null class name falls back to the launch intent for this application id.
        Intent intent = cls != null ? new Intent().setClassName(RuntimeEnvironment.getApplication(), cls)
                : RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // WXPageActivity is given a view action and a file URI for index.js#index to load.
        if (cls != null && cls.equals(WXPageActivity.class.getName())) {
            intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse("file://assets/index.js#index"));
        }
        // Pieces without = are skipped, so "" adds no extras, and the key ends at the first =, so
        // "name=a=b" gives name = "a=b". A value of up to nine digits, with an optional minus,
        // becomes an int and can never overflow: "id=42" gives 42, while "1234567890" stays a
        // string.
        for (String kv : extras.split(",")) {
            if (!kv.contains("=")) continue;
            String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
            if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Hosts a MainFragment as main.MainActivity.setFragment hosts a page: newInstance(page, true), tagged "fragment" + page. */
    public static MainFragment hostFragment(BaseActivity host, String cls, String page) throws Exception {
        // newInstance is looked up and called as a static method taking a String and a boolean;
        // commitNow adds the fragment synchronously, so it is attached when this returns.
        MainFragment f = (MainFragment) Class.forName(cls).getMethod("newInstance", String.class, boolean.class).invoke(null, page, true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, "fragment" + page).commitNow();
        return f;
    }

    /** Runs the main looper for about ms of wall time, so answers from worker threads arrive. */
    public static void runLooper(long ms) throws InterruptedException {
        // Each 50 ms step idles the main looper for 50 ms of its clock, then sleeps 50 ms of real
        // time so worker threads can post results. ms = 120 runs three steps, about 150 ms, and ms
        // = 0 runs none.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Calls a registered module's @JSMethod with JSON arguments; JSCallback answers go to {@link #answers}. */
    public static Object callModule(Activity host, String name, String method, String args) throws Exception {
        // Cleared first, so answers holds only this call's callback data.
        answers.clear();
        // The module class needs a no-argument constructor, and each call gets a new WXSDKInstance
        // on the host activity.
        WXModule m = WXSDKEngine.getModuleClass(name).getDeclaredConstructor().newInstance();
        m.mWXSDKInstance = new WXSDKInstance(host);
        JSONArray values = JSON.parseArray(args);
        // The first public method found with that name and a @JSMethod annotation is called;
        // getMethods also returns inherited public methods.
        for (Method jm : m.getClass().getMethods()) {
            if (!jm.getName().equals(method) || jm.getAnnotation(JSMethod.class) == null) continue;
            Type[] types = jm.getGenericParameterTypes();
            Object[] params = new Object[types.length];
            for (int i = 0, v = 0; i < types.length; i++) {
                // JSCallback parameters consume no JSON value. Each other parameter takes the next
                // value, converted to its generic type through a JSON round trip, or null once the
                // values run out. For (String, JSCallback, int) and ["a",3], the call gets "a", a
                // recording callback and 3.
                if (types[i] == JSCallback.class) {
                    params[i] = new JSCallback() {
                        @Override public void invoke(Object data) { answers.add(data); }
                        @Override public void invokeAndKeepAlive(Object data) { answers.add(data); }
                    };
                } else {
                    params[i] = v < values.size() ? JSON.parseObject(JSON.toJSONString(values.get(v++)), types[i]) : null;
                }
            }
            return jm.invoke(m, params);
        }
        // Reached when no public method with that name carries @JSMethod.
        throw new NoSuchMethodException(name + "." + method);
    }

    /** Creates a registered component with its host view and props, as the engine would (its 3-argument constructor first). */
    public static WXComponent<?> createComponent(Activity host, String name, String props, String... events) throws Exception {
        WXSDKInstance instance = new WXSDKInstance(host);
        WXDomObject dom = new WXDomObject();
        dom.setRef(name);
        WXComponent<?> c = null;
        // A 3-argument constructor is preferred whatever the order. The 4-argument one ending in
        // boolean is used, with false, only while no component has been built yet, and both get a
        // null parent.
        for (Constructor<?> k : WXSDKEngine.getComponentClass(name).getConstructors()) {
            Class<?>[] p = k.getParameterTypes();
            if (p.length == 3) c = (WXComponent<?>) k.newInstance(instance, dom, null);
            else if (p.length == 4 && p[3] == boolean.class && c == null) c = (WXComponent<?>) k.newInstance(instance, dom, null, false);
        }
        // The view is created before the properties are applied, and events are added last.
        c.createView();
        c.updateProperties(JSONObject.parseObject(props));
        for (String e : events) c.addEvent(e);
        return c;
    }

    /** Each shown view's class, id name and text, indented. */
    public static String dump(View v, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id with no resource entry makes the lookup throw, and then the numeric id is
                // printed instead.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                sb.append(" #").append(v.getId());
            }
        }
        // Only non-empty text is printed, in quotes.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            // Each level of children is indented by two more spaces.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(dump(((ViewGroup) v).getChildAt(i), indent + "  "));
        }
        return sb.toString();
    }

    private static void screenshot(View v, File out) throws Exception {
        // A view with no size yet cannot back a bitmap, so nothing is written.
        if (v.getWidth() == 0 || v.getHeight() == 0) return;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
