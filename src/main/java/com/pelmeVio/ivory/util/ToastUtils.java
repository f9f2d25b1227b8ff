/*
 * Reuses one shared Toast so rapid calls replace the text on screen instead of queueing several
 * toasts. The duration is picked from the text length, and cancel hides the current toast.
 */
package com.pelmeVio.ivory.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * <ul>
 * Toast统一管理类
 * 解决同时连续弹出多个吐司问题
 * </ul>
 */

public class ToastUtils {

    private static final String TAG = ToastUtils.class.getSimpleName();

    /**
     * Created once, with the context of the first call that has text; later calls only change its
     * text and duration.
     */
    private static Toast sToast;
    private static WeakReference<Context> sContext;


    public static void cancel(){
        if(sToast != null){
            sToast.cancel();
        }
    }


    public static void init(Context context) {
        sContext = new WeakReference<Context>(context);
    }

    public static void show(Context context, CharSequence text) {
        if(sContext == null){
            init(context);
        }
        // Null or empty text returns before the shared toast is created or changed.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // More than 7 characters shows long. Example: "Saved" (5) shows short.
        int duration = text.length() > 7 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (sToast == null) {
            sToast = Toast.makeText(context, text, duration);
        } else {
            sToast.setDuration(duration);
            sToast.setText(text);
        }
        sToast.show();
    }


    public static void show(Context context, @StringRes int resId) {
        if(sContext == null){
            init(context);
        }
        // Text resolves through the context passed; the first stored one may be gone.
        show(context, context.getText(resId));
    }

}
