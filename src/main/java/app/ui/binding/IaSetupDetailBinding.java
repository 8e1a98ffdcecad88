/*
 * Binds a LinearLayout-rooted detail layout. inflate creates and optionally attaches the tree, and
 * bind resolves six required ids. It turns detail into a ContentBinding and panel into a
 * PanelBinding, so their inner views are reached through those holders. The first absent id in
 * lookup order stops bind with a NullPointerException that names it, and nothing is built in that
 * case.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import jp.co.draratro.hes.soundpersonalizer.earcapture.IaSetupIndicator;

import res.LayoutIds;
import res.ViewIds;

public final class IaSetupDetailBinding {
    private final LinearLayout rootView;

    public final LinearLayout buttonArea;

    public final TextView description;

    public final ImageView image;

    public final IaSetupIndicator indicator;

    /**
     * Holder built by ContentBinding.bind from the view under the detail id.
     */
    public final ContentBinding detail;

    public final PanelBinding panel;

    /**
     * Only bind calls this; by then all arguments are non-null and the nested holders are already
     * built.
     */
    private IaSetupDetailBinding(LinearLayout rootView, LinearLayout buttonArea,
                                 TextView description, ImageView image, IaSetupIndicator indicator,
                                 ContentBinding detail, PanelBinding panel) {
        this.rootView = rootView;
        this.buttonArea = buttonArea;
        this.description = description;
        this.image = image;
        this.indicator = indicator;
        this.detail = detail;
        this.panel = panel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IaSetupDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's own root, which bind requires;
        // attaching is done by hand below.
        View root = inflater.inflate(LayoutIds.inflate_ia_setup_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IaSetupDetailBinding bind(View rootView) {
        int id;
        // id is set before every lookup so the shared error path after the block reports the one
        // that failed. For example, if only image is missing, id equals ViewIds.image when the
        // break exits.
        missingId: {
            id = ViewIds.buttonArea;
            LinearLayout buttonArea = ViewBindings.findChildViewById(rootView, id);
            if (buttonArea == null) {
                break missingId;
            }

            id = ViewIds.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = ViewIds.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = ViewIds.indicator;
            IaSetupIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = ViewIds.detail;
            View detail = ViewBindings.findChildViewById(rootView, id);
            if (detail == null) {
                break missingId;
            }
            // The nested binding happens right after its lookup, so an exception from
            // ContentBinding.bind escapes before panel is checked.
            ContentBinding binding_detail = ContentBinding.bind(detail);

            id = ViewIds.panel;
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            PanelBinding binding_panel = PanelBinding.bind(panel);

            return new IaSetupDetailBinding((LinearLayout) rootView, buttonArea,
                    description, image, indicator, binding_detail, binding_panel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
