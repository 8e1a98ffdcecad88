/*
 * Binds the information dialog layout: inflate creates it and bind resolves it. bind requires both
 * buttons and throws a NullPointerException naming whichever id is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

/**
 * Binding for the information dialog: its two buttons. The title and description are looked up
 * by the dialog itself.
 */
public final class InfoDialogBinding {
    private final LinearLayout rootView;

    public final Button closeButton;

    public final Button okButton;

    private InfoDialogBinding(LinearLayout rootView, Button closeButton, Button okButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.okButton = okButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached and adds the root itself when attachToParent is true, which then needs a
     * non-null parent.
     */
    public static InfoDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.info_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InfoDialogBinding bind(View rootView) {
        int id;
        missingId: {
            // Setting id before each lookup lets the code after the labeled block name the missing
            // view.
            id = ViewIds.closeButton;
            Button closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ViewIds.okButton;
            Button okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            // Both buttons were found; the cast requires the root to be a LinearLayout.
            return new InfoDialogBinding((LinearLayout) rootView, closeButton, okButton);
        }
        // The numeric id becomes its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
