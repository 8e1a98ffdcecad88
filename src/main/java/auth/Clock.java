package auth;

/**
 * Interface only; each implementation sets the unit of getClosingDelay() and the effect of
 * onPostSignInActionFinished().
 */
public interface Clock {
    long getClosingDelay();

    void onPostSignInActionFinished();
}
