package app.util;

import android.content.Context;

import log.LogFilter;
import core.Logger;

public class LogUtils {
    private static final String TAG = "LogUtils";

    /**
     * Logs the message only when the filter accepts it.
     */
    public static void logMessage(Context context, CharSequence message) {
        // Messages the filter rejects are dropped silently; accepted ones go out at debug level.
        if (!LogFilter.shouldLog(context, message)) {
            return;
        }
        Logger.debug(TAG, message.toString());
    }
}
