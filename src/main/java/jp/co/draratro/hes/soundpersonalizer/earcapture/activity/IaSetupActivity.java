/*
 * Hosts a setup sequence whose steps arrive as fragments from a SetupController, chosen in
 * onCreate from the sequence type passed in the launching intent. The controller reports each
 * ready fragment through its callback, which swaps it into the container that getContainerId also
 * reports, and reports the end of the sequence, which restarts the app at the introduction screen.
 * Back presses, from the system or the toolbar home button, are not handled here but offered in
 * turn to the listeners that fragments register through the BackPressRegistry methods. Until a
 * sequence type is recognised, the controller is an IdleController and no fragment is shown.
 */
package jp.co.draratro.hes.soundpersonalizer.earcapture.activity;

import res.LayoutIds;
import res.ViewIds;

import activity.EdgeToEdgeActivity;

import bundle.BundleUtils;
import app.util.LogUtils;

import setup.IdleController;
import setup.InitialStep;
import setup.SetupCallback;
import setup.SetupController;
import setup.SetupHost;
import setup.SetupStep;

import consent.BackPressRegistry;
import consent.BackPressListener;

import app.screens.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import core.Logger;

import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity;

public class IaSetupActivity extends EdgeToEdgeActivity implements BackPressRegistry, SetupHost {

    private static final String TAG = IaSetupActivity.class.getSimpleName();

    /**
     * Selects which setup sequence onCreate starts; it travels in the intent as a Serializable
     * extra.
     */
    public enum SequenceType {
        IA_SETUP_INITIAL,
        IA_SETUP_INITIAL_HAS_HRTF
    }

    /**
     * Starts as an IdleController so getController never returns null; onCreate replaces it only
     * for a recognised sequence type.
     */
    private SetupController controller = new IdleController();
    /**
     * Guarded by synchronizing on the set itself in register, unregister and dispatch; being a
     * set, registering the same listener twice keeps one entry.
     */
    private final Set<BackPressListener> listeners = new HashSet<>();

    /**
     * Builds a controller that starts at the given step and routes its two callbacks back into
     * this activity: ready fragments go to replaceFragment, and the end of the sequence goes to
     * launchIntroduction.
     */
    private SetupController createController(SetupStep step) {
        return new SetupController(step, new SetupCallback() {
            @Override
            public void onSetupFinished(boolean completed, boolean isNormalNavigation) {
                // Both completed and abandoned runs end the same way; the flag is only logged, and
                // isNormalNavigation is not read.
                LogUtils.logMessage(getApplication(), "IA Setup finished. completion: " + completed);
                launchIntroduction();
            }

            @Override
            public void onFragmentReady(BaseFragment fragment) {
                replaceFragment(fragment);
            }
        });
    }

    // Stops at the first registered listener that handles the back action.
    private void dispatchBackPressed() {
        // If no listener returns true the press is dropped, so the activity never finishes from
        // back on its own.
        synchronized (listeners) {
            for (BackPressListener listener : listeners) {
                if (listener.handleBackPressed()) {
                    return;
                }
            }
        }
    }

    /**
     * The extra key must match the one read in onCreate, or the activity starts with the
     * IdleController and shows nothing.
     */
    public static Intent createIntent(Context context, SequenceType sequenceType) {
        Intent intent = new Intent(context, IaSetupActivity.class);
        intent.putExtra("key_sequence_type", sequenceType);
        return intent;
    }

    private void replaceFragment(Fragment fragment) {
        Logger.log(TAG, "replaceFragment: " + fragment.getClass().getSimpleName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fully qualified class name is used as the tag, so a later lookup by tag finds the
        // current step's fragment; replace removes whatever step was shown before.
        transaction.replace(ViewIds.fragment_container_iasetup, fragment, fragment.getClass().getName());
        // commit is asynchronous, so the new fragment is attached on a later pass of the main
        // thread rather than before this method returns.
        transaction.commit();
    }

    private void launchIntroduction() {
        Intent intent = new Intent(this, IntroductionActivity.class);
        // Clearing the task removes this activity as well, so back from the introduction screen
        // cannot return to a finished setup.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void unregister(BackPressListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void register(BackPressListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(TAG, "onCreate: ");

        setContentView(LayoutIds.activity_iasetup);

        // Enabled from the start and tied to this activity's lifecycle, so it overrides default
        // back handling for as long as the activity lives.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                dispatchBackPressed();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SequenceType sequenceType = BundleUtils.getSerializableCompat(bundle, "key_sequence_type", SequenceType.class);
            if (sequenceType != null) {
                Logger.log(TAG, "SequenceType: " + sequenceType);
                // Only IA_SETUP_INITIAL starts a sequence; IA_SETUP_INITIAL_HAS_HRTF falls to
                // default, keeps the IdleController and returns below with an empty container.
                switch (sequenceType) {
                    case IA_SETUP_INITIAL:
                        controller = createController(new InitialStep());
                        break;
                    default:
                        break;
                }
            }
        }

        if (controller instanceof IdleController) {
            return;
        }

        // Shows the first step directly; later steps come through the onFragmentReady callback.
        replaceFragment(controller.getFragment());
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button gets the same listener dispatch as the system back button; the result of
        // super is still returned either way.
        if (item.getItemId() == android.R.id.home) {
            dispatchBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Logger.log(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.log(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public int getContainerId() {
        return ViewIds.fragment_container_iasetup;
    }

    @Override
    public SetupController getController() {
        return controller;
    }
}
