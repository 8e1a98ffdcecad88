/*
 * Checks whether the outside network can be reached by sending an HTTP HEAD request to one
 * configured URL and, if that fails, to a second one. Each request runs as a task on the shared
 * executor while the calling thread blocks on its result. The check counts as passed only when a
 * request returns 200 or 304. All failures end as false, and none are thrown.
 */
package app.http;

import app.BaseApplication;
import app.ExecutorHolder;
import core.Logger;
import res.StringIds;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class ConnectivityChecker {
    private static final String logTag = "ConnectivityChecker";

    public static boolean isExternalConnected() {
        // The second URL is tried only when the first gives no 200 or 304, so a reachable first
        // URL costs one request.
        boolean result = checkUrl(BaseApplication.getInstance().getString(StringIds.checkUrl));
        if (!result){
        	result = checkUrl(BaseApplication.getInstance().getString(StringIds.checkUrlHttp));
        }
        return result ;
    }

    private static boolean checkUrl(final String urlStr) {
        // get() below has no time limit, so the wait depends on the 3000 ms connect and read
        // timeouts set inside the task.
        Future<Boolean> future = ExecutorHolder.getExecutorService().submit(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                HttpURLConnection connection = null;
                // Stays 0 when opening the connection or reading the status fails, so that case
                // falls through to false below.
                int responseCode = 0;

                try {
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);

                    responseCode = connection.getResponseCode();
                } catch (IOException e) {
                    Logger.logException(logTag, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                Logger.debug(logTag, "isExternalConnected response: " + responseCode);

                // 304 also counts as reachable; any other code, such as 204 or 500, gives false.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    return true;
                }

                return false;
            }
        });

        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            // An interruption or an exception inside the task is reported as not connected instead
            // of being thrown.
            return false;
        }
    }
}
