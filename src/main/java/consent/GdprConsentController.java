package consent;

import res.StringIds;

import app.concurrent.UiExecutor;

import androidx.fragment.app.Fragment;

import app.util.DialogType;
import app.util.NetworkUtils;
import app.util.RegionUtils;

import dialog.ConfirmDialogFragment;

import hrtf.HrtfManager;

import java.lang.ref.WeakReference;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

import ui.dialog.ProgressDialog;

/**
 * Fetches the consent text before showing the consent or description dialog, and reports outcomes
 * through the listener.
 */
public final class GdprConsentController {
    /**
     * Held weakly so a pending network callback does not keep the fragment alive.
     */
    private WeakReference<Fragment> fragmentRef;
    private String consentText;
    ConsentListener listener;

    public GdprConsentController(Fragment fragment, ConsentListener listener) {
        fragmentRef = new WeakReference<Fragment>(fragment);
        this.listener = listener;
    }

    // Fetches the consent text while a progress dialog is shown, then runs the task.
    private void showDialogThen(Runnable task) {
        // Only one GDPR confirm dialog may show at a time. A second request is reported as
        // DialogAlreadyShown and no dialog is stacked.
        if (SoundPersonalizerApplication.dialogController.isDialogShowing(DialogType.IA_SETUP_CONFIRM_GDPR_DIALOG)) {
            listener.onConsentError(ConsentError.DialogAlreadyShown);
            return;
        }

        Fragment fragment = fragmentRef.get();
        // Returns without any listener call when the fragment is gone or fails these checks.
        if (fragment == null || !fragment.isResumed() || fragment.getContext() == null) {
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(fragment.getContext());
        // Cannot be cancelled, so it stays up until a consent text result or a disconnect dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        NetworkUtils.checkConnectionAsync(new NetworkUtils.ConnectionCallback() {
            @Override
            public void onConnected() {
                // The dialog's context: the fragment may have left its activity while the check ran.
                String lang = dialog.getContext().getString(StringIds.lang_code);
                String country = RegionUtils.getSelectedCountry(dialog.getContext());
                AppServices.getInstance().requestConsentText(country, lang, new ConsentTextCallback(dialog, task));
            }

            @Override
            public void onDisconnected() {
                dialog.dismiss();
                // The loading dialog is closed before the error dialog is posted.
                UiExecutor.getInstance().post(() -> onNetworkError());
            }
        });
    }

    final void onNetworkError() {
        listener.onConsentError(ConsentError.NetworkError);
        SoundPersonalizerApplication.dialogController.showNotificationDialog(
                DialogType.IA_GDPR_NETWORK_ERROR_DIALOG,
                2,
                StringIds.gdpr_network_error,
                null,
                false
        );
    }

    /**
     * Posts consent text results onto UiExecutor. Both paths dismiss the loading dialog first.
     */
    class ConsentTextCallback implements HrtfManager.ConsentTextListener {
        private final ProgressDialog dialog;
        private final Runnable onSuccess;

        ConsentTextCallback(ProgressDialog dialog, Runnable onSuccess) {
            this.dialog = dialog;
            this.onSuccess = onSuccess;
        }

        @Override
        public void onConsentTextReceived(String consentText) {
            UiExecutor.getInstance().post(() -> {
                dialog.dismiss();
                // The consent text is stored before onSuccess is posted, so the task sees it when it
                // runs.
                GdprConsentController.this.consentText = consentText;
                UiExecutor.getInstance().post(onSuccess);
            });
        }

        @Override
        public void onConsentTextFailed() {
            UiExecutor.getInstance().post(() -> {
                dialog.dismiss();
                onNetworkError();
            });
        }
    }

    /**
     * Shows the GDPR confirm dialog with the fetched consent text and forwards each dialog outcome to the
     * listener.
     */
    public void requestConsent() {
        showDialogThen(() -> {
            SoundPersonalizerApplication.dialogController.showConfirmDialog(
                    DialogType.IA_SETUP_CONFIRM_GDPR_DIALOG,
                    1,
                    consentText,
                    new ConfirmDialogFragment.ConfirmListener() {

                        @Override
                        public void onConfirmDisplayed(int requestCode) {
                            listener.onConsentAccepted();
                        }

                        @Override
                        public void onConfirmAgreed(int requestCode) {
                            listener.onConsentDeclined();
                        }

                        @Override
                        public void onConfirmCanceled(int requestCode) {
                            listener.onConsentCancelled();
                        }
                    }, true);
        });
    }

    /**
     * Shows the description dialog with the fetched consent text and forwards each dialog outcome to the
     * listener.
     */
    public void showDescriptionDialog() {
        showDialogThen(() -> {
            SoundPersonalizerApplication.dialogController.showConfirmDialog(
                    DialogType.DESCRIPTION_DIALOG,
                    1,
                    null,
                    consentText,
                    StringIds.description_label,
                    new ConfirmDialogFragment.ConfirmListener() {

                        @Override
                        public void onConfirmDisplayed(int requestType) {
                            listener.onConsentAccepted();
                        }

                        @Override
                        public void onConfirmAgreed(int requestCode) {
                            listener.onConsentDeclined();
                        }

                        @Override
                        public void onConfirmCanceled(int requestCode) {
                            listener.onConsentCancelled();
                        }
                    }, true, false);
        });
    }

    public interface ConsentListener {
        void onConsentAccepted();

        void onConsentDeclined();

        /**
         * Optional. Listeners that ignore cancellation need not override it.
         */
        default void onConsentCancelled() {
        }

        void onConsentError(ConsentError error);
    }

    public enum ConsentError {
        DialogAlreadyShown,
        NetworkError
    }
}
