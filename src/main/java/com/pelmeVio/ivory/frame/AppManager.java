package com.pelmeVio.ivory.frame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the open activities; the last one added is the current one.
 */
public enum AppManager {
    INSTANCE;

    private final Stack<Activity> activityStack = new Stack<>();

    public void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The top of the stack, or null when no activity is open.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes every activity in the stack and empties it.
     */
    public void AppExit() {
        // A copy, because finishing may remove entries from the stack through onDestroy.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
