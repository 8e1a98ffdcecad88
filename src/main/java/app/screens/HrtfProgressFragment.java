/*
 * Runs HRTF creation for the lifetime of its view: onCreateView starts a BackupProgress ticker and
 * the creation request, and the cancel button or onDestroyView cancels it. When navigateOnResume
 * is set, onResume advances with goNext. dismissing suppresses the error dialog once leaving has
 * begun, and the system back button is ignored, so only the cancel button leaves.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.backup.BackupProgress;
import app.ui.binding.ProgressBinding;
import app.util.RegionUtils;
import consent.AppServices;
import dialog.AlertDialogFragment;

import res.StringIds;

/**
 * Shows progress while the HRTF is created. Callbacks from HrtfCreationListener and
 * HrtfSignInCallback read binding, progressTracker, dismissing and navigateOnResume directly.
 */
public class HrtfProgressFragment extends BaseFragment implements AlertDialogFragment.AlertListener
{

    boolean navigateOnResume;
    ProgressBinding binding;
    BackupProgress progressTracker;
    boolean dismissing;

    public HrtfProgressFragment() {
        navigateOnResume = false;
        dismissing = false;
    }

    private void startHrtfCreation() {
        String country = RegionUtils.getSelectedCountry(this.getContext());
        AppServices.getInstance().createHrtf(country, new HrtfCreationListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBinding progressBinding = ProgressBinding.inflate(inflater, container, false);
        binding = progressBinding;
        this.setContentView(binding.getRoot(), false);
        binding.content.getRoot().setText(this.getString(StringIds.CANCEL));
        binding.content.getRoot().setOnClickListener(view -> {
            // Set before cancelling so onError, which checks it, shows no network dialog while the
            // screen is closing.
            this.dismissing = true;
            AppServices.getInstance().cancelHrtf();
            this.goBack();
        });
        binding.progressBar.setProgress(0);
        // Must exist before startHrtfCreation, since creation callbacks call progressTracker.
        // Writes to the local progressBinding because the field is nulled in onDestroyView.
        this.progressTracker = new BackupProgress(progress -> {
            progressBinding.progressBar.setProgress(progress);
            // The tracker stops itself once progress reaches 100 or more.
            if (100 <= progress) {
                this.progressTracker.stop();
            }
        });
        this.progressTracker.start();
        this.startHrtfCreation();
        // The title is formatted with the tracker's refresh interval.
        binding.titleText.setText(this.getString(StringIds.PROGRESS_FORMAT, progressTracker.getRefreshInterval()));
        // onDestroyView leaves dismissing true, so a recreated view must reset it for errors to
        // show again.
        this.dismissing = false;
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Set first for the same reason as the cancel button: errors arriving during teardown must
        // not open a dialog.
        this.dismissing = true;
        AppServices.getInstance().cancelHrtf();
        this.progressTracker.stop();
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.navigateOnResume) {
            this.goNext();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAlertDisplayed(int requestCode) {}

    @Override
    public void onAlertAgreed(int requestCode) {
        if (requestCode == 0) {
            this.goBack();
        }

    }

    @Override
    public void onAlertCanceled(int requestCode) {}

    @Override
    public boolean onBackPressed() {
        // Consumes the back press without navigating, so the creation can only be left through the
        // cancel button.
        return true;
    }
}
