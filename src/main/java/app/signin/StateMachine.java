/*
 * Keeps one SyncState and moves it as sign-in, sync and sign-out run, reporting each real change
 * to a single transition listener. All sync work funnels through synchronize, which fetches only
 * the backup's metadata. It compares the backup's last-modified time with the local timestamp,
 * then restores, backs up or finishes. Every path ends in end, which records whether the run
 * failed and notifies an optional Clock, followed by one ResultCallback method. synced picks
 * between first-time and later failure states, and syncFailed lets checkFailure rerun a failed
 * sync.
 */
package app.signin;

import android.app.Application;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.BaseApplication;
import app.backup.BackupError;
import app.retrieve.RetrieveListener;
import auth.IdentityProvider;
import auth.AccountListener;
import auth.AuthResult;
import auth.Clock;
import backup.BackupCallback;
import files.FileSpec;
import files.RetrieveMode;
import files.RetrievedFile;
import signout.ErrorCallback;
import signout.ErrorInfo;
import signout.SignoutSequence;
import storage.Storage;
import store.HrtfStore;
import store.ItemStore;
import store.StoreItem;

/**
 * Holds the sync state for SignInController and runs its actions through the callbacks the
 * Application hands it: the sign-in through SignInFlow, the backup through FileCallback, the
 * restore through ItemCallback, the sign-out through SyncHandler. Signed-in and the user's
 * provider come from the SyncHandler.
 * <p>
 * The synced items are backed up together as one file (BACKUP_FILE_KEY), whose metadata is the
 * SyncSnapshot they were backed up with.
 */
class StateMachine {
    /**
     * The one file name used both to fetch the backup and to upload it, so the two always agree.
     */
    private static final String BACKUP_FILE_KEY = "sync_items";

    private final FileCallback fileCallback;
    private final ItemCallback itemCallback;
    private final SyncHandler syncHandler;
    private final SyncTimestamp timestamp;
    private final SyncManager syncManager;

    /**
     * Told only when a sync started by initialize fails.
     */
    private final List<InitListener> initListeners = new ArrayList<>();
    private SignInController.StateListener transitionListener;
    private SyncState state = SyncState.UNKNOWN;
    private boolean busy;
    // Whether a sync has completed since the sign-in, and whether the last one failed.
    private boolean synced;
    private boolean syncFailed;

    private StateMachine(FileCallback fileCallback, ItemCallback itemCallback, SyncHandler syncHandler,
                         Storage storage, SyncTimestamp timestamp) {
        this.fileCallback = fileCallback;
        this.itemCallback = itemCallback;
        this.syncHandler = syncHandler;
        this.timestamp = timestamp;
        // The Storage the Application hands over is the HRTF store (HrtfManager.getHrtfStore()).
        this.syncManager = new SyncManager(new ItemStore((HrtfStore) storage), timestamp);
        // A local change leaves the signed-in user's backup behind.
        timestamp.setListener(() -> {
            // Local changes are ignored while signed out. For a signed-in user any local edit
            // marks the backup stale, and setState reports it only if the state was not already
            // NOT_BACKED_UP.
            if (isSignedIn()) {
                setState(SyncState.NOT_BACKED_UP);
            }
        });
    }

    static StateMachine create(FileCallback fileCallback, ItemCallback itemCallback, SyncHandler syncHandler,
                               Storage storage, SyncTimestamp timestamp) {
        return new StateMachine(fileCallback, itemCallback, syncHandler, storage, timestamp);
    }

    void addInitListener(InitListener listener) {
        initListeners.add(listener);
    }

    void setTransitionListener(SignInController.StateListener listener) {
        transitionListener = listener;
    }

    void setBusy(boolean busy) {
        this.busy = busy;
    }

    SyncState getState() {
        return state;
    }

    /**
     * A change of state is a transition and goes to the transition listener.
     */
    void setState(SyncState state) {
        // A repeated state is dropped before the listener is called. With no listener set, the
        // state still changes silently.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (transitionListener != null) {
            transitionListener.onStateChanged(state);
        }
    }

    IdentityProvider getUser() {
        return syncHandler.getProvider();
    }

    boolean isSignedIn() {
        return syncHandler.isSignedIn();
    }

    /**
     * The sign-in (SignInActivity through SignInFlow), when no one is signed in. With
     * WITH_UI_AND_DISMISS_SIGN_IN_UI_AT_THE_END the sync follows while the sign-in screen stays up
     * (PostSignInHandler closes it); the other modes leave the sync to initialize. onStarted: signed
     * in; onCancelled: cancelled; onFailed: the sign-in or the sync failed.
     */
    void runAction(UiMode mode, ResultCallback callback) {
        // When already signed in, the caller gets onDone alone, with no onStarted and no sign-in
        // screen.
        if (isSignedIn()) {
            callback.onDone();
            return;
        }
        Application application = BaseApplication.getInstance();
        // Only the dismiss-at-end mode gets a Clock. A non-null clock is what makes onSuccess
        // sync, and it is what end later notifies.
        Clock clock = mode == UiMode.WITH_UI_AND_DISMISS_SIGN_IN_UI_AT_THE_END
                ? new PostSignInHandler(application) : null;
        SignInFlow.start(application, clock, new AccountListener() {
            @Override
            public void onSuccess() {
                // A new sign-in resets synced, so a failure of its first sync uses the NOT_FIRST_
                // states.
                synced = false;
                // onStarted always comes before the sync. With a clock, the caller sees onStarted
                // and later one of onDone, onFailed or onCancelled from synchronize.
                callback.onStarted();
                if (clock != null) {
                    synchronize(clock, callback);
                } else {
                    callback.onDone();
                }
            }

            @Override
            public void onCancelled() {
                callback.onCancelled();
            }

            @Override
            public void onTokenRetrievalFailed(AuthResult result) {
                // All three sign-in failures map to AUTH_TRANSITION, and the AuthResult is not
                // passed on.
                callback.onFailed(Transition.AUTH_TRANSITION);
            }

            @Override
            public void onUrlRetrievalFailed(AuthResult result) {
                callback.onFailed(Transition.AUTH_TRANSITION);
            }

            @Override
            public void onFailed(AuthResult result) {
                callback.onFailed(Transition.AUTH_TRANSITION);
            }
        });
    }

    /**
     * The sync of the signed-in user. A failure is told to the init listeners too.
     */
    void initialize(UiMode mode, ResultCallback callback) {
        // Passes a null clock, so nothing is notified at the end. The wrapper forwards every
        // result unchanged and adds only the init-listener fan-out on failure.
        synchronize(null, new ResultCallback() {
            @Override
            public void onDone() {
                callback.onDone();
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onCancelled() {
                callback.onCancelled();
            }

            @Override
            public void onFailed(Transition transition) {
                callback.onFailed(transition);
                // A copy is iterated, so a listener can add or remove listeners without breaking
                // the loop.
                for (InitListener listener : new ArrayList<>(initListeners)) {
                    listener.onInitFailed();
                }
            }
        });
    }

    /**
     * Runs the sync again when the last one failed; otherwise there is nothing to do.
     */
    void checkFailure(UiMode mode, ResultCallback callback) {
        // syncFailed is false before any sync has run, so a new machine answers onDone at once.
        if (!syncFailed) {
            callback.onDone();
            return;
        }
        synchronize(null, callback);
    }

    /**
     * The sign-out in the given mode (SyncHandler.signOut). Afterwards no provider is stored.
     * A failure while deleting the backed-up data is a DATA_TRANSITION.
     */
    void signOut(SignoutSequence.SignoutMode mode, ResultCallback callback) {
        syncHandler.signOut(mode, new ErrorCallback() {
            @Override
            public void onSuccess() {
                // Provider, flags and state are reset only on success; an error leaves them as
                // they were.
                syncHandler.setProvider(IdentityProvider.None.getValue());
                synced = false;
                syncFailed = false;
                setState(SyncState.UNAVAILABLE);
                callback.onDone();
            }

            @Override
            public void onError(ErrorInfo info) {
                // Failures of the sign-out or of the account deletion themselves are
                // AUTH_TRANSITION, and any other reason is DATA_TRANSITION.
                boolean auth = info.reason == ErrorInfo.ErrorReason.Signout
                        || info.reason == ErrorInfo.ErrorReason.DeleteAccount;
                callback.onFailed(auth ? Transition.AUTH_TRANSITION : Transition.DATA_TRANSITION);
            }
        });
    }

    /**
     * Reads the backup's snapshot first: a newer backup is restored, newer local items are backed
     * up (all of them when there is no backup yet), and otherwise both are in line. A non-null
     * clock is notified at the end, however it ends.
     */
    private void synchronize(final Clock clock, final ResultCallback callback) {
        // Set before the metadata fetch. A failed or cancelled fetch ends in UNKNOWN, the
        // failedState given to this listener.
        setState(SyncState.SYNCHRONIZING);
        itemCallback.onSynced(false, backupFile(RetrieveMode.META_DATA_ONLY), new SyncListener(clock, callback,
                SyncState.UNKNOWN) {
            @Override
            public void onSuccess(String userId, ArrayList<RetrievedFile> retrievedFiles) {
                // When the snapshot comes back null, a backup happens only if there are local
                // items, so an empty store with no backup just finishes.
                SyncSnapshot backup = SyncSnapshot.fromJson(retrievedFiles.get(0).getMetaData());
                long local = timestamp.getTimestamp();
                if (backup == null) {
                    if (syncManager.getItems().isEmpty()) {
                        finish(clock, callback);
                    } else {
                        backup(clock, callback);
                    }
                } else if (backup.getMetadata().getLastModifiedTime() > local) {
                    // With the backup at 200 and local at 150, the server copy is newer and is
                    // restored. At 100 the backup would be older, and the local items are backed
                    // up. Equal times finish with nothing moved.
                    restore(clock, callback);
                } else if (backup.getMetadata().getLastModifiedTime() < local) {
                    backup(clock, callback);
                } else {
                    finish(clock, callback);
                }
            }
        });
    }

    private void restore(final Clock clock, final ResultCallback callback) {
        // This time the whole file is fetched. A failure before the first completed sync since
        // sign-in ends in NOT_FIRST_RESTORED, and later failures end in NOT_RESTORED.
        itemCallback.onSynced(false, backupFile(RetrieveMode.FILE_AND_META_DATA), new SyncListener(clock, callback,
                synced ? SyncState.NOT_RESTORED : SyncState.NOT_FIRST_RESTORED) {
            @Override
            public void onSuccess(String userId, ArrayList<RetrievedFile> retrievedFiles) {
                SyncSnapshot snapshot = SyncSnapshot.fromJson(retrievedFiles.get(0).getMetaData());
                List<StoreItem> items = unpack(retrievedFiles.get(0).getData());
                // Both the snapshot and the decoded items must be present. If either is missing,
                // the run fails as DATA_TRANSITION before the local store is touched.
                if (snapshot == null || items == null) {
                    fail(Transition.DATA_TRANSITION);
                    return;
                }
                syncManager.restoreState(snapshot);
                syncManager.sync(items);
                finish(clock, callback);
            }
        });
    }

    private void backup(final Clock clock, final ResultCallback callback) {
        // As with restore, a failure before the first completed sync uses NOT_FIRST_BACKED_UP. The
        // state is fixed here, before the upload starts.
        final SyncState failedState = synced ? SyncState.NOT_BACKED_UP : SyncState.NOT_FIRST_BACKED_UP;
        // Built once and used twice, as the file's JSON metadata and for the token handed to the
        // upload, so both describe the same state.
        SyncSnapshot snapshot = syncManager.buildState();
        List<RetrievedFile> files = Collections.singletonList(
                new RetrievedFile(BACKUP_FILE_KEY, pack(syncManager.getItems()), snapshot.toJson()));
        fileCallback.onUploaded(snapshot.getToken(), files, new BackupCallback() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onSuccess() {
                finish(clock, callback);
            }

            @Override
            public void onFailure(BackupError error) {
                end(clock, failedState);
                callback.onFailed(Transition.DATA_TRANSITION);
            }

            @Override
            public void onCancelled() {
                // A cancel is recorded as a failure too: end sets syncFailed, so checkFailure will
                // rerun the sync.
                end(clock, failedState);
                callback.onCancelled();
            }
        });
    }

    private void finish(Clock clock, ResultCallback callback) {
        // The only place synced becomes true; sign-in and sign-out reset it.
        synced = true;
        end(clock, SyncState.SYNC_COMPLETED);
        callback.onDone();
    }

    private void end(Clock clock, SyncState state) {
        // Any state other than SYNC_COMPLETED counts as a failure for checkFailure, including
        // UNKNOWN after a failed metadata fetch. The clock is notified last, after the state
        // change.
        syncFailed = state != SyncState.SYNC_COMPLETED;
        setState(state);
        if (clock != null) {
            clock.onPostSignInActionFinished();
        }
    }

    private static List<FileSpec> backupFile(RetrieveMode mode) {
        return Collections.singletonList(new FileSpec(BACKUP_FILE_KEY, mode));
    }

    /**
     * The items as one JSON object of their keys and Base64 bytes.
     */
    private static byte[] pack(List<StoreItem> items) {
        JSONObject packed = new JSONObject();
        try {
            for (StoreItem item : items) {
                // Each key maps to its bytes as unwrapped Base64, so key "a" with bytes 1, 2, 3
                // becomes {"a":"AQID"}. A repeated key keeps only the last item's data.
                packed.put(item.getKey(), Base64.encodeToString(item.getData(), Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            throw new RuntimeException("JSON construction failed!", e);
        }
        // The JSON text is turned into UTF-8 bytes, the charset unpack reads with.
        return packed.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * @return null when data is null or not what pack makes
     */
    private static List<StoreItem> unpack(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // Reverses pack. An empty object gives an empty list, not null, so restore still
            // proceeds with no items.
            JSONObject packed = new JSONObject(new String(data, StandardCharsets.UTF_8));
            List<StoreItem> items = new ArrayList<>();
            for (Iterator<String> keys = packed.keys(); keys.hasNext(); ) {
                String key = keys.next();
                items.add(new StoreItem(key, Base64.decode(packed.getString(key), Base64.NO_WRAP)));
            }
            return items;
        } catch (JSONException | IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on bad input. Both that and malformed
            // JSON become null, which restore treats as a failed run.
            return null;
        }
    }

    /**
     * A retrieve of the backup file: failure and cancel end the sync in failedState.
     */
    private abstract class SyncListener implements RetrieveListener {
        private final Clock clock;
        private final ResultCallback callback;
        private final SyncState failedState;

        SyncListener(Clock clock, ResultCallback callback, SyncState failedState) {
            this.clock = clock;
            this.callback = callback;
            this.failedState = failedState;
        }

        @Override
        public void onInitialized() {
        }

        /**
         * Every retrieve error is DATA_TRANSITION, and the ErrorInfo itself is not inspected.
         */
        @Override
        public void onFailure(app.retrieve.ErrorInfo errorInfo) {
            fail(Transition.DATA_TRANSITION);
        }

        @Override
        public void onCancelled() {
            // A cancel ends in failedState like a failure, but the caller hears onCancelled, not
            // onFailed.
            end(clock, failedState);
            callback.onCancelled();
        }

        /**
         * Shared by onFailure and by restore's missing-data path, so both end the same way: the
         * state first, then the callback.
         */
        final void fail(Transition transition) {
            end(clock, failedState);
            callback.onFailed(transition);
        }
    }

    /**
     * Notified only from initialize's failure path, after that call's own callback.
     */
    interface InitListener {
        void onInitFailed();
    }

    /**
     * onDone: the action is done; onStarted: it has started; onCancelled: it was cancelled;
     * onFailed: it failed, with the transition it failed in.
     */
    interface ResultCallback {
        void onDone();

        void onStarted();

        void onCancelled();

        void onFailed(Transition transition);
    }

    /**
     * Where an action failed: in the backup, restore or deletion of data, or in the sign-in or
     * sign-out itself.
     */
    enum Transition {
        DATA_TRANSITION,
        AUTH_TRANSITION
    }
}
