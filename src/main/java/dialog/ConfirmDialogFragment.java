/*
 * Shows a modal confirm dialog with a title, a message, a positive button labelled by a string
 * resource id and an optional cancel button. It reports shown, agreed and canceled events for a
 * caller-chosen dialog id. Events go to a listener from setListener or the attaching context;
 * otherwise each is posted as a fragment result under REQUEST_KEY in the dialog's parent manager.
 * newInstance registers a matching result listener on the parent fragment's manager that turns
 * these bundles into ConfirmListener calls, so delivery needs the dialog to be shown in that
 * manager.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import java.util.EventListener;

import res.ResStyle;
import res.StringIds;
import bundle.BundleUtils;

public class ConfirmDialogFragment extends DialogFragment {
    /**
     * Differs from the alert dialog's key, so both dialogs can keep result listeners in one
     * fragment manager. A second newInstance here replaces the earlier listener for this key.
     */
    private static final String
            REQUEST_KEY = "a";

    private static final String
            TITLE_KEY = "TITLE_KEY",
            MESSAGE_KEY = "MESSAGE_KEY",
            POSITIVE_BUTTON_ID_KEY = "POSITIVE_BUTTON_ID_KEY",
            NEEDS_CANCEL_BUTTON_ID_KEY = "NEEDS_CANCEL_BUTTON_ID_KEY",
            DIALOG_ID_KEY = "DIALOG_ID_KEY",
            IS_TARGET_FRAGMENT_KEY = "IS_TARGET_FRAGMENT_KEY",
            LISTENERTYPE_KEY = "LISTENERTYPE_KEY";

    /**
     * Interface is used when app logic need to display a modal dialog with optional cancel button.
     */
    public interface ConfirmListener extends EventListener {
        void onConfirmDisplayed(int dialogId);
        void onConfirmAgreed(int dialogId);
        void onConfirmCanceled(int dialogId);
    }

    /**
     * Sent as a Serializable in result bundles, and switched on in the listener from newInstance
     * to pick the ConfirmListener method.
     */
    private enum ConfirmEvent {
        OnConfirmDisplayed,
        OnConfirmAgreed,
        OnConfirmCanceled
    }

    /**
     * Creates a confirm dialog fragment. If the parent is added, the dialog events
     * are delivered to it through the fragment result API.
     * @param parent fragment receiving the dialog events.
     * @param title dialog title.
     * @param message dialog message.
     * @param positiveButtonTitle positive button title resource id.
     * @param dialogId dialog id to distinguish between dialogs.
     * @param needsCancelButton whether the dialog shows a cancel button.
     */
    public static ConfirmDialogFragment
                    newInstance(Fragment parent,
                                String title,
                                String message,
                                int positiveButtonTitle,
                                int dialogId,
                                boolean needsCancelButton) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        args.putInt(POSITIVE_BUTTON_ID_KEY, positiveButtonTitle);
        args.putInt(DIALOG_ID_KEY, dialogId);
        args.putBoolean(NEEDS_CANCEL_BUTTON_ID_KEY, needsCancelButton);
        // False for a null parent or one that does not implement ConfirmListener; onAttach may
        // then use the context as listener instead.
        args.putBoolean(IS_TARGET_FRAGMENT_KEY, parent instanceof ConfirmListener);
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);

        if (parent != null && parent.isAdded()) {
            // Tied to the parent's view lifecycle, so the listener is removed when that view is
            // destroyed. A null or unadded parent gets no registration.
            parent.getParentFragmentManager().setFragmentResultListener(REQUEST_KEY, parent.getViewLifecycleOwner(),
                    new FragmentResultListener() {
                        @Override
                        public void onFragmentResult(String requestKey, Bundle result) {
                            // Bundles missing either key are ignored; the id comes back exactly as
                            // it was passed to newInstance.
                            if (parent instanceof ConfirmListener
                                    && result.containsKey(DIALOG_ID_KEY)
                                    && result.containsKey(LISTENERTYPE_KEY)) {
                                int dialogId = result.getInt(DIALOG_ID_KEY);
                                ConfirmEvent event =
                                        BundleUtils.getSerializableCompat(
                                                result, LISTENERTYPE_KEY,
                                                ConfirmEvent.class);

                                switch (event) {
                                    case OnConfirmDisplayed: {
                                        ((ConfirmListener) parent).onConfirmDisplayed(dialogId);
                                    } break;
                                    case OnConfirmAgreed: {
                                        ((ConfirmListener) parent).onConfirmAgreed(dialogId);
                                    } break;
                                    case OnConfirmCanceled: {
                                        ((ConfirmListener) parent).onConfirmCanceled(dialogId);
                                    } break;
                                }
                            }
                        }
                    });
        }
        return fragment;
    }

    /**
     * When set, this listener takes every event and nothing is posted as a result. It is a plain
     * field, so it is null again in a fragment the system recreates.
     */
    private ConfirmListener listener;
    /**
     * Copied from the arguments in onCreateDialog. DialogFragment builds the dialog before
     * onCreateView, so the displayed event sends this id.
     */
    private int dialogId;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null) {
            Bundle args = getArguments();
            // Missing arguments count as false. The context becomes the listener only if none was
            // set and the parent is not a ConfirmListener, so one event never reaches both the
            // parent and the activity.
            if (!(args != null ? args.getBoolean(IS_TARGET_FRAGMENT_KEY) : false) &&
                    context instanceof ConfirmListener)
                listener = (ConfirmListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        if (listener != null)
            listener.onConfirmDisplayed(dialogId);
        else {
            Bundle result = new Bundle();
            result.putInt(DIALOG_ID_KEY, dialogId);
            result.putSerializable(LISTENERTYPE_KEY, ConfirmEvent.OnConfirmDisplayed);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        }
        return super.onCreateView(inflater, container,
                savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel such as a back press dismisses the dialog, then reports canceled, the same
        // event the cancel button sends.
        dismiss();
        if (listener != null)
            listener.onConfirmCanceled(dialogId);
        else {
            Bundle result = new Bundle();
            result.putInt(DIALOG_ID_KEY, dialogId);
            result.putSerializable(LISTENERTYPE_KEY, ConfirmEvent.OnConfirmCanceled);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        dialogId = args.getInt(DIALOG_ID_KEY);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ResStyle.dialogTheme);

        // Unlike the alert dialog, the positive label is a string resource id given by the caller,
        // not a fixed one.
        builder.setTitle(args.getString(TITLE_KEY))
                .setMessage(args.getString(MESSAGE_KEY))
                .setPositiveButton(args.getInt(POSITIVE_BUTTON_ID_KEY),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                                if (listener != null)
                                    listener.onConfirmAgreed(dialogId);
                                else {
                                    Bundle result = new Bundle();
                                    result.putInt(DIALOG_ID_KEY, dialogId);
                                    result.putSerializable(LISTENERTYPE_KEY, ConfirmEvent.OnConfirmAgreed);
                                    getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
                                }
                            }
                        }
                );
        // The default of true applies only when the key is missing; newInstance always writes it,
        // so the caller's flag decides. Without this button, canceling is still possible through
        // onCancel.
        if (args.getBoolean(NEEDS_CANCEL_BUTTON_ID_KEY, true))
            builder.setNegativeButton(StringIds.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same order and event as onCancel, so listeners cannot tell the cancel
                        // button from other cancels.
                        dismiss();

                        if (listener != null)
                            listener.onConfirmCanceled(dialogId);
                        else {
                            Bundle result = new Bundle();
                            result. putInt(DIALOG_ID_KEY, dialogId);
                            result.putSerializable(LISTENERTYPE_KEY, ConfirmEvent.OnConfirmCanceled);
                            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
                        }
                    }
                });
        return builder.create();
    }
}
