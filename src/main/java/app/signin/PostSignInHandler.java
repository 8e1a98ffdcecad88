package app.signin;

import android.app.Application;
import android.content.Intent;

import auth.Clock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Clock for sign-in: getClosingDelay() returns a fixed 500 ms delay, and
 * onPostSignInActionFinished() broadcasts that the post sign-in action finished.
 */
public class PostSignInHandler implements Clock {
    private Application application;

    public PostSignInHandler(final Application application) {
        this.application = application;
    }

    // Delay in milliseconds before the post sign-in action runs.
    @Override
    public long getClosingDelay() {
        return 500L;
    }

    @Override
    public void onPostSignInActionFinished() {
        Intent intent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_POST_SIGN_IN_ACTION_FINISHED");
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }


}
