/*
 * Binds the confirmation dialog layout. bind finds the scroll view, the message text and the top
 * and bottom views under the root, and inflate feeds a freshly inflated root into bind. A missing
 * view ends in a NullPointerException that names its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import jp.co.draratro.hes.soundpersonalizer.widget.SoundPersonalizerScrollView;

import res.LayoutIds;
import res.ViewIds;

/**
 * Binding for the confirmation dialog: the scrolled message and the views shown at its top and bottom.
 */
public final class ConfirmDialogBinding {
    private final LinearLayout rootView;

    public final SoundPersonalizerScrollView scrollView;

    public final TextView messageText;

    public final View topView;

    public final View bottomView;

    private ConfirmDialogBinding(LinearLayout rootView, SoundPersonalizerScrollView scrollView, TextView messageText, View topView, View bottomView) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.messageText = messageText;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ConfirmDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching, then adds the root itself when asked; attachToParent true
     * requires a non-null parent.
     */
    public static ConfirmDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.confirm_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is updated before every lookup, so after a break it still holds the id that returned
     * null, and the message names exactly that view.
     */
    public static ConfirmDialogBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.scrollView;
            // The generic result is cast to SoundPersonalizerScrollView, so a view of another
            // class under this id throws ClassCastException.
            SoundPersonalizerScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = ViewIds.topView;
            View topView = ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }

            id = ViewIds.bottomView;
            View bottomView = ViewBindings.findChildViewById(rootView, id);
            if (bottomView == null) {
                break missingId;
            }

            // Only reached when all four lookups succeeded; the root must be a LinearLayout.
            return new ConfirmDialogBinding((LinearLayout) rootView, scrollView, messageText, topView, bottomView);
        }
        // Resolved only on failure, so the success path never reads resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
