/*
 * Binds a RelativeLayout-rooted progress layout. inflate creates and optionally attaches the tree,
 * and bind resolves nine required ids. It wraps content in a ContentBinding and panel in a
 * PanelBinding, and stores the rest as typed views. Lookups run in a fixed order, and the first
 * missing id ends bind with a NullPointerException that names it, so callers never see a partly
 * filled holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class ProgressBinding {
    private final RelativeLayout rootView;

    public final LinearLayout buttonArea;

    public final ContentBinding content;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView image;

    public final Space spacer;

    /**
     * Holds the ProgressBar found under the spinner id; the field name differs from the id.
     */
    public final ProgressBar progressBar;

    public final TextView statusText;

    public final PanelBinding panel;

    /**
     * Called only from bind, once every lookup and both nested binds have succeeded.
     */
    private ProgressBinding(RelativeLayout rootView, LinearLayout buttonArea,
                            ContentBinding content, TextView titleText, TextView subtitleText,
                            ImageView image, Space spacer, ProgressBar spinner,
                            TextView statusText, PanelBinding panel) {
        this.rootView = rootView;
        this.buttonArea = buttonArea;
        this.content = content;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.image = image;
        this.spacer = spacer;
        this.progressBar = spinner;
        this.statusText = statusText;
        this.panel = panel;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the layout root itself and parent only
        // supplies layout parameters. addView below attaches it when asked, and throws
        // NullPointerException if parent is null.
        View root = inflater.inflate(LayoutIds.inflate_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressBinding bind(View rootView) {
        int id;
        // id records each lookup before it happens, so the shared error path names the failed one.
        // For a layout missing both spinner and statusText, id is ViewIds.spinner when the block
        // exits, since spinner is checked first.
        missingId: {
            id = ViewIds.buttonArea;
            LinearLayout buttonArea = ViewBindings.findChildViewById(rootView, id);
            if (buttonArea == null) {
                break missingId;
            }

            id = ViewIds.content;
            View content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            // Bound immediately, so an exception from ContentBinding.bind escapes before titleText
            // and the later ids are checked.
            ContentBinding binding_content = ContentBinding.bind(content);

            id = ViewIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = ViewIds.spacer;
            // The plain Space widget is still required; a layout without the spacer id fails bind
            // like any other missing view.
            Space spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = ViewIds.spinner;
            ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            id = ViewIds.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ViewIds.panel;
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            PanelBinding binding_panel = PanelBinding.bind(panel);

            // The RelativeLayout cast happens last; a root of a different class throws
            // ClassCastException here.
            return new ProgressBinding((RelativeLayout) rootView, buttonArea, binding_content,
                    titleText, subtitleText, image, spacer, spinner, statusText,
                    binding_panel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
