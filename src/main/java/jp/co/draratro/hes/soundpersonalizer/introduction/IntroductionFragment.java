/*
 * Shows the app's introduction page and hands the choice to start setup to the hosting activity
 * through SetupSelectionListener. Two underlined links open a website-transition dialog and the
 * GDPR consent dialog, and a tag appears only once the text panel is scrolled to the bottom. The
 * options menu, built by BaseMenuFragment from getMenuItems, offers application settings only
 * after setup has been completed.
 */
package jp.co.draratro.hes.soundpersonalizer.introduction;

import res.StringIds;
import res.ViewIds;

import activity.EdgeToEdgeActivity;

import app.menu.BaseMenuFragment;

import app.ui.binding.ScrollBinding;

import app.util.ToolbarFinder;

import consent.GdprConsentController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

import menumodel.MenuEntry;

public class IntroductionFragment extends BaseMenuFragment {

    public enum StartTarget {
        IaSetup,
        Menu
    }

    /**
     * Implemented by the hosting activity; completed tells it whether setup has already been
     * finished.
     */
    public interface SetupSelectionListener {
        void onSelected(boolean completed, StartTarget target);
    }

    private void setTitleRes(Integer resourceId) {
        View toolbar = ToolbarFinder.findToolbar(getActivity());
        if (toolbar != null) {
            TextView title = toolbar.findViewById(ViewIds.toolbar_title);
            title.setText(resourceId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollBinding binding = ScrollBinding.inflate(inflater, container, false);
        binding.topView.getRoot().setText(getString(StringIds.introduction_panel_text));
        binding.textTag.getPaint().setUnderlineText(true);
        binding.textView.getPaint().setUnderlineText(true);

        setHasOptionsMenu(true);

        setTitleRes(StringIds.app_name);

        FragmentActivity activity = getActivity();

        if (activity instanceof EdgeToEdgeActivity) {
            ActionBar actionBar = ((EdgeToEdgeActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                // Up is turned off on this screen, unlike EulaFragment, which turns it on.
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }

        binding.textViewPannel.setScrollChangeListener((top, bottom) -> {
            // The tag shows only at the bottom of the panel, and the top flag is ignored:
            // scrolling back up hides it again.
            int visibility = (bottom ? View.VISIBLE : View.INVISIBLE);
            binding.bodyTag.setVisibility(visibility);
        });

        binding.textTag.setOnClickListener(view -> SoundPersonalizerApplication.dialogController.showDescriptionDialog(null, getResources().getString(StringIds.transition_to_website)));

        binding.textView.setOnClickListener(view -> {
            // Each tap builds a new controller whose outcome goes to DialogCallback.
            GdprConsentController controller = new GdprConsentController(this, new DialogCallback(this));
            controller.showDescriptionDialog();
        });

        binding.topView.getRoot().setOnClickListener(view -> {
                    // Hosts that do not implement the listener ignore the tap; completion is read
                    // fresh from the sign-in controller at the moment of the tap.
                    if (activity instanceof SetupSelectionListener) {
                        SetupSelectionListener listener = (SetupSelectionListener) activity;
                        listener.onSelected(SoundPersonalizerApplication.sharedInstance.getSignInController().isSetupCompleted(), StartTarget.IaSetup);
                    }
                }
        );

        return binding.getRoot();
    }

    @Override
    protected List<MenuEntry> getMenuItems() {
        // Order matters for display: without completed setup the list is just [ABOUT_THIS_APP],
        // and with it the list is [APPLICATION_SETTINGS, ABOUT_THIS_APP].
        List<MenuEntry> list = new ArrayList<>();
        if (SoundPersonalizerApplication.sharedInstance.getSignInController().isSetupCompleted()) {
            list.add(new MenuEntry(MenuEntry.EntryType.APPLICATION_SETTINGS_MENU));
        }
        list.add(new MenuEntry(MenuEntry.EntryType.ABOUT_THIS_APP_MENU));
        return list;
    }
}
