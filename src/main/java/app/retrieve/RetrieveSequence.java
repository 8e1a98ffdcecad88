/*
 * Drives a chained, callback-based retrieval. start builds the sequence and runs the MDCIM
 * initialization; its success runs the BDA initialization, can fetch a data id and a user id, and
 * then retrieves pendingFiles one at a time. Depending on its RetrieveMode, each file takes a
 * download-URL request, a byte download and a metadata request. Each finished file appends one
 * RetrievedFile to retrievedFiles before retrieveNextFile takes the next entry. An Unauthorized
 * answer reruns an initialization and retries the same request, and all listener notifications are
 * posted through the dispatcher.
 */
package app.retrieve;

import core.Logger;
import core.MainThreadHandler;
import core.NetworkTask;
import core.RequestRunner;
import mdcim.DefaultInitializationParams;
import mdcim.DefaultInitializationStep;
import mdcim.InitializationCallback;
import mdcim.InitializationError;
import mdcim.InitializationRunner;
import bda.BdaCallback;
import bda.BdaError;
import bda.BdaInitializer;
import bda.DefaultBdaProvider;
import app.api.tasks.GetDownloadUrlTask;
import app.api.tasks.GetMediaMetaDataTask;
import app.api.tasks.GetPropertyValueTask;
import app.api.tasks.ListDataUsageTask;
import app.api.tasks.ListMediaTask;
import app.auth.ApiError;
import auth.AuthConfig;
import auth.Clock;
import net.jalvovia.HttpStatus;
import files.FileSpec;
import files.RetrieveMode;
import files.RetrievedFile;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @see #start
 */
public class RetrieveSequence {

  static final String TAG = "RetrieveSequence";
  /**
   * Results in completion order, covering full entries and not-found entries alike. The listener
   * receives this same list on success.
   */
  final ArrayList<RetrievedFile> retrievedFiles = new ArrayList<RetrievedFile>();
  final RetrieveUi ui;
  AuthConfig session;
  /**
   * Set only by fetchUserId; it stays null when dataRequired is false or the data list comes back
   * empty.
   */
  String userId;
  /**
   * Every listener notification is posted through it, and it is also passed to both initializers.
   */
  MainThreadHandler dispatcher;
  private RetrieveListener listener;
  private boolean dataRequired;
  /**
   * This is the caller's own list: retrieveNextFile removes each entry as it starts it, so the
   * list must be mutable and shrinks as the run proceeds.
   */
  private final List<FileSpec> pendingFiles;
  private final FileDownloader downloadTask;
  private final GetDownloadUrlTask fileRetrieveTask;
  private final GetMediaMetaDataTask metaDataTask;
  private final ListDataUsageTask fileListTask;
  private final ListMediaTask mediaListTask;
  private final GetPropertyValueTask propertyValueTask;
  private final RequestRunner requestExecutor;
  /**
   * The first MDCIM run receives it, while the Unauthorized reruns in retrieveFile and
   * retrieveMetaData pass null instead.
   */
  private final Clock completionCallback;

  /**
   * Only stores collaborators; nothing runs until initialize is called.
   */
  RetrieveSequence(final AuthConfig session,
                   final boolean dataRequired,
                   final List<FileSpec> pendingFiles,
                   final RetrieveUi ui,
                   final MainThreadHandler dispatcher,
                   final RetrieveListener listener,
                   final FileDownloader downloadTask,
                   final GetDownloadUrlTask fileRetrieveTask,
                   final GetMediaMetaDataTask metaDataTask,
                   final ListDataUsageTask fileListTask,
                   final ListMediaTask mediaListTask,
                   final GetPropertyValueTask propertyValueTask,
                   RequestRunner requestExecutor,
                   RetrieveParams initializationParams,
                   final Clock completionCallback) {
    this.session = session;
    this.dataRequired = dataRequired;
    this.pendingFiles = pendingFiles;

    this.ui = ui;
    this.dispatcher = dispatcher;
    this.listener = listener;

    this.downloadTask = downloadTask;
    this.fileRetrieveTask = fileRetrieveTask;
    this.metaDataTask = metaDataTask;
    this.fileListTask = fileListTask;
    this.mediaListTask = mediaListTask;
    this.propertyValueTask = propertyValueTask;
    this.requestExecutor = requestExecutor;
    this.completionCallback = completionCallback;
  }

  /**
   * Downloads the bytes at url and passes them to retrieveFileMetaData, which decides whether
   * metadata is also needed. Unlike the URL and metadata steps, a failure here has no Unauthorized
   * retry: it ends the run with a FileRetrieve error once the UI runs the completion.
   */
  final void downloadFile(final String url, final FileSpec targetFile) {
    requestExecutor.execute(
        downloadTask,
        new FileDownloader.DownloadRequest(url),
        new NetworkTask.Callback<FileDownloader.DownloadResponse, ApiError>() {
          @Override
          public void onError(final ApiError errorInfo) {
            ui.hideProgress();
            ui.showError(createFileError(errorInfo), new RetrieveUi.Completion() {
              @Override
              public void run() {
                notifyFailure(createFileError(errorInfo));
              }
            });
          }

          @Override
          public void onSuccess(final FileDownloader.DownloadResponse response) {
            Logger.d(TAG, "onSuccess downloadFile targetFile= " + targetFile.getFileKey());
            retrieveFileMetaData(targetFile, response.getData());
          }
        }
    );
  }

  /**
   * Each factory fills one error slot and tags the stage. DataRetrieve and FileRetrieve share the
   * ApiError slot and differ only in stage.
   */
  final ErrorInfo createBdaError(BdaError error) {
    return new ErrorInfo(null, error, null, ErrorInfo.ErrorStage.BDAInitialization);
  }

  final ErrorInfo createDataError(ApiError error) {
    return new ErrorInfo(null, null, error, ErrorInfo.ErrorStage.DataRetrieve);
  }

  final ErrorInfo createFileError(ApiError error) {
    return new ErrorInfo(null, null, error, ErrorInfo.ErrorStage.FileRetrieve);
  }

  final ErrorInfo createMdcimError(InitializationError error) {
    return new ErrorInfo(
        error, null, null,
        ErrorInfo.ErrorStage.MdcimInitialization);
  }

  /**
   * First stage, using the UI's params and step factories. On success it posts onInitialized and
   * then starts BDA initialization at once; failure and cancellation end the run.
   */
  private void initialize() {
    Logger.d(TAG, "initialize()");
    InitializationRunner.run(session, ui.createInitializationParams(), ui.createInitializationStep(), dispatcher, completionCallback,
        new InitializationCallback() {
          @Override
          public void onFailure(InitializationError error) {
            Logger.d(TAG, "onInitializationFailed()");

            // Unlike later stages, an MDCIM failure skips ui.showError and notifies the listener
            // directly.
            notifyFailure(createMdcimError(error));
          }

          @Override
          public void onCancelled() {
            Logger.d(TAG, "onInitializationCancelled()");
            notifyCancelled();
          }

          @Override
          public void onSuccess() {
            Logger.d(TAG, "onInitializationSuccessful()");

            notifyInitialized();
            initializeBda();
          }
        }
    );
  }

  /**
   * Second stage. With dataRequired on, the data list is fetched first, which may set userId.
   * Otherwise the pending files start at once.
   */
  private void initializeBda() {
    Logger.d(TAG, "initializeBDA()");

    // Shown here, and hidden in both callbacks before anything else happens.
    ui.showProgress();
    BdaInitializer.initialize(session,
        ui.createBdaProvider(),
        dispatcher,
        new BdaCallback() {
          @Override
          public void onFailure(final BdaError error) {
            Logger.d(TAG, "onInitializationSuccessful() is Data required is " + dataRequired);
            ui.hideProgress();
            // The listener hears of the failure only after the UI runs this completion.
            ui.showError(createBdaError(error),
                new RetrieveUi.Completion() {
                  @Override
                  public void run() {
                    notifyFailure(createBdaError(error));
                  }
                }
            );

          }

          @Override
          public void onSuccess() {
            ui.hideProgress();
            Logger.d(TAG, "onInitializationSuccessful() is Data required is " + dataRequired);
            if (dataRequired) {
              fetchDataIds();
            } else {
              retrieveNextFile();
            }
          }
        }
    );

  }

  private void notifyCancelled() {
    Logger.d(TAG, "notifyCancelled()");

    // The null check lets a sequence run without a listener.
    dispatcher.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onCancelled();
        }
      }
    });
  }

  final void notifyFailure(final ErrorInfo errorInfo) {
    Logger.d(TAG, "notifyFailure(errorInfo)");

    dispatcher.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onFailure(errorInfo);
        }
        // completionCallback may be null. Success and failure notify it after the listener call,
        // while cancellation never does.
        if (completionCallback != null) {
          completionCallback.onPostSignInActionFinished();
        }
      }
    });
  }

  private void notifyInitialized() {
    Logger.d(TAG, "notifyInitialized()");

    // Because the call is queued on the dispatcher and not made inline, the initializeBda call
    // that follows does not wait for the listener.
    dispatcher.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onInitialized();
        }
      }
    });
  }

  private void notifySuccess() {
    Logger.d(TAG, "notifySuccess()");
    // userId and retrievedFiles are read when the posted runnable executes, not when notifySuccess
    // is called.
    dispatcher.post(new Runnable() {
      @Override
      public void run() {
        Logger.d(TAG, "Time is " + System.currentTimeMillis());
        if (listener != null) {
          listener.onSuccess(userId, retrievedFiles);
        }

        if (completionCallback != null) {
          completionCallback.onPostSignInActionFinished();
        }
      }
    }

    );
  }

  /**
   * Fetches the property value for one data id, decodes it into userId, and then starts on the
   * pending files.
   */
  final void fetchUserId(final String dataId) {
    // The request combines the data id with the session's account property key and data API base
    // URL.
    requestExecutor.execute(
        propertyValueTask,
        new GetPropertyValueTask.PropertyValueRequest(dataId, session.getAccountPropertyKey(), session.getDataApiBaseUrl()),
        new NetworkTask.Callback<GetPropertyValueTask.PropertyValueResult, ApiError>() {
          @Override
          public void onError(final ApiError errorInfo) {
            ui.hideProgress();

            // On Unauthorized, BDA is re-initialized with a new default provider, not the UI's,
            // and the same dataId is fetched again. Each further Unauthorized answer repeats this,
            // since no counter is kept.
            if (errorInfo.getErrorType() == HttpStatus.Unauthorized) {
              BdaInitializer.initialize(session,
                  new DefaultBdaProvider(),
                  dispatcher,
                  new BdaCallback() {
                    @Override
                    public void onFailure(final BdaError error) {
                      ui.showError(createBdaError(error),
                          new RetrieveUi.Completion() {
                            @Override
                            public void run() {
                              notifyFailure(createBdaError(error));
                            }
                          }
                      );
                    }

                    @Override
                    public void onSuccess() {
                      // Shown again because onError hid it on entry.
                      ui.showProgress();
                      fetchUserId(dataId);
                    }
                  }
              );
            } else {
              ui.showError(createDataError(errorInfo),
                  new RetrieveUi.Completion() {
                    @Override
                    public void run() {
                      notifyFailure(createDataError(errorInfo));
                    }
                  });
            }
          }

          @Override
          public void onSuccess(final GetPropertyValueTask.PropertyValueResult response) {
            ui.hideProgress();
            try {
              // The value is URL-decoded as UTF-8, so a stored value of "a%40b+c" becomes "a@b c".
              userId = URLDecoder.decode(response.getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
              // Java always supports UTF-8, so this branch is not expected; if reached, it fails
              // without calling ui.showError.
              notifyFailure(createDataError(ApiError.createUnknown()));
              return;
            }

            retrieveNextFile();
          }
        }
    );
  }

  /**
   * Only the first returned data id is used. An empty list skips fetchUserId and leaves userId
   * null.
   */
  private void fetchDataIds() {
    ui.showProgress();
    requestExecutor.execute(
        fileListTask,
        new ListDataUsageTask.DataUsageRequest(session.getDataUsage(), session.getDataApiBaseUrl()),
        new NetworkTask.Callback<ListDataUsageTask.DataUsageResult, ApiError>() {
          @Override
          public void onError(final ApiError errorInfo) {
            ui.hideProgress();

            // Handled as in fetchUserId, except that the retry restarts the whole data-id request.
            if (errorInfo.getErrorType() == HttpStatus.Unauthorized) {
              BdaInitializer.initialize(session,
                  new DefaultBdaProvider(),
                  dispatcher,
                  new BdaCallback() {
                    @Override
                    public void onFailure(final BdaError error) {
                      ui.showError(createBdaError(error),
                          new RetrieveUi.Completion() {
                            @Override
                            public void run() {
                              notifyFailure(createBdaError(error));
                            }
                          }
                      );
                    }

                    @Override
                    public void onSuccess() {
                      // No showProgress here, because fetchDataIds shows progress itself.
                      fetchDataIds();
                    }
                  }
              );
            } else {
              ui.showError(createDataError(errorInfo),
                  new RetrieveUi.Completion() {
                    @Override
                    public void run() {
                      notifyFailure(createDataError(errorInfo));
                    }
                  });
            }
          }

          @Override
          public void onSuccess(final ListDataUsageTask.DataUsageResult response) {
            // Progress stays visible on this path; fetchUserId hides it when its request
            // finishes.
            if (!response.getDataIds().isEmpty()) {
              fetchUserId(response.getDataIds().get(0));
            } else {
              ui.hideProgress();
              retrieveNextFile();
            }
          }
        }
    );
  }

  /**
   * Requests a download URL for the file key and hands it to downloadFile. Progress is already
   * showing when this is called from retrieveNextFile or from the retry path.
   */
  final void retrieveFile(final FileSpec targetFile) {
    Logger.d(TAG, "retrieveFile()");

    requestExecutor.execute(
        fileRetrieveTask,
        new GetDownloadUrlTask.DownloadUrlRequest(targetFile.getFileKey(), session.getDataApiBaseUrl(), session),
        new NetworkTask.Callback<GetDownloadUrlTask.DownloadUrlResult, ApiError>() {
          @Override
          public void onError(final ApiError errorInfo) {
            Logger.d(TAG, "retrieveFileExecute() onError retrieve file  = " + targetFile.getFileKey());
            ui.hideProgress();
            // Reruns MDCIM with default params and step and a null completion hook, then retries
            // this same file. A cancellation there cancels the whole run.
            if (errorInfo.getErrorType() == HttpStatus.Unauthorized) {
              InitializationRunner.run(session,
                  new DefaultInitializationParams(),
                  new DefaultInitializationStep(),
                  dispatcher, null,
                  new InitializationCallback() {
                    @Override
                    public void onFailure(final InitializationError error) {
                      ui.showError(createMdcimError(error),
                          new RetrieveUi.Completion() {
                            @Override
                            public void run() {
                              notifyFailure(createMdcimError(error));
                            }
                          }
                      );
                    }

                    @Override
                    public void onSuccess() {
                      ui.showProgress();
                      retrieveFile(targetFile);
                    }

                    @Override
                    public void onCancelled() {
                      notifyCancelled();
                    }
                  }
              );
            } else if (errorInfo.getErrorType() == HttpStatus.NotFound) {
              // A missing file is not treated as an error: it is recorded with null bytes and null
              // metadata, and the run moves on, even when its mode also asked for metadata.
              ui.hideProgress();
              retrievedFiles.add(new RetrievedFile(targetFile.getFileKey(), null, null));
              retrieveNextFile();
            } else {
              ui.hideProgress();
              ui.showError(createFileError(errorInfo),
                  new RetrieveUi.Completion() {
                    @Override
                    public void run() {
                      notifyFailure(createFileError(errorInfo));
                    }
                  });
            }
          }

          @Override
          public void onSuccess(final GetDownloadUrlTask.DownloadUrlResult response) {
            Logger.d(TAG, "retrieveFileExecute() onSuccess retrieve file  = " + targetFile.getFileKey());
            downloadFile(response.getDownloadUrl(), targetFile);
          }
        }
    );
  }

  /**
   * Loop driver: every path that finishes a file calls back here. With two entries, for example,
   * it runs twice to start them and a third time to find the list empty; then the UI's
   * finishRetrieve runs, and its completion calls notifySuccess.
   */
  final void retrieveNextFile() {
    Logger.d(TAG, "retrieveFileAndMetaData()");

    if (pendingFiles.isEmpty()) {
      ui.finishRetrieve(
          new RetrieveUi.Completion() {
            @Override
            public void run() {
              notifySuccess();
            }
          }
      );
    } else {
      FileSpec targetFile = pendingFiles.get(0);
      // remove(Object) drops the first equal element, which is this front entry.
      pendingFiles.remove(targetFile);

      Logger.d(TAG, "retrieveFileExecute() fileKey = " + targetFile.getFileKey());
      ui.showProgress();

      // META_DATA_ONLY skips the URL and download requests and goes to metadata with null bytes.
      // Every other mode starts with the download URL.
      if (targetFile.getMode() == RetrieveMode.META_DATA_ONLY) {
        retrieveFileMetaData(targetFile, null);
      } else {
        retrieveFile(targetFile);
      }
    }
  }

  /**
   * Branch point once the bytes are known. FILE_ONLY records the bytes without metadata and moves
   * on. Any other mode requests metadata, for example META_DATA_ONLY with null bytes, or a full
   * file with its downloaded bytes.
   */
  private void retrieveFileMetaData(final FileSpec targetFile, final byte[] fileData /*may be null */) {
    Logger.d(TAG, "retrieveFileMetaData()");

    if (targetFile.getMode() == RetrieveMode.FILE_ONLY) {
      ui.hideProgress();
      retrievedFiles.add(new RetrievedFile(targetFile.getFileKey(), fileData, null));
      retrieveNextFile();
    } else {
      retrieveMetaData(targetFile, fileData);
    }
  }

  /**
   * Fetches metadata for the file key and records one RetrievedFile with the given bytes and the
   * first metadata value.
   */
  final void retrieveMetaData(final FileSpec targetFile, final byte[] fileData) {
    Logger.d(TAG, "retrieveFileMetaDataInternal()");

    requestExecutor.execute(
        metaDataTask,
        new GetMediaMetaDataTask.MediaMetaDataRequest(targetFile.getFileKey(), session.getDataApiBaseUrl(), session),
        new NetworkTask.Callback<GetMediaMetaDataTask.MediaMetaDataResult, ApiError>() {
          @Override
          public void onError(final ApiError errorInfo) {
            ui.hideProgress();
            // Handled as in retrieveFile, but the retry repeats only this metadata request with
            // the same bytes, so the download is not repeated.
            if (errorInfo.getErrorType() == HttpStatus.Unauthorized) {
              InitializationRunner.run(session,
                  new DefaultInitializationParams(),
                  new DefaultInitializationStep(),
                  dispatcher, null,
                  new InitializationCallback() {
                    @Override
                    public void onFailure(final InitializationError error) {
                      ui.showError(createMdcimError(error),
                          new RetrieveUi.Completion() {
                            @Override
                            public void run() {
                              notifyFailure(createMdcimError(error));
                            }
                          }
                      );
                    }

                    @Override
                    public void onSuccess() {
                      ui.showProgress();
                      retrieveMetaData(targetFile, fileData);
                    }

                    @Override
                    public void onCancelled() {
                      notifyCancelled();
                    }
                  }
              );
            } else if (errorInfo.getErrorType() == HttpStatus.NotFound) {
              Logger.d(TAG, "retrieveFileMetaData, file not found. check next target file");
              // The file is still recorded with its bytes, if any, and the run continues.
              retrievedFiles.add(new RetrievedFile(targetFile.getFileKey(), fileData, null));
              retrieveNextFile();
            } else {
              ui.showError(createFileError(errorInfo),
                  new RetrieveUi.Completion() {
                    @Override
                    public void run() {
                      notifyFailure(createFileError(errorInfo));
                    }
                  }
              );
            }
          }

          @Override
          public void onSuccess(final GetMediaMetaDataTask.MediaMetaDataResult response) {
            Logger.d(TAG, "retrieveFileMetaDataInternal onSuccess()");
            ui.hideProgress();
            String metaData;
            try {
              // Only the first metadata entry is used; with none, the file is recorded without
              // metadata, as when the metadata is not found.
              metaData = response.getMetaData().isEmpty() ? null
                  : URLDecoder.decode(response.getMetaData().get(0).getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
              // As in fetchUserId, a decoding failure ends the run with an unknown DataRetrieve
              // error.
              notifyFailure(createDataError(ApiError.createUnknown()));
              return;
            }

            retrievedFiles.add(new RetrievedFile(targetFile.getFileKey(), fileData, metaData));
            retrieveNextFile();
          }
        }
    );
  }

  /**
   * Runs the MDCIM initialization, then the BDA initialization, then retrieves the
   * requested files and reports the outcome to the listener.
   */
  public static void start(AuthConfig session,
                           boolean dataRequired,
                           List<FileSpec> pendingFiles,
                           RetrieveUi ui,
                           MainThreadHandler dispatcher,
                           RetrieveParams initializationParams,
                           Clock completionCallback,
                           RetrieveListener listener) {
    Logger.d(TAG, "RetrieveSequence start");

    // Each call creates its own task instances and a runner built from the same dispatcher, so
    // separate sequences share no task objects.
    RetrieveSequence retrieveSequence = new RetrieveSequence(
        session,
        dataRequired,
        pendingFiles,
        ui,
        dispatcher,
        listener,
        new FileDownloader(),
        new GetDownloadUrlTask(),
        new GetMediaMetaDataTask(),
        new ListDataUsageTask(),
        new ListMediaTask(),
        new GetPropertyValueTask(),
        RequestRunner.create(dispatcher),
        initializationParams,
        completionCallback);

    // start returns nothing; results arrive only through the listener, the UI calls and
    // completionCallback.
    retrieveSequence.initialize();
  }
}
