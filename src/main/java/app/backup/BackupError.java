/*
 * Bundles the stage a backup failed in with up to three causes, one per error source: an
 * initialization error, a BdaError and an ApiError. The constructor is package-private, so only
 * code in app.backup creates one. getStage tells a reader which getter to consult.
 */
package app.backup;

import app.auth.ApiError;
import bda.BdaError;
import mdcim.InitializationError;

/**
 * Failure detail for one stage of a backup. BackupSequence fills only the cause matching the stage
 * and leaves the other two null.
 */
public class BackupError {
    private final InitializationError mdcimError;
    private final BdaError bdaError;
    private final ApiError apiError;
    private final Stage stage;

    BackupError(InitializationError mdcimError, BdaError bdaError, ApiError apiError, Stage stage) {
        this.mdcimError = mdcimError;
        this.bdaError = bdaError;
        this.apiError = apiError;
        this.stage = stage;
    }

    public Stage getStage() {
        return stage;
    }

    public InitializationError getMdcimError() {
        return mdcimError;
    }

    public BdaError getBdaError() {
        return bdaError;
    }

    public ApiError getApiError() {
        return apiError;
    }

    public enum Stage {
        MdcimInitialization,
        BDAInitialization,
        DataBackup,
        FileBackup
    }
}
