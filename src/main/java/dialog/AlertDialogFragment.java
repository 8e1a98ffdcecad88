/*
 * Shows a modal alert with a title, a message and one OK button, and reports three events for a
 * caller-chosen dialog id: shown, agreed and canceled. Events go to a listener set through
 * setListener or taken from the attaching context. Without one, each event is posted as a fragment
 * result under REQUEST_KEY in the dialog's parent fragment manager. newInstance registers a result
 * listener on the target's parent manager that turns these bundles into AlertListener calls, so
 * they reach the target only when the dialog is shown in that same manager.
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

public class AlertDialogFragment extends DialogFragment {
    /**
     * A manager keeps one result listener per key, so a later newInstance in the same manager
     * replaces the earlier target's listener. ConfirmDialogFragment uses a different key, so the
     * two do not collide.
     */
    private static final String
            REQUEST_KEY = "f";

    /**
     * DIALOG_ID_KEY labels both the argument and the result bundles; LISTENERTYPE_KEY labels only
     * results.
     */
    private static final String
            TITLE_KEY = "TITLE_KEY",
            MESSAGE_KEY = "MESSAGE_KEY",
            DIALOG_ID_KEY = "DIALOG_ID_KEY",
            IS_TARGET_FRAGMENT_KEY = "IS_TARGET_FRAGMENT_KEY",
            LISTENERTYPE_KEY = "LISTENERTYPE_KEY";

    /**
     * Interface is used when app logic need to display a modal dialog.
     */
    public interface AlertListener extends EventListener {
        void onAlertDisplayed(int dialogId);
        void onAlertAgreed(int dialogId);
        void onAlertCanceled(int dialogId);
    }

    /**
     * Sent as a Serializable in result bundles; the listener in newInstance maps each constant to
     * one AlertListener method.
     */
    private enum AlertEvent {
        OnDialogDisplayed,
        OnDialogAgreed,
        OnDialogCanceled
    }

    /**
     * Creates an alert dialog fragment. If the target is added, the dialog events
     * are delivered to it through the fragment result API.
     * @param target dialog result listener.
     * @param title dialog title.
     * @param message dialog message.
     * @param dialogId dialog id to distinguish between dialogs.
     */
    public static AlertDialogFragment newInstance(Fragment target, String title, String message,
                                                  int dialogId) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        args.putInt(DIALOG_ID_KEY, dialogId);
        // False for a null target. When it is true, onAttach skips the context as listener,
        // because the target already gets events through results.
        args.putBoolean(IS_TARGET_FRAGMENT_KEY, target instanceof AlertListener);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);

        // Deliver the dialog events to the target fragment through the fragment result API.
        if (target != null && target.isAdded()) {
            target.getParentFragmentManager().setFragmentResultListener(REQUEST_KEY, target.getViewLifecycleOwner(),
                    new FragmentResultListener() {
                        @Override
                        public void onFragmentResult(String requestKey, Bundle result) {
                             // A bundle under this key that lacks either entry is ignored.
                             if (target instanceof AlertListener &&
                                    result.containsKey(DIALOG_ID_KEY) &&
                                    result.containsKey(LISTENERTYPE_KEY)) {
                                int dialogId =
                                        result.getInt(DIALOG_ID_KEY);
                                AlertEvent event =
                                        BundleUtils.getSerializableCompat(
                                                result, LISTENERTYPE_KEY,
                                                AlertEvent.class);
                                 switch (event) {
                                     case OnDialogDisplayed: {
                                         ((AlertListener) target).onAlertDisplayed(dialogId);
                                     } break;
                                     case OnDialogAgreed: {
                                         ((AlertListener) target).onAlertAgreed(dialogId);
                                     } break;
                                     case OnDialogCanceled: {
                                         ((AlertListener) target).onAlertCanceled(dialogId);
                                     } break;
                                 }
                            }
                        }
                    });
        }
        return fragment;
    }

    /**
     * When non-null, this listener receives every event and no fragment result is posted. It is a
     * plain field, so a fragment the system recreates starts with null and onAttach chooses again.
     */
    private AlertListener listener;
    /**
     * Filled from the arguments in onCreateDialog, which DialogFragment runs before onCreateView,
     * so the displayed event already carries the right id.
     */
    private int dialogId;

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null) {
            Bundle args = getArguments();
            // A listener set before attach wins. Otherwise the context is used only when the
            // arguments say the target is not an AlertListener. For example, if both an activity
            // and a target fragment implement it, the activity is skipped and the target gets
            // events through results.
            if (!(args != null ? args.getBoolean(IS_TARGET_FRAGMENT_KEY) : false) &&
                    context instanceof AlertListener)
                listener = (AlertListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        if (listener != null)
            listener.onAlertDisplayed(dialogId);
        else {
            Bundle result = new Bundle();
            result.putInt(DIALOG_ID_KEY, dialogId);
            result.putSerializable(LISTENERTYPE_KEY, AlertEvent.OnDialogDisplayed);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        }
        return super.onCreateView(inflater, container,
                savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached when the dialog is canceled, for example by a back press. The dialog is
        // dismissed, then the cancel is reported.
        dismiss();
        if (listener != null)
            listener.onAlertCanceled(dialogId);
        else {
            Bundle result = new Bundle();
            result.putInt(DIALOG_ID_KEY, dialogId);
            result.putSerializable(LISTENERTYPE_KEY, AlertEvent.OnDialogCanceled);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // newInstance always sets the arguments, including this id.
        dialogId = args.getInt(DIALOG_ID_KEY);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ResStyle.dialogTheme);

        builder.setTitle(args.getString(TITLE_KEY))
                .setMessage(args.getString(MESSAGE_KEY))
                .setPositiveButton(StringIds.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The OK button dismisses first, then reports agreed. It is the
                                // only button, so after display the outcome is either agreed or
                                // canceled.
                                dismiss();
                                if (listener != null)
                                    listener.onAlertAgreed(dialogId);
                                else {
                                    Bundle result = new Bundle();
                                    result.putInt(DIALOG_ID_KEY, dialogId);
                                    result.putSerializable(LISTENERTYPE_KEY, AlertEvent.OnDialogAgreed);
                                    getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
                                }

                            }
                        }
                );

        return builder.create();
    }
}
