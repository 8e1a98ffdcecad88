/*
 * Reports whether the device has accessibility turned on together with touch exploration. It reads
 * the AccessibilityManager through the shared application's context, so callers need no Context of
 * their own. The static method forwards to the single Companion instance, which does the work.
 */
package app.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

public final class AccessibilityUtils {
    public static final Companion Companion = new Companion();

    public static final boolean isAccessibilityActive() {
        return Companion.isAccessibilityActive();
    }

    public static final class Companion {
        private Companion() {}

        /**
         * True when accessibility and touch exploration are both enabled.
         */
        public final boolean isAccessibilityActive() {
            // The system service is looked up again on every call, so no manager is cached between
            // calls.
            Object systemService = SoundPersonalizerApplication.Companion.getSharedInstance().getApplicationContext()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            AccessibilityManager manager;
            // A missing service or one of another type leaves manager null, which makes the result
            // false rather than throwing.
            if (systemService instanceof AccessibilityManager) {
                manager = (AccessibilityManager) systemService;
            } else {
                manager = null;
            }
            return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
        }
    }
}
