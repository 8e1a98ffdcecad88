/*
 * A stateless static check that reads the running app's own ApplicationInfo flags for each
 * message.
 */
package log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

/**
 * Lets LogUtils write a message only from a debuggable build, and only when there is text.
 */
public final class LogFilter {
    private LogFilter() {
    }

    public static boolean shouldLog(Context context, CharSequence message) {
        // The message test runs first, so a null or empty message is refused without reading the
        // flags; a build with FLAG_DEBUGGABLE clear never passes.
        return !TextUtils.isEmpty(message)
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
