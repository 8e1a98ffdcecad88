/*
 * initialize finishes at once when SessionStore already holds both the id and its token. Otherwise
 * it builds a one-off instance that chains fetch, share and recover through RequestRunner. Every
 * success path ends in store, which writes both values to SessionStore before calling onSuccess.
 * Every error that is not redirected ends in fail. share and recover also replace the provider's
 * share credential.
 */
package bda;

import app.api.tasks.AnoidFetchTask;
import app.api.tasks.AnoidShareTask;
import app.api.tasks.ShareRecoverTask;
import app.auth.ApiError;
import app.auth.SessionStore;
import auth.AuthConfig;
import core.Logger;
import core.MainThreadHandler;
import core.NetworkTask;
import core.RequestRunner;
import net.jalvovia.HttpStatus;

/**
 * BDA initialization: makes sure SessionStore holds the anonymous id and its token that the data
 * property calls send. Needs the sign-in token (MDCIM initialization runs first). With a known share
 * credential the id is fetched with it; without one, or when the signed-in user has no id yet
 * (404), it is created; when the user already has one (409 on creation) or the credential is no
 * longer valid (403), it is recovered, which hands out a new credential.
 */
public final class BdaInitializer {
    private static final String TAG = "BdaInitializer";

    private final AuthConfig config;
    private final BdaProvider provider;
    /**
     * Built from the caller's handler; this single runner executes every step of one
     * initialization.
     */
    private final RequestRunner runner;
    private final BdaCallback callback;

    private BdaInitializer(AuthConfig config, BdaProvider provider, MainThreadHandler handler, BdaCallback callback) {
        this.config = config;
        this.provider = provider;
        this.runner = RequestRunner.create(handler);
        this.callback = callback;
    }

    /**
     * The callback is always called on handler.
     */
    public static void initialize(AuthConfig config, BdaProvider provider, MainThreadHandler handler, final BdaCallback callback) {
        SessionStore store = SessionStore.getInstance();
        // Both values are required; an id without its token still goes to the network.
        if (store.getAnonId() != null && store.getAnonIdToken() != null) {
            Logger.debug(TAG, "anonymous id present");
            // Posted rather than called directly, so the callback arrives on the handler and not
            // synchronously inside initialize.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
            return;
        }
        BdaInitializer initializer = new BdaInitializer(config, provider, handler, callback);
        // A stored share credential means the id may already exist, so it is fetched first;
        // otherwise creation is tried straight away.
        if (provider.getUserCredential() != null) {
            initializer.fetch();
        } else {
            initializer.share();
        }
    }

    private void fetch() {
        Logger.debug(TAG, "fetch()");
        runner.execute(new AnoidFetchTask(),
                new AnoidFetchTask.Params(provider.getAppId(), provider.getUserCredential(), config.getDataApiBaseUrl(), config),
                new NetworkTask.Callback<AnoidFetchTask.Result, ApiError>() {
                    @Override
                    public void onSuccess(AnoidFetchTask.Result result) {
                        store(result.getAnoid(), result.getAnoidToken());
                    }

                    @Override
                    public void onError(ApiError error) {
                        // Worst case: fetch gets 404, share then gets 409, and recover runs,
                        // making three requests before the callback.
                        if (error.getErrorType() == HttpStatus.NotFound) {
                            share();
                        } else if (error.getErrorType() == HttpStatus.Forbidden) {
                            recover();
                        } else {
                            fail(error);
                        }
                    }
                });
    }

    private void share() {
        Logger.debug(TAG, "share()");
        runner.execute(new AnoidShareTask(),
                new AnoidShareTask.Params(provider.getAppId(), provider.getUserCredential(), config.getDataApiBaseUrl(), config),
                new NetworkTask.Callback<AnoidShareTask.Result, ApiError>() {
                    @Override
                    public void onSuccess(AnoidShareTask.Result result) {
                        // The credential returned by creation is kept in the provider, so a later
                        // run with an empty SessionStore takes the fetch path.
                        provider.setUserCredential(result.getShareUser());
                        store(result.getAnoid(), result.getAnoidToken());
                    }

                    @Override
                    public void onError(ApiError error) {
                        // 409 means the user already holds an id, so recover is tried; any other
                        // status ends the run.
                        if (error.getErrorType() == HttpStatus.Conflict) {
                            recover();
                        } else {
                            fail(error);
                        }
                    }
                });
    }

    private void recover() {
        Logger.debug(TAG, "recover()");
        runner.execute(new ShareRecoverTask(),
                new ShareRecoverTask.Params(provider.getAppId(), provider.getUserCredential(), config.getDataApiBaseUrl(), config),
                new NetworkTask.Callback<ShareRecoverTask.Result, ApiError>() {
                    @Override
                    public void onSuccess(ShareRecoverTask.Result result) {
                        // Recovery hands out a new credential, which replaces the old one in the
                        // provider.
                        provider.setUserCredential(result.getShareUser());
                        store(result.getAnoid(), result.getAnoidToken());
                    }

                    @Override
                    public void onError(ApiError error) {
                        // Recovery has no fallback, so the run cannot loop back to share or fetch.
                        fail(error);
                    }
                });
    }

    /**
     * Writes id and token before signalling success, so a listener reading SessionStore in
     * onSuccess already sees both.
     */
    private void store(String anoid, String anoidToken) {
        SessionStore.getInstance().setAnonId(anoid);
        SessionStore.getInstance().setAnonIdToken(anoidToken);
        callback.onSuccess();
    }

    private void fail(ApiError error) {
        // Maps the ApiError's status, code and message into BdaError's three fields in that order.
        callback.onFailure(new BdaError(error.getErrorType(), error.getErrorCode(), error.getMessage()));
    }
}
