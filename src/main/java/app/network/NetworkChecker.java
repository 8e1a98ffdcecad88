/*
 * Reports whether the device currently has an active network by asking the platform connectivity
 * service, and is the NetworkStatusSource used to answer that question.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import connectivity.NetworkStatusSource;

/**
 * ネットワークチェックをするにクラス
 *
 */
public class NetworkChecker implements NetworkStatusSource {

    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * ネットワークが利用可能かのチェック
     */
    @Override
    public  boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }

        // Any active network counts as available, even one that cannot reach the internet; a
        // missing connectivity service is treated as offline.
        Network network = connectivity.getActiveNetwork();
        return network != null;
    }
}
