/*
 * Runs HRTF creation as a worker-thread pipeline (upload, create, download) and posts its progress
 * and outcome to the main thread. A counter shared under the manager's lock tells each stage
 * whether a cancel or a newer creation has come in. Downloaded files wait in a held list until
 * completeHrtf moves them into the store; cancelHrtf or a new creation drops them. The consent
 * text is a separate one-shot request on the same worker pool.
 */
package hrtf;

import app.ExecutorHolder;
import app.concurrent.UiExecutor;
import app.http.ErrorType;
import app.pritetia.SideId;

import com.sony.songpal.earcapture.IaHttpControllerAndroid;

import core.Logger;

import storage.HrtfStorage;
import storage.Storage;
import store.HrtfEntry;
import store.HrtfStore;
import store.HrtfStoreBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Makes the HRTF from the stored ear photos through the HRTF service's controller and keeps the
 * HRTF files in the HRTF store. AppServices holds the one instance.
 */
public class HrtfManager {

    private static final String TAG = "HrtfManager";

    private final HrtfStore hrtfStore;
    /**
     * Holds the ear photo for each side; creation reads both sides from here.
     */
    private final HrtfStorage imageStorage;
    private final IaHttpControllerAndroid httpController;
    private final HrtfStoreBase storeBase;

    /**
     * Counts the creations; a creation whose number is no longer the current one was cancelled.
     */
    private int creationCount = 0;
    /**
     * The HRTF files of the last creation, held until completeHrtf stores them.
     */
    private List<HrtfEntry> createdEntries;

    public HrtfManager(HrtfStore hrtfStore, HrtfStorage imageStorage, IaHttpControllerAndroid httpController,
                       HrtfStoreBase storeBase) {
        this.hrtfStore = hrtfStore;
        this.imageStorage = imageStorage;
        this.httpController = httpController;
        this.storeBase = storeBase;
    }

    /**
     * The HRTF store, whose files the sign-in controller keeps in sync.
     */
    public Storage getHrtfStore() {
        return hrtfStore;
    }

    /**
     * @return the stored ear photo of the side, or null when there is none
     */
    public byte[] getSideImage(SideId sideId) {
        return imageStorage.loadImage(sideId);
    }

    /**
     * Asks the HRTF service for its consent text in the language; the listener is called on a
     * worker thread.
     */
    public void requestConsentText(String country, String lang, ConsentTextListener listener) {
        // Only IaHttpException is caught. The listener then gets onConsentTextFailed with no
        // detail, and the error is only logged.
        ExecutorHolder.execute(() -> {
            try {
                listener.onConsentTextReceived(httpController.getConsentText(country, lang));
            } catch (IaHttpControllerAndroid.IaHttpException e) {
                Logger.warn(TAG, "requestConsentText(): " + e.getError());
                listener.onConsentTextFailed();
            }
        });
    }

    /**
     * Uploads the stored ear photos, has the HRTF made and downloads its files, reporting each
     * stage; then stores the files and asks for the sign-in, whose sync backs them up. The work
     * runs on a worker thread and the callback on the main thread; a cancelled creation ends with
     * ApplicationException.
     */
    public void createHrtf(String country, HrtfCallback callback) {
        final int creation;
        // Taking the next number and clearing the held files happen in one locked step, so files
        // from an earlier creation are never kept for this one.
        synchronized (this) {
            creation = ++creationCount;
            createdEntries = null;
        }
        // Both photos are read on the calling thread before the work is queued, so the upload uses
        // the photos stored at the time of the call. A side with no photo passes null to upload as
        // is.
        byte[] leftImage = imageStorage.loadImage(SideId.LEFT);
        byte[] rightImage = imageStorage.loadImage(SideId.RIGHT);
        UiExecutor ui = UiExecutor.getInstance();
        ExecutorHolder.execute(() -> {
            try {
                String jobId = httpController.upload(country, leftImage, rightImage);
                // The checks come between the blocking calls: a cancel cannot stop an upload or
                // create in progress. It is seen only once that call returns.
                if (isCancelled(creation)) {
                    ui.post(() -> callback.onError(ErrorType.ApplicationException));
                    return;
                }
                // Progress is posted only after the cancel check, so a cancelled creation reports
                // no further stages.
                ui.post(() -> callback.onStatusChanged(HrtfCallback.HrtfStatus.UPLOADED));
                httpController.create(jobId);
                if (isCancelled(creation)) {
                    ui.post(() -> callback.onError(ErrorType.ApplicationException));
                    return;
                }
                ui.post(() -> callback.onStatusChanged(HrtfCallback.HrtfStatus.CREATED));
                List<HrtfEntry> entries = new ArrayList<>();
                // Each downloaded entry becomes an HrtfEntry with the bytes first and the map key
                // second, in the map's iteration order.
                for (Map.Entry<String, byte[]> file : httpController.download(jobId).entrySet()) {
                    entries.add(new HrtfEntry(file.getValue(), file.getKey()));
                }
                // The check and the store share one lock, so a cancelHrtf cannot fall between
                // them. Either the cancel is seen here, or it clears the files after they are
                // kept.
                if (!keepCreatedEntries(creation, entries)) {
                    ui.post(() -> callback.onError(ErrorType.ApplicationException));
                    return;
                }
                // On the main thread the files are stored before onAuthRequired, so the sync that
                // follows the sign-in finds them in the store.
                ui.post(() -> {
                    callback.onStatusChanged(HrtfCallback.HrtfStatus.DOWNLOADED);
                    completeHrtf();
                    callback.onAuthRequired();
                });
            } catch (IaHttpControllerAndroid.IaHttpException e) {
                Logger.warn(TAG, "createHrtf(): " + e.getError());
                // The service error is mapped to an ErrorType before it is posted; see
                // toErrorType.
                ui.post(() -> callback.onError(toErrorType(e.getError())));
            }
        });
    }

    /**
     * Stops the running creation and drops files not yet stored.
     */
    public synchronized void cancelHrtf() {
        // The increment makes the number of every running creation stale. Example: creation 1
        // holds 1, the cancel raises the count to 2, and its next check sees 1 != 2. A later
        // createHrtf takes 3.
        creationCount++;
        createdEntries = null;
    }

    /**
     * Stores the files of the last creation in the HRTF store; once stored, a later call finds
     * nothing left to store.
     */
    public void completeHrtf() {
        List<HrtfEntry> entries;
        // The files are taken and cleared under the lock, and stored outside it, so the store's
        // write never holds the manager's lock. A second call gets null.
        synchronized (this) {
            entries = createdEntries;
            createdEntries = null;
        }
        if (entries == null) {
            Logger.debug(TAG, "completeHrtf(): nothing left to store");
            return;
        }
        hrtfStore.storeHrtfList(entries);
    }

    private synchronized boolean isCancelled(int creation) {
        // A creation is current only while no cancel and no newer createHrtf has raised the count
        // since it began.
        return creation != creationCount;
    }

    private synchronized boolean keepCreatedEntries(int creation, List<HrtfEntry> entries) {
        if (isCancelled(creation)) {
            return false;
        }
        createdEntries = entries;
        return true;
    }

    private static ErrorType toErrorType(IaHttpControllerAndroid.Error error) {
        // Any other error value goes to Unknown through the default branch.
        switch (error) {
            case BAD_IMAGE:
                return ErrorType.BadRequest;
            case UNSUPPORTED_REGION:
                return ErrorType.Forbidden;
            case NOT_FOUND:
                return ErrorType.NotFound;
            default:
                return ErrorType.Unknown;
        }
    }

    public interface ConsentTextListener {
        void onConsentTextReceived(String consentText);

        void onConsentTextFailed();
    }

    /**
     * Within one creation, onStatusChanged arrives in stage order. The run then ends in one
     * onError, or in DOWNLOADED followed by onAuthRequired.
     */
    public interface HrtfCallback {
        void onAuthRequired();

        void onStatusChanged(HrtfStatus status);

        void onError(ErrorType error);

        /**
         * Each name is also a BackupProgress.State, which HrtfCreationListener looks up by name.
         */
        enum HrtfStatus {
            UPLOADED,
            CREATED,
            DOWNLOADED
        }
    }
}
