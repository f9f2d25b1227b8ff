/*
 * Starts screens from any Context: native activities, a Weex page built from a route path, other
 * installed apps, and the system settings page for this app. Most helpers do nothing when the
 * context is null; goAppSettings has no such check. One static timestamp, clickTime, lets
 * checkDoubleClick drop taps that arrive less than 800 ms after the last accepted one.
 */
package com.pelmeVio.ivory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pelmeVio.ivory.ContextSwitchActivity;
import com.pelmeVio.ivory.WXPageActivity;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.main.MainActivity;
import com.pelmeVio.ivory.main.discovery.DiscoveryData;
import com.pelmeVio.ivory.main.discovery.DiscoveryDetailActivity;
import com.pelmeVio.ivory.main.discovery.DiscoveryPubulishActivity;
import com.pelmeVio.ivory.main.user.BindPhoneActivity;
import com.pelmeVio.ivory.main.user.LoginActivity;
import com.taobao.weex.WXSDKManager;

public class ContextTools {
    private static long clickTime = 0;// 记录第一次点击的时间

    public static void goActivity(Context context, Intent intent) {
        if (context != null)
            context.startActivity(intent);
    }


    public static void goWxPageActivity(Context context, String path) {
        if (context != null && !TextUtils.isEmpty(path) ) {
            // The path is appended as is, so routes such as "#login" or "#goods/detail/42" become
            // fragments of the index URL.
            final String url = Urls.INSTANCE.getIndexUrl() + path;
            Uri originalUri = Uri.parse(url);
            String scheme = originalUri.getScheme();
            Uri.Builder builder = originalUri.buildUpon();
            // A scheme is chosen only when the URL has none: a URL containing "storage" is treated
            // as a local file, and any other gets http.
            if (TextUtils.isEmpty(scheme)) {
                if (url.contains("storage")) {
                    builder.scheme("local");//本地文件采用local协议
                } else {
                    builder.scheme("http");
                }
            }
            Uri uri = builder.build();
            Intent intent = new Intent("android.intent.action.VIEW", uri, context, WXPageActivity.class);
            // Each page launch gets a fresh instance id from the Weex SDK manager.
            intent.putExtra("instanceId", WXSDKManager.getInstance().generateInstanceId());
            context.startActivity(intent);

        }
    }

    public static void goContextSwitchActivity(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ContextSwitchActivity.class));
        }
    }

    public static void goAppSettings(Context activity) {
        Intent localIntent = new Intent();
        // NEW_TASK lets this start from a non-Activity context such as the application.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(localIntent);
    }

    public static void goMainActivity(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, MainActivity.class));
        }
    }

    public static void goTencentMM(Context context) {
        if (context != null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // getLaunchIntentForPackage returns null when that package is not installed or has no
            // launcher entry, and in that case nothing is started.
            if (intent == null) {
                return;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    public static void goToDcApp(Context context) {
        if (context != null) {
            // If the package is missing, a toast is shown and a download page opens in the browser
            // instead. Otherwise the installed app is launched with the same flags as the launcher
            // above.
            if (!Utils.checkApkExist(context, "com.idanchuang.app")) {
                ToastUtils.show(context, "请先下载安装单创app");
                Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.idanchuang.app");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            } else {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.idanchuang.app");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        }
    }

    public static void goDiscoveryDetailActivity(Context context, DiscoveryData discoveryData) {
        if (context != null) {
            Intent intent = new Intent(context, DiscoveryDetailActivity.class);
            // The whole object travels as a JSON string under "data", while the overload below
            // sends only the id, under "id".
            intent.putExtra("data", JSON.toJSONString(discoveryData));
            context.startActivity(intent);
        }
    }

    public static void goDiscoveryDetailActivity(Context context, int discoveryId) {
        if (context != null) {
            Intent intent = new Intent(context, DiscoveryDetailActivity.class);
            intent.putExtra("id", discoveryId);
            context.startActivity(intent);
        }
    }

    public static void goDiscoveryPublishActivity(Context context, int shareType) {
        if (context != null) {
            Intent intent = new Intent(context, DiscoveryPubulishActivity.class);
            intent.putExtra("type", shareType);
            context.startActivity(intent);
        }
    }


    public static void goBindPhoneActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, BindPhoneActivity.class);
            context.startActivity(intent);
        }
    }


    public static void goLoginLocal(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    public static void goLoginPage(Context context) {
        goWxPageActivity(context, "#login");
    }

    //商品详情
    public static void goGoodsDetailPage(Context context, int id) {
        goWxPageActivity(context, "#goods/detail/"+id);
    }


    public static boolean isActivityFinish(Context activity) {
        // Returns false for null and for any non-Activity context; it returns true only for an
        // Activity that is finishing.
        return activity != null && activity instanceof Activity && ((Activity) activity).isFinishing();
    }


    /**
     * 防止连续点击
     */
    public static boolean checkDoubleClick() {
        // Example: with clickTime 0, a tap at 1000 ms gives a difference of 1000, so it returns
        // true and clickTime becomes 1000. A tap at 1500 gives 500 and returns false. Rejected
        // taps leave clickTime unchanged, so steady taps 500 ms apart alternate between accepted
        // and rejected. The timestamp is shared by every caller, so one tap also blocks taps on
        // other buttons.
        boolean flag = true;
        long currentTime = System.currentTimeMillis();// 获取第二次点击的时间
        long diffTime = currentTime - clickTime;// 获取两次点击的时间差
        if (diffTime < 800)// 判断是否在800毫秒之内点击
        {
            flag = false;// 在800毫秒之内则认为是连续点击
        } else {
            clickTime = currentTime;// 否则更新第一次点击的时间
        }
        return flag;
    }

}
