/*
 * Binds a LinearLayout-rooted layout with a button area, an image, an IaSetupIndicator and two
 * nested holders: detail becomes a SecondaryButtonBinding and panel a PanelBinding. inflate
 * creates and optionally attaches the tree before passing it to bind. bind checks the five ids in
 * order and throws NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import jp.co.draratro.hes.soundpersonalizer.earcapture.IaSetupIndicator;

import res.LayoutIds;
import res.ViewIds;

public final class IaSetupIndicatorBinding {
    private final LinearLayout rootView;

    public final LinearLayout buttonArea;

    public final ImageView image;

    public final IaSetupIndicator indicator;

    /**
     * The view under the detail id is wrapped as a SecondaryButtonBinding here, so its inner views
     * are reached through that holder.
     */
    public final SecondaryButtonBinding detail;

    public final PanelBinding panel;

    private IaSetupIndicatorBinding(LinearLayout rootView, LinearLayout buttonArea,
                                    ImageView image, IaSetupIndicator indicator,
                                    SecondaryButtonBinding detail, PanelBinding panel) {
        this.rootView = rootView;
        this.buttonArea = buttonArea;
        this.image = image;
        this.indicator = indicator;
        this.detail = detail;
        this.panel = panel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IaSetupIndicatorBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflates without attaching, so the returned view is the layout root that bind expects.
        // If attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(LayoutIds.inflate_ia_setup_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IaSetupIndicatorBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.buttonArea;
            LinearLayout buttonArea = ViewBindings.findChildViewById(rootView, id);
            if (buttonArea == null) {
                break missingId;
            }

            id = ViewIds.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = ViewIds.indicator;
            // A view under the indicator id that is not an IaSetupIndicator fails with
            // ClassCastException on this assignment, not as a missing id.
            IaSetupIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = ViewIds.detail;
            View detail = ViewBindings.findChildViewById(rootView, id);
            if (detail == null) {
                break missingId;
            }
            SecondaryButtonBinding binding_detail = SecondaryButtonBinding.bind(detail);

            id = ViewIds.panel;
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            PanelBinding binding_panel = PanelBinding.bind(panel);

            // The root is cast only after every lookup and nested bind has succeeded.
            return new IaSetupIndicatorBinding((LinearLayout) rootView, buttonArea, image,
                    indicator, binding_detail, binding_panel);
        }
        // Reached only by a break, with id holding the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
