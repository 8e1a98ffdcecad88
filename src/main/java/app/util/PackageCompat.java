/*
 * Lets callers pass plain int flags to PackageManager lookups on every Android version: from
 * Android 13 (API 33) the flags are wrapped in the typed flag objects, and older releases receive
 * the int directly. It also reads the app's own version name once through the application's static
 * context and caches it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

public class PackageCompat {
    public static ApplicationInfo getApplicationInfoCompat(PackageManager packageManager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags));
        } else {
            return packageManager.getApplicationInfo(packageName, flags);
        }
    }

    public static PackageInfo getPackageInfoCompat(PackageManager packageManager, String packageName, int flag)
            throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flag));
        } else {
            return packageManager.getPackageInfo(packageName, flag);
        }
    }

    /**
     * Stays null until getAppVersionName first succeeds, then is reused by later calls.
     */
    private static String cachedVersionName;

    public static String getAppVersionName() {
        // If the package reports a null versionName, this check passes on every call and the
        // lookup repeats.
        if (cachedVersionName == null) {
            try {
                // The application's static context must already be set before the first call.
                Context context = SoundPersonalizerApplication.context;
                PackageManager pm = context.getPackageManager();
                cachedVersionName = getPackageInfoCompat(pm, context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing entry for the app's own package is treated as an unrecoverable state
                // and rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
        return cachedVersionName;
    }

    public static List<ResolveInfo> queryIntentActivitiesCompat(PackageManager pm, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return pm.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags));
        } else {
            return pm.queryIntentActivities(intent, flags);
        }
    }
}
