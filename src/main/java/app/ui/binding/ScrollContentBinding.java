/*
 * Binds a ConstraintLayout-rooted layout with a scrolling body text. inflate creates and
 * optionally attaches the tree, and bind resolves six required ids, wrapping the accept child in a
 * SecondaryButtonBinding. A missing id stops bind with a NullPointerException naming the first one
 * absent in lookup order, so a holder is never built partly filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.hes.soundpersonalizer.widget.SoundPersonalizerScrollView;

import res.LayoutIds;
import res.ViewIds;

public final class ScrollContentBinding {
    private final ConstraintLayout rootView;

    public final View bodyTag;

    public final LinearLayout contentArea;

    public final ImageView title;

    /**
     * A holder from SecondaryButtonBinding.bind, not the accept view itself; inner views are
     * reached through it.
     */
    public final SecondaryButtonBinding accept;

    public final TextView bodyText;

    public final SoundPersonalizerScrollView bodyScroll;

    /**
     * Only bind calls this, after every lookup and the nested bind have succeeded.
     */
    private ScrollContentBinding(ConstraintLayout rootView, View bodyTag, LinearLayout contentArea,
                                 ImageView title, SecondaryButtonBinding accept,
                                 TextView bodyText, SoundPersonalizerScrollView bodyScroll) {
        this.rootView = rootView;
        this.bodyTag = bodyTag;
        this.contentArea = contentArea;
        this.title = title;
        this.accept = accept;
        this.bodyText = bodyText;
        this.bodyScroll = bodyScroll;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ScrollContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // The layout resource inflated here is LayoutIds.inflate_sound_balance. bind checks only
        // that the result has the required ids and a ConstraintLayout root.
        View root = inflater.inflate(LayoutIds.inflate_sound_balance, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollContentBinding bind(View rootView) {
        int id;
        // id is assigned before each lookup so the shared error path reports the one that failed.
        // With both bodyText and bodyScroll absent, id equals ViewIds.bodyText at the break.
        missingId: {
            id = ViewIds.bodyTag;
            View bodyTag = ViewBindings.findChildViewById(rootView, id);
            if (bodyTag == null) {
                break missingId;
            }

            id = ViewIds.contentArea;
            LinearLayout contentArea = ViewBindings.findChildViewById(rootView, id);
            if (contentArea == null) {
                break missingId;
            }

            id = ViewIds.title;
            ImageView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = ViewIds.accept;
            View accept = ViewBindings.findChildViewById(rootView, id);
            if (accept == null) {
                break missingId;
            }
            // Bound right after its lookup, so an exception from SecondaryButtonBinding.bind
            // escapes before bodyText and bodyScroll are checked.
            SecondaryButtonBinding binding_accept = SecondaryButtonBinding.bind(accept);

            id = ViewIds.bodyText;
            TextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = ViewIds.bodyScroll;
            // A view under this id that is not a SoundPersonalizerScrollView fails with
            // ClassCastException on assignment.
            SoundPersonalizerScrollView bodyScroll = ViewBindings.findChildViewById(rootView, id);
            if (bodyScroll == null) {
                break missingId;
            }

            // The root cast runs last; a root that is not a ConstraintLayout throws
            // ClassCastException.
            return new ScrollContentBinding((ConstraintLayout) rootView, bodyTag, contentArea, title,
                    binding_accept, bodyText, bodyScroll);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
