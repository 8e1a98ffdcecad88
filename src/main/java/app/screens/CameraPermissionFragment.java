/*
 * Drives a setup step that asks for camera permission and then shows a voice guidance notice. A
 * tap on the detail button checks the permission state. If it is already granted, the guidance
 * dialog opens at once. Otherwise the system request is launched, and its outcome is stored in two
 * flags that onResume turns into either a settings dialog (any denial) or the guidance dialog.
 * Agreeing to the guidance dialog (request code 1) logs an analytics event and advances, and
 * agreeing to the settings dialog opens the app's system settings page. While the screen is
 * resumed, the volume keys control the alarm stream.
 */
package app.screens;

import dialog.AlertDialogFragment;
import dialog.ConfirmDialogFragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorPrivacyManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import app.util.DialogType;
import app.util.Permission;
import app.util.PermissionChecker;
import app.util.PermissionState;

import res.StringIds;
import app.ui.binding.IaSetupIndicatorBinding;
import ear.scan.AnalyticsLogger;

import java.util.Map;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

public class CameraPermissionFragment extends BaseFragment implements AlertDialogFragment.AlertListener
{

    /**
     * Registered in the constructor, which is early enough for the Activity Result API;
     * registering after the fragment has been created throws.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher;
    private PermissionState state = PermissionState.NOT_GRANTED;
    /**
     * Both flags are set by the permission result and consumed once in onResume;
     * showSettingsDialog takes priority when both are set.
     */
    private boolean displayIfActive = false;
    private boolean showSettingsDialog = false;

    public CameraPermissionFragment() {
        permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), results -> {
            // results maps each requested permission name to whether it was granted, so a single
            // false counts as a denial and opens the settings dialog on resume.
            if (results.containsValue(false)) {
                showSettingsDialog = true;
            } else {
                displayIfActive = true;
            }
        });
    }

    private boolean requestCameraPermission() {
        FragmentActivity context = this.getActivity();
        if (context == null) {
            return false;
        } else {
            Context appContext = context.getApplicationContext();
            Permission cameraPermission = Permission.CAMERA;
            // Only the first name of Permission.CAMERA is looked up in the returned map, and that
            // entry alone decides the state.
            Map<String,PermissionState> permissionStateMap = PermissionChecker.checkPermissions(context, appContext, cameraPermission);
            String permissionName = cameraPermission.getPermissionNames()[0];
            this.state = permissionStateMap.get(permissionName);

            switch (this.state) {
                case RATIONALE_REQUIRED:
                case NOT_GRANTED:
                    // Requests every name in Permission.CAMERA; the method still returns false on
                    // this path, so the guidance dialog waits for the launcher result and
                    // onResume.
                    this.permissionLauncher.launch(cameraPermission.getPermissionNames());
                    break;
                default:
                    break;
            }
            // For example, GRANTED returns true without any request, while NOT_GRANTED launches
            // the request and returns false.
            return this.state == PermissionState.GRANTED;
        }
    }

    private void showRationaleDialog() {
        // Uses request code 0 and its own listener; only agreeing does anything, opening the app
        // settings page so the user can grant the permission by hand.
        SoundPersonalizerApplication.dialogController.showConfirmDialog(DialogType.IA_SETUP_CAMERA_PERMISSION_DIALOG, 0, null, this.getString(StringIds.CAMERA_PERMISSION_MESSAGE), StringIds.POSITIVE_BUTTON, new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirmDisplayed(int requestCode) {
            }

            @Override
            public void onConfirmAgreed(int requestCode) {
                CameraPermissionFragment.this.openAppSettings();
            }

            @Override
            public void onConfirmCanceled(int requestCode) {
            }
        }, false, true);
    }

    private void showVoiceGuidanceDialog() {
        int stringId;
        Context context = this.getActivity();
        boolean isCameraBlocked = false;
        boolean canToggleSensor = false;
        // SensorPrivacyManager exists only from API 31 (S); canToggleSensor stays false below that
        // or without an activity, which also keeps a null context from reaching
        // checkSelfPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context != null) {
            SensorPrivacyManager sensorPrivacyManager = context.getApplicationContext().getSystemService(SensorPrivacyManager.class);
            canToggleSensor = sensorPrivacyManager.supportsSensorToggle(SensorPrivacyManager.Sensors.CAMERA);
        }

        // The camera privacy toggle can block the camera even where the permission is missing
        if (canToggleSensor && androidx.core.content.ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isCameraBlocked = true;
        }

        // The camera variant of the guidance text is chosen only when the device has a camera
        // privacy toggle and the permission is still not granted.
        if (isCameraBlocked) {
            stringId = StringIds.VOICE_GUIDANCE_WITH_CAMERA;
        } else {
            stringId = StringIds.VOICE_GUIDANCE;
        }

        // Request code 1 and this fragment as the listener tie this dialog to onAlertAgreed.
        SoundPersonalizerApplication.dialogController.showNotificationDialog(DialogType.IA_SETUP_NOTIFY_VOICE_GUIDANCE_DIALOG, 1, stringId, this, true);
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the application details screen at this app.
        intent.setData(Uri.fromParts("package", this.getActivity().getPackageName(), null));
        this.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IaSetupIndicatorBinding iaSetupIndicatorBinding = IaSetupIndicatorBinding.inflate(inflater, container, false);
        this.setContentView(iaSetupIndicatorBinding.getRoot(), true);
        this.setToolbar(iaSetupIndicatorBinding.indicator);
        iaSetupIndicatorBinding.detail.getRoot().setText(this.getString(StringIds.ENABLE_CAMERA));
        iaSetupIndicatorBinding.detail.getRoot().setOnClickListener(view -> {
            if (requestCameraPermission()) {
                showVoiceGuidanceDialog();
            }
        });
        return iaSetupIndicatorBinding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the default volume key behaviour that onResume changed to the alarm stream.
        this.getActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getActivity().setVolumeControlStream(AudioManager.STREAM_ALARM);
        // Each flag is cleared before its dialog is shown, so a later resume does not show the
        // dialog again.
        if (showSettingsDialog) {
            showSettingsDialog = false;
            showRationaleDialog();
        } else if (displayIfActive) {
            displayIfActive = false;
            showVoiceGuidanceDialog();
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
        if (requestCode == 1) {
            AnalyticsLogger.logEvent();
            this.goNext();
        }

    }

    @Override
    public void onAlertCanceled(int requestCode) {}

    @Override
    public boolean onBackPressed() {
        this.goBack();
        // Returning true marks the back press as handled after goBack.
        return true;
    }
}
