/*
 * Probes a URL once per check with a short-lived HttpURLConnection on the shared worker pool. The
 * network check comes first, so an offline device gets NETWORK_ERROR without a connection attempt.
 * Otherwise only HTTP 200 counts as reachable, and the connection is disconnected before the
 * result is reported.
 */
package app.network.status;

import app.ExecutorHolder;
import app.network.NetworkChecker;
import core.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks on a worker thread whether a page can be had: NETWORK_ERROR without a network,
 * ACCESSIBLE when the URL answers 200, ACCESS_ERROR otherwise. The callback runs on the worker
 * thread, so callers move to the UI thread themselves.
 */
public final class UrlAccessChecker {
    private static final String TAG = UrlAccessChecker.class.getSimpleName();

    private final NetworkChecker networkChecker;

    public UrlAccessChecker(NetworkChecker networkChecker) {
        this.networkChecker = networkChecker;
    }

    public void check(String url, Callback callback) {
        ExecutorHolder.execute(() -> {
            if (!networkChecker.isNetworkAvailable()) {
                callback.onResult(Result.NETWORK_ERROR);
                return;
            }
            // Stays 0 when the connection throws, so an IOException also ends in ACCESS_ERROR, as
            // does a 404 or a 500.
            int responseCode = 0;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and reading each wait up to 3000 ms, so a host that never answers
                // fails after about 3 s per phase.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                Logger.logException(TAG, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            callback.onResult(responseCode == HttpURLConnection.HTTP_OK ? Result.ACCESSIBLE : Result.ACCESS_ERROR);
        });
    }

    public enum Result {
        ACCESSIBLE,
        ACCESS_ERROR,
        NETWORK_ERROR
    }

    public interface Callback {
        void onResult(Result result);
    }
}
