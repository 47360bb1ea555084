package com.obnelia.gp20.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * The app object. It keeps the started activities, so a screen can tell a return from the
 * background (the count went to 0 and back) from a move between the app's own screens.
 */
public class MyApplication extends Application {

    public static MyApplication app;

    /**
     * A set, not a count: a screen may report its start twice.
     */
    private final Set<Activity> started = new HashSet<>();
    private boolean inBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                started.add(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A rotation stops and starts the screen again without leaving the app.
                if (started.remove(activity) && started.isEmpty() && !activity.isChangingConfigurations()) {
                    inBackground = true;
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
                started.remove(activity);
            }
        });
    }

    /**
     * True once for the first screen started after the app was in the background.
     */
    public boolean isBackFromBackground() {
        boolean back = inBackground && !started.isEmpty();
        if (back) {
            inBackground = false;
        }
        return back;
    }
}
