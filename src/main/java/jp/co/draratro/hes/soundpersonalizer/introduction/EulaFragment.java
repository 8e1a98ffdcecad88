/*
 * Shows the licence-agreement screen, whose accept button starts sign-in and whose underlined body
 * text opens the licence page in the browser. A successful sign-in is passed back to the hosting
 * activity through EulaConsentListener and the Refreshable interface. When the host is an
 * EdgeToEdgeActivity, the fragment turns on the up button and its options menu, and any menu
 * selection pops this screen off the back stack. Declining on the reconfirm screen shows a caution
 * dialog, while confirming or cancelling does nothing.
 */
package jp.co.draratro.hes.soundpersonalizer.introduction;

import res.StringIds;
import res.ViewIds;

import activity.EdgeToEdgeActivity;

import app.account.AccountPreferences;

import app.eula.ReconfirmScreen;

import app.ui.IntentUrlHandler;

import app.ui.binding.ScrollContentBinding;

import app.util.DialogType;
import app.util.ToolbarFinder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

public class EulaFragment extends Fragment implements ReconfirmScreen.ReconfirmListener {

    /**
     * Implemented by the hosting activity to be told that sign-in succeeded.
     */
    interface Refreshable {
        void refresh();
    }

    private void hideContent() {
        // Looks the view up through the activity, so it must already be in the activity's
        // hierarchy when onCreateView calls this; INVISIBLE keeps its layout space, unlike GONE.
        View content = getActivity().findViewById(ViewIds.scroll_content_container);
        content.setVisibility(View.INVISIBLE);
    }

    private void setTitleRes(Integer resourceId) {
        // Without a toolbar the title is left unchanged.
        View toolbar = ToolbarFinder.findToolbar(getActivity());
        if (toolbar != null) {
            TextView title = toolbar.findViewById(ViewIds.toolbar_title);
            title.setText(resourceId);
        }
    }

    private void openLicensePage() {
        IntentUrlHandler handler = new IntentUrlHandler(getActivity());
        // The URL comes from the application-wide settings repository, not from this fragment's
        // arguments.
        handler.openUrl(SoundPersonalizerApplication.sharedInstance.getSettingsRepository().getLicenseUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollContentBinding binding = ScrollContentBinding.inflate(inflater, container, false);

        FragmentActivity activity = getActivity();

        binding.accept.getRoot().setText(StringIds.introduction_panel_text);
        binding.accept.getRoot().setOnClickListener(view -> {
            // The activity is captured when the view is created, so a fragment created without one
            // makes the button do nothing.
            if (activity == null) {
                return;
            }
            AccountPreferences accountPreferences = AccountPreferences.getInstance(activity);
            // The account's prompt-login preference decides how sign-in prompts the user; the
            // listener gets this fragment and the activity so it can refresh the activity on
            // success.
            SoundPersonalizerApplication.sharedInstance.getSignInController().authenticate(accountPreferences.getPromptLogin(), new EulaConsentListener(this, activity));
        });

        binding.bodyText.getPaint().setUnderlineText(true);
        binding.bodyText.setOnClickListener(view -> openLicensePage());


        // The up button and options menu are enabled only inside an EdgeToEdgeActivity; in any
        // other host, menu callbacks do not reach this fragment.
        if (activity instanceof EdgeToEdgeActivity) {
            ActionBar actionBar = ((EdgeToEdgeActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
            setHasOptionsMenu(true);
        }

        hideContent();
        setTitleRes(StringIds.app_name);

        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, not only home, pops the back stack at once; super's result is still
        // returned.
        getParentFragmentManager().popBackStackImmediate();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDecline(ReconfirmScreen.ReconfirmScreenType screenType) {
        // The caution message is built by inserting the target string into the message format
        // string.
        SoundPersonalizerApplication.dialogController.showNotificationDialog(DialogType.EULAPP_CAUTION_DIALOG, 0, getString(StringIds.eulapp_caution_message, getString(StringIds.eulapp_caution_target)), null, false);

    }

    @Override
    public void onConfirm(ReconfirmScreen.ReconfirmScreenType screenType) {
    }

    @Override
    public void onCancel(ReconfirmScreen.ReconfirmScreenType screenType) {
    }
}
