/*
 * Drives the reconfirmation sequence without a view of its own. On creation it asks for a country
 * if none is stored, then shows one ReconfirmScreen per outdated consent, EULA before privacy
 * policy. Each answer from the screen or the locale dialog comes back through the listener
 * methods. These update ConsentState and then look for the next outdated consent, so the dialogs
 * chain until none is left. The host activity is then told through ReconfirmCallback, if it
 * implements it; cancelling finishes the activity instead. All dialogs go on the parent fragment
 * manager and are skipped when one with the same tag is already there.
 */
package app.eula;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.eula.ConsentState.ConsentSetting;
import app.eula.LocaleSelectionDialog.LocaleListener;
import app.eula.ReconfirmScreen.ReconfirmListener;
import app.eula.ReconfirmScreen.ReconfirmScreenType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import core.Logger;

import res.StringIds;

import settings.AppSettings;

import app.util.DialogType;
import app.util.RegionUtils;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

public final class ReconfirmFragment extends Fragment
        implements ReconfirmListener,
                   LocaleListener {

    public static final Companion Companion = new Companion();

    private static final String tag = ReconfirmFragment.class.getSimpleName();

    private static final String fullName = ReconfirmFragment.class.getName();

    @Override
    public void onCreate(Bundle bundle) {
        Logger.debug(tag, "onCreate");
        super.onCreate(bundle);

        String country = AppSettings.getCountryCode();
        // An empty stored code means no country has been chosen, so the country dialog comes
        // first, and consents are checked once its answer arrives in onLocaleSelected.
        if (country.length() == 0) {
            showLocaleDialog();
            return;
        }

        ConsentSetting active = findActiveConsent();
        if (active != null) {
            showReconfirmDialog(active);
        } else {
            // Ends the chain when nothing is outdated; a host that does not implement the callback
            // gets no signal.
            ReconfirmCallback callback = getActivity() instanceof ReconfirmCallback ? (ReconfirmCallback) getActivity() : null;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    @Override
    public void onLocaleSelected(Locale selectedLocale) {
        String current = AppSettings.getCountryCode();
        String newCountry = selectedLocale.getCountry();

        // Compared without case, so "de" and "DE" count as the same country and nothing is reset.
        if (!StringsKt.equals(current, newCountry, true)) {
            // resetAll stores -1 for every consent, so after a country change findActiveConsent
            // below returns the EULA and each text is agreed to again.
            ConsentState.resetAll();
            RegionUtils.saveRegion(newCountry);
        }

        ConsentSetting active = findActiveConsent();
        if (active != null) {
            showReconfirmDialog(active);
        } else {
            ReconfirmCallback callback = getActivity() instanceof ReconfirmCallback ? (ReconfirmCallback) getActivity() : null;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    @Override
    public void onDecline(ReconfirmScreenType type) {
        Logger.debug(tag, "onDecline " + type);

        // Declining the EULA stores nothing: the EULA screen shows again, under a caution.
        if (type == ReconfirmScreenType.RECONFIRM_EULA) {
            showReconfirmDialog(ConsentState.getEulaConsent());
            showEulaCautionDialog();
            return;
        }

        if (type == ReconfirmScreenType.RECONFIRM_PP_USAGE) {
            // Stores the target version with a false flag, so this consent counts as answered and
            // the chain moves on.
            ConsentState.getPolicyUsageConsent().setAccepted(false);
        }

        ConsentSetting setting = findActiveConsent();
        if (setting != null) {
            showReconfirmDialog(setting);
        } else {
            ReconfirmCallback callback = getActivity() instanceof ReconfirmCallback ? (ReconfirmCallback) getActivity() : null;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    @Override
    public void onConfirm(ReconfirmScreenType type) {
        Logger.debug(tag, "onConfirm " + type);

        switch (type) {
            case RECONFIRM_EULA:
                // setAccepted stores the target version, so this consent is no longer outdated and
                // findActiveConsent moves to the next one.
                ConsentState.getEulaConsent().setAccepted(true);
                break;
            case RECONFIRM_PP:
                ConsentState.getPrivacyConsent().setAccepted(true);
                break;
            case RECONFIRM_PP_USAGE:
                ConsentState.getPolicyUsageConsent().setAccepted(true);
                break;
        }

        ConsentSetting setting = findActiveConsent();
        if (setting != null) {
            showReconfirmDialog(setting);
        } else {
            ReconfirmCallback callback = getActivity() instanceof ReconfirmCallback ? (ReconfirmCallback) getActivity() : null;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    @Override
    public void onCancel(ReconfirmScreenType type) {
        Logger.debug(tag, "onCancel " + type);

        // Cancelling leaves every consent as it was, so they are still outdated the next time this
        // runs.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    // Only the EULA and the privacy policy are checked here.
    private ConsentSetting findActiveConsent() {
        // Checked in this order, so a user with both outdated sees the EULA first and the privacy
        // policy after confirming it.
        if (ConsentState.getEulaConsent().isOutdated()) {
            return ConsentState.getEulaConsent();
        } else if (ConsentState.getPrivacyConsent().isOutdated()) {
            return ConsentState.getPrivacyConsent();
        }
        return null;
    }

    private void showLocaleDialog() {
        FragmentManager manager = getParentFragmentManager();

        Context context = getContext();
        if (context == null) {
            return;
        }

        ArrayList<Locale> countryList = RegionUtils.getCountryList(context);

        String region = RegionUtils.getSelectedCountry(context);

        // A locale built from the country alone, so getCountry passes the region on in upper case:
        // "de" becomes "DE" as the dialog's preselection code.
        Locale locale = new Locale("", region);
        LocaleSelectionDialog dialog = LocaleSelectionDialog.newInstance(
                this,
                countryList,
                locale.getCountry(),
                LocaleSelectionDialog.LocaleScreenType.ReAgreeEulaPp);

        // If a locale dialog with this tag is already present (restored with the activity),
        // newInstance has passed its result on to this fragment, and no second one is added.
        if (manager.findFragmentByTag(LocaleSelectionDialog.DIALOG_TAG) != null) {
            return;
        }

        dialog.setCancelable(false);
        dialog.show(manager, LocaleSelectionDialog.DIALOG_TAG);
    }

    private void showReconfirmDialog(ConsentSetting setting) {
        FragmentManager manager = getParentFragmentManager();

        // Only one reconfirm screen at a time: if one is already showing, this request is dropped,
        // and that screen's answer drives the next step.
        if (manager.findFragmentByTag(ReconfirmScreen.Companion.getFragmentClassName()) != null) {
            return;
        }

        ReconfirmScreenType screenType;

        if (setting instanceof ConsentSetting.EulaConsent) {
            screenType = ReconfirmScreenType.RECONFIRM_EULA;
        } else if (setting instanceof ConsentSetting.PrivacyPolicyConsent) {
            screenType = ReconfirmScreenType.RECONFIRM_PP;
        } else if (setting instanceof ConsentSetting.PolicyUsageConsent) {
            screenType = ReconfirmScreenType.RECONFIRM_PP_USAGE;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        String country = AppSettings.getCountryCode();

        // The text is built now, from the setting's current region and target version.
        ReconfirmScreen dialog = ReconfirmScreen.Companion.newInstance(
                this,
                setting.getText(),
                screenType,
                country);

        dialog.show(manager, ReconfirmScreen.Companion.getFragmentClassName());
    }

    private void showEulaCautionDialog() {
        // The caution title is formatted into the caution message as its argument.
        String cautionMessage = getString(
                StringIds.cautionMessage,
                getString(StringIds.cautionTitle));

        SoundPersonalizerApplication.Companion
                .getDialogController()
                .showNotificationDialog(DialogType.EULAPP_CAUTION_DIALOG, 0, cautionMessage, null, false);
    }

    public interface ReconfirmCallback {
        void onFinished();
    }

    public static final class Companion {
        private Companion() {}

        public final String getFullName() {
            // The fully qualified class name, unlike tag, which holds only the simple name used
            // for logging.
            return ReconfirmFragment.fullName;
        }

        public final ReconfirmFragment newInstance() {
            return new ReconfirmFragment();
        }
    }
}
