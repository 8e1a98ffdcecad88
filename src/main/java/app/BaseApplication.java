/*
 * Application class that keeps weak static references to itself and to the most recently resumed
 * activity. onCreate stores the instance through Companion, and getInstance reads it back.
 * EdgeToEdgeActivity.onResume calls setCurrentActivity. Both references are weak, so a read
 * returns null once the referent has been collected.
 */
package app;

import app.browser.BrowserActivity;
import component.AppComponent;

import android.app.Activity;
import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BaseApplication extends Application {

    /**
     * A weak static reference to the most recently resumed activity. setCurrentActivity only
     * overwrites it.
     */
    private static WeakReference<Activity> currentActivity;

    public static final Companion Companion = new Companion();
    private static WeakReference<BaseApplication> instanceRef;

    /**
     * Delegates to Companion, so a call made before onCreate has run throws because instanceRef is
     * still null.
     */
    public static final synchronized BaseApplication getInstance() {
        return Companion.getInstance();
    }

    /**
     * Returns null in this class, so callers get null unless a subclass overrides it.
     */
    public AppComponent getComponent() {
        return null;
    }

    /**
     * Null until an activity registers, and null again once that activity has been collected.
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public Class<? extends BrowserActivity> getMainActivityClass() {
        return BrowserActivity.class;
    }

    /**
     * Throws for a null activity. A later call replaces the previous reference.
     */
    public void setCurrentActivity(Activity currentActivity) {
        Intrinsics.checkNotNullParameter(currentActivity, "currentActivity");
        BaseApplication.currentActivity = new WeakReference<>(currentActivity);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        Companion.setInstance(this);

    }


    public static final class Companion {

        private Companion() {
        }

        public final synchronized BaseApplication getInstance() {
            Reference reference = instanceRef;
            // Intrinsics throws UninitializedPropertyAccessException here when setInstance has not
            // run yet.
            if (reference == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedInstance");
                reference = null;
            }

            // Can still return null if the weakly held application has been collected.
            return (BaseApplication) reference.get();
        }


        public final synchronized void setInstance(BaseApplication application) {
            Intrinsics.checkNotNullParameter(application, "application");
            instanceRef = new WeakReference<>(application);
        }

    }
}
