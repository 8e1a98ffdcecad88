/*
 * Shows a welcome screen where the user picks a country and agrees to a privacy policy before
 * going on to PpActivity. Each onStart shows a non-cancelable progress dialog, disables the
 * agreement checkbox and asks UrlAccessChecker whether the policy URL is reachable. The result is
 * posted to the UI thread, where it hides the progress dialog. A reachable URL enables the
 * checkbox and applies the saved country; a failure keeps the checkbox disabled and shows an error
 * toast. Picking a country in LocaleSelectionDialog comes back through onLocaleSelected, which
 * saves the region and unchecks the box when the country changed. The footer button opens
 * PpActivity only when the box is checked, and shows a caution dialog otherwise.
 */
package app.welcome;

import app.ui.binding.SoundSetupBinding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.eula.ConsentState;
import app.eula.LocaleSelectionDialog;

import androidx.activity.result.contract.ActivityResultContracts;

import app.network.status.UrlAccessChecker;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;
import jp.co.draratro.hes.soundpersonalizer.eulapp.privacypolicy.PpActivity;

import res.StringIds;

import core.Logger;

import ui.dialog.ProgressDialog;

import app.util.AccessibilityUtils;
import app.util.DialogType;
import app.util.RegionUtils;

import app.network.NetworkChecker;

public final class WelcomeFragment extends Fragment implements LocaleSelectionDialog.LocaleListener {

    /**
     * Single static entry point for creating the fragment and reading its class name.
     */
    public static final WelcomeFragment.Companion COMPANION = new WelcomeFragment.Companion();

    private static final String TAG;

    private static final String className;

    private ProgressDialog progressDialog;

    private SoundSetupBinding binding;
    /**
     * Registered in the field initialiser because the activity result API requires registration
     * before the fragment is created. The callback does nothing with the result.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
        onActivityResult(result);
    });

    /**
     * The checkbox gates navigation: when checked the footer opens PpActivity, when unchecked it
     * shows the caution dialog and stays here.
     */
    private static final void onConfirmClick(WelcomeFragment fragment, View view) {
        if (fragment.getBinding().checkBox.isChecked()) {
            fragment.launchPpActivity();
            return;
        }

        fragment.showCautionDialog();
    }

    private static final void onPrivacyClick(WelcomeFragment fragment, View view) {
        fragment.openUrl();
    }

    /**
     * Preselects the saved country. Locale("", code).getCountry() returns the code upper-cased, so
     * "de" becomes "DE". The dialog reports the user's pick through onLocaleSelected.
     */
    private static final void showCountryPicker(final WelcomeFragment fragment, Context context, ArrayList localeList, View it) {
        FragmentManager manager = fragment.getParentFragmentManager();

        String selectedIsoCountryCode = RegionUtils.getSelectedCountry(context);

        DialogFragment dialog = LocaleSelectionDialog.newInstance(fragment, localeList, new Locale("", selectedIsoCountryCode).getCountry(), LocaleSelectionDialog.LocaleScreenType.Welcome);
        dialog.show(manager, null);
    }

    private static final void updateScrollVisibility(WelcomeFragment fragment, boolean atTop, boolean atBottom) {
        // Only the bottom flag matters.
        int visibility = atBottom ? View.VISIBLE : View.INVISIBLE;
        fragment.getBinding().separatorBottom.setVisibility(visibility);
    }

    /**
     * Empty, so returning from PpActivity changes nothing on this screen.
     */
    private static final void onActivityResult(ActivityResult result) {
    }

    /**
     * The checker's callback may arrive off the main thread, so all view work is posted to the UI
     * thread.
     */
    private static final void onAccessResult(FragmentActivity activity, WelcomeFragment fragment, UrlAccessChecker.Result result) {
        activity.runOnUiThread(() -> handleAccessResult(fragment, result));
    }

    private static final void handleAccessResult(WelcomeFragment fragment, UrlAccessChecker.Result result) {
        // The fragment may have been detached while the check ran, and touching the binding or
        // calling requireContext then would fail.
        if (!fragment.isAdded()) return;
        fragment.hideProgress();
        switch(result) {
            // Only a reachable policy URL enables agreement. Re-applying the saved country also
            // refreshes the subtitle and saves the region again.
            case ACCESSIBLE:
                fragment.getBinding().checkBox.setEnabled(true);
                String selectedIsoCountryCode = RegionUtils.getSelectedCountry(fragment.requireContext());
                fragment.applyLocale(new Locale("", selectedIsoCountryCode));
                return;
            // Both failure cases leave the checkbox disabled until the next onStart runs the check
            // again.
            case ACCESS_ERROR:
                fragment.showAccessErrorToast();
                fragment.getBinding().checkBox.setEnabled(false);
                return;
            case NETWORK_ERROR:
                fragment.showNetworkErrorToast();
                fragment.getBinding().checkBox.setEnabled(false);
                return;
        }
    }

    public static final void openPrivacyPolicy(WelcomeFragment fragment) {
        fragment.openUrl();
    }

    private final void showCautionDialog() {
        // Inserts the policy name string into the agreement-required message.
        SoundPersonalizerApplication.Companion.getDialogController().showNotificationDialog(DialogType.EULAPP_CAUTION_DIALOG, 0, getString(StringIds.privacy_policy_agreement_required, getString(StringIds.privacy_policy)), null, false);
    }

    private final void launchPpActivity() {
        // Nothing is launched while the fragment is not attached to an activity.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, PpActivity.class);
        this.launcher.launch(intent);
    }

    private final void showNetworkErrorToast() {
        Toast.makeText(this.getActivity(), StringIds.network_error, Toast.LENGTH_LONG).show();
    }

    private final void showAccessErrorToast() {
        Toast.makeText(this.getActivity(), getString(StringIds.privacy_policy_access_error, getString(StringIds.privacy_policy)), Toast.LENGTH_LONG).show();
    }

    private final SoundSetupBinding getBinding() {
        return this.binding;
    }

    private final void hideProgress() {
        // The isShowing check lets both onStop and the access result call this without dismissing
        // twice.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    private final void showProgress() {
        // Not cancelable, so the user has to wait for the access check to finish.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    private final void applyLocale(Locale locale) {
        Context context = this.requireContext();
        String locationName = RegionUtils.getCountryName(context, locale);
        // Unchecks the box when the shown country name changes, ignoring case, so agreement must
        // be given again for a new country; choosing the same country again keeps the box as it
        // was.
        if (!this.getBinding().subtitleText.getText().toString().equalsIgnoreCase(locationName)) {
            this.getBinding().checkBox.setChecked(false);
        }

        this.getBinding().subtitleText.setText(locationName);
        // Stores the upper-case ISO code, not the display name.
        RegionUtils.saveRegion(locale.getCountry());
    }

    private final void openUrl() {
        // Opens the URL held by the EULA consent through ACTION_VIEW; if no app can handle the
        // intent, startActivity throws.
        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConsentState.getEulaConsent().getPrivacyPolicyUrl())));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the view hierarchy can be collected. getBinding returns null from
        // here until the next onCreateView.
        this.binding = null;
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
        // Runs on every onStart, so returning to the screen repeats the access check and blocks
        // the screen with the progress dialog again.
        this.showProgress();
        this.getBinding().checkBox.setEnabled(false);
        this.checkPolicyAccess();
        // Rebuilt on every start, and setText replaces the previous span.
        this.setupPrivacyLink();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        // Hides the dialog so it does not stay up after the screen stops while a check is still
        // pending.
        this.hideProgress();
        super.onStop();
    }

    private final void setupPrivacyLink() {
        String target = getString(StringIds.privacy_policy);
        String summary = getString(StringIds.privacy_policy_summary, target);
        SpannableString spannable = new SpannableString(summary);
        // Tapping the linked words opens the policy URL.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WelcomeFragment.openPrivacyPolicy(WelcomeFragment.this);
            }
        };
        // Covers the first occurrence of target, e.g. "Read the Privacy Policy" gives 9 to 23. The
        // target must appear in the summary, or indexOf gives -1 and setSpan throws.
        spannable.setSpan(clickableSpan, summary.indexOf(target), summary.indexOf(target) + target.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        this.getBinding().summaryText.setText(spannable);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        this.getBinding().summaryText.setMovementMethod(LinkMovementMethod.getInstance());

        // With accessibility active, the whole summary view is made clickable as well, giving a
        // larger target than the span alone.
        if (AccessibilityUtils.isAccessibilityActive()) {
            getBinding().summaryText.setOnClickListener(view -> {
                onPrivacyClick(this, view);
            });
        }
    }

    private final void checkPolicyAccess() {
        FragmentActivity activity = this.getActivity();
        // Returning here when detached leaves the progress dialog showing and the checkbox
        // disabled, since no result will arrive.
        if (activity == null) {
            return;
        }

        new UrlAccessChecker(new NetworkChecker(activity))
                .check(ConsentState.getEulaConsent().getPrivacyPolicyUrl(),
                        (result) -> {onAccessResult(activity, this, result);});
    }

    @Override
    public void onLocaleSelected(Locale selectedLocale) {
        this.applyLocale(selectedLocale);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned root view itself.
        this.binding = SoundSetupBinding.inflate(inflater, container, false);
        FragmentActivity activity = this.getActivity();
        // Without an activity, the view is returned with no listeners wired, and progressDialog
        // stays null.
        if (activity == null) {
            return this.getBinding().getRoot();
        }

        this.progressDialog = new ProgressDialog(activity);

        getBinding().footerBinding.getRoot().setOnClickListener(it -> {
            onConfirmClick(this, it);
        });

        Context context = this.requireContext();
        ArrayList<Locale> localeList = RegionUtils.getCountryList(context);
        // A country picker restored with the activity passes its choice on to this fragment.
        LocaleSelectionDialog.newInstance(this, localeList, null, LocaleSelectionDialog.LocaleScreenType.Welcome);
        String selectedIsoCountryCode = RegionUtils.getSelectedCountry(context);

        Locale selectedLocale = new Locale("", selectedIsoCountryCode);

        // The subtitle starts with the saved country's display name, which applyLocale later
        // compares against.
        this.getBinding().subtitleText.setText(RegionUtils.getCountryName(context, selectedLocale));
        this.getBinding().subtitleText.setOnClickListener((views) -> {
            showCountryPicker(this, context, localeList, views);
        });

        // The bottom separator follows the bottom flag reported by the scroll view.
        this.getBinding().scrollView.setScrollChangeListener((topOfScrollView, bottomOfScrollView) -> {
            updateScrollVisibility(this, topOfScrollView, bottomOfScrollView);
        });

        this.getBinding().footerBinding.getRoot().setText(StringIds.footer_button);

        // Footer text is set to white regardless of the theme.
        this.getBinding().footerBinding.getRoot().setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        return this.getBinding().getRoot();
    }

    /**
     * Replaces the launcher that launchPpActivity uses; the one registered at construction is no
     * longer referenced here.
     */
    public final void setLauncher(ActivityResultLauncher<Intent> launcher) {
        this.launcher = launcher;
    }

    /**
     * The private constructor limits instances to those WelcomeFragment creates, namely COMPANION.
     */
    public static final class Companion {
        public final String getClassName() {
            return className;
        }

        /**
         * Creates the fragment with no arguments; the country and other state are read from
         * RegionUtils when the view is created.
         */
        public final WelcomeFragment newInstance() {
            return new WelcomeFragment();
        }

        private Companion() {}
    }

    static {
        // Computed once when the class loads: TAG is the simple name used for logging, and
        // className is the fully qualified name.
        TAG = WelcomeFragment.class.getSimpleName();
        className = WelcomeFragment.class.getName();
    }
}
