/*
 * Drives a progress bar for a four-stage backup by estimating percentages between real events.
 * start runs a timer that adds a fixed step every second, and each step is capped at the ceiling
 * of the stage not yet reached. setState jumps progress to the start of a stage and reports it.
 * stop cancels the timer and zeroes progress. advance, setState and stop change progress under the
 * object's lock, so each listener call happens on the thread that made the change.
 */
package app.backup;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class BackupProgress {
    private static final int uploadSeconds = (int) TimeUnit.SECONDS.toSeconds(10);
    private static final int createdSeconds = (int) TimeUnit.SECONDS.toSeconds(5);
    private static final int downloadedSeconds = (int) TimeUnit.SECONDS.toSeconds(15);
    private static final int backupSeconds = (int) TimeUnit.SECONDS.toSeconds(5);

    /**
     * Total estimated duration: 10 + 5 + 15 + 5 = 35 seconds.
     */
    private static final int totalSeconds =
            uploadSeconds + createdSeconds + downloadedSeconds + backupSeconds;

    /**
     * Stage boundaries split 95 in proportion to stage durations, truncated to int: 10*95/35 = 27,
     * 15*95/35 = 40, 30*95/35 = 81.
     */
    private static final int uploadedPercent = (uploadSeconds * 95) / totalSeconds;
    private static final int createdPercent = ((uploadSeconds + createdSeconds) * 95) / totalSeconds;
    private static final int downloadedPercent =
            ((uploadSeconds + createdSeconds + downloadedSeconds) * 95) / totalSeconds;

    /**
     * 95/35 is about 2.71 per tick, so a stage's cap is reached after roughly its number of
     * seconds. For example, 10 ticks from 0 give 27.14, which is capped to 27.
     */
    private static final float stepPercent = 95.0f / totalSeconds;
    public final ProgressListener listener;
    private State state = State.NONE;
    private Timer timer;
    private float progress = 0.0f;

    public enum State {
        NONE,
        UPLOADED,
        CREATED,
        DOWNLOADED,
        BACKED_UP
    }

    public interface ProgressListener {
        void onProgress(int percent);
    }

    public BackupProgress(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Timer-thread tick that adds one step, clamps at the current stage's ceiling and reports the
     * truncated value. For example, in CREATED from 40.0 it reaches the 81 cap after 15 ticks and
     * keeps reporting 81 until setState moves on.
     */
    private synchronized void advance(){
        progress = progress + stepPercent;
        float max;
        switch (state) {
            case NONE -> max = uploadedPercent;
            case UPLOADED -> max = createdPercent;
            case CREATED -> max = downloadedPercent;
            // The last stages creep toward 95 rather than 100.
            case DOWNLOADED, BACKED_UP -> max = 95.0f;
            default -> {
                return;
            }
        }
        progress = Math.min(progress, max);
        listener.onProgress((int) progress);
    }

    public int getRefreshInterval() {
        return 30;
    }


    public void start() {
        // A repeated start while the timer exists is ignored. The first tick comes after one
        // second, then one tick every second.
        if (timer!=null) return;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                advance();
            }
        }, 1000, 1000);

    }

    /**
     * state is left unchanged, so after a later start, ticks climb from zero toward the old
     * stage's ceiling.
     */
    public synchronized void stop(){
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
        progress = 0.0f;
    }

    public synchronized void setState(State state) {
        this.state = state;
            switch (state) {
                case NONE -> {
                    progress = 0.0f;
                }
                case UPLOADED -> {
                    progress = uploadedPercent;
                }
                case CREATED -> {
                    progress = createdPercent;
                }
                case DOWNLOADED -> {
                    progress = downloadedPercent;
                }
                // 100 is stored, but the method returns before the listener call, so it is not
                // reported here.
                case BACKED_UP -> {
                    progress = 100.0f;
                    return;
                }
                default -> {
                    return;
                }
            }
            listener.onProgress((int) progress);
    }
}
