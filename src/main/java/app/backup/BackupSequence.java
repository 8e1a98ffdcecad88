/*
 * Runs one backup as a chain of asynchronous steps, each started from the previous step's
 * callback: an initialization through InitializationRunner, a BDA initialization, then each
 * pending file in turn (get an upload URL, or create the file on a 404, PUT its bytes, then upload
 * its metadata if it has any), and last the account name as a data property. A 401 at a network
 * request re-initializes and retries that same request; other errors go through
 * sessionHelper.showError and then notifyFailure. pendingFiles is consumed from its head as files
 * are attempted. Outcomes reach listener and completionListener through runnables posted to
 * handler.
 */
package app.backup;

import auth.AuthConfig;

import app.api.tasks.DataPropertySetTask;
import app.api.tasks.DataPropertyUploadTask;
import app.api.tasks.GetUploadUrlTask;
import app.api.tasks.ListDataUsageTask;
import app.api.tasks.MediaUploadUrlTask;
import app.api.tasks.MetaDataEntry;
import app.api.tasks.MetaDataUploadTask;
import app.auth.ApiError;
import bda.BdaCallback;
import bda.BdaError;
import bda.BdaInitializer;
import bda.DefaultBdaProvider;
import core.Logger;
import core.MainThreadHandler;
import core.NetworkTask;
import core.RequestRunner;
import files.RetrievedFile;
import mdcim.DefaultInitializationParams;
import mdcim.DefaultInitializationStep;
import mdcim.InitializationCallback;
import mdcim.InitializationError;
import mdcim.InitializationRunner;

import auth.Clock;

import net.jalvovia.HttpStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BackupSequence {

    static final String TAG = "BackupSequence";
    AuthConfig config;
    private String accountName;
    /**
     * This is the caller's list itself, not a copy: updateFileAndMetaData removes each file from
     * it as the file is attempted, so the list passed to start shrinks during the run.
     */
    private final List<RetrievedFile> pendingFiles;
    /**
     * Supplies the progress, success and error hooks and the providers for the first
     * initializations. Apart from the encoding failures and the first initialization's failure,
     * which notify directly, success and failure are reported only after its showSuccess or
     * showError callback completes.
     */
    BackupCallbacks sessionHelper;
    /**
     * Used both to post listener notifications and as the handler given to every initializer, and
     * to RequestRunner.create in start.
     */
    MainThreadHandler handler;
    private BackupListener listener;
    private FileUploader uploader;
    /**
     * One task instance per kind of request, reused for every call of its step including retries;
     * start creates fresh ones, and the package-private constructor lets other instances be passed
     * in.
     */
    private MetaDataUploadTask metaDataRequest;
    private MediaUploadUrlTask createFileRequest;
    private GetUploadUrlTask updateFileRequest;
    private ListDataUsageTask dataUsageRequest;
    private DataPropertyUploadTask propertyUploadRequest;
    private DataPropertySetTask propertySetRequest;
    private RequestRunner requestRunner;
    /**
     * Passed to the first InitializationRunner.run and notified once success or failure has been
     * delivered. It may be null, and every use here checks for that.
     */
    private Clock completionListener;

    /**
     * Only stores its arguments; nothing runs until initialize is called.
     */
    BackupSequence(AuthConfig config, String accountName, List<RetrievedFile> pendingFiles, BackupCallbacks sessionHelper, MainThreadHandler handler, BackupListener listener, FileUploader uploader, MetaDataUploadTask metaDataRequest, MediaUploadUrlTask createFileRequest, GetUploadUrlTask updateFileRequest, ListDataUsageTask dataUsageRequest, DataPropertyUploadTask propertyUploadRequest, DataPropertySetTask propertySetRequest, RequestRunner requestRunner, Clock completionListener) {
        this.config = config;
        this.accountName = accountName;
        this.pendingFiles = pendingFiles;
        this.sessionHelper = sessionHelper;
        this.handler = handler;
        this.listener = listener;
        this.uploader = uploader;
        this.metaDataRequest = metaDataRequest;
        this.createFileRequest = createFileRequest;
        this.updateFileRequest = updateFileRequest;
        this.dataUsageRequest = dataUsageRequest;
        this.propertyUploadRequest = propertyUploadRequest;
        this.propertySetRequest = propertySetRequest;
        this.requestRunner = requestRunner;
        this.completionListener = completionListener;
    }

    /**
     * With no files and no account name there is nothing to back up, so success is shown and
     * reported without any initialization. Otherwise the initialization runs with the session
     * helper's params and step; success posts notifyInitialized and starts the BDA step, failure
     * is reported straight away as an MdcimInitialization error with no showError, and
     * cancellation ends the run.
     */
    void initialize() {
        Logger.log(TAG, "initialize");
        // Both conditions must hold: an empty list with an account name, or files with a null
        // name, still goes through initialization.
        if (pendingFiles.isEmpty() && null == accountName) {
            Logger.log(TAG, "BackupNotificationInterface.showSuccess, All data null");
            sessionHelper.showSuccess(new BackupCallbacks.Callback() {
                @Override
                public void onComplete() {
                    BackupSequence.this.notifySuccess();
                }
            });
        } else {
            InitializationRunner.run(this.config, sessionHelper.getInitializationParams(), sessionHelper.getInitializationStep(), handler, completionListener, new InitializationCallback() {
                @Override
                public void onSuccess() {
                    // The initialized notification is posted first, then the BDA step is started
                    // from this same callback.
                    BackupSequence.this.notifyInitialized();
                    BackupSequence.this.startInitialization();
                }

                @Override
                public void onFailure(InitializationError error) {
                    BackupSequence.this.notifyFailure(BackupSequence.this.toMdcimError(error));
                }

                @Override
                public void onCancelled() {
                    BackupSequence.this.notifyCancelled();
                }
            });
        }
    }

    /**
     * Fills the first of BackupError's three cause slots and leaves the other two null;
     * toBdaError, toDataBackupError and toFileBackupError fill the second or third slot instead,
     * and the stage records which step failed.
     */
    final BackupError toMdcimError(InitializationError error) {
        return new BackupError(error, null, null, BackupError.Stage.MdcimInitialization);
    }

    /**
     * BDA initialization with the session helper's provider, shown with progress; success picks
     * the first piece of work and failure is shown, then reported as a BDAInitialization error.
     */
    private void startInitialization() {
        this.sessionHelper.showProgress();
        BdaInitializer.initialize(config, this.sessionHelper.getBdaProvider(), handler, new BdaCallback() {
            @Override
            public void onSuccess() {
                Logger.log(TAG, "onInitializationSuccessful");
                BackupSequence.this.sessionHelper.hideProgress();
                // Files take precedence; updateFileAndMetaData moves on to backupSensitiveData
                // once the list runs out, so the account name is still backed up after the files.
                if (!pendingFiles.isEmpty()) {
                    updateFileAndMetaData();
                } else if (accountName != null) {
                    backupSensitiveData();
                }
            }

            @Override
            public void onFailure(final BdaError error) {
                BackupSequence.this.sessionHelper.hideProgress();
                BackupSequence.this.sessionHelper.showError(BackupSequence.this.toBdaError(error), new BackupCallbacks.Callback() {
                    @Override
                    public void onComplete() {
                        BackupSequence.this.notifyFailure(BackupSequence.this.toBdaError(error));
                    }
                });
            }
        });
    }

    final BackupError toBdaError(BdaError error) {
        return new BackupError(null, error, null, BackupError.Stage.BDAInitialization);
    }

    /**
     * Lists the data ids for the configured data usage, then sets the account name on the first id
     * or creates a new entry when there are none. A 401 re-runs BDA initialization with a
     * DefaultBdaProvider rather than the session helper's provider and then calls this method
     * again, which shows progress anew; no count is kept, so each 401 repeats that cycle. Other
     * errors are shown and reported as DataBackup errors.
     */
    private void backupSensitiveData() {
        Logger.log(TAG, "in backupSensitiveData()");
        this.sessionHelper.showProgress();
        ListDataUsageTask.DataUsageRequest request = new ListDataUsageTask.DataUsageRequest(this.config.getDataUsage(), this.config.getDataApiBaseUrl());
        this.requestRunner.execute(this.dataUsageRequest, request, new NetworkTask.Callback<ListDataUsageTask.DataUsageResult, ApiError>() {
            @Override
            public void onError(final ApiError error) {
                if (error.getErrorType() == HttpStatus.Unauthorized) {
                    // Session expired: redo BDA initialization, then retry
                    BackupSequence.this.sessionHelper.hideProgress();
                    BdaInitializer.initialize(BackupSequence.this.config, new DefaultBdaProvider(), handler, new BdaCallback() {
                        @Override
                        public void onSuccess() {
                            BackupSequence.this.backupSensitiveData();
                        }

                        // Progress was already hidden before re-initializing, so only the error is
                        // shown here.
                        @Override
                        public void onFailure(final BdaError error) {
                            BackupSequence.this.sessionHelper.showError(BackupSequence.this.toBdaError(error), new BackupCallbacks.Callback() {
                                @Override
                                public void onComplete() {
                                    BackupSequence.this.notifyFailure(BackupSequence.this.toBdaError(error));
                                }
                            });
                        }
                    });
                } else {
                    BackupSequence.this.sessionHelper.hideProgress();
                    BackupSequence.this.sessionHelper.showError(BackupSequence.this.toDataBackupError(error), new BackupCallbacks.Callback() {
                        @Override
                        public void onComplete() {
                            BackupSequence.this.notifyFailure(BackupSequence.this.toDataBackupError(error));
                        }
                    });
                }
            }

            @Override
            public void onSuccess(ListDataUsageTask.DataUsageResult result) {
                // Only the first returned id is backed up, and any others are ignored. With no
                // ids, one is created instead. Progress stays visible into either step.
                if (!result.getDataIds().isEmpty()) {
                    updateAccountName(result.getDataIds().get(0));
                } else {
                    createAccountName();
                }

            }
        });
    }

    /**
     * Used for the account-name requests; the file requests use the same slot with a FileBackup
     * stage through toFileBackupError.
     */
    final BackupError toDataBackupError(ApiError error) {
        return new BackupError(null, null, error, BackupError.Stage.DataBackup);
    }

    /**
     * Sets the account name property on an existing data entry. The name is URL-encoded first, so
     * "a b@c" becomes "a+b%40c". It is only reached with a non-null accountName, which matters
     * because URLEncoder.encode throws on null. Progress is expected to be showing on entry, and
     * PropertySetCallback hides it on every outcome.
     */
    final void updateAccountName(String dataId) {
        String encodedAccountName;
        try {
            encodedAccountName = URLEncoder.encode(accountName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            sessionHelper.hideProgress();
            notifyFailure(toDataBackupError(ApiError.createUnknown()));
            return;
        }
        DataPropertySetTask.Params params = new DataPropertySetTask.Params(dataId,
                config.getAccountPropertyKey(), encodedAccountName, config.getDataApiBaseUrl());

        // PropertySetCallback keeps dataId so that a 401 can run this method again with the same
        // id.
        requestRunner.execute(propertySetRequest, params, new PropertySetCallback(this, dataId));
    }

    /**
     * Uploads the file's metadata as a single entry under the configured entry key, addressed by
     * the file's key. It runs after the bytes are uploaded and only for files with non-null
     * metadata; progress stays visible from the upload and MetaDataCallback hides it.
     */
    final void setMetaData(final RetrievedFile targetFile) {
        Logger.log(TAG, "setMetaData()");
        String encodedMetaData;
        try {
            // URL-encoded like the account name, as RetrieveSequence decodes what it reads back.
            encodedMetaData = URLEncoder.encode(targetFile.getMetaData(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            sessionHelper.hideProgress();
            notifyFailure(toFileBackupError(ApiError.createUnknown()));
            return;
        }
        List<MetaDataEntry> metaDataList = new ArrayList<MetaDataEntry>();
        metaDataList.add(new MetaDataEntry(config.getMetaDataEntryKey(), encodedMetaData));
        MetaDataUploadTask.Params params = new MetaDataUploadTask.Params
                (targetFile.getFileKey(), config.getDataApiBaseUrl(), metaDataList, config.getMetaDataKey(), config);
        requestRunner.execute(metaDataRequest, params, new MetaDataCallback(this, targetFile));
    }

    /**
     * Creates a new data entry for the configured data usage holding the encoded account name,
     * used when the listing returned no ids. Its 401 retry calls showProgress itself before
     * calling this method again, because this method never shows progress on its own.
     */
    private void createAccountName() {
        String encodedAccountName;
        try {
            encodedAccountName = URLEncoder.encode(accountName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            sessionHelper.hideProgress();
            notifyFailure(toDataBackupError(ApiError.createUnknown()));
            return;
        }
        DataPropertyUploadTask.Params params =
                new DataPropertyUploadTask.Params(this.config.getDataUsage(),
                        this.config.getAccountPropertyKey(), encodedAccountName, this.config.getDataApiBaseUrl());
        this.requestRunner.execute(this.propertyUploadRequest, params, new NetworkTask.Callback<DataPropertyUploadTask.Result, ApiError>() {
            @Override
            public void onError(final ApiError error) {
                if (error.getErrorType() == HttpStatus.Unauthorized) {
                    BackupSequence.this.sessionHelper.hideProgress();
                    BdaInitializer.initialize(BackupSequence.this.config, new DefaultBdaProvider(), handler, new BdaCallback() {
                        @Override
                        public void onSuccess() {
                            BackupSequence.this.sessionHelper.showProgress();
                            BackupSequence.this.createAccountName();
                        }

                        @Override
                        public void onFailure(final BdaError bdaError) {
                            BackupSequence.this.sessionHelper.showError(BackupSequence.this.toBdaError(bdaError), new BackupCallbacks.Callback() {
                                @Override
                                public void onComplete() {
                                    BackupSequence.this.notifyFailure(BackupSequence.this.toBdaError(bdaError));
                                }
                            });
                        }
                    });
                } else {
                    BackupSequence.this.sessionHelper.hideProgress();
                    sessionHelper.showError(BackupSequence.this.toDataBackupError(error), new BackupCallbacks.Callback() {
                        @Override
                        public void onComplete() {
                            BackupSequence.this.notifyFailure(BackupSequence.this.toDataBackupError(error));
                        }
                    });
                }
            }

            @Override
            public void onSuccess(DataPropertyUploadTask.Result result) {
                BackupSequence.this.sessionHelper.hideProgress();
                // Success here ends the run; no further step follows creating the account name.
                BackupSequence.this.sessionHelper.showSuccess(new BackupCallbacks.Callback() {
                    @Override
                    public void onComplete() {
                        BackupSequence.this.notifySuccess();

                    }
                });
            }
        });
    }

    /**
     * Builds a sequence with new task instances and a RequestRunner bound to handler, then starts
     * it. The caller keeps no reference to the sequence, so results arrive only through listener
     * and completionListener.
     */
    public static void start(AuthConfig config, String accountName, List<RetrievedFile> pendingFiles, BackupCallbacks sessionHelper, MainThreadHandler handler, Clock completionListener, BackupListener listener) {
        Logger.log(TAG, "BDAInitializeSequence start");
        final BackupSequence sequence = new BackupSequence(config, accountName, pendingFiles, sessionHelper, handler, listener, new FileUploader(), new MetaDataUploadTask(), new MediaUploadUrlTask(), new GetUploadUrlTask(), new ListDataUsageTask(), new DataPropertyUploadTask(), new DataPropertySetTask(), RequestRunner.create(handler), completionListener);
        sequence.initialize();
    }

    /**
     * Advances the file loop: each call takes one file from the head of pendingFiles and starts
     * its upload, and each finished file ends by calling this again with progress hidden. Example:
     * with file A (no metadata), file B (with metadata) and an account name, A gets an upload URL
     * and is uploaded; B gets a 404, is created, uploaded and has its metadata set; the third call
     * finds the list empty and moves to backupSensitiveData.
     */
    final void updateFileAndMetaData() {
        Logger.log(TAG, "updateFileAndMetaData()");
        if (pendingFiles.isEmpty()) {
            if (accountName != null) {
                backupSensitiveData();
            } else {
                // With no account name nothing is left to back up, so the run ends in success.
                sessionHelper.showSuccess(new BackupCallbacks.Callback() {
                    @Override
                    public void onComplete() {
                        notifySuccess();
                    }
                });
            }
            return;
        }
        // The file is removed before its upload starts, so if it fails the run ends with the list
        // holding only the files never attempted.
        RetrievedFile targetFile = pendingFiles.get(0);
        pendingFiles.remove(targetFile);
        Logger.log(TAG, "backupFile fileKey = " + targetFile.getFileKey());
        // Progress shown here spans the whole file, through URL lookup or creation, upload and
        // metadata, until a callback hides it.
        sessionHelper.showProgress();
        updateFileInternal(targetFile);
    }

    /**
     * Asks for an upload URL for an existing file. UpdateFileCallback turns a 404 into createFile,
     * a 401 into re-initialization and a call back into this method, and a returned URL into
     * uploadFile. Because of that retry this method must not take another file from the list.
     */
    final void updateFileInternal(final RetrievedFile targetFile) {
        Logger.log(TAG, "updateFileAndMetaDataInternal()");
        GetUploadUrlTask.UploadUrlRequest request =
                new GetUploadUrlTask.UploadUrlRequest(targetFile.getFileKey(), config.getDataApiBaseUrl(), config);
        requestRunner.execute(updateFileRequest, request, new UpdateFileCallback(this, targetFile));
    }

    /**
     * Requests an upload URL for a new file; reached only when the existing-file lookup answered
     * 404, or again after a 401 retry. Progress is left as the caller had it.
     */
    final void createFile(RetrievedFile targetFile) {
        Logger.log(TAG, "createFile() targetFile = " + targetFile.getFileKey());

        MediaUploadUrlTask.Params params = new MediaUploadUrlTask.Params
                (targetFile.getFileKey(), config.getDataApiBaseUrl(), config);
        requestRunner.execute(createFileRequest, params, new CreateFileCallback(this, targetFile));
    }

    /**
     * Sends one file's bytes, reached from both the existing-file and new-file paths with progress
     * still visible. A file without metadata is finished once its bytes are stored; otherwise the
     * metadata step runs before the next file. Upload errors are shown and reported as FileBackup
     * errors, and this step has no 401 retry.
     */
    final void uploadFile(String uploadUrl, final RetrievedFile targetFile) {
        FileUploader.UploadRequest request = new FileUploader.UploadRequest(uploadUrl, targetFile.getData());
        NetworkTask.Callback<FileUploader.UploadResponse, ApiError> callback = new NetworkTask.Callback<FileUploader.UploadResponse, ApiError>() {

            @Override
            public void onError(final ApiError error) {
                sessionHelper.hideProgress();
                sessionHelper.showError(toFileBackupError(error), new BackupCallbacks.Callback() {
                    @Override
                    public void onComplete() {
                        Logger.log(TAG,"onError file upload, targetFile = " + targetFile);
                        notifyFailure(toFileBackupError(error));
                    }
                });
            }

            @Override
            public void onSuccess(FileUploader.UploadResponse uploadResponse) {

                Logger.log(TAG, "onSuccess file upload, fileName = " + targetFile.getFileKey() + ", targetSize = " + targetFile.getData().length);
                if (targetFile.getMetaData() == null) {
                    sessionHelper.hideProgress();
                    updateFileAndMetaData();
                } else {
                    setMetaData(targetFile);
                }
            }
        };
        requestRunner.execute(uploader, request, callback);
    }

    final BackupError toFileBackupError(ApiError error) {
        return new BackupError(null, null, error, BackupError.Stage.FileBackup);
    }

    /**
     * Posted to handler; with a null listener the notification is dropped.
     */
    private void notifyInitialized() {
        Logger.log(TAG, "notifyInitialized()");
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (BackupSequence.this.listener != null) {
                    BackupSequence.this.listener.onInitialized();
                }
            }
        });
    }

    /**
     * Unlike success and failure, cancellation does not notify completionListener.
     */
    private void notifyCancelled() {
        Logger.log(TAG, "notifyCancelled()");
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (BackupSequence.this.listener != null) {
                    BackupSequence.this.listener.onCancelled();
                }
            }
        });
    }

    /**
     * Terminal step: the listener is told first, then completionListener is notified, both inside one
     * runnable on handler.
     */
    final void notifySuccess() {
        Logger.log(TAG, "notifySuccess()");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "Time is " + System.currentTimeMillis());
                if (BackupSequence.this.listener != null) {
                    BackupSequence.this.listener.onSuccess();
                }
                if (completionListener != null) {
                    completionListener.onPostSignInActionFinished();
                }
            }
        });
    }

    /**
     * Same posted order as notifySuccess: listener.onFailure with the error, then
     * completionListener, each skipped when null.
     */
    final void notifyFailure(final BackupError error) {
        Logger.log(TAG, "notifyFailure(errorInfo)");
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                if (BackupSequence.this.listener != null) {
                    BackupSequence.this.listener.onFailure(error);
                }
                if (completionListener != null) {
                    completionListener.onPostSignInActionFinished();
                }
            }
        });
    }

    /**
     * Callback for updateAccountName. It and the small callback classes after it form a chain that
     * carries the sequence and dataId forward, so a 401 can re-initialize BDA and retry the same
     * id, and each showSuccess or showError completion can reach the sequence's notify methods.
     */
    private static class PropertySetCallback implements NetworkTask.Callback<DataPropertySetTask.Result, ApiError> {
        final BackupSequence sequence;
        final String dataId;

        PropertySetCallback(BackupSequence sequence, String dataId) {
            this.sequence = sequence;
            this.dataId = dataId;
        }

        @Override
        public void onError(ApiError error) {
            if (error.getErrorType() == HttpStatus.Unauthorized) {
                sequence.sessionHelper.hideProgress();
                // RetryCallback shows progress again before retrying, since it is hidden here.
                BdaInitializer.initialize(sequence.config, new DefaultBdaProvider(), sequence.handler, new RetryCallback(this));
            } else {
                sequence.sessionHelper.hideProgress();
                sequence.sessionHelper.showError(sequence.toDataBackupError(error), new ErrorCallback(this, error));
            }
        }

        @Override
        public void onSuccess(DataPropertySetTask.Result result) {
            sequence.sessionHelper.hideProgress();
            sequence.sessionHelper.showSuccess(new NotifySuccessCallback(this));
        }
    }

    /**
     * Ends a successful property set by reporting success once showSuccess completes.
     */
    private static class NotifySuccessCallback implements BackupCallbacks.Callback {
        final PropertySetCallback propertySetCallback;

        NotifySuccessCallback(PropertySetCallback propertySetCallback) {
            this.propertySetCallback = propertySetCallback;
        }

        @Override
        public void onComplete() {
            propertySetCallback.sequence.notifySuccess();
        }
    }

    /**
     * After BDA re-initialization, retries updateAccountName with the kept dataId instead of
     * listing the ids again.
     */
    private static class RetryCallback implements BdaCallback {
        final PropertySetCallback propertySetCallback;

        RetryCallback(PropertySetCallback propertySetCallback) {
            this.propertySetCallback = propertySetCallback;
        }

        @Override
        public void onSuccess() {
            propertySetCallback.sequence.sessionHelper.showProgress();
            propertySetCallback.sequence.updateAccountName(propertySetCallback.dataId);
        }

        @Override
        public void onFailure(BdaError error) {
            // No hideProgress here, because PropertySetCallback hid it before re-initializing.
            propertySetCallback.sequence.sessionHelper.showError(propertySetCallback.sequence.toBdaError(error), new RetryFailureCallback(this, error));
        }
    }

    /**
     * Reports the re-initialization failure as a BDAInitialization error once the error display
     * completes.
     */
    private static class RetryFailureCallback implements BackupCallbacks.Callback {
        final RetryCallback retryCallback;
        final BdaError error;

        RetryFailureCallback(RetryCallback retryCallback, BdaError error) {
            this.retryCallback = retryCallback;
            this.error = error;
        }

        @Override
        public void onComplete() {
            retryCallback.propertySetCallback.sequence.notifyFailure(retryCallback.propertySetCallback.sequence.toBdaError(error));
        }
    }

    /**
     * Reports a non-401 property-set error as a DataBackup error after it is shown.
     */
    private static class ErrorCallback implements BackupCallbacks.Callback {
        final PropertySetCallback propertySetCallback;
        final ApiError error;

        ErrorCallback(PropertySetCallback propertySetCallback, ApiError error) {
            this.propertySetCallback = propertySetCallback;
            this.error = error;
        }

        @Override
        public void onComplete() {
            propertySetCallback.sequence.notifyFailure(
                    propertySetCallback.sequence.toDataBackupError(error));
        }
    }

    /**
     * Handles the existing-file URL lookup. Its 401 retry runs InitializationRunner with default
     * params and step and passes null where initialize passed completionListener, unlike the
     * account-name steps, which re-run BdaInitializer.
     */
    private static class UpdateFileCallback implements NetworkTask.Callback<GetUploadUrlTask.UploadUrlResult, ApiError> {
        final BackupSequence sequence;
        final RetrievedFile targetFile;

        UpdateFileCallback(BackupSequence sequence, RetrievedFile targetFile) {
            this.sequence = sequence;
            this.targetFile = targetFile;
        }

        @Override
        public void onError(ApiError error) {
            Logger.log(TAG, "updateFileAndMetaDataInternal onError()");
            if (error.getErrorType() == HttpStatus.Unauthorized) {
                sequence.sessionHelper.hideProgress();
                InitializationRunner.run(
                        sequence.config, new DefaultInitializationParams(), new DefaultInitializationStep(), sequence.handler, null, new UpdateInitCallback(this));

            } else if (error.getErrorType() == HttpStatus.NotFound) {
                // File does not exist on the server yet: create it instead
                sequence.createFile(targetFile);
            } else {
                sequence.sessionHelper.hideProgress();
                sequence.sessionHelper.showError(sequence.toFileBackupError(error), new UpdateErrorCallback(this, error));
            }
        }

        @Override
        public void onSuccess(GetUploadUrlTask.UploadUrlResult uploadUrlResult) {
            Logger.log(TAG, "updateFileAndMetaDataInternal onSuccess()");
            sequence.uploadFile(uploadUrlResult.getUploadUrl(), targetFile);
        }
    }

    /**
     * Success shows progress and repeats the lookup for the same file; failure is shown without
     * another hideProgress, since progress was hidden before re-initializing; cancellation ends
     * the run through notifyCancelled.
     */
    private static class UpdateInitCallback implements InitializationCallback {
        final UpdateFileCallback updateFileCallback;

        UpdateInitCallback(UpdateFileCallback updateFileCallback) {
            this.updateFileCallback = updateFileCallback;
        }

        @Override
        public void onSuccess() {
            Logger.log(TAG, "onInitializationSuccessful, targetFile = " + updateFileCallback.targetFile.getFileKey());
            updateFileCallback.sequence.sessionHelper.showProgress();
            updateFileCallback.sequence.updateFileInternal(updateFileCallback.targetFile);
        }

        @Override
        public void onFailure(InitializationError error) {
            Logger.log(TAG, "onInitializationFailed, targetFile = " + updateFileCallback.targetFile.getFileKey());
            updateFileCallback.sequence.sessionHelper.showError(updateFileCallback.sequence.toMdcimError(error), new UpdateInitFailureCallback(this, error));
        }

        @Override
        public void onCancelled() {
            updateFileCallback.sequence.notifyCancelled();
        }
    }

    /**
     * Reports the failed re-initialization as an MdcimInitialization error after it is shown.
     */
    private static class UpdateInitFailureCallback implements BackupCallbacks.Callback {
        final UpdateInitCallback updateInitCallback;
        final InitializationError error;

        UpdateInitFailureCallback(UpdateInitCallback updateInitCallback, InitializationError error) {
            this.updateInitCallback = updateInitCallback;
            this.error = error;
        }

        @Override
        public void onComplete() {
            updateInitCallback.updateFileCallback.sequence.notifyFailure(
                    updateInitCallback.updateFileCallback.sequence.toMdcimError(error));
        }
    }

    /**
     * Reports a lookup error other than 401 or 404 as a FileBackup error.
     */
    private static class UpdateErrorCallback implements BackupCallbacks.Callback {
        final UpdateFileCallback updateFileCallback;
        final ApiError error;

        UpdateErrorCallback(UpdateFileCallback updateFileCallback, ApiError error) {
            this.updateFileCallback = updateFileCallback;
            this.error = error;
        }

        @Override
        public void onComplete() {
            Logger.log(TAG, "onError execute file, targetFile = " + updateFileCallback.targetFile.getFileKey());
            updateFileCallback.sequence.notifyFailure(
                    updateFileCallback.sequence.toFileBackupError(error));
        }
    }

    /**
     * Handles the metadata upload. Success ends this file and moves to the next one through
     * updateFileAndMetaData, while a 401 re-runs the default initialization and retries
     * setMetaData only, without uploading the bytes again.
     */
    private static class MetaDataCallback implements NetworkTask.Callback<MetaDataUploadTask.Result, ApiError> {
        final BackupSequence sequence;
        final RetrievedFile targetFile;

        MetaDataCallback(BackupSequence sequence, RetrievedFile targetFile) {
            this.sequence = sequence;
            this.targetFile = targetFile;
        }

        @Override
        public void onError(ApiError error) {
            Logger.log(TAG, "setMetaData() onError. file = " + targetFile.getFileKey() + ", Error = " + error.getMessage());
            if (error.getErrorType() == HttpStatus.Unauthorized) {
                sequence.sessionHelper.hideProgress();
                InitializationRunner.run(
                        sequence.config, new DefaultInitializationParams(), new DefaultInitializationStep(), sequence.handler, null, new MetaDataInitCallback(this));

            } else {
                sequence.sessionHelper.hideProgress();
                sequence.sessionHelper.showError(sequence.toFileBackupError(error), new MetaDataErrorCallback(this, error));
            }
        }

        @Override
        public void onSuccess(MetaDataUploadTask.Result result) {
            Logger.log(TAG, "setMetaData() onSuccess. file = " + targetFile.getFileKey());
            sequence.sessionHelper.hideProgress();
            sequence.updateFileAndMetaData();
        }
    }

    /**
     * Retries only the metadata step for the same file after a successful re-initialization.
     */
    private static class MetaDataInitCallback implements InitializationCallback {
        final MetaDataCallback metaDataCallback;

        MetaDataInitCallback(MetaDataCallback metaDataCallback) {
            this.metaDataCallback = metaDataCallback;
        }

        @Override
        public void onSuccess() {
            Logger.log(TAG, "onInitializationSuccessful, fileInfo = " + metaDataCallback.targetFile.getFileKey());
            metaDataCallback.sequence.sessionHelper.showProgress();
            metaDataCallback.sequence.setMetaData(metaDataCallback.targetFile);
        }

        @Override
        public void onFailure(InitializationError error) {
            Logger.log(TAG, "onInitializationFailed, fileName = " + metaDataCallback.targetFile.getFileKey());
            metaDataCallback.sequence.sessionHelper.hideProgress();
            metaDataCallback.sequence.sessionHelper.showError(metaDataCallback.sequence.toMdcimError(error), new MetaDataInitFailureCallback(this, error));
        }

        @Override
        public void onCancelled() {
            metaDataCallback.sequence.notifyCancelled();
        }
    }

    /**
     * Reports the metadata re-initialization failure as an MdcimInitialization error.
     */
    private static class MetaDataInitFailureCallback implements BackupCallbacks.Callback {
        final MetaDataInitCallback metaDataInitCallback;
        final InitializationError error;

        MetaDataInitFailureCallback(MetaDataInitCallback metaDataInitCallback, InitializationError error) {
            this.metaDataInitCallback = metaDataInitCallback;
            this.error = error;
        }

        @Override
        public void onComplete() {
            metaDataInitCallback.metaDataCallback.sequence.notifyFailure(
                    metaDataInitCallback.metaDataCallback.sequence.toMdcimError(error));
        }
    }

    /**
     * Reports a non-401 metadata error as a FileBackup error.
     */
    private static class MetaDataErrorCallback implements BackupCallbacks.Callback {
        final MetaDataCallback metaDataCallback;
        final ApiError error;

        MetaDataErrorCallback(MetaDataCallback metaDataCallback, ApiError error) {
            this.metaDataCallback = metaDataCallback;
            this.error = error;
        }

        @Override
        public void onComplete() {
            metaDataCallback.sequence.notifyFailure(
                    metaDataCallback.sequence.toFileBackupError(error));
        }
    }

    /**
     * Handles the new-file URL request; a returned URL leads to uploadFile just as for an existing
     * file. A 404 is not treated specially here and is shown as an error like any other non-401
     * code.
     */
    private static class CreateFileCallback implements NetworkTask.Callback<MediaUploadUrlTask.Result, ApiError> {
        final BackupSequence sequence;
        final RetrievedFile targetFile;

        CreateFileCallback(BackupSequence sequence, RetrievedFile targetFile) {
            this.sequence = sequence;
            this.targetFile = targetFile;
        }

        @Override
        public void onError(ApiError error) {
            Logger.log(TAG, "onError create file, targetFile = " + targetFile.getFileKey());
            if (error.getErrorType() == HttpStatus.Unauthorized) {
                sequence.sessionHelper.hideProgress();
                InitializationRunner.run(
                        sequence.config, new DefaultInitializationParams(), new DefaultInitializationStep(), sequence.handler, null, new CreateInitCallback(this));

            } else {
                sequence.sessionHelper.hideProgress();
                sequence.sessionHelper.showError(sequence.toFileBackupError(error), new CreateErrorCallback(this, error));
            }
        }

        @Override
        public void onSuccess(MediaUploadUrlTask.Result uploadUrlResponse) {
            Logger.log(TAG, "onSuccess create file, targetFile = " + targetFile.getFileKey());
            sequence.uploadFile(uploadUrlResponse.getUploadUrl(), targetFile);
        }
    }

    /**
     * Retries createFile, not the existing-file lookup, for the same file after re-initialization.
     */
    private static class CreateInitCallback implements InitializationCallback {
        final CreateFileCallback createFileCallback;

        CreateInitCallback(CreateFileCallback createFileCallback) {
            this.createFileCallback = createFileCallback;

        }

        @Override
        public void onSuccess() {
            createFileCallback.sequence.sessionHelper.showProgress();
            createFileCallback.sequence.createFile(createFileCallback.targetFile);
        }

        @Override
        public void onFailure(InitializationError error) {
            createFileCallback.sequence.sessionHelper.showError(createFileCallback.sequence.toMdcimError(error), new CreateInitFailureCallback(this, error));
        }

        @Override
        public void onCancelled() {
            createFileCallback.sequence.notifyCancelled();
        }

    }

    /**
     * Reports the create-path re-initialization failure as an MdcimInitialization error.
     */
    private static class CreateInitFailureCallback implements BackupCallbacks.Callback {
        final CreateInitCallback createInitCallback;
        final InitializationError error;

        CreateInitFailureCallback(CreateInitCallback createInitCallback, InitializationError error) {
            this.createInitCallback = createInitCallback;
            this.error = error;
        }

        @Override
        public void onComplete() {
            Logger.log(TAG, "onError create file, targetFile = " + createInitCallback.createFileCallback.targetFile.getFileKey());
            createInitCallback.createFileCallback.sequence.notifyFailure(
                    createInitCallback.createFileCallback.sequence.toMdcimError(error));
        }
    }

    /**
     * Reports a non-401 create error as a FileBackup error after it is shown.
     */
    private static class CreateErrorCallback implements BackupCallbacks.Callback {
        final CreateFileCallback createFileCallback;
        final ApiError error;

        CreateErrorCallback(CreateFileCallback createFileCallback, ApiError error) {
            this.createFileCallback = createFileCallback;
            this.error = error;
        }

        @Override
        public void onComplete() {
            Logger.log(TAG, "onError create file, targetFile = " + createFileCallback.targetFile.getFileKey());
            createFileCallback.sequence.notifyFailure(
                    createFileCallback.sequence.toFileBackupError(error));
        }
    }
}
