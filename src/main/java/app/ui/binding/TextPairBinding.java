/*
 * Binds a LinearLayout-rooted layout to two texts and two nested holders. inflate creates and
 * optionally attaches the tree. bind looks up topText, subText, buttonSlot and panel in that
 * order, wraps buttonSlot in a SecondaryButtonBinding and panel in a PanelBinding, and throws
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class TextPairBinding {
    private final LinearLayout rootView;

    public final TextView topText;

    public final TextView subText;

    /**
     * Holder built by SecondaryButtonBinding.bind from the buttonSlot view.
     */
    public final SecondaryButtonBinding buttonSlot;

    public final PanelBinding panel;

    private TextPairBinding(LinearLayout rootView, TextView topText, TextView subText,
                            SecondaryButtonBinding buttonSlot, PanelBinding panel) {
        this.rootView = rootView;
        this.topText = topText;
        this.subText = subText;
        this.buttonSlot = buttonSlot;
        this.panel = panel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TextPairBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // Inflated without attaching, so the root itself is returned; attaching afterwards needs a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.text_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextPairBinding bind(View rootView) {
        int id;
        // Every lookup writes id first, so if subText is missing the message names
        // ViewIds.subText, and buttonSlot and panel are never checked.
        missingId: {
            id = ViewIds.topText;
            TextView topText = ViewBindings.findChildViewById(rootView, id);
            if (topText == null) {
                break missingId;
            }

            id = ViewIds.subText;
            TextView subText = ViewBindings.findChildViewById(rootView, id);
            if (subText == null) {
                break missingId;
            }

            id = ViewIds.buttonSlot;
            View buttonSlot = ViewBindings.findChildViewById(rootView, id);
            if (buttonSlot == null) {
                break missingId;
            }
            // Any exception from SecondaryButtonBinding.bind escapes here, before panel is looked
            // up.
            SecondaryButtonBinding binding_buttonSlot = SecondaryButtonBinding.bind(buttonSlot);

            id = ViewIds.panel;
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            PanelBinding binding_panel = PanelBinding.bind(panel);

            // The LinearLayout cast runs only after all four ids have resolved.
            return new TextPairBinding((LinearLayout) rootView, topText, subText,
                    binding_buttonSlot, binding_panel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
