/*
 * Shows the privacy policy fragment full screen and returns a result code telling the caller how
 * the screen was left. The fragment reports the user's decision through onConfirm, while system
 * back and the toolbar up button share one back callback. That callback pops nested fragments
 * first and finishes only from the policy page itself.
 */
package jp.co.draratro.hes.soundpersonalizer.eulapp.privacypolicy;

import activity.EdgeToEdgeActivity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import res.DrawableIds;

public final class PpActivity extends EdgeToEdgeActivity implements PrivacyPolicyFragment.ConfirmListener {

    private static final String TAG = PpActivity.class.getSimpleName();

    public static final Companion Companion = new Companion(null);

    // Result codes: 1 = left via back, 2 = confirmed, 3 = not confirmed.
    private final void finishWithResult(boolean backPressed, boolean confirmed) {
        this.setResult(backPressed ? 1 : (confirmed ? 2 : 3));
        this.finish();
    }

    private final void applyLightStatusBar() {


        // The controller can be null, in which case the status bar appearance is left as it is.
        WindowInsetsController insetsController = this.getWindow().getDecorView().getWindowInsetsController();
        if (insetsController != null) {
            // Passing the flag as both value and mask turns on dark status bar icons for a light
            // background and leaves the other appearance bits alone.
            insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        }
    }

    @Override
    public void onConfirm(boolean confirmed) {
        this.finishWithResult(false, confirmed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyLightStatusBar();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The policy fragment is itself on the back stack, so a count of 1 means only the
                // policy is shown; popping then would leave an empty window, so the activity
                // finishes with result 1 instead. A count of 2 or more pops back to the previous
                // page.
                if (PpActivity.this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    PpActivity.this.getSupportFragmentManager().popBackStack();
                }
                else {
                    PpActivity.this.finishWithResult(true, false);
                }
            }
        });

        // Only extra-large screens are locked to landscape; other sizes keep the default
        // orientation.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableIds.home_up_indicator);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // After recreation the fragment manager restores the existing fragment, so adding only
        // when the container is empty avoids stacking a second copy.
        if (this.getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            PrivacyPolicyFragment.Companion companion = PrivacyPolicyFragment.Companion;
            transaction.replace(android.R.id.content, companion.newInstance(), companion.getFragmentTag());
            transaction.addToBackStack(companion.getFragmentTag());
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes up through the dispatcher so it follows the same pop-or-finish rule as system
            // back.
            this.getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds no members; only its constructors are shown.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Delegates to the private no-argument constructor; the marker argument is not read.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
