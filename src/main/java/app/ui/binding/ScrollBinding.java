/*
 * Binds a ConstraintLayout-rooted scrolling text layout. inflate creates and optionally attaches
 * the tree, then bind resolves eight required ids into typed fields and turns the topView child
 * into a SecondaryButtonBinding. The ids are checked one after another, and the first missing one
 * ends bind with a NullPointerException carrying its resource name. Otherwise the holder is built
 * once and its fields stay fixed.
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

public final class ScrollBinding {
    private final ConstraintLayout rootView;

    public final LinearLayout actionArea;

    public final ImageView process;

    /**
     * Kept as a plain View, so any view class under the bodyTag id satisfies bind.
     */
    public final View bodyTag;

    public final TextView textTag;

    public final TextView textView;

    /**
     * Typed as the custom SoundPersonalizerScrollView; a different class under this id fails bind
     * with ClassCastException.
     */
    public final SoundPersonalizerScrollView textViewPannel;

    public final ImageView title;

    /**
     * Holder built from the topView child by SecondaryButtonBinding.bind, not the child view
     * itself.
     */
    public final SecondaryButtonBinding topView;

    private ScrollBinding(ConstraintLayout rootView, LinearLayout actionArea, ImageView process,
                          View bodyTag, TextView textTag, TextView textView,
                          SoundPersonalizerScrollView textViewPannel, ImageView title,
                          SecondaryButtonBinding topView) {
        this.rootView = rootView;
        this.actionArea = actionArea;
        this.process = process;
        this.bodyTag = bodyTag;
        this.textTag = textTag;
        this.textView = textView;
        this.textViewPannel = textViewPannel;
        this.title = title;
        this.topView = topView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ScrollBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                        boolean attachToParent) {
        // Returns the inflated root itself because attachToRoot is false. Attaching, when
        // requested, needs a non-null parent or addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.inflate_scroll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollBinding bind(View rootView) {
        int id;
        // Storing id before each lookup lets the single error path name the failure. If title is
        // absent, id equals ViewIds.title when the break leaves the block.
        missingId: {
            id = ViewIds.actionArea;
            LinearLayout actionArea = ViewBindings.findChildViewById(rootView, id);
            if (actionArea == null) {
                break missingId;
            }

            id = ViewIds.process;
            ImageView process = ViewBindings.findChildViewById(rootView, id);
            if (process == null) {
                break missingId;
            }

            id = ViewIds.bodyTag;
            View bodyTag = ViewBindings.findChildViewById(rootView, id);
            if (bodyTag == null) {
                break missingId;
            }

            id = ViewIds.textTag;
            TextView textTag = ViewBindings.findChildViewById(rootView, id);
            if (textTag == null) {
                break missingId;
            }

            id = ViewIds.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = ViewIds.textViewPannel;
            SoundPersonalizerScrollView textViewPannel = ViewBindings.findChildViewById(rootView, id);
            if (textViewPannel == null) {
                break missingId;
            }

            id = ViewIds.title;
            ImageView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = ViewIds.topView;
            View topView = ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }
            // The last lookup before construction, so any exception from
            // SecondaryButtonBinding.bind escapes only after all other ids have passed.
            SecondaryButtonBinding binding_topView = SecondaryButtonBinding.bind(topView);

            return new ScrollBinding((ConstraintLayout) rootView, actionArea, process, bodyTag,
                    textTag, textView, textViewPannel,
                    title, binding_topView);
        }
        // Reached only by a break; getResourceName turns the numeric id into its entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
