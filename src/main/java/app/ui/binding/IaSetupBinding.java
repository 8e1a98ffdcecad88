/*
 * Binds a LinearLayout-rooted layout to an icon, a custom IaSetupIndicator, an info text and a
 * nested PanelBinding. inflate creates and optionally attaches the tree, then bind resolves the
 * four required ids in order and builds the holder. If an id is missing, bind throws
 * NullPointerException with the resource name of the first one missing.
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

public final class IaSetupBinding {
    private final LinearLayout rootView;

    public final ImageView icon;

    public final IaSetupIndicator indicator;

    public final TextView info;

    /**
     * Holds not the panel view itself but a holder that PanelBinding.bind produced from it.
     */
    public final PanelBinding panel;

    private IaSetupBinding(LinearLayout rootView, ImageView icon, IaSetupIndicator indicator,
                           TextView info, PanelBinding panel) {
        this.rootView = rootView;
        this.icon = icon;
        this.indicator = indicator;
        this.info = info;
        this.panel = panel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IaSetupBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // attachToRoot is false, so the inflated root comes back for bind. If attachToParent is
        // true and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.inflate_ia_setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IaSetupBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.indicator;
            IaSetupIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = ViewIds.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = ViewIds.panel;
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            // Runs before the holder is built, so any exception from PanelBinding.bind escapes
            // from this bind unchanged.
            PanelBinding binding_panel = PanelBinding.bind(panel);

            // The cast comes last; a root that is not a LinearLayout throws ClassCastException
            // here.
            return new IaSetupBinding((LinearLayout) rootView, icon, indicator, info,
                    binding_panel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
