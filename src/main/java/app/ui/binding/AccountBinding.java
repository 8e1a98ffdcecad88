/*
 * Ties the account layout to typed fields. inflate builds the view tree and hands its root to
 * bind, which looks up each required child by id and fails with the name of the first one missing.
 * The instance only holds references, and every field is fixed once bind returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

/**
 * Binding for the account screen: the provider label, the account-page link and the three sign-out buttons.
 */
public final class AccountBinding {
    private final LinearLayout rootView;

    public final TextView accountLabel;

    public final Button linkButton;

    public final Button signOutOnlyButton;

    public final Button signOutClearButton;

    public final Button deleteAccountButton;

    private AccountBinding(LinearLayout rootView, TextView accountLabel, Button linkButton, Button signOutOnlyButton, Button signOutClearButton, Button deleteAccountButton) {
        this.rootView = rootView;
        this.accountLabel = accountLabel;
        this.linkButton = linkButton;
        this.signOutOnlyButton = signOutOnlyButton;
        this.signOutClearButton = signOutClearButton;
        this.deleteAccountButton = deleteAccountButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated unattached so that bind runs on its own root. When attachToParent is
     * true the root is added afterward, which needs a non-null parent.
     */
    public static AccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is stored before its lookup, so a break out of the labeled block leaves id naming
     * the view that was not found. Lookups run in field order and stop at the first miss.
     */
    public static AccountBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.accountLabel;
            TextView accountLabel = ViewBindings.findChildViewById(rootView, id);
            if (accountLabel == null) {
                break missingId;
            }

            id = ViewIds.linkButton;
            Button linkButton = ViewBindings.findChildViewById(rootView, id);
            if (linkButton == null) {
                break missingId;
            }

            id = ViewIds.signOutOnlyButton;
            Button signOutOnlyButton = ViewBindings.findChildViewById(rootView, id);
            if (signOutOnlyButton == null) {
                break missingId;
            }

            id = ViewIds.signOutClearButton;
            Button signOutClearButton = ViewBindings.findChildViewById(rootView, id);
            if (signOutClearButton == null) {
                break missingId;
            }

            id = ViewIds.deleteAccountButton;
            Button deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountButton == null) {
                break missingId;
            }

            // Reached only when all five views were found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new AccountBinding((LinearLayout) rootView, accountLabel, linkButton, signOutOnlyButton, signOutClearButton, deleteAccountButton);
        }
        // Turns the numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
