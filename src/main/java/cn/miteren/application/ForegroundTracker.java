/*
 * isForeground reads a counter that onActivityStarted raises and onActivityStopped lowers. The
 * other five callbacks do nothing.
 */
package cn.miteren.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 统计已开始（onStart）的页面数，大于 0 即应用在前台
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * When A opens B, B starts before A stops, so the count goes 1, 2, 1 and does not reach 0
     * during the switch.
     */
    private int startedCount;

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count at 0 when a stop arrives with no start counted before it, for example
        // after late registration.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
