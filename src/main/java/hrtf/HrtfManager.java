package hrtf;

import app.http.ErrorType;
import app.pritetia.SideId;

import com.sony.songpal.earcapture.IaHttpControllerAndroid;

import storage.HrtfStorage;
import storage.Storage;
import store.HrtfStore;
import store.HrtfStoreBase;

/**
 * Makes the HRTF from the stored ear photos through the HRTF service's controller and keeps the
 * HRTF files in the HRTF store. AppServices holds the one instance.
 */
public class HrtfManager {

    private final HrtfStore hrtfStore;
    private final HrtfStorage imageStorage;
    private final IaHttpControllerAndroid httpController;
    private final HrtfStoreBase storeBase;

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
    public Storage getAuthenticator() {
        return hrtfStore;
    }

    /**
     * @return the stored ear photo of the side, or null when there is none
     */
    public byte[] getSideImage(SideId sideId) {
        return imageStorage.loadImage(sideId);
    }

    // Placeholder until [HRTF] asks the HRTF service for the consent text: reports a failure.
    public void requestToken(String country, String lang, TokenListener listener) {
        listener.onTokenFailed();
    }

    // Placeholder until [HRTF] uploads the ear photos and downloads the HRTF files: reports an error.
    public void createHrtf(String country, HrtfCallback callback) {
        callback.onError(ErrorType.Unknown);
    }

    // Placeholder until [HRTF]: no creation runs yet, so there is nothing to stop.
    public void cancelHrtf() {
    }

    // Placeholder until [HRTF]: no HRTF files are downloaded yet, so there is nothing to store.
    public void completeHrtf() {
    }

    public interface TokenListener {
        void onTokenReceived(String accessToken);

        void onTokenFailed();
    }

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
