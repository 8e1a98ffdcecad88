/*
 * Gives typed access to the views of one ConstraintLayout-rooted layout. inflate builds the view
 * tree, optionally attaches it to a parent, and passes the root to bind. bind resolves eleven
 * required children by id, wraps the panel child in a PanelBinding, and returns a holder whose
 * final fields do not change afterwards. A missing id aborts bind with a NullPointerException that
 * names it, so no holder is built with an absent view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.hes.soundpersonalizer.widget.DividerWebView;

import res.LayoutIds;
import res.ViewIds;

public final class DividerBinding {
    private final ConstraintLayout rootView;

    public final View divider;

    public final TextView bodyText;

    public final TextView errorText;

    public final ImageView title;

    public final Button nextButton;

    public final ProgressBar progress;

    public final PanelBinding panel;

    public final View footerDivider;

    public final Guideline firstGuideline;

    public final Guideline secondGuideline;

    public final DividerWebView webview;

    /**
     * Called only from bind, after every lookup has succeeded. Parameters follow the layout ids,
     * and five of them land in fields with other names: headline goes to bodyText, message to
     * errorText, accept to nextButton, loading to progress, and webViewHolder to webview.
     */
    private DividerBinding(ConstraintLayout rootView, View divider, TextView headline,
                           TextView message, ImageView title, Button accept, ProgressBar loading,
                           PanelBinding panel, View footerDivider, Guideline firstGuideline,
                           Guideline secondGuideline, DividerWebView webViewHolder) {
        this.rootView = rootView;
        this.divider = divider;
        this.bodyText = headline;
        this.errorText = message;
        this.title = title;
        this.nextButton = accept;
        this.progress = loading;
        this.panel = panel;
        this.footerDivider = footerDivider;
        this.firstGuideline = firstGuideline;
        this.secondGuideline = secondGuideline;
        this.webview = webViewHolder;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DividerBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // attachToRoot is false, so the call returns the layout's own root instead of parent. When
        // parent is given, it still supplies layout parameters. If attachToParent is true and
        // parent is null, addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.inflate_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DividerBinding bind(View rootView) {
        int id;
        // Each id is stored before its lookup, so a break leaves id set to the first missing view
        // in this order. For example, if message is absent, headline has already passed and id
        // equals ViewIds.message on exit.
        missingId: {
            id = ViewIds.divider;
            // The generic lookup casts on assignment, so a view with the right id but the wrong
            // class throws ClassCastException rather than counting as missing.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.headline;
            TextView headline = ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }

            id = ViewIds.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = ViewIds.title;
            ImageView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = ViewIds.accept;
            Button accept = ViewBindings.findChildViewById(rootView, id);
            if (accept == null) {
                break missingId;
            }

            id = ViewIds.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = ViewIds.panel;
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            // The panel is bound at once, so any exception from PanelBinding.bind escapes before
            // footerDivider and the later ids are checked.
            PanelBinding binding_panel = PanelBinding.bind(panel);

            id = ViewIds.footerDivider;
            View footerDivider = ViewBindings.findChildViewById(rootView, id);
            if (footerDivider == null) {
                break missingId;
            }

            id = ViewIds.firstGuideline;
            Guideline firstGuideline = ViewBindings.findChildViewById(rootView, id);
            if (firstGuideline == null) {
                break missingId;
            }

            id = ViewIds.secondGuideline;
            Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
            if (secondGuideline == null) {
                break missingId;
            }

            id = ViewIds.webViewHolder;
            DividerWebView webViewHolder = ViewBindings.findChildViewById(rootView, id);
            if (webViewHolder == null) {
                break missingId;
            }

            // The root is cast only after all lookups pass; a root of another layout class fails
            // here with ClassCastException.
            return new DividerBinding((ConstraintLayout) rootView, divider, headline, message,
                    title, accept, loading, binding_panel,
                    footerDivider, firstGuideline, secondGuideline,
                    webViewHolder);
        }
        // Reached only through a break; the numeric id is turned into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
