/*
 * Keeps a process-wide ordered list of open activities behind a lazily created singleton. The last
 * entry added is the current page, and remove or finishAllActivity take entries out.
 */
package com.galrero.pbmobile;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：PbBaseActivity 创建时入栈，finish/销毁时出栈，栈顶为当前页面
 */
public class PbActivityStack {

    private static PbActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized PbActivityStack getInstance() {
        if (instance == null) {
            instance = new PbActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 当前（最后入栈）页面，栈空时为null
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void remove(Activity activity) {
        // Removes only the first occurrence of that instance; an activity that is not in the list
        // is ignored.
        activities.remove(activity);
    }

    public void removeActivity(Activity activity) {
        remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void finishAllActivity() {
        // Iterates over a copy because finishing an activity may remove it from this list in the
        // middle of the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
