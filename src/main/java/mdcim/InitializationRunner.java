/*
 * A static utility whose entry point, run, either reports success at once or sends one renewal
 * through RequestRunner, with the request from InitializationParams and the task from
 * InitializationStep. The shared state is the TokenStore singleton: a successful renewal writes
 * the access token there, so later runs skip the network.
 */
package mdcim;

import auth.AuthConfig;
import auth.AuthError;
import auth.RefreshTokenTask;
import auth.TokenStore;
import auth.Clock;
import core.Logger;
import core.MainThreadHandler;
import core.NetworkTask;
import core.RequestRunner;

/**
 * MDCIM initialization: makes sure TokenStore holds the Bearer token the data API calls send.
 * A token already there is used as is; otherwise it is renewed with the stored refresh token
 * (after a restart, since TokenStore lives in memory only, or after a 401 cleared it).
 */
public final class InitializationRunner {
    private static final String TAG = "InitializationRunner";

    private InitializationRunner() {
    }

    /**
     * The callback is always called on handler. The clock belongs to the caller, which notifies it
     * when its own run ends; it is not used here.
     */
    public static void run(AuthConfig config, InitializationParams params, InitializationStep step,
                           MainThreadHandler handler, Clock clock, final InitializationCallback callback) {
        if (TokenStore.getInstance().getToken() != null) {
            Logger.debug(TAG, "token present");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
            return;
        }
        Logger.debug(TAG, "token absent, renewing");
        // Task and request are built anew on every renewal, so with DefaultInitializationParams
        // the refresh token sent is the one stored now.
        RequestRunner.create(handler).execute(step.createTask(), params.createRequest(config),
                new NetworkTask.Callback<RefreshTokenTask.Result, AuthError>() {
                    @Override
                    public void onSuccess(RefreshTokenTask.Result result) {
                        // The token is stored before onSuccess, so work started from that callback
                        // already finds it in TokenStore.
                        TokenStore.getInstance().setToken(result.getAccessToken());
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(AuthError error) {
                        Logger.debug(TAG, "renewal failed " + error.getType());
                        // AuthError's code becomes the message and its message the detail;
                        // TokenStore is left unchanged, so the next run tries again.
                        callback.onFailure(new InitializationError(error.getType(), error.getCode(), 0,
                                error.getMessage(), null));
                    }
                });
    }
}
