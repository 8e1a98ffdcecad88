/*
 * start() builds a sequence with fresh task objects and a RequestRunner on the given handler, then
 * calls run(). Every step shares pendingFiles, mode and the session, and mode decides whether
 * listing and deletion run, whether the account is deleted, and whether local data is cleared.
 * Each request's error path either reinitializes and repeats the same request, skips a missing
 * item, or sends an ErrorInfo through reportError, which waits for the listener's Completion
 * before posting onError. Success goes through finish, which waits for notifyStep's Completion
 * before posting onSuccess.
 */
package signout;

import auth.AuthConfig;
import auth.AuthError;
import auth.DeleteAccountTask;
import auth.RevokeTokenTask;

import auth.TokenUtil;

import app.api.tasks.DeleteMediaDataTask;
import app.api.tasks.DeletePropertyTask;
import app.api.tasks.ListDataUsageTask;
import app.api.tasks.ListMediaTask;

import app.auth.ApiError;

import mdcim.DefaultInitializationParams;
import mdcim.DefaultInitializationStep;
import mdcim.InitializationCallback;
import mdcim.InitializationError;
import mdcim.InitializationRunner;

import core.Logger;
import core.MainThreadHandler;
import core.NetworkTask;
import core.RequestRunner;

import bda.BdaCallback;
import bda.BdaError;
import bda.BdaInitializer;
import bda.DefaultBdaProvider;

import net.jalvovia.HttpStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs sign-out as a chain of asynchronous requests, where each callback starts the next step.
 * Backup-removing modes first delete each listed media file, then data entries; after that,
 * delete-account mode deletes the account and the other modes revoke the token. The listener gets
 * showProgress() when work resumes and hideProgress() before an outcome is delivered.
 */
public class SignoutSequence {
    private static final String TAG = "SignoutSequence";
    /**
     * session, listener and handler are also read by the nested callback classes through their
     * sequence reference.
     */
    final AuthConfig session;
    final SignoutListener listener;

    private final RevokeTokenTask revokeRequest;
    private final DeleteAccountTask deleteAccountRequest;

    private final DeleteMediaDataTask mediaDeleteRequest;
    private final DeletePropertyTask dataDeleteRequest;
    private final ListDataUsageTask dataRequest;
    private final ListMediaTask mediaKeyRequest;

    /**
     * Runs the final ErrorCallback calls and is passed to every reinitialization; start() also
     * builds the RequestRunner on it.
     */
    final MainThreadHandler handler;

    private final RequestRunner requestRunner;
    /**
     * Filled once from the media key list in run(), then drained from the front one request at a
     * time.
     */
    private final List<String> pendingFiles = new ArrayList<>();

    /**
     * Checked in run(), signOutNext() and revokeToken(); only the two RemoveBackupSettings modes
     * list and delete files.
     */
    private final SignoutMode mode;

    /**
     * May be null, in which case the posted outcome calls nothing.
     */
    private final ErrorCallback callback;

    /**
     * RevokeRefreshTokenOnlyForDebug behaves like SignOutOnly except that after a successful
     * revoke local account data is not cleared.
     */
    public enum SignoutMode {
        RevokeRefreshTokenOnlyForDebug,
        SignOutOnly,
        SignOutWithRemoveBackupSettings,
        DeleteAccountWithRemoveBackupSettings
    }

    /**
     * Package-private so callers in the package can pass their own tasks and runner; start() is
     * the public entry.
     */
    SignoutSequence(
            AuthConfig session,
            SignoutListener listener,
            MainThreadHandler handler,
            SignoutMode mode,
            ErrorCallback callback,
            RevokeTokenTask revokeRequest,
            DeleteAccountTask deleteAccountRequest,
            DeleteMediaDataTask mediaDeleteRequest,
            DeletePropertyTask dataDeleteRequest,
            ListDataUsageTask dataRequest,
            ListMediaTask mediaKeyRequest,
            RequestRunner requestRunner) {
        this.session = session;
        this.listener = listener;
        this.handler = handler;
        this.callback = callback;
        this.revokeRequest = revokeRequest;
        this.deleteAccountRequest = deleteAccountRequest;
        this.mediaDeleteRequest = mediaDeleteRequest;
        this.dataDeleteRequest = dataDeleteRequest;
        this.dataRequest = dataRequest;
        this.mediaKeyRequest = mediaKeyRequest;
        this.requestRunner = requestRunner;
        this.mode = mode;
    }

    /**
     * Handles one data entry request. Unauthorized reinitializes through BdaInitializer and
     * retries the same key. NotFound counts as already gone. Other errors are reported as
     * DataDeletion failures. Success lists the data again, for the entries left.
     */
    static class FileDeleteCallback implements NetworkTask.Callback<DeletePropertyTask.PropertyResponse, ApiError> {
        final SignoutSequence sequence;
        final String fileKey;

        FileDeleteCallback(SignoutSequence sequence, String fileKey) {
            this.sequence = sequence;
            this.fileKey = fileKey;
        }

        /**
         * Success calls deleteBackupFile again without relisting; a further Unauthorized starts
         * another reinitialization.
         */
        static class ReauthDeleteCallback implements BdaCallback {
            final FileDeleteCallback outer;

            ReauthDeleteCallback(FileDeleteCallback outer) {
                this.outer = outer;
            }

            @Override
            public void onSuccess() {
                outer.sequence.deleteBackupFile(outer.fileKey);
            }

            @Override
            public void onFailure(BdaError error) {
                outer.sequence.listener.hideProgress();
                // BdaError carries no retry count or extra, so dataRetryFailure sets them to 0 and
                // null.
                ErrorInfo errorInfo = outer.sequence.dataRetryFailure(error);
                outer.sequence.reportError(errorInfo);
            }
        }

        @Override
        public void onError(ApiError error) {
            if(error.getErrorType() == HttpStatus.Unauthorized) {
                BdaInitializer.initialize(sequence.session, new DefaultBdaProvider(), sequence.handler, new ReauthDeleteCallback(this));
            } else if (error.getErrorType() == HttpStatus.NotFound) {
                // Goes straight to signOutNext rather than back to deleteData, so the data list is
                // not read again.
                sequence.signOutNext();
            } else {
                sequence.listener.hideProgress();
                ErrorInfo errorInfo = sequence.dataFailure(error);
                sequence.reportError(errorInfo);
            }
        }

        @Override
        public void onSuccess(DeletePropertyTask.PropertyResponse data) {
            // Lists again instead of tracking ids locally; the loop ends when the list comes back
            // empty.
            sequence.deleteData();
        }
    }

    /**
     * Used both for a first delete and for resending after reinitialization; each call gets a new
     * FileDeleteCallback bound to its key.
     */
    final void deleteBackupFile(String fileKey) {
        requestRunner.execute(dataDeleteRequest,
                new DeletePropertyTask.PropertyRequest(fileKey, session.getDataApiBaseUrl()),
                new FileDeleteCallback(this, fileKey));
    }

    /**
     * Takes keys one at a time from the front of pendingFiles, so only one media delete is in
     * flight; an empty list starts the data phase. Example: with [a, b], a is removed and sent,
     * its success sends b, and the next call finds the list empty and calls deleteData().
     */
    private void deleteNextFile() {
        Logger.info(TAG, "deleteFile()");
        if (pendingFiles.isEmpty()) {
            deleteData();
            return;
        }
        String fileKey = pendingFiles.get(0);
        // The key leaves the list before the request is sent, so the retry path has to put it
        // back.
        pendingFiles.remove(fileKey);
        Logger.info(TAG, "backupFile fileKey = "+fileKey);
        requestRunner.execute(mediaDeleteRequest,
                new DeleteMediaDataTask.MediaDataRequest(fileKey, session.getDataApiBaseUrl(), session),
                new NetworkTask.Callback<DeleteMediaDataTask.MediaDataResponse, ApiError>() {
                    @Override
                    public void onError(ApiError error) {
                        // Media deletion reinitializes with InitializationRunner, while data
                        // deletion uses BdaInitializer.
                        if(error.getErrorType() == HttpStatus.Unauthorized) {
                            InitializationRunner.run(session,
                                    new DefaultInitializationParams(),
                                    new DefaultInitializationStep(),
                                    handler,
                                    null,
                                    new InitializationCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // The failed key goes back to the front to be retried.
                                            pendingFiles.add(0, fileKey);
                                            deleteNextFile();
                                        }

                                        @Override
                                        public void onFailure(InitializationError error) {
                                            listener.hideProgress();
                                            ErrorInfo errorInfo = fileReauthFailure(error);
                                            reportError(errorInfo);
                                        }

                                        @Override
                                        public void onCancelled() {

                                        }
                                    });
                        } else if (error.getErrorType() == HttpStatus.NotFound) {
                            // A key the server no longer has is treated as deleted.
                            deleteNextFile();
                        } else {
                            // Any other failure stops the sequence; keys still in pendingFiles are
                            // not sent.
                            listener.hideProgress();
                            ErrorInfo errorInfo = fileFailure(error);
                            reportError(errorInfo);
                        }
                    }

                    @Override
                    public void onSuccess(DeleteMediaDataTask.MediaDataResponse data) {
                        deleteNextFile();
                    }
                });
    }

    /**
     * Handles the media key listing. NotFound means there are no files and yields an empty list.
     * Unauthorized reinitializes and lists again. Other errors go to the listener first and then
     * to notifyFailure.
     */
    static class FileKeysCallback implements NetworkTask.Callback<ListMediaTask.MediaListResult, ApiError> {
        final SignoutSequence sequence;
        /**
         * Receives the keys; run() passes a lambda that fills pendingFiles and starts deletion.
         */
        final KeysCallback callback;

        FileKeysCallback(SignoutSequence sequence, KeysCallback callback) {
            this.sequence = sequence;
            this.callback = callback;
        }

        /**
         * Completion handed to notifyError for a listing failure; it builds the ErrorInfo again
         * from the same error and posts it.
         */
        static class KeysStoreCallback implements SignoutListener.Completion {
            final FileKeysCallback outer;
            final ApiError error;

            KeysStoreCallback(FileKeysCallback outer, ApiError error) {
                this.outer = outer;
                this.error = error;
            }

            @Override
            public void complete() {
                outer.sequence.notifyFailure(outer.sequence.keyFailure(error));
            }
        }

        static class ReauthKeysCallback implements InitializationCallback{
            final FileKeysCallback outer;

            ReauthKeysCallback(FileKeysCallback outer) {
                this.outer = outer;
            }

            @Override
            public void onSuccess() {
                // showProgress() balances the hideProgress() called when the listing failed, before
                // listing again.
                outer.sequence.listener.showProgress();
                outer.sequence.loadFileKeys(outer.callback);
            }

            @Override
            public void onFailure(InitializationError error) {
                outer.sequence.listener.hideProgress();
                ErrorInfo errorInfo = outer.sequence.keyReauthFailure(error);
                outer.sequence.reportError(errorInfo);
            }

            @Override
            public void onCancelled() {
            }
        }

        @Override
        public void onError(ApiError error) {
            // Runs for every error kind; the retry and NotFound paths later reach showProgress().
            sequence.listener.hideProgress();
            if(error.getErrorType() == HttpStatus.Unauthorized) {
                InitializationRunner.run(sequence.session,
                        new DefaultInitializationParams(),
                        new DefaultInitializationStep(),
                        sequence.handler,
                        null,
                        new ReauthKeysCallback(this));
            } else if(error.getErrorType() == HttpStatus.NotFound) {
                // An empty list makes run() pass through deleteNextFile straight to deleteData, so
                // data entries are still removed.
                callback.onKeys(new ArrayList<>());
            } else {
                // Same listener-then-notifyFailure order as reportError, with the error kept in
                // KeysStoreCallback.
                sequence.listener.notifyError(sequence.keyFailure(error), new KeysStoreCallback(this, error));
            }
        }

        @Override
        public void onSuccess(ListMediaTask.MediaListResult data) {
            // Keys are passed on as returned; run() copies them into pendingFiles.
            callback.onKeys(data.getMediaKeys());
        }
    }

    /**
     * Called with the media keys to delete, or with an empty list when the listing returned
     * NotFound.
     */
    interface KeysCallback {
        void onKeys(List<String> fileKeys);
    }

    /**
     * Each call builds a new request and FileKeysCallback, so a retry after reinitialization lists
     * from scratch with the same KeysCallback.
     */
    final void loadFileKeys(KeysCallback callback) {
        requestRunner.execute(mediaKeyRequest,
                new ListMediaTask.MediaListRequest(session.getDataApiBaseUrl(), session),
                new FileKeysCallback(this, callback));
    }

    /**
     * Lists data ids and deletes only the first; FileDeleteCallback.onSuccess calls back here, so
     * the list is re-read after each deletion. Example: ids [x, y] delete x, the relist gives [y],
     * y is deleted, the relist gives [] and signOutNext() runs.
     */
    private void deleteData() {
        requestRunner.execute(dataRequest,
                new ListDataUsageTask.DataUsageRequest(session.getDataUsage(), session.getDataApiBaseUrl()),
                new NetworkTask.Callback<ListDataUsageTask.DataUsageResult, ApiError>() {
                    @Override
                    public void onError(ApiError error) {
                        // hideProgress runs for every error, including the retried Unauthorized,
                        // and progress is not shown again before the relist.
                        listener.hideProgress();
                        // Only Unauthorized is retried; unlike the media listing, NotFound here
                        // falls to the error branch.
                        if(error.getErrorType() == HttpStatus.Unauthorized) {
                            BdaInitializer.initialize(session,
                                    new DefaultBdaProvider(),
                                    handler,
                                    new BdaCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // A successful reinitialization relists from the
                                            // start.
                                            deleteData();
                                        }

                                        @Override
                                        public void onFailure(BdaError error) {
                                            listener.hideProgress();
                                            ErrorInfo errorInfo = dataRetryFailure(error);
                                            reportError(errorInfo);
                                        }
                                    });
                        } else {
                            listener.hideProgress();
                            ErrorInfo errorInfo = dataFailure(error);
                            reportError(errorInfo);
                        }
                    }

                    @Override
                    public void onSuccess(ListDataUsageTask.DataUsageResult data) {
                        if(data.getDataIds().isEmpty()) {
                            signOutNext();
                        } else {
                            deleteBackupFile(data.getDataIds().get(0));
                        }
                    }
                });
    }

    /**
     * For ApiError the error code goes into message and the error message into detail; retryCount
     * is 0 and extra is null.
     */
    final ErrorInfo dataFailure(ApiError error) {
        return new ErrorInfo(error.getErrorType(), error.getErrorCode(), 0, error.getMessage(), null, ErrorInfo.ErrorReason.DataDeletion);
    }

    /**
     * BdaError supplies message and detail directly.
     */
    final ErrorInfo dataRetryFailure(BdaError error) {
        return new ErrorInfo(error.getErrorType(),
                error.getMessage(), 0,
                error.getDetail(),
                null,
                ErrorInfo.ErrorReason.DataDeletion);
    }

    /**
     * AuthError follows the same layout: type as code, its code string as message, its message as
     * detail.
     */
    private ErrorInfo accountFailure(AuthError error) {
        return new ErrorInfo(error.getType(), error.getCode(), 0, error.getMessage(), null, ErrorInfo.ErrorReason.DeleteAccount);
    }

    /**
     * InitializationError is the only source here that fills retryCount and extra.
     */
    private ErrorInfo accountReauthFailure(InitializationError error) {
        return new ErrorInfo(error.getErrorType(),
                error.getMessage(),
                error.getRetryCount(),
                error.getDetail(),
                error.getExtra(),
                ErrorInfo.ErrorReason.DeleteAccount);
    }

    /**
     * Same fields as accountReauthFailure, with FileDeletion as the reason.
     */
    private ErrorInfo fileReauthFailure(InitializationError error) {
        return new ErrorInfo(error.getErrorType(),
                error.getMessage(),
                error.getRetryCount(),
                error.getDetail(),
                error.getExtra(),
                ErrorInfo.ErrorReason.FileDeletion);
    }

    private ErrorInfo fileFailure(ApiError error) {
        return new ErrorInfo(error.getErrorType(), error.getErrorCode(), 0, error.getMessage(), null, ErrorInfo.ErrorReason.FileDeletion);
    }

    final ErrorInfo keyReauthFailure(InitializationError error) {
        return new ErrorInfo(error.getErrorType(),
                error.getMessage(),
                error.getRetryCount(),
                error.getDetail(),
                error.getExtra(),
                ErrorInfo.ErrorReason.MediaDataKeyAcquirement);
    }

    final ErrorInfo keyFailure(ApiError error) {
        return new ErrorInfo(error.getErrorType(), error.getErrorCode(), 0, error.getMessage(), null, ErrorInfo.ErrorReason.MediaDataKeyAcquirement);
    }

    private ErrorInfo signoutFailure(AuthError error) {
        return new ErrorInfo(error.getType(), error.getCode(), 0, error.getMessage(), null, ErrorInfo.ErrorReason.Signout);
    }

    /**
     * Modes without backup removal show progress at once; the others list media keys first and
     * show progress only when the keys arrive, so the first listing request runs without it.
     */
    void run() {
        if (mode == SignoutMode.SignOutOnly || mode == SignoutMode.RevokeRefreshTokenOnlyForDebug) {
            listener.showProgress();
            signOutNext();
        } else {
            loadFileKeys((fileKeys) -> {
                // pendingFiles is filled only here, before deleteNextFile starts draining it.
                pendingFiles.addAll(fileKeys);
                listener.showProgress();
                deleteNextFile();
            });
        }
    }

    /**
     * Posted through handler, so ErrorCallback runs on it rather than inside the request
     * callback. With a null callback the outcome is dropped.
     */
    final void notifyFailure(ErrorInfo errorInfo) {
        Logger.info(TAG, "notifyFailure(errorInfo)");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onError(errorInfo);
            }
        });
    }

    /**
     * Success is delivered as ErrorCallback.onSuccess().
     */
    private void notifySuccess() {
        Logger.info(TAG, "notifySuccess()");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess();
            }
        });
    }

    final void reportError(ErrorInfo errorInfo) {
        // The failure is posted only from the listener's Completion, so a listener that never
        // completes stops the outcome there.
        listener.notifyError(errorInfo, new SignoutListener.Completion() {
            @Override
            public void complete() {
                notifyFailure(errorInfo);
            }
        });
    }

    /**
     * notifySuccess runs only after the listener completes the step.
     */
    private void finish() {
        listener.notifyStep(new SignoutListener.Completion() {
            @Override
            public void complete() {
                notifySuccess();
            }
        });
    }

    /**
     * Every path calls hideProgress first, then ends in finish or reportError.
     */
    private void revokeToken() {
        // Sends the session access token.
        requestRunner.execute(revokeRequest,
                new RevokeTokenTask.Request(session.getSessionStore().getAccessToken(), session.getClientId(), session.getSignInBaseUrl()),
                new NetworkTask.Callback<RevokeTokenTask.Result, AuthError>() {
                    @Override
                    public void onError(AuthError error) {
                        listener.hideProgress();
                        // Unauthorized and BadRequest still count as signed out: local data is
                        // cleared and success is reported.
                        if(error.getType() == HttpStatus.Unauthorized ||
                                error.getType() == HttpStatus.BadRequest) {
                            AccountCleaner.clearAccountData(session);
                            finish();
                        } else {
                            ErrorInfo errorInfo = signoutFailure(error);
                            reportError(errorInfo);
                        }
                    }

                    @Override
                    public void onSuccess(RevokeTokenTask.Result data) {
                        listener.hideProgress();
                        // The debug mode revokes but keeps the stored tokens and ids.
                        if (mode != SignoutMode.RevokeRefreshTokenOnlyForDebug)
                            AccountCleaner.clearAccountData(session);
                        finish();
                    }
                });
    }

    /**
     * Common step after file and data deletion. Delete-account mode deletes the account. The other
     * modes revoke the token, or only clear local data when no access token is stored.
     */
    final void signOutNext() {
        // Delete-account mode skips the token check and the revoke; on success deleteAccountData
        // clears local data itself.
        if (mode == SignoutMode.DeleteAccountWithRemoveBackupSettings) {
            deleteAccountData();
            return;
        }

        if (!TokenUtil.hasToken(session.getSessionStore())) {
            // Pairs with the showProgress called in run().
            listener.hideProgress();
            AccountCleaner.clearAccountData(session);
            finish();
        } else {
            revokeToken();
        }
    }

    /**
     * Builds one sequence per sign-out with new task objects, so pendingFiles and the tasks are
     * never shared between runs.
     */
    public static void start(AuthConfig session,
                             SignoutListener listener,
                             MainThreadHandler handler,
                             SignoutSequence.SignoutMode mode,
                             ErrorCallback callback) {
        Logger.info(TAG, "SignoutSequence start");
        new SignoutSequence(session,
                listener, handler, mode, callback,
                new RevokeTokenTask(),
                new DeleteAccountTask(),
                new DeleteMediaDataTask(),
                new DeletePropertyTask(),
                new ListDataUsageTask(),
                new ListMediaTask(),
                RequestRunner.create(handler)).run();
    }

    /**
     * Whether to reinitialize is decided by the error's code string "authError", not by HTTP
     * status.
     */
    private void deleteAccountData() {
        requestRunner.execute(deleteAccountRequest,
                new DeleteAccountTask.Request(session.getSignInBaseUrl()),
                new NetworkTask.Callback<DeleteAccountTask.Result, AuthError>() {
                    @Override
                    public void onError(AuthError error) {
                        listener.hideProgress();
                        if ("authError".equals(error.getCode())) {
                            InitializationRunner.run(session,
                                    new DefaultInitializationParams(),
                                    new DefaultInitializationStep(),
                                    handler,
                                    null,
                                    new InitializationCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // A successful reinitialization resends the delete;
                                            // another authError starts another round.
                                            deleteAccountData();
                                        }

                                        @Override
                                        public void onFailure(InitializationError error) {
                                            listener.hideProgress();
                                            ErrorInfo errorInfo = accountReauthFailure(error);
                                            reportError(errorInfo);
                                        }

                                        @Override
                                        public void onCancelled() {

                                        }
                                    });
                        } else {
                            // Other failures report a DeleteAccount error without clearing local
                            // data.
                            ErrorInfo errorInfo = accountFailure(error);
                            reportError(errorInfo);
                        }
                    }

                    @Override
                    public void onSuccess(DeleteAccountTask.Result data) {
                        listener.hideProgress();
                        // Local data is cleared only after the server confirms deletion.
                        AccountCleaner.clearAccountData(session);
                        finish();
                    }
                });
    }
}
