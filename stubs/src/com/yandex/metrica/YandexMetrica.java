// Stand-in for Yandex Metrica's YandexMetrica (com.yandex.android:mobmetricalib). There is no
// analytics server here: activation, activity tracking and events are written to the log
// (tag "YandexMetrica"). Events reported before activate(..) are dropped, with a warning.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class YandexMetrica {

    static final String TAG = "YandexMetrica";

    private static volatile YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
        Log.i(TAG, "activated for " + context.getPackageName());
    }

    /** Logs each activity's resume and pause as the screen being shown and left. */
    public static void enableActivityAutoTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) {
                Log.i(TAG, "activity resumed: " + activity.getClass().getName());
            }
            @Override public void onActivityPaused(Activity activity) {
                Log.i(TAG, "activity paused: " + activity.getClass().getName());
            }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static void reportEvent(String eventName, String jsonValue) {
        if (config == null) {
            Log.w(TAG, "not activated, event dropped: " + eventName + " " + jsonValue);
            return;
        }
        Log.i(TAG, "event " + eventName + " " + jsonValue);
    }
}
