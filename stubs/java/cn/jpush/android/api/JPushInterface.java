// Stand-in for the JPush client (cn.jpush.android.api), written from the app's callers, not
// from the library's source. No push service is reached; the device and registration ids are
// made once and kept in SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final String PREFS = "jpush_standin";

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static String getUdid(Context context) {
        return storedId(context, "udid", UUID.randomUUID().toString());
    }

    public static String getRegistrationID(Context context) {
        return storedId(context, "registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 19));
    }

    private static synchronized String storedId(Context context, String key, String fresh) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(key, null);
        if (id == null) {
            id = fresh;
            sp.edit().putString(key, id).apply();
        }
        return id;
    }
}
