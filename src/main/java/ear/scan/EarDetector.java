/*
 * Runs an ear detection engine on one worker thread. The constructor creates and initializes the
 * engine there and waits for it. Each detect call sends its bitmap to that thread and blocks for
 * the answer. release closes the engine and shuts the executor down. detect turns the engine's
 * string status and reported ear side into a DetectionStatus and returns an ear rectangle only on
 * Success.
 */
package ear.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import app.ear.EarDetectionResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EarDetector {
    private final Context context;
    /**
     * Stays false if creation or initialize fails; detect then returns NotInitialized without
     * touching the engine.
     */
    private boolean initialized;
    private app.ear.EarDetector engine = null;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final String TAG = "EarDetector";

    public enum DetectionStatus {
        Success,
        NotInitialized,
        ProcessingError,
        NoHead,
        BadLight,
        BadAngle,
        EarPhone,
        Blur,
        Unknown,
        BadEarPosition
    }

    /**
     * earRect is set only for Success; every other status carries null.
     */
    public static class DetectionResult {
        Rect earRect;
        DetectionStatus status;

        DetectionResult(DetectionStatus detectionStatus, Rect rect) {
            this.status = detectionStatus;
            this.earRect = rect;
        }
    }

    /**
     * Blocks the caller until the engine has been built on the worker thread.
     */
    public EarDetector(Context context) {
        this.context = context;
        try {
            // The engine is created and used on the same single worker thread.
            this.executor.submit(() -> {
                this.engine = new app.ear.EarDetector(this.context);
                this.initialized = this.engine.initialize();
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e(TAG, "Exception occurs.", e);
            e.printStackTrace();
        }
    }

    /**
     * Closes the engine on the calling thread, not on the executor, which is shut down. Does
     * nothing more if the engine was never created.
     */
    public void release() {
        if (this.engine != null) {
            this.engine.close();
        }
        this.executor.shutdown();
    }

    public DetectionResult detect(final EarSide.Position earSide, final Bitmap bitmap) {
        if (!this.initialized) {
            return new DetectionResult(DetectionStatus.NotInitialized, null);
        }
        EarDetectionResult earDetectionResult;
        try {
            // get() blocks until the worker has run detect; an exception thrown inside the engine
            // arrives wrapped in ExecutionException.
            earDetectionResult = this.executor.submit(() -> this.engine.detect(bitmap)).get();
        } catch (InterruptedException | ExecutionException | IllegalStateException e) {
            return new DetectionResult(DetectionStatus.ProcessingError, null);
        }
        switch (earDetectionResult.getStatus()) {
            case "NO_HEAD":
                return new DetectionResult(DetectionStatus.NoHead, null);
            case "SUCCESS":
            // BAD_LIGHT falls through to the SUCCESS branch, so it yields Success when the side
            // matches.
            case "BAD_LIGHT":
                switch (earSide) {
                    case Right:
                        // The requested side must match the engine's reported position: asking for
                        // Right when the engine says LEFT gives BadEarPosition.
                        if (earDetectionResult.getPosition().equals("RIGHT")) {
                            return new DetectionResult(DetectionStatus.Success, earDetectionResult.getEarBox());
                        }
                        return new DetectionResult(DetectionStatus.BadEarPosition, null);
                    case Left:
                        if (earDetectionResult.getPosition().equals("LEFT")) {
                            return new DetectionResult(DetectionStatus.Success, earDetectionResult.getEarBox());
                        }
                        return new DetectionResult(DetectionStatus.BadEarPosition, null);
                    // Any other Position value gives Unknown.
                    default:
                        return new DetectionResult(DetectionStatus.Unknown, null);
                }
            case "EAR_PHONE":
                return new DetectionResult(DetectionStatus.EarPhone, null);
            case "BLUR":
                return new DetectionResult(DetectionStatus.Blur, null);
            case "BAD_ANGLE":
                return new DetectionResult(DetectionStatus.BadAngle, null);
            // Status strings not listed here map to Unknown.
            default:
                return new DetectionResult(DetectionStatus.Unknown, null);
        }
    }
}
