/*
 * Maps the ear guide layout to typed fields, including two nested button layouts that get bindings
 * of their own. inflate creates the view tree and passes its root to bind. bind checks the nine
 * required views in order and either builds the binding or throws a NullPointerException naming
 * the first missing id. Nothing is kept beyond the view references, and all of them are set once
 * in the constructor.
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

/**
 * Binding for the ear guide layout. The two buttons are nested layouts, exposed through
 * PrimaryButtonBinding and SecondaryButtonBinding.
 */
public final class EarGuideBinding {
    private final LinearLayout rootView;

    public final IaSetupIndicator toolbarIndicator;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView illustration;

    public final ImageView leftImage;

    public final ImageView rightImage;

    public final TextView descriptionText;

    /**
     * Binding over the nested primary button layout, built from the view found under
     * ViewIds.primaryButton.
     */
    public final PrimaryButtonBinding primaryButtonBinding;

    /**
     * Same for the secondary button layout under ViewIds.secondaryButton.
     */
    public final SecondaryButtonBinding secondaryButtonBinding;

    private EarGuideBinding(LinearLayout rootView, IaSetupIndicator toolbarIndicator,
                            TextView titleText, TextView subtitleText, ImageView illustration,
                            ImageView leftImage, ImageView rightImage, TextView descriptionText,
                            PrimaryButtonBinding primaryButtonBinding,
                            SecondaryButtonBinding secondaryButtonBinding) {
        this.rootView = rootView;
        this.toolbarIndicator = toolbarIndicator;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.illustration = illustration;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.descriptionText = descriptionText;
        this.primaryButtonBinding = primaryButtonBinding;
        this.secondaryButtonBinding = secondaryButtonBinding;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * There is no overload without a parent. The layout is inflated unattached and addView is
     * called when attachToParent is true, so a true flag needs a non-null parent.
     */
    public static EarGuideBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.inflate_ear_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup sets id first, so the labeled break leaves id pointing at the view that was not
     * found.
     */
    public static EarGuideBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.toolbarIndicator;
            IaSetupIndicator toolbarIndicator = ViewBindings.findChildViewById(rootView, id);
            if (toolbarIndicator == null) {
                break missingId;
            }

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

            id = ViewIds.illustration;
            ImageView illustration = ViewBindings.findChildViewById(rootView, id);
            if (illustration == null) {
                break missingId;
            }

            id = ViewIds.leftImage;
            ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missingId;
            }

            id = ViewIds.rightImage;
            ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            id = ViewIds.descriptionText;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = ViewIds.primaryButton;
            // Found as a plain View and handed to PrimaryButtonBinding.bind, which binds the views
            // inside it.
            View primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }
            // Bound before the secondary button is searched, so a failure inside the nested bind
            // comes from that call and not from this method's missing-id message.
            PrimaryButtonBinding binding_primaryButton = PrimaryButtonBinding.bind(primaryButton);

            id = ViewIds.secondaryButton;
            View secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }
            // The secondary nested binding follows the same rule as the primary one.
            SecondaryButtonBinding binding_secondaryButton = SecondaryButtonBinding.bind(secondaryButton);

            // Only reached when all nine views exist; the root must be a LinearLayout or the cast
            // throws ClassCastException.
            return new EarGuideBinding((LinearLayout) rootView, toolbarIndicator, titleText,
                    subtitleText, illustration, leftImage, rightImage, descriptionText,
                    binding_primaryButton, binding_secondaryButton);
        }
        // getResourceName turns the numeric id into the readable resource name used in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
