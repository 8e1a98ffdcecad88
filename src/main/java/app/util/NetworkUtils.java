/*
 * Offers two connectivity checks: a blocking probe of external reachability through
 * ConnectivityChecker, with an asynchronous variant that reports via a callback, and a quick test
 * for any active system network.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;

import app.ExecutorHolder;
import core.Logger;

public final class NetworkUtils {
    private static final String tag = "NetworkUtils";

    /**
     * The callback runs on the executor thread, not the caller's, and may be delayed up to about
     * three seconds by the probe.
     */
    public static void checkConnectionAsync(ConnectionCallback callback) {
        ExecutorHolder.execute(() -> {
            if (isConnected()) {
                callback.onConnected();
            } else {
                callback.onDisconnected();
            }
        });
    }

    public static boolean isConnected() {
        return new ConnectivityChecker().isConnected();
    }

    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Logger.debug(tag, "ConnectivityManager is null.");
            return false;
        }

        // A non-null active network does not by itself mean the internet is reachable.
        return cm.getActiveNetwork() != null;
    }

    public interface ConnectionCallback {
        void onConnected();

        void onDisconnected();
    }
}
