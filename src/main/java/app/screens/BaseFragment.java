/*
 * Gives setup steps shared plumbing: registration with the host's back dispatch for the attached
 * lifetime, a toolbar whose Up button follows a flag, dp-to-pixel sizing, and forward and back
 * navigation. Each host feature is reached only when the activity implements the matching
 * interface. Under any other host those calls do nothing.
 */
package app.screens;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import consent.BackPressRegistry;
import consent.BackPressListener;
import jp.co.draratro.hes.soundpersonalizer.earcapture.IaSetupIndicator;
import setup.SetupHost;

/**
 * A step of the setup flow in a SetupHost activity. goNext and goBack move through the host's controller; the
 * host's back dispatch reaches onBackPressed through the BackPressRegistry this fragment registers with while
 * attached.
 */
public abstract class BaseFragment extends Fragment implements BackPressListener {

    /**
     * Defaults to false. setToolbar reads it, so setContentView must be called first for Up to
     * show.
     */
    private boolean showUp = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackPressRegistry) {
            ((BackPressRegistry) context).register(this);
        }
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        // Unregisters before super.onDetach, mirroring the registration in onAttach, so a detached
        // fragment no longer receives back presses.
        if (activity instanceof BackPressRegistry) {
            ((BackPressRegistry) activity).unregister(this);
        }
        super.onDetach();
    }

    /**
     * The back action from the host; returns true when handled.
     */
    @Override
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    /**
     * The default answer is false, meaning the press is not handled; steps that consume Back
     * override it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @param showUp whether the toolbar set by setToolbar shows the Up button
     */
    protected void setContentView(View view, boolean showUp) {
        this.showUp = showUp;
    }

    protected void setToolbar(IaSetupIndicator indicator) {
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(indicator);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(showUp);
            }
        }
    }

    /**
     * Sets the size given in dp, in pixels of this screen.
     */
    protected ViewGroup.LayoutParams scaleLayoutParams(ViewGroup.LayoutParams params, double width, double height) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The casts truncate, so 100 dp at density 2.625 gives 262.5, stored as 262 px. The same
        // params object is changed and returned.
        params.width = (int) (width * metrics.density);
        params.height = (int) (height * metrics.density);
        return params;
    }

    public void goNext() {
        // A host that is not a SetupHost ignores the call.
        if (getActivity() instanceof SetupHost) {
            ((SetupHost) getActivity()).getController().next();
        }
    }

    public void goBack() {
        if (getActivity() instanceof SetupHost) {
            ((SetupHost) getActivity()).getController().back();
        }
    }
}
