/*
 * Shows a non-cancellable dialog listing countries as radio buttons. It preselects the entry whose
 * country matches a given code and otherwise falls back to the last entry, which is labelled
 * "other country". The choice goes either to a host that implements LocaleListener, found in
 * onAttach, or, when the opening fragment implements it, out as a fragment result that newInstance
 * routes to that fragment. On Welcome screens, checking a button reports the choice and closes the
 * dialog; the other screen types wait for the confirm button. One global-layout pass scrolls the
 * list to the selection, and the scroll view's callback toggles edge shadows.
 */
package app.eula;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import bundle.BundleUtils;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.draratro.hes.soundpersonalizer.widget.SoundPersonalizerScrollView;

public class LocaleSelectionDialog extends DialogFragment
        implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request key shared by setFragmentResult in this dialog and the listener registered in
     * newInstance; both sides must use the same value.
     */
    private static final String RESULT_KEY = "u";

    /**
     * ReconfirmFragment shows the dialog under this tag and looks it up to avoid adding a second
     * copy.
     */
    public static final String DIALOG_TAG = "c1.u";

    private LocaleListener listener;
    private LocaleScreenType screenType;
    private SoundPersonalizerScrollView scrollView;
    private View topShadow;
    private View bottomShadow;
    /**
     * Index into the locale list of the checked entry, -1 until onCreateDialog sets it;
     * onGlobalLayout computes its scroll offset from it.
     */
    private int selectedIndex;
    /**
     * Row height in pixels: 48 dp converted for the current screen density.
     */
    private int itemHeight;

    /**
     * Needed because setCancelable(false) stops back from closing the dialog: in the re-agree flow
     * back finishes the whole activity, and in the other two flows it only closes the dialog.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (LocaleScreenType.ReAgreeEulaPp.equals(screenType)
                    && getActivity() != null
                    && !getActivity().isFinishing()) {
                getActivity().finish();
            }

            if (LocaleScreenType.AboutThisAppSelectionCountry.equals(screenType)
                    || LocaleScreenType.Welcome.equals(screenType)) {
                dismiss();
            }
        }
    };

    public LocaleSelectionDialog() {
        selectedIndex = -1;
        screenType = LocaleScreenType.ReAgreeEulaPp;
    }

    public interface LocaleListener {
        void onLocaleSelected(Locale locale);
    }

    public enum LocaleScreenType {
        Welcome,
        ReAgreeEulaPp,
        AboutThisAppSelectionCountry
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 48 dp gives 126 px and 32 dp gives 84 px.
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static LocaleSelectionDialog newInstance(final Fragment fragment,
            final ArrayList<Locale> locales, String code,
            LocaleScreenType screenType) {

        final LocaleSelectionDialog dialog = new LocaleSelectionDialog();
        Bundle args = new Bundle();

        args.putSerializable("key_locale_list", locales);
        args.putSerializable("key_screen_type", screenType);
        args.putString("key_country_code", code);
        // Records whether the caller will receive the result as a fragment, so onAttach does not
        // also pick the host as listener and deliver the choice twice.
        args.putBoolean("key_is_target_fragment", fragment instanceof LocaleListener);

        dialog.setArguments(args);

        // The chosen index comes back as a fragment result when the caller is a fragment.
        if (fragment != null && fragment.isAdded()) {
            // The result listener is registered on the caller's parent fragment manager. The
            // dialog posts to its own parent manager, so it must be shown on that same manager, as
            // ReconfirmFragment does. It is tied to the fragment itself, as ReconfirmFragment opens
            // this from onCreate, before it has a view.
            fragment.getParentFragmentManager().setFragmentResultListener(RESULT_KEY, fragment, new FragmentResultListener() {
                @Override
                public void onFragmentResult(String requestKey, Bundle bundle) {
                    int index;
                    if (fragment instanceof LocaleListener
                            && bundle.containsKey("key_index_locale")) {
                        // The index refers to the locales list captured here, the same list put
                        // into the arguments, so positions match the radio buttons.
                        index = bundle.getInt("key_index_locale");
                        ((LocaleListener) fragment).onLocaleSelected(locales.get(index));
                    }
                }
            });
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        boolean isTarget = (args != null) ? args.getBoolean("key_is_target_fragment") : false;

        // A host listener is taken only when the opening fragment will not get the result itself;
        // with no listener, the dialog posts a fragment result instead.
        if (!isTarget && context instanceof LocaleListener) {
            listener = (LocaleListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the shared callback from the dialog being torn down; onCreateDialog adds it
        // again when a new dialog is built.
        backCallback.remove();
    }

    @Override
    public void onGlobalLayout() {
        if (scrollView == null) {
            return;
        }
        // Removed first so the scroll happens once, on the first layout, and later layouts do not
        // pull the list back.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // With rows of 126 px and the fourth entry selected (index 3), the list scrolls down 378
        // px, which puts the selection at the top.
        scrollView.scrollTo(0, itemHeight * selectedIndex);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        ArrayList<Locale> locales = BundleUtils.getSerializableCompat(
                args,
                "key_locale_list",
                new ArrayList<Locale>().getClass());

        String countryCode = args.getString("key_country_code");
        screenType = BundleUtils.getSerializableCompat(
                args,
                "key_screen_type",
                LocaleScreenType.class);

        // With no list there is nothing to show, so an empty dialog is returned instead of
        // inflating the layout.
        if (locales == null) {
            return new AlertDialog.Builder(requireActivity()).create();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.localeDialog, null);
        builder.setView(layout);

        Context context = requireContext();
        RadioGroup group = layout.findViewById(ViewIds.localeGroup);

        itemHeight = dpToPx(48.0F, context);
        int leftPadding = dpToPx(32.0F, context);

        // Each button's id is its index in the locale list.
        for (int i = 0; i < locales.size(); i++) {
            Locale locale = locales.get(i);

            RadioButton radioButton = new RadioButton(requireActivity());
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The id doubles as the list index, which the checked-change listener uses directly to
            // read locales.
            radioButton.setId(i);

            // These four regions get names from string resources instead of the display name
            // Locale provides.
            if (locale.getCountry().equalsIgnoreCase("CN")) {
                radioButton.setText(StringIds.chinaName);
            } else if (locale.getCountry().equalsIgnoreCase("HK")) {
                radioButton.setText(StringIds.hongKongName);
            } else if (locale.getCountry().equalsIgnoreCase("TW")) {
                radioButton.setText(StringIds.taiwanName);
            } else if (locale.getCountry().equalsIgnoreCase("MO")) {
                radioButton.setText(StringIds.macauName);
            } else {
                radioButton.setText(locale.getDisplayCountry());
            }

            group.addView(radioButton);
            radioButton.setPadding(leftPadding, 0, 0, 0);

            ViewGroup.LayoutParams layoutParams = radioButton.getLayoutParams();
            // Fixes every row at itemHeight, so row n starts n × itemHeight down; onGlobalLayout
            // relies on this.
            layoutParams.height = itemHeight;
            radioButton.setLayoutParams(layoutParams);

            // Compared without case, so a code of "de" matches a locale whose country is "DE".
            if (locale.getCountry().equalsIgnoreCase(countryCode)) {
                selectedIndex = i;
                radioButton.setChecked(true);
            }

            // The last entry is shown as "other country" and is the fallback selection.
            if (i == locales.size() - 1) {
                radioButton.setText(getString(StringIds.otherCountry));

                // Applies only when no earlier entry matched the code; if the last entry matched,
                // it is already checked.
                if (selectedIndex < 0) {
                    selectedIndex = i;
                    radioButton.setChecked(true);
                }
            }
        }

        // Set after the loop, so the setChecked calls that preselect an entry do not trigger it.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Welcome has no confirm button, so checking an entry reports it and closes the
                // dialog at once; the other types only remember the index until confirm.
                if (screenType == LocaleScreenType.Welcome) {
                    if (listener != null) {
                        listener.onLocaleSelected(locales.get(checkedId));
                    } else {
                        Bundle result = new Bundle();
                        result.putInt("key_index_locale", checkedId);
                        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
                    }
                    dismiss();
                } else {
                    selectedIndex = checkedId;
                }
            }
        });

        // Non-Welcome screens show the footer and get a confirm button that reports the remembered
        // index; Welcome screens instead widen the bottom margins of the notice text and the
        // button container.
        if (screenType != LocaleScreenType.Welcome) {
            TextView footer = layout.findViewById(ViewIds.footerText);
            footer.setVisibility(View.VISIBLE);

            builder.setPositiveButton(StringIds.confirmLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // selectedIndex holds the preselected entry unless the user checked
                        // another one.
                        listener.onLocaleSelected(locales.get(selectedIndex));
                    } else {
                        Bundle result = new Bundle();
                        result.putInt("key_index_locale", selectedIndex);
                        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            TextView noticeText = layout.findViewById(ViewIds.noticeText);
            ViewGroup.MarginLayoutParams noticeParams =
                    (ViewGroup.MarginLayoutParams) noticeText.getLayoutParams();
            noticeParams.setMargins(noticeParams.leftMargin, noticeParams.topMargin,
                    noticeParams.rightMargin, dpToPx(24.0F, context));
            noticeText.setLayoutParams(noticeParams);

            RelativeLayout container = layout.findViewById(ViewIds.buttonContainer);
            ViewGroup.MarginLayoutParams containerParams =
                    (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            containerParams.setMargins(containerParams.leftMargin, containerParams.topMargin,
                    containerParams.rightMargin, dpToPx(21.0F, context));
        }

        topShadow = layout.findViewById(ViewIds.topShadow);
        bottomShadow = layout.findViewById(ViewIds.bottomShadow);
        scrollView = layout.findViewById(ViewIds.scrollView);

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The callback reports whether the content can scroll further up or down; the bottom
        // shadow is updated only outside Welcome.
        scrollView.setScrollChangeListener((canScrollUp, canScrollDown) -> {
            if (topShadow == null || bottomShadow == null) {
                return;
            }

            topShadow.setVisibility(canScrollUp ? View.VISIBLE : View.INVISIBLE);
            if (screenType != LocaleScreenType.Welcome) {
                bottomShadow.setVisibility(canScrollDown ? View.VISIBLE : View.INVISIBLE);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Tied to this fragment's lifecycle, so the callback is active only while the dialog
        // fragment exists.
        dialog.getOnBackPressedDispatcher().addCallback(this, backCallback);

        // With cancelling off, back reaches the dialog only through handleOnBackPressed above.
        setCancelable(false);
        return dialog;
    }
}
